package unnamed;

public final class GameUtil
{
  /**
   * GameUtil holds the game's small static helpers: random numbers,
   * the sine table, JAD properties, short tables and the match helpers
   * GameEngine and PackedText share.
   */

  // random number in lo..hi, both included
  public static int randomRange(int lo, int hi)
  {
    // An empty or inverted range returns lo.
    if(hi <= lo)
      return lo;
    // The mask clears the sign so the remainder is never negative. randomRange(2, 5) is 2 plus a
    // value 0..3.
    return lo + (GameCanvas.nextRandom() & 0x7fffffff) % (hi - lo + 1);
  }

  // sine of a 512-step angle in 16.16 (sinTable holds 256 steps)
  public static int sin(int angle)
  {
    // The 512 steps halve to the 256 table entries and wrap. A quarter turn (128) reads entry 64.
    return PackedText.sinTable[angle >> 1 & 0xff];
  }

  // JAD property, null when absent
  public static String getProperty(String key)
  {
    String value = Platform.getAppProperty(key);
    // A property set to the literal "NULL" counts as absent.
    if("NULL".equals(value))
      return null;
    return value;
  }

  // resource read as little-endian shorts
  public static short[] loadShorts(String name)
  {
    byte[] data = GameEngine.readResourceFile(name);
    if(data == null)
      return null;
    // An odd trailing byte is ignored: 5 bytes give 2 shorts.
    short[] table = new short[data.length >> 1];
    for(int i = 0; i < table.length; i++)
      table[i] = (short)(data[i << 1] & 0xff | (data[(i << 1) + 1] & 0xff) << 8);
    return table;
  }

  // last touch press, read by the running controls
  public static void setPointer(int x, int y)
  {
    PackedText.pointerX = x;
    PackedText.pointerY = y;
  }

  public static int flags;

  // a new loading screen: the touch of the screen before is dropped
  public static void clearTouch()
  {
    PackedText.touchX = -1;
    PackedText.touchY = -1;
    PackedText.releaseX = -1;
    PackedText.releaseY = -1;
    PackedText.dragX = 0;
    PackedText.dragY = 0;
    PackedText.pendingDir = 0;
  }

  // the browser opens and the game closes: the More Games pictures go first
  public static void closeMoreGames()
  {
    PackedText.moreGamesMenu.close();
  }

  public static boolean hasFlag(int flag)
  {
    // flag is a bit number, 0..31.
    return (flags & 1 << flag) != 0;
  }

  public static void setFlag(int flag)
  {
    flags |= 1 << flag;
  }

  public static boolean hasFlag(int item, int mask)
  {
    // This overload tests bit item of mask and ignores flags.
    return (mask >> item & 1) != 0;
  }

  // one bit per unlocked item
  public static int unlockFlags()
  {
    int mask = 0;
    for(int i = 0; i < PackedText.unlockedItems.length; i++)
      if(PackedText.unlockedItems[i] != 0)
        mask |= 1 << i;
    return mask;
  }

  // fielder state (see GameCanvas.updateFielders) with its animation:
  // 0 idle, 1 run, 2 catch, 3 gather, 4 throw, 5-7 stand, 8 run with the ball, 9 throw
  private static final byte[] actorAnims = {0, 1, 2, 3, 4, 0, 0, 0, 1, 4};

  public static void setActorAnim(int actor, int state)
  {
    int[] a = PackedText.actors[actor];
    a[9] = state;
    // state must be 0..9. The animation restarts at frame 0 with its own duration in a[14].
    a[6] = actorAnims[state];
    a[7] = 0;
    a[14] = PackedText.fielderAnim.getDuration(a[6]);
  }

  // in-match page n of the in-game menus over the frozen match
  public static void openDialog(int entry)
  {
    Platform.advanceState(entry);
    GameCanvas.setGameState(4);
  }

  public static void openPauseMenu()
  {
    // The pause menu does not open over state 4. Match types 5 and above use page 1, the others
    // page 0.
    if(PackedText.state != 4)
      openDialog(PackedText.matchType >= 5 ? 1 : 0);
  }

  public static void pauseSounds(int channel)
  {
    PackedText.soundPlayer.stop();
  }

  // the moment of a catch: the ball is kept for its replay and the catch meter starts
  public static void storeMoment()
  {
    System.arraycopy(PackedText.ball, 0, PackedText.replayBall, 0, 13);
    GameCanvas.startMeter(4);
    GameEngine.buildMeterZones(1, 16);
    GameCanvas.prerenderMeterBar();
  }

  // the phone buzzes for ticks frames (16 ticks is the 700 ms of a catch), times over
  public static void vibrate(int times, int ticks)
  {
    // 44 ms per tick: vibrate(1, 16) buzzes 704 ms.
    Platform.vibrateIfEnabled(times * ticks * 44);
  }

  // the meter needle stops where it is
  public static void stopMeter()
  {
    PackedText.meterState = 0;
  }

