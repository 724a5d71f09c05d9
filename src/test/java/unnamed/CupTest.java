package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// The Cup (game mode 2). Its settings reach the match, a ball played marks the
// cup in progress, Play > Cup then offers Continue, which reloads the match from its record,
// also in the second innings, where passing the target shows the winner and clears the cup.
public class CupTest
{
  @Test
  public void settingsContinueAndResult() throws Exception
  {
    boot();
    // Each key below is pressed only after the menu has settled, so the early lost key would shift
    // the whole path.
    Thread.sleep(1500);               // the first key right after boot is lost
    for(int key : new int[] {FIRE, FIRE, RIGHT, RIGHT, DOWN, RIGHT, DOWN, DOWN, FIRE})
      press(key);                     // Play, Cup: Hard, 10 overs, Continue -> teams (10)
    assertEquals(10, PackedText.menuId);
    assertEquals(2, PackedText.matchType);
    assertEquals(2, PackedText.difficulty);
    assertEquals(10, PackedText.totalOvers);
    for(int key : new int[] {DOWN, DOWN, FIRE, FIRE, DOWN, FIRE, FIRE})
      press(key);                     // teams, squad, toss: bowl, ready: play
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    press(FIRE);
    press(FIRE);                      // a bowler, then his card
    PackedText.teamRuns[1] = 4;
    PackedText.state = 11;            // end of a ball: 4 runs off it
    Thread.sleep(500);
    // Setting state 11 by hand stands for a finished ball; the half second lets the game loop
    // handle it and mark the cup.
    assertTrue("cup in progress", PackedText.cupInProgress);
    GameEngine.setScreen(3);          // quit to the main menu (set-3 action 3)
    waitForScreen(4, 30000);
    Thread.sleep(500);
    PackedText.teamRuns[1] = 0;      // the match now lives in its record only
    PackedText.ballsLeft = 6;
    press(FIRE);
    press(FIRE);                      // Play, Cup: saved game (22)
    assertEquals(22, PackedText.menuId);
    press(FIRE);                      // Continue
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    // 4 runs and 5 balls left can only come from the record, since the live values were set to 0
    // and 6 before Continue.
    assertEquals("runs back", 4, PackedText.teamRuns[1]);
    assertEquals("balls left back", 5, PackedText.ballsLeft);
    // With the overs used up and one ball left, state 11 ends the innings: screen 5 shows between
    // the innings, then the match screen opens again.
    PackedText.currentOver = PackedText.totalOvers;
    PackedText.ballsLeft = 1;
    PackedText.state = 11;            // the last ball of the first innings is done
    waitForScreen(5, 5000);
    waitForScreen(6, 30000);
    Thread.sleep(500);
    GameEngine.setScreen(3);          // quit in the second innings
    waitForScreen(4, 30000);
    Thread.sleep(500);
    press(FIRE);
    press(FIRE);                      // Play, Cup: saved game
    press(FIRE);                      // Continue
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    assertEquals("second innings back", 1, PackedText.inningsIndex);
    // Side 1 made 4 runs in the first innings, so the target is 5, and 5 runs for side 0 wins the
    // match.
    PackedText.teamRuns[0] = 5;
    PackedText.state = 11;            // a ball that reaches the target of 5
    Thread.sleep(500);
    assertEquals(6, PackedText.menuId);
    assertEquals("winner shown", PackedText.teams[0], PackedText.widgetValues[1]);
    assertFalse(PackedText.cupInProgress);
    for(int i = 0; i < 3; i++)
      press(FIRE);                    // result, scorecard, message: main menu
    waitForScreen(4, 30000);
    Thread.sleep(500);
    assertEquals("no Continue any more", 0, PackedText.menuId);
  }
}
