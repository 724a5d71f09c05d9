package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The main menus by keys (move, select, back) and by touch (tap to focus, tap again to
// select, soft-key corner), the sliding focused item, the marquee tip, the language picker's
// arrows, the exit confirm, and Back out of the match setup.
public class MenuTest
{
  static void focus(final int item) throws InterruptedException
  {
    Driver.waitUntil("focus " + item, new Driver.Condition() { public boolean holds() { return PackedText.focusWidget == item; } }, 3000);
  }

  static void menu(final int screen) throws InterruptedException
  {
    Driver.waitUntil("menu screen " + screen, new Driver.Condition() { public boolean holds() { return PackedText.menuId == screen; } }, 3000);
  }

  @Test
  public void keysAndTouchDriveTheMenus() throws Exception
  {
    Driver.boot();
    // Sampled before any key, so a change afterwards shows the tip scrolling.
    int marquee = PackedText.scrollOffset;
    Driver.press(Driver.DOWN);
    focus(1);
    assertTrue("the marquee tip scrolls", PackedText.scrollOffset != marquee);
    // The focused item has finished its slide when the offset reaches 15.
    Driver.waitUntil("the focused item slides", new Driver.Condition() { public boolean holds() { return PackedText.slideOffset == 15; } }, 3000);
    Driver.press(Driver.FIRE);
    menu(3);                                   // Options
    Driver.press(Driver.RIGHT_SOFT);
    menu(0);
    // y 150 is the Help row; the first tap only focuses it.
    Driver.tap(120, 150);                      // first tap focuses Help ...
    focus(2);
    Driver.tap(120, 150);                      // ... the second selects it
    menu(6);
    // The lower right corner of the 240x400 screen is the right soft key.
    Driver.tap(220, 390);                      // right soft-key corner = back
    menu(0);

    Driver.press(Driver.DOWN);
    Driver.press(Driver.FIRE);
    menu(3);
    Driver.press(Driver.UP);                   // Language, the last row (rows with value arrows come first)
    focus(3);
    Driver.press(Driver.FIRE);
    menu(30);
    // Widgets 6 and 7 are the arrows: after the tap the left one shows (1) and the right one hides
    // (0).
    Driver.tap(232, 332);                      // right arrow: the left arrow shows instead
    Driver.waitUntil("left arrow", new Driver.Condition() { public boolean holds() { return PackedText.widgetValues[6] == 1 && PackedText.widgetValues[7] == 0; } }, 3000);
    Driver.press(Driver.DOWN);                 // only English ships: the picker stays on it
    assertEquals(0, PackedText.settings[0]);
    assertEquals(0, PackedText.widgetValues[9]);
    Driver.press(Driver.RIGHT_SOFT);
    menu(3);
    Driver.press(Driver.RIGHT_SOFT);
    menu(0);

    Driver.press(Driver.UP);                   // wraps to Exit
    focus(6);
    Driver.press(Driver.FIRE);
    menu(32);
    assertEquals("the confirm starts on No", 1, PackedText.focusWidget);
    Driver.press(Driver.FIRE);
    menu(0);
    // FIRE on No returns to the main menu and must not start closing the MIDlet.
    assertTrue(!Platform.midlet.closing);

    // Play, Cup, settings, teams, squad, toss; then Back leads out: squad, teams, settings, Play, main menu
    for(int key : new int[] {Driver.FIRE, Driver.FIRE, Driver.DOWN, Driver.DOWN, Driver.DOWN, Driver.FIRE, Driver.DOWN, Driver.DOWN, Driver.FIRE, Driver.FIRE})
      Driver.press(key);
    menu(12);
    // Each Back steps one menu out: squad 11, teams 10, settings 9, Play 2, main menu 0.
    for(int screen : new int[] {11, 10, 9, 2, 0})
    {
      Driver.press(Driver.RIGHT_SOFT);
      menu(screen);
    }
  }
}
