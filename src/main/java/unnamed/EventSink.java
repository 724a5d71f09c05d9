package unnamed;

public interface EventSink
{
  public abstract void start();
  public abstract void stop();
  public abstract void pause();
  public abstract void tick(long time);
  public abstract void render(Graphics2 g);

  public abstract void scheduleEvent( int eventId, long time );
  public abstract void cancelEvent( int eventId, long time );
  public abstract void scheduleAt( int eventId, int slot, long time );
  public abstract void cancelAt( int eventId, int slot, long time );
  public abstract void rescheduleAt( int eventId, int slot, long time );

};
