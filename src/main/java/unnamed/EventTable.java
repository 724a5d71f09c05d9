package unnamed;

public final class EventTable
{
  /**
   * Whether the device's vibrator may be used.
   */
  public boolean enabled = true;
};
