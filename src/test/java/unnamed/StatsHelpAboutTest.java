/*
 * Drives the booted game by key presses to the Stats, Help and About screens, checking menu ids
 * and widget values after each step. The helper down moves focus from the top row to row n and
 * opens it. Each screen is left with the right soft key, which returns to menu 0 so the next down
 * starts from the top again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The stats tabs (pages by left/right, across tabs), a help page and the about page
// with the MIDlet-Version property.
public class StatsHelpAboutTest
{
  /**
   * Assumes focus is on row 0 of the main menu; n presses of DOWN then reach row n.
   */
  static void down(int n) throws InterruptedException
  {
    for(int i = 0; i < n; i++)
      Driver.press(Driver.DOWN);
    MenuTest.focus(n);
    Driver.press(Driver.FIRE);
  }

  @Test
  public void statsHelpAndAbout() throws Exception
  {
    Driver.boot();
    Driver.press(Driver.DOWN);                 // wait for the menu to answer
    MenuTest.focus(1);
    // Puts focus back on row 0, which down relies on.
    Driver.press(Driver.UP);
    down(4);                                   // Stats
    MenuTest.menu(25);
    assertEquals("page", 1, PackedText.widgetValues[2]);
    assertEquals("pages", 3, PackedText.widgetValues[3]);
    assertEquals("group D", 3, PackedText.widgetValues[20]);
    Driver.press(Driver.RIGHT);
    Driver.waitUntil("page 2", new Driver.Condition() { public boolean holds() { return PackedText.widgetValues[2] == 2; } }, 3000);
    Driver.press(Driver.LEFT);
    Driver.press(Driver.LEFT);                 // before page 1: the last tab (final)
    MenuTest.menu(28);
    Driver.press(Driver.RIGHT_SOFT);
    MenuTest.menu(0);

    down(2);                                   // Help
    MenuTest.menu(6);
    Driver.press(Driver.DOWN);
    MenuTest.focus(1);
    Driver.press(Driver.FIRE);                 // Batting
    MenuTest.menu(31);
    assertEquals(13, PackedText.widgetValues[0]);
    assertEquals(460, PackedText.widgetValues[1]);
    Driver.press(Driver.RIGHT_SOFT);
    MenuTest.menu(6);
    Driver.press(Driver.RIGHT_SOFT);
    MenuTest.menu(0);

    down(3);                                   // About
    MenuTest.menu(31);
    assertEquals(463, PackedText.widgetValues[1]);
    // 463 is the message id the About page shows in widgetValues[1], so this rebuilds its text.
    PackedText about = GameEngine.buildMessage(null, 463, 0);
    // Decodes only the message's own slice of data, one byte per character.
    String text = new String(about.data, about.offset, about.length, "ISO-8859-1");
    assertTrue(text, text.indexOf(Platform.midlet.getAppProperty("MIDlet-Version")) >= 0);
  }
}
