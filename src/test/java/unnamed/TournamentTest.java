package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Tournament. Team pick and the random draw of 12 of the 15 teams into 4 groups
// of 3 with their fixtures, the fixtures viewer tabs, the next opponent from the group,
// two group matches (ended through the game's state 24 with a set score), the AI results
// of the other fixtures, the points table with net run rate, the top two to the Super Eight.
public class TournamentTest
{
  static void keys(int... ks) throws InterruptedException
  {
    for(int key : ks)
      press(key);
  }

  @Test
  public void drawFixturesGroupStageToSuperEight() throws Exception
  {
    boot();
    Thread.sleep(1500);               // the first key right after boot is lost
    keys(FIRE, DOWN, DOWN, FIRE);     // Play, Tournament: settings (20)
    assertEquals(20, PackedText.menuId);
    keys(DOWN, RIGHT, DOWN, DOWN, FIRE);  // 10 overs, team pick (21)
    assertEquals(10, PackedText.tournamentOvers);
    keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, FIRE);  // India, Continue: draw, hub (23)
    assertEquals(23, PackedText.menuId);
    // Team 5 was reached by the five RIGHTs from team 0.
    assertEquals(5, PackedText.teams[0]);
    int seen = 0;
    // There are 12 slots, 3 per group, and slot s is groups[s / 3][s % 3]. seen is a bitmask of
    // team numbers.
    for(int slot = 0; slot < 12; slot++)
    {
      int team = PackedText.groups[slot / 3][slot % 3], games = 0;
      assertEquals("each team once", 0, seen & 1 << team);
      seen |= 1 << team;
      assertEquals("table row of the team", slot, PackedText.slotOf[team]);
      // Each group's 6 groupStandings entries hold its 3 fixtures, two teams each, so each team
      // appears twice.
      for(int f = 0; f < 6; f++)
        games += PackedText.groupStandings[slot / 3][f] == team ? 1 : 0;
      assertEquals("two group fixtures each", 2, games);
    }
    keys(DOWN, FIRE);                 // fixtures, group tab (25)
    assertEquals(PackedText.groupStandings[1][0], PackedText.widgetValues[11]);
    press(LEFT);                      // wraps to the final tab
    assertEquals(28, PackedText.menuId);
    keys(RIGHT, RIGHT, RIGHT, RIGHT); // group tab pages 1, 2, 3, then the super eight tab
    assertEquals(26, PackedText.menuId);
    press(RIGHT_SOFT);                // back to the hub
    for(int match = 0; match < 2; match++)
    {
      press(FIRE);                    // next match (24)
      // slotOf[team] / 3 is the group of a team.
      assertEquals("opponent from the user's group", PackedText.slotOf[5] / 3, PackedText.slotOf[PackedText.teams[1]] / 3);
      keys(FIRE, FIRE, FIRE, FIRE);   // squad, toss, ready, play
      waitForScreen(6, 30000);
      Thread.sleep(1000);
      // Fixed totals and state 24 end the match at once with a known score.
      PackedText.teamRuns[0] = 100;  // the user's team wins, 100 to 60 in 5 overs a side
      PackedText.teamRuns[1] = 60;
      PackedText.teamOvers[0] = PackedText.teamOvers[1] = 5;
      PackedText.state = 24;          // the match ends (endMatch)
      Thread.sleep(500);
      keys(FIRE, FIRE, FIRE);         // result, scorecard, message: main menu with Continue
      waitForScreen(4, 30000);
      Thread.sleep(500);
      keys(UP, FIRE);                 // Continue: the hub
      assertEquals(23, PackedText.menuId);
      if(match == 0)
      {
        keys(DOWN, DOWN, FIRE);       // points table (29): the user's row tops its group
        // Points-table rows start at widgetValues[100] with 30 values per group. The user tops the
        // group, so its team id is at v + 1 and its figures at v + 2 to v + 9.
        int v = 100 + PackedText.slotOf[5] / 3 * 30;
        assertEquals(5, PackedText.widgetValues[v + 1]);
        // After one win: played 1, won 1 and 2 points. The net run rate is 100/5 - 60/5 = 20 - 12
        // = +8.00.
        assertArrayEquals("P W L T Pts, NRR +8.00", new int[] {1, 1, 0, 0, 2, 0, 8, 0},
          java.util.Arrays.copyOfRange(PackedText.widgetValues, v + 2, v + 10));
        press(RIGHT_SOFT);
      }
    }
    // After the second match the group stage is complete and the stage becomes 1.
    assertEquals("Super Eight", 1, PackedText.tournamentStage);
    for(int g = 0; g < 4; g++)
    {
      int[][] first = PackedText.tournamentTable[PackedText.slotOf[PackedText.groups[g][0]]];
      int[][] last = PackedText.tournamentTable[PackedText.slotOf[PackedText.groups[g][2]]];
      // Each of the three teams plays twice, so 4 played between first and last means the AI
      // fixtures were scored too.
      assertEquals("played, AI results too", 4, first[0][0] + last[0][0]);
      // Teams are ranked by points ([4]) and then by net run rate ([5]).
      assertTrue("ranked", first[4][0] > last[4][0] || first[4][0] == last[4][0] && first[5][0] >= last[5][0]);
      // groupTeams holds two qualifiers per group, with the group winner at g * 2.
      assertEquals("top two through", PackedText.groups[g][0], PackedText.groupTeams[g * 2]);
    }
    assertEquals("user tops the group", 5, PackedText.groups[PackedText.slotOf[5] / 3][0]);
    // Net run rate is 16.16 fixed point, so +8 is 8 << 16 = 524288. The tolerance of 1000 is about
    // 0.015.
    assertEquals("net run rate 20 - 12 = +8 (16.16)", 8 << 16, PackedText.tournamentTable[PackedText.slotOf[5]][5][0], 1000);
  }
}
