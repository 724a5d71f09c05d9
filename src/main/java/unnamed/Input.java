package unnamed;

public final class Input
{
  /**
   * Input holds the graphics the canvas paints with (ScreenState.input)
   * and the per-tick ball, play and meter steps of a match.

   */
  public GameGraphics graphics = new GameGraphics();

  // the rules that watch the ball each tick: bowled, lbw, the keeper, dead ball
  public static void updateBall()
  {
    // bowled is the delivery's (states 9 and 10 read its wicket); a throw at the stumps has the run out
    if(PackedText.state == 9 || PackedText.state == 10)
      PackedText.checkBowled();
    // unplayed past the stumps outside the wide marks (the lines at x = +-156 the over replay draws): a wide
    if(!PackedText.ballHit && PackedText.ball[1] + 8 >> 16 >= 1006 && PackedText.ball[7] + 8 >> 16 < 1006 && Math.abs(PackedText.ball[0] >> 16) > 156)
      GameCanvas.setGameState(14);
    // Only an unplayed ball can be lbw. The batsman's position is shifted left 16 to the ball's
    // scale, which this code reads back with >> 16.
    if(!PackedText.ballHit)
      GameCanvas.checkLbw(PackedText.deliveryType, PackedText.batsman[1] << 16);
    PackedText.updateKeeper();
    GameCanvas.checkDeadBall();
    // a throw that no keeper took (short, or at the stumps while their keeper was off his mark)
    // has come to rest where only the keepers may gather it: the ball is dead
    if(PackedText.keepersOnly && PackedText.ball[11] == 0 && PackedText.ball[3] == 0 && PackedText.ball[4] == 0)
      GameEngine.endPlay();
  }

  // the players the fielding and running code does not move: the other batsman,
  // the incoming batsman and the umpires keep their animations going
  public static void updatePlay()
  {
    // Actors 12 to 15 only (the bound is exclusive). Only their animation counter [7] moves; their
    // positions are left as they are.
    for(int i = 12; i < 16; i++)
      PackedText.actors[i][7]++;
  }

  // the meter needle moves; the bar shows where it is and one mark per zone
  public static void updateMeter()
  {
    GameCanvas.moveMeterNeedle();
    PackedText.barValue = PackedText.meterNeedle;
    PackedText.stoppedNeedle = PackedText.meterNeedle;
    // Subtraction binds before the shift. A zone count of 10 gives (8 >> 2) - 1 = 1 mark; any
    // count under 6 gives -1 or less.
    PackedText.barMarks = (PackedText.meterZoneCount - 2 >> 2) - 1;
  }

  // the longest start of text that fits width
  public static PackedText fitText(PackedText text, int width)
  {
    int n = text.length;
    // Can reach 0: text whose first character is already wider than width gives an empty fit.
    while(n > 0 && PackedText.textWidth(text, 0, n) > width)
      n--;
    // When all of it fits, the same object is returned, not a copy.
    if(n == text.length)
      return text;
    // The fit shares text's data array and offset; only length, capacity and the flags differ.
    PackedText fit = new PackedText();
    fit.data = text.data;
    fit.offset = text.offset;
    // Keeps the low six flag bits and clears the top two.
    fit.flags = (byte)(text.flags & 0x3f);
    fit.length = n;
    fit.capacity = n;
    return fit;
  }
};
