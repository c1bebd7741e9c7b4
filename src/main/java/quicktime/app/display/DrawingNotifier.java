package quicktime.app.display;

/**
 * A DrawingNotifier tells its registered DrawingListeners each time it has
 * completed drawing.
 *
 * @see DrawingListener
 */
public interface DrawingNotifier
{
  /**
   * Registers a listener to be told when drawing is complete.
   * @param listener the DrawingListener to add
   */
  public void addDrawingListener(DrawingListener listener);

  /**
   * Removes a registered listener.
   * @param listener the DrawingListener to remove
   */
  public void removeDrawingListener(DrawingListener listener);
}
