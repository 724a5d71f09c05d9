package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Exit on the main menu asks first (No is focused and goes back), Yes ends the MIDlet
// (Platform.exitMidlet: the game loop stops).
public class ExitTest
{
  @Test
  public void exitAsksThenEndsTheMidlet() throws Exception
  {
    Driver.boot();
    // From the first item, UP lands on the last one, Exit at index 6.
    Driver.press(Driver.UP);                   // the list wraps to Exit
    MenuTest.focus(6);
    Driver.press(Driver.FIRE);
    MenuTest.menu(32);
    assertEquals("No first", 1, PackedText.focusWidget);
    // Back from the confirm must return to the main menu without closing the MIDlet.
    Driver.press(Driver.RIGHT_SOFT);           // back keeps the game
    MenuTest.menu(0);
    Driver.press(Driver.UP);
    MenuTest.focus(6);
    Driver.press(Driver.FIRE);
    MenuTest.menu(32);
    Driver.press(Driver.UP);                   // Yes
    MenuTest.focus(0);
    Driver.press(Driver.FIRE);
    // All three flags must be set: closing alone only asks the loop to stop, finished shows it
    // did.
    Driver.waitUntil("the game loop ended", new Driver.Condition() { public boolean holds() {
      return Platform.midlet.closing && Platform.midlet.destroyed && Platform.midlet.finished; } }, 5000);
  }
}
