package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Job 5: the user bowls. Choose the bowler, the side, aim and stop the power
// meter with fire; the computer bats, the fielders chase and return the ball,
// and the ball ends (state 11) with one ball fewer left in the over.
// The first bowler list is this match's; a run-up that is not stopped before
// the crease mark oversteps: a no-ball, an extra, and the ball is bowled again.
public class BowlingTest
{
  @Test
  public void bowlsABall() throws Exception
  {
    boot();
    Thread.sleep(1500);
    PackedText.settings[4] = 1;             // replays off
    for(int key : new int[] {FIRE, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE, FIRE, DOWN, FIRE, FIRE})
    {
      press(key);
      Thread.sleep(300);
    }
    waitForScreen(6, 30000);
    waitUntil("bowler choice", new Condition() { public boolean holds() { return PackedText.state == 4 && PackedText.menuId == 3; } }, 10000);
    int listed = 0, bowlers = 0, best = 999;
    for(int i = 0; i < 11; i++)
      bowlers += PackedText.keeperStats[PackedText.homeOrder[i]][4] >> 3 & 1;
    for(; listed < 8 && PackedText.bowlerOrder[listed] >= 0; listed++)
    {
      int[] s = PackedText.keeperStats[PackedText.bowlerOrder[listed]];
      assertTrue("this match's bowlers, best first", (s[4] & 8) != 0 && s[0] + s[1] + s[2] <= best);
      best = s[0] + s[1] + s[2];
    }
    assertEquals("every bowler of the side", bowlers, listed);
    int balls = -1;                         // balls left in the over when the first run-up starts
    int extras = PackedText.playerScores[PackedText.playerTeam][11];
    boolean noBall = false, legal = false, ended = false;
    long end = System.currentTimeMillis() + 120000;
    while(!ended && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      if(state == 5 && balls < 0)
      {
        balls = PackedText.roundsLeft;
        assertTrue("the side prompt names the side the ball is bowled from", PackedText.opponentKeeper == -1 || PackedText.opponentKeeper == 1);
      }
      noBall |= state == 12 && PackedText.messageId == 5;   // "No ball"
      if(state == 5 || state == 26 || state == 4 || state == 29 && noBall && !legal)
      {
        legal |= state == 29;               // the second run-up is stopped at its start, well before the mark
        Thread.sleep(300);
        press(FIRE);
      }
      ended = legal && state == 11;
      Thread.sleep(10);
    }
    assertTrue("a no-ball, then a ball bowled again that ended", ended);
    assertEquals("the user bowls", 0, PackedText.gameMode);
    assertEquals("the no-ball's extra", extras + 1, PackedText.playerScores[PackedText.playerTeam][11]);
    final int before = balls;
    waitUntil("one ball fewer left in the over", new Condition() { public boolean holds() { return PackedText.roundsLeft == before - 1; } }, 10000);
  }
}
