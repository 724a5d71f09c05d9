package unnamed;

/**
 * Only a field: the sound player lives as long as whatever holds this Message.
 */
public final class Message
{
  /**
   * Message is the holder the boot screen keeps the sound player in.
   */
  public SoundPlayer soundPlayer;
};
