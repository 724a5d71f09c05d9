package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Driver.*;

import org.junit.Test;

// Job 12: Test scenarios. The browser with its lock state, scenario 1 starts with its
// preset (427 all out, 135/7 chasing 228 in over 28), the objectives page, reaching
// the target at the end of a ball wins it and unlocks scenario 2.
public class TestScenarioTest
{
  @Test
  public void lockedListPlayResultAndUnlock() throws Exception
  {
    boot();
    Thread.sleep(1500);
    press(FIRE);                      // Play
    press(DOWN);
    press(DOWN);
    press(DOWN);
    press(FIRE);                      // Test Scenarios (18)
    assertEquals(18, PackedText.menuId);
    assertEquals("scenario 1 is next to play", 0, PackedText.widgetValues[4]);
    press(RIGHT);
    assertEquals("scenario 2 locked", 0, PackedText.widgetValues[3]);
    press(FIRE);
    assertEquals("a locked scenario does not start", 4, PackedText.screen);
    press(LEFT);
    press(FIRE);
    waitForScreen(6, 30000);
    assertEquals(1, PackedText.matchType);
    assertEquals(4, PackedText.teams[0]);
    assertEquals(427, PackedText.teamGoals[1]);
    assertEquals(135, PackedText.teamGoals[0]);
    assertEquals(228, PackedText.testTargets[0]);
    assertEquals(28, PackedText.round);
    Thread.sleep(1000);
    assertEquals("Test pause menu", 24, PackedText.menuId);
    press(DOWN);
    press(DOWN);
    press(FIRE);
    assertEquals("objectives", 25, PackedText.menuId);
    press(FIRE);
    // the target is reached when the ball is done: state 11's bookkeeping decides
    PackedText.testStats[0] = 228;
    GameCanvas.setGameState(11);
    waitUntil("scenario complete", new Condition() { public boolean holds() { return PackedText.menuId == 22; } }, 5000);
    assertEquals(1, PackedText.testResult);
    assertEquals("scenario 2 unlocked", 1, PackedText.languageOptions[0]);
    press(FIRE);                      // Continue: back to the browser
    waitForScreen(4, 30000);
    Thread.sleep(500);
    assertEquals(18, PackedText.menuId);
    assertEquals("scenario 1 completed", 1, PackedText.widgetValues[3]);
    press(RIGHT);
    assertEquals("scenario 2 is next to play", 0, PackedText.widgetValues[4]);
  }
}
