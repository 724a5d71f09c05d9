package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

// Drawing: sprite sheets (TileMap), animated sprites (Sprite), images (GameImage)
// drawn through GameGraphics on an off-screen image land where their origin says,
// mirrored frames included.
public class GraphicsTest
{
  // bounding box {x0, y0, x1, y1} of the pixels that are not white
  static int[] box(GameImage img)
  {
    Image im = img.bitmap.getImage();
    int w = im.getWidth(), h = im.getHeight();
    int[] px = new int[w * h];
    im.getRGB(px, 0, w, 0, 0, w, h);
    // The box starts inverted, so an all-white image returns x1 = -1 and y1 = -1.
    int[] b = {w, h, -1, -1};
    for(int y = 0; y < h; y++)
      for(int x = 0; x < w; x++)
        if((px[y * w + x] & 0xffffff) != 0xffffff)
        {
          b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
          b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
        }
    return b;
  }

  static GameImage blank()
  {
    GameImage img = PackedText.createBlankImage(240, 400);
    GameGraphics g = img.graphics();
    g.setColor(0xffffff);
    g.fillRect(0, 0, 240, 400);
    return img;
  }

  @Test
  public void sheetsAndSpritesDrawAtTheirOrigin() throws Exception
  {
    Driver.boot();

    // the batsman's frames have their origin at the feet: drawn at (120,300) they stand on y 299
    Sprite batsman = new Sprite("batsman", "/batsmanpal.bin", 1);
    GameImage img = blank();
    batsman.draw(img.graphics(), 120, 300, 0, 0, 0, 0, 0);
    int[] plain = box(img);
    assertEquals("feet on the origin", 299, plain[3]);
    img = blank();
    batsman.draw(img.graphics(), 120, 300, 0, 0, 0, 0, 2);
    int[] mirrored = box(img);
    assertEquals("mirrored: same rows", plain[1], mirrored[1]);
    assertEquals("mirrored: same rows", plain[3], mirrored[3]);
    // On a 240-wide image mirrored about x 120, column x maps to 239 - x; a plain right edge at
    // 130 gives a mirrored left edge of 109.
    assertEquals("mirrored about x 120", 240 - 1 - plain[2], mirrored[0]);

    // a plain image as a sheet, anchored bottom-centre, fills the screen
    TileMap pbg = Platform.loadImageData("/pbg.png");
    assertNotNull(pbg);
    img = blank();
    // Anchor 33 is Graphics.BOTTOM | HCENTER (32 + 1); 20 below is TOP | LEFT (16 + 4).
    pbg.draw(img.graphics(), 120, 400, 0, 0, 33, 0);
    int[] b = box(img);
    assertEquals(0, b[0]);
    assertEquals(399, b[3]);

    // a paletted sheet: frame 1 of palette 1, top-left at (50,50), cell size as the sheet says
    TileMap meter = GameEngine.loadPalettedImage("/bmeter.spr", "/bmeterpal.bin", 1);
    assertNotNull(meter);
    img = blank();
    meter.draw(img.graphics(), 50, 50, 1, 0, 20, 0);
    b = box(img);
    assertEquals(50, b[0]);
    assertEquals(50, b[1]);
    // Box edges are inclusive, hence the -1 after adding the frame size.
    assertEquals(50 + meter.getFrameWidth(1) - 1, b[2]);
    assertEquals(50 + meter.getFrameHeight(1) - 1, b[3]);
  }
}
