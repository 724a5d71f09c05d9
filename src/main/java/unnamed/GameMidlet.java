package unnamed;

import com.ea.sdk.SDKMIDlet;

import javax.microedition.lcdui.Display;

// The MIDlet that the host starts: it sets up the platform statics, the screen
// state, the event sink and the canvas, and runs the game thread that drains
// the event queue filled by MainCanvas and Platform.queueEvent.
public final class GameMidlet extends SDKMIDlet implements Runnable
{
  public boolean paused;
  public boolean suspended;
  public boolean closing;
  public boolean destroyed;
  public boolean hidden;
  public boolean wasMuted;
  public boolean repaintPending;
  public boolean finished;
  public boolean openUrl;
  public String url;

  public long eventQueue[] = new long[8];
  public int eventCount;

  public long pauseRequestTime = -1;  // when a pause was asked for
  public long suspendTime = -1;

  public Thread gameThread;

  private boolean started;
  private EventSink sink;
  private MainCanvas view;

  public final void startApp()
  {
    // startApp runs again after every pause. Only the first call sets up; later calls just resume.
    if(started)
    {
      resume();
      return;
    }
    started = true;

    // The statics are set before any object is built, and the two threads start last. Thread.start
    // guarantees the threads see them set.
    Platform.midlet = this;
    Platform.hostMidlet = this;
    Platform.monitor = new Object();
    Platform.lockCounts = new int[2];
    Platform.playerSlotCount = 3;
    Platform.state = new AppState(this);
    Platform.instance = new Platform(Platform.newIntTriple(240, 400));

    sink = new GameEngine();
    ScreenState screen = new ScreenState(sink, new GameCanvas());
    screen.input = new Input();

    view = new MainCanvas();
    Platform.canvas = view;
    Display.getDisplay(this).setCurrent(view);

    gameThread = new Thread(this);
    gameThread.start();
    new Thread(new TickThread(this)).start();
  }

  public final void pauseApp()
  {
    Platform.requestPause(this);
  }

  public final void destroyApp(boolean unconditional)
  {
    closing = true;
    finished = true;
    // exitMidlet runs only while destroyed is still false.
    if(!destroyed)
      Platform.exitMidlet(this);
  }

  // wakes the game after a pause: the queue takes type 6 even while paused
  public final void resume()
  {
    suspendTime = -1;
    if(paused && !destroyed)
    {
      // Type 6 makes the game thread clear paused and call sink.resume on its next frame.
      Platform.queueEvent((short)6, (short)0, (short)0, this);
      paused = false;
    }
  }

  // the game thread
  public final void run()
  {
    long events[] = new long[8];
    Platform.lock();
    sink.start();
    // Each Platform.lock in this thread is paired with a decrement of lockCounts[1].
    Platform.lockCounts[1]--;

    while(!destroyed)
    {
      long frameStart = System.currentTimeMillis();
      int count;
      synchronized(eventQueue)
      {
        // a release waits for the next frame when its press came in this one,
        // so that the game sees every tap and key press
        boolean pressed = false;
        for(count = 0; count < eventCount; count++)
        {
          // Each event packs its type in bits 48..63 and two signed shorts in bits 32..47 and
          // 16..31.
          int type = (int)(eventQueue[count] >>> 48);
          // For a queue of press, release, press, only the first press is taken. The release and
          // everything after it wait for the next frame.
          if(pressed && (type == 2 || type == 11))
            break;
          pressed |= type == 1 || type == 9;
          events[count] = eventQueue[count];
        }
        eventCount -= count;
        // The remaining events move to the front in their order.
        System.arraycopy(eventQueue, count, eventQueue, 0, eventCount);
      }

      Platform.lock();
      synchronized(Platform.monitor)
      {
        ScreenState screen = Platform.getScreenState();
        // Every handler and the tick see the same time: frame start minus screen.times[0].
        long time = frameStart - screen.times[0];
        for(int i = 0; i < count; i++)
        {
          int type = (int)(events[i] >>> 48);
          int a = (short)(events[i] >>> 32);
          int b = (short)(events[i] >>> 16);
          switch(type)
          {
            case 1:
            case 2:
              // The key code is rebuilt from its two halves: a is the high half, b the low half
              // masked unsigned.
              screen.listener.handleKey(Platform.mapKeyCode(a << 16 | b & 0xFFFF), type == 1);
              break;
            case 5:
              sink.pause();
              break;
            case 6:
              paused = false;
              sink.resume();
              break;
            case 7:
              hidden = false;
              repaintPending = true;
              break;
            case 9:
              sink.pointerDown(a, b, time);
              break;
            case 10:
              sink.pointerDrag(a, b, time);
              break;
            case 11:
              sink.pointerUp(a, b, time);
              break;
          }
        }
        // While paused, events are still handled so that type 6 can unpause, but the game does not
        // tick.
        if(!paused)
          sink.tick(time);
      }
      Platform.lockCounts[1]--;
      // Destroyed during the frame means no repaint.
      if(destroyed)
        break;

      view.repaint();
      view.serviceRepaints();

      // Frames are 40 ms. The sleep is never under 5 ms: 37 ms of work gives 3, which becomes 5.
      long sleep = 40 - (System.currentTimeMillis() - frameStart);
      try
      {
        Thread.sleep(sleep > 5 ? sleep : 5);
      }
      catch(InterruptedException e)
      {
      }
    }
    finished = true;
  }
};
