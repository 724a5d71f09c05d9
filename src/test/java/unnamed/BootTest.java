package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Boots the real GameMidlet in MicroEmulator's headless mode, answers the
// "sound on?" prompt through the event queue as the canvas would, and waits
// for the main menu (screen 4).
public class BootTest
{
  static void waitFor(int screen, long ms) throws InterruptedException
  {
    long end = System.currentTimeMillis() + ms;
    while(PackedText.screen != screen && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertEquals("screen", screen, PackedText.screen);
  }

  static void press(int keyCode) throws InterruptedException
  {
    Platform.queueEvent((short)1, (short)(keyCode >> 16), (short)keyCode, Platform.midlet);
    Thread.sleep(150);
    Platform.queueEvent((short)2, (short)(keyCode >> 16), (short)keyCode, Platform.midlet);
    Thread.sleep(150);
  }

  @Test
  public void bootsToTheMainMenu() throws Exception
  {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
      "unnamed.GameMidlet", "--propertiesjad", "target/classes/cricket.jad"});
    long end = System.currentTimeMillis() + 20000;
    while(Platform.midlet == null && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertTrue("MIDlet started", Platform.midlet != null);

    // the sound prompt: the first menu screen after the loading screen
    waitFor(1, 20000);
    Thread.sleep(500);
    press(-5);
    waitFor(4, 30000);
  }
}
