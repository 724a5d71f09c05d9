package unnamed;

// GameMidlet的线程类，整个程序的心跳
public final class TickThread implements Runnable
{

  /**
   * The game midlet driven by this thread
   */
  private GameMidlet game;

  /**
   * A global variable for storing the last tick value
   */
  private int lastTick;

  public final void run()
  {
    try
    {
      lastTick = (int)System.currentTimeMillis();
      int thisIterationTime = 0;

      while(!game.finished)
      {
        thisIterationTime = (int)System.currentTimeMillis();
        // 当前时间戳，毫秒，用来对比
        int timePassed = thisIterationTime - lastTick;
        Platform.lock();
        
        // decrement the counter of the current thread
        Platform.lockCounts[Platform.lockIndex(Thread.currentThread())]--;

        if(timePassed > Platform.suspendGapMillis)
        {
          // remember when the gap began
          if(game.suspendTime == -1)
            game.suspendTime = lastTick;

          Platform.requestPause(game);

          game.resume();
        }

        // save current tick (the one before going to sleep)
        lastTick = thisIterationTime;

        // Go to sleep
        Thread.sleep( 100 );
      }
    }
    catch(InterruptedException e)
    {
    }

  } // end of run method


  /**
   * Constructs a new instance with the value of the parameter
   */
  public TickThread(GameMidlet _game)
  {
    game = _game;
  }

  /**
   * Constructs a new instance with a new game midlet
   */
  public TickThread()
  {
    game = new GameMidlet();
  }

};
