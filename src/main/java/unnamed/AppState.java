package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppState
{
  /**
   * The application's global objects, reached through Platform.state.
   */
  public MIDlet      display;
  public Node        root;
  public Options     options;
  public Action      pool0;
  public Action      action;
  public Action      pool5;
  public CounterPool counters;
  public BaseScreen  screen;

  public AppState(MIDlet display_)
  {
    display = display_;
  }
};
