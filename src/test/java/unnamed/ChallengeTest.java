package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Driver.*;

import org.junit.Test;

// ODI challenges. The tier list, the browser with its lock state, a locked
// challenge refuses to start, challenge 1 starts with the preset setupLevel builds and
// its ball is played, Retry from the pause menu starts it again; two singles in its over win it
// and unlock challenge 2. Challenge 5 is bowled: three straight balls (the meter stopped in its
// middle third, stat 6 as setDeliveryType counts it) in its over win it.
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
    // Challenges count from 0, so 0 is challenge 1.
    assertEquals("challenge 1 is next to play", 0, PackedText.widgetValues[4]);
    press(RIGHT);
    assertEquals(1, PackedText.widgetValues[2]);
    assertEquals("challenge 2 locked", 0, PackedText.widgetValues[3]);
    press(FIRE);
    // Still on the menu screen (4), not the match (6).
    assertEquals("a locked challenge does not start", 4, PackedText.screen);
    press(LEFT);
    press(FIRE);
    waitForScreen(6, 30000);
    assertEquals(0, PackedText.matchType);
    assertEquals(5, PackedText.teams[0]);
    assertEquals(9, PackedText.teams[1]);
    // Target 2 for stat 2: the two singles.
    assertEquals(2, PackedText.challengeTargets[2]);
    assertEquals(1, PackedText.totalOvers);
    // Gives the pause menu time to open on its own.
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
    // Five left means exactly one ball was used.
    waitUntil("a ball played", new Condition() { public boolean holds() { return PackedText.ballsLeft == 5; } }, 20000);
    Thread.sleep(500);
    if(PackedText.state == 4)
      press(FIRE);                    // out: the card, Continue
    press(RIGHT_SOFT);                // Pause
    assertEquals(20, PackedText.menuId);
    // Retry is three steps up from where the pause menu starts.
    for(int i = 0; i < 3; i++)
      press(UP);
    press(FIRE);                      // Retry: the challenge again from its start
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    assertEquals("challenge pause menu", 20, PackedText.menuId);
    assertEquals("a fresh over", 6, PackedText.ballsLeft);
    press(FIRE);                      // Resume
    // the over: each ball hit is run for one; two singles win the challenge
    int ranOn = -1;
    long end = System.currentTimeMillis() + 180000;
    // Menus 18 and 19 both end the challenge; only 18 passes below.
    while(PackedText.menuId != 18 && PackedText.menuId != 19 && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      if(state == 8)
        playShot();
      else if(state == 1 && ranOn != PackedText.ballsLeft)
      {
        ranOn = PackedText.ballsLeft;
        press(FIRE);                  // run: one
      } else if(state == 4 || state == 32 || state == 33)
        press(FIRE);                  // a card: Continue; the replay: skip
      Thread.sleep(20);
    }
    assertEquals("challenge complete", 18, PackedText.menuId);
    assertEquals(2, PackedText.challengeStats[2]);
    assertEquals("challenge 2 unlocked", 1, PackedText.challengesWon[0]);
    // With four won, challenge 5 can be picked in the browser.
    PackedText.challengesWon[0] = 4;        // the record of a player who has won challenges 1-4
    press(DOWN);
    press(FIRE);                      // Continue: the browser
    waitForScreen(4, 30000);
    Thread.sleep(1000);
    assertEquals("the browser", 16, PackedText.menuId);
    // At most four presses, stopping as soon as challenge 5 is selected.
    for(int i = 0; i < 4 && PackedText.widgetValues[2] < 4; i++)
      press(RIGHT);
    assertEquals("challenge 5", 4, PackedText.widgetValues[2]);
    press(FIRE);
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    assertEquals("objective: stat 6", 3, PackedText.challengeTargets[6]);
    assertEquals("the user bowls", 0, PackedText.playerRole);
    end = System.currentTimeMillis() + 180000;
    while(PackedText.menuId != 18 && PackedText.menuId != 19 && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      if(state == 29)
      {
        press(FIRE);                  // the run-up stopped at its start: no no-ball
        waitUntil("released", new Condition() { public boolean holds() { return PackedText.state != 29; } }, 10000);
      } else if(state == 26)
      {
        // 110 to 146 is a window centred on 128, inside the meter's middle third.
        waitUntil("needle in the middle third", new Condition() { public boolean holds() { return PackedText.meterNeedle >= 110 && PackedText.meterNeedle <= 146; } }, 10000);
        press(FIRE);
      } else if(state == 4 || state == 5 || state == 27 || state == 28 || state == 32 || state == 33)
        press(FIRE);                  // pause: Resume; bowler, card, side, catch and throw meters, replay
      Thread.sleep(20);
    }
    assertEquals("challenge 5 complete", 18, PackedText.menuId);
    assertEquals(3, PackedText.challengeStats[6]);
  }
}
