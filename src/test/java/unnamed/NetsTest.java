package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Driver.*;

import org.junit.Test;

// Batting nets from the Play menu (a one-over session that ends on a dismissal with
// the session-over dialog, and on its last ball with the practice menu), then the batting tutorial from that menu: its hint
// pages one a step, ending on the practice menu again; the bowling and fielding tutorials from the Tutorials menu
// (the fielding one's catch meter set up after the others too, and when replayed from its practice menu).
public class NetsTest
{
  /**
   * Waits up to 5 seconds for the menu with this id to be shown.
   */
  static void waitForMenu(final int id) throws InterruptedException
  {
    waitUntil("menu " + id, new Condition() { public boolean holds() { return PackedText.menuId == id; } }, 5000);
  }

  @Test
  public void netsSessionThenTutorialPages() throws Exception
  {
    boot();
    // A key pressed right after boot is lost, so the first press waits.
    Thread.sleep(1500);
    press(FIRE);                      // Play
    for(int i = 0; i < 4; i++)
      press(DOWN);
    press(FIRE);                      // Nets (7)
    assertEquals(7, PackedText.menuId);
    press(FIRE);                      // Batting
    waitForScreen(6, 30000);
    waitForMenu(1);                   // the practice pause menu: Tutorial / Nets / ...
    press(DOWN);
    press(FIRE);                      // Nets: the session starts, the bowler runs in
    assertEquals(5, PackedText.matchType);
    assertEquals(1, PackedText.playerRole);
    assertEquals(1, PackedText.totalOvers);
    assertTrue("playing", PackedText.state != 4);
    // a dismissal ends the session: dialog 11 says so and offers Retry (a new session) or the main menu in the soft-key corners
    PackedText.wicketFell = true;
    // Forcing wicketFell and state 40 takes the dismissal path at once, so dialog 11 is checked
    // before any ball is bowled.
    GameCanvas.setGameState(40);
    waitForMenu(11);
    assertEquals("you are out", 504, PackedText.widgetValues[1]);
    tap(20, 390);                     // Retry, the left soft-key label: a new session whichever item is focused
    // wicketFell must be false again, which shows that Retry started a new session and did not
    // resume the old one.
    waitUntil("a new session", new Condition() { public boolean holds() { return PackedText.screen == 6 && PackedText.state != 4 && !PackedText.wicketFell; } }, 5000);
    // the session played out, each ball played, ends on its last ball (a dismissal on the way: Retry)
    long end = System.currentTimeMillis() + 180000;
    // The loop stops after three minutes; if menu 15 never comes, waitForMenu below reports it.
    while(PackedText.menuId != 15 && System.currentTimeMillis() < end)
    {
      if(PackedText.state == 8)
        playShot();                   // in line, timed: a miss is often bowled, and each dismissal starts the session again
      else if(PackedText.state == 4 && PackedText.menuId == 11)
      {
        // On dialog 11 after a dismissal, DOWN then FIRE restarts the session, as the comment
        // above says.
        press(DOWN);
        press(FIRE);
      }
      Thread.sleep(20);
    }
    waitForMenu(15);
    assertEquals("batting practice over", 500, PackedText.widgetValues[0]);
    press(FIRE);                      // Tutorial
    assertEquals(6, PackedText.matchType);
    // There are seven steps. Step 0 is menu 9 and the others are menu 10. The two widget values
    // add up to the page's text id, 577 at step 0 up to 583 at step 6.
    for(int step = 0; step <= 6; step++)
    {
      waitForMenu(step == 0 ? 9 : 10);
      assertEquals("page of step " + step, 577 + step, PackedText.widgetValues[1] + PackedText.widgetValues[2]);
      press(FIRE);
    }
    waitForMenu(15);
    press(DOWN);
    press(DOWN);
    press(FIRE);                      // Main menu
    waitForScreen(4, 30000);
    Thread.sleep(1000);
    press(FIRE);                      // Play
    for(int i = 0; i < 5; i++)
      press(DOWN);
    press(FIRE);                      // Tutorials
    press(DOWN);
    press(FIRE);                      // Bowling: the tutorial opens on its first hint page
    waitForScreen(6, 30000);
    waitForMenu(9);
    assertEquals(7, PackedText.matchType);
    assertEquals("first bowling page", 573, PackedText.widgetValues[1] + PackedText.widgetValues[2]);
    // The page has no Continue button, so a tap where it was must leave the page as it is.
    tap(120, 335);                    // where the Continue button was: the page stays
    assertEquals("still the first page", 573, PackedText.widgetValues[1] + PackedText.widgetValues[2]);
    // hotspots[0] is left of edgeLeft and at or below edgeTop, so the item sits in the bottom-left
    // corner.
    assertTrue("its one item is drawn in the left soft-key corner", PackedText.hotspots[0][1] < PackedText.edgeLeft && PackedText.hotspots[0][2] >= PackedText.edgeTop);
    tap(20, 390);                     // its left soft-key label, in the corner: the next page
    waitForMenu(10);
    assertEquals("second bowling page", 574, PackedText.widgetValues[1] + PackedText.widgetValues[2]);
    // Three more FIREs after the second page lead to the practice menu 15.
    for(int step = 1; step <= 3; step++)
      press(FIRE);
    waitForMenu(15);
    // the fielding tutorial: its pages (the catch meter, then the throw meter), then the practice result menu
    for(int key : new int[] {DOWN, DOWN, FIRE})   // Main menu
      press(key);
    waitForScreen(4, 30000);
    Thread.sleep(1000);
    for(int key : new int[] {FIRE, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE})   // Play, Tutorials, Fielding
      press(key);
    waitForScreen(6, 30000);
    waitForMenu(9);
    assertEquals(8, PackedText.matchType);
    // The first FIRE opens the catch-meter page, which is checked at once. The rest lead to menu
    // 16.
    for(int step = 0; step <= 3; step++)
    {
      press(FIRE);
      // This runs after the batting and bowling tutorials, and the catch meter must still be set
      // up.
      if(step == 0)                   // after the other tutorials too, the next page has the catch meter: one zone, 112-144
        assertTrue("catch meter set up", PackedText.meterZoneCount == 6 && PackedText.meterZones[4] == 112 && PackedText.meterZones[6] == 144);
    }
    waitForMenu(16);
    press(FIRE);                      // Tutorial: the fielding tutorial again from its practice menu
    waitForMenu(9);
    press(FIRE);
    assertTrue("catch meter set up on the replay", PackedText.meterZoneCount == 6 && PackedText.meterZones[4] == 112 && PackedText.meterZones[6] == 144);
  }
}
