package unnamed;

public final class TileMap
{
  public Image2    cells[][]   = (Image2[][])null;
  public byte      pixelData[] = (byte[])null; // packed frame data
  public short     frameIndex[] = (short[])null;
  public int       offsets[]   = (int[])null;
  public byte      strides[]   = (byte[])null;
  public short     cachedValues[] = (short[])null;
  public int       count       = 0;
  public int       lastIndex   = 0;
  public int       columns     = 0;
  public Object    source      = null;

  public final int getCellWidth(int cell)
  {
    // 根据传入的格子索引，返回对应的精灵宽度（像素）
    if(cell < 0 || cell > lastIndex || count <= 0)
      return -1;
    // that's 0..lastIndex

    if(pixelData != null && source == null)
    {
      if(cachedValues != null)
      {
        // return cached version
        return (int)cachedValues[cell];
      }
      else
      {
        int xpos_min, xpos_max;

        int numCells = (int)(pixelData[offsets[1] + cell] & 0x1F); // 单元数量

        int xPtr = offsets[5] + frameIndex[cell] * strides[5]; // cell size ptr
        int yPtr = offsets[6] + frameIndex[cell] * strides[6]; // cell offset ptr
        xpos_min = xpos_max = 0;
        int xpos = 0;

        for(int i = 0; i < numCells; i++)
        {
          // read cell width
          int cw = 0;
          if(strides[5] == 4)
          {
            cw = (((int)pixelData[xPtr] & 0xFF) | (((int)pixelData[xPtr + 1] & 0xFF) << 8)) >> 1;

            // if available, read start position as well
            if(offsets[6] > 0)
            {
              xpos = ((int)pixelData[yPtr] & 0xFF) | ((int)pixelData[yPtr + 1] << 8);
            }
          }
          else
          {
            cw = ((int)pixelData[xPtr] & 0xFF) >> 1;

            // if available, read start position as well
            if(offsets[6] > 0)
              xpos = (int)pixelData[yPtr];
          }

          if(i == 0 || xpos < xpos_min)
            xpos_min = xpos;

          if(i == 0 || xpos + cw > xpos_max)
            xpos_max = xpos + cw;

          xPtr += strides[5];
          yPtr += strides[6];
        }

        return xpos_max - xpos_min;
      }
    }
    else
    {
      return (int)((Bitmap)cells[0][0].bitmap).width;
    }
  }

