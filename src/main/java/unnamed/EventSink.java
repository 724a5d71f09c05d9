/*
 * Callback contract for lifecycle changes, a per-frame tick and render, and key and pointer input,
 * each input event carrying a time value.
 */
package unnamed;

public interface EventSink
{
  public abstract void start();
  public abstract void resume();
  public abstract void pause();
  public abstract void tick(long time);
  public abstract void render(GameGraphics g);

  public abstract void keyDown( int keys, long time );
  public abstract void keyUp( int keys, long time );
  public abstract void pointerDown( int x, int y, long time );
  public abstract void pointerUp( int x, int y, long time );
  public abstract void pointerDrag( int x, int y, long time );

};
