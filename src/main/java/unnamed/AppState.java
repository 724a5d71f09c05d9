/*
 * Holds the application's shared objects in one mutable instance; the constructor sets only the
 * MIDlet, so every other field stays null until assigned.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppState
{
  /**
   * The application's global objects, reached through Platform.state.
   */
  public MIDlet      midlet;
  public Node        root;
  public Options     options;
  public Action      vibrationConfig;
  public Action      action;
  public Action      pool5;
  public CounterPool counters;
  public BaseScreen  screen;

  public AppState(MIDlet midlet_)
  {
    midlet = midlet_;
  }
};
