package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Driver.*;

import org.junit.Test;

// The in-match menu. A cup match opens paused; resume, the pause soft key, the batting
// card (player names in batting order), the in-game replays option, and quit to the main menu by touch.
public class InMatchMenuTest
{
  static void waitMenu(final int menu) throws InterruptedException
  {
    // Both the state and the menu id are checked: menu id 0 is also the main menu, so the id alone
    // proves nothing.
    waitUntil("in-match menu " + menu, new Condition() { public boolean holds() { return PackedText.state == 4 && PackedText.menuId == menu; } }, 5000);
  }

  @Test
  public void pauseCardOptionsQuit() throws Exception
  {
    boot();
    int[] keys = {FIRE, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE, FIRE, FIRE, FIRE};
    // The same keys as Driver.startCupMatchBatting, with an extra 200 ms after each.
    for(int k : keys) { press(k); Thread.sleep(200); }
    waitForScreen(6, 30000);
    waitMenu(0);
    press(FIRE);                                  // Resume
    waitUntil("match runs", new Condition() { public boolean holds() { return PackedText.state != 4; } }, 5000);
    press(RIGHT_SOFT);                            // Pause soft key
    waitMenu(0);
    press(DOWN);
    press(FIRE);                                  // Scorecard
    waitMenu(4);
    int side = PackedText.battingSide;
    for(int i = 0; i < 11; i++)
      assertEquals("name of batsman " + i, PackedText.rosters[side][i], PackedText.widgetValues[i]);
    // Widget 31 holds the text id of the batting side's team name.
    assertEquals(PackedText.textTableIds[PackedText.teams[side]], PackedText.widgetValues[31]);
    press(RIGHT_SOFT);                            // Back: to the pause
    waitMenu(0);
    press(DOWN);
    press(DOWN);
    press(FIRE);                                  // Options
    waitMenu(2);
    // RIGHT must change settings[4] and LEFT restore it, so the option toggles between two values.
    int replays = PackedText.settings[4];
    press(DOWN);
    press(DOWN);
    press(RIGHT);
    assertTrue("replays option flips", PackedText.settings[4] != replays);
    press(LEFT);
    assertEquals(replays, PackedText.settings[4]);
    press(RIGHT_SOFT);
    waitMenu(0);
    // Each item takes two taps, the first only focusing it; y 241 is the Quit row and y 164 below
    // is Yes.
    tap(120, 241);                                // Quit: focus, then select
    tap(120, 241);
    waitMenu(17);
    tap(120, 164);                                // Yes
    tap(120, 164);
    waitForScreen(4, 20000);
    assertEquals(1, PackedText.layoutKind);
  }
}
