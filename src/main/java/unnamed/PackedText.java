/*
 * Stores text as packed bytes, either one byte per character in a font encoding or two big-endian
 * bytes per character, and also holds, as statics, the shared state of a cricket match with its
 * menus, tournament and renderer. The static initializer allocates that state before first use.
 * The instance methods build, append to, format and decode text through the font atlas that
 * Platform.getAtlas returns. The static methods are two sides of one loop: updateBatsman,
 * updateRunning, checkCatch, checkBowled and updateKeeper change the ball, actors, batsman and
 * keeper arrays, and paint draws those same arrays in a perspective or a scrolling isometric view.
 * save packs the tournament or the current match into a byte record, advanceTournament moves the
 * cup stages on and saves, and drawWidget and loadSprite read widgets, sprites and fonts from byte
 * tables.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.InputStream;

/**
 * Each instance is one string. data holds the bytes, flags says whether the text may change and
 * how it is encoded, and the reads inside the class decode characters through getCode, so the byte
 * layout stays in one place.
 */
public final class PackedText {
    /**
     * The bytes of the text, starting at offset. When the low six bits of flags are nonzero there
     * is one byte per character; when they are zero there are two bytes per character, high byte
     * first.
     */
    public byte[] data;
    public int offset;
    /**
     * Counted in characters, not bytes, so a two-byte text of length 5 uses 10 bytes of data.
     */
    public int length;
    /**
     * Set by the constructors: the byte size for the char[] constructor (2n), the character count
     * for the String constructor, and the given size for the sized buffer.
     */
    public int capacity;
    /**
     * Bit 0x80 marks the text as editable; append, setChar and setLength do nothing without it.
     * Bit 0x40 is set by the three argument constructors and by format. The low six bits are the
     * encoding.
     */
    public byte flags;
    /**
     * An 11-byte scratch buffer for append(int), created on first use: ten digits are enough for
     * 2147483648 and the eleventh slot takes the minus sign.
     */
    private byte[] numBuf;
    public static int actionDelay;
    public static Object aimTable;
    public static Object angleTable;
    public static int appealActor;
    public static int arrowRowY;
    public static TileMap arrowSprites;
    public static short[] atanTable;
    public static int[] teamSixes;
    public static int throwEnd;
    public static int attempts;
    public static int autoFinish;
    public static GameImage backdrop;
    public static javax.microedition.lcdui.Image backdropImage;
    public static boolean ballHit;
    public static boolean ballRising;
    public static int[] ballScreenPos;
    public static GameImage[] bannerImages;
    public static int bannerMessage;
    public static int bannerOffset;
    public static int bannerPhase;
    public static int bannerTimer;
    public static int bannerWidth;
    public static GameImage barImage;
    public static int barMarks;
    public static int barStyle;
    public static int barValue;
    public static int barWidth;
    public static int[][] battingOrder;
    public static Object boardMask;
    public static Object boardSprite;
    public static int[] boundary;
    public static TileMap bowlArrow;
    public static GameImage bowlMeterFill;
    public static TileMap bowlMeterSprite;
    public static int bowlPower;
    public static int[] bowlerOrder;
    public static int bowlingEnd;
    public static int bracketMode;
    public static int[] bufferA;
    public static int[] bufferB;
    public static int[] pitchTarget;
    public static int cameraPos;
    public static int cameraTarget;
    public static int cameraX;
    public static int cameraY;
    public static int[] candidates;
    public static int[][] catchPoints;
    public static int celebratingIndex;
    public static int challengeFlags;
    public static int challengeResult;
    public static int[] challengeStats;
    public static int[] challengeTargets;
    public static Object checkoutTable;
    public static boolean choiceMade;
    public static int columnCount;
    public static int[] cosTable;
    public static Object creditsText;
    public static Object crowdImage;
    public static byte[] playersData;
    public static int[] predictedBall;
    public static Object dartSprite;
    public static int resultKind;
    public static boolean decisionOut;
    public static int[] teamFours;
    public static int[][][][] deliveryTargets;
    public static int oversChoice;
    public static int chosenOvers;
    public static int exitScreen;
    public static boolean extraDelivery;
    public static boolean extraRun;
    public static int[] fadeColor;
    public static long meterDelta;
    public static long meterTimeLimit;
    public static long meterElapsed;
    public static boolean needleRising;
    public static long meterLastTime;
    public static int meterNeedle;
    public static int fadeMode;
    public static int meterState;
    public static int fadeSteps;
    public static int fadeTarget;
    public static int[][] fielderTargets;
    public static int[][] fieldingSlots;
    public static int finalCount;
    public static boolean finished;
    public static int flagB;
    public static boolean menuMusicPending;
    public static Object flightImage;
    public static int flightState;
    public static boolean flying;
    public static Object fontImage;
    public static Component moreGamesMenu;
    public static int[][] footmarkPositions;
    public static int[][] footmarkWear;
    public static TileMap footmarks;
    public static Object frameBuffer;
    public static int frameCounter;
    public static boolean freeHit;
    public static boolean gameOver;
    public static boolean goalBlocked;
    public static Object headSprite;
    public static int heightScale;
    public static int pressedKeys;
    public static Object helpText;
    public static boolean hintShown;
    public static Object hitTable;
    public static int hitterIndex;
    public static GameImage hudBuffer;
    public static TileMap hudSprites;
    public static int hudValue;
    public static Object iconImage;
    public static int indexCount;
    public static int[] indexIds;
    public static boolean indexLoaded;
    public static int[][] indexTable;
    public static int initFlag;
    public static int inningsIndex;
    public static int introShown;
    public static int keyMask;
    public static byte[] wicketKeepers;
    public static int[] keyStates;
    public static int throwPower;
    public static int kickingSide;
    public static int[] knockoutPlayed;
    public static int landY;
    public static boolean landed;
    public static int[] lanes;
    public static int lastContactTick;
    public static int lastFace;
    public static int lastRuns;
    public static int[][] legScores;
    public static int lighting;
    public static int listPos;
    public static int loadStage;
    public static int loading;
    public static GameImage logoImage;
    public static int[][] markTimers;
    public static int markerAnim;
    public static int markerFrame;
    public static boolean[][] maskBits;
    public static int maskCount;
    public static int[] maskIds;
    public static int[][] maskValues;
    public static int winningSide;
    public static int maxAttempts;
    public static Object menuTable;
    public static PackedText messageText;
    public static int messageTimer;
    public static int missCount;
    public static int missSide;
    public static Object nameTable;
    public static int nearSide;
    public static int nextState;
    public static boolean noBall;
    public static int[] nodeVars;
    public static boolean onScreenArrows;
    public static int[] opponents;
    public static int[] overLog;
    public static int[] palette;
    public static Object panelSprite;
    public static Object pathTable;
    public static int pendingAction;
    public static int pendingDir;
    public static int releasedKeys;
    public static int pendingStage;
    public static int[] playState;
    public static int[] playerColors;
    public static TileMap playerShadows;
    public static int[] powerState;
    public static int prevScreen;
    public static int previousScreen;
    public static int queuedX;
    public static int queuedY;
    public static int radarBottom;
    public static TileMap radarImage;
    public static int radarLeft;
    public static TileMap radarOverlay;
    public static int radarRight;
    public static int radarTop;
    public static long randomSeed;
    public static int[] rankTable;
    public static int[] records;
    public static int[] rect;
    public static boolean redraw;
    public static int releaseX;
    public static int releaseY;
    public static boolean rendering;
    public static boolean replayMode;
    public static boolean replayPaused;
    public static boolean replaying;
    public static int reserved;
    public static int resourceCount;
    public static Object resourceOwner;
    public static boolean restartPending;
    public static int result;
    public static boolean resumeFlag;
    public static int returnState;
    public static byte[] ringData;
    public static int ringIndex;
    public static int[] ringLimits;
    public static Object ringTable;
    public static int[] roster;
    public static int roundCounter;
    public static boolean roundOver;
    public static int[] roundsPlayed;
    public static int[][] runTargets;
    public static int runUpLength;
    public static int runUpTick;
    public static Object scoreLookup;
    public static int[] scoreTable;
    public static Object scoreboardImage;
    public static int screen;
    public static Object segmentTable;
    public static int selectedItem;
    public static int selectedMarker;
    public static Object shadowImage;
    public static int shotIndex;
    public static int shotLength;
    /**
     * Six shorts per stroke, six strokes in all (0 to 2 plain, 3 to 5 lofted). updateBatsman reads
     * entry 0 as the angle, 1 as the power and 2 as the lift, and copies entries 4 and 5 into
     * batsman[16] and batsman[15].
     */
    public static short[] shotTable;
    public static int simSpeed;
    public static int slot;
    public static int[] slotOf;
    public static int[] slotStates;
    public static Object soundData;
    public static int soundDelay;
    public static SoundPlayer soundPlayer;
    public static GameImage splashImage;
    public static int splashIndex;
    public static int[] spriteA;
    public static int[] spriteB;
    public static int[] spriteC;
    public static int[] spriteD;
    public static int stageStep;
    public static int startOptionValue;
    public static int startScreen;
    public static boolean started;
    public static int stateStartTick;
    public static GameImage statusBackdrop;
    public static Object statusText;
    public static int stepCount;
    public static int stepTotal;
    public static Sprite stumpsSprite;
    public static int targetActor;
    public static Object targetTable;
    public static int testFlags;
    public static int testResult;
    public static int[] testStats;
    public static int[] testTargets;
    public static int[] throwTarget;
    public static int[][] tileCols;
    public static int[][] tileRows;
    public static int[][] tiles;
    public static int[] timers;
    public static boolean touchActive;
    public static boolean touchActiveMenu;
    public static boolean touchConsumed;
    public static boolean tracking;
    public static int[][] trail;
    public static Object trailTable;
    public static int[] kitColors;
    /**
     * One value per striker slot, from 0 to 255. Above 128 turns the chosen stroke into its lofted
     * version, it scales the lift of a hit, and paint fills the power bar up to it. startInnings
     * sets it to 128.
     */
    public static int[] loft;
    public static boolean vibrationOn;
    public static boolean wicketCounted;
    public static boolean wicketFell;
    public static int winner;
    public static Object wobbleTable;
    public static boolean wonMatch;
    public static int[] teamListOrder;
    public static boolean paused;
    public static int subState;
    public static GameImage backgroundImage;
    public static GameImage overlayImage;
    public static int pendingState;
    public static int touchStartX;
    public static int touchStartY;
    public static int touchEndX;
    public static int touchEndY;
    public static int dragDistance;
    public static int lastKey;
    public static int keyRepeat;
    public static volatile boolean running;
    public static Ui ui;
    public static int keyState;
    public static int keyPressed;
    public static int keyReleased;
    public static int keyHeld;
    public static boolean keyLocked;
    public static Ticker ticker;
    public static boolean soundOn;
    public static int soundVolume;
    public static int musicTrack;
    public static int pointerX;
    public static int pointerY;
    public static int pointerDownX;
    public static int pointerDownY;
    public static boolean pointerDown;
    public static boolean pointerMoved;
    public static int[] keyMap;
    public static int frameTime;
    public static int playMode;
    public static int playSpeed;
    public static long startTime;
    public static long lastTime;
    public static long pauseTime;
    public static long elapsed;
    /**
     * Pairs of (needle position, flag), sorted by position, with meterZoneCount pairs in use. A
     * flag of 1 marks a boundary of a good zone for meterAccuracy and keyframeMode. The 28 ints
     * allocated give room for 14 pairs.
     */
    public static int[] meterZones;
    public static int meterZoneCount;
    public static int stoppedNeedle;
    public static boolean keyframesLoaded;
    /**
     * The ten two-letter section tags that loadSprite looks up in a .spr file, in the order of
     * TileMap.offsets.
     */
    private static char[][] sectionTags;
    public static StringBuffer pathBuffer;
    public static Sprite batsmanAnim;
    public static Sprite keeperAnim;
    public static int replayCount;
    public static int[][] replayShots;
    public static int replayIndex;
    public static int replayEnd;
    public static boolean replayStarted;
    public static TileMap pitchSprite;
    public static Sprite crowdAnim;
    public static TileMap logoSprite;
    public static TileMap markerSprite;
    public static TileMap iconSprite;
    public static TileMap buttonSprite;
    public static TileMap frameSprite;
    public static TileMap arrowSprite;
    public static TileMap arrowImage;
    public static TileMap barSprite;
    public static TileMap overlaySprite;
    public static TileMap flagSprite;
    public static Sprite umpireAnim;
    public static TileMap[] images;
    public static int state;
    public static int lastState;
    public static int savedState;
    /**
     * Ball state. Entries 0, 1 and 2 are x, y and height in 16.16 fixed point; 3, 4 and 5 are the
     * velocities; 7 is the y that checkBowled and updateBatsman test as the ball's earlier
     * position. A value of 1 in entry 9 makes a take count as a catch, and a nonzero entry 11
     * means the ball is held rather than loose.
     */
    public static int[] ball;
    public static int striker;
    public static int scorerSlot;
    public static int[] activePlayers;
    /**
     * Per side and lineup slot: 1 while waiting to bat, 2 while in, and 0 once out, as set by
     * startInnings, nextBatsman, checkBowled and updateKeeper.
     */
    public static byte[][] playerStatus;
    /**
     * How each batsman got out. It is -1 until then; checkBowled sets 0 and a keeper take in
     * updateKeeper sets 1. paint's case 21 adds an extra row for values 1 and 3.
     */
    public static byte[][] playerResult;
    /**
     * Twelve ints per side: the eleven lineup slots plus entry 11, which startInnings clears with
     * them and save writes with them.
     */
    public static int[][] playerScores;
    public static int lastShooter;
    public static boolean shotOnTarget;
    public static int newBatsmanSlot;
    public static int[] slotFlags;
    public static byte[] firstShooters;
    public static int stumpsAnim;
    public static int stumpsTick;
    public static boolean stumpsHit;
    public static int stumpsHitY;
    /**
     * Starts at -1 and is saved as a single byte, so it reads back as 0xFF unless the reader
     * sign-extends it.
     */
    public static int deliverySide = -1;
    public static int deliveryType;
    public static int[] fieldRange;
    public static int bowlerIndex;
    public static int[][] windLevels;
    public static int[][] windVectors;
    public static int[] flagX;
    public static int[] flagY;
    /**
     * Overs bowled by each of 20 players this innings, cleared by startInnings and resetRosters.
     * canBowl compares against it.
     */
    public static int[] oversBowled;
    public static int[][][][] kickTables;
    /**
     * Sixteen actors of fifteen ints each. Actors 0 to 10 are the fielders, 11 and 12 the two
     * batsmen (y is ±834 at the creases), 13 is drawn only in state 22, and 14 and 15 are drawn as
     * officials. Entries 0 and 1 are x and y, 6 is the animation, 7 its tick, 10 the direction, 11
     * the flag bits, and 12 and 13 the move target.
     */
    public static int[][] actors;
    public static int awayScore;
    /**
     * The two fielders that assignChasers sends to targets[0] and targets[1]; updateRunning's
     * computer batsmen watch how far chasers[0] still has to go.
     */
    public static int[] chasers;
    public static int[][] targets;
    public static int[][] formation;
    public static int lastTouch;
    public static int lastTouchTick;
    public static boolean ballHeld;
    public static int[] fieldingOrder;
    public static int[] fielderPlayers;
    public static boolean keepersOnly;
    public static int umpireSignal;
    public static int umpireTick;
    public static Sprite fielderAnim;
    public static Sprite isoBatsmanAnim;
    public static Sprite officialAnim;
    public static TileMap postSprite;
    public static TileMap shadowSprite;
    /**
     * Paint's depth-sort list of {screen x, screen y, kind, actor}. At most 19 entries fill it (11
     * fielders, 2 batsmen, actor 13, 2 officials, 2 stump posts and the ball), so 20 rows are
     * enough.
     */
    public static int[][] drawList;
    private static int drawCount;
    public static int lastEvent;
    public static int[][] sequences;
    public static short[] soundIds;
    public static int soundCount;
    public static int soundIndex;
    public static int[][] teamColors;
    public static int[][] batsmanStats;
    public static int[][] bowlerStats;
    public static int playerRole;
    public static int matchLength;
    public static int[] teams;
    public static int totalOvers;
    public static int currentOver;
    public static int ballsLeft;
    public static int battingSide;
    public static int[] teamRuns;
    public static int goalCount;
    public static int[] teamWickets;
    public static boolean cameraLocked;
    public static int messageArg;
    public static int messageId;
    public static boolean suddenDeath;
    public static boolean matchOver;
    public static boolean playerShoots;
    public static boolean opponentShoots;
    public static boolean shotResolved;
    public static int weatherIndex;
    public static int selectedChallenge;
    public static int selectedKit;
    public static int selectedScenario;
    public static int selectedBall;
    public static int[] teamPoints;
    public static int[] teamRanks;
    public static int boundaryKind;
    public static boolean singleReplay;
    public static boolean replayFinished;
    public static boolean practiceShot;
    public static int firstBattingSide;
    public static int difficulty;
    public static TileMap keySprite;
    public static GameImage keyImage;
    public static int panelWidth;
    public static int panelLeft;
    public static int panelTop;
    public static TileMap powerBar;
    public static GameImage powerBarImage;
    public static int powerBarHeight;
    public static int powerBarX;
    public static int powerBarY;
    public static TileMap iconSet;
    public static GameImage softkeyImage;
    public static GameImage titleImage;
    public static int promptY;
    public static int promptX;
    public static int promptWidth;
    public static int aimX;
    public static int aimY;
    public static int aimSpeedX;
    public static int aimSpeedY;
    public static int frame;
    public static int tick;
    public static int eventTick;
    public static int[] homeOrder;
    public static int[] awayOrder;
    public static int[][] rosters;
    public static int rosterCursor;
    public static int matchType;
    public static int resultCode;
    public static int resultDetail;
    public static int contactActor;
    public static int resumeState;
    public static int menuCursor;
    public static int menuTop;
    public static int menuCount;
    public static boolean swerveEnabled;
    /**
     * The batsman at the far end in the perspective view. Entries 0 and 1 are x and y (884), 3 is
     * the half reach, 6 and 7 the pose and its frame, 11 the stance offset, 12 the timing, 15 and
     * 16 the step, and 18 the running speed, which is zero while the batsmen stand.
     */
    public static int[] batsman;
    /**
     * The wicketkeeper: entries 0 and 1 are x and y, 6, 7 and 8 are the animation, tick and
     * direction, and a nonzero entry 9 means the keeper has the ball.
     */
    public static int[] keeper;
    /**
     * The bowler's run-up. resetForDelivery sets entry 1 as the start y, 2, 3 by bowler kind, and
     * 4 as a point a fifth of the way from the start toward y -1128.
     */
    public static int[] runUp;
    public static int curveX;
    public static int curveY;
    public static TileMap cursorSprite;
    public static int powerDir;
    public static int powerSpeed;
    public static int[] replayBall;
    public static int replayFrame;
    public static PackedText digitsText;
    public static PackedText titleText;
    public static int lineHeight;
    /**
     * 0 means a run is not turnable and still counts when completed, 1 means a user run that may
     * be turned, and 2 means the run was turned back, so arriving does not count it.
     */
    private static int runState;
    public static int cameraMode;
    /**
     * Entries 0 and 1 are the view centre in map pixels. In state 34 entries 2 to 5 are the
     * minimum x, minimum y, maximum x and maximum y that paint compares against to show the pan
     * arrows.
     */
    public static int[] camera;
    public static int cameraShake;
    /**
     * 0 selects the perspective pitch view; paint treats any other value as the isometric field
     * view and sets it to 1.
     */
    public static int viewMode;
    public static boolean slowMotion;
    /**
     * Turns the eight headings that paint derives from an actor's angle into fielder animation
     * directions.
     */
    private static int[] directionFrames;
    private static int[] identityOrder;
    public static int[] teamIndexMap;
    public static int[] unlockedItems;
    /**
     * Team id to row of tournamentTable. The static initializer makes it the same array as slotOf
     * and teamIndexMap.
     */
    public static int[] teamSlots;
    public static int[] groupOfTeam;
    public static int[] seasonRecord;
    public static int[] seasonStats;
    public static int[] totalRecord;
    public static int[] totalStats;
    public static int seasonPoints;
    public static int totalPoints;
    public static int[] challengesWon;
    public static int[] scenariosWon;
    public static int tournamentTeam;
    public static int tournamentStage;
    public static int tournamentRound;
    /**
     * Rows by team slot, 20 entries of 4 ints each. advanceTournament decides each semi-final by
     * comparing entry [4][2] of the two teams' rows.
     */
    public static int[][][] tournamentTable;
    public static int[][] groups;
    public static int[] groupTeams;
    public static int[] groupOrder;
    public static int[] semiFinalists;
    /**
     * How many advanceTournament calls each tournament stage lasts.
     */
    private static int[] stageLengths;
    public static int knockoutRound;
    public static int stageProgress;
    public static int[] teamOvers;
    public static int[] teamBalls;
    public static int[][] groupStandings;
    public static int[][] fixtures;
    public static int[] semiFinalPairs;
    public static int[] finalists;
    public static int[] champions;
    public static int[] runnersUp;
    public static int trophyCount;
    public static int[] overOptions;
    public static int level;
    public static byte[] saveBuffer;
    public static byte[] loadBuffer;
    public static boolean stillInTournament;
    public static int tournamentDifficulty;
    public static int tournamentOvers;
    public static boolean tournamentPowerplays;
    public static boolean cupPowerplays;
    public static int tutorialStep;
    public static boolean firstLaunch;
    public static short[] soundQueue;
    public static boolean tournamentInProgress;
    public static boolean cupInProgress;
    public static boolean challengeInProgress;
    public static boolean testInProgress;
    /**
     * Powerplay plans indexed by level: overs of the first powerplay, how many later powerplays,
     * and overs per later powerplay.
     */
    private static int[] firstPowerplayOvers;
    private static byte[] laterPowerplays;
    private static byte[] laterPowerplayOvers;
    public static byte powerplayStage;
    private static int[] defaultOrder;
    public static int[] shooterOrder;
    public static int powerplayOvers;
    public static boolean powerplayActive;
    public static int[] achievements;
    /**
     * Output of the projection calls: entries 0 and 1 are the screen x and y of the last projected
     * point.
     */
    public static int[] projected;
    public static int arrowY;
    public static int arrowX;
    public static int arrowFrame;
    public static int arrowTimer;
    public static int arrowDir;
    public static int replayArrowY;
    public static boolean showArrows;
    /**
     * When true, paint takes tile ids from all 16 bits of tileMap; otherwise it takes only the low
     * 8 bits.
     */
    private static boolean wideTiles;
    /**
     * mapWidth times mapHeight tile ids, row by row. The low four bits of an id pick the tileset
     * row and the higher bits the tileset column.
     */
    public static short[] tileMap;
    public static GameImage tileset;
    /**
     * A ring buffer of 256 by 416 pixels (16 by 26 tiles) that paint fills only with the tiles
     * newly scrolled into view.
     */
    public static GameImage tileBuffer;
    public static GameGraphics tileGraphics;
    public static int mapWidth;
    public static int mapHeight;
    /**
     * The map scroll that tileBuffer was last brought up to, used by paint to count the tiles
     * moved since.
     */
    public static int lastScrollX;
    public static int lastScrollY;
    public static int hudLayer;
    public static int layoutKind;
    public static StringBuffer textBuffer;
    public static StringBuffer numberBuffer;
    public static byte[] layoutData;
    public static int layoutSize;
    public static int layoutCursor;
    public static int layoutCount;
    public static int layoutFlags;
    public static int layoutSpriteIndex;
    public static int layoutVersion;
    /**
     * Widget records: byte 0 is the type, byte 1 is nonzero when the widget is shown, and the rest
     * depends on the type. Composite frames hold their pieces as child entries that
     * GameEngine.entrySize steps over.
     */
    public static byte[] widgets;
    public static short[] softKeyLabels;
    public static PackedText scratchText;
    public static char[] numberChars;
    public static GameGraphics widgetGraphics;
    public static TileMap[] spriteSets;
    /**
     * Entry 0 is the number of wrapped lines; the line positions follow from entry 1, which is why
     * drawWidget passes firstLine + 1.
     */
    public static short[] lineBreaks;
    public static int scrollLine;
    public static int lineCount;
    public static int visibleLines;
    /**
     * Packs the widget index, message id and argument of the text that was last wrapped, so text
     * that has not changed is not wrapped again.
     */
    public static int wrapKey;
    public static int[] widgetValues;
    public static byte[] widgetStates;
    public static int focusWidget;
    public static int focusTimer;
    public static boolean layoutDirty;
    public static int softkeyLeft;
    public static int softkeyRight;
    public static int menuId;
    public static int[] menuStack;
    public static int[] menuCursors;
    public static int menuDepth;
    public static int menuScroll;
    public static int menuTimer;
    public static int menuKeys;
    // menu engine state
    public static int screenStart;
    public static int screenFlags;
    public static int entryTable;
    public static int entryStart;
    public static int entryEnd;
    public static int activeSlot;
    public static int itemCount;
    public static boolean isMessageActive;
    public static int redrawFlag;
    public static int[] listView = new int[10];
    public static int listOffset;
    public static int pageSize;
    public static int listSize;
    public static int[][] hotspots = new int[32][5];
    public static int headerHeight;
    public static int menuReturn;
    public static int edgeTop = 400;
    public static int edgeLeft;
    public static int edgeRight = 240;
    public static int[] settings = new int[17];
    public static int fromMenu;
    public static int selectedAction;
    public static int lastAction;
    public static boolean inputLocked;
    public static int[] regsBackup = new int[256];
    public static int scrollX;
    public static int scrollY;
    public static int touchX = -1;
    public static int touchY = -1;
    public static int touchKey;
    public static int clippedTop;
    public static int clippedBottom;
    public static int slideOffset;
    public static int slideTarget;
    public static int scrollOffset;
    public static int blinkCounter;
    public static int highlightRow;
    public static int highlightCol;
    public static int errorCode;
    public static StringBuffer nameBuf = new StringBuffer();
    public static StringBuffer pathBuf = new StringBuffer();
    public static boolean guidedMode;
    public static boolean guidePending;
    public static boolean firstRun = true;
    public static boolean hasSave;
    public static GameImage screenBuffer;
    public static GameGraphics bufferGraphics;
    public static int transition;
    public static int transitionTimer;
    public static boolean transitionActive;
    public static int loadStep;
    public static int loadTotal;
    private static int activePalette;
    public static int paletteCount;
    public static int[][] particles;
    public static int particleIndex;
    public static int particleCount;
    public static int particleTimer;
    public static boolean particlesOn;
    public static int crowdLevel;
    public static int crowdTarget;
    public static int crowdTimer;
    public static int scoreboardX;
    public static int scoreboardY;
    public static int scoreboardBottom;
    public static TileMap scoreboardSprite;
    public static int scoreboardFrame;
    public static boolean scoreboardShown;
    public static int[] teamNameTables;
    public static int[] textTableIds;
    public static int[][] hitBoxes;
    public static int[][] touchZones;
    public static int touchZoneCount;
    public static int[] touchActions;
    public static short[] touchKeys;
    public static long lastTouchTime;
    public static boolean touchEnabled;
    public static int dragX;
    public static int dragY;
    public static int[] dragPath;
    public static int[][] dragPoints;
    public static int dragCount;
    public static boolean[][] visited;
    public static int[] highScores;
    public static int[][] highScoreTable;
    public static InputStream input;
    public static int recordId;
    public static int recordSize;
    public static int recordVersion;
    public static byte replayPhase;
    public static int viewWidth;
    public static int viewHeight;
    /**
     * The colour last given to setColor by fillTriangle, kept so that faces of the same colour
     * skip the call.
     */
    public static int currentColor;
    public static int[] vertices;
    public static int[] transformed;
    public static int[] depthBuffer;
    /**
     * Six vertex coordinates for fillTriangle, x then y for each vertex; the y values sit at the
     * odd indices 1, 3 and 5.
     */
    private static int[] triangle;
    public static int[] pitchModel;
    public static int[] netModel;
    public static int[] wallModel;
    public static int[] postModel;
    public static int modelCount;
    public static int modelScale;
    public static int modelX;
    public static int modelY;
    public static int shotX;
    public static int shotY;
    public static int shotZ;
    public static int shotSpeed;
    public static int shotTime;
    public static int shotSpin;
    /**
     * Six replay shots of up to 300 ints of line points each, drawn by GameEngine.drawLines3d with
     * their lengths in trajectoryLengths.
     */
    public static int[][] trajectories;
    public static int[] trajectoryLengths;
    public static int trajectoryLength;
    public static int camPitch;
    public static int camYaw;
    public static int camDistance;
    public static boolean trajectoryHidden;
    public static int lastTrajectory;
    /**
     * Read with & 0xff, so 256 steps make a turn; adding 64 to the index gives the cosine.
     */
    public static int[] sinTable;
    public static int currentTrajectory;
    public static int[][] trajectoryColors;
    public static int[][] shotMarks;
    public static boolean trajectoryDone;
    public static int markCount;
    public static SDKMIDlet midlet;

