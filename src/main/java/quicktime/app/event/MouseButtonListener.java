package quicktime.app.event;

/** The listener interface for receiving mouse button events (click, press and release) from a QTMouseController. */
public interface MouseButtonListener extends QTMouseListener {

  /** Invoked when the mouse has been clicked. */
  public void mouseClicked(QTMouseEvent event);

  /** Invoked when a mouse button has been pressed. */
  public void mousePressed(QTMouseEvent event);

  /** Invoked when a mouse button has been released. */
  public void mouseReleased(QTMouseEvent event);
}
