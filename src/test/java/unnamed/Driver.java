package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Test helper: boots the real GameMidlet in MicroEmulator's headless mode
// (one boot a JVM: surefire forks one JVM a test class) and drives it as the
// canvas would, through Platform.queueEvent.
public final class Driver
{
  /**
   * press sends each code as two shorts, the high and low 16 bits; FIRE (-5) goes as -1 and -5.
   */
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

  public interface Condition
  {
    boolean holds();
  }

  // boots to the sound prompt, answers it with fire (sound on), waits for the main menu
  public static void boot() throws InterruptedException
  {
    // The record store is kept in memory unless the rms system property names another mode; the
    // system class loader makes the static fields the tests read the game's own.
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", System.getProperty("rms", "memory"),
      "unnamed.GameMidlet", "--propertiesjad", "target/classes/cricket.jad"});
    // press and tap address Platform.midlet, so nothing may be sent before it exists.
    waitUntil("MIDlet started", new Condition() { public boolean holds() { return Platform.midlet != null; } }, 20000);
    waitForScreen(1, 20000);
    Thread.sleep(500);
    press(FIRE);
    waitForScreen(4, 30000);
    // the first frames of the main menu are slow (the title music opens its player)
    Thread.sleep(1500);
  }

  // Play, Cup (5 overs), teams, squad, toss: bat, Play; waits for the match screen
  public static void startCupMatchBatting() throws InterruptedException
  {
    for(int key : new int[] {FIRE, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE, FIRE, FIRE, FIRE})
      press(key);
    waitForScreen(6, 30000);
    Thread.sleep(1000);
  }

  // the batsman waits (state 8): steps in line with the pitch marker, to within slack
  public static void stepInLine(int slack) throws InterruptedException
  {
    // The loop ends as soon as the state leaves 8, even if the batsman is not yet in line.
    while(PackedText.state == 8)
    {
      // A positive offset means the batsman stands right of the marker: with slack 20, an offset
      // of 25 presses LEFT and one of 15 waits.
      int off = PackedText.batsman[0] + PackedText.batsman[11] - PackedText.pitchTarget[0];
      if(off > slack || off < -slack)
        press(off > 0 ? LEFT : RIGHT);
      else
        Thread.sleep(20);
    }
  }

  // in line with the marker, the timing meter stopped in its zone
  public static void playShot() throws InterruptedException
  {
    stepInLine(20);
    waitUntil("timing meter", new Condition() { public boolean holds() { return PackedText.state == 25; } }, 10000);
    // A meter accuracy above 128 counts as inside the zone.
    waitUntil("needle in the zone", new Condition() { public boolean holds() { return PackedText.meterAccuracy(PackedText.meterNeedle) > 128; } }, 5000);
    press(FIRE);
  }

  public static void waitUntil(String what, Condition c, long ms) throws InterruptedException
  {
    long end = System.currentTimeMillis() + ms;
    // The condition is checked once more after the loop, so one that turns true on the last poll
    // still passes.
    while(!c.holds() && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertTrue(what, c.holds());
  }

  public static void waitForScreen(final int screen, long ms) throws InterruptedException
  {
    long end = System.currentTimeMillis() + ms;
    while(PackedText.screen != screen && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertEquals("screen", screen, PackedText.screen);
  }

  public static void press(int keyCode) throws InterruptedException
  {
    // Event 1 is the key down, 2 the key up; the pauses give the game loop time to see each before
    // the next arrives.
    Platform.queueEvent((short)1, (short)(keyCode >> 16), (short)keyCode, Platform.midlet);
    Thread.sleep(150);
    Platform.queueEvent((short)2, (short)(keyCode >> 16), (short)keyCode, Platform.midlet);
    Thread.sleep(150);
  }

  public static void tap(int x, int y) throws InterruptedException
  {
    // Events 9 and 11 are the pointer down and up, both at the same point.
    Platform.queueEvent((short)9, (short)x, (short)y, Platform.midlet);
    Thread.sleep(150);
    Platform.queueEvent((short)11, (short)x, (short)y, Platform.midlet);
    Thread.sleep(150);
  }
}
