package unnamed;

public class Component
{
  /**
   * Component is the "More Games" menu: a carousel of games (sub-screen 0),
   * a confirm page before the browser opens (1), a "not available" page (2)
   * and a list of downloads per game (3). Its games come from /moregames,
   * the hidden key codes can change its settings.
   *
   * /moregames (all numbers unsigned bytes, texts u8 length + Latin-1 bytes):
   *   mode (0 = no More Games, 1..3 = menuMode), flags (1 left button,
   *   2 right button, 4 header bar), n, n x u16 LE text ids of the labels
   *   (0 not available, 1 right button, 4 confirm, 5 select, 6 back, 7 yes,
   *   8 no, 9 header, 10 left button), games, then per game: image name,
   *   title, description, first-button URL, second-button URL, rows, and
   *   per row: label, image name, MG_BUYURI_ key.
   *   A URL is a literal or the name of a JAD property holding it.
   */

  public static int arrowSize;             // half size of the arrows
  public static byte[] settings;          // hidden-code settings, -1 = as the data says
  public static boolean settingsDirty;

  // data
  public int dataMode;
  public int dataFlags;
  public int[] labelIds;
  public String[] imageNames;
  public PackedText[] titles;
  public PackedText[] descriptions;
  public String[] leftUrls;              // first-button URL of each game
  public String[] rightUrls;                 // second-button URL of each game
  public PackedText[][] rowTexts;
  public String[][] rowImageNames;
  public String[][] buyUris;

  // state
  public String name;
  public boolean active;
  public int menuMode;
  public int[] itemIds;                   // game index, top bit = shown as a list
  public int cursor;
  public int subScreen;                     // sub-screen
  public int savedSubScreen;
  public int selectedSide;
  public int selectedIndex;
  public int firstVisible;
  public int visibleCount;
  public int pageRows;                    // rows that fit the list window
  public int rowCount;
  public int inputFlags;
  public boolean showHeader;
  public boolean hasLeft;
  public boolean hasRight;
  public boolean hasSoftKeys;
  public String currentAction;
  public short typedCode;
  public int keyStage;
  public int settingIndex;
  public int labelScroll;
  public int arrowPhase;
  public Object[] menuFonts;             // fonts: 0 text, 1 row, 2 selected row, 3 soft keys, 4 header
  public int defaultIconWidth;

  // texts and images
  public PackedText[] labelTexts;
  public PackedText leftLabel;
  public PackedText rightLabel;
  public PackedText gameTitle;
  public PackedText descriptionText;
  public PackedText listHeader;
  public PackedText rightButtonLabel;
  public PackedText[] rowLabels;
  public GameImage[] rowImages;
  public GameImage gamePicture;
  public GameImage boardImage;
  public short[] titleBreaks;
  public short[] descriptionBreaks;
  public short[] confirmBreaks;
  public short[] unavailableBreaks;

  // layout
  public int width;
  public int height;
  public int headerBarHeight;
  public int softKeyHeight;
  public int imageY;
  public int boardX;
  public int boardY;
  public int carouselArrowY;
  public int titleY;
  public int descriptionY;
  public int leftButtonY;
  public int rightButtonY;
  public int buttonWidth;
  public int leftMargin;
  public int rowsY;
  public int rowHeight;
  public int upArrowY;
  public int downArrowY;

  public static void initialize()
  {
    arrowSize = 8;
    // There are five settings, but only 0..3 start at -1 ("as the data says"). settings[4] starts
    // at 0, and only the value 1 turns the header on.
    settings = new byte[5];
    for(int i = 0; i < 4; i++)
      settings[i] = -1;
    settingsDirty = false;
  }

  private static int nextByte(byte[] data, int[] pos)
  {
    // pos is a one-element array so the read position carries over between calls. Reading past the
    // end of data throws ArrayIndexOutOfBoundsException.
    return data[pos[0]++] & 0xff;
  }

  private static String nextString(byte[] data, int[] pos)
  {
    int n = nextByte(data, pos);
    char[] c = new char[n];
    for(int i = 0; i < n; i++)
      c[i] = (char)nextByte(data, pos);
    return new String(c);
  }