  // zone of the meter the needle stopped in (buildMeterZones made the zones)
  public static int meterZone()
  {
    // There are (zone count - 2) / 4 zones, at least 1. The needle is on a 256 scale: 14 zone
    // entries give 3 zones, and needle 200 is zone 600 >> 8 = 2.
    int zones = PackedText.meterZoneCount - 2 >> 2;
    if(zones < 1)
      zones = 1;
    // The result is capped so a needle at or past 256 stays in the last zone.
    int zone = PackedText.meterNeedle * zones >> 8;
    return zone < zones ? zone : zones - 1;
  }

  // the delivery leaves the bowler's hand for pitch point x,y; the over replay keeps it
  public static void setTarget(int x, int y)
  {
    int[] b = PackedText.ball;
    int startX = 30 * PackedText.deliverySide;
    int speed = PackedText.runUp[3] != 0 ? 110 : 80;
    // Steps from the bowling crease (-1128) to the pitch point: y = 0 at speed 80 takes 14 steps.
    int steps = (y + 1128) / speed;
    if(steps < 1)
      steps = 1;
    // 16.16 fixed point. The ball starts 150 units high and its height reaches 0 over the steps,
    // while it drifts sideways to x.
    b[0] = startX << 16;
    b[1] = -1128 << 16;
    b[2] = 150 << 16;
    b[3] = (x - startX << 16) / steps;
    b[4] = speed << 16;
    b[5] = -(150 << 16) / steps;
    b[9] = 0;
    b[10] = 0;
    b[11] = 0;
    b[12] = 0;
    PackedText.ballHit = false;
    PackedText.runUpLength = (PackedText.batsman[1] + 1128) / speed;
    PackedText.runUpTick = 0;
    // n is the ball of the over (6 - ballsLeft). Only 0..5 are recorded for the replay.
    int n = 6 - PackedText.ballsLeft;
    if(n >= 0 && n < 6)
    {
      PackedText.replayShots[n][0] = b[0];
      PackedText.replayShots[n][1] = b[3];
      PackedText.replayShots[n][2] = b[4];
      PackedText.replayShots[n][3] = b[5];
      PackedText.replayShots[n][4] = PackedText.deliveryType;
      PackedText.shotMarks[n][0] = x << 16;
      PackedText.shotMarks[n][1] = y << 16;
      PackedText.markCount = n;
      PackedText.replayEnd = n;
    }
  }

  // the bowler runs in; at the release point the meter of the ball starts
  public static void updateRunUp()
  {
    int[] k = PackedText.runUp;
    k[1] += k[2];
    // Nothing happens until the run-up reaches the release point k[4].
    if(k[1] < k[4])
      return;
    // released past the crease (y -1128, the mark of the run-up meter): a no-ball
    PackedText.noBall = k[4] > -1128;
    if(PackedText.playerRole == 1)
    {
      setTarget(PackedText.pitchTarget[0], PackedText.pitchTarget[1]);
      GameCanvas.startMeter(3);
      GameEngine.buildMeterZones(1, PackedText.batsmanStats[PackedText.activePlayers[PackedText.striker]][0] / 3);
      GameCanvas.prerenderMeterBar();
      GameCanvas.setGameState(25);
    } else
    {
      GameCanvas.startMeter(2);
      GameEngine.buildMeterZones(3, 8);
      GameCanvas.prerenderMeterBar();
      GameCanvas.setGameState(26);
    }
  }

  // the bowler's follow-through after the release
  public static void updateBowler()
  {
    int[] k = PackedText.runUp;
    // The follow-through moves at half speed and stops 200 units past the crease.
    if(k[1] < -1128 + 200)
      k[1] += k[2] >> 1;
  }

  // the umpires and the batsmen keep moving while the fielders celebrate a wicket
  public static void updateCelebration()
  {
    for(int i = 11; i < 16; i++)
      PackedText.actors[i][7]++;
  }

  // one step of the ball being replayed; its track is kept for the replay view
  public static void replayStep()
  {
    int[] b = PackedText.replayBall;
    GameEngine.moveBall(b);
    int[] track = PackedText.trajectories[PackedText.currentTrajectory];
    int n = PackedText.trajectoryLength;
    // A track holds 3 ints per point, with the start point in 0..2. When it is full, points stop
    // being stored but the replay goes on.
    if(n * 3 + 5 < track.length)
    {
      // >> 18 turns 16.16 into whole units divided by 4.
      track[n * 3 + 3] = b[0] >> 18;
      track[n * 3 + 4] = b[1] >> 18;
      track[n * 3 + 5] = b[2] >> 18;
      PackedText.trajectoryLength++;
    }
    // The replayed ball ends past y 1400, when b[10] is set, or when its forward speed drops below
    // one unit.
    if(b[1] >> 16 > 1400 || b[10] != 0 || b[4] >> 16 == 0)
    {
      PackedText.trajectoryLengths[PackedText.currentTrajectory] = PackedText.trajectoryLength;
      PackedText.trajectoryDone = true;
      PackedText.trajectoryHidden = false;
      PackedText.loadStage = 2;
      PackedText.replayIndex++;
    }
  }

