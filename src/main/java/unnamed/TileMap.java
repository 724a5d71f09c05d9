package unnamed;

/**
 * Frames are packed in pixelData, described by tables at offsets[k] with a record size of
 * strides[k] (2 or 4 bytes). If pixelData is null or fontInfo is set, there is instead one whole
 * image per palette at pages[palette][0]. The per-frame byte at offsets[1] holds the cell count in
 * its low 5 bits and the horizontal flip in bit 7. offsets[3] holds the base positions, offsets[4]
 * the cell source positions, offsets[5] the cell sizes and offsets[6] the signed cell offsets. An
 * offsets[3] or offsets[6] of 0 means that table is absent.
 */
public final class TileMap
{
  public GameImage pages[][]     = null;
  public byte      pixelData[]   = null; // packed frame data
  public short     firstCell[]   = null;
  public int       offsets[]     = null;
  public byte      strides[]     = null;
  public short     frameWidths[] = null;
  public int       pageCount     = 0;
  public int       lastIndex     = 0;
  public int       paletteCount  = 0;
  public Object    fontInfo      = null;

  public final int getFrameWidth(int cell)
  {
    // width in pixels of frame cell (the bounding box of its cells)
    if(cell < 0 || cell > lastIndex || pageCount <= 0)
      return -1;
    // that's 0..lastIndex

    if(pixelData != null && fontInfo == null)
    {
      // The cache is only read; widths computed below are not stored back.
      if(frameWidths != null)
      {
        // return cached version
        return frameWidths[cell];
      }
      else
      {
        int xpos_min, xpos_max;

        // Bit 7 of this byte is the flip flag, so a frame has at most 31 cells.
        int numCells = pixelData[offsets[1] + cell] & 0x1F; // number of cells

        int xPtr = offsets[5] + firstCell[cell] * strides[5]; // cell size ptr
        int yPtr = offsets[6] + firstCell[cell] * strides[6]; // cell offset ptr
        xpos_min = xpos_max = 0;
        int xpos = 0;

        for(int i = 0; i < numCells; i++)
        {
          // read cell width
          int cw = 0;
          if(strides[5] == 4)
          {
            // Little-endian 16 bits whose low bit selects the source image, so bytes 0x21,0x00
            // give width 16.
            cw = ((pixelData[xPtr] & 0xFF) | ((pixelData[xPtr + 1] & 0xFF) << 8)) >> 1;

            // if available, read start position as well
            if(offsets[6] > 0)
            {
              // The high byte is left unmasked, so the offset is signed: bytes 0xFE,0xFF give -2.
              xpos = (pixelData[yPtr] & 0xFF) | (pixelData[yPtr + 1] << 8);
            }
          }
          else
          {
            // One-byte sizes are unsigned, 0..127 after the shift; one-byte offsets stay signed.
            cw = (pixelData[xPtr] & 0xFF) >> 1;

            // if available, read start position as well
            if(offsets[6] > 0)
              xpos = pixelData[yPtr];
          }

          // The first cell seeds both bounds, so a frame with no cells measures 0.
          if(i == 0 || xpos < xpos_min)
            xpos_min = xpos;

          if(i == 0 || xpos + cw > xpos_max)
            xpos_max = xpos + cw;

          xPtr += strides[5];
          yPtr += strides[6];
        }

        // Cells at x -4 width 10 and x 8 width 4 span -4..12, giving 16.
        return xpos_max - xpos_min;
      }
    }
    else
    {
      // In whole-image mode every cell reports the bitmap's size.
      return pages[0][0].bitmap.width;
    }
  }

  public final int getFrameHeight(int cell)
  {
    // height in pixels of frame cell (the bounding box of its cells)
    if(cell < 0 || cell > lastIndex || pageCount <= 0)
      return -1;
    // that's 0..lastIndex

    if(pixelData != null && fontInfo == null)
    {
      int numCells = pixelData[offsets[1] + cell] & 0x1F; // number of cells

      int xPtr = offsets[5] + firstCell[cell] * strides[5]; // cell size ptr
      int yPtr = offsets[6] + firstCell[cell] * strides[6]; // cell offset ptr
      int ypos_min, ypos_max;
      ypos_min = ypos_max = 0;
      int ypos = 0;

      for(int i = 0; i < numCells; i++)
      {
        // read cell height
        int ch = 0;
        if(strides[4] == 4)
        {
          // Height reads the second half of the same size and offset records used for the width.
          ch = (((pixelData[xPtr + 2] & 0xFF)) | ((pixelData[xPtr + 3] & 0xFF) << 8)) >> 1;

          // if available, read start position as well
          if(offsets[6] > 0)
            ypos = (pixelData[yPtr + 2] & 0xFF) | (pixelData[yPtr + 3] << 8);
        }
        else
        {
          ch = (pixelData[xPtr + 1] & 0xFF) >> 1;

          // if available, read start position as well
          if(offsets[6] > 0)
            ypos = pixelData[yPtr + 1];
        }

        if(i == 0 || ypos < ypos_min)
          ypos_min = ypos;

        if(i == 0 || ypos + ch > ypos_max)
          ypos_max = ypos + ch;

        xPtr += strides[5];
        yPtr += strides[6];
      }

      return ypos_max - ypos_min;
    }
    else
    {
      return pages[0][0].bitmap.height;
    }
  }