    static {
        backgroundImage = null;
        overlayImage = null;
        pendingState = -1;
        lastKey = -1;
        keyState = 0;
        pointerDown = false;
        // Sections whose tag ends in 'b' have a fallback tagged with 's' whose entries use a
        // stride of 4 instead of 2; loadSprite tries it when the 'b' section is missing.
        sectionTags = new char[][] {
                {'H', 'D'}, {'F', 'R'}, {'F', 'M'}, {'F', 'b'}, {'S', 'b'},
                {'D', 'b'}, {'O', 'b'}, {'f', 'H'}, {'f', 'A'}, {'f', 'U'}};
        pathBuffer = new StringBuffer(32);
        replayStarted = false;
        kickTables = new int[][][][] {
                {{{12, 718}, {33, 862}, {-36, 673}}, {{-15, 706}, {12, 598}, {-12, 755}}},
                {{{0, 529}, {15, 685}, {-18, 862}}, {{0, 523}, {3, 700}, {0, 865}}},
                {{{18, 772}, {-54, 715}, {12, 634}}, {{-54, 880}, {-51, 736}, {-3, 655}}},
                {{{102, 757}, {18, 733}, {90, 853}}, {{-12, 649}, {102, 721}, {-15, 757}}},
                {{{36, 760}, {-12, 766}, {-48, 796}}, {{9, 748}, {-6, 847}, {21, 733}}},
                {{{-6, 724}, {-75, 727}, {33, 736}}, {{100, 712}, {-33, 733}, {-69, 805}}}};
        sequences = new int[][] {
                {2, 4, 3, 1, 0},
                {12, 14, 15, 8, 4, 6, 5, 3, 7, 0},
                {16, 12, 13, 14, 15, 9, 8, 6, 0}};
        panelWidth = 120;
        // Centres the panel on the 240-pixel screen: 120 − (120 >> 1) = 60.
        panelLeft = 120 - (panelWidth >> 1);
        panelTop = 338;
        powerBarHeight = 100;
        powerBarX = 235;
        // 200 − 100 = 100; paint moves the bar down by the height of the cap frame from this
        // point.
        powerBarY = 200 - powerBarHeight;
        promptY = panelTop;
        frame = 0;
        cameraShake = 0;
        // Reverses the order: heading 0 draws direction 5, heading 5 draws 0, and headings 6 and 7
        // draw 7 and 6.
        directionFrames = new int[] {5, 4, 3, 2, 1, 0, 7, 6};
        // A single array shared by reference: teamIndexMap and teamListOrder both point to it
        // until teamIndexMap is pointed at slotOf further down.
        identityOrder = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        teamIndexMap = identityOrder;
        // Twelve teams in four groups of three, in team id order; for example team 7 is in group
        // 2.
        groupOfTeam = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
        // Stage 0 lasts 2 calls, stage 1 lasts 3, and stages 2 and 3 last one call each before
        // advanceTournament moves on.
        stageLengths = new int[] {2, 3, 1, 1};
        trophyCount = 0;
        // Total overs for each level; checkPowerplay counts the later powerplays back from this
        // value.
        overOptions = new int[] {5, 10, 20, 30, 40, 50};
        level = 0;
        firstLaunch = true;
        tournamentInProgress = false;
        cupInProgress = false;
        challengeInProgress = false;
        testInProgress = false;
        firstPowerplayOvers = new int[] {1, 3, 5, 6, 8, 10};
        laterPowerplays = new byte[] {1, 1, 2, 2, 2, 2};
        laterPowerplayOvers = new byte[] {1, 1, 2, 3, 4, 5};
        powerplayStage = 0;
        // shooterOrder starts as this same array, not a copy.
        defaultOrder = new int[] {0, 5, 2, 6, 11, 8};
        shooterOrder = defaultOrder;
        powerplayOvers = 0;
        powerplayActive = false;
        projected = null;
        wideTiles = true;
        softKeyLabels = new short[2];
        menuStack = new int[10];
        menuCursors = new int[8];
        transitionActive = false;
        // The palette layoutImages installs for four of its five font parts; paletteCount gives
        // four palettes.
        activePalette = 3;
        paletteCount = 4;
        particles = new int[32][5];
        particleIndex = -1;
        particlesOn = false;
        crowdLevel = 0;
        scoreboardX = 30;
        scoreboardY = 210;
        scoreboardBottom = 362;
        scoreboardShown = false;
        bannerWidth = 240;
        // One text table per team id, 15 in all; paint draws entry p of a side's table for player
        // p.
        textTableIds = new int[] {86, 106, 326, 346, 126, 146, 166, 366, 186, 206, 226, 246, 266, 286, 306};
        // One player index per team id; startInnings puts the opponent's entry first in
        // fielderPlayers.
        firstShooters = new byte[] {7, 8, 7, 9, 7, 8, 10, 7, 9, 8, 7, 10, 8, 9, 7};
        hitBoxes = new int[32][4];
        touchZones = new int[32][4];
        touchZoneCount = 0;
        // -1 marks the record and view sizes as not yet known.
        recordId = -1;
        recordSize = -1;
        recordVersion = -1;
        viewWidth = -1;
        viewHeight = -1;
        depthBuffer = new int[12];
        triangle = new int[8];
        markCount = 0;
        Ui.textHeight = 8;
        // Rows are the text height plus six pixels: 8 + 6 = 14.
        Ui.rowHeight = (byte) (Ui.textHeight + 6);
        Ui.rowFlags = new byte[5];
        Platform.monitor = new Object();
        Platform.instanceCount = 1;
        Platform.screenSize = new int[2];
        Platform.frameDelay = 66L;
        Platform.splashTime = 2000;
        firstRun = true;
        Platform.minScale = 1;
        Platform.emptyRecord = new byte[0];
        Platform.pendingMessage = null;
        Platform.pendingImage = null;
        selectedItem = -1;
        Platform.focusedItem = -1;
        Platform.pressedItem = -1;
        redraw = false;
        // match, squad, tournament and menu state that nothing else allocates
        projected = new int[300];
        drawList = new int[20][4];
        chasers = new int[2];
        targets = new int[2][2];
        formation = new int[11][2];
        // Sixteen actors of fifteen ints each; see actors.
        actors = new int[16][15];
        predictedBall = new int[13];
        trail = new int[2][2];
        fieldRange = new int[2];
        flagX = new int[2];
        flagY = new int[2];
        windLevels = new int[2][2];
        windVectors = new int[4][2];
        ballScreenPos = new int[2];
        // The default pitch target: x 0 at y 706.
        pitchTarget = new int[] {0, 706};
        loft = new int[2];
        footmarkPositions = new int[4][2];
        footmarkWear = new int[2][2];
        overLog = new int[6];
        slotStates = new int[2];
        // Room for 14 (position, flag) pairs.
        meterZones = new int[28];
        // Six replay shots. replayShots and shotMarks are written into the match record by save;
        // trajectories is not.
        replayShots = new int[6][6];
        shotMarks = new int[6][2];
        trajectories = new int[6][300];
        // the 3D replay meshes (GameCanvas.drawMesh layout: header offset, vertex, face, colour offsets; counts;
        // x,y,z vertices; face = 3 vertex offsets + 1; one colour a face): the pitch strip, one stump, the pads of a single replay
        pitchModel = new int[] {4, 6, 42, 83, 12, 10, -45, -320, 0, 45, -320, 0, -45, -160, 0, 45, -160, 0, -45, 0, 0, 45, 0, 0, -45, 120, 0, 45,
            120, 0, -45, 200, 0, 45, 200, 0, -45, 280, 0, 45, 280, 0, 0, 0, 3, 9, 0, 0, 9, 6, 0, 6, 9, 15, 0, 6, 15, 12, 0,
            12, 15, 21, 0, 12, 21, 18, 0, 18, 21, 27, 0, 18, 27, 24, 0, 24, 27, 33, 0, 24, 33, 30, 0, 0xC8A870, 0xC8A870, 0xC0A068,
            0xC0A068, 0xC8A870, 0xC8A870, 0xC0A068, 0xC0A068, 0xC8A870, 0xC8A870};
        // A box 2 units across from height 0 to 20, with 8 vertices, 10 faces, and its last two
        // faces white; paint draws it three times at x -3, 0 and 3.
        postModel = new int[] {4, 6, 30, 71, 8, 10, -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0, -1, -1, 20, 1, -1, 20, 1, 1, 20, -1, 1, 20, 0, 0,
            3, 15, 0, 0, 15, 12, 0, 3, 6, 18, 0, 3, 18, 15, 0, 6, 9, 21, 0, 6, 21, 18, 0, 9, 0, 12, 0, 9, 12, 21, 0, 12, 15,
            18, 0, 12, 18, 21, 0, 0xF4ECD8, 0xF4ECD8, 0xD8D0B8, 0xD8D0B8, 0xF4ECD8, 0xF4ECD8, 0xD8D0B8, 0xD8D0B8, 0xFFFFFF,
            0xFFFFFF};
        // A flat quad at y 221, 20 units wide and 15 high, which paint draws only while replaying.
        wallModel = new int[] {4, 6, 18, 35, 4, 4, -10, 221, 0, 10, 221, 0, 10, 221, 15, -10, 221, 15, 0, 0, 3, 6, 0, 0, 6, 9, 0, 9, 6, 3, 0,
            9, 3, 0, 0, 0x3050A0, 0x3050A0, 0x3050A0, 0x3050A0};
        trajectoryLengths = new int[6];
        vertices = new int[300];
        transformed = new int[300];
        teams = new int[2];
        teamRuns = new int[2];
        teamWickets = new int[2];
        teamPoints = new int[2];
        teamRanks = new int[2];
        teamSixes = new int[2];
        teamFours = new int[2];
        teamOvers = new int[2];
        teamBalls = new int[2];
        activePlayers = new int[2];
        opponents = new int[2];
        slotFlags = new int[2];
        playerStatus = new byte[2][11];
        playerResult = new byte[2][11];
        playerScores = new int[2][12];
        legScores = new int[2][11];
        markTimers = new int[2][11];
        // Twenty entries per side, while a lineup has eleven slots.
        battingOrder = new int[2][20];
        rosters = new int[2][20];
        homeOrder = new int[20];
        roster = new int[20];
        rankTable = new int[20];
        oversBowled = new int[20];
        batsmanStats = new int[20][5];
        bowlerStats = new int[20][5];
        fieldingOrder = new int[11];
        // the lineups are not in a match record: a match continued after a restart reads them as the plain order
        resetRosters();
        fielderPlayers = new int[11];
        // The -1 entries mark empty candidate positions.
        bowlerOrder = new int[] {7, 8, 9, 10, 4, 5, -1, -1};
        candidates = new int[8];
        // One entry per team id, 15 in all.
        wicketKeepers = new byte[15];
        slotOf = new int[15];
        // team id -> tournament table row, one array (GameCanvas slotOf = GameEngine/GameUtil teamIndexMap = advanceTournament teamSlots)
        teamIndexMap = teamSlots = slotOf;
        // team list order (alphabetical, = team id) and each team's three kit colours (Platform playerColors)
        teamListOrder = identityOrder;
        // AI deliveries: pitch target (x, y) [type-1][batsman hand][3 choices] (GameEngine state 7)
        deliveryTargets = kickTables;
        // Team t's three colours are at 3t, 3t + 1 and 3t + 2, for 45 values in all.
        kitColors = playerColors = new int[] {0xF2C200, 0x00643C, 0xFFFFFF, 0x006A4E, 0xF42A41, 0xFFFFFF, 0x1F3C88, 0xE4002B, 0xFFFFFF,
            0xD52B1E, 0xFFFFFF, 0x000000, 0x1B3A8C, 0xD00C27, 0xFFFFFF, 0x1F5FBF, 0xFF9933, 0xFFFFFF, 0x169B62, 0xFF883E, 0xFFFFFF,
            0x006600, 0xBB0000, 0x000000, 0xFF6600, 0x21468B, 0xFFFFFF, 0x202020, 0x808080, 0xFFFFFF, 0x01411C, 0x4CAF50, 0xFFFFFF,
            0x3F2A56, 0x0065BD, 0xFFFFFF, 0x007749, 0xFFB612, 0xFFFFFF, 0x0033A0, 0xFFBE29, 0x8D153A, 0x7B0041, 0xFFCC00, 0xFFFFFF};
        challengeStats = new int[11];
        challengeTargets = new int[11];
        testStats = new int[11];
        testTargets = new int[11];
        seasonRecord = new int[11];
        seasonStats = new int[11];
        totalRecord = new int[11];
        totalStats = new int[11];
        achievements = new int[6];
        records = new int[34];
        groups = new int[4][3];
        roundsPlayed = new int[3];
        knockoutPlayed = new int[24];
        finalists = new int[2];
        unlockedItems = new int[12];
        challengesWon = new int[3];
        scenariosWon = new int[1];
        fadeColor = new int[4];
        playState = new int[9];
        rect = new int[8];
        nodeVars = new int[8];
        // resetFixtures comes last, after every array it might read has been allocated.
        ticker = new Ticker();
        resourceOwner = new PackedText();
        GameEngine.resetFixtures();
    }

    public PackedText() {
    }

    /**
     * Builds a read-only one-byte text: flags 65 is 0x40 plus encoding 1 without the editable bit.
     * Each char keeps only its low byte, and the atlas mapping that setChar applies to codes above
     * 127 is not used here.
     */
    public PackedText(String text) {
        this.offset = 0;
        this.length = text.length();
        this.capacity = this.length;
        this.flags = 65;
        this.data = new byte[this.capacity];

        int i;
        for(i = 0; i < this.data.length; ++i) {
            this.data[i] = 0;
        }

        for(i = 0; i < this.length; ++i) {
            this.data[i] = (byte)text.charAt(i);
        }

    }

    /**
     * An empty editable buffer of size bytes, with flags -63 (0xC1, editable plus encoding 1).
     * append writes at length without growing data, so size must cover everything appended later.
     */
    public PackedText(int size) {
        this.flags = -63;
        this.data = new byte[size];
        this.capacity = size;
        this.offset = 0;
        this.length = 0;
    }

    /**
     * Builds a read-only two-byte text (flags 64, encoding 0) from the first n chars, high byte
     * first; drawWidget uses it for the digits of number widgets.
     */
    private PackedText(char[] src, int n) {
        this.offset = 0;
        this.length = n;
        this.capacity = 2 * this.length;
        this.flags = 64;
        this.data = new byte[this.capacity];

        int i;
        for(i = 0; i < this.data.length; ++i) {
            this.data[i] = 0;
        }

        for(i = 0; i < n; ++i) {
            this.data[i << 1] = (byte)(src[i] >> 8);
            this.data[(i << 1) + 1] = (byte)src[i];
        }

    }

