package unnamed;

import org.junit.Test;

// The menu music loops after boot; hideNotify pauses the game, mutes and
// stops the music; showNotify unmutes and the menu music starts again.
public class InterruptionTest
{
  static boolean musicPlaying()
  {
    // Both must hold: the player on track 13 and its channel actually playing.
    return PackedText.soundPlayer.current == 13 && Platform.isPlaying(PackedText.soundPlayer.channel);
  }

  @Test
  public void pauseMutesAndResumeRestartsTheMenuMusic() throws Exception
  {
    Driver.boot();
    Driver.waitUntil("menu music playing", new Driver.Condition() { public boolean holds() { return musicPlaying(); } }, 5000);

    ((MainCanvas) Platform.canvas).hideNotify();
    Driver.waitUntil("paused, muted, music stopped", new Driver.Condition() { public boolean holds() {
      // The root node is active while paused and must be inactive again after showNotify.
      return Platform.midlet.paused && Platform.getRootNode().active && !musicPlaying(); } }, 3000);

    ((MainCanvas) Platform.canvas).showNotify();
    Driver.waitUntil("resumed, unmuted, music again", new Driver.Condition() { public boolean holds() {
      return !Platform.midlet.paused && !Platform.getRootNode().active && musicPlaying(); } }, 3000);
  }
}