  /**
   * Frame 1 serves as the first keyframe, so at least two frames are needed; otherwise the result
   * is 0.
   */
  public final int getOriginX()
  {
    // x of the frames' origin
    if(lastIndex <= 0 || pageCount <= 0)
      return 0;

    if(pixelData != null && fontInfo == null)
    {
      // read first keyframe's base x value
      int cellBaseX = 0;
      if(offsets[3] > 0)
      {
        // Record of frame 1 in the base position table.
        int xPtr = offsets[3] + 1 * strides[3]; // base position ptr for first keyframe

        if(strides[3] == 4)
          cellBaseX = (pixelData[xPtr] & 0xFF) | ((pixelData[xPtr + 1] & 0xFF) << 8);
        else
          cellBaseX = pixelData[xPtr] & 0xFF;
      }

      // read min. position value from first keyframe
      int minPos = 0;
      int numCells = pixelData[offsets[1] + 1] & 0x1F; // number of cells in animation

      int xPtr = offsets[6] + firstCell[1] * strides[6]; // cell offset ptr for first keyframe

      int xpos = 0;

      for(int i = 0; i < numCells; i++)
      {
        if(strides[4] == 4)
        {
          if(offsets[6] > 0)
            xpos = (pixelData[xPtr] & 0xFF) | (pixelData[xPtr + 1] << 8);
        }
        else
        {
          if(offsets[6] > 0)
            xpos = pixelData[xPtr];
        }

        if(i == 0 || xpos < minPos)
          minPos = xpos;

        xPtr += strides[6];
      }

      // Base x minus the leftmost cell offset: base 10 with offsets -4 and 2 gives 14.
      return cellBaseX - minPos;
    }
    else
    {
      return 0;
    }
  }

  public final int getOriginY()
  {
    // y of the frames' origin
    if(lastIndex <= 0 || pageCount <= 0)
      return 0;

    if(pixelData != null && fontInfo == null)
    {
      // read first keyframe's base y value
      int cellBaseY = 0;
      if(offsets[3] > 0)
      {
        int yPtr = offsets[3] + 1 * strides[3]; // base position ptr for first keyframe

        if(strides[3] == 4)
          cellBaseY = (pixelData[yPtr + 2] & 0xFF) | ((pixelData[yPtr + 3] & 0xFF) << 8);
        else
          cellBaseY = pixelData[yPtr + 1] & 0xFF;
      }

      // read min. position value from first keyframe
      int minPos = 0;
      // Same walk as getOriginX, reading the y halves of the records.
      int numCells = pixelData[offsets[1] + 1] & 0x1F; // number of cells in animation

      int yPtr = offsets[6] + firstCell[1] * strides[6]; // cell offset ptr for first keyframe

      int ypos = 0;

      for(int i = 0; i < numCells; i++)
      {
        if(strides[4] == 4)
        {
          if(offsets[6] > 0)
            ypos = (pixelData[yPtr + 2] & 0xFF) | (pixelData[yPtr + 3] << 8);
        }
        else
        {
          if(offsets[6] > 0)
            ypos = pixelData[yPtr + 1];
        }

        if(i == 0 || ypos < minPos)
          minPos = ypos;

        yPtr += strides[6];
      }

      return cellBaseY - minPos;
    }
    else
    {
      return 0;
    }
  }

