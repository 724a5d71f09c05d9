package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// More Games from the main menu. Game 1 of /moregames is a list of
// downloads, game 2 a carousel page; its "Info" button has no URL ("not
// available"), its "Buy" button asks to leave for the browser, and "Yes" makes
// the MIDlet open MG_BUYURI_1 of the JAD (localhost) and exit.
public class MoreGamesTest
{
  @Test
  public void confirmOpensTheUrlAndExits() throws Exception
  {
    Driver.boot();
    // Five DOWNs from the first item reach More Games in the main menu.
    for(int i = 0; i < 5; i++)
      Driver.press(Driver.DOWN);
    Driver.press(Driver.FIRE);
    Driver.waitForScreen(8, 10000);
    final Component menu = PackedText.moreGamesMenu;
    assertTrue(menu.active);
    assertEquals("game 1 is a list", 3, menu.subScreen);

    // Moving to game 2 sets cursor to 1, counted from 0, and resets subScreen to 0, the carousel
    // page.
    Driver.tap(232, 200);  // the list's right arrow
    assertEquals(1, menu.cursor);
    assertEquals("game 2 is a carousel page", 0, menu.subScreen);

    Driver.press(Driver.DOWN);  // "Info": no URL
    Driver.press(Driver.FIRE);
    assertEquals("not available", 2, menu.subScreen);
    Driver.press(Driver.RIGHT_SOFT);
    assertEquals(0, menu.subScreen);

    Driver.press(Driver.UP);  // "Buy"
    Driver.press(Driver.FIRE);
    assertEquals("confirm page", 1, menu.subScreen);
    Driver.press(Driver.LEFT_SOFT);
    // The exit comes later than the key, so openUrl and url are read only once destroyed is set.
    Driver.waitUntil("MIDlet exits", new Driver.Condition() { public boolean holds() { return Platform.midlet.destroyed; } }, 5000);
    assertTrue(Platform.midlet.openUrl);
    assertEquals("http://localhost/moregames/1", Platform.midlet.url);
  }
}
