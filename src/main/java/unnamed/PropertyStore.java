package unnamed;

public final class PropertyStore
{
  /**
   * Holds the value of an application property.
   */
  public StringBuf value = new StringBuf(new short[1]);
};
