package unnamed;

public final class ByteBuffer
{
  /**
   * A simple byte buffer object.
   */
  public byte[] data = null;
  public int length;
  public int capacity = 32;
};
