package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// The user bowls. Choose the bowler, the side, aim and stop the power
// meter with fire; the computer bats, the fielders chase and return the ball,
// and the ball ends (state 11) with one ball fewer left in the over.
// The first bowler list is this match's; a run-up that is not stopped before
// the crease mark oversteps: a no-ball, an extra, and the ball is bowled again
// as a free hit (FREE HIT shown, not counted, no bowled or caught); then balls count again.
// The no-ball itself bowls no one.
// In the field a throw at the stumps bowls no one, and a throw from the deep comes back.
// Quit on a free hit, a new match where the user bowls first opens with the bowler choice.
public class BowlingTest
{
  @Test
  public void bowlsABall() throws Exception
  {
    boot();
    Thread.sleep(1500);
    // Replays off, so no replay states come between the steps below.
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
      bowlers += PackedText.bowlerStats[PackedText.homeOrder[i]][4] >> 3 & 1;
    // The list ends after 8 entries or at its first negative one.
    for(; listed < 8 && PackedText.bowlerOrder[listed] >= 0; listed++)
    {
      int[] s = PackedText.bowlerStats[PackedText.bowlerOrder[listed]];
      // The sum of stats 0 to 2 must never rise down the list.
      assertTrue("this match's bowlers, best first", (s[4] & 8) != 0 && s[0] + s[1] + s[2] <= best);
      best = s[0] + s[1] + s[2];
    }
    assertEquals("every bowler of the side", bowlers, listed);
    int balls = -1;                         // balls left in the over when the first run-up starts
    int extras = PackedText.playerScores[PackedText.battingSide][11];
    boolean noBall = false;
    int stopped = 0;                        // run-ups stopped at their start: the free hit, then a ball
    int[] results = new int[11];            // how each batsman is out before the free hit
    byte[] status = null;                   // who is in as the no-ball is put on the stumps
    long end = System.currentTimeMillis() + 180000;
    while(!(stopped == 2 && PackedText.state == 11) && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      // Taken once, at the first side prompt, as the over's starting count.
      if(state == 5 && balls < 0)
      {
        balls = PackedText.ballsLeft;
        assertTrue("the side prompt names the side the ball is bowled from", PackedText.deliverySide == -1 || PackedText.deliverySide == 1);
      }
      noBall |= state == 12 && PackedText.messageId == 5;   // "No ball"
      if(state == 9 && status == null)
        synchronized(Platform.monitor)
        {
          // Checked again under the lock, because the state may have changed since the unlocked
          // read.
          if(PackedText.state == 9 && PackedText.noBall && !PackedText.ballHit)
          {
            status = (byte[])PackedText.playerStatus[PackedText.battingSide].clone();
            int[] b = PackedText.ball;
            // Moves the no-ball onto the stumps. Values are in the ball's << 16 scale; b[5] starts
            // downward here.
            b[0] = 0; b[1] = 1000 << 16; b[2] = 30 << 16; b[3] = 0; b[4] = 12 << 16; b[5] = -1 << 16; b[10] = 0; b[11] = 0; b[12] = 0;
          }
        }
      if(state == 29 && noBall && stopped < 2)
      {
        // The first stop is the free hit and the second is the ball after it, so freeHit must show
        // only on the first.
        assertEquals("FREE HIT on the scoreboard while the ball after the no-ball is aimed, and only then", stopped == 0, PackedText.freeHit);
        assertEquals("neither the no-ball nor the free hit counts", balls, PackedText.ballsLeft);
        for(int i = 0; i < 11; i++)
          if(stopped == 0)
          {
            // Bowled would show as a batsman in before (status nonzero) and out after (status 0).
            assertFalse("the no-ball on the stumps bowls no one", status[i] != 0 && PackedText.playerStatus[PackedText.battingSide][i] == 0);
            results[i] = PackedText.playerResult[PackedText.battingSide][i];
          } else if(results[i] != PackedText.playerResult[PackedText.battingSide][i])
            assertTrue("not out bowled or caught on the free hit", PackedText.playerResult[PackedText.battingSide][i] > 1);
        stopped++;
        Thread.sleep(300);
        press(FIRE);
        waitUntil("the ball released", new Condition() { public boolean holds() { return PackedText.state != 29; } }, 10000);
      } else if(state == 5 || state == 26 || state == 4)
      {
        Thread.sleep(300);
        press(FIRE);
      }
      Thread.sleep(10);
    }
    assertEquals("a no-ball, a free hit, then a ball that ended", 2, stopped);
    assertEquals("the user bowls", 0, PackedText.playerRole);
    assertEquals("the no-ball's extra", extras + 1, PackedText.playerScores[PackedText.battingSide][11]);
    final int before = balls;
    waitUntil("balls count again: one fewer left in the over", new Condition() { public boolean holds() { return PackedText.ballsLeft == before - 1; } }, 10000);
    // the fielding states (1, 2) as a hit ball reaches them: with both batsmen home (no run on), the ball is
    // put on a throw that crosses the striker's stumps; it bowls no one (a throw that breaks the wicket is a run out)
    status = null;
    end = System.currentTimeMillis() + 240000;
    while(status == null && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      if(state == 1 || state == 2)
        synchronized(Platform.monitor)
        {
          // Both batsmen at 834 from the middle means they are home, with no run on.
          if((PackedText.state == 1 || PackedText.state == 2) && !PackedText.ballHeld
              && Math.abs(PackedText.actors[11][1]) == 834 && Math.abs(PackedText.actors[12][1]) == 834)
          {
            status = (byte[])PackedText.playerStatus[PackedText.battingSide].clone();
            int[] b = PackedText.ball;
            // Like the no-ball above, but b[5] is 0.
            b[0] = 0; b[1] = 1000 << 16; b[2] = 30 << 16; b[3] = 0; b[4] = 12 << 16; b[5] = 0; b[10] = 0; b[11] = 0; b[12] = 0;
          }
        }
      else if(state == 5 || state == 26 || state == 4)
      {
        Thread.sleep(300);
        press(FIRE);
      }
      Thread.sleep(10);
    }
    assertNotNull("a hit ball in the field with no run on", status);
    // Gives the throw half a second to reach the stumps.
    Thread.sleep(500);
    for(int i = 0; i < 11; i++)
      assertFalse("a throw at the stumps bowls no one", status[i] != 0 && PackedText.playerStatus[PackedText.battingSide][i] == 0 && PackedText.playerResult[PackedText.battingSide][i] == 0);
    // a fielder winding up to throw is moved, with the ball, out near the boundary: the throw comes back to the stumps
    int[] thrower = null;
    end = System.currentTimeMillis() + 240000;
    while(thrower == null && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      synchronized(Platform.monitor)
      {
        for(int i = 0; i < 11 && thrower == null; i++)
          if(PackedText.actors[i][9] == 4 && PackedText.actors[i][7] + 2 < (PackedText.actors[i][14] + 1) / 2)
          {
            thrower = PackedText.actors[i];
            thrower[0] = -4150;
            // The y sign depends on throwEnd; the ball is moved with the fielder.
            thrower[1] = PackedText.throwEnd == 1 ? -4200 : 4200;
            PackedText.ball[0] = thrower[0] << 16;
            PackedText.ball[1] = thrower[1] << 16;
          }
      }
      if(thrower == null && (state == 5 || state == 26 || state == 4))
      {
        Thread.sleep(300);
        press(FIRE);
      }
      Thread.sleep(10);
    }
    assertNotNull("a fielder's throw", thrower);
    // Back means within 1400 of the middle along y and 300 across.
    waitUntil("the throw from the deep comes back to the stumps", new Condition() { public boolean holds() { return Math.abs(PackedText.ball[1] >> 16) < 1400 && Math.abs(PackedText.ball[0] >> 16) < 300; } }, 20000);
    // the next run-up not stopped is a no-ball again; quit on the free hit that follows, and a new match where the user
    // bowls first starts with the bowler choice
    end = System.currentTimeMillis() + 240000;
    while(!(PackedText.state == 29 && PackedText.freeHit) && System.currentTimeMillis() < end)
    {
      int state = PackedText.state;
      if(state == 5 || state == 26 || state == 4)
      {
        Thread.sleep(300);
        press(FIRE);
      }
      Thread.sleep(10);
    }
    assertTrue("a free hit", PackedText.freeHit);
    for(int key : new int[] {RIGHT_SOFT, UP, FIRE, UP, FIRE})
      press(key);                           // Pause, Quit, Yes
    waitForScreen(4, 30000);
    for(int key : new int[] {FIRE, FIRE, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE, FIRE, DOWN, FIRE, FIRE})
    {
      press(key);                           // Play, Cup, saved game: new, and a new bowl-first match as above
      Thread.sleep(300);
    }
    waitForScreen(6, 30000);
    waitUntil("bowler choice after quitting on a free hit", new Condition() { public boolean holds() { return PackedText.state == 4 && PackedText.menuId == 3; } }, 10000);
    // FIRE is pressed until the first ball is aimed, for at most 20 s.
    for(end = System.currentTimeMillis() + 20000; PackedText.state != 29 && System.currentTimeMillis() < end; )
      press(FIRE);                          // a bowler, his card, the side: the match plays on
    assertEquals("the first ball is aimed", 29, PackedText.state);
  }
}
