package unnamed;

/**
 * Only a flag, on by default.
 */
public final class VibrateOptions
{
  /**
   * Whether the device's vibrator may be used.
   */
  public boolean enabled = true;
};