    /**
     * Keeps the editable and 0x40 bits and replaces the six encoding bits. Encoding 0 makes reads
     * take two bytes per character, so it must match how data was written.
     */
    public final void setEncoding(int encoding) {
        this.flags = (byte) (this.flags & 0xc0 | encoding & 0x3f);
    }

    private boolean isEditable() {
        return (this.flags & 128) != 0;
    }

    /**
     * length grows first so that each setChar writes at the old end plus i. setChar maps codes
     * above 127 for one-byte encodings. A read-only text is returned unchanged.
     */
    public final PackedText append(String s) {
        if (!this.isEditable()) {
            return this;
        } else {
            int n = s.length();
            int at = this.length;
            this.length += n;

            for(int i = 0; i < n; ++i) {
                this.setChar(at + i, s.charAt(i));
            }

            return this;
        }
    }

    /**
     * Appends the decimal form of i. The digits are built right-aligned in numBuf, a minus sign
     * goes in front for negatives, and copyChars converts the ASCII bytes into this text's
     * encoding at the end of the text.
     */
    public final PackedText append(int i) {
        if (!this.isEditable()) {
            return this;
        } else {
            if (this.numBuf == null) {
                this.numBuf = new byte[11];
            }

            // start ends up at the leftmost nonzero digit; for 0 it stays at 10, so zero prints as
            // the single digit "0".
            int start = 10;
            // A long keeps the negation of Integer.MIN_VALUE positive: -(-2147483648) is
            // 2147483648, ten digits.
            long n = i;
            if (i < 0) {
                n = -n;
            }

            int r;
            for(r = 10; r >= 0; --r) {
                // 48 | d equals '0' + d for any d below 16. For -305 the loop fills '5' at 10, '0'
                // at 9 and '3' at 8, and leaves start at 8.
                this.numBuf[r] = (byte)(48L | n % 10L);
                n /= 10L;
                if (this.numBuf[r] != 48) {
                    start = r;
                }
            }

            // The minus sign takes the slot just left of the digits: for -305 it goes to 7, so
            // size is 11 − 7 = 4 and the text is "-305".
            if (i < 0) {
                --start;
                this.numBuf[start] = 45;
            }

            short size = (short)(11 - start);
            boolean unicode = (this.flags & 63) == 0;
            Atlas atlas = Platform.getAtlas();
            // The source is ASCII in encoding 1. For two-byte text the destination byte position
            // is twice length, since length counts characters.
            atlas.copyChars(this.numBuf, start, this.data, this.offset + (unicode ? this.length << 1 : this.length), size, 1, (byte)(this.flags & 63));
            this.length += size;
            return this;
        }
    }

    /**
     * Writes one character at a character index without changing length; it does nothing on
     * read-only text. toString reverses the mapping used here.
     */
    private void setChar(int index, char ch) {
        if (!this.isEditable()) {
            return;
        }

        boolean isunicode = (this.flags & 63) == 0;
        short val = (short) ch;
        // A one-byte encoding cannot hold a code above 127 directly, so the code is looked up
        // among the first 128 entries of the atlas char map and stored as 128 plus its index
        // there.
        if (val > 127 && !isunicode) {
            Atlas atlasInstance = Platform.getAtlas();
            val = (short) (Platform.searchShorts(atlasInstance.charMap, val, 0, 127, 128, atlasInstance) + 128);
        }
        // Two-byte text takes two bytes per index, high byte first; one-byte text takes one byte.
        int dataOffset = this.offset + (isunicode ? (index << 1) : index);
        if (isunicode) {
            this.data[dataOffset++] = (byte) (val >> 8);
        }
        this.data[dataOffset] = (byte) val;
    }

    /**
     * Reads the character code at a character index: for encoding 0 the two bytes are joined high
     * byte first, and otherwise the single byte is read unsigned, so one-byte codes range from 0
     * to 255.
     */
    public final short getCode(int index) {
        short character;
        if ((this.flags & 0x3f) == 0) {
            int directIndex = offset + (index << 1);
            character = (short) ((data[directIndex] & 0xFF) << 8 | (data[directIndex + 1] & 0xFF));
        } else {
            character = (short) (data[offset + index] & 0xFF);
        }
        return character;
    }

    /**
     * Fills a template. "\X" with X from '0' to 'Z' is replaced by texts[X − '0'], "\\" becomes
     * one backslash, and any other backslash pair is kept as is. A first pass sizes the result and
     * picks its encoding, and a second pass copies the runs between escapes and the inserted texts
     * through the atlas.
     */
    public final PackedText format(PackedText[] texts) {
        PackedText formattedText = new PackedText();
        formattedText.flags = (byte) (this.flags & 63);
        formattedText.offset = 0;
        int delta = 0;

        // The first pass computes the change in length: each insertion adds its length minus the 2
        // escape characters, and each "\\" removes 1. For "\0 runs" (7 characters) with texts[0] =
        // "128", delta is 1 and the result is "128 runs", 8 characters.
        for (int i = 0; i < this.length; i++) {
            int character = this.getCode(i);
            if (character == 92) {
                i++;
                // A backslash at the very end has no escape after it, adds nothing to delta, and
                // is copied as it stands.
                if (i < this.length) {
                    int nextCharacter = this.getCode(i);
                    if (nextCharacter == 92) {
                        delta--;
                    } else if (nextCharacter >= 48 && nextCharacter <= 90) {
                        int kindSrcIdx = nextCharacter - 48;
                        // Inserting a text whose encoding differs from the result's, other than
                        // encoding 1, forces the result to the two-byte encoding 0, which can hold
                        // both.
                        if ((texts[kindSrcIdx].flags & 0x3f) != (formattedText.flags & 0x3f) &&
                                (texts[kindSrcIdx].flags & 0x3f) != 1) {
                            formattedText.flags = 0;
                        }
                        delta += texts[kindSrcIdx].length - 2;
                    }
                }
            }
        }

        // The result is read-only: 0x40 is set and the editable bit is not.
        formattedText.flags |= 64;
        formattedText.length = (short) (this.length + delta);
        formattedText.capacity = formattedText.length;
        // Two-byte results need two bytes per character.
        int bytesToAllocate = (formattedText.flags & 0x3f) == 0 ? (formattedText.length << 1) : formattedText.length;
        formattedText.data = new byte[bytesToAllocate];

        int destIdx = 0;
        int srcStart = 0;
        // mult converts a template character index into a byte offset within the template's own
        // data.
        int mult = (this.flags & 0x3f) == 0 ? 2 : 1;

        for (int i = 0; i < this.length; i++) {
            int character = this.getCode(i);
            if (character == 92) {

                // Copies the run before the backslash, converting encodings. destIdx moves by what
                // copyChars returns, so it tracks a byte position in the result.
                destIdx += Platform.getAtlas().copyChars(this.data, this.offset + srcStart * mult, formattedText.data, destIdx,
                        (short) (i - srcStart), this.flags & 0x3f, formattedText.flags & 0x3f);
                // srcStart points at the backslash for now, so an unknown escape pair is copied as
                // it stands by a later run.
                srcStart = i;
                i++;

                if (i < this.length) {
                    int nextCharacter = this.getCode(i);
                    if (nextCharacter == 92) {
                        // For "\\" the next run starts at the second backslash, so exactly one
                        // backslash reaches the result.
                        srcStart = i;
                    } else if (nextCharacter >= 48 && nextCharacter <= 90) {
                        int kindSrcIdx = nextCharacter - 48;
                        destIdx += Platform.getAtlas().copyChars(
                                texts[kindSrcIdx].data,
                                texts[kindSrcIdx].offset,
                                formattedText.data,
                                destIdx,
                                (short) texts[kindSrcIdx].length,
                                texts[kindSrcIdx].flags & 0x3f,
                                formattedText.flags & 0x3f
                        );
                        // The escape pair has been replaced, so the next run starts after it.
                        srcStart = i + 1;
                    }
                }
            }
        }
        // Copies whatever follows the last escape; for a template with no escapes this copies the
        // whole text.
        Platform.getAtlas().copyChars(this.data, this.offset + srcStart * mult, formattedText.data, destIdx,
                (short) (this.length - srcStart), this.flags & 0x3f, formattedText.flags & 0x3f);
        return formattedText;
    }
    public final int length() {
        return this.length;
    }

    /**
     * Ignored on read-only text. The caller must not go past the bytes already written, since
     * nothing checks capacity here.
     */
    public final void setLength(int length) {
        if (!this.isEditable()) {
            return;
        }
        this.length = length;
    }

