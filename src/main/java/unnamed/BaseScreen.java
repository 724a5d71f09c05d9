/*
 * Abstract screen base whose constructor marks it running, drawable and alive, registers it as
 * Platform.state's current screen and stamps its creation time.
 */
package unnamed;

public abstract class BaseScreen
{
  public long    times[] = null;
  public boolean dirty;
  public boolean running;
  public boolean drawable;
  public boolean paused;
  public int     state;
  public short   keyTable[] = new short[33];
  public int     mode;
  public boolean alive;
  public boolean multi;
  public short   valueTable[] = new short[33];

  public BaseScreen()
  {
    running = true;
    drawable = true;
    state = 0;
    alive = true;

    // register this screen as the current one
    Platform.state.screen = this;

    AppState appState = Platform.state;

    // Later screens reuse any existing Action instead of replacing it, so the first one created
    // stays in place.
    if(appState.action == null)
    {
      appState.action = new Action(4);
    }

    times = new long[2];
    times[0] = System.currentTimeMillis();
    times[1] = 0;
  }

}
