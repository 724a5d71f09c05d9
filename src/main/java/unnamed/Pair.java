package unnamed;

public final class Pair
{
  /**
   * A class for storing two short values
   */
  public short   values[] = new short[2];
  public boolean dirty;
};
