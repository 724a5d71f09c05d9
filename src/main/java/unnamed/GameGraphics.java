package unnamed;

public final class GameGraphics
{
  /**
   * GameGraphics is the game's drawing target. It draws with the MIDP
   * Graphics held by the Platform it is linked to: the canvas in paint,
   * or an off-screen image (bound = it owns that Platform).
   */
  public Platform platform;
  public boolean  bound;

  public final void setColor(int rgb)
  {
    // Every call draws through platform.graphics, so that Platform must have its Graphics before
    // anything is drawn.
    platform.graphics.setColor(rgb);
  }

  public final void setClip(int x, int y, int w, int h)
  {
    platform.graphics.setClip(x, y, w, h);
  }

  public final void fillRect(int x, int y, int w, int h)
  {
    platform.graphics.fillRect(x, y, w, h);
  }

  public final void drawRect(int x, int y, int w, int h)
  {
    platform.graphics.drawRect(x, y, w, h);
  }

  public final void drawLine(int x1, int y1, int x2, int y2)
  {
    platform.graphics.drawLine(x1, y1, x2, y2);
  }

  public final void fillOval(int x, int y, int w, int h)
  {
    // MIDP has no fillOval; a full 360-degree arc fills the same ellipse.
    platform.graphics.fillArc(x, y, w, h, 0, 360);
  }

  public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    platform.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  public final void drawImage(GameImage img, int x, int y, int anchor)
  {
    platform.graphics.drawImage(img.bitmap.getImage(), x, y, anchor);
  }

  // same arguments as MIDP's Graphics.drawRegion
  public final void drawRegion(GameImage img, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor)
  {
    // The transform and anchor values are MIDP's Sprite transform and Graphics anchor constants.
    platform.graphics.drawRegion(img.bitmap.getImage(), srcX, srcY, w, h, transform, x, y, anchor);
  }
};
