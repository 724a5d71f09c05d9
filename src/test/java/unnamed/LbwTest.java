package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// LBW. The user bats, in line with the ball, and stops the timing meter outside its zone:
// the shot misses, the ball hits the pad in front of the stumps, the fielders appeal (state 19)
// and the umpire decides (20 -> 21): out lbw (a wicket, dismissal 2) or not out (no wicket).
// The next ball can be appealed again (the pad flag is cleared for each ball).
public class LbwTest
{
  @Test
  public void appealAndDecision() throws Exception
  {
    boot();
    Thread.sleep(1500);
    // With replays off, no replay runs between balls, so the waits below are enough.
    PackedText.settings[4] = 1;             // replays off
    startCupMatchBatting();
    press(FIRE);
    // A miss does not always bring an appeal, so up to 30 balls are tried.
    for(int ball = 0; ball < 30; ball++)
    {
      // At most 200 rounds of 100 ms, about 20 seconds, before the next assertion fails.
      for(int i = 0; i < 200 && PackedText.state != 8; i++)
        if(PackedText.state == 4) press(FIRE); else Thread.sleep(100);   // a card at the over's end: Continue
      waitUntil("batsman waits", new Condition() { public boolean holds() { return PackedText.state == 8; } }, 20000);
      int wickets = PackedText.teamWickets[PackedText.battingSide];
      stepInLine(10);
      waitUntil("timing meter", new Condition() { public boolean holds() { return PackedText.state == 25; } }, 10000);
      press(FIRE);                          // the needle is still at the start, outside the zone: a miss
      // State 8 is the next ball, 19 the appeal, 4 a menu; only 19 goes on to the decision.
      while(PackedText.state != 8 && PackedText.state != 19 && PackedText.state != 4)
        Thread.sleep(10);
      if(PackedText.state != 19)
        continue;
      waitUntil("umpire decides", new Condition() { public boolean holds() { return PackedText.state == 21; } }, 10000);
      Thread.sleep(500);
      // The dismissal is looked up in the lineup slot of the last shooter, who faced the appealed
      // ball.
      int slot = GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.lastShooter]);
      if(PackedText.decisionOut)
        assertEquals("lbw", 2, PackedText.playerResult[PackedText.battingSide][slot]);
      assertEquals("wicket only if given out", wickets + (PackedText.decisionOut ? 1 : 0), PackedText.teamWickets[PackedText.battingSide]);
      for(int i = 0; i < 150 && PackedText.state != 8; i++)
        if(PackedText.state == 4 || PackedText.state == 21) press(FIRE); else Thread.sleep(100);
      assertEquals(8, PackedText.state);
      assertFalse("the next ball can be appealed", PackedText.replaying);
      return;
    }
    fail("no appeal in 30 balls");
  }
}
