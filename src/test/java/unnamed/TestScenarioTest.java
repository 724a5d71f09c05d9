package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Driver.*;

import org.junit.Test;

// Test scenarios. The browser with its lock state, scenario 1 starts with its
// preset (427 all out, 135/7 chasing 228 in over 28), the objectives page, and its
// ball is played.
public class TestScenarioTest
{
  @Test
  public void lockedListStartAndPlay() throws Exception
  {
    boot();
    Thread.sleep(1500);
    press(FIRE);                      // Play
    press(DOWN);
    press(DOWN);
    press(DOWN);
    press(FIRE);                      // Test Scenarios (18)
    assertEquals(18, PackedText.menuId);
    // widgetValues[4] is the index of the scenario to play, so 0 is scenario 1.
    assertEquals("scenario 1 is next to play", 0, PackedText.widgetValues[4]);
    press(RIGHT);
    // widgetValues[3] equal to 0 marks the focused scenario as locked.
    assertEquals("scenario 2 locked", 0, PackedText.widgetValues[3]);
    press(FIRE);
    // Screen 4 after FIRE shows that the locked scenario did not start.
    assertEquals("a locked scenario does not start", 4, PackedText.screen);
    press(LEFT);
    press(FIRE);
    waitForScreen(6, 30000);
    assertEquals(1, PackedText.matchType);
    assertEquals(4, PackedText.teams[0]);
    // The opponents' total is 427, and the user's side is at 135 chasing a target of 228.
    assertEquals(427, PackedText.teamRuns[1]);
    assertEquals(135, PackedText.teamRuns[0]);
    assertEquals(228, PackedText.testTargets[0]);
    assertEquals(28, PackedText.currentOver);
    Thread.sleep(1000);
    assertEquals("Test pause menu", 24, PackedText.menuId);
    press(DOWN);
    press(DOWN);
    press(FIRE);
    assertEquals("objectives", 25, PackedText.menuId);
    press(FIRE);                      // back to the pause menu
    press(FIRE);                      // Resume: the AI bowls
    waitUntil("timing meter", new Condition() { public boolean holds() { return PackedText.state == 25; } }, 20000);
    press(FIRE);                      // the shot
    // ballsLeft drops from 6 to 5 once the shot's ball is counted.
    waitUntil("a ball played", new Condition() { public boolean holds() { return PackedText.ballsLeft == 5; } }, 20000);
  }
}
