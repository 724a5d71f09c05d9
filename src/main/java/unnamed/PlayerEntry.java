package unnamed;

import javax.microedition.media.Player;

public final class PlayerEntry
{
  /**
   * One sound for the mixer: its bytes and MIME type ("audio/midi",
   * "audio/x-wav" or "audio/amr"), the MMAPI player made from them, and
   * (for the entry a channel is given) the entry that is actually loaded.
   */
  public Player      player;
  public String      mimeType;
  /**
   * Holds the whole resource: length is always the byte array's length.
   */
  public ByteBuffer  data;
  /**
   * Only a clip entry sets child; the loaded entry it points to leaves it null.
   */
  public PlayerEntry child;
};
