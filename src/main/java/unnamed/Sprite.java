package unnamed;

public final class Sprite
{
  private TileMap layer; // 图层
  private int animations[][][];

  /** Creates a new instance of Sprite */
  public Sprite(String fileBasename, int color)
  {
    this(fileBasename, "/" + fileBasename + "pal.bin", color);
  }

  public Sprite(String fileBasename, String palFileName, int color)
  {
    String sprite = "/" + fileBasename;

    layer = GameEngine.loadPalettedImage(sprite + ".spr", palFileName, color);
    animations = GameEngine.loadFrames(sprite + ".anim");
    // 读取精灵帧
  }

  public Sprite(String fileBasename)
  {
    String sprite = "/" + fileBasename;

    layer = Platform.loadImageData(sprite + ".spr");
    animations = GameEngine.loadFrames(sprite + ".anim");
    // 读取精灵帧
  }

  // dir意为方向
  // 绘制image对象
  public final void draw(Graphics2 g, int x, int y, int frame, int mo, int dir, int anchor, int transform)
  {
    int f;
    if((f = findFrame(frame, mo, dir)) != -1)
    {
      layer.draw(g, x, y, f, 0, anchor, transform);
    }
  }

  public final int getFrameWidth(int frame)
  {
    return animations[frame][0][4] * animations[frame][0][2];
  }

  public final int getFrameHeight(int frame)
  {
    return animations[frame][0][3] * animations[frame][0][2];
  }

  // dir意为方向（0..7）；找不到该方向时向两侧查找最近的方向
  public final int findFrame(int frame, int mo, int dir)
  {
    int animArray[] = null;

    if(frame < animations.length)
    {
      {
        int offs = 0;

        do
        {
          int correctDir = ((dir + offs) & 7) + 1; // spread to left and right side
          int altDir = ((dir - offs) & 7) + 1;

          if(animations[frame][correctDir] != null)
            animArray = animations[frame][correctDir];
          else if(animations[frame][altDir] != null)
            animArray = animations[frame][altDir];
          else
            offs++;
        }
        while(animArray == null);
      }

      mo /= animations[frame][0][2];

      // look up correct frame
      switch(animations[frame][0][1])
      {
        // replay animation
        case 0: return animArray[PackedText.min(mo, animations[frame][0][4] - 1)];
        // cycle animation
        case 1: return animArray[(mo) % animations[frame][0][4]];
        // seesaw animation
        case 2: return animArray[Math.abs((mo + animations[frame][0][4] - 1) % GameCanvas.max(animations[frame][0][4] - 1 << 1, 1) - (animations[frame][0][4] - 1))];
      }

      return 0; // invalid case, return base animation
    }
    else
    {
      return -1; // invalid case
    }
  }
}
