package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageResource extends Bitmap
{
  public Image   image;

  // Creates a new instance of ImageResource

  public ImageResource()
  {
  }

  public ImageResource(StringBuf path)
  {
    byte[] filenameBa = Platform.toJavaString(path).getBytes();

    String name = new String(filenameBa);
    String fullName = name;

    // See if slash needs to be put in front
    if(name.charAt(0) != '/')
    {
      fullName = "/" + name;
    }

    // Try to create the image. If it fails, the image stays null
    try
    {
      image = Image.createImage(fullName);
    }
    catch(Exception e)
    {
    }
    if(image != null)
    {
      // Fetch dimensions of image
      super.width = (short) image.getWidth();
      this.height = (short) image.getHeight();
    }
  }

  public final Image getImage()
  {
    return image;
  }


};
