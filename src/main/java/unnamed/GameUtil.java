package unnamed;

public final class GameUtil
{
  /**
   * GameUtil holds the game's small static helpers: random numbers,
   * the sine table, JAD properties, short tables and the match helpers
   * GameEngine and PackedText share.
   */

  // random number in lo..hi, both included
  public static int randomRange(int lo, int hi)
  {
    if(hi <= lo)
      return lo;
    return lo + (GameCanvas.nextRandom() & 0x7fffffff) % (hi - lo + 1);
  }

  // sine of a 512-step angle in 16.16 (sinTable holds 256 steps)
  public static int sin(int angle)
  {
    return PackedText.sinTable[angle >> 1 & 0xff];
  }

  // JAD property, null when absent
  public static String getProperty(String key)
  {
    String value = Platform.getAppProperty(key);
    if("NULL".equals(value))
      return null;
    return value;
  }

  // resource read as little-endian shorts
  public static short[] loadShorts(String name)
  {
    byte[] data = GameEngine.readResourceFile(name);
    if(data == null)
      return null;
    short[] table = new short[data.length >> 1];
    for(int i = 0; i < table.length; i++)
      table[i] = (short)(data[i << 1] & 0xff | (data[(i << 1) + 1] & 0xff) << 8);
    return table;
  }

  // last touch press, read by the running controls
  public static void setPointer(int x, int y)
  {
    PackedText.pointerX = x;
    PackedText.pointerY = y;
  }
};
