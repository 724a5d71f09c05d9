package unnamed;

import static org.junit.Assert.*;
import static unnamed.Driver.*;

import org.junit.Test;

// Match setup. Both teams are picked (the two lists skip each other) with their kit
// colours shown, the squad editor swaps two players (left marks, left again swaps) but keeps
// the wicket-keeper in the eleven, the toss is won and the user bats: the edited batting order
// opens the innings of the match that starts.
public class MatchSetupTest
{
  static void keys(int... k) throws InterruptedException
  {
    for(int key : k)
      press(key);
  }

  @Test
  public void teamsSquadAndToss() throws Exception
  {
    boot();
    Thread.sleep(1500);                     // the first key right after boot is lost
    keys(FIRE, FIRE, DOWN, DOWN, DOWN, FIRE); // Play, Cup, Continue -> teams
    assertEquals(10, PackedText.menuId);
    // The two team lists skip each other's choice: with position 1 the opponent's, RIGHT from 0
    // gives team 2.
    keys(RIGHT);                            // your team: list position 1 is the opponent's, so 2
    assertEquals(2, PackedText.teams[0]);
    // Three kit colours are kept per team, so team 2's first one is at index 6.
    assertEquals("kit colour", PackedText.kitColors[2 * 3], PackedText.widgetValues[2]);
    keys(DOWN, LEFT);                       // opponent: position 0
    assertEquals(0, PackedText.teams[1]);
    assertEquals("kit colour", PackedText.kitColors[0], PackedText.widgetValues[5]);
    keys(DOWN, FIRE);                       // Continue -> squad
    assertEquals(11, PackedText.menuId);
    // The wicket-keeper's roster row in team 2, read before the edits.
    int keeper = PackedText.wicketKeepers[2];
    keys(LEFT, DOWN, LEFT);                 // swap the two openers
    assertEquals(1, PackedText.rosters[0][0]);
    assertEquals(0, PackedText.rosters[0][1]);
    // The cursor is on row 1 after the swap; keeper - 1 DOWNs reach the keeper's row, and 11 -
    // keeper more reach row 11, the first reserve.
    for(int i = 1; i < keeper; i++)
      press(DOWN);
    keys(LEFT);                             // mark the keeper ...
    for(int i = keeper; i < 11; i++)
      press(DOWN);
    keys(LEFT);                             // ... and try to drop him for a reserve
    assertEquals("keeper stays", keeper, PackedText.rosters[0][keeper]);
    // Row 11 still holds player 11: the swap was refused in both directions.
    assertEquals(11, PackedText.rosters[0][11]);
    keys(FIRE, FIRE);                       // done -> toss won -> Bat
    assertEquals(14, PackedText.menuId);
    assertEquals(1, PackedText.playerRole);
    keys(FIRE);                             // Play
    waitForScreen(6, 30000);
    Thread.sleep(1000);
    assertEquals("user bats", 0, PackedText.battingSide);
    // The edited order opens the innings: player 1, swapped to the top, comes in first.
    assertEquals("edited opener", 1, PackedText.activePlayers[0]);
    assertEquals(2, PackedText.teams[0]);
    assertEquals(0, PackedText.teams[1]);
  }
}
