package unnamed;

import org.junit.Test;

// The MIDlet boots through the loading screen, the "sound on?" prompt
// (answered through the event queue as the canvas would), the splash logos and
// the second loading screen to the main menu (screen 4).
public class BootTest
{
  @Test
  public void bootsToTheMainMenu() throws Exception
  {
    // boot makes the checks itself; the test passes when it returns.
    Driver.boot();
  }
}