    /**
     * Rebuilds Java chars: one-byte codes above 127 go back through the atlas char map at code −
     * 128, and everything else is used as its own char.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer(length);

        char ch;
        for (int i = 0; i < this.length; i++) {
            int code = this.getCode(i);
            if (code > 127 && (this.flags & 0x3F) != 0) {
                Atlas atlas = Platform.getAtlas();
                int index = code - 128;
                ch = (char) atlas.charMap[index];
            } else {
                ch = (char) code;
            }
            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Draws one frame of the match. The perspective pitch view or the scrolling isometric field is
     * drawn first, then the overlay for the current state, then the state 34 pan arrows and the
     * fade. Everything it draws comes from the shared ball, actor, batsman, keeper and camera
     * arrays.
     */
    public static void paint(GameGraphics g) {
        // In state 41 nothing is drawn, not even the fade.
        if (state == 41) {
            return;
        }
        if (viewMode == 0) {
            g.setColor(8758609);
            g.fillRect(0, 0, 240, 400);
            pitchSprite.draw(g, 120, 400, 0, 0, 33, 0);
            for (int side = 0; side < 2; side++) {
                // A side's flag appears only for wind above 5; below 12 it shows frame 0, below 18
                // frame 1, and frame 2 otherwise. A level of 15, for example, shows frame 1.
                if (windLevels[weatherIndex][side] > 5) {
                    int flagFrame;
                    if (windLevels[weatherIndex][side] < 12) {
                        flagFrame = 0;
                    } else if (windLevels[weatherIndex][side] < 18) {
                        flagFrame = 1;
                    } else {
                        flagFrame = 2;
                    }
                    int fx = flagX[side];
                    int fy = flagY[side];
                    g.setClip(0, 0, 240, 400);
                    flagSprite.draw(g, fx, fy, flagFrame, 0, 3, 0);
                }
            }
            // matchType 5 has no keeper and draws the overlay sprite in its place.
            if (matchType != 5) {
                GameCanvas.projectView(keeper[0], keeper[1], 0);
                int kx = projected[0];
                int ky = projected[1];
                g.setClip(0, 0, 240, 400);
                markerSprite.draw(g, kx, ky, 1, 0, 3, 0);
                // The objects are ordered by depth against the ball: the keeper at y 1400, the
                // stumps at 1006 and the batsman at 884 are each drawn before the ball while it is
                // nearer than them, and after it once it is past, so whichever is nearer covers
                // the other.
                if (ball[1] >> 16 <= 1400) {
                    keeperAnim.draw(g, kx, ky, keeper[6], keeper[7], keeper[8], 0, 0);
                }
            } else if (overlaySprite != null) {
                overlaySprite.draw(g, 0, 0, 0, 0, 20, 0);
            }
            GameCanvas.projectView(batsman[0], batsman[1], 0);
            int sx = projected[0];
            int sy = projected[1];
            // ±834 is the crease: the batsman marker and sprite appear only while actor 11 stands
            // at one end, not while running.
            if (actors[11][1] == 834 || actors[11][1] == -834) {
                markerSprite.draw(g, sx, sy, 0, 0, 3, 0);
            }
            // When the user bowls, the pitch markers show in states 29 and 8 and blink during step
            // 2 of the matchType 7 tutorial. When the user bats, they show in the listed states
            // only until the ball has come past a point that moves back by 20 units per point of
            // the striker's stat 1, except in matchType 6.
            if (playerRole == 0) {
                if (state == 29 || state == 8 || matchType == 7 && tutorialStep == 2 && (frame & 3) != 0) {
                    GameEngine.drawPitchMarkers(g);
                }
            } else if ((state == 29 || state == 8 || state == 25 || state == 26 || state == 9
                    || matchType == 6 && (tutorialStep == 4 && (frame & 3) != 0 || tutorialStep > 4))
                    && (ball[1] >> 16 > -1128 - batsmanStats[activePlayers[striker]][1] * 20 || matchType == 6)) {
                GameEngine.drawPitchMarkers(g);
            }
            if (ball[1] >> 16 <= 1006) {
                GameCanvas.drawStumps(g);
            }
            if (ball[1] >> 16 <= 884 && (actors[11][1] == 834 || actors[11][1] == -834)) {
                int pose = batsman[6];
                int poseFrame = batsman[7];
                // The batsman sprite is mirrored unless the striker's stat 3 is 1;
                // resetForDelivery also moves him and the keeper to the other side for stat 3
                // equal to 0.
                boolean mirrored = batsmanStats[activePlayers[striker]][3] != 1;
                Platform.drawBatsman(g, pose, poseFrame, mirrored, sx, sy);
            }
            if (state == 8 || matchType == 6 && (tutorialStep == 1 && (frame & 3) != 0 || tutorialStep > 1 && tutorialStep < 5)) {
                g.setClip(0, 0, 240, 400);
                arrowSprite.draw(g, 60, sy - 50, 0, 0, 3, 0);
                arrowSprite.draw(g, 180, sy - 50, 1, 0, 3, 0);
                // Stores the top edge of the arrows that were just drawn in arrowY.
                arrowY = sy - 50 - (arrowSprite.getFrameHeight(0) >> 1);
            }
            // The ball is drawn once it has passed y 0, except in the 3D states 32 and 33 and
            // while the keeper holds it.
            if (state != 32 && state != 33 && ball[1] > 0 && keeper[9] == 0) {
                int scale;
                int size;
                // scale falls from 1.0 (65536) as the ball moves away. At y 200, ball[1]/2256 is
                // 5809, scale is 59727 and size is 5; at y 1128 scale is 0.5 and size is 3, the
                // least allowed.
                if ((size = (scale = 65536 - ball[1] / 2256) * 6 >> 16) < 3) {
                    size = 3;
                }
                g.setClip(0, 0, 240, 400);
                GameCanvas.projectView(ball[0] >> 16, ball[1] >> 16, 0);
                g.setColor(0);
                int shadowHeight;
                // The ground shadow is drawn first. When it would be at most one pixel high, a
                // single line is drawn instead of an oval: for y 1128 the height is 32768 × 3 >>
                // 16 = 1.
                if ((shadowHeight = scale * 3 >> 16) <= 1) {
                    g.fillRect(projected[0], projected[1], size, 1);
                } else {
                    g.fillOval(projected[0] - (scale << 1 >> 16), projected[1] - (scale << 1 >> 16), size, shadowHeight);
                }
                // The ball itself is drawn over its shadow at its real height, with the same size
                // and offset.
                GameCanvas.projectView(ball[0] >> 16, ball[1] >> 16, ball[2] >> 16);
                // matchType 1 uses its own ball colour; every other type draws white.
                if (matchType == 1) {
                    g.setColor(11403264);
                } else {
                    g.setColor(16777215);
                }
                g.fillOval(projected[0] - (scale << 1 >> 16), projected[1] - (scale << 1 >> 16), size, size);
            }
            if (matchType != 5 && ball[1] >> 16 > 1400) {
                GameCanvas.projectView(keeper[0], keeper[1], 0);
                int kx = projected[0];
                int ky = projected[1];
                g.setClip(0, 0, 240, 400);
                keeperAnim.draw(g, kx, ky, keeper[6], keeper[7], keeper[8], 0, 0);
            }
            if (ball[1] >> 16 > 1006) {
                GameCanvas.drawStumps(g);
            }
            if (ball[1] >> 16 > 884 && (actors[11][1] == 834 || actors[11][1] == -834)) {
                int pose = batsman[6];
                int poseFrame = batsman[7];
                boolean mirrored = batsmanStats[activePlayers[striker]][3] != 1;
                Platform.drawBatsman(g, pose, poseFrame, mirrored, sx, sy);
            }
            if (matchType < 5 && state == 29) {
                GameEngine.drawScoreboard(g);
            }
            if (matchType < 5) {
                GameUtil.drawEffects(g);
            }
            g.setClip(0, 0, 240, 400);
            // The power bar shows while the user bats, and in the matchType 6 tutorial from step 2
            // on (blinking in step 2).
            if (playerRole == 1 && (matchType != 6 || matchType == 6 && (tutorialStep == 2 && (frame & 3) != 0 || tutorialStep > 2))) {
                int barWidth = powerBar.getFrameWidth(1);
                int barX = powerBarX - barWidth;
                int barY = powerBarY + powerBar.getFrameHeight(0);
                powerBar.draw(g, barX, barY, 0, 0, 0, 0);
                g.drawImage(powerBarImage, barX - powerBar.getOriginX(), barY, 20);
                int step = powerBar.getFrameHeight(8);
                // Segments are stacked from the bottom up to the loft level. With loft 128 and a
                // height of 100 the top is barY + 127 × 100 / 256 = barY + 49, and each segment's
                // frame is 3 plus its offset divided by (100 + 4) / 5 = 20.
                for (int y = barY + powerBarHeight - step + powerBarHeight % step; y >= barY + ((255 - loft[striker]) * powerBarHeight >> 8); y -= step) {
                    powerBar.draw(g, barX, y, 3 + (y - barY) / ((powerBarHeight + 4) / 5), 0, 0, 0);
                }
                powerBar.draw(g, barX, barY + powerBarHeight, 2, 0, 0, 0);
            }
        } else {
            // Isometric field view. Only the tiles that scroll in are redrawn into the tileBuffer
            // ring, which is then blitted; figures are collected into drawList with their shadows,
            // depth-sorted and drawn.
            viewMode = 1;
            drawCount = 0;
            g.setColor(6190369);
            g.setClip(0, 0, 240, 400);
            g.fillRect(0, 0, 240, 400);
            // The view's top-left corner in map pixels, with camera[0] and camera[1] as its
            // centre.
            int top = camera[1] - 200;
            int left = camera[0] - 120;
            int tileMask;
            if (wideTiles) {
                tileMask = 65535;
            } else {
                tileMask = 255;
            }
            // Keeps the 240 by 400 view inside the map, which is mapWidth × 16 pixels wide: with
            // mapWidth 40 (640 pixels), left is held at 399 at most.
            if (left >= (mapWidth << 4) - 240) {
                left = (mapWidth << 4) - 240 - 1;
            }
            if (left < 0) {
                left = 0;
            }
            if (top >= (mapHeight << 4) - 400) {
                top = (mapHeight << 4) - 400 - 1;
            }
            if (top < 0) {
                top = 0;
            }
            GameGraphics buffer = tileGraphics;
            // Where the view's top-left corner falls inside the 256 by 416 ring; left and top are
            // non-negative here, so % cannot be negative.
            int wrapX = left % 256;
            int wrapY = top % 416;
            // The number of whole tile columns and rows crossed since the last frame, taken as
            // absolute values.
            int colsMoved = (left >> 4) - (lastScrollX >> 4);
            int rowsMoved = (top >> 4) - (lastScrollY >> 4);
            if (colsMoved < 0) {
                colsMoved = -colsMoved;
            }
            if (rowsMoved < 0) {
                rowsMoved = -rowsMoved;
            }
            // A jump of more than 8 tiles redraws all 16 columns, which refills every row of the
            // ring whichever way the view moved.
            if (colsMoved > 8 || rowsMoved > 8) {
                colsMoved = 16;
                rowsMoved = 0;
            }
            // redraw the tile columns that scrolled into the wrapped buffer
            if (colsMoved > 0) {
                // Ring position of the left column and top row, rounded down to a tile edge.
                int bx = wrapX >> 4 << 4;
                int by = wrapY & ~0xf;
                int tile = (top >> 4) * mapWidth + (left >> 4);
                // Scrolling right brings new columns in at the right edge: one new column goes 240
                // pixels further on and comes from tile column 15 of the view; scrolling left
                // redraws from the left edge.
                if (left > lastScrollX) {
                    if ((bx += 240 - (colsMoved - 1 << 4)) >= 256) {
                        bx -= 256;
                    }
                    tile += 15 - (colsMoved - 1);
                }
                int col = 0;
                while (col < colsMoved) {
                    int index = tile - mapWidth;
                    for (int row = 26; row > 0; row--) {
                        // The tile id's low four bits become the tileset y and the rest the
                        // tileset x: id 0x23 gives src 0x230, which draws from x 32, y 48.
                        int src = (tileMap[index += mapWidth] & tileMask) << 4;
                        buffer.setClip(bx, by, 16, 16);
                        buffer.drawImage(tileset, bx - (src >> 8 << 4), by - (src & 0xff), 20);
                        by += 16;
                        if (by >= 416) {
                            by = 0;
                        }
                    }
                    bx += 16;
                    if (bx >= 256) {
                        bx = 0;
                    }
                    col++;
                    tile++;
                }
            }
            // redraw the tile rows that scrolled into the wrapped buffer
            if (rowsMoved > 0) {
                // Rows work the same way: scrolling down redraws from 400 pixels below the top
                // edge, using view row 25 for a single row, and scrolling up redraws from the top.
                int bx = wrapX >> 4 << 4;
                int by = wrapY & ~0xf;
                int tile = (top >> 4) * mapWidth + (left >> 4);
                if (top > lastScrollY) {
                    if ((by += 400 - (rowsMoved - 1 << 4)) >= 416) {
                        by -= 416;
                    }
                    tile += (25 - (rowsMoved - 1)) * mapWidth;
                }
                int row = 0;
                while (row < rowsMoved) {
                    int index = tile - 1;
                    for (int col = 16; col > 0; col--) {
                        int src = (tileMap[++index] & tileMask) << 4;
                        buffer.setClip(bx, by, 16, 16);
                        buffer.drawImage(tileset, bx - (src >> 8 << 4), by - (src & 0xff), 20);
                        bx += 16;
                        if (bx >= 256) {
                            bx = 0;
                        }
                    }
                    by += 16;
                    if (by >= 416) {
                        by = 0;
                    }
                    row++;
                    tile += mapWidth;
                }
            }
            // Four blits cover the parts of the view that wrap past the ring's edges. With left
            // 300, wrapX is 44: the first blit fills screen x 0 to 211 from ring x 44 to 255, and
            // the second fills 212 to 239 from ring x 0 to 27.
            g.drawImage(tileBuffer, -wrapX, -wrapY, 20);
            g.drawImage(tileBuffer, -wrapX + 256, -wrapY, 20);
            g.drawImage(tileBuffer, -wrapX, -wrapY + 416, 20);
            g.drawImage(tileBuffer, -wrapX + 256, -wrapY + 416, 20);
            // Records the scroll the ring now matches; the next frame measures its tile movement
            // from this.
            lastScrollX = left;
            lastScrollY = top;
            g.setColor(13434828);
            // A fixed ellipse on the map, moved by the same camera offset that project adds.
            int arcX = 13 - (camera[0] - 120);
            int arcY = 78 - (camera[1] - 200);
            g.platform.graphics.drawArc(arcX, arcY, 1735, 433, 0, 360);
            // Each visible figure goes into drawList with a kind (0 fielder, 1 batsman, 2
            // official, 3 post, 4 ball). Its shadow is drawn straight away, so every shadow ends
            // up under every figure.
            for (int a = 0; a < 11; a++) {
                project(actors[a][0], actors[a][1], 0);
                if (projected[1] >= 0) {
                    drawList[drawCount][0] = projected[0];
                    drawList[drawCount][1] = projected[1];
                    drawList[drawCount][2] = 0;
                    drawList[drawCount][3] = a;
                    drawCount++;
                    shadowSprite.draw(g, projected[0], projected[1], 0, 0, 3, 0);
                }
            }
            for (int a = 11; a <= 12; a++) {
                project(actors[a][0], actors[a][1], 0);
                if (projected[1] >= 0) {
                    drawList[drawCount][0] = projected[0];
                    drawList[drawCount][1] = projected[1];
                    drawList[drawCount][2] = 1;
                    drawList[drawCount][3] = a;
                    drawCount++;
                    shadowSprite.draw(g, projected[0], projected[1], 0, 0, 3, 0);
                }
            }
            // Actor 13 is included only in state 22, the state in which paint shows the new
            // batsman card.
            if (state == 22) {
                project(actors[13][0], actors[13][1], 0);
                if (projected[1] >= 0) {
                    drawList[drawCount][0] = projected[0];
                    drawList[drawCount][1] = projected[1];
                    drawList[drawCount][2] = 1;
                    drawList[drawCount][3] = 13;
                    drawCount++;
                    shadowSprite.draw(g, projected[0], projected[1], 0, 0, 3, 0);
                }
            }
            for (int a = 14; a <= 15; a++) {
                project(actors[a][0], actors[a][1], 0);
                if (projected[1] >= 0) {
                    drawList[drawCount][0] = projected[0];
                    drawList[drawCount][1] = projected[1];
                    drawList[drawCount][2] = 2;
                    drawList[drawCount][3] = a;
                    drawCount++;
                    shadowSprite.draw(g, projected[0], projected[1], 0, 0, 3, 0);
                }
            }
            // The two stump posts at y ±1006; entry 3 records which end each one is.
            project(0, 1006, 0);
            if (projected[1] >= 0) {
                drawList[drawCount][0] = projected[0];
                drawList[drawCount][1] = projected[1];
                drawList[drawCount][2] = 3;
                drawList[drawCount][3] = 1;
                drawCount++;
            }
            project(0, -1006, 0);
            if (projected[1] >= 0) {
                drawList[drawCount][0] = projected[0];
                drawList[drawCount][1] = projected[1];
                drawList[drawCount][2] = 3;
                drawList[drawCount][3] = 0;
                drawCount++;
            }
            // The ball is queued only while loose; a held ball is not drawn.
            if (ball[11] == 0) {
                project(ball[0] >> 16, ball[1] >> 16, 0);
                if (projected[1] >= 0) {
                    drawList[drawCount][0] = projected[0];
                    drawList[drawCount][1] = projected[1];
                    drawList[drawCount][2] = 4;
                    drawList[drawCount][3] = 0;
                    drawCount++;
                }
            }
            // sort the draw list by screen y
            int k = 1;
            // Sorts by screen y so that figures lower on the screen are drawn later and in front.
            // An out-of-order pair is swapped and the comparison steps back; at the start it jumps
            // to 2, since pair 0 and 1 was just ordered.
            while (k < drawCount) {
                if (drawList[k][1] < drawList[k - 1][1]) {
                    int[] swap = drawList[k - 1];
                    drawList[k - 1] = drawList[k];
                    drawList[k] = swap;
                    if (--k == 0) {
                        k = 2;
                    }
                    continue;
                }
                k++;
            }
            for (int d = 0; d < drawCount; d++) {
                int actor = drawList[d][3];
                switch (drawList[d][2]) {
                    case 0:
                        fielderAnim.draw(g, drawList[d][0], drawList[d][1], actors[actor][6], actors[actor][7],
                                directionFrames[actors[actor][10] + 32 >> 6 & 7], 0, 0);
                        break;
                    case 1:
                        isoBatsmanAnim.draw(g, drawList[d][0], drawList[d][1], actors[actor][6], actors[actor][7], actors[actor][10], 0, 0);
                        break;
                    case 2:
                        officialAnim.draw(g, drawList[d][0], drawList[d][1], actors[actor][6], actors[actor][7], actors[actor][10], 0, 0);
                        break;
                    case 3:
                        postSprite.draw(g, drawList[d][0], drawList[d][1], 0, 0, 33, 0);
                        break;
                    case 4:
                        g.setColor(0);
                        g.fillRect(drawList[d][0] - 1, drawList[d][1] - 1, 2, 2);
                        if (matchType == 1) {
                            g.setColor(11403264);
                        } else {
                            g.setColor(16777215);
                        }
                        // The black square is the ball's ground point from the sort pass; the
                        // coloured square is the ball projected at its height.
                        project(ball[0] >> 16, ball[1] >> 16, ball[2] >> 16);
                        g.fillRect(projected[0] - 1, projected[1] - 1, 2, 2);
                        break;
                    default:
                        break;
                }
            }
            if (matchType < 5) {
                GameUtil.drawEffects(g);
            }
            // The running bar across the bottom, for the listed states and two tutorial steps: a
            // left cap at 60, middle segments clipped to end at 180, and a right cap.
            if (state == 1 || state == 2 || state == 27 || state == 28 || state == 3 || state == 31 || matchType == 6 && tutorialStep == 6 && (frame & 3) != 0
                    || matchType == 8 && tutorialStep == 3 && (frame & 3) != 0) {
                g.setClip(0, 0, 240, 400);
                int x = 60;
                int barY = 400 - lineHeight;
                barSprite.draw(g, 60, barY, 0, 0, 36, 0);
                int segment = barSprite.getFrameWidth(1);
                g.setClip(0, 0, 180, 400);
                for (; x < 180; x += segment) {
                    barSprite.draw(g, x, barY, 1, 0, 36, 0);
                }
                g.setClip(0, 0, 240, 400);
                barSprite.draw(g, 180, barY, 2, 0, 36, 0);
                int lift = barSprite.getFrameHeight(0) / 5;
                int direction = 4;
                if (batsman[18] > 0 || batsman[18] == 0 && actors[11][1] > 0) {
                    direction = 0;
                }
                int goalieY;
                // The two small batsmen stand mirrored about x 120 by actor 11's y: at the crease,
                // 834 / 14 = 59, so they are drawn at 61 and 179, the two ends of the bar. The
                // second one faces the opposite way.
                isoBatsmanAnim.draw(g, 120 - actors[11][1] / 14, goalieY = 400 - lineHeight - lift, actors[11][6], actors[11][7], direction, 0, 0);
                isoBatsmanAnim.draw(g, 120 + actors[11][1] / 14, goalieY, actors[11][6], actors[11][7], direction + 4 & 7, 0, 0);
            }
        }
        // The overlay for the current state is drawn over either view.
        switch (state) {
            case 4:
                // State 4 keeps showing the bar of the state it interrupted, lastState, under the
                // dialog that GameCanvas.render draws.
                switch (lastState) {
                    case 5:
                    case 35:
                        Ui.drawPrompt(g, panelTop);
                        break;
                    case 8:
                    case 29:
                        Platform.drawRunUpBar(g);
                        break;
                    default:
                        break;
                }
                if (matchType == 7 && tutorialStep == 1 && (frame & 3) != 0) {
                    Ui.drawPrompt(g, 363);
                }
                if (matchType == 6 && (tutorialStep == 3 && (frame & 3) != 0 || tutorialStep > 3 && tutorialStep < 5) || matchType == 7 && tutorialStep == 2 && (frame & 3) != 0) {
                    Platform.drawRunUpBar(g);
                }
                if (matchType == 6 && tutorialStep == 5 && (frame & 3) != 0 || matchType == 7 && tutorialStep == 3 && (frame & 3) != 0
                        || matchType == 8 && tutorialStep < 3 && (frame & 3) != 0) {
                    Platform.drawTimingBar(g);
                }
                hudLayer = 1;
                GameCanvas.render(g);
                // The scoreboard is added only behind menus 12 and 13.
                if (menuId != 12 && menuId != 13) {
                    break;
                }
                GameEngine.drawScoreboard(g);
                break;
            case 5:
            case 35:
                if (screen == 6) {
                    drawPlayerCard(g, bowlerIndex, 1);
                    Ui.drawPrompt(g, panelTop);
                }
                break;
            case 8:
            case 29:
                Platform.drawRunUpBar(g);
                break;
            case 9:
            case 25:
            case 26:
                g.setClip(0, 0, 240, 400);
                Platform.drawTimingBar(g);
                break;
            case 12:
            case 19:
                {
                    int lines;
                    // messageArg -1 means a one-line message; otherwise the fielding team's entry
                    // from table 16 goes above the message.
                    if (messageArg == -1) {
                        lines = 1;
                    } else {
                        lines = 2;
                    }
                    g.setClip(0, 0, 240, 400);
                    GameCanvas.drawNineSlice(g, 10, 400 - (lineHeight << 1) - 5 - 200, 220, (lineHeight << 1) + 3);
                    g.setClip(0, 0, 240, 400);
                    if (lines == 2) {
                        GameCanvas.drawString(g, 120, 400 - (lineHeight << 1) - 3 - 200, 16, teams[1 - battingSide], 17);
                        GameCanvas.drawString(g, 120, 400 - lineHeight - 3 - 200, 544, messageId, 17);
                        break;
                    }
                    GameCanvas.drawString(g, 120, 400 - lineHeight - (lineHeight >> 1) - 3 - 200, 544, messageId, 17);
                    break;
                }
            case 21:
                {
                    int height;
                    int top;
                    GameCanvas.drawNineSlice(g, 30, top = 200 - ((height = (lineHeight << 2) + 10) >> 1), 180, height);
                    g.setClip(0, 0, 240, 400);
                    int title;
                    // While replaying an undecided appeal the title is 11 and the result rows are
                    // left out.
                    if (replaying && !decisionOut) {
                        title = 11;
                    } else {
                        title = 3;
                    }
                    GameCanvas.drawString(g, 120, top, 544, title, 17);
                    int row = top + (lineHeight + 5);
                    GameCanvas.drawString(g, 35, row, textTableIds[teams[battingSide]], activePlayers[lastShooter], 20);
                    // The batsman's runs, right-aligned in four characters with blanks in place of
                    // leading zeros: 57 becomes "  57" and 0 becomes "   0", because the last
                    // digit is always written.
                    int score = playerScores[battingSide][GameCanvas.lineupSlot(activePlayers[lastShooter])];
                    for (int digit = 3; digit >= 0; digit--) {
                        char c = (char) (48 + score % 10);
                        if (score <= 0 && digit != 3) {
                            digitsText.setChar(digit, ' ');
                        } else {
                            digitsText.setChar(digit, c);
                        }
                        score /= 10;
                    }
                    GameEngine.drawText(digitsText, 205, row, 24);
                    int resultRow = row + lineHeight;
                    byte result = playerResult[battingSide][GameCanvas.lineupSlot(activePlayers[lastShooter])];
                    if (replaying && !decisionOut) {
                        break;
                    }
                    byte shown;
                    // For results 1 and 3 the first row shows result 0's text, and an extra row
                    // below carries the real result; for result 1 that row also names the fielder
                    // who last touched the ball.
                    if (result != 1 && result != 3) {
                        shown = result;
                    } else {
                        shown = 0;
                    }
                    GameCanvas.drawString(g, 35, resultRow, 565, shown, 20);
                    GameCanvas.drawString(g, 205, resultRow, textTableIds[teams[1 - battingSide]], bowlerIndex, 24);
                    if (result != 1 && result != 3) {
                        break;
                    }
                    int extraRow = resultRow + lineHeight;
                    GameCanvas.drawString(g, 35, extraRow, 565, result, 20);
                    if (result != 3) {
                        GameCanvas.drawString(g, 205, extraRow, textTableIds[teams[1 - battingSide]], fielderPlayers[lastTouch], 24);
                    }
                    break;
                }
            case 22:
                drawPlayerCard(g, activePlayers[newBatsmanSlot], 0);
                break;
            case 23:
                {
                    int text;
                    if (slotFlags[striker] == 0) {
                        text = 8;
                    } else {
                        text = 9;
                    }
                    int width = GameCanvas.measure(544, text) + 6;
                    GameCanvas.drawNineSlice(g, 120 - (width >> 1) - 1 - 2, 200 - (lineHeight >> 1) - 1, width + 2, lineHeight + 2);
                    GameCanvas.drawString(g, 120 - (width >> 1) + 3 - 2, 200 - (lineHeight >> 1) - 1, 544, text, 20);
                    break;
                }
            case 27:
            case 28:
                g.setClip(0, 0, 240, 400);
                Platform.drawTimingBar(g);
                break;
            case 32:
            case 33:
                {
                    g.setClip(0, 0, 240, 400);
                    g.setColor(6715187);
                    g.fillRect(0, 0, 240, 400);
                    int[] markColors = {16777215, 16711680, 16776960, 255, 65280, 16750848};
                    int[] dimColors = {10066329, 10027008, 10066176, 153, 39168, 10044416};
                    int[] goalLine = {-89, 221, 0, 89, 221, 0};
                    int[] leftPost = {-39, 221, 0, -39, 282, 0};
                    int[] rightPost = {39, 221, 0, 39, 282, 0};
                    int[] crossbar = {-39, 251, 0, 39, 251, 0};
                    // The 3D replay scene: pitch strip, wall when replaying, lines, then marks or
                    // trajectories, and the posts last so that they cover the ball paths.
                    GameCanvas.drawMesh(g, pitchModel, 0, 0, camPitch, camYaw, camDistance);
                    if (replaying) {
                        GameCanvas.drawMesh(g, wallModel, 0, 0, camPitch, camYaw, camDistance);
                    }
                    GameEngine.drawLines3d(g, goalLine, 1, 16777215, camPitch, camYaw, camDistance);
                    GameEngine.drawLines3d(g, crossbar, 1, 16777215, camPitch, camYaw, camDistance);
                    GameEngine.drawLines3d(g, leftPost, 1, 16777215, camPitch, camYaw, camDistance);
                    GameEngine.drawLines3d(g, rightPost, 1, 16777215, camPitch, camYaw, camDistance);
                    // Phase 0 shows a dot for each shot mark up to markCount, each in its own
                    // colour.
                    if (replayPhase == 0) {
                        for (int m = 0; m <= markCount; m++) {
                            int mx = shotMarks[m][0] >> 18;
                            // An inline yaw-then-pitch projection: each mark, taken from 16.16
                            // with >> 18 and with its y measured from 202, is rotated by the sine
                            // and cosine of the camera angles and divided by depth around the
                            // centre of the view.
                            int pitchSin = sinTable[camPitch & 0xff] >> 8;
                            int yawSin = sinTable[camYaw & 0xff] >> 2;
                            int yawCos = sinTable[camYaw + 64 & 0xff] >> 2;
                            int dy = (shotMarks[m][1] >> 18) - 202;
                            int depthX = mx * yawSin - dy * yawCos >> 8;
                            int screenX = mx * yawCos + dy * yawSin;
                            int screenY = depthX * (sinTable[camPitch + 64 & 0xff] >> 8);
                            int depth = depthX * pitchSin + camDistance;
                            // Marks nearer than 524288 (8 in 16.16) or behind the camera are
                            // skipped, which also keeps the division away from zero and negative
                            // depths.
                            if (depth >= 524288) {
                                int px = screenX * viewWidth / depth + viewWidth / 2;
                                int py = screenY * viewWidth / depth + viewHeight / 2;
                                // The dot shrinks with distance: at a depth of 98304 × viewWidth
                                // it is one pixel, and it is never drawn smaller than 2.
                                int size = 98304 * viewWidth / depth;
                                if (size < 2) {
                                    size = 2;
                                }
                                g.setColor(markColors[m]);
                                g.fillOval(px - size / 2, py - size / 2, size, size);

                            }
                        }
                    } else if (!trajectoryHidden) {
                        // A replay draws only the shot in flight. Otherwise the earlier shots are
                        // drawn in full with their saved lengths, and the current one up to
                        // trajectoryLength. At 6 or more every shot is finished.
                        if (currentTrajectory < 6) {
                            if (currentTrajectory > 0) {
                                if (replaying) {
                                    GameEngine.drawLines3d(g, trajectories[currentTrajectory], trajectoryLength, markColors[currentTrajectory], camPitch, camYaw, camDistance);
                                } else {
                                    for (int t = 0; t < currentTrajectory; t++) {
                                        GameEngine.drawLines3d(g, trajectories[t], trajectoryLengths[t], markColors[t], camPitch, camYaw, camDistance);
                                    }
                                }
                            }
                            GameEngine.drawLines3d(g, trajectories[currentTrajectory], trajectoryLength, markColors[currentTrajectory], camPitch, camYaw, camDistance);
                        } else if (replaying) {
                            GameEngine.drawLines3d(g, trajectories[lastTrajectory], trajectoryLength, markColors[lastTrajectory], camPitch, camYaw, camDistance);
                        } else {
                            for (int t = 0; t <= lastTrajectory; t++) {
                                GameEngine.drawLines3d(g, trajectories[t], trajectoryLengths[t], markColors[t], camPitch, camYaw, camDistance);
                            }
                        }
                    }
                    GameCanvas.drawMesh(g, postModel, -3, 251, camPitch, camYaw, camDistance);
                    GameCanvas.drawMesh(g, postModel, 0, 251, camPitch, camYaw, camDistance);
                    GameCanvas.drawMesh(g, postModel, 3, 251, camPitch, camYaw, camDistance);
                    GameCanvas.drawString(g, 2, 2, 654, 0, 20);
                    if (onScreenArrows) {
                        arrowRowY = 200;
                        arrowSprite.draw(g, 3, arrowRowY, 0, 0, 0, 0);
                        arrowSprite.draw(g, 237 - arrowSprite.getFrameWidth(0), arrowRowY, 1, 0, 0, 0);
                        // The up and down arrows show only while the camera pitch can still move
                        // that way.
                        if (camPitch > -65) {
                            arrowSprite.draw(g, 240 + arrowSprite.getFrameHeight(0) >> 1, 3, 0, 0, 0, 5);
                        }
                        if (camPitch < 0) {
                            arrowSprite.draw(g, 240 - arrowSprite.getFrameHeight(0) >> 1, 397, 0, 0, 0, 6);
                        }
                    }
                    g.setClip(0, 0, 240, 400);
                    break;
                }
            case 37:
                {
                    int text;
                    if (boundaryKind == 1) {
                        text = 6;
                    } else {
                        text = 7;
                    }
                    GameCanvas.drawNineSlice(g, 10, 100, 80, 102 + lineHeight);
                    umpireAnim.draw(g, 50, 154, umpireSignal, umpireTick, 5, 20, 0);
                    g.setClip(0, 0, 240, 400);
                    GameCanvas.drawString(g, 50, 196, 544, text, 17);
                    break;
                }
            case 38:
            case 39:
                {
                    int height;
                    int top;
                    GameCanvas.drawNineSlice(g, 30, top = 400 - (lineHeight << 1) - (height = (lineHeight << 1) + 10), 180, height);
                    g.setClip(0, 0, 240, 400);
                    int text;
                    if (state == 38) {
                        text = 19;
                    } else {
                        text = 20;
                    }
                    GameCanvas.drawString(g, 120, top, textTableIds[teams[battingSide]], activePlayers[hitterIndex], 17);
                    GameCanvas.drawString(g, 120, top + (lineHeight + 5), 544, text, 17);
                    break;
                }
            default:
                break;
        }
        // frame drives the tutorial blinking: (frame & 3) != 0 hides an element one frame in four.
        frame++;
        // In state 34 an arrow shows on each side toward which the camera can still pan within
        // camera[2] to camera[5]; the vertical pair needs a range above zero.
        if (state == 34) {
            arrowY = 300;
            if (camera[0] > camera[2]) {
                arrowSprite.draw(g, 3, arrowY, 0, 0, 0, 0);
            }
            if (camera[0] < camera[4]) {
                arrowSprite.draw(g, 237 - arrowSprite.getFrameWidth(0), arrowY, 1, 0, 0, 0);
            }
            if (camera[5] - camera[3] > 0) {
                if (camera[1] > camera[3]) {
                    arrowSprite.draw(g, 240 + arrowSprite.getFrameHeight(0) >> 1, 3, 0, 0, 0, 5);
                }
                if (camera[1] < camera[5]) {
                    arrowSprite.draw(g, 240 - arrowSprite.getFrameHeight(0) >> 1, 397, 0, 0, 0, 6);
                }
            }
        }
        // State 4 draws its own screen through GameCanvas.render and skips the fade.
        if (state != 4) {
            Ui.drawFade(g, 0, 0, 255, 1);
        }
    }

