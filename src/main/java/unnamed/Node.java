/*
 * A tree node whose constructor builds by type: type 1 makes itself Platform.state.root with
 * volume 255, a type-3 sibling and one type-0 child in children; type 3 sizes slots and ids to
 * Platform.playerSlotCount; types outside 1..3 get a type-2 child.
 */
package unnamed;

public final class Node
{

  public Node    sibling;
  public short   type;

  public Node    child;
  public PlayerEntry primary;
  public PlayerEntry secondary;
  public int     count;
  
  public boolean active;
  public boolean visible;
  public short   value;
  public Node    children[];

  public int     ids[];
  public short   volume;
  public PlayerEntry slots[];


  public Node(int type_)
  {
    type = (short)type_;

    switch(type_)
    {
      case 1:
        children = null;
        volume = 255;

        sibling = new Node(3);
        value = volume; // 255
        
        Platform.state.root = this;

        Node nodes[] = new Node[1];
        nodes[0] = new Node(0);


        children = nodes;
        break;
      case 2:
        volume = 255;
        break;
      case 3:
        slots = new PlayerEntry[Platform.playerSlotCount];
        ids = new int[Platform.playerSlotCount];
        break;

      default: // all other
        child = new Node(2);
        break;
    }
  }

};
