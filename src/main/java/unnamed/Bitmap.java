package unnamed;

import javax.microedition.lcdui.Image;

public abstract class Bitmap
{
  /**
   * Bitmap is a base class for all styles of images in the
   * game.
   */
  public short width;
  public short height;

  public abstract Image getImage();

};