  public final void loadMoreGames(byte[] data)
  {
    // With no data every array stays null, and refresh then returns at its titles check.
    if(data == null)
      return;
    int[] pos = new int[1];
    dataMode = nextByte(data, pos);
    dataFlags = nextByte(data, pos);
    labelIds = new int[nextByte(data, pos)];
    labelTexts = new PackedText[labelIds.length];
    for(int i = 0; i < labelIds.length; i++)
      labelIds[i] = nextByte(data, pos) | nextByte(data, pos) << 8;
    int games = nextByte(data, pos);
    imageNames = new String[games];
    titles = new PackedText[games];
    descriptions = new PackedText[games];
    leftUrls = new String[games];
    rightUrls = new String[games];
    rowTexts = new PackedText[games][];
    rowImageNames = new String[games][];
    buyUris = new String[games][];
    for(int i = 0; i < games; i++)
    {
      imageNames[i] = nextString(data, pos);
      titles[i] = new PackedText(nextString(data, pos));
      descriptions[i] = new PackedText(nextString(data, pos));
      leftUrls[i] = nextString(data, pos);
      rightUrls[i] = nextString(data, pos);
      int rows = nextByte(data, pos);
      rowTexts[i] = new PackedText[rows];
      rowImageNames[i] = new String[rows];
      buyUris[i] = new String[rows];
      for(int r = 0; r < rows; r++)
      {
        rowTexts[i][r] = new PackedText(nextString(data, pos));
        rowImageNames[i][r] = nextString(data, pos);
        buyUris[i][r] = nextString(data, pos);
      }
    }
  }

  // builds the item list and the layout from the data and the settings
  public final void refresh()
  {
    // Cleared even when there is no data, so a settings change is not applied twice.
    settingsDirty = false;
    if(titles == null)
      return;
    menuMode = settings[0] >= 0 ? settings[0] : dataMode;
    int flags = dataFlags;
    // settings[1] of 0 forces both buttons on. A positive value replaces bits 0..1 with itself,
    // and -1 keeps the data flags. Data flags 5 with settings[1] = 2 give 6.
    if(settings[1] == 0)
      flags |= 3;
    else if(settings[1] > 0)
      flags = flags & ~3 | settings[1];
    hasLeft = (flags & 1) != 0;
    hasRight = (flags & 2) != 0;
    showHeader = (flags & 4) != 0 || settings[4] == 1;
    hasSoftKeys = true;
    int n = titles.length;
    // settings[3] rotates which game comes first: 5 games with settings[3] = 7 start at game 2.
    int first = settings[3] > 0 ? settings[3] % n : 0;
    itemIds = new int[n];
    for(int i = 0; i < n; i++)
    {
      int game = (first + i) % n;
      // settings[2]: 0 carousel only, 1 lists only, otherwise as the data says
      boolean list = settings[2] == 1 || settings[2] != 0 && rowTexts[game].length > 0;
      // The top bit marks a list item. select tests it with itemIds[i] < 0, and every reader masks
      // it off with 0x7fffffff.
      itemIds[i] = list ? game | 0x80000000 : game;
    }
    width = 240;
    height = 400;
    // defaultIconWidth serves as the line height for every bar, button and row below.
    int fh = defaultIconWidth;
    headerBarHeight = fh + 4;
    softKeyHeight = fh + 4;
    imageY = (showHeader ? headerBarHeight : 0) + 8;
    buttonWidth = 160;
    // Buttons stack upward from the soft-key bar. With fh = 12, softKeyHeight is 16, rightButtonY
    // = 400 - 16 - 6 - 17 = 361 and leftButtonY = 361 - 17 - 4 = 340.
    rightButtonY = height - softKeyHeight - 6 - (fh + 5);
    leftButtonY = rightButtonY - (fh + 5) - 4;
    leftMargin = arrowSize * 3;
    rowsY = (showHeader ? headerBarHeight : 0) + arrowSize * 2 + 6;
    rowHeight = fh + 8;
    // With fh = 12, no header and arrowSize 8: rowsY = 22, rowHeight = 20, so pageRows = (400 - 16
    // - 16 - 6 - 22) / 20 = 17.
    pageRows = (height - softKeyHeight - arrowSize * 2 - 6 - rowsY) / rowHeight;
    upArrowY = rowsY - arrowSize - 2;
    downArrowY = rowsY + pageRows * rowHeight + arrowSize + 2;
  }

