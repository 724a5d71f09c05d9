package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The hidden codes are read on the More Games screen while its menu is closed, which is
// the frame between Back and the return to the main menu: keys typed ahead of the return
// ("8792" header bar, then "8784" + 2 = menu mode 2) set Component.settings, and More Games is
// rebuilt with them when it opens again.
public class HiddenCodeTest
{
  static void key(int code, boolean down)
  {
    // Unlike Driver.press this does not sleep, so presses and releases can be timed apart; a digit
    // char goes as its code, '8' as 56.
    Platform.queueEvent((short)(down ? 1 : 2), (short)(code >> 16), (short)code, Platform.midlet);
  }

  static void openMoreGames() throws InterruptedException
  {
    Driver.press(Driver.FIRE);
    Driver.waitForScreen(8, 10000);
    Driver.waitUntil("More Games open", new Driver.Condition() { public boolean holds() { return PackedText.moreGamesMenu.active; } }, 3000);
  }

  // Back, then the digits queued for the frame in which the closed menu returns to the main
  // menu (the event queue takes 5 presses a frame), released after the return
  static void leaveTyping(String digits) throws InterruptedException
  {
    openMoreGames();
    key(Driver.RIGHT_SOFT, true);
    long end = System.currentTimeMillis() + 3000;
    // Yielding instead of sleeping: the window is a single frame, and a 50 ms sleep could miss it.
    while(PackedText.moreGamesMenu.active && System.currentTimeMillis() < end)
      Thread.yield();
    for(int i = 0; i < digits.length(); i++)
      key(digits.charAt(i), true);
    Driver.waitForScreen(4, 3000);
    for(int i = 0; i < digits.length(); i++)
      key(digits.charAt(i), false);
    key(Driver.RIGHT_SOFT, false);
    Thread.sleep(200);
  }

  @Test
  public void codesTypedWhileLeavingMoreGamesSetItsSettings() throws Exception
  {
    Driver.boot();
    Driver.press(Driver.DOWN);                 // wait for the menu to answer
    MenuTest.focus(1);
    // Four DOWNs from item 1 focus item 5, More Games.
    for(int i = 0; i < 4; i++)
      Driver.press(Driver.DOWN);
    MenuTest.focus(5);
    leaveTyping("8792");
    assertEquals("8792", 1, Component.settings[4]);
    leaveTyping("87842");
    assertEquals("8784 then 2", 2, Component.settings[0]);
    assertTrue(Component.settingsDirty);

    // More Games reads Component.settings only when it is built, so it must be opened again to
    // show the codes.
    openMoreGames();
    assertEquals(2, PackedText.moreGamesMenu.menuMode);
    assertTrue("header bar", PackedText.moreGamesMenu.showHeader);
  }
}
