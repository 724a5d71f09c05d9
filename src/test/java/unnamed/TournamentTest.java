package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Job 9: tournament. Team pick and the random draw of 12 of the 15 teams into 4 groups
// of 3 with their fixtures, the fixtures viewer tabs, the next opponent from the group,
// two group matches (ended through the game's state 24 with a set score), the AI results
// of the other fixtures, points and net run rate, the top two of each group to the Super Eight.
public class TournamentTest
{
  @Test
  public void drawFixturesGroupStageToSuperEight() throws Exception
  {
    boot();
    Thread.sleep(1500);               // the first key right after boot is lost
    for(int key : new int[] {FIRE, DOWN, DOWN, FIRE})
      press(key);                     // Play, Tournament: settings (20)
    assertEquals(20, PackedText.menuId);
    for(int key : new int[] {DOWN, RIGHT, DOWN, DOWN, FIRE})
      press(key);                     // 10 overs, team pick (21)
    assertEquals(10, PackedText.tournamentLosses);
    for(int key : new int[] {RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, FIRE})
      press(key);                     // India, Continue: draw, hub (23)
    assertEquals(23, PackedText.menuId);
    assertEquals(5, PackedText.teams[0]);
    int seen = 0;
    for(int g = 0; g < 4; g++)
      for(int m = 0; m < 3; m++)
      {
        int team = PackedText.groups[g][m];
        assertEquals("each team once", 0, seen & 1 << team);
        seen |= 1 << team;
        assertEquals("table row of the team", g * 3 + m, PackedText.slotOf[team]);
        int games = 0;
        for(int f = 0; f < 6; f++)
          games += PackedText.groupStandings[g][f] == team ? 1 : 0;
        assertEquals("two group fixtures each", 2, games);
      }
    press(DOWN);
    press(FIRE);                      // fixtures, group tab (25)
    assertEquals(25, PackedText.menuId);
    assertEquals(PackedText.groupStandings[1][0], PackedText.widgetValues[11]);
    press(LEFT);                      // wraps to the final tab
    assertEquals(28, PackedText.menuId);
    press(RIGHT);                     // and back to the group tab
    for(int i = 0; i < 3; i++)
      press(RIGHT);                   // group pages 2, 3, then the super eight tab
    assertEquals(26, PackedText.menuId);
    press(RIGHT_SOFT);                // back to the hub
    for(int match = 0; match < 2; match++)
    {
      press(FIRE);                    // next match (24)
      assertEquals(24, PackedText.menuId);
      assertEquals("opponent from the user's group", PackedText.slotOf[5] / 3, PackedText.slotOf[PackedText.teams[1]] / 3);
      for(int i = 0; i < 4; i++)
        press(FIRE);                  // squad, toss, ready, play
      waitForScreen(6, 30000);
      Thread.sleep(1000);
      PackedText.teamGoals[0] = 100;  // the user's team wins by 40 runs in 5 overs a side
      PackedText.teamGoals[1] = 60;
      PackedText.lastScoresHome[0] = PackedText.lastScoresHome[1] = 5;
      PackedText.state = 24;          // the match ends (endMatch2)
      Thread.sleep(500);
      for(int i = 0; i < 3; i++)
        press(FIRE);                  // result, scorecard, message, main menu with Continue
      waitForScreen(4, 30000);
      Thread.sleep(500);
      press(UP);
      press(FIRE);                    // Continue: the hub
      assertEquals(23, PackedText.menuId);
    }
    assertEquals("Super Eight", 1, PackedText.tournamentStage);
    for(int g = 0; g < 4; g++)
    {
      int[][] first = PackedText.tournamentTable[PackedText.slotOf[PackedText.groups[g][0]]];
      int[][] last = PackedText.tournamentTable[PackedText.slotOf[PackedText.groups[g][2]]];
      assertEquals("played, AI results too", 4, first[0][0] + last[0][0]);
      assertTrue("ranked", first[4][0] > last[4][0] || first[4][0] == last[4][0] && first[5][0] >= last[5][0]);
      assertEquals("top two through", PackedText.groups[g][0], PackedText.groupTeams[g * 2]);
    }
    assertEquals("user tops the group", 5, PackedText.groups[PackedText.slotOf[5] / 3][0]);
    assertEquals("net run rate 20 - 12 = +8 (16.16)", 8 << 16, PackedText.tournamentTable[PackedText.slotOf[5]][5][0], 1000);
  }
}
