package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Driver.*;

import org.junit.Test;

// Job 11: ODI challenges. The tier list, the browser with its lock state, a locked
// challenge refuses to start, challenge 1 starts with the preset setupLevel builds,
// reaching its objective at the end of a ball wins it and unlocks challenge 2.
public class ChallengeTest
{
  @Test
  public void lockedListPlayResultAndUnlock() throws Exception
  {
    boot();
    Thread.sleep(1500);
    press(FIRE);                      // Play
    press(DOWN);
    press(FIRE);                      // ODI Challenges: tiers (15)
    press(FIRE);                      // Tier 1: browser (16)
    assertEquals(16, PackedText.menuId);
    assertEquals("challenge 1 is next to play", 0, PackedText.widgetValues[4]);
    press(RIGHT);
    assertEquals(1, PackedText.widgetValues[2]);
    assertEquals("challenge 2 locked", 0, PackedText.widgetValues[3]);
    press(FIRE);
    assertEquals("a locked challenge does not start", 4, PackedText.screen);
    press(LEFT);
    press(FIRE);
    waitForScreen(6, 30000);
    assertEquals(0, PackedText.matchType);
    assertEquals(5, PackedText.teams[0]);
    assertEquals(9, PackedText.teams[1]);
    assertEquals(2, PackedText.challengeTargets[2]);
    assertEquals(1, PackedText.roundCount);
    Thread.sleep(1000);
    assertEquals("challenge pause menu", 20, PackedText.menuId);
    press(DOWN);
    press(DOWN);
    press(FIRE);
    assertEquals("objectives", 21, PackedText.menuId);
    assertEquals("objective: stat 2", 2, PackedText.widgetValues[3]);
    press(FIRE);
    // the objective is reached when the ball is done: state 11's bookkeeping decides
    PackedText.challengeStats[2] = 2;
    GameCanvas.setGameState(11);
    waitUntil("challenge complete", new Condition() { public boolean holds() { return PackedText.menuId == 18; } }, 5000);
    assertEquals(1, PackedText.challengeResult);
    assertEquals("challenge 2 unlocked", 1, PackedText.options[0]);
    press(DOWN);
    press(FIRE);                      // Continue: back to the browser
    waitForScreen(4, 30000);
    Thread.sleep(500);
    assertEquals(16, PackedText.menuId);
    press(RIGHT);
    assertEquals("challenge 2 is next to play", 0, PackedText.widgetValues[4]);
  }
}