  // shows game number i of the list
  public final void select(int i)
  {
    int game = itemIds[i] & 0x7fffffff;
    // The confirm and "not available" pages (1, 2) stay open. Only the carousel/list choice
    // follows the item's top bit.
    if(subScreen == 0 || subScreen == 3)
      subScreen = itemIds[i] < 0 ? 3 : 0;
    // The first button is preselected when it exists, otherwise the second.
    selectedSide = hasLeft ? 0 : 1;
    loadPicture(game);
    // Room for an arrow and a margin on each side: 240 - 2 * (16 + 8) = 192 with arrowSize 8.
    int w = width - 2 * (arrowSize * 2 + 8);
    gameTitle = titles[game];
    descriptionText = descriptions[game];
    listHeader = titles[game];
    rightButtonLabel = labelTexts[1];
    titleBreaks = Ui.wrapText(gameTitle, gameTitle.length, titleBreaks, w);
    descriptionBreaks = Ui.wrapText(descriptionText, descriptionText.length, descriptionBreaks, w);
    confirmBreaks = Ui.wrapText(labelTexts[4], labelTexts[4].length, confirmBreaks, width - 20);
    unavailableBreaks = Ui.wrapText(labelTexts[0], labelTexts[0].length, unavailableBreaks, width - 20);
    int lh = PackedText.lineSpacing();
    int imageH = gamePicture != null ? gamePicture.bitmap.height : 0;
    carouselArrowY = imageY + (imageH > 0 ? imageH >> 1 : lh >> 1);
    titleY = imageY + imageH + 4;
    // With a picture, the description starts below titleBreaks[0] lines of title. Without one, it
    // starts one line below imageY.
    descriptionY = (gamePicture != null ? titleY + titleBreaks[0] * lh : imageY + lh) + 4;
    boardX = 0;
    boardY = 0;
    rowCount = rowTexts[game].length;
    rowLabels = rowTexts[game];
    // No more rows are shown than fit the list window.
    visibleCount = Math.min(pageRows, rowCount);
    rowImages = new GameImage[rowCount];
    for(int r = 0; r < rowCount; r++)
      if(rowImageNames[game][r].length() > 0)
        rowImages[r] = Platform.loadImage(rowImageNames[game][r]);
    selectedIndex = 0;
    firstVisible = 0;
    labelScroll = 0;
    updateLayout();
  }

  // loads the picture of a game (image name in the data; "" = none)
  public static void loadPicture(int item)
  {
    Component menu = PackedText.moreGamesMenu;
    menu.gamePicture = null;
    menu.boardImage = null;
    // The list bit is masked off, so both an item id and a plain game index work here.
    String image = menu.imageNames[item & 0x7fffffff];
    if(image.length() > 0)
      menu.gamePicture = Platform.loadImage(image);
    // An image that failed to load is dropped, so callers only need to test for null.
    if(menu.gamePicture != null && menu.gamePicture.bitmap.getImage() == null)
      menu.gamePicture = null;
  }

  // keeps the selected row inside the list window
  public final void updateLayout()
  {
    // The order matters: clamp into the rows first, then scroll. With no rows, selectedIndex ends
    // at 0.
    if(selectedIndex >= rowCount)
      selectedIndex = rowCount - 1;
    if(selectedIndex < 0)
      selectedIndex = 0;
    if(selectedIndex < firstVisible)
      firstVisible = selectedIndex;
    // Scrolls just enough to show the selection at the bottom: visibleCount 5 and selectedIndex 7
    // give firstVisible 3.
    if(selectedIndex >= firstVisible + visibleCount)
      firstVisible = selectedIndex - visibleCount + 1;
  }

  // the confirm page for currentAction, or "not available" when it is empty
  public final void activate()
  {
    if(currentAction == null || currentAction.length() == 0)
    {
      leftLabel = null;
      rightLabel = labelTexts[6];
      subScreen = 2;
      return;
    }
    leftLabel = labelTexts[7];
    rightLabel = labelTexts[8];
    subScreen = 1;
  }

  public final void close()
  {
    gamePicture = null;
    boardImage = null;
    rowImages = null;
    subScreen = 0;
  }

  // URL of an action: the JAD property of that name, or the text itself
  public final String resolveUrl(String action)
  {
    String url = GameUtil.getProperty(action);
    // With no property, or the value "NULL", the action text is itself the URL.
    if(url == null)
      return action;
    return url;
  }

  public void render(GameGraphics g)
  {
    g.setClip(0, 0, 240, 400);
    g.setColor(0xffffff);
    g.fillRect(0, 0, 240, 400);
  }

  public final void drawLeftArrow(GameGraphics g, int x, int y)
  {
    // Half the phase moves each arrow outward, so the two arrows move apart together.
    x -= arrowPhase >> 1;
    g.setColor(0xff004d8f);
    g.fillTriangle(x - arrowSize, y, x + arrowSize, y - arrowSize, x + arrowSize, y + arrowSize);
  }

  public final void drawRightArrow(GameGraphics g, int x, int y)
  {
    x += arrowPhase >> 1;
    g.setColor(0xff004d8f);
    g.fillTriangle(x + arrowSize, y, x - arrowSize, y - arrowSize, x - arrowSize, y + arrowSize);
  }

  public final void drawButton(GameGraphics g, int y, int w, PackedText label, boolean selected)
  {
    // The subtraction binds before the shift, so this centres the button: (240 - 160) / 2 = 40.
    int x = width - w >> 1;
    int h = defaultIconWidth + 5;
    g.setColor(selected ? 0xff004d8f : 0xffc0c0c0);
    g.fillRect(x, y, w, h);
    g.setColor(0);
    g.drawRect(x, y, w - 1, h - 1);
    Platform.setFont(menuFonts[selected ? 4 : 0]);
    if(label != null)
      GameEngine.drawText(label, width >> 1, y + 3, 17);
  }

