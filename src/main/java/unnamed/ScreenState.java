package unnamed;

public final class ScreenState extends BaseScreen
{
  /**
   * The current screen: the game's event sink, the key listener, the text
   * atlas and the input holder with its graphics wrapper.
   */
  public EventSink  game;
  public GameCanvas listener;
  public Atlas      atlas = new Atlas();
  public Input      input;

  public ScreenState(EventSink game_, GameCanvas listener_)
  {
    game = game_;
    listener = listener_;
  }
};
