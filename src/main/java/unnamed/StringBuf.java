package unnamed;

public final class StringBuf
{
  /**
   * A string held as a 0-terminated array of character codes.
   */
  public short data[];

  public StringBuf(short data_[])
  {
    data = data_;
  }
};
