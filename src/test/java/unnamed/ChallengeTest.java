package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Driver.*;

import org.junit.Test;

// Job 11: ODI challenges. The tier list, the browser with its lock state, a locked
// challenge refuses to start, challenge 1 starts with the preset setupLevel builds and
// its ball is played, Retry from the pause menu starts it again.
public class ChallengeTest
{
  @Test
  public void lockedListPlayAndRetry() throws Exception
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
    press(FIRE);                      // back to the pause menu
    press(FIRE);                      // Resume: the AI bowls
    waitUntil("timing meter", new Condition() { public boolean holds() { return PackedText.state == 25; } }, 20000);
    press(FIRE);                      // the shot
    waitUntil("a ball played", new Condition() { public boolean holds() { return PackedText.roundsLeft == 5; } }, 20000);
    Thread.sleep(500);
    press(RIGHT_SOFT);                // Pause
    assertEquals(20, PackedText.menuId);
    press(UP);
    press(UP);
    press(FIRE);                      // Retry: the challenge again from its start
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    assertEquals("challenge pause menu", 20, PackedText.menuId);
    assertEquals("a fresh over", 6, PackedText.roundsLeft);
    press(FIRE);                      // Resume
    waitUntil("the AI bowls again", new Condition() { public boolean holds() { return PackedText.state == 8; } }, 20000);
  }
}
