package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Match flow. The user bats first; when the last ball of the innings is done (state 11
// with the overs used up) the sides change: the bowler-choice menu opened at the innings change
// survives the reload, the roles swap, a powerplay starts and the banner shows the chase. When the other side passes
// the target the result screen names it winner by wickets, and Continue leads back to the menus.
public class MatchFlowTest
{
  @Test
  public void inningsChangeChaseAndResult() throws Exception
  {
    boot();
    Thread.sleep(1500);                     // the first key right after boot is lost
    startCupMatchBatting();
    assertEquals(1, PackedText.playerRole);
    // 37 runs in the first innings make the target 38, which Pause shows below.
    PackedText.teamRuns[0] = 37;
    PackedText.currentOver = PackedText.totalOvers;
    PackedText.ballsLeft = 1;
    PackedText.state = 11;                  // the last ball of the innings is done
    waitForScreen(5, 5000);
    waitForScreen(6, 30000);
    Thread.sleep(500);
    assertEquals("second innings", 1, PackedText.inningsIndex);
    assertEquals("user bowls", 0, PackedText.playerRole);
    assertEquals(1, PackedText.battingSide);
    // Menu 3, the bowler choice, must still be open after the reload at the innings change.
    assertEquals("bowler choice kept", 3, PackedText.menuId);
    press(FIRE);                            // a bowler, then his card
    press(FIRE);
    assertEquals("powerplay message", 12, PackedText.state);
    assertTrue(PackedText.powerplayActive);
    waitUntil("bowling", new Condition() { public boolean holds() { return PackedText.state == 5; } }, 10000);
    waitUntil("banner shows the target", new Condition() { public boolean holds() { return PackedText.bannerMessage == 2; } }, 10000);
    press(RIGHT_SOFT);                      // Pause shows the target, and both sides' cards can be seen
    assertEquals(0, PackedText.menuId);
    assertEquals("target shown", 1, PackedText.widgetValues[2]);
    assertEquals(38, PackedText.widgetValues[1]);
    press(DOWN);
    press(FIRE);                            // Scorecard
    int card = PackedText.menuId;
    // The two cards are menus 4 and 5: RIGHT from 4, LEFT from 5, and 9 - card names the other
    // one.
    press(card == 4 ? RIGHT : LEFT);
    assertEquals("the other side's card", 9 - card, PackedText.menuId);
    press(RIGHT_SOFT);
    press(UP);
    press(FIRE);                            // Resume
    // 38 runs reach the target of 38.
    PackedText.teamRuns[1] = 38;
    PackedText.state = 11;                  // a ball that passes the target
    Thread.sleep(500);
    assertEquals("result screen", 6, PackedText.menuId);
    assertEquals("winner", PackedText.teams[1], PackedText.widgetValues[1]);
    assertEquals("won by wickets", 1, PackedText.widgetValues[0]);
    // No wicket fell in the chase, so the margin is 10 wickets.
    assertEquals(10, PackedText.widgetValues[3]);
    for(int i = 0; i < 3; i++)
      press(FIRE);                          // result, scorecard, message: main menu
    waitForScreen(4, 30000);
  }
}
