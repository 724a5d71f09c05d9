package unnamed;

import javax.microedition.lcdui.Image;

public final class GameImage
{
  /**
   * GameImage is the game's image handle: an lcdui Image held by a Bitmap
   * (ImageResource). Mutable images hand out a GameGraphics to draw on them.
   */
  public Bitmap bitmap;

  // image file in the jar; bitmap.getImage() is null if it failed to load
  public GameImage(String path)
  {
    // The path goes through Platform.toStringBuf before ImageResource loads it.
    bitmap = new ImageResource(Platform.toStringBuf(path));
  }

  // PNG data
  public GameImage(byte[] data, int length)
  {
    bitmap = wrap(Image.createImage(data, 0, length));
  }

  // blank mutable image
  public GameImage(int width, int height)
  {
    bitmap = wrap(Image.createImage(width, height));
  }

  private static Bitmap wrap(Image image)
  {
    ImageResource res = new ImageResource();
    res.image = image;
    // Width and height are kept as shorts.
    res.width = (short)image.getWidth();
    res.height = (short)image.getHeight();
    return res;
  }

  public final GameGraphics graphics()
  {
    GameGraphics g = new GameGraphics();
    // Each call builds a new Platform over this bitmap. bound records that the returned
    // GameGraphics owns it.
    g.platform = new Platform(bitmap);
    g.bound = true;
    return g;
  }
};
