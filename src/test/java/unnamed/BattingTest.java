package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Batting. The user bats in a cup match; the AI bowls. For each ball the batsman steps
// in line with the pitch marker (left/right), fire stops the timing meter, the shot is played; a ball
// that is hit away switches to the overhead view where fire starts a run: the run counts for
// the side and the striker's end changes, the fielders chase and throw the ball in, and the
// next ball starts. A ball that is missed ends with the keeper, or with a wicket (bowled,
// caught behind) that is counted and a new batsman comes in.
public class BattingTest
{
  /**
   * A ball is over when the field view starts (state 1), ballsLeft changes, or a card (state 4)
   * shows.
   */
  static Condition played(final int ballsLeft)
  {
    return new Condition() { public boolean holds() { return PackedText.state == 1 || PackedText.ballsLeft != ballsLeft || PackedText.state == 4; } };
  }

  // play goes on (each card: Continue) to the first ball of the next over: the over's end shows its card and the
  // next over's intro, the new over has 6 balls and the fielders stand on the ring the bowling side chose
  static void nextOver() throws InterruptedException
  {
    int over = PackedText.currentOver;
    boolean card = false, intro = false;
    // Capped at 150 s, so a stall fails the asserts below instead of hanging.
    long end = System.currentTimeMillis() + 150000;
    // Needs both a later over and the batsman waiting (state 8).
    while((PackedText.currentOver == over || PackedText.state != 8) && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      if(state == 4)
      {
        assertEquals("a card, not the pause menu", 4, PackedText.menuId);
        // Only a card seen after the over count has moved is the end-of-over card.
        card |= PackedText.currentOver > over;
        if(PackedText.currentOver > over)
          assertEquals("the end-of-over card's left label is OK", 6, PackedText.softKeyLabels[0]);
      }
      if(state == 4 || state == 32 || state == 33)
      {
        press(FIRE);                        // a card: Continue; the over's replay: skip
        // Waits up to 2 s for the card to go, so one card is not pressed twice.
        for(int i = 0; i < 20 && PackedText.state == state; i++)
          Thread.sleep(100);
      }
      intro |= PackedText.state == 35;
      Thread.sleep(10);
    }
    assertEquals("next over", over + 1, PackedText.currentOver);
    assertEquals("6 balls in the next over", 6, PackedText.ballsLeft);
    assertTrue("end-of-over card", card);
    assertTrue("new over's intro", intro);
    for(int i = 2; i < 11; i++)
      for(int axis = 0; axis < 2; axis++)
        assertEquals("fielder " + i + " on ring " + PackedText.ringIndex, PackedText.ringData[PackedText.ringIndex * 18 + (i - 2) * 2 + axis] << 6, PackedText.formation[i][axis]);
  }

  @Test
  public void hitRunAndNextBall() throws Exception
  {
    boot();
    Thread.sleep(1500);                     // the first key right after boot is lost
    startCupMatchBatting();
    press(DOWN);
    press(FIRE);                            // Pause > Scorecard, then back: a later card goes on with the play
    press(RIGHT_SOFT);
    press(FIRE);                            // Resume: the AI bowls
    for(int ball = 0; ball < 8; ball++)
    {
      // Up to 20 s; cards met on the way are continued.
      for(int i = 0; i < 200 && PackedText.state != 8; i++)
        if(PackedText.state == 4) press(FIRE); else Thread.sleep(100);   // a card: Continue
      waitUntil("batsman waits", new Condition() { public boolean holds() { return PackedText.state == 8; } }, 20000);
      if(ball == 0)
      {
        // Checked on the first ball only; Down puts the meter back.
        assertEquals("the loft meter starts in the middle", 128, PackedText.loft[PackedText.striker]);
        press(UP);
        assertTrue("Up raises the loft meter", PackedText.loft[PackedText.striker] > 128);
        press(DOWN);
      }
      int ballsLeft = PackedText.ballsLeft;
      int wickets = PackedText.teamWickets[0];
      int batsman = PackedText.activePlayers[PackedText.striker];
      playShot();                           // stop the meter: the timing of the shot
      assertEquals(9, PackedText.state);
      waitUntil("ball played", played(ballsLeft), 20000);
      if(PackedText.state == 1)
      {
        assertTrue("hit", PackedText.ballHit);
        int runs = PackedText.teamRuns[0];
        int striker = PackedText.striker;
        press(FIRE);                        // run
        // A run is done when batsman[18] is 0 outside state 2, or play moved to state 21 or 37.
        waitUntil("run made", new Condition() { public boolean holds() { return PackedText.batsman[18] == 0 && PackedText.state != 2 || PackedText.state == 21 || PackedText.state == 37; } }, 10000);
        if(PackedText.state == 21 || PackedText.state == 37 || PackedText.teamWickets[0] != wickets)
          continue;                         // caught or run out, or over the rope: the next ball
        assertEquals("one run", runs + 1, PackedText.teamRuns[0]);
        assertEquals("ends changed", 1 - striker, PackedText.striker);
        waitUntil("ball thrown in, next ball", new Condition() { public boolean holds() { return PackedText.state == 8; } }, 30000);
        // An extra delivery does not use up a ball.
        assertEquals(ballsLeft - (PackedText.extraDelivery ? 0 : 1), PackedText.ballsLeft);
        nextOver();
        return;
      }
      if(PackedText.state == 4)
      {
        assertEquals("wicket counted", wickets + 1, PackedText.teamWickets[0]);
        press(FIRE);                        // the batting card: the next batsman comes in
        waitUntil("new batsman", new Condition() { public boolean holds() { return PackedText.state == 22 || PackedText.state == 7 || PackedText.state == 8 || PackedText.state == 35; } }, 10000);
        // Both ends are checked, so the dismissed batsman is at neither.
        assertTrue("new batsman", batsman != PackedText.activePlayers[0] && batsman != PackedText.activePlayers[1]);
      }
    }
    // Reached only when none of 8 balls was hit.
    fail("no ball hit in 8");
  }
}
