package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Save and continue. A ball of a tournament match autosaves the tournament record
// (slot 0) and the match (slot 2); after a restart (memory cleared, slot 0 read back as the
// boot does) the main menu offers Continue, which leads to the tournament hub and the match.
public class SaveContinueTest
{
  @Test
  public void autosaveRestartContinue() throws Exception
  {
    boot();
    Thread.sleep(1500);               // the first key right after boot is lost
    assertEquals("nothing to continue", 0, PackedText.menuId);
    for(int key : new int[] {FIRE, DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE, RIGHT, RIGHT, DOWN, FIRE})
      press(key);                     // Play, Tournament, Continue, Bermuda, Continue: hub
    assertEquals(23, PackedText.menuId);
    // The draw is copied, so later changes to groups cannot alter the expected values.
    int[] group = (int[])PackedText.groups[PackedText.slotOf[2] / 3].clone();
    for(int i = 0; i < 5; i++)
      press(FIRE);                    // next match, squad, toss, ready, play
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    int opponent = PackedText.teams[1];
    // With playerRole 0 the user bowls and must pick a bowler before the ball.
    boolean bowling = PackedText.playerRole == 0;
    if(bowling)
    {
      press(FIRE);
      press(FIRE);                    // the toss was lost and the user bowls: a bowler, then his card
    }
    // Six runs and state 11 end a ball without playing one, and that ball's end makes the
    // autosave.
    PackedText.teamRuns[PackedText.battingSide] = 6;
    PackedText.state = 11;            // end of a ball: a six
    Thread.sleep(500);
    for(int key : new int[] {RIGHT_SOFT, UP, FIRE, UP, FIRE})
      press(key);                     // Pause, Quit, Yes (from No): the main menu
    waitForScreen(4, 30000);
    // a restart: the memory is gone, the boot reads slot 0 back
    PackedText.tournamentInProgress = false;
    PackedText.tournamentTeam = PackedText.tournamentStage = PackedText.stageProgress = PackedText.matchType = 0;
    PackedText.groups = new int[4][3];
    PackedText.teams[0] = PackedText.teams[1] = PackedText.teamRuns[0] = PackedText.teamRuns[1] = 0;
    GameCanvas.loadData(0);
    // The exit question answered No reopens the main menu, which must now be menu 1, the one with
    // Continue.
    press(RIGHT_SOFT);
    press(FIRE);                      // exit? No: the main menu again
    assertEquals("Continue offered", 1, PackedText.menuId);
    assertArrayEquals("the draw is back", group, PackedText.groups[PackedText.slotOf[2] / 3]);
    press(UP);
    press(FIRE);                      // Continue: the tournament hub
    assertEquals(23, PackedText.menuId);
    // Team 2 was picked by the two RIGHTs above and is read back from slot 0.
    assertEquals(2, PackedText.teams[0]);
    press(FIRE);                      // next match: the same opponent
    assertEquals(opponent, PackedText.teams[1]);
    press(FIRE);                      // play: the match in progress, straight in
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    assertEquals("score back", 6, PackedText.teamRuns[PackedText.battingSide]);
    // One of the six balls was played before the save.
    assertEquals(5, PackedText.ballsLeft);
    press(FIRE);                      // Resume: the match plays on
    // bowling is never reassigned, so the anonymous class may read it.
    waitUntil("the next ball", new Condition() { public boolean holds() { return bowling ? PackedText.state == 29 || PackedText.state == 26 : PackedText.state == 8; } }, 20000);
  }

  // A fresh start: a JVM plays a tournament match, bowling, into over 2 and is killed; a new JVM
  // reads the same file record store, continues, and over 3 offers every bowler not at his quota.
  @Test
  public void continueAfterAFreshStart() throws Exception
  {
    // Each part runs in its own JVM with -Drms=file and a fresh user.home, so "continue" sees only
    // what "play" left on disk.
    String home = java.nio.file.Files.createTempDirectory("rms").toString();
    for(String part : new String[] {"play", "continue"})
      assertEquals("see " + home + "/" + part, 0, new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Drms=file",
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), SaveContinueTest.class.getName(), part)
        .redirectErrorStream(true).redirectOutput(new java.io.File(home, part)).start().waitFor());
  }

  public static void main(String[] args)
  {
    try
    {
      boot();
      Thread.sleep(1500);
      if(args[0].equals("play"))
      {
        for(int key : new int[] {FIRE, DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE, FIRE})
          press(key);                 // Play, Tournament, Continue, Australia, Continue: hub, next match, play: squad
        // Tosses until the user bowls. On menu 12 the toss was won, so DOWN picks bowl. Batting
        // first (role 1) goes back and tosses again. Menu 14 ends the loop.
        for(press(FIRE); PackedText.menuId != 14; press(FIRE))
          if(PackedText.menuId == 12)
            press(DOWN);              // the toss won: bowl
          else if(PackedText.playerRole == 1)
            press(RIGHT_SOFT);        // lost, to bat first: back to the squad, toss again
        press(FIRE);                  // ready: play
        waitForScreen(6, 30000);
        fireUntil("a ball of over 2", new Condition() { public boolean holds() { return PackedText.currentOver == 2 && PackedText.ballsLeft < 6 && PackedText.state != 11; } });
        Thread.sleep(500);
        // halt skips shutdown hooks, so only what the game has already saved survives.
        Runtime.getRuntime().halt(0); // kill -9
      }
      press(UP);
      press(FIRE);                    // Continue: the tournament hub
      press(FIRE);
      press(FIRE);                    // next match, play: the match in progress
      waitForScreen(6, 30000);
      Thread.sleep(1000);
      assertEquals("in over 2", 2, PackedText.currentOver);
      fireUntil("over 3", new Condition() { public boolean holds() { return PackedText.currentOver == 3; } });
      waitUntil("bowler choice", new Condition() { public boolean holds() { return PackedText.state == 4 && PackedText.menuId == 3; } }, 10000);
      int bowlers = 0, listed = 0;
      // Bit 3 of bowlerStats[..][4] marks a bowler, counted over the 11 players in homeOrder.
      for(int i = 0; i < 11; i++)
        bowlers += PackedText.bowlerStats[PackedText.homeOrder[i]][4] >> 3 & 1;
      // bowlerOrder lists at most 8 entries and ends early at a negative one.
      while(listed < 8 && PackedText.bowlerOrder[listed] >= 0)
        listed++;
      assertEquals("every bowler but the two who bowled their over", bowlers - 2, listed);
      fireUntil("over 3 plays", new Condition() { public boolean holds() { return PackedText.state == 29 || PackedText.state == 26; } });
      Runtime.getRuntime().halt(0);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      Runtime.getRuntime().halt(1);
    }
  }

  /**
   * Presses FIRE until the condition holds or four minutes pass, then asserts it, so a timeout
   * fails with the given text.
   */
  static void fireUntil(String what, Condition c) throws InterruptedException
  {
    for(long end = System.currentTimeMillis() + 240000; !c.holds() && System.currentTimeMillis() < end; )
      press(FIRE);
    assertTrue(what, c.holds());
  }
}
