package quicktime.app.display;

/**
 * A DrawingListener is told by a DrawingNotifier each time it has completed
 * drawing.
 *
 * @see DrawingNotifier
 */
public interface DrawingListener
{
  /**
   * Called when the given QTDrawable has finished drawing.
   * @param drawing the QTDrawable that has drawn
   */
  public void drawingComplete(QTDrawable drawing);
}