  // menu engine helpers called by GameCanvas

  // a goto, back or action opcode ran: the screen must be drawn again
  public static void markChanged(boolean changed)
  {
    PackedText.layoutDirty = changed;
    PackedText.redrawFlag = 1;
  }

  // back to play: no focused item script, no menu keys left over
  public static void clearSelection()
  {
    PackedText.activeSlot = 0;
    PackedText.menuKeys = 0;
  }

  // scroll layer b (0 = x, 5 = y) one step by the key pair at bit (bit, bit << 1)
  public static void moveCursor(int keys, int bit, int b)
  {
    int[] view = PackedText.listView;
    int first = view[b];
    // The key at bit scrolls back and the key at bit << 1 scrolls forward. view[b + 2] is the last
    // position, and view[b] never goes below 0.
    if((keys & bit) != 0 && first > 0)
      first--;
    if((keys & bit << 1) != 0 && first < view[b + 2])
      first++;
    if(first != view[b])
    {
      view[b] = first;
      // view[b + 1] is the u16 little-endian entry for the new position in layoutData, starting at
      // offset view[b + 4], two bytes per position.
      view[b + 1] = PackedText.layoutData[view[b + 4] + (first << 1)] & 0xff | (PackedText.layoutData[view[b + 4] + (first << 1) + 1] & 0xff) << 8;
      PackedText.redrawFlag = 1;
    }
  }

  // menu string: u8 length, then the characters
  public static void readString(StringBuffer buf)
  {
    buf.setLength(0);
    for(int n = PackedText.nextLayoutByte(); n > 0; n--)
      buf.append((char)PackedText.nextLayoutByte());
  }

  // screen to enter when a menu set is loaded; <= 0 means the file's default
  public static int startEntry(int set, int prevScreen)
  {
    // set 3 reloaded at the innings change (pendingStage): the bowler/batsman menu opened before the reload stays
    if(set == 3 && PackedText.pendingStage != 0)
    {
      PackedText.pendingStage = 0;
      return PackedText.menuId;
    }
    if(set != 1)
      return 0;
    int entry = PackedText.menuReturn;
    PackedText.menuReturn = 0;
    return entry;
  }

  // screen overlay: b0 != 0 draws the soft-key bar with the labels of PackedText.softKeyLabels
  public static void drawOverlay(GameGraphics g, int b0, int b1, int x, int y)
  {
    if(b0 == 0)
      return;
    g.setClip(0, 0, 240, 400);
    g.setColor(0xb8d0a0);
    // Two 80x24 soft-key boxes sit in the bottom corners. Their edges are recorded in PackedText.
    g.fillRect(0, 376, 80, 24);
    g.fillRect(160, 376, 80, 24);
    PackedText.edgeTop = 376;
    PackedText.edgeLeft = 80;
    PackedText.edgeRight = 160;
    for(int i = 0; i < 2; i++)
    {
      // A negative label id leaves that key without text.
      if(PackedText.softKeyLabels[i] < 0)
        continue;
      PackedText.scratchText = GameEngine.buildMessage(PackedText.scratchText, PackedText.softKeyLabels[i], 0);
      // x is 4 px in from either edge. Anchors 36 (LEFT | BOTTOM) and 40 (RIGHT | BOTTOM) align
      // the labels to those points.
      GameCanvas.drawText(i == 0 ? 4 : 236, 396, 0, PackedText.scratchText, PackedText.scratchText.length, 0, i == 0 ? 36 : 40);
    }
  }

  // option picker (set 1 screen 30): topic 0 = language (value 0..3, kept in settings[0], saved in record 99)
  public static void applyOption(int value, int set)
  {
    PackedText.widgetValues[10] = value;
    if(set == 0)
    {
      // only a language that ships loads: the picker shows and keeps the one in use
      GameEngine.setLocale(value);
      // Both values take the locale in force after setLocale, which can differ from value.
      PackedText.widgetValues[9] = PackedText.settings[0] = Platform.getAtlas().locale;
    }
    PackedText.redrawFlag = 1;
  }

  // the character codes of text[0..n) in a 0-terminated table; mode != 0 gives the
  // Unicode of one-byte codes above 127
  public static short[] decode(PackedText text, int n, short[] codes, int mode)
  {
    // One extra slot is needed for the terminating 0. A table that is already large enough is
    // reused.
    if(codes == null || codes.length < n + 1)
      codes = new short[n + 1];
    for(int i = 0; i < n; i++)
    {
      int c = text.getCode(i);
      // Codes are only mapped when text.flags has one of its low six bits set.
      if(mode != 0 && c > 127 && (text.flags & 0x3f) != 0)
        c = Platform.getAtlas().charMap[c - 128];
      codes[i] = (short)c;
    }
    codes[n] = 0;
    return codes;
  }
};
