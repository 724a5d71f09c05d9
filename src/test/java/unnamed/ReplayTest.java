package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Driver.*;

import org.junit.Test;

// Cameras and the over replay. Free camera look from the batting view and back; after the
// over, the 3D replay keeps each ball's pitch mark and track, turns and tilts by keys and by the
// on-screen arrows, and is skipped with fire.
public class ReplayTest
{
  @Test
  public void freeLookAndOverReplay() throws Exception
  {
    boot();
    int[] keys = {FIRE, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE, FIRE, FIRE, FIRE};
    // The 200 ms gaps give each screen time to take its key before the next one.
    for(int k : keys) { press(k); Thread.sleep(200); }
    waitForScreen(6, 30000);
    boolean looked = false;
    long end = System.currentTimeMillis() + 120000;
    // Plays the over by pressing FIRE in states 4, 7 and 8 until state 32 (the over replay), or
    // until two minutes pass.
    while(PackedText.state != 32 && System.currentTimeMillis() < end)
    {
      // Free look is tried only once, the first time state 8 comes up.
      if(PackedText.state == 8 && !looked)
      {
        press(LEFT_SOFT);                               // Camera: free look
        assertEquals(34, PackedText.state);
        int y = PackedText.camera[1];
        press(DOWN);
        assertTrue("free look pans", PackedText.camera[1] > y);
        press(LEFT_SOFT);
        assertEquals(8, PackedText.state);
        looked = true;
      } else if(PackedText.state == 4 || PackedText.state == 7 || PackedText.state == 8)
        press(FIRE);
      Thread.sleep(100);
    }
    assertTrue(looked);
    assertEquals("over replay", 32, PackedText.state);
    assertEquals("a pitch mark a ball", 5, PackedText.markCount);
    press(FIRE);                                        // skip the pitch map
    waitUntil("first ball in the air", new Condition() { public boolean holds() { return PackedText.loadStage == 1; } }, 5000);
    assertEquals(0, PackedText.replayIndex);
    press(FIRE);                                        // the balls to the last
    // After one FIRE, loadStage is 6, so the remaining balls are shown together and not one per
    // press.
    assertEquals("one fire replays every ball at once", 6, PackedText.loadStage);
    assertTrue("track kept", PackedText.trajectoryLengths[5] > 0);
    int yaw = PackedText.camYaw, pitch = PackedText.camPitch;
    press(RIGHT);
    assertTrue("turns", PackedText.camYaw > yaw);
    press(UP);
    assertTrue("tilts", PackedText.camPitch < pitch);
    yaw = PackedText.camYaw;
    // arrowRowY is read from the game, so the tap lands on the arrow row.
    tap(10, PackedText.arrowRowY + 5);                  // left arrow
    assertTrue("turns by touch", PackedText.camYaw < yaw);
    press(FIRE);                                        // skip
    // The skip counts only once the state is neither 32 nor 33.
    waitUntil("replay skipped", new Condition() { public boolean holds() { return PackedText.state != 32 && PackedText.state != 33; } }, 5000);
  }
}
