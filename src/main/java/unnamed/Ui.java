package unnamed;

public final class Ui
{
  /**
   * Ui holds the text layout of the match screens: wrapped text, the
   * prompt panel and the fade veil.
   */
  public static int textHeight;
  public static byte rowHeight;
  public static byte[] rowFlags;

  // line starts of text[0..length) wrapped to width: [0] = line count,
  // [1..n] = first character of each line, [n+1] = length
  public static short[] wrapText(PackedText text, int length, short[] breaks, int width)
  {
    // A given array is reused only when it has room for length + 2 entries, so callers must keep
    // the returned one.
    if(breaks == null || breaks.length < length + 2)
      breaks = new short[length + 2];
    int lines = 0;
    int start = 0;
    while(start < length)
    {
      int end = start;
      int space = -1;
      while(end < length && text.getCode(end) != 10)
      {
        if(text.getCode(end) == 32)
          space = end;
        // At least one character is taken per line even when it alone is wider than width, so the
        // loop always advances.
        if(end > start && PackedText.textWidth(text, start, end - start + 1) > width)
          break;
        end++;
      }
      // Steps back to the last space only when the line was cut by width. A word with no earlier
      // space is split mid-word.
      if(end < length && text.getCode(end) != 10 && space > start)
        end = space;
      breaks[++lines] = (short)start;
      start = end;
      // Skips exactly one separating space or newline; any further spaces start the next line.
      if(start < length && (text.getCode(start) == 32 || text.getCode(start) == 10))
        start++;
    }
    breaks[0] = (short)lines;
    // Two lines in an 11-character text give e.g. [2, 0, 6, 11].
    breaks[lines + 1] = (short)length;
    return breaks;
  }

  // draws count lines of a wrapped text from line first (1-based) down from y
  public static void drawWrapped(PackedText text, short[] breaks, int first, int count, int x, int y, int anchor)
  {
    int lh = PackedText.lineSpacing();
    // Bits 2 and 32 are Graphics.VCENTER and BOTTOM. The block is moved up, then each line draws
    // with TOP (16). Three 12-pixel lines centred move y up 18.
    if((anchor & 2) != 0)
      y -= count * lh >> 1;
    else if((anchor & 32) != 0)
      y -= count * lh;
    anchor = anchor & ~34 | 16;
    for(int line = first; line < first + count; line++)
    {
      int start = breaks[line];
      int end = breaks[line + 1];
      // Trailing spaces and newlines are not drawn.
      while(end > start && (text.getCode(end - 1) == 32 || text.getCode(end - 1) == 10))
        end--;
      Platform.drawText(text, start, end - start, x, y, anchor);
      y += lh;
    }
  }

  // the bowling-end prompt: over / round the wicket with the arrows to change it
  public static void drawPrompt(GameGraphics g, int y)
  {
    int lh = PackedText.lineSpacing();
    g.setClip(0, 0, 240, 400);
    GameCanvas.drawNineSlice(g, 10, y, 220, lh + 6);
    // Set again after the panel, so the text and arrows draw on the full 240x400 screen whatever
    // clip the panel left.
    g.setClip(0, 0, 240, 400);
    PackedText.scratchText = GameCanvas.readEntry(PackedText.deliverySide < 0 ? 453 : 454, PackedText.scratchText);
    GameEngine.drawText(PackedText.scratchText, 120, y + 3, 17);
    int ay = y + (lh + 6 >> 1);
    // Top of the arrow frame, centred on the panel's middle.
    PackedText.arrowY = ay - (PackedText.arrowSprite.getFrameHeight(0) >> 1);
    PackedText.arrowSprite.draw(g, 14, ay, 0, 0, 6, 0);
    PackedText.arrowSprite.draw(g, 226, ay, 1, 0, 10, 0);
  }

  // veil of colour r,g,b over the screen, thinner each frame until fadeSteps runs out
  public static void drawFade(GameGraphics g, int r, int gr, int b, int step)
  {
    if(PackedText.fadeSteps <= 0)
      return;
    // fadeSteps of 6 or more gives gap 1 (every second row filled); fadeSteps 1 gives gap 6 (every
    // seventh row).
    int gap = 7 - Math.min(PackedText.fadeSteps, 6);
    g.setClip(0, 0, 240, 400);
    g.setColor(GameEngine.packColor(r, gr, b));
    for(int row = 0; row < 400; row += gap + 1)
      g.fillRect(0, row, 240, 1);
    // May go below zero; the next call then returns at once.
    PackedText.fadeSteps -= step;
  }

  // u16 little endian from a sprite sheet's data
  public static int readSpriteShort(TileMap sprite, int pos)
  {
    // Bytes 0x34, 0x12 give 0x1234.
    return sprite.pixelData[pos] & 0xff | (sprite.pixelData[pos + 1] & 0xff) << 8;
  }

  // a layout is released: its wrapped text must be laid out again
  public static void releaseLayout()
  {
    PackedText.wrapKey = -1;
  }
};
