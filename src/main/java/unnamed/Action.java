/*
 * A record of public arrays and links whose constructor does setup by type: type 4 registers five
 * bindings on the current screen, type 5 chains a type-2 Action in next, and types outside 1..6
 * get a VibrateOptions.
 */
package unnamed;

public final class Action
{

  public Action(int type_)
  {
    // Stored as short, so a type_ outside the short range is truncated here, while the switch
    // still tests the full int.
    type = (short)type_;

    switch(type_)
    {
      case 1:
        break;
      case 2:
        break;
      case 3:
        break;
      case 4:
        // register default entries for the current screen
        Platform.bindKey(7, 5, Platform.state.screen);
        Platform.bindKey(13, 5, Platform.state.screen);
        Platform.bindKey(9, 6, Platform.state.screen);
        Platform.bindKey(10, 6, Platform.state.screen);
        Platform.bindKey(14, 6, Platform.state.screen);
        break;
      case 5:
        next = new Action(2);
        break;
      case 6:
        break;

      default: // all other object types
        vibration = new VibrateOptions();
        break;
    }
  }
  public int    index;
  public int    ids[];
  public short  shorts[];
  public short  type;

  public short  xs[];
  public short  ys[];
  public byte   bytes[];
  public byte   flags[];

  public Action next;
  public Object result;
  public VibrateOptions vibration;
  public Object payload;
};