  // 1 while a replayed ball is in the air; starts the next ball of the over when one is left
  public static int replayPending()
  {
    // A negative replayFrame restarts the over's replay from its first ball.
    if(PackedText.replayFrame < 0)
    {
      PackedText.replayFrame = 0;
      PackedText.replayIndex = 0;
      PackedText.loadStage = 0;
    }
    if(PackedText.loadStage == 1)
      return 1;
    // Every ball up to replayEnd has been shown, so stage 6 ends the replay.
    if(PackedText.replayIndex > PackedText.replayEnd)
    {
      PackedText.loadStage = 6;
      return 0;
    }
    PackedText.startReplayShot();
    PackedText.trajectoryLength = 0;
    int[] track = PackedText.trajectories[PackedText.currentTrajectory];
    track[0] = PackedText.replayBall[0] >> 18;
    track[1] = PackedText.replayBall[1] >> 18;
    track[2] = PackedText.replayBall[2] >> 18;
    PackedText.loadStage = 1;
    return 1;
  }

  // result of a cup or tournament fixture between two computer teams
  public static void simulateMatch(int teamA, int teamB)
  {
    int stage = PackedText.tournamentStage;
    int[][][] table = PackedText.tournamentTable;
    int[] slot = {PackedText.teamIndexMap[teamA], PackedText.teamIndexMap[teamB]};
    int overs = PackedText.tournamentOvers;
    // a fixture already in the table (played before a restart: roundsPlayed/knockoutPlayed are not saved) stays as it is
    if(((table[slot[0]][1][stage] | table[slot[0]][2][stage] | table[slot[0]][3][stage]) >> slot[1] & 1) != 0)
      return;
    int[] runs = new int[2];
    for(int side = 0; side < 2; side++)
    {
      // 4..8 runs an over: 20 overs give 80..160.
      runs[side] = randomRange(overs * 4, overs * 8);
      table[slot[side]][6][stage] += runs[side];
      table[slot[side]][7][stage] += overs << 8;
      // The score is packed as runs << 17 | overs << 8.
      table[slot[side]][slot[1 - side] + 8][stage] = runs[side] << 17 | overs << 8;
    }
    // Equal runs count as a tie for both teams.
    if(runs[0] == runs[1])
    {
      table[slot[0]][3][stage] |= 1 << slot[1];
      table[slot[1]][3][stage] |= 1 << slot[0];
    } else
    {
      int winner = runs[0] > runs[1] ? 0 : 1;
      table[slot[winner]][1][stage] |= 1 << slot[1 - winner];
      table[slot[1 - winner]][2][stage] |= 1 << slot[winner];
    }
    for(int side = 0; side < 2; side++)
    {
      int[][] t = table[slot[side]];
      t[0][stage] = 0;
      t[4][stage] = 0;
      // Played and points are recounted over 12 slots: 2 for a win, 1 for a tie. 3 wins and 1 tie
      // give 4 played and 7 points.
      for(int bit = 0; bit < 12; bit++)
      {
        if(((t[1][stage] | t[2][stage] | t[3][stage]) >> bit & 1) != 0)
          t[0][stage]++;
        if((t[1][stage] >> bit & 1) != 0)
          t[4][stage] += 2;
        else if((t[3][stage] >> bit & 1) != 0)
          t[4][stage]++;
      }
    }
  }

  // worn footmarks on the pitch, and the radar to aim the ball on while bowling
  public static void drawEffects(GameGraphics g)
  {
    g.setClip(0, 0, 240, 400);
    if(PackedText.viewMode == 0)
      for(int mark = 0; mark < 4; mark++)
      {
        int wear = PackedText.footmarkWear[mark >> 1][mark & 1];
        // Wear above 5 shows: frame 0 under 12, 1 under 18, 2 from 18 up.
        if(wear > 5)
        {
          GameCanvas.projectView(PackedText.footmarkPositions[mark][0], PackedText.footmarkPositions[mark][1], 0);
          PackedText.footmarks.draw(g, PackedText.projected[0], PackedText.projected[1], wear < 12 ? 0 : wear < 18 ? 1 : 2, 0, 3, 0);
        }
      }
    if(PackedText.state == 29)
    {
      int w = PackedText.radarImage.getFrameWidth(0);
      int h = PackedText.radarImage.getFrameHeight(0);
      PackedText.radarLeft = 236 - w;
      PackedText.radarTop = 60;
      PackedText.radarRight = PackedText.radarLeft + w;
      PackedText.radarBottom = PackedText.radarTop + h;
      PackedText.radarImage.draw(g, PackedText.radarLeft, PackedText.radarTop, 0, 0, 20, 0);
      // x -157..157 spans the radar width, and y 884 down to 528 spans it top to bottom. x 0 lands
      // at w / 2.
      int x = PackedText.radarLeft + w * (PackedText.pitchTarget[0] + 157) / 314;
      int y = PackedText.radarTop + h * (884 - PackedText.pitchTarget[1]) / 356;
      PackedText.bowlArrow.draw(g, x, y, 0, 0, 3, 0);
    }
  }
};
