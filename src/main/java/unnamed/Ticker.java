package unnamed;

public final class Ticker
{
  /**
   * Ticker is the match clock of the scoreboard menus: reset() starts
   * it again from now.
   */
  public long start;

  public final void reset()
  {
    start = System.currentTimeMillis();
  }
};
