/*
 * Renders by clearing a fixed 240x400 area to colour 0.
 */
package unnamed;

public final class RenderScreen extends Component
{
  public final void render(GameGraphics g)
  {
    g.setColor(0);
    g.setClip(0, 0, 240, 400);
    g.fillRect(0, 0, 240, 400);
  }
}
