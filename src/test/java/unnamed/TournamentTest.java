package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Job 9: tournament. Team pick and the random draw of 12 of the 15 teams into 4 groups
// of 3 with their fixtures, the fixtures viewer tabs, the next opponent from the group.
public class TournamentTest
{
  @Test
  public void pickDrawFixturesAndNextOpponent() throws Exception
  {
    boot();
    Thread.sleep(1500);               // the first key right after boot is lost
    press(FIRE);                      // Play
    press(DOWN);
    press(DOWN);
    press(FIRE);                      // Tournament: settings (20)
    assertEquals(20, PackedText.menuId);
    press(DOWN);
    press(RIGHT);                     // 10 overs
    press(DOWN);
    press(DOWN);
    press(FIRE);                      // team pick (21)
    assertEquals(10, PackedText.tournamentLosses);
    for(int i = 0; i < 5; i++)
      press(RIGHT);                   // India
    press(DOWN);
    press(FIRE);                      // draw, hub (23)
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
    assertTrue("the user's team is drawn", (seen & 1 << 5) != 0);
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
    press(FIRE);                      // next match (24)
    assertEquals(24, PackedText.menuId);
    int group = PackedText.slotOf[5] / 3;
    assertNotEquals(5, PackedText.teams[1]);
    assertEquals("opponent from the user's group", group, PackedText.slotOf[PackedText.teams[1]] / 3);
  }
}