    /**
     * Draws one widget record into widgetGraphics inside the given box. Hidden widgets (byte 1
     * zero) draw nothing. Framed types hand their pieces to drawFrame, which calls back here for
     * each piece.
     */
    public static void drawWidget(int widget, boolean fixedSize, int x, int y, int width, int height, int align, int tint) {
        widgetGraphics.setClip(x, y, width, height);
        int anchor;
        // Align 1 anchors at the right edge with 8, align 2 at the centre with 1, and anything
        // else at the left with 4; the text and sprite types add 0x10. These are the MIDP anchor
        // values RIGHT, HCENTER, LEFT and TOP.
        if (align == 1) {
            x += width;
            anchor = 8;
        } else if (align == 2) {
            x += width / 2;
            anchor = 1;
        } else {
            anchor = 4;
        }
        // Types: 1 one sprite frame, 3 frame 0 of a sprite, 4, 10 and 11 frames of 3×3, 3×1 and
        // 1×3 pieces, 5 a box, 6 a repeated sprite bar, 7 one line of text, 8 wrapped text, 12 a
        // number, and 16 a score table.
        switch (widgets[widget] & 0xff) {
            case 1:
                if (widgets[widget + 1] != 0) {
                    spriteSets[widgets[widget + 2] & 0xff].draw(widgetGraphics, x, y, widgets[widget + 3] & 0xff, widgets[widget + 4] & 0xff, anchor | 0x10, 0);
                    return;
                }
                break;
            case 3:
                if (widgets[widget + 1] != 0) {
                    spriteSets[widgets[widget + 2] & 0xff].draw(widgetGraphics, x, y, 0, widgets[widget + 3] & 0xff, anchor | 0x10, 0);
                    return;
                }
                break;
            case 4:
                if (widgets[widget + 1] != 0) {
                    drawFrame(widget, x, y, width, height, 3, 3, tint);
                    return;
                }
                break;
            case 5:
                if (widgets[widget + 1] != 0) {
                    // As a frame piece (fixedSize false) the box takes its own size from bytes 2
                    // and 3.
                    if (!fixedSize) {
                        width = widgets[widget + 2] & 0xff;
                        height = widgets[widget + 3] & 0xff;
                    }
                    widgetGraphics.setClip(0, 0, 240, 400);
                    // A negative byte 13 (high bit set) adds a drop shadow one pixel down and
                    // right in the colour of bytes 10 to 12; the fill colour is bytes 4 to 6 and
                    // the border bytes 7 to 9.
                    if (widgets[widget + 13] < 0) {
                        widgetGraphics.setColor(GameEngine.packColor(widgets[widget + 10] & 0xff, widgets[widget + 11] & 0xff, widgets[widget + 12] & 0xff));
                        widgetGraphics.fillRect(x + 1, y + 1, width, height);
                    }
                    widgetGraphics.setColor(GameEngine.packColor(widgets[widget + 4] & 0xff, widgets[widget + 5] & 0xff, widgets[widget + 6] & 0xff));
                    widgetGraphics.fillRect(x, y, width, height);
                    widgetGraphics.setColor(GameEngine.packColor(widgets[widget + 7] & 0xff, widgets[widget + 8] & 0xff, widgets[widget + 9] & 0xff));
                    widgetGraphics.drawRect(x, y, width - 1, height - 1);
                    return;
                }
                break;
            case 6:
                if (widgets[widget + 1] != 0) {
                    int value;
                    // The bar is clipped by value over maximum: value is bytes 5 to 8 big-endian,
                    // and the maximum is the signed byte 4. A value of 3 against 6 in a 60-pixel
                    // box shows 30 pixels of the byte-3 count of sprites.
                    if ((value = (widgets[widget + 5] & 0xff) << 24 | (widgets[widget + 6] & 0xff) << 16 | (widgets[widget + 7] & 0xff) << 8
                            | widgets[widget + 8] & 0xff) < widgets[widget + 4]) {
                        width = value * width / widgets[widget + 4];
                    }
                    widgetGraphics.setClip(x, y, width, height);
                    for (int count = widgets[widget + 3] & 0xff; count > 0; count--) {
                        spriteSets[widgets[widget + 2] & 0xff].draw(widgetGraphics, x, y, 0, widgets[widget + 9] & 0xff, anchor, 0);
                        x += spriteSets[widgets[widget + 2] & 0xff].getFrameWidth(0);
                    }
                }
                break;
            case 7:
                if (widgets[widget + 1] != 0) {
                    scratchText = GameEngine.buildMessage(scratchText, (widgets[widget + 4] & 0xff) << 8 | widgets[widget + 5] & 0xff, widgets[widget + 6] & 0xff);
                    GameCanvas.drawText(x, y, widgets[widget + 7] & 0xff, scratchText, scratchText.length, widgets[widget + 8] & 0xff, 0x10 | anchor);
                    return;
                }
                break;
            case 8:
                if (widgets[widget + 1] != 0) {
                    int textAnchor = anchor | 0x10;
                    scratchText = GameEngine.buildMessage(scratchText, (widgets[widget + 4] & 0xff) << 8 | widgets[widget + 5] & 0xff, widgets[widget + 6] & 0xff);
                    // re-wrap only when the widget or its text changed
                    if (wrapKey != (widget << 24 | ((widgets[widget + 4] & 0xff) << 8 | widgets[widget + 5] & 0xff) | (widgets[widget + 6] & 0xff) << 16)) {
                        wrapKey = widget << 24 | ((widgets[widget + 4] & 0xff) << 8 | widgets[widget + 5] & 0xff) | (widgets[widget + 6] & 0xff) << 16;
                        byte font = widgets[widget + 7];
                        Platform.selectFont(font & 0xff, 0);
                        lineBreaks = Ui.wrapText(scratchText, scratchText.length, lineBreaks, width);
                        lineCount = lineBreaks[0];
                        // How many whole lines fit in the widget's height.
                        visibleLines = height / lineSpacing();
                    }
                    byte font = widgets[widget + 7];
                    int color = widgets[widget + 8] & 0xff;
                    int firstLine = scrollLine;
                    Platform.getAtlas().target = widgetGraphics;
                    Platform.selectFont(font & 0xff, color);
                    // Draws from scrollLine on, no more lines than fit or remain.
                    int shown = min(visibleLines, lineCount - firstLine);
                    Ui.drawWrapped(scratchText, lineBreaks, firstLine + 1, shown, x, y, textAnchor);
                    return;
                }
                break;
            case 10:
                if (widgets[widget + 1] != 0) {
                    drawFrame(widget, x, y, width, height, 3, 1, tint);
                    return;
                }
                break;
            case 11:
                if (widgets[widget + 1] != 0) {
                    drawFrame(widget, x, y, width, height, 1, 3, tint);
                    return;
                }
                break;
            case 12:
                if (widgets[widget + 1] != 0) {
                    // Prints value with exactly byte 2 digits. A zero byte 3 suppresses leading
                    // zeros but always keeps the last digit: with 3 digits, 7 prints "7", or "007"
                    // when byte 3 is set, and -42 prints "-42".
                    int value = (widgets[widget + 6] & 0xff) << 24 | (widgets[widget + 7] & 0xff) << 16 | (widgets[widget + 8] & 0xff) << 8
                            | widgets[widget + 9] & 0xff;
                    byte leading = widgets[widget + 3];
                    byte digits = widgets[widget + 2];
                    int magnitude = value;
                    int count = 0;
                    if (value < 0) {
                        numberChars[0] = '-';
                        magnitude = -value;
                        count = 1;
                    }
                    int divisor = 1;
                    // The divisor starts at 10 to the power of digits − 1: 100 for three digits.
                    for (int i = digits - 1; i > 0; i--) {
                        divisor *= 10;
                    }
                    for (int i = digits; i > 0; i--) {
                        int digit = magnitude / divisor % 10;
                        if (i == 1 || leading != 0 || digit != 0) {
                            numberChars[count] = (char) (digit + 48);
                            leading = 1;
                            count++;
                        }
                        divisor /= 10;
                    }
                    GameCanvas.drawText(x, y, widgets[widget + 4] & 0xff, new PackedText(numberChars, count), count, widgets[widget + 5] & 0xff, 0x10 | anchor);
                    return;
                }
                break;
            case 16:
                if (widgets[widget + 1] != 0) {
                    int span = widgets[widget + 2] & 0xff;
                    byte kind = widgets[widget + 4];
                    // Four big-endian ints packed in bytes 5 to 20; each one is split into its top
                    // three bytes and its last byte, which OR back to the same value.
                    int firstHigh = (widgets[widget + 5] & 0xff) << 24 | (widgets[widget + 6] & 0xff) << 16 | (widgets[widget + 7] & 0xff) << 8;
                    int firstLow = widgets[widget + 8] & 0xff;
                    int secondHigh = (widgets[widget + 9] & 0xff) << 24 | (widgets[widget + 10] & 0xff) << 16 | (widgets[widget + 11] & 0xff) << 8;
                    int secondLow = widgets[widget + 12] & 0xff;
                    int thirdHigh = (widgets[widget + 13] & 0xff) << 24 | (widgets[widget + 14] & 0xff) << 16 | (widgets[widget + 15] & 0xff) << 8;
                    int thirdLow = widgets[widget + 16] & 0xff;
                    int fourth = (widgets[widget + 17] & 0xff) << 24 | (widgets[widget + 18] & 0xff) << 16 | (widgets[widget + 19] & 0xff) << 8
                            | widgets[widget + 20] & 0xff;
                    int third = thirdHigh | thirdLow;
                    int second = secondHigh | secondLow;
                    int first = firstHigh | firstLow;
                    int left = x;
                    switch (kind & 0xff) {
                        // With widgetValues[70] zero, three column headings from message 525 are
                        // spread over the span at 1/8, 1/2 and 7/8; otherwise one heading is
                        // centred.
                        case 50:
                            if (widgetValues[70] == 0) {
                                scratchText = GameEngine.buildMessage(scratchText, 525, 1);
                                GameCanvas.drawText(x + span / 8, y, 0, scratchText, scratchText.length, 0, 17);
                                scratchText = GameEngine.buildMessage(scratchText, 525, 2);
                                GameCanvas.drawText(x + span / 2, y, 0, scratchText, scratchText.length, 0, 17);
                                scratchText = GameEngine.buildMessage(scratchText, 525, 3);
                                GameCanvas.drawText(x + span * 7 / 8, y, 0, scratchText, scratchText.length, 0, 17);
                                return;
                            }
                            scratchText = GameEngine.buildMessage(scratchText, 525, 4);
                            GameCanvas.drawText(x + span / 2, y, 0, scratchText, scratchText.length, 0, 17);
                            return;
                        case 51:
                            // A row is shown only when widgetValues[first + 80] is set. It draws
                            // three values from first + 10, + 20 and + 30 under the headings, or,
                            // when widgetValues[70] is set, message 648 with the value at first +
                            // 60.
                            if (widgetValues[first + 80] != 0) {
                                if (widgetValues[70] == 0) {
                                    // One character for values up to 9 and two above; the count
                                    // limits how many characters drawText uses.
                                    int digitsA = 1;
                                    if (widgetValues[first + 10] > 9) {
                                        digitsA = 2;
                                    }
                                    scratchText = new PackedText("" + widgetValues[first + 10]);
                                    GameCanvas.drawText(left + span / 8, y, 0, scratchText, digitsA, 0, 17);
                                    int digitsB = 1;
                                    if (widgetValues[first + 20] > 9) {
                                        digitsB = 2;
                                    }
                                    scratchText = new PackedText("" + widgetValues[first + 20]);
                                    GameCanvas.drawText(left + span / 2, y, 0, scratchText, digitsB, 0, 17);
                                    int digitsC = 1;
                                    if (widgetValues[first + 30] > 9) {
                                        digitsC = 2;
                                    }
                                    scratchText = new PackedText("" + widgetValues[first + 30]);
                                    GameCanvas.drawText(left + span * 7 / 8, y, 0, scratchText, digitsC, 0, 17);
                                    return;
                                }
                                scratchText = GameEngine.buildMessage(scratchText, 648, widgetValues[first + 60]);
                                GameCanvas.drawText(x + span / 2, y, 0, scratchText, scratchText.length, 0, 17);
                                return;
                            }
                            break;
                        case 52:
                            widgetGraphics.setClip(0, 0, 240, 400);
                            // The four ints go into widgetValues 30 to 33 before message 655 is
                            // built and drawn.
                            widgetValues[30] = first;
                            widgetValues[31] = second;
                            widgetValues[32] = third;
                            widgetValues[33] = fourth;
                            scratchText = GameEngine.buildMessage(scratchText, 655, 0);
                            GameCanvas.drawText(x + span / 2, y, 0, scratchText, scratchText.length, 0, 17);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes a 4096-byte record through Platform.saveRecord. Slot 0 holds the tournament and the
     * unlock progress, and any other slot holds the match in progress. Ints are four big-endian
     * bytes and everything else a single byte, so the reader must take the fields back in this
     * exact order.
     */
    public static void save(int slot) {
        byte[] data = new byte[4096];
        // Slot 0 starts with byte 30 and uses 3982 bytes: 9 header bytes, then 960 table ints
        // (3840 bytes) ending at 3849, then the group, standing and fixture bytes ending at 3959,
        // and 23 bytes of flags and unlocks. Every array read here must already be allocated.
        if (slot == 0) {
            data[0] = 30;
            data[1] = (byte) tournamentTeam;
            data[2] = (byte) tournamentStage;
            data[3] = (byte) tournamentRound;
            data[4] = (byte) stageProgress;
            data[5] = (byte) tournamentDifficulty;
            data[6] = (byte) tournamentOvers;
            data[7] = (byte) (tournamentPowerplays ? 1 : 0);
            data[8] = (byte) (cupPowerplays ? 1 : 0);
            int pos = 9;
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 20; j++) {
                    for (int k = 0; k < 4; k++) {
                        pos = putInt(data, pos, tournamentTable[i][j][k]);
                    }
                }
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 3; j++) {
                    data[pos++] = (byte) groups[i][j];
                }
            }
            for (int i = 0; i < 8; i++) {
                data[pos++] = (byte) groupTeams[i];
            }
            for (int i = 0; i < 8; i++) {
                data[pos++] = (byte) groupOrder[i];
            }
            for (int i = 0; i < 4; i++) {
                data[pos++] = (byte) semiFinalists[i];
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 6; j++) {
                    data[pos++] = (byte) groupStandings[i][j];
                }
            }
            for (int i = 0; i < 24; i++) {
                for (int j = 0; j < 2; j++) {
                    data[pos++] = (byte) fixtures[i][j];
                }
            }
            for (int i = 0; i < 4; i++) {
                data[pos++] = (byte) semiFinalPairs[i];
            }
            for (int i = 0; i < 2; i++) {
                data[pos++] = (byte) finalists[i];
            }
            // The tournament and cup flags come before the challenge and test fields, with byte 25
            // written between them.
            data[pos++] = (byte) (tournamentInProgress ? 1 : 0);
            data[pos++] = (byte) (cupInProgress ? 1 : 0);
            data[pos++] = 25;
            data[pos++] = (byte) (challengeInProgress ? 1 : 0);
            for (int i = 0; i < 3; i++) {
                data[pos++] = (byte) challengesWon[i];
            }
            data[pos++] = (byte) selectedChallenge;
            data[pos++] = (byte) (testInProgress ? 1 : 0);
            data[pos++] = (byte) scenariosWon[0];
            data[pos++] = (byte) selectedScenario;
            for (int i = 0; i < 12; i++) {
                data[pos++] = (byte) unlockedItems[i];
            }
        } else {
            // A match record starts with byte 25 and uses 634 bytes: lineups and scores up to 152,
            // the wind and bowling state up to 252, the team totals up to 264, the mode and
            // powerplay fields up to 296, the challenge and test tallies up to 442, and the replay
            // shots and marks up to 634.
            data[0] = 25;
            int pos = 2;
            data[1] = (byte) striker;
            for (int i = 0; i < 2; i++) {
                data[pos++] = (byte) activePlayers[i];
            }
            for (int team = 0; team < 2; team++) {
                for (int p = 0; p < 11; p++) {
                    data[pos++] = playerStatus[team][p];
                    data[pos++] = playerResult[team][p];
                }
                for (int p = 0; p < 12; p++) {
                    pos = putInt(data, pos, playerScores[team][p]);
                }
            }
            for (int i = 0; i < 2; i++) {
                pos = putInt(data, pos, slotFlags[i]);
            }
            data[pos++] = (byte) deliverySide;
            data[pos++] = (byte) bowlerIndex;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    pos = putInt(data, pos, windLevels[i][j]);
                }
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 2; j++) {
                    pos = putInt(data, pos, windVectors[i][j]);
                }
            }
            for (int i = 0; i < 20; i++) {
                data[pos++] = (byte) oversBowled[i];
            }
            data[pos++] = (byte) ringIndex;
            data[pos++] = (byte) awayScore;
            for (int i = 0; i < 11; i++) {
                data[pos++] = (byte) fieldingOrder[i];
                data[pos++] = (byte) fielderPlayers[i];
            }
            data[pos++] = (byte) playerRole;
            data[pos++] = (byte) matchLength;
            data[pos++] = (byte) totalOvers;
            data[pos++] = (byte) currentOver;
            data[pos++] = (byte) ballsLeft;
            data[pos++] = (byte) battingSide;
            for (int i = 0; i < 2; i++) {
                data[pos++] = (byte) teams[i];
                data[pos++] = (byte) teamWickets[i];
                pos = putInt(data, pos, teamRuns[i]);
            }
            data[pos++] = (byte) (matchOver ? 1 : 0);
            data[pos++] = (byte) (playerShoots ? 1 : 0);
            data[pos++] = (byte) (opponentShoots ? 1 : 0);
            data[pos++] = (byte) weatherIndex;
            for (int i = 0; i < 2; i++) {
                pos = putInt(data, putInt(data, pos, teamPoints[i]), teamRanks[i]);
            }
            // powerplayStage is already a byte and goes in directly; the next int starts one byte
            // later.
            data[pos] = powerplayStage;
            pos = putInt(data, pos + 1, powerplayOvers);
            data[pos++] = (byte) (powerplayActive ? 1 : 0);
            data[pos++] = (byte) difficulty;
            for (int i = 0; i < 2; i++) {
                data[pos++] = (byte) teamOvers[i];
                data[pos++] = (byte) teamBalls[i];
            }
            data[pos++] = (byte) firstBattingSide;
            for (int i = 0; i < 6; i++) {
                pos = putInt(data, pos, achievements[i]);
            }
            data[pos++] = (byte) selectedChallenge;
            data[pos++] = (byte) challengeResult;
            pos = putInt(data, pos, challengeFlags);
            for (int i = 0; i < 11; i++) {
                data[pos++] = (byte) challengeTargets[i];
                data[pos++] = (byte) challengeStats[i];
            }
            data[pos++] = (byte) selectedScenario;
            data[pos++] = (byte) testResult;
            pos = putInt(data, pos, testFlags);
            for (int i = 0; i < 11; i++) {
                pos = putInt(data, putInt(data, pos, testTargets[i]), testStats[i]);
            }
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 6; j++) {
                    pos = putInt(data, pos, replayShots[i][j]);
                }
            }
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 2; j++) {
                    pos = putInt(data, pos, shotMarks[i][j]);
                }
            }
        }
        Platform.saveRecord(slot, data);
    }

    /**
     * Called after each tournament match. It counts the match into the current stage and, when the
     * stage is complete, works out the next stage's teams from the table. stillInTournament says
     * whether teams[0] is still in; when it is not, the stage goes back to 0, and the tournament
     * record is saved either way.
     */
    public static void advanceTournament() {
        // The labelled blocks pick the outcome: "break stage" leaves the switch and reaches
        // stillInTournament = true, while "break done" skips that line, so the user is out.
        done: {
            // Stage 0 takes 2 calls, so the second one moves to stage 1; until then the user stays
            // in with nothing else changing.
            if (++stageProgress >= stageLengths[tournamentStage]) {
                stageProgress = 0;
                tournamentStage++;
                stillInTournament = false;
                stage: switch (tournamentStage) {
                    case 1:
                        // Each group of three is sorted by key 0 and its top two go through, which
                        // gives the eight teams of stage 1.
                        for (int i = 0; i < 4; i++) {
                            GameEngine.sortTeams(groups[i], 0);
                        }
                        groupTeams[0] = groups[0][0];
                        groupTeams[1] = groups[0][1];
                        groupTeams[2] = groups[1][0];
                        groupTeams[3] = groups[1][1];
                        groupTeams[4] = groups[2][0];
                        groupTeams[5] = groups[2][1];
                        groupTeams[6] = groups[3][0];
                        groupTeams[7] = groups[3][1];
                        fixtures = new int[24][2];
                        groupOrder[0] = groups[0][0];
                        groupOrder[1] = groups[1][1];
                        groupOrder[2] = groups[2][0];
                        groupOrder[3] = groups[3][1];
                        groupOrder[4] = groups[0][1];
                        groupOrder[5] = groups[1][0];
                        groupOrder[6] = groups[2][1];
                        groupOrder[7] = groups[3][0];
                        // The twelve fixtures are round robins in two pools of four: groupTeams 0,
                        // 3, 4 and 7, and 1, 2, 5 and 6. Each team plays three times, one match
                        // for each of the three calls that stage 1 lasts.
                        fixtures[0][0] = groupTeams[6];
                        fixtures[0][1] = groupTeams[1];
                        fixtures[1][0] = groupTeams[3];
                        fixtures[1][1] = groupTeams[7];
                        fixtures[2][0] = groupTeams[2];
                        fixtures[2][1] = groupTeams[5];
                        fixtures[3][0] = groupTeams[0];
                        fixtures[3][1] = groupTeams[4];
                        fixtures[4][0] = groupTeams[4];
                        fixtures[4][1] = groupTeams[7];
                        fixtures[5][0] = groupTeams[6];
                        fixtures[5][1] = groupTeams[2];
                        fixtures[6][0] = groupTeams[1];
                        fixtures[6][1] = groupTeams[5];
                        fixtures[7][0] = groupTeams[0];
                        fixtures[7][1] = groupTeams[3];
                        fixtures[8][0] = groupTeams[2];
                        fixtures[8][1] = groupTeams[1];
                        fixtures[9][0] = groupTeams[3];
                        fixtures[9][1] = groupTeams[4];
                        fixtures[10][0] = groupTeams[6];
                        fixtures[10][1] = groupTeams[5];
                        fixtures[11][0] = groupTeams[7];
                        fixtures[11][1] = groupTeams[0];
                        for (int i = 0; i < 8; i++) {
                            if (groupTeams[i] == teams[0]) {
                                break stage;
                            }
                        }
                        break done;
                    case 2:
                        {
                            // Each pool is sorted by key 1 and its top two reach the semi-finals.
                            knockoutRound = 2;
                            semiFinalPairs = new int[4];
                            semiFinalists = new int[4];
                            int[] firstHalf = new int[4];
                            firstHalf[0] = groupTeams[0];
                            firstHalf[1] = groupTeams[3];
                            firstHalf[2] = groupTeams[4];
                            firstHalf[3] = groupTeams[7];
                            int[] secondHalf = new int[4];
                            secondHalf[0] = groupTeams[2];
                            secondHalf[1] = groupTeams[1];
                            secondHalf[2] = groupTeams[5];
                            secondHalf[3] = groupTeams[6];
                            GameEngine.sortTeams(firstHalf, 1);
                            GameEngine.sortTeams(secondHalf, 1);
                            semiFinalists[0] = firstHalf[0];
                            semiFinalists[1] = firstHalf[1];
                            semiFinalists[2] = secondHalf[0];
                            semiFinalists[3] = secondHalf[1];
                            // The semi-finals cross the pools: winner of the first pool against
                            // runner-up of the second, and the other way round.
                            semiFinalPairs[0] = semiFinalists[0];
                            semiFinalPairs[1] = semiFinalists[3];
                            semiFinalPairs[2] = semiFinalists[1];
                            semiFinalPairs[3] = semiFinalists[2];
                            for (int i = 0; i < 4; i++) {
                                if (semiFinalists[i] == teams[0]) {
                                    break stage;
                                }
                            }
                            break done;
                        }
                    case 3:
                        // Each semi-final goes to the team with the higher entry [4][2] in its
                        // table row; on a tie the second team of the pair goes through.
                        if (tournamentTable[teamSlots[semiFinalPairs[0]]][4][2] > tournamentTable[teamSlots[semiFinalPairs[1]]][4][2]) {
                            finalists[0] = semiFinalPairs[0];
                        } else {
                            finalists[0] = semiFinalPairs[1];
                        }
                        if (tournamentTable[teamSlots[semiFinalPairs[2]]][4][2] > tournamentTable[teamSlots[semiFinalPairs[3]]][4][2]) {
                            finalists[1] = semiFinalPairs[2];
                        } else {
                            finalists[1] = semiFinalPairs[3];
                        }
                        // The user stays in only if teams[0] reached the final.
                        if (finalists[0] != teams[0] && finalists[1] != teams[0]) {
                            break done;
                        }
                        break;
                    // Stage 4 comes after the final and ends the run for every team.
                    default:
                        break done;
                }
            }
            stillInTournament = true;
        }
        // Going out resets the stage and progress, so the next tournament starts at the group
        // stage.
        if (!stillInTournament) {
            tournamentStage = 0;
            stageProgress = 0;
        }
        save(0);
    }

    /**
     * Moves the two batsmen between the creases at y ±834 and returns the next state: 2 when a run
     * starts, 1 when it ends at a crease, and result otherwise. actors[11] is the runner that is
     * moved; actors[12] mirrors it.
     */
    public static int updateRunning(int result) {
        int next = result;
        actors[11][7]++;
        // Standing still: a batting user starts a run by tapping the panel or by action 16 or 64,
        // while the computer runs only when the ball is loose and the chaser is more than 1000
        // units from its target.
        if (batsman[18] == 0) {
            if (playerRole == 1) {
                setSoftKeys(571, 485);
                int bottom = 400 - lineHeight;
                if (pointerX >= 30 && pointerY >= panelTop && pointerX <= 210 && pointerY <= bottom) {
                    pendingAction = 16;
                }
                pointerX = 0;
                pointerY = 0;
                switch (pendingAction) {
                    case 16:
                    case 64:
                        {
                            pendingAction = 0;
                            // The batsmen run toward the other crease at 38 units a tick; from 834
                            // they cross the middle on the 22nd tick (834 − 22 × 38 = -2).
                            if (actors[11][1] == 834) {
                                batsman[18] = -38;
                            } else {
                                batsman[18] = 38;
                            }
                            // A run the user starts may be turned back.
                            runState = 1;
                            actors[11][6] = 0;
                            actors[11][7] = 0;
                            next = 2;
                            int sound;
                            // randomRange(1, 20) > 10 happens for 10 of the 20 values, so either
                            // sound is played half the time.
                            if (GameUtil.randomRange(1, 20) > 10) {
                                sound = 1;
                            } else {
                                sound = 0;
                            }
                            GameEngine.playSound(sound + 10, 0);
                            break;
                        }
                    default:
                        break;
                }
            } else {
                int tx = targets[0][0];
                int ty = targets[0][1];
                int ox = actors[chasers[0]][0];
                int oy = actors[chasers[0]][1];
                // Distance is compared squared: 1,000,000 is 1000 units, so a chaser 1000 units or
                // nearer keeps the batsmen in, as does a held ball.
                boolean far = !ballHeld && (tx - ox) * (tx - ox) + (ty - oy) * (ty - oy) > 1000000;
                if (far) {
                    if (actors[11][1] > 0) {
                        batsman[18] = -38;
                    } else if (actors[11][1] < 0) {
                        batsman[18] = 38;
                    }
                    // A computer run cannot be turned, so runState stays 0.
                    runState = 0;
                    actors[11][6] = 0;
                    actors[11][7] = 0;
                    next = 2;
                }
            }
        } else {
            // While short of the far crease the runner moves one step per tick.
            if (actors[11][1] > -834 && batsman[18] < 0 || actors[11][1] < 834 && batsman[18] > 0) {
                int before = actors[11][1];
                actors[11][1] += batsman[18];
                // Crossing the middle swaps the striker and fixes the run: runState 0 means it can
                // no longer be turned and will count.
                if (before < 0 && actors[11][1] >= 0 || before > 0 && actors[11][1] <= 0) {
                    runState = 0;
                    striker = 1 - striker;
                }
            } else {
                // At the crease the runner snaps to ±834 and faces down the pitch again.
                if (actors[11][1] > 0) {
                    actors[11][1] = 834;
                    actors[11][10] = 5;
                } else {
                    actors[11][1] = -834;
                    actors[11][10] = 1;
                }
                batsman[18] = 0;
                // A run counts unless it was turned back (runState 2), for the team, the hitter
                // and lastRuns, and the HUD is redrawn.
                if (runState != 2) {
                    teamRuns[battingSide]++;
                    playerScores[battingSide][GameCanvas.lineupSlot(activePlayers[hitterIndex])]++;
                    lastRuns++;
                    Platform.drawHud(false);
                }
                runState = 0;
                actors[11][6] = 2;
                actors[11][7] = 0;
                stateStartTick = tick;
                next = 1;
            }
            // Until the middle is crossed, the batting user may turn back with action 16 or 64, or
            // a tap near the panel; turning twice heads for the far crease again.
            if (runState != 0 && playerRole == 1) {
                if (runState == 1) {
                    setSoftKeys(572, 485);
                } else {
                    setSoftKeys(571, 485);
                }
                if (pointerX >= 30 && pointerY >= panelTop - 10 && pointerX <= 210 && pointerY <= 400) {
                    pendingAction = 16;
                }
                pointerX = 0;
                pointerY = 0;
                if ((pendingAction & 0x50) != 0) {
                    GameEngine.playSound(9, 0);
                    batsman[18] = -batsman[18];
                    if (runState == 1) {
                        runState = 2;
                    } else {
                        runState = 1;
                    }
                    pendingAction = 0;
                }
            }
        }
        if (batsman[18] > 0) {
            actors[11][10] = 5;
        } else if (batsman[18] < 0) {
            actors[11][10] = 1;
        }
        // The second runner is the first mirrored: opposite y and opposite direction (+4 of 8).
        actors[12][1] = -actors[11][1];
        actors[12][6] = actors[11][6];
        actors[12][7] = actors[11][7];
        actors[12][10] = actors[11][10] + 4 & 7;
        return next;
    }

    /**
     * Draws the batsman card (kind 0, above the bottom bars) or the bowler card (kind 1, centred):
     * a name, a type line and three bars for stats 0 to 2.
     */
    private static void drawPlayerCard(GameGraphics g, int player, int kind) {
        int scale = 100;
        int height = lineHeight * 6 + 4;
        int y;
        if (kind == 1) {
            y = 200 - (height >> 1);
        } else {
            y = 400 - height - (lineHeight << 1);
        }
        GameCanvas.drawNineSlice(g, 30, y, 180, height);
        y += 2;
        g.setClip(0, 0, 240, 400);
        GameCanvas.drawString(g, 120, y, 630, kind, 17);
        int row = y + lineHeight;
        if (kind == 0) {
            // With these difficulty and role pairs the batsman's bars fill their whole width at 50
            // instead of 100.
            if (difficulty == 0 && playerRole == 0 || difficulty == 2 && playerRole == 1) {
                scale = 50;
            }
            GameCanvas.drawString(g, 32, row, textTableIds[teams[battingSide]], player, 20);
            int typeRow;
            GameCanvas.drawString(g, 32, typeRow = row + lineHeight, 636, batsmanStats[player][3], 20);
            int labelRow = typeRow + lineHeight;
            // The labels take the width of the widest of the three plus 6, so the bars line up
            // after them.
            int labelWidth = GameCanvas.measure(641, 0);
            int candidate;
            if ((candidate = GameCanvas.measure(641, 1)) > labelWidth) {
                labelWidth = candidate;
            }
            if ((candidate = GameCanvas.measure(641, 2)) > labelWidth) {
                labelWidth = candidate;
            }
            int barHeight = (lineHeight >> 1) + 1;
            labelWidth += 6;
            // Each bar ends at x 208 whatever the label width (32 + 176), inside the 30 to 210
            // card.
            int barWidth = 176 - labelWidth;
            GameCanvas.drawString(g, 32, labelRow, 641, 0, 20);
            int barBottom = labelRow + lineHeight - 1;
            int value = batsmanStats[player][0];
            g.setColor(16777215);
            g.drawRect(labelWidth + 32, barBottom - barHeight - 2, barWidth - 1, barHeight - 1);
            g.setColor(16777215);
            // Fill length is value × barWidth / scale: with a 120-pixel bar, 75 fills 90 pixels at
            // scale 100.
            g.fillRect(labelWidth + 32 + 2, barBottom - barHeight, value * barWidth / scale, barHeight - 4);
            barBottom++;
            GameCanvas.drawString(g, 32, barBottom, 641, 1, 20);
            barBottom = barBottom + lineHeight - 1;
            value = batsmanStats[player][1];
            g.setColor(16777215);
            g.drawRect(labelWidth + 32, barBottom - barHeight - 2, barWidth - 1, barHeight - 1);
            g.setColor(16777215);
            g.fillRect(labelWidth + 32 + 2, barBottom - barHeight, value * barWidth / scale, barHeight - 4);
            barBottom++;
            GameCanvas.drawString(g, 32, barBottom, 641, 2, 20);
            barBottom = barBottom + lineHeight - 1;
            value = batsmanStats[player][2];
            g.setColor(16777215);
            g.drawRect(labelWidth + 32, barBottom - barHeight - 2, barWidth - 1, barHeight - 1);
            g.setColor(16777215);
            g.fillRect(labelWidth + 32 + 2, barBottom - barHeight, value * barWidth / scale, barHeight - 4);
            return;
        }
        // The bowler's card halves the scale on the opposite difficulty and role pairs from the
        // batsman's card.
        if (difficulty == 0 && playerRole == 1 || difficulty == 2 && playerRole == 0) {
            scale = 50;
        }
        GameCanvas.drawString(g, 32, row, textTableIds[teams[1 - battingSide]], player, 20);
        int typeRow = row + lineHeight;
        int type = bowlerStats[player][3];
        // Bowlers whose stat 4 is 8 use type texts two further on.
        if (bowlerStats[player][4] == 8) {
            type += 2;
        }
        GameCanvas.drawString(g, 32, typeRow, 632, type, 20);
        int labelRow = typeRow + lineHeight;
        int labelWidth = GameCanvas.measure(638, 0);
        int candidate;
        if ((candidate = GameCanvas.measure(638, 1)) > labelWidth) {
            labelWidth = candidate;
        }
        if ((candidate = GameCanvas.measure(638, 2)) > labelWidth) {
            labelWidth = candidate;
        }
        int barHeight = (lineHeight >> 1) + 1;
        labelWidth += 6;
        int barWidth = 176 - labelWidth;
        GameCanvas.drawString(g, 32, labelRow, 638, 0, 20);
        int barBottom = labelRow + lineHeight - 1;
        int value = bowlerStats[player][0];
        g.setColor(16777215);
        g.drawRect(labelWidth + 32, barBottom - barHeight - 2, barWidth - 1, barHeight - 1);
        g.setColor(16777215);
        // The first bowler bar keeps the 100 scale whatever the difficulty.
        g.fillRect(labelWidth + 32 + 2, barBottom - barHeight, value * barWidth / 100, barHeight - 4);
        barBottom++;
        GameCanvas.drawString(g, 32, barBottom, 638, 1, 20);
        barBottom = barBottom + lineHeight - 1;
        value = bowlerStats[player][1];
        g.setColor(16777215);
        g.drawRect(labelWidth + 32, barBottom - barHeight - 2, barWidth - 1, barHeight - 1);
        g.setColor(16777215);
        g.fillRect(labelWidth + 32 + 2, barBottom - barHeight, value * barWidth / scale, barHeight - 4);
        barBottom++;
        GameCanvas.drawString(g, 32, barBottom, 638, 2, 20);
        barBottom = barBottom + lineHeight - 1;
        value = bowlerStats[player][2];
        g.setColor(16777215);
        g.drawRect(labelWidth + 32, barBottom - barHeight - 2, barWidth - 1, barHeight - 1);
        g.setColor(16777215);
        g.fillRect(labelWidth + 32 + 2, barBottom - barHeight, value * barWidth / scale, barHeight - 4);
    }

    /**
     * Puts every piece back in place for the next ball: the ball in the bowler's hand, the batsmen
     * at their creases, the fielders in formation, the keeper, officials and stumps, the run-up
     * for this bowler and the pitch camera. Counters and flags for the previous ball are cleared.
     */
    public static void resetForDelivery() {
        // A release height of 150 in 16.16 fixed point.
        ball[2] = 9830400;
        ball[9] = 0;
        ball[10] = 0;
        ball[11] = 1;
        ball[12] = 0;
        batsman[6] = 17;
        batsman[7] = 0;
        lastEvent = -1;
        shotOnTarget = false;
        actors[11][0] = 30;
        actors[11][1] = 834;
        actors[11][6] = 2;
        actors[11][7] = 0;
        actors[11][10] = 5;
        actors[12][0] = 200;
        actors[12][1] = -834;
        actors[12][6] = 2;
        actors[12][7] = 0;
        actors[12][10] = 1;
        freeHit = false;
        batsman[18] = 0;
        lastRuns = 0;
        fieldRange[0] = 0;
        fieldRange[1] = 800;
        wicketCounted = false;
        slowMotion = false;
        batsman[1] = 884;
        // The striker's stat 3 picks his side: 0 puts him at x -30 with the keeper at 56, and
        // anything else at x 30 with the keeper at -56.
        if (batsmanStats[activePlayers[striker]][3] == 0) {
            batsman[0] = -30;
            batsman[11] = -20;
            keeper[0] = 56;
        } else {
            batsman[0] = 30;
            batsman[11] = 20;
            keeper[0] = -56;
        }
        batsman[3] = 30;
        batsman[5] = 170;
        keeper[1] = 1400;
        keeper[6] = 5;
        keeper[7] = 0;
        keeper[8] = 2;
        keeper[9] = 0;
        for (int i = 0; i < 11; i++) {
            actors[i][0] = formation[i][0];
            actors[i][1] = formation[i][1];
            GameUtil.setActorAnim(i, 0);
            actors[i][11] = 0;
        }
        actors[14][6] = 1;
        actors[14][7] = 0;
        actors[14][10] = 1;
        actors[15][6] = 1;
        actors[15][7] = 0;
        actors[15][10] = 3;
        ballHeld = false;
        keepersOnly = false;
        stumpsAnim = 0;
        stumpsTick = 0;
        stumpsHit = false;
        stumpsHitY = -655360;
        // The run-up depends on the bowler: stat 4 other than 8 starts from y -2256, stat 4 equal
        // to 8 or no bowler yet (index -1) from -3384. The ball starts at that y.
        if (bowlerIndex >= 0 && bowlerStats[bowlerIndex][4] != 8) {
            runUp[3] = 1;
            runUp[1] = -2256;
            runUp[2] = 24;
        } else {
            runUp[3] = 0;
            runUp[1] = -3384;
            runUp[2] = 30;
        }
        ball[1] = runUp[1] << 16;
        // A fifth of the way from the start toward -1128: -1128 + (-1128 + 2256) / 5 = -903 for
        // the shorter run-up, and -677 for the longer one.
        runUp[4] = -1128 + (-1128 - runUp[1]) / 5;
        replaying = false;
        boundaryKind = 0;
        viewMode = 0;
        cameraLocked = false;
        camera[0] = 881;
        camera[1] = 295;
        // When the user bats in matchType 5 and above, slot 0 always faces.
        if (matchType >= 5 && playerRole == 1) {
            striker = 0;
        }
        // The whole field is mirrored across the pitch for strikers whose stat 3 is 0.
        if (batsmanStats[activePlayers[striker]][3] == 0) {
            for (int i = 0; i < 11; i++) {
                actors[i][0] = -formation[i][0];
            }
        }
        cameraMode = 0;
        aimX = 0;
        aimY = 0;
        aimSpeedX = 0;
        aimSpeedY = 0;
        tick = 0;
        // the score banner starts its cycle again for the new ball
        bannerMessage = 0;
        bannerPhase = 0;
        bannerOffset = 0;
        Platform.drawHud(true);
    }

    /**
     * Fills sprite from path and then loads its image pages through GameEngine.loadImageSheet. A
     * "font.png" path reads the .rff font tables next to it, a ".spr" path reads frame sections,
     * and any other path is taken as a single plain image. It returns false when the data or the
     * image fails to load.
     */
    public static boolean loadSprite(String path, TileMap sprite, byte[] palettes, int format, int flags, int mask, int paletteCount, boolean cache) {
        boolean loaded = false;
        if (path.endsWith("font.png")) {
            pathBuffer.setLength(0);
            pathBuffer.append(path);
            // "menu/font.png" becomes "menu/font.rff": the last four characters are dropped and
            // ".rff" is added.
            pathBuffer.setLength(path.length() - 4);
            pathBuffer.append(".rff");
            sprite.pixelData = GameEngine.readResourceFile(pathBuffer.toString());
            byte[] data = sprite.pixelData;
            Atlas font = Platform.getAtlas();
            byte head;
            // The top bits of the first byte choose two-byte characters (0x80) and the flag the
            // code calls bold (0x40); header byte 10 carries them on as 1 or 2 with 0x80 added.
            boolean wide = ((head = data[0]) & 0x80) != 0;
            boolean bold = (head & 0x40) != 0;
            byte[] header = new byte[12];
            System.arraycopy(data, 1, header, 0, 7);
            header[7] = 0;
            header[8] = header[0];
            header[9] = header[1];
            if (wide) {
                header[10] = 2;
            } else {
                header[10] = 1;
            }
            if (bold) {
                header[10] |= 0x80;
            }
            // Big-endian counts at bytes 8 and 10, followed by charCount character codes and
            // charCount glyph offsets.
            short charCount = Platform.readShort(data, 8);
            short glyphCount = Platform.readShort(data, 10);
            int pos = 12;
            short[] chars = new short[charCount];
            for (int i = 0; i < charCount; i++) {
                chars[i] = Platform.readShort(data, pos);
                pos += 2;
            }
            short[] offsets = new short[charCount + 1];
            for (int i = 0; i < charCount; i++) {
                offsets[i] = Platform.readShort(data, pos);
                pos += 2;
            }
            // A -1 after the last offset marks the end of the table.
            offsets[charCount] = -1;
            int glyphSize;
            byte[] glyphs;
            // Glyph data is two bytes per character plus six per glyph: 96 characters and 96
            // glyphs take 192 + 576 = 768 bytes.
            System.arraycopy(data, pos, glyphs = new byte[glyphSize = (charCount << 1) + glyphCount * 6], 0, glyphSize);
            // Each ASCII code 0 to 127 maps to its position in the character table, found by
            // searchShorts.
            short[] asciiMap = new short[256];
            for (short c = 0; c < 128; c++) {
                asciiMap[c] = (short) Platform.searchShorts(chars, c, 0, charCount - 1, chars.length, font);
            }
            header[11] = 1;
            Object[] parts = new Object[6];
            parts[0] = header;
            parts[1] = chars;
            parts[2] = asciiMap;
            parts[3] = offsets;
            parts[4] = glyphs;
            parts[5] = null;
            // fontInfo keeps the parts at indexes 1 to 6, behind a null at 0 and a boxed -1 at 7.
            Object[] info = new Object[8];
            info[0] = null;
            info[1] = parts[0];
            info[2] = parts[1];
            info[3] = parts[2];
            info[4] = parts[3];
            info[5] = parts[4];
            info[6] = parts[5];
            info[7] = new Integer(-1);
            sprite.fontInfo = info;
            sprite.pageCount = 1;
            sprite.lastIndex = 1;
            loaded = true;
        } else if (path.endsWith(".spr")) {
            boolean found = false;
            sprite.pixelData = GameEngine.readResourceFile(path);
            if (sprite.pixelData != null) {
                sprite.offsets = new int[10];
                sprite.strides = new byte[10];
                for (int i = 0; i < 10; i++) {
                    // Each tag's section offset; the 'b' sections are read two bytes per entry.
                    sprite.offsets[i] = (short) GameCanvas.findSection(sprite.pixelData, sectionTags[i][0], sectionTags[i][1]);
                    sprite.strides[i] = 2;
                    if (sectionTags[i][1] == 'b' && sprite.offsets[i] == -1) {
                        sprite.offsets[i] = (short) GameCanvas.findSection(sprite.pixelData, sectionTags[i][0], 's');
                        sprite.strides[i] = 4;
                    }
                }
                found = true;
                // Byte 4 of the first section gives the page count.
                if (sprite.offsets[0] > 0) {
                    sprite.pageCount = sprite.pixelData[sprite.offsets[0] + 4] & 0xff;
                }
            }
            if (found) {
                // The first section starts with the frame count and the alias count.
                int frames = Ui.readSpriteShort(sprite, sprite.offsets[0]);
                int aliases = Ui.readSpriteShort(sprite, sprite.offsets[0] + 2);
                sprite.lastIndex = frames;
                sprite.firstCell = new short[frames];
                int f = 0;
                int frameOffset = 0;
                int sizePos = sprite.offsets[1];
                int aliasPos = sprite.offsets[2];
                // Gives each frame the running total of cells before it, from the low five bits of
                // its size byte; aliased frames are skipped. aliasPos advances only on a match, so
                // alias entries must be in increasing frame order. Sizes 3, 2, 4 give offsets 0,
                // 3, 5.
                while (f < frames) {
                    if (aliases > 0 && Ui.readSpriteShort(sprite, aliasPos) == f) {
                        aliasPos += 4;
                    } else {
                        sprite.firstCell[f] = (short) frameOffset;
                        frameOffset += sprite.pixelData[sizePos] & 0x1f;
                    }
                    f++;
                    sizePos++;
                }
                // aliased frames share the offset of their source frame
                int a = 0;
                int aliasEntry = sprite.offsets[2];
                while (a < aliases) {
                    // Each alias entry is (frame, source frame), four bytes.
                    sprite.firstCell[Ui.readSpriteShort(sprite, aliasEntry)] = sprite.firstCell[Ui.readSpriteShort(sprite, aliasEntry + 2)];
                    a++;
                    aliasEntry += 4;
                }
                // When section 7 exists, the frame widths are worked out once and kept.
                if (sprite.offsets[7] > 0) {
                    short[] widths = new short[frames];
                    for (int i = 0; i < frames; i++) {
                        widths[i] = (short) sprite.getFrameWidth(i);
                    }
                    sprite.frameWidths = widths;
                }
                loaded = true;
            }
        } else {
            sprite.pageCount = 1;
            sprite.lastIndex = 1;
            loaded = true;
        }
        // One palette unless a palette table is given, in which case there are paletteCount of
        // them.
        sprite.paletteCount = 1;
        if (palettes != null) {
            sprite.paletteCount = paletteCount;
        }
        if (loaded) {
            loaded = GameEngine.loadImageSheet(path, sprite, palettes, format, flags, mask, cache);
        }
        return loaded;
    }

    /**
     * Sets up the batting side for a new innings: counters, lineups, the two openers, the
     * fielders' order and the powerplay. It ends by choosing a bowler when the computer bowls.
     */
    public static void startInnings() {
        currentOver = 1;
        striker = 0;
        weatherIndex = 0;
        wicketFell = false;
        for (int i = 0; i < 20; i++) {
            oversBowled[i] = 0;
        }
        GameCanvas.loadTeamRatings(teams[battingSide], teams[1 - battingSide], true);
        bowlerIndex = -1;
        Platform.loadRing();
        for (int i = 0; i < 11; i++) {
            playerStatus[battingSide][i] = 1;
            playerResult[battingSide][i] = -1;
            playerScores[battingSide][i] = 0;
        }
        playerScores[battingSide][11] = 0;
        // When the user bowls, rosters[1] is reset to the plain order 0 to 19.
        if (playerRole == 0) {
            for (int i = 0; i < 20; i++) {
                rosters[1][i] = i;
            }
        }
        // The first two in the lineup open and are marked batting (status 2); the rest wait with
        // status 1.
        activePlayers[0] = rosters[battingSide][0];
        activePlayers[1] = rosters[battingSide][1];
        playerStatus[battingSide][0] = 2;
        playerStatus[battingSide][1] = 2;
        slotFlags[0] = 0;
        slotFlags[1] = 0;
        loft[0] = 128;
        loft[1] = 128;
        ballsLeft = 6;
        suddenDeath = false;
        matchOver = false;
        freeHit = false;
        extraDelivery = false;
        weatherIndex = 0;
        powerplayStage = 0;
        powerplayActive = false;
        powerplayOvers = 0;
        int opponent = teams[1 - battingSide];
        if (playerRole == 0) {
            for (int i = 0; i < 11; i++) {
                fieldingOrder[i] = homeOrder[i];
            }
        } else {
            for (int i = 0; i < 11; i++) {
                fieldingOrder[i] = i;
            }
        }
        // The opponent's listed player is put first, and the rest follow by stepping four places
        // through the fielding order.
        fielderPlayers[0] = firstShooters[opponent];
        int start = 0;
        for (int i = 0; i < 11; i++) {
            if (fieldingOrder[i] == firstShooters[opponent]) {
                start = i;
                break;
            }
        }
        for (int i = 1; i < 11; i++) {
            // 4 and 11 share no factor, so ten steps visit every other place once. From place 2
            // the order is 6, 10, 3, 7, 0, 4, 8, 1, 5, 9.
            start = (start + 4) % 11;
            fielderPlayers[i] = fieldingOrder[start];
        }
        for (int i = 0; i < 6; i++) {
            achievements[i] = 0;
        }
        // The side the user is on decides which side has playerShoots and which opponentShoots.
        if (playerRole == 0) {
            playerShoots = true;
            opponentShoots = false;
            return;
        }
        playerShoots = false;
        opponentShoots = true;
        GameEngine.selectBowler();
    }

    /**
     * Sends the two nearest free fielders from 2 to 10 after targets 0 and 1. Actors 0 and 1 go to
     * their points at y ±1096, and the chase starts at this tick.
     */
    public static void assignChasers() {
        for (int t = 0; t < 2; t++) {
            chasers[t] = 2;
            // The far point (7400, 7400) is the starting best, so any fielder nearer than it
            // replaces it. chasers[t] stays 2 if none is.
            int bestX = 7400;
            int bestY = 7400;
            for (int a = 2; a < 11; a++) {
                boolean taken = false;
                // A fielder already sent after target 0 cannot also chase target 1.
                for (int p = 0; p < t; p++) {
                    if (chasers[p] == a) {
                        taken = true;
                        break;
                    }
                }
                if (!taken) {
                    int dx = actors[a][0] - targets[t][0];
                    int dy = actors[a][1] - targets[t][1];
                    int bestDx = bestX - targets[t][0];
                    int bestDy = bestY - targets[t][1];
                    // Squared distances are compared, so no square root is needed.
                    if (dx * dx + dy * dy < bestDx * bestDx + bestDy * bestDy) {
                        chasers[t] = a;
                        bestX = actors[a][0];
                        bestY = actors[a][1];
                    }
                }
            }
        }
        lastTouchTick = tick;
        // Bit 1 marks an actor with a target; it is cleared for all eleven before the new chasers
        // are marked.
        for (int i = 0; i < 11; i++) {
            actors[i][11] &= ~1;
        }
        for (int t = 0; t < 2; t++) {
            actors[chasers[t]][11] |= 1;
            actors[chasers[t]][12] = targets[t][0];
            actors[chasers[t]][13] = targets[t][1];
        }
        actors[0][11] |= 1;
        actors[0][12] = 0;
        actors[0][13] = 1096;
        actors[1][11] |= 1;
        actors[1][12] = 0;
        actors[1][13] = -1096;
    }

    /**
     * Fills a triangle row by row with fillRect. Starting at the top vertex it walks the edges
     * forward and backward through the vertex order with 16.16 x steps, and stops at viewHeight.
     * Each row runs from the forward edge to the backward edge, so the vertex order decides which
     * edge is the left one.
     */
    public static void fillTriangle(GameGraphics g, int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        int[] pts = triangle;
        pts[0] = x1;
        pts[1] = y1;
        pts[2] = x2;
        pts[3] = y2;
        pts[4] = x3;
        pts[5] = y3;
        // The top vertex index is kept as the index of its y (1, 3 or 5).
        int minY = Integer.MAX_VALUE;
        int maxY = 0;
        int top = 1;
        for (int i = 1; i < 6; i += 2) {
            if (pts[i] < minY) {
                minY = pts[i];
                top = i;
            }
            if (pts[i] > maxY) {
                maxY = pts[i];
            }
        }
        int forward = top;
        int backward = top;
        int forwardRows = 0;
        int backwardRows = 0;
        int forwardX = 0;
        int backwardX = 0;
        int forwardStep = 0;
        int backwardStep = 0;
        int bottom = maxY;
        if (maxY > viewHeight) {
            bottom = viewHeight;
        }
        // setColor is skipped when the colour is already set, or when the clipped triangle has no
        // rows.
        if (color != currentColor && bottom > minY) {
            g.setColor(color);
            currentColor = color;
        }
        // scan-convert, walking the edges in both directions from the top vertex
        while (minY < bottom) {
            // When the forward edge runs out, the next vertex is taken (index 1, 3, 5, then back
            // to 1) and the new x step is (dx << 16) / rows. A flat edge with zero rows gets a
            // step of 0 and is replaced on the next pass.
            if (forwardRows == 0) {
                int startX = pts[forward - 1];
                forward += 2;
                if (forward >= 6) {
                    forward = 1;
                }
                if ((forwardRows = pts[forward] - minY) > 0) {
                    forwardStep = (pts[forward - 1] - startX << 16) / forwardRows;
                } else {
                    forwardStep = 0;
                }
                // An edge that runs past the bottom is cut to the rows above viewHeight.
                if (pts[forward] > viewHeight) {
                    forwardRows = viewHeight - minY;
                }
                forwardX = startX << 16;
            }
            // The backward edge steps the other way through the vertices, wrapping from -1 to 5.
            if (backwardRows == 0) {
                int startX = pts[backward - 1];
                backward -= 2;
                if (backward < 0) {
                    backward = 5;
                }
                if ((backwardRows = pts[backward] - minY) > 0) {
                    backwardStep = (pts[backward - 1] - startX << 16) / backwardRows;
                } else {
                    backwardStep = 0;
                }
                if (pts[backward] > viewHeight) {
                    backwardRows = viewHeight - minY;
                }
                backwardX = startX << 16;
            }
            // Rows are filled until either edge runs out; the outer loop then takes that edge's
            // next segment.
            for (; forwardRows > 0 && backwardRows > 0; forwardRows--, backwardRows--) {
                g.fillRect(forwardX >> 16, minY, (backwardX >> 16) - (forwardX >> 16) + 1, 1);
                forwardX += forwardStep;
                backwardX += backwardStep;
                minY++;
            }
        }
    }

    /**
     * Starts or ends a powerplay. It is called with starting true at the start of an over and
     * false at the end. It returns true when it opened a dialog or message, and false in matchType
     * 5, 0 and 1, and in the tournament or cup when their powerplay option is off.
     */
    public static boolean checkPowerplay(boolean starting) {
        if (matchType != 5 && (matchType != 3 || tournamentPowerplays) && (matchType != 2 || cupPowerplays) && matchType != 0 && matchType != 1) {
            if (starting) {
                if (!powerplayActive) {
                    boolean start = false;
                    // The first powerplay starts as soon as it has no overs counted yet.
                    if (powerplayStage == 0) {
                        if (powerplayOvers == 0) {
                            start = true;
                        }
                    } else if (powerplayStage <= laterPowerplays[level]) {
                        // A later powerplay is forced once too few overs remain. At level 2 (20
                        // overs, 2 later powerplays of 2 overs) stage 1 is forced from over 20 − 2
                        // × 2 = 16 and stage 2 from over 18.
                        if (currentOver >= overOptions[level] - (laterPowerplays[level] + 1 - powerplayStage) * laterPowerplayOvers[level]) {
                            start = true;
                        } else if (powerplayOvers < laterPowerplayOvers[level]) {
                            // Before that point, with playerRole 0 dialog 14 decides, and
                            // otherwise there is an even chance (10 of 20 values).
                            if (playerRole == 0) {
                                state = 4;
                                GameUtil.openDialog(14);
                                return true;
                            }
                            if (GameUtil.randomRange(1, 20) > 10) {
                                start = true;
                            }
                        }
                    }
                    if (start) {
                        stateStartTick = tick;
                        // The previous saved state moves into resumeState and the current one is
                        // saved, so the message in state 12 can return two levels.
                        resumeState = savedState;
                        savedState = state;
                        state = 12;
                        messageArg = -1;
                        messageId = 16;
                        powerplayActive = true;
                        return true;
                    }
                }
            } else if (powerplayActive && messageId == 0) {
                powerplayOvers++;
                int needed = 0;
                switch (powerplayStage) {
                    case 0:
                        needed = firstPowerplayOvers[level];
                        break;
                    case 1:
                    case 2:
                        needed = laterPowerplayOvers[level];
                        break;
                    default:
                        break;
                }
                if (powerplayOvers == needed) {
                    powerplayActive = false;
                    powerplayStage++;
                    powerplayOvers = 0;
                    messageArg = -1;
                    messageId = 17;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Draws a frame of cols × rows pieces stored as child entries after byte 2. The corner pieces
     * keep their size, and the middle row and column repeat to fill width and height.
     */
    private static void drawFrame(int widget, int x, int y, int width, int height, int cols, int rows, int tint) {
        int[] colWidths = {0, 0, 0};
        int[] rowHeights = {0, 0, 0};
        int pos;
        int first = pos = widget + 2;
        // The first row gives the column widths and the first column the row heights; pos walks
        // all the pieces in row order.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (r == 0) {
                    colWidths[c] = widgetWidth(pos);
                }
                if (c == 0) {
                    rowHeights[r] = Platform.widgetHeight(pos);
                }
                pos += GameEngine.entrySize(pos);
            }
        }
        // the middle row and column are repeated to fill the area
        int part = first;
        int py = y;
        for (int r = 0; r < rows; r++) {
            int repeat = 1;
            if (r == 1) {
                // Enough middle rows to cover the space between the edge rows, plus one: a height
                // of 100 with 8-pixel edges and a 10-pixel middle repeats (100 − 16) / 10 + 1 = 9
                // times.
                repeat = (height - (rowHeights[0] + rowHeights[2])) / rowHeights[1] + 1;
            }
            int rowStart = part;
            for (; repeat > 0; repeat--) {
                int px = x;
                part = rowStart;
                for (int c = 0; c < cols; c++) {
                    int count = 1;
                    if (c == 1) {
                        count = (width - (colWidths[0] + colWidths[2])) / colWidths[1] + 1;
                    }
                    for (; count > 0; count--) {
                        drawWidget(part, false, px, py, colWidths[c], rowHeights[r], 0, tint);
                        px += colWidths[c];
                    }
                    if (c == 1) {
                        px = x + width - colWidths[2];
                    }
                    part += GameEngine.entrySize(part);
                }
                py += rowHeights[r];
            }
            if (r == 1) {
                py = y + height - rowHeights[2];
            }
        }
    }

    /**
     * Lets one fielder reach a loose ball within 100 units (10000 squared) and no higher than 200;
     * with keepersOnly set, only actors 0 and 1 may. A ball with entry 9 equal to 1 is a catch
     * chance; otherwise the ball is simply gathered.
     */
    public static void checkCatch(int actorIndex) {
        int[] actor = actors[actorIndex];
        int ax = actor[0];
        int ay = actor[1];
        int bx = ball[0] >> 16;
        int by = ball[1] >> 16;
        if (ball[11] == 0 && (!keepersOnly || actorIndex <= 1) && (ax - bx) * (ax - bx) + (ay - by) * (ay - by) <= 10000
                && ball[2] >> 16 <= 200) {
            if (ball[9] == 1) {
                // Bit 2 marks a fielder who has already tried this ball, so each fielder gets one
                // try.
                if ((actor[11] & 2) != 0) {
                    return;
                }
                actor[11] |= 2;
                GameUtil.setActorAnim(actorIndex, 2);
                // When the user fields, the catch goes to the appeal flow in state 27, with the
                // moment stored for it.
                if (playerRole != 1) {
                    GameUtil.pauseSounds(0);
                    GameUtil.vibrate(1, 16);
                    GameUtil.storeMoment();
                    appealActor = actorIndex;
                    returnState = state;
                    GameCanvas.setGameState(27);
                    return;
                }
                int roll;
                // Against the user's batting the catch is rolled on two random bits: 3 is taken
                // (state 30), 0 is dropped and the ball flies on, and 1 or 2 is gathered without a
                // catch, since entry 9 moves past 1.
                if ((roll = GameCanvas.nextRandom() & 3) == 3) {
                    appealActor = actorIndex;
                    Platform.vibrateIfEnabled(700);
                    GameCanvas.setGameState(30);
                    return;
                }
                if (roll == 0) {
                    return;
                }
                ball[9]++;
            }
            ball[11] = 1;
            // Actors 0 and 1 standing at their ±1096 points do not become lastTouch.
            if ((actorIndex != 0 || actor[1] != 1096) && (actorIndex != 1 || actor[1] != -1096)) {
                lastTouch = actorIndex;
            }
            // Gathering stops the ball and puts it at the fielder's position.
            ball[3] = 0;
            ball[4] = 0;
            ball[5] = 0;
            ball[0] = actor[0] << 16;
            ball[1] = actor[1] << 16;
            GameUtil.setActorAnim(actorIndex, 3);
        }
    }

    /**
     * Sets up the next replay shot: the ball's state is copied, then replaced with the stored
     * shot's start and velocity, and the camera is set for a replay or for the first viewing. Once
     * past replayEnd, or when the replay has already started, it sets replayIndex to 6 to mark the
     * end.
     */
    public static void startReplayShot() {
        if (replayIndex <= replayEnd && !replayStarted) {
            if (replaying) {
                replayStarted = true;
            }
            shotX = replayShots[replayIndex][0];
            // A start y of -564 and a height of 150, both in 16.16.
            shotY = -36962304;
            shotZ = 9830400;
            shotSpeed = replayShots[replayIndex][3];
            shotTime = 10000;
            shotSpin = 0;
            if (replaying) {
                camYaw = 0;
                camPitch = -58;
            } else {
                camYaw = 132;
                camPitch = -53;
            }
            camDistance = 2048000;
            currentTrajectory = replayIndex;
            trajectoryHidden = true;
            lastTrajectory = replayIndex;
            trajectoryDone = false;
            for (int i = 0; i < 13; i++) {
                replayBall[i] = ball[i];
            }
            replayBall[0] = replayShots[replayIndex][0];
            replayBall[1] = -36962304;
            replayBall[2] = 9830400;
            replayBall[3] = replayShots[replayIndex][1];
            replayBall[4] = replayShots[replayIndex][2];
            replayBall[5] = replayShots[replayIndex][3];
            deliveryType = (byte) replayShots[replayIndex][4];
            replayBall[9] = 0;
            replayBall[10] = 0;
            replayBall[12] = 0;
            replayBall[11] = 0;
            return;
        }
        replayIndex = 6;
    }

    public static void updateKeeper() {
        keeper[7]++;
        // Animation 6 returns to 0 once it has played its full length.
        if (keeper[6] == 6 && keeper[7] >= keeperAnim.getDuration(6)) {
            keeper[6] = 0;
            keeper[7] = 0;
        }
        if (keeper[9] != 0) {
            int frames = keeperAnim.getDuration(keeper[6]);
            if (keeper[7] >= frames) {
                ball[3] = 0;
                ball[4] = 0;
                ball[5] = 0;
                // When the keeper's take finishes, the ball stops. A hit ball with entry 9 equal
                // to 1, on a legal ball that is not a free hit, makes the striker out with result
                // 1; this is counted in stat 7 for challenge (0) and test (1) matches and shown in
                // state 21, which goes on to 16.
                if (ballHit && ball[9] == 1 && !freeHit && !noBall) {
                    int slot = GameCanvas.lineupSlot(activePlayers[striker]);
                    playerStatus[battingSide][slot] = 0;
                    playerResult[battingSide][slot] = 1;
                    lastShooter = striker;
                    wicketFell = true;
                    lastTouch = 0;
                    if (matchType == 0) {
                        challengeStats[7]++;
                    }
                    if (matchType == 1) {
                        testStats[7]++;
                    }
                    stateStartTick = tick;
                    GameCanvas.setGameState(21);
                    messageArg = -1;
                    messageId = 3;
                    nextState = 16;
                }
            }
        }
    }

    /**
     * Width of a widget as drawFrame needs it: a frame type adds up the widths of the pieces in
     * its top row, type 11 uses its first piece, and the others use a sprite width or a stored
     * byte.
     */
    private static int widgetWidth(int widget) {
        int width = 0;
        switch (widgets[widget] & 0xff) {
            case 1:
                width = spriteSets[widgets[widget + 2] & 0xff].getFrameWidth(widgets[widget + 3] & 0xff);
                break;
            case 3:
                width = spriteSets[widgets[widget + 2] & 0xff].getFrameWidth(0);
                break;
            case 4:
            case 10:
                {
                    int part = widget + 2;
                    for (int i = 0; i < 3; i++) {
                        width += widgetWidth(part);
                        part += GameEngine.entrySize(part);
                    }
                    break;
                }
            case 5:
                width = widgets[widget + 2] & 0xff;
                break;
            case 6:
                width = spriteSets[widgets[widget + 2] & 0xff].getFrameWidth(0) * (widgets[widget + 3] & 0xff);
                break;
            case 7:
            case 8:
            case 12:
                width = widgets[widget + 2] & 0xff;
                break;
            case 11:
                width = widgetWidth(widget + 2);

                break;
            case 16:
                width = widgets[widget + 2] & 0xff;
                break;
            default:
                break;
        }
        return width;
    }

    /**
     * Scores a needle position from 0 to 255 against meterZones: 255 between two flagged
     * boundaries, rising toward a flagged boundary ahead and falling after a flagged one behind.
     * With zones (0,0), (100,1), (150,1) and (200,0), positions 50, 120 and 175 score 128, 255 and
     * 128.
     */
    public static int meterAccuracy(int position) {
        int prev = 0;
        int i = 0;
        // prev ends as the last boundary at or before the position; the first boundary beyond it
        // decides the score. A position past every boundary scores 0.
        while (i < meterZoneCount) {
            if (position >= meterZones[i << 1]) {
                prev = i;
                i++;
                continue;
            }
            if (meterZones[(i << 1) + 1] == 1) {
                // Below the first boundary prev and i are the same entry, so it returns 255 or 0
                // before any division by zero can happen.
                if (meterZones[(prev << 1) + 1] == 1) {
                    return 255;
                }
                return (position - meterZones[prev << 1] << 8) / (meterZones[i << 1] - meterZones[prev << 1]);
            }
            if (meterZones[(prev << 1) + 1] == 1) {
                return (meterZones[i << 1] - position << 8) / (meterZones[i << 1] - meterZones[prev << 1]);
            }
            return 0;
        }
        return 0;
    }

    /**
     * A ball that crosses y 1006 (65929216 is 1006 << 16) between its earlier and current position
     * is tested at that y: within 20 of the middle and no higher than 79 it hits the stumps.
     */
    public static void checkBowled() {
        int[] hit;
        if (ball[1] + 8 >> 16 >= 1006 && ball[7] + 8 >> 16 < 1006 && (hit = GameEngine.ballPositionAt(65929216))[0] >> 16 >= -20
                && hit[0] >> 16 <= 20 && hit[1] >> 16 <= 79) {
            // The stumps fall and the sound plays on any hit, but only a legal ball that is not a
            // free hit takes the wicket.
            if (!freeHit && !noBall) {
                wicketFell = true;
                int slot = GameCanvas.lineupSlot(activePlayers[striker]);
                playerStatus[battingSide][slot] = 0;
                playerResult[battingSide][slot] = 0;
                lastShooter = striker;
            }
            stumpsHit = true;
            stumpsHitY = ball[1];
            GameEngine.playSound(6, 0);
            // The side of the hit sets which way the stumps fall.
            if (hit[0] > 0) {
                stumpsAnim = 2;
            } else {
                stumpsAnim = 1;
            }
            stumpsTick = 0;
        }
    }

    /**
     * Remaps input bits: 1, 2, 4 and 8 swap into 4, 8, 1 and 2, 0x20 and 0x40 swap, 0x10 stays,
     * and 0x100000 and 0x80000 become 0x80 and 0x200. The second group from 0x200 to 0x1000 gives
     * the same outputs as 1, 2, 4, 8 and 0x10, so keys 0x21 map to 0x44.
     */
    public static int mapKeys(int keys) {
        int mapped = 0;
        if ((keys & 1) != 0) {
            mapped = 4;
        }
        if ((keys & 2) != 0) {
            mapped |= 8;
        }
        if ((keys & 4) != 0) {
            mapped |= 1;
        }
        if ((keys & 8) != 0) {
            mapped |= 2;
        }
        if ((keys & 0x10) != 0) {
            mapped |= 0x10;
        }
        if ((keys & 0x20) != 0) {
            mapped |= 0x40;
        }
        if ((keys & 0x40) != 0) {
            mapped |= 0x20;
        }
        if ((keys & 0x100000) != 0) {
            mapped |= 0x80;
        }
        if ((keys & 0x80000) != 0) {
            mapped |= 0x200;
        }
        if ((keys & 0x200) != 0) {
            mapped |= 4;
        }
        if ((keys & 0x8000) != 0) {
            mapped |= 8;
        }
        if ((keys & 0x800) != 0) {
            mapped |= 1;
        }
        if ((keys & 0x2000) != 0) {
            mapped |= 2;
        }
        if ((keys & 0x1000) != 0) {
            mapped |= 0x10;
        }
        return mapped;
    }

    /**
     * In playMode 0 it returns 2 when the stopped needle lies between two consecutive flagged
     * boundaries and 1 otherwise; playModes 1 and 3 return 0 and every other mode 1.
     */
    public static int keyframeMode() {
        if (playMode == 0) {
            int i = 0;
            boolean inside;
            while (true) {
                if (i >= meterZoneCount - 1) {
                    inside = false;
                    break;
                }
                if (stoppedNeedle >= meterZones[i << 1] && stoppedNeedle <= meterZones[i + 1 << 1] && meterZones[(i << 1) + 1] == 1 && meterZones[(i + 1 << 1) + 1] == 1) {
                    inside = true;
                    break;
                }
                i++;
            }
            if (inside) {
                return 2;
            }
            return 1;
        }
        if (playMode != 1 && playMode != 3) {
            return 1;
        }
        return 0;
    }

    /**
     * Sends in the first waiting batsman (status 1) in lineup order to the given slot and marks
     * him batting. Stat 1 is counted first, even when nobody is left.
     */
    public static void nextBatsman(int slot) {
        challengeStats[1]++;
        testStats[1]++;
        boolean found = false;
        boolean exhausted = false;
        int i = 0;
        while (!found && !exhausted) {
            if (playerStatus[battingSide][i] == 1) {
                playerStatus[battingSide][i] = 2;
                activePlayers[slot] = rosters[battingSide][i];
                slotFlags[slot] = 0;
                newBatsmanSlot = slot;
                found = true;
                continue;
            }
            if (++i >= 11) {
                exhausted = true;
            }
        }
    }

    /**
     * layoutData bytes 8 and 9 hold, low byte first, the position of the sprite set's index. Four
     * of the five parts share the font in activePalette and part 2 uses palette 0.
     */
    public static Object[] layoutImages() {
        layoutSpriteIndex = layoutData[8] & 0xff | (layoutData[9] & 0xff) << 8;
        Object[] parts = new Object[5];
        parts[0] = spriteSets[layoutData[layoutSpriteIndex] & 0xff].installFont(activePalette);
        parts[1] = parts[0];
        parts[2] = spriteSets[layoutData[layoutSpriteIndex] & 0xff].installFont(0);
        parts[3] = parts[0];
        parts[4] = parts[0];
        return parts;
    }

    /**
     * Drops the layout, every sprite set with its pages and tables, and the widget buffers, so
     * that all of it can be collected; drawWidget and layoutImages need a new layout after this.
     */
    public static void freeLayout() {
        if (layoutData != null) {
            switch (layoutKind) {
                case 1:
                    Ui.releaseLayout();
                    break;
                case 2:
                    Ui.releaseLayout();
                    break;
                case 3:
                    Ui.releaseLayout();
                    break;
                default:
                    break;
            }
        }
        if (spriteSets != null) {
            for (int i = 0; i < spriteSets.length; i++) {
                if (spriteSets[i] != null) {
                    TileMap sprite;
                    if ((sprite = spriteSets[i]).pages != null) {
                        for (int p = 0; p < sprite.paletteCount; p++) {
                            for (int m = 0; m < sprite.pageCount; m++) {
                                if (sprite.pages[p][m] != null) {
                                    sprite.pages[p][m] = null;
                                }
                            }
                            sprite.pages[p] = null;
                        }
                    }
                    sprite.pages = null;
                    sprite.pixelData = null;
                    sprite.firstCell = null;
                    sprite.offsets = null;
                    sprite.strides = null;
                    sprite.frameWidths = null;
                    sprite.fontInfo = null;
                    spriteSets[i] = null;
                }
            }
        }
        spriteSets = null;
        layoutData = null;
        scratchText = null;
        widgets = null;
        numberChars = null;
        lineBreaks = null;
        widgetValues = null;
        widgetStates = null;
    }

    /**
     * Only matchType 5 ends here: a wicket opens dialog 11 with text 503 or 504 by role;
     * otherwise, in states 10, 11 and 4, the last ball opens dialog 15 and any earlier ball goes
     * to state 11.
     */
    public static boolean checkMatchEnd() {
        if (matchType == 5) {
            if (wicketFell) {
                if (playerRole == 0) {
                    settings[15] = 503;
                    settings[16] = 0;
                } else {
                    settings[15] = 504;
                    settings[16] = 0;
                }
                GameUtil.openDialog(11);
                state = 4;
                return true;
            }
            if (state == 10 || state == 11 || state == 4) {
                if (ballsLeft == 1) {
                    state = 4;
                    GameUtil.openDialog(15);
                } else {
                    GameCanvas.setGameState(11);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Every order becomes the plain 0 to 19, the bowling tallies are cleared, and the sides become
     * teams 0 and 1.
     */
    public static void resetRosters() {
        for (int i = 0; i < 20; i++) {
            homeOrder[i] = i;
        }
        for (int team = 0; team < 2; team++) {
            for (int i = 0; i < 20; i++) {
                rosters[team][i] = i;
            }
        }
        for (int i = 0; i < 20; i++) {
            oversBowled[i] = 0;
        }
        teams[0] = 0;
        teams[1] = 1;
        rosterCursor = 0;
        bowlerIndex = 0;
    }

    /**
     * Delivery types run from 1 to 3 for bowlers whose stat 4 is 8 and from 4 to 6 for the others,
     * which is the row kind − 1 of deliveryTargets. Kind 1 for a stat 4 other than 8 gives type 5,
     * and it is counted in stat 6.
     */
    public static void setDeliveryType(int kind) {
        if (bowlerStats[bowlerIndex][4] == 8) {
            deliveryType = kind + 1;
        } else {
            deliveryType = kind + 4;
        }
        if (kind == 1) {
            if (matchType == 0) {
                challengeStats[6]++;
            }
            if (matchType == 1) {
                testStats[6]++;
            }
        }
    }

    /**
     * Writes value big-endian and returns the next position: 300 is written as 00 00 01 2C.
     */
    private static int putInt(byte[] data, int pos, int value) {
        data[pos] = (byte) (value >> 24);
        data[pos + 1] = (byte) (value >> 16);
        data[pos + 2] = (byte) (value >> 8);
        data[pos + 3] = (byte) value;
        return pos + 4;
    }

    // a new screen: keys held or pressed on the screen before are dropped
    public static void clearKeys() {
        keyMask = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        pendingAction = 0;
    }

    // the match loaded: a match in progress in this mode is read back from its record
    public static void loadSlotData() {
        // The match record slot for each mode: cup 1, tournament 2, challenge 3 and test 4; other
        // modes have none.
        int slot = -1;
        if (matchType == 2) {
            slot = 1;
        } else if (matchType == 3) {
            slot = 2;
        } else if (matchType == 0) {
            slot = 3;
        } else if (matchType == 1) {
            slot = 4;
        }
        if (slot > 0) {
            // The two sides packed as batting << 8 | fielding, so teams 3 and 7 give 0x0307.
            int sides = teams[battingSide] << 8 | teams[1 - battingSide];
            GameCanvas.loadData(slot);
            // steps 0-2 drew the sides before the match was read back: a match read with other sides is drawn again
            if (sides != (teams[battingSide] << 8 | teams[1 - battingSide])) {
                for (int step = 0; step < 3; step++) {
                    GameEngine.loadResources(step);
                }
            }
        }
    }

    // the user's tournament match is decided and the tournament moves on
    public static void evaluateResult() {
        // wonMatch takes stillInTournament after advanceTournament, so it is false whenever the
        // stage has reset to 0.
        winner = GameCanvas.decideWinner(false);
        result = resultKind;
        advanceTournament();
        wonMatch = stillInTournament;
    }

    public static void startRound(int round) {
        // reserved keeps a copy of the round.
        reserved = round;
        tournamentRound = round;
    }

    // a throw leaves the fielder's hand: its arrival is checked again
    public static void startFlight() {
        landed = false;
        flightState = 1;
    }

    public static void setVibrationEnabled(boolean on) {
        vibrationOn = on;
    }

    // the batsmen are still running
    public static boolean isBusy() {
        return batsman[18] != 0;
    }

    // value of the stopped meter: 255 in the middle of a zone
    public static int meterValue(TileMap bar) {
        // The bar argument is not read; the value comes from meterNeedle alone.
        return meterAccuracy(meterNeedle);
    }

    // root menu: Continue (action 3, by matchType) is offered while a mode is in progress; the mode last played first
    public static void checkSave() {
        // The index into this array is the matchType: 0 challenge, 1 test, 2 cup, 3 tournament.
        // The tournament also counts as in progress while its stage or progress is nonzero.
        boolean[] inProgress = {challengeInProgress, testInProgress, cupInProgress, tournamentInProgress || tournamentStage != 0 || stageProgress != 0};
        hasSave = true;
        if (matchType < 4 && inProgress[matchType]) {
            return;
        }
        // When the current mode has nothing in progress, the first in progress from tournament
        // down to challenge becomes matchType; with none, hasSave is false.
        for (int mode = 3; mode >= 0; mode--) {
            if (inProgress[mode]) {
                matchType = mode;
                return;
            }
        }
        hasSave = false;
    }

    // a match record is read back only while its mode is in progress
    public static boolean recordLocked(int slot) {
        switch (slot) {
            case 1:
                return !cupInProgress;
            case 2:
                return !tournamentInProgress;
            case 3:
                return !challengeInProgress;
            case 4:
                return !testInProgress;
            default:
                return false;
        }
    }

    // a new competition starts at stage (a new Cup, GameCanvas handler 13, leaves the tournament's progress alone)
    public static void resetProgress(int stage) {
        if (matchType != 3) {
            return;
        }
        tournamentStage = stage;
        tournamentRound = 0;
        stageProgress = 0;
    }

    // the rest of the over replay at once
    public static void finishReplay() {
        // replayStep runs for as long as loadStage is 1, until replayPending returns 0; loadStage
        // is then set to 4.
        while (GameUtil.replayPending() != 0) {
            while (loadStage == 1) {
                GameUtil.replayStep();
            }
        }
        loadStage = 4;
    }

    // the batsman: picks the stroke while the ball comes (state 9), hits it when it reaches the bat
    public static void updateBatsman() {
        batsman[7]++;
        if (state == 9) {
            // The user picks a stroke with action bit 1 (stroke 1) or bit 2 (stroke 2), with
            // stroke 0 otherwise; the computer picks a stroke, a loft and a timing at random, the
            // timing less a quarter of the bowling power.
            int stroke = 0;
            if (playerRole == 0) {
                stroke = GameUtil.randomRange(0, 2);
                loft[striker] = GameUtil.randomRange(0, 255);
                batsman[12] = GameUtil.randomRange(64, 255) - (bowlPower >> 2);
            } else if ((pendingAction & 1) != 0) {
                stroke = 1;
            } else if ((pendingAction & 2) != 0) {
                stroke = 2;
            }
            // A loft above 128 takes the lofted version, three strokes further on.
            if (loft[striker] > 128) {
                stroke += 3;
            }
            shotIndex = stroke;
            batsman[16] = shotTable[stroke * 6 + 4];
            batsman[15] = shotTable[stroke * 6 + 5];
            if (playerRole == 0 && ball[4] > 0) {
                // the computer batsman reads the line of the ball and steps into it (footwork, state 36), as well as his batting lets him
                int lineX = (ball[0] >> 16) + (int) ((long) ball[3] * (batsman[1] - (ball[1] >> 16)) / ball[4]);
                // (100 − rating) >> 1: a rating of 80 gives a random miss of up to ±10.
                int miss = 100 - batsmanStats[activePlayers[striker]][0] >> 1;
                int stepTo = min(lineX - batsman[11] + GameUtil.randomRange(-miss, miss), 40);
                if (stepTo < -40) {
                    stepTo = -40;
                }
                // The step toward the line, held within ±40 and rounded toward zero to a multiple
                // of 10; entry 16 is the number of 10-unit steps.
                batsman[15] = (stepTo - batsman[0]) / 10 * 10;
                batsman[16] = Math.abs(batsman[15]) / 10;
            }
            return;
        }
        // Contact is tried only once per ball, while the ball is within 60 in front of the bat and
        // its earlier position was not yet past it.
        if (ballHit || ball[1] >> 16 < batsman[1] - 60 || ball[7] >> 16 > batsman[1]) {
            return;
        }
        int dx = (ball[0] >> 16) - batsman[0] - batsman[11];
        // The ball must be within the half reach of the bat across, no higher than 100, with a
        // stroke chosen and a nonzero timing.
        if (dx < -batsman[3] || dx > batsman[3] || ball[2] >> 16 > 100 || shotIndex < 0 || batsman[12] == 0) {
            return;
        }
        int i = shotIndex * 6;
        int timing = batsman[12] < 0 ? 0 : batsman[12];
        // Power runs from half the stroke's power at timing 0 to nearly all of it at 255: a base
        // of 400 with timing 200 gives 400 × 228 >> 8 = 356.
        int power = shotTable[i + 1] * (128 + (timing >> 1)) >> 8;
        // Poor timing turns the shot by (255 − timing) >> 3 units to one side or the other: timing
        // 200 gives 6 either way.
        int angle = shotTable[i] + ((255 - timing) >> 3) * (1 - (GameCanvas.nextRandom() & 2));
        ball[3] = GameUtil.sin(angle & 0x1ff) * power;
        ball[4] = Platform.cos(angle & 0x1ff) * power;
        // The lift scales with loft + 64 over 256 and goes into 16.16.
        ball[5] = (shotTable[i + 2] * (loft[striker] + 64) >> 8) << 16;
        ballHit = true;
        hitterIndex = striker;
        lastContactTick = tick;
    }

    /**
     * Projects into the isometric view and moves the result so that the camera point lands at the
     * screen centre (120, 200).
     */
    private static void project(int x, int y, int z) {
        GameCanvas.projectIso(x, y, z);
        projected[0] += 120 - camera[0];
        projected[1] += 200 - camera[1];
    }

    public static TileMap createSprite(String path, byte[] palettes, int flags, int count) {
        TileMap sprite = new TileMap();
        int mask = 0;
        // The low count bits set: a count of 3 gives mask 7.
        for (int i = 0; i < count; i++) {
            mask |= 1 << i;
        }
        if (!loadSprite(path, sprite, palettes, 8, flags, mask, count, true)) {
            return null;
        }
        return sprite;
    }

    /**
     * Sums the glyph widths of count characters from start, decoding each through this text's
     * encoding.
     */
    public static int textWidth(PackedText text, int start, int count) {
        Atlas font = Platform.getAtlas();
        int width = 0;
        int encoding = text.flags & 0x3f;
        for (int i = start; i < start + count; i++) {
            width += font.glyphWidth(font.glyphFor(text.getCode(i), encoding));
        }
        return width;
    }

    public static boolean isPastBoundary(int[] vector) {
        // Squared distance from the origin in whole units: 40,960,000 is 6400 squared, so the
        // boundary is 6400 units out.
        return (vector[0] >> 16) * (vector[0] >> 16) + (vector[1] >> 16) * (vector[1] >> 16) >= 40960000;
    }

    public static int lineSpacing() {
        Atlas font = Platform.getAtlas();
        // Header bytes 3 and 4 are added unsigned and byte 2 signed, so byte 2 can shorten the
        // spacing.
        return (font.font.header[3] & 0xff) + (font.font.header[4] & 0xff) + font.font.header[2];

    }

    /**
     * Returns -1 for an unknown name, and also when opening the resource throws.
     */
    public static int resourceSize(String name) {
        int id;
        if ((id = GameEngine.getResId(name)) == -1) {
            return -1;
        }
        try {
            return new ResourceFile(id).size;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean canBowl(int player) {
        // A bowler may bowl a fifth of the overs, rounded up: 20 overs allow 4, 10 allow 2 and 5
        // allow 1.
        return oversBowled[player] < (totalOvers + 4) / 5;
    }

    public static short readShort(byte[] data, int pos) {
        // Big-endian and signed: bytes FF FE read as -2.
        return (short) ((data[pos] & 0xff) << 8 | data[pos + 1] & 0xff);
    }

    public static void setSoftKeys(int first, int second) {
        softKeyLabels[0] = (short) first;
        softKeyLabels[1] = (short) second;
    }

    public static byte[] loadBytes(String path) {
        try {
            // A leading '/' is dropped; an empty path throws inside the try and is passed on
            // unchanged.
            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }
        } catch (Exception e) {}
        return GameEngine.readResourceFile(path);
    }

    public static int nextLayoutByte() {
        // Reads the next layout byte unsigned and moves the cursor on.
        int value = layoutData[layoutCursor] & 0xff;
        layoutCursor++;
        return value;
    }

    public static boolean isLocked(int item) {
        // An item is locked while its flag is missing from the unlock flags.
        return !GameUtil.hasFlag(item, GameUtil.unlockFlags());
    }

    public static GameImage createImage(byte[] data, int length) {
        return new GameImage(data, length);
    }

    public static int min(int a, int b) {
        if (a <= b) {
            return a;
        }
        return b;
    }

    public static GameImage createBlankImage(int width, int height) {
        return new GameImage(width, height);
    }

    public static Object fontSource() {
        return Platform.getAtlas().font.source;
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }
}
