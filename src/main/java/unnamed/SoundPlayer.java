package unnamed;

import java.util.Vector;

public final class SoundPlayer
{
  /**
   * The game's sounds (ids 0..13, 13 = menu music) on the mixer's channel.
   * clips[id] is the entry handed to the channel; its child holds the bytes
   * of resource "/snd<id>.mid" and the player made from them.
   */
  public boolean enabled = true;
  public int     current = -1;
  public Vector  clips = new Vector();
  /**
   * Read at construction, so the root node must already have its first child then.
   */
  public Node    channel = Platform.getRootNode().children[0];

  // loads sound id (the boot loads all of them)
  public final void load(int id)
  {
    byte bytes[] = GameEngine.readResourceFile("/snd" + id + ".mid");
    // A missing resource leaves clips unchanged, so indexOf stays -1 and ensureLoaded tries again
    // on every call.
    if(bytes == null)
      return;

    PlayerEntry entry = new PlayerEntry();
    entry.data = new ByteBuffer();
    entry.data.data = bytes;
    entry.data.length = bytes.length;
    // The first byte picks the type: 'R' is wav, '#' is amr, anything else is midi.
    entry.mimeType = bytes[0] == 'R' ? "audio/x-wav" : (bytes[0] == '#' ? "audio/amr" : "audio/midi");

    PlayerEntry clip = new PlayerEntry();
    clip.child = entry;
    // Grows with null slots, so ids can load in any order; a gap reads as not loaded.
    if(clips.size() <= id)
      clips.setSize(id + 1);
    clips.setElementAt(clip, id);
  }

  // makes sure sound id is loaded
  public final void ensureLoaded(int id)
  {
    if(indexOf(id) < 0)
      load(id);
  }

  public final int indexOf(int id)
  {
    // Returns the id itself, not a position, or -1.
    return (id < clips.size() && clips.elementAt(id) != null) ? id : -1;
  }

  // a new request gets the channel's full number of start retries
  public final void resetRetries()
  {
    channel.child.count = 0;
  }

  // -1 = loop, 1 = once
  public final void setLoop(int loops)
  {
    Platform.setLooping(loops == -1, channel);
  }

  public final void stop()
  {
    Platform.stopPlayer(channel);
  }
};
