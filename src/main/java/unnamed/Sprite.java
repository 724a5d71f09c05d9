package unnamed;

public final class Sprite
{
  private TileMap sheet;
  private int animations[][][];

  /** Creates a new instance of Sprite */
  public Sprite(String fileBasename, int palette)
  {
    // The palette file defaults to "/" + base name + "pal.bin".
    this(fileBasename, "/" + fileBasename + "pal.bin", palette);
  }

  public Sprite(String fileBasename, String palFileName, int palette)
  {
    String sprite = "/" + fileBasename;

    sheet = GameEngine.loadPalettedImage(sprite + ".spr", palFileName, palette);
    animations = GameEngine.loadFrames(sprite + ".anim");
  }

  public Sprite(String fileBasename)
  {
    String sprite = "/" + fileBasename;

    sheet = Platform.loadImageData(sprite + ".spr");
    animations = GameEngine.loadFrames(sprite + ".anim");
  }

  // draws the frame of animation anim at time in direction dir (0..7)
  public final void draw(GameGraphics g, int x, int y, int anim, int time, int dir, int anchor, int transform)
  {
    int f = findFrame(anim, time, dir);
    if(f != -1)

    {
      sheet.draw(g, x, y, f, 0, anchor, transform);
    }
  }

  public final int getDuration(int anim)
  {
    // Header row 0 holds play mode at 1, ticks per frame at 2 and frame count at 4; 6 frames of 3
    // ticks last 18.
    return animations[anim][0][4] * animations[anim][0][2];
  }

  public final int getFrameHeight(int frame)
  {
    return animations[frame][0][3] * animations[frame][0][2];
  }

  // frame of animation anim at time in direction dir (0..7); where that direction is missing, the nearest one on either side
  public final int findFrame(int anim, int time, int dir)
  {
    int animArray[] = null;

    if(anim < animations.length)
    {
      {
        int offs = 0;

        do
        {
          // Slot 0 is the header, so directions 0..7 sit in slots 1..8, and the search widens both
          // ways, wrapping at 8. At least one direction slot must be non-null or this loop never
          // ends.
          int correctDir = ((dir + offs) & 7) + 1; // spread to left and right side
          int altDir = ((dir - offs) & 7) + 1;

          if(animations[anim][correctDir] != null)
            animArray = animations[anim][correctDir];
          else if(animations[anim][altDir] != null)
            animArray = animations[anim][altDir];
          else
            offs++;
        }
        while(animArray == null);
      }

      // Ticks per frame must not be 0. A seesaw of 4 frames plays 0,1,2,3,2,1, repeating every 6
      // steps.
      time /= animations[anim][0][2];

      // look up correct anim
      switch(animations[anim][0][1])
      {
        // play once, hold the last anim
        case 0: return animArray[PackedText.min(time, animations[anim][0][4] - 1)];
        // cycle animation
        case 1: return animArray[(time) % animations[anim][0][4]];
        // seesaw animation
        case 2: return animArray[Math.abs((time + animations[anim][0][4] - 1) % GameCanvas.max(animations[anim][0][4] - 1 << 1, 1) - (animations[anim][0][4] - 1))];
      }

      return 0; // invalid case, return base animation
    }
    else
    {
      return -1; // invalid case
    }
  }
}
