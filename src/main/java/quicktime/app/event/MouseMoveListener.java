package quicktime.app.event;

/** The listener interface for receiving mouse motion events (drag and move) from a QTMouseController. */
public interface MouseMoveListener extends QTMouseListener {

  /** Invoked when a mouse button is pressed and the mouse is moved. */
  public void mouseDragged(QTMouseEvent event);

  /** Invoked when the mouse is moved with no buttons pressed. */
  public void mouseMoved(QTMouseEvent event);
}
