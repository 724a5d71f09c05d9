package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas
{
  /**
   * Full screen canvas that forwards input events to the platform and
   * paints while holding the shared lock object.
   */
  public int mode;
  private boolean ready;

  private Platform game;

  public MainCanvas()
  {
    super();

    setFullScreenMode(true);
    // a touch screen gets the on-screen arrows of the replay camera
    PackedText.onScreenArrows = hasPointerEvents();

    game = Platform.instance;
  }

  public final void hideNotify()
  {
    // Pause is requested before the hidden flag is set.
    Platform.requestPause(Platform.midlet);

    Platform.midlet.hidden = true;
  }

  public final void showNotify()
  {
    Platform.midlet.resume();

    // Event 7 is queued only after the midlet has resumed.
    Platform.queueEvent((short)7, (short)0, (short)0, Platform.midlet);
  }


  public final void sizeChanged(int w, int h)
  {
  }

  public final void pointerDragged(int x, int y)
  {
    // Pointer coordinates are cast to short, so only their low 16 bits reach the queue.
    Platform.queueEvent((short)10, (short)x, (short)y, Platform.midlet);
  }

  public final void pointerPressed(int x, int y)
  {
    Platform.queueEvent((short)9, (short)x, (short)y, Platform.midlet);
  }

  public final void pointerReleased(int x, int y)
  {
    Platform.queueEvent((short)11, (short)x, (short)y, Platform.midlet);
  }

  public final void keyPressed(int key)
  {
    // The int key code is split into its high and low 16 bits. A receiver must join both halves to
    // recover it: key -1 goes as high -1 and low -1.
    Platform.queueEvent((short)1, (short)(key >> 16), (short)key, Platform.midlet);
  }

  public final void keyReleased(int key)
  {
    Platform.queueEvent((short)2, (short)(key >> 16), (short)key, Platform.midlet);
  }

  // Canvas onscreen drawing, synchronised with other threads
  public final void paint(Graphics g)
  {
    // The lock keeps other threads from changing game state in the middle of a frame.
    synchronized(Platform.monitor)
    {
      // first run done
      if(ready == false)
        ready = true;

      // store the Graphics object passed into paint for the drawing code
      game.graphics = g;

      Platform platform = Platform.instance;
      // For flashCount more frames, flashRect is painted black before the game renders.
      if(platform.flashCount > 0)
      {
        // reduce refresh count by one
        platform.flashCount--;

        short backColour[] = new short[3];
        backColour[0] = 0;
        backColour[1] = 0;
        backColour[2] = 0;
        short x = Platform.instance.flashRect[0];
        short y = Platform.instance.flashRect[1];
        short w = Platform.instance.flashRect[2];
        short h = Platform.instance.flashRect[3];

        // store old color
        int col = platform.graphics.getColor();

        // clear the area
        platform.graphics.setColor(backColour[0], backColour[1], backColour[2]);
        platform.graphics.fillRect(x, y, w, h);
        // restore old color
        platform.graphics.setColor(col & 0x00FFFFFF);
      }

      // bind the screen's graphics wrapper to the platform and render
      Input input = ((ScreenState) Platform.state.screen).input;
      GameGraphics target = input.graphics;
      // The wrapper is unbound from any previous platform before it is bound to this one.
      if(target.bound)
      {
        target.platform = null;
        target.bound = false;
      }
      target.platform = platform;
      Platform.getScreenState().game.render(input.graphics);
      // The screen is not redrawn until drawable is set again, as below when a repaint was
      // pending.
      Platform.state.screen.drawable = false;
    }

    // These flags are handled outside the lock.
    Platform.repaintAfterShow = false;
    if(Platform.midlet.repaintPending)
    {
      Platform.repaintAfterShow = true;
      Platform.state.screen.drawable = true;
      Platform.midlet.repaintPending = false;  // reset flag
    }
  }
};
