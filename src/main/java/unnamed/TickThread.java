package unnamed;

// GameMidlet's watchdog thread: every 100 ms it checks the gap since its last run, and a gap longer than
// Platform.suspendGapMillis (the device slept) pauses and resumes the game
public final class TickThread implements Runnable
{

  /**
   * The game midlet this thread watches
   */
  private GameMidlet midlet;

  /**
   * Time (ms) of the previous run
   */
  private int lastTick;

  public final void run()
  {
    // An interrupt during sleep ends the watchdog without any message.
    try
    {
      // Times are truncated to int; the difference still comes out right across wraparound while a
      // single gap stays under about 24 days.
      lastTick = (int)System.currentTimeMillis();
      int thisIterationTime = 0;

      // The finished flag is checked about every 100 ms, so stopping can lag by that much.
      while(!midlet.finished)
      {
        thisIterationTime = (int)System.currentTimeMillis();
        // time now (ms), to compare with the last run

        int timePassed = thisIterationTime - lastTick;
        Platform.lock();
        
        // decrement the counter of the current thread
        Platform.lockCounts[Platform.lockIndex(Thread.currentThread())]--;

        // A longer gap means this thread did not run. suspendTime keeps the start of the first gap
        // until it is reset to -1. The pause is requested and resume is called in the same pass.
        if(timePassed > Platform.suspendGapMillis)
        {
          // remember when the gap began
          if(midlet.suspendTime == -1)
            midlet.suspendTime = lastTick;

          Platform.requestPause(midlet);

          midlet.resume();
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
  public TickThread(GameMidlet _midlet)
  {
    midlet = _midlet;
  }

  /**
   * Constructs a new instance with a new game midlet
   */
  public TickThread()
  {
    // Watches a fresh GameMidlet of its own.
    midlet = new GameMidlet();
  }

};