  public final int getCellHeight(int cell)
  {
    // 根据传入的格子索引，返回对应的精灵高度（像素）
    if(cell < 0 || cell > lastIndex || count <= 0)
      return -1;
    // that's 0..lastIndex

    if(pixelData != null && source == null)
    {
      int numCells = (int)(pixelData[offsets[1] + cell] & 0x1F); // 单元数量

      int xPtr = offsets[5] + frameIndex[cell] * strides[5]; // cell size ptr
      int yPtr = offsets[6] + frameIndex[cell] * strides[6]; // cell offset ptr
      int ypos_min, ypos_max;
      ypos_min = ypos_max = 0;
      int ypos = 0;

      for(int i = 0; i < numCells; i++)
      {
        // read cell height
        int ch = 0;
        if(strides[4] == 4)
        {
          ch = ((((int)pixelData[xPtr + 2] & 0xFF)) | (((int)pixelData[xPtr + 3] & 0xFF) << 8)) >> 1;

          // if available, read start position as well
          if(offsets[6] > 0)
            ypos = ((int)pixelData[yPtr + 2] & 0xFF) | ((int)pixelData[yPtr + 3] << 8);
        }
        else
        {
          ch = ((int)pixelData[xPtr + 1] & 0xFF) >> 1;

          // if available, read start position as well
          if(offsets[6] > 0)
            ypos = (int)pixelData[yPtr + 1];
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
      return (int)cells[0][0].bitmap.height;
    }
  }

  public final int getOriginX()
  {
    // 返回动画帧图像原点X坐标
    if(lastIndex <= 0 || count <= 0)
      return 0;

    if(pixelData != null && source == null)
    {
      // read first keyframe's base x value
      int cellBaseX = 0;
      if(offsets[3] > 0)
      {
        int xPtr = offsets[3] + 1 * strides[3]; // base position ptr for first keyframe

        if(strides[3] == 4)
          cellBaseX = ((int)pixelData[xPtr] & 0xFF) | (((int)pixelData[xPtr + 1] & 0xFF) << 8);
        else
          cellBaseX = (int)pixelData[xPtr] & 0xFF;
      }

      // read min. position value from first keyframe
      int minPos = 0;
      int numCells = (int)(pixelData[offsets[1] + 1] & 0x1F); // number of cells in animation

      int xPtr = offsets[6] + frameIndex[1] * strides[6]; // cell offset ptr for first keyframe

      int xpos = 0;

      for(int i = 0; i < numCells; i++)
      {
        if(strides[4] == 4)
        {
          if(offsets[6] > 0)
            xpos = ((int)pixelData[xPtr] & 0xFF) | ((int)pixelData[xPtr + 1] << 8);
        }
        else
        {
          if(offsets[6] > 0)
            xpos = (int)pixelData[xPtr];
        }

        if(i == 0 || xpos < minPos)
          minPos = xpos;

        xPtr += strides[6];
      }

      return cellBaseX - minPos;
    }
    else
    {
      return 0;
    }
  }

  public final int getOriginY()
  {
    // 返回动画帧图像原点Y坐标
    if(lastIndex <= 0 || count <= 0)
      return 0;

    if(pixelData != null && source == null)
    {
      // read first keyframe's base y value
      int cellBaseY = 0;
      if(offsets[3] > 0)
      {
        int yPtr = offsets[3] + 1 * strides[3]; // base position ptr for first keyframe

        if(strides[3] == 4)
          cellBaseY = ((int)pixelData[yPtr + 2] & 0xFF) | (((int)pixelData[yPtr + 3] & 0xFF) << 8);
        else
          cellBaseY = (int)pixelData[yPtr + 1] & 0xFF;
      }

      // read min. position value from first keyframe
      int minPos = 0;
      int numCells = (int)(pixelData[offsets[1] + 1] & 0x1F); // number of cells in animation

      int yPtr = offsets[6] + frameIndex[1] * strides[6]; // cell offset ptr for first keyframe

      int ypos = 0;

      for(int i = 0; i < numCells; i++)
      {
        if(strides[4] == 4)
        {
          if(offsets[6] > 0)
            ypos = ((int)pixelData[yPtr + 2] & 0xFF) | ((int)pixelData[yPtr + 3] << 8);
        }
        else
        {
          if(offsets[6] > 0)
            ypos = (int)pixelData[yPtr + 1];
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

  // 绘制动画帧到画布上
  // x, y -> 屏幕坐标/像素
  // index -> 动画帧索引
  // slot -> 图像槽位
  // flag -> 锚点
  // march -> 变换
  public final void draw(Graphics2 g, int x, int y, int index, int slot, int flag, int march)
  {
    if(flag == 0)
      flag = 20; // top-left anchor

    int i;

    if(pixelData != null && source == null)
    {
      // ignore invalid values
      if(index < 0 || index >= lastIndex || slot < 0 || slot >= columns)
        return;
      // that's 0..(lastIndex-1)

      // modify draw position based on flags
      if((flag & 1) != 0)
        x -= getCellWidth(index) >> 1; // center
      else if((flag & 8) != 0)
        x -= getCellWidth(index);      // right

      if((flag & 2) != 0)
        y -= getCellHeight(index) >> 1; // mid-line
      else if((flag & 32) != 0)
        y -= getCellHeight(index);      // bottom

      // number of cells in animation
      int numCells = (int)(pixelData[offsets[1] + index] & 0x1F);

      // is flipped?
      boolean isFlipped = ((pixelData[offsets[1] + index] >> 7) & 1) == 1;

      // calculate new transform param in case of flipped-frame
      if(isFlipped)
      {
        if(march == 2)
          march = 0;
        else if(march == 5)
          march = 7;
        else if(march == 3)
          march = 1;
        else if(march == 6)
          march = 4;
        else if(march == 7)
          march = 5;
        else if(march == 1)
          march = 3;
        else if(march == 4)
          march = 6;
        else
          march = 2;
      }

      int baseX = 0;
      int baseY = 0;

      // read base pos from base keyframe

      if(offsets[3] > 0)
      {
        int ptr = offsets[3] + index * strides[3];

        if(strides[3] == 4)
        {
          baseX = ((int)pixelData[ptr] & 0xFF) | (((int)pixelData[ptr + 1] & 0xFF) << 8);
          baseY = ((int)pixelData[ptr + 2] & 0xFF) | (((int)pixelData[ptr + 3] & 0xFF) << 8);
        }
        else
        {
          baseX = (int)pixelData[ptr] & 0xFF;
          baseY = (int)pixelData[ptr + 1] & 0xFF;
        }
      }

      // read cell coords
      int xPtr = offsets[4] + frameIndex[index] * strides[4]; // source position ptr
      int yPtr = offsets[5] + frameIndex[index] * strides[5]; // cell size ptr
      int yVar = offsets[6] + frameIndex[index] * strides[6]; // cell offset ptr
      int xPos, yPos, xPosVar, yPosVar;

      xPos = yPos = xPosVar = yPosVar = 0;

      if(strides[4] == 4)
      {
        for(i = 0; i < numCells; i++)
        {
          // read cell coords
          xPos = ((int)pixelData[xPtr] & 0xFF) | (((int)pixelData[xPtr + 1] & 0xFF) << 8);
          yPos = ((int)pixelData[xPtr + 2] & 0xFF) | (((int)pixelData[xPtr + 3] & 0xFF) << 8);
          int xSize = ((int)pixelData[yPtr] & 0xFF) | (((int)pixelData[yPtr + 1] & 0xFF) << 8);
          int ySize = ((int)pixelData[yPtr + 2] & 0xFF) | (((int)pixelData[yPtr + 3] & 0xFF) << 8);

          // read cell offset if available
          if(offsets[6] > 0)
          {
            xPosVar = ((int)pixelData[yVar] & 0xFF) | ((int)pixelData[yVar + 1] << 8);
            yPosVar = ((int)pixelData[yVar + 2] & 0xFF) | ((int)pixelData[yVar + 3] << 8);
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
          if(march == 2)
          {
            x_diff = x - xSize - xPosVar + baseX;
            y_diff = y + yPosVar - baseY;
          }
          else if(march == 5)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(march == 3)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(march == 6)
          {
            x_diff = x + (baseX + yPosVar) - baseX;
            y_diff = y + (baseX << 1) - xSize - xPosVar - baseX;
          }
          else if(march == 7)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(march == 1)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(march == 4)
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
          Image2 img = cells[slot][source_index];

          g.drawRegion(img, xPos,
                      yPos,
                      xSize, ySize,
                      march,       // transform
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
        for(i = 0; i < numCells; i++)
        {
          // read cell coords
          xPos = (int)pixelData[xPtr] & 0xFF;
          yPos = (int)pixelData[xPtr + 1] & 0xFF;
          int xSize = (int)pixelData[yPtr] & 0xFF;
          int ySize = (int)pixelData[yPtr + 1] & 0xFF;

          // read cell offset if available
          if(offsets[6] > 0)
          {
            xPosVar = (int)pixelData[yVar];
            yPosVar = (int)pixelData[yVar + 1];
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
          if(march == 2)
          {
            x_diff = x - xSize - xPosVar + baseX;
            y_diff = y + yPosVar - baseY;
          }
          else if(march == 5)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(march == 3)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(march == 6)
          {
            x_diff = x + (baseX + yPosVar) - baseX;
            y_diff = y + (baseX << 1) - xSize - xPosVar - baseX;
          }
          else if(march == 7)
          {
            x_diff = x + (baseX - (ySize + yPosVar)) - baseX;
            y_diff = y + xPosVar - baseX;
          }
          else if(march == 1)
          {
            x_diff = x + (baseX << 1) - xSize - xPosVar - baseX;
            y_diff = y + (baseX - (ySize + yPosVar)) - baseX;
          }
          else if(march == 4)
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
          Image2 img = cells[slot][source_index];

          g.drawRegion(img, xPos,
                      yPos,
                      xSize, ySize,
                      march,       // transform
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
      if(cells != null && cells[0] != null)
      {
        // soft repairs
        int cw = getCellWidth(0);
        int ch = getCellHeight(0);
        if(slot < 0 || slot >= columns)
          slot = 0;

        if(march != 0)
        {
          g.drawRegion(cells[slot][0], 0, 0, cw, ch,
                                         march, x, y, flag);
        }
        else
        {
          g.drawImage(cells[slot][0], x, y, flag);
        }
      }
    }
  }

  public final Object buildRenderJob(int column)
  {
    // 从精灵表中读取批量精灵绘制作业参数
    if(column >= 0 && column < columns && source != null)
    {
      Platform.setFont(source);

      Image2 img = cells[column][0];

      Atlas atlas;
      atlas = Platform.getAtlas();
      atlas.font.source = null;
      atlas.font.image = (Object)img;
      atlas.font.id = -1;
      atlas.font.source = new Object[8];

      Object values[] = (Object[])atlas.font.source;
      values[0] = (Object)atlas.font.image;
      values[1] = (Object)atlas.font.header;
      values[2] = (Object)atlas.font.codes;
      values[3] = (Object)atlas.font.lookup;
      values[4] = (Object)atlas.font.widths;
      values[5] = (Object)atlas.font.glyphs;
      values[6] = (Object)atlas.font.metrics;
      values[7] = (Object)new Integer(atlas.font.id);

      return atlas.font.source;
    }
    else
    {
      // return nothing
      return null;
    }
  }
};