  // draws frame index at x, y (screen pixels) in palette, with the anchor (0: top left) and the MIDP transform
  public final void draw(GameGraphics g, int x, int y, int index, int palette, int anchor, int transform)
  {
    // 20 is TOP|LEFT in MIDP Graphics; the bits 1, 2, 8 and 32 tested below are HCENTER, VCENTER,
    // RIGHT and BOTTOM.
    if(anchor == 0)
      anchor = 20; // top-left anchor

    int i;

    if(pixelData != null && fontInfo == null)
    {
      // ignore invalid values
      if(index < 0 || index >= lastIndex || palette < 0 || palette >= paletteCount)
        return;
      // that's 0..(lastIndex-1)

      // modify draw position based on flags
      if((anchor & 1) != 0)
        x -= getFrameWidth(index) >> 1; // center
      else if((anchor & 8) != 0)
        x -= getFrameWidth(index);      // right

      if((anchor & 2) != 0)
        y -= getFrameHeight(index) >> 1; // mid-line
      else if((anchor & 32) != 0)
        y -= getFrameHeight(index);      // bottom

      // number of cells in animation
      int numCells = pixelData[offsets[1] + index] & 0x1F;

      // is flipped?
      boolean isFlipped = ((pixelData[offsets[1] + index] >> 7) & 1) == 1;

      // calculate new transform param in case of flipped-frame
      if(isFlipped)
      {
        // A flipped frame adds a horizontal mirror. Each MIDP transform swaps with its mirrored
        // partner, so TRANS_ROT90 (5) becomes TRANS_MIRROR_ROT90 (7) and TRANS_NONE becomes
        // TRANS_MIRROR (2).
        if(transform == 2)
          transform = 0;
        else if(transform == 5)
          transform = 7;
        else if(transform == 3)
          transform = 1;
        else if(transform == 6)
          transform = 4;
        else if(transform == 7)
          transform = 5;
        else if(transform == 1)
          transform = 3;
        else if(transform == 4)
          transform = 6;
        else
          transform = 2;
      }

      // Without a base position table the base stays 0,0.
      int baseX = 0;
      int baseY = 0;

      // read base pos from base keyframe

      if(offsets[3] > 0)
      {
        // Base coordinates are unsigned, 2 or 4 bytes per frame as strides[3] says.
        int ptr = offsets[3] + index * strides[3];

        if(strides[3] == 4)
        {
          baseX = (pixelData[ptr] & 0xFF) | ((pixelData[ptr + 1] & 0xFF) << 8);
          baseY = (pixelData[ptr + 2] & 0xFF) | ((pixelData[ptr + 3] & 0xFF) << 8);
        }
        else
        {
          baseX = pixelData[ptr] & 0xFF;
          baseY = pixelData[ptr + 1] & 0xFF;
        }
      }

      // read cell coords
      int xPtr = offsets[4] + firstCell[index] * strides[4]; // source position ptr
      int yPtr = offsets[5] + firstCell[index] * strides[5]; // cell size ptr
      int yVar = offsets[6] + firstCell[index] * strides[6]; // cell offset ptr
      int xPos, yPos, xPosVar, yPosVar;

      // The offsets are reset once here; without an offset table they stay 0 for every cell.
      xPos = yPos = xPosVar = yPosVar = 0;

      // strides[4] picks 16-bit or 8-bit reading for the whole frame; the two loops differ only in
      // that.
      if(strides[4] == 4)
      {
        for(i = 0; i < numCells; i++)
        {
          // read cell coords
          xPos = (pixelData[xPtr] & 0xFF) | ((pixelData[xPtr + 1] & 0xFF) << 8);
          yPos = (pixelData[xPtr + 2] & 0xFF) | ((pixelData[xPtr + 3] & 0xFF) << 8);
          int xSize = (pixelData[yPtr] & 0xFF) | ((pixelData[yPtr + 1] & 0xFF) << 8);
          int ySize = (pixelData[yPtr + 2] & 0xFF) | ((pixelData[yPtr + 3] & 0xFF) << 8);

          // read cell offset if available
          if(offsets[6] > 0)
          {
            xPosVar = (pixelData[yVar] & 0xFF) | (pixelData[yVar + 1] << 8);
            yPosVar = (pixelData[yVar + 2] & 0xFF) | (pixelData[yVar + 3] << 8);
          }

          // the low bits of the size values select the source image
          int source_index =
            ((xSize & 1) << 1) |
            ((ySize & 1));

          // xSize 0x21 and ySize 0x10 pick image 2 of pages[palette] and a 16 by 8 region, so each
          // palette holds up to four images.
          xSize >>= 1;
          ySize >>= 1;

          int x_diff;
          int y_diff;

          // position the cell according to the transform
          if(transform == 2)
          {
            // Mirrored placement: x 100, width 16, offset -4 and base 10 put the cell at 98.
            x_diff = x - xSize - xPosVar + baseX;
            y_diff = y + yPosVar - baseY;
          }
          else if(transform == 5)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(transform == 3)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(transform == 6)
          {
            x_diff = x + (baseX + yPosVar) - baseX;
            y_diff = y + (baseX << 1) - xSize - xPosVar - baseX;
          }
          else if(transform == 7)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(transform == 1)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(transform == 4)
          {
            x_diff = x + (baseX + yPosVar) - baseX;
            y_diff = y + (baseX << 1) - xSize - xPosVar - baseX;
          }
          else
          {
            // Untransformed, the frame's base point lands on x, y: x 100, offset -4 and base 10
            // put the cell at 86.
            x_diff = x + xPosVar - baseX;
            y_diff = y + yPosVar - baseY;
          }

          // draw cell
          GameImage img = pages[palette][source_index];

          // The anchor is fixed at 20 because the caller's anchor was already applied to x and y
          // above.
          g.drawRegion(img, xPos,
                      yPos,
                      xSize, ySize,
                      transform,       // transform
                      x_diff,
                      y_diff,
                      20);

          // toggle to next cell in current keyframe
          xPtr += strides[4];
          yPtr += strides[5];
          yVar += strides[6];
        }
      }
      else
      {
        // Eight-bit layout: positions and sizes are unsigned, offsets are signed bytes.
        for(i = 0; i < numCells; i++)
        {
          // read cell coords
          xPos = pixelData[xPtr] & 0xFF;
          yPos = pixelData[xPtr + 1] & 0xFF;
          int xSize = pixelData[yPtr] & 0xFF;
          int ySize = pixelData[yPtr + 1] & 0xFF;

          // read cell offset if available
          if(offsets[6] > 0)
          {
            xPosVar = pixelData[yVar];
            yPosVar = pixelData[yVar + 1];
          }

          // the low bits of the size values select the source image
          int source_index =
            ((xSize & 1) << 1) |
            ((ySize & 1));

          xSize >>= 1;
          ySize >>= 1;

          int x_diff;
          int y_diff;

          // position the cell according to the transform
          if(transform == 2)
          {
            x_diff = x - xSize - xPosVar + baseX;
            y_diff = y + yPosVar - baseY;
          }
          else if(transform == 5)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(transform == 3)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(transform == 6)
          {
            x_diff = x + (baseX + yPosVar) - baseX;
            y_diff = y + (baseX << 1) - xSize - xPosVar - baseX;
          }
          else if(transform == 7)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(transform == 1)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(transform == 4)
          {
            x_diff = x + (baseX + yPosVar) - baseX;
            y_diff = y + (baseX << 1) - xSize - xPosVar - baseX;
          }
          else
          {
            x_diff = x + xPosVar - baseX;
            y_diff = y + yPosVar - baseY;
          }

          // draw cell
          GameImage img = pages[palette][source_index];

          g.drawRegion(img, xPos,
                      yPos,
                      xSize, ySize,
                      transform,       // transform
                      x_diff,
                      y_diff,
                      20);

          // toggle to next cell in current keyframe
          xPtr += strides[4];
          yPtr += strides[5];
          yVar += strides[6];
        }
      }
    }
    else
    {
      // draw the whole image
      if(pages != null && pages[0] != null)
      {
        // soft repairs
        int cw = getFrameWidth(0);
        int ch = getFrameHeight(0);
        if(palette < 0 || palette >= paletteCount)
          palette = 0;

        // TRANS_NONE needs no region, so the whole image is drawn directly.
        if(transform != 0)
        {
          g.drawRegion(pages[palette][0], 0, 0, cw, ch,
                                         transform, x, y, anchor);
        }
        else
        {
          g.drawImage(pages[palette][0], x, y, anchor);
        }
      }
    }
  }

  /**
   * Returns null without side effects when there is no font data or the palette is out of range.
   */
  public final Object installFont(int palette)
  {
    // installs this font in colour palette and returns its Object[8] descriptor for Platform.setFont
    if(palette >= 0 && palette < paletteCount && fontInfo != null)
    {
      // The font data is handed over before the atlas image is switched to this palette's page.
      Platform.setFont(fontInfo);

      GameImage img = pages[palette][0];

      Atlas atlas = Platform.getAtlas();
      atlas.font.image = img;

      // Descriptor slots hold the image, header, codes, lookup, glyph offsets, glyphs and metrics,
      // then the id -1 boxed.
      atlas.font.id = -1;
      atlas.font.source = new Object[8];

      Object values[] = (Object[])atlas.font.source;
      values[0] = atlas.font.image;
      values[1] = atlas.font.header;
      values[2] = atlas.font.codes;
      values[3] = atlas.font.lookup;
      values[4] = atlas.font.glyphOffsets;
      values[5] = atlas.font.glyphs;
      values[6] = atlas.font.metrics;
      values[7] = new Integer(atlas.font.id);

      return atlas.font.source;
    }
    else
    {
      // return nothing
      return null;
    }
  }
};
