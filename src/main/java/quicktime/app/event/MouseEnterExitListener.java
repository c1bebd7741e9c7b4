package quicktime.app.event;

/** The listener interface for receiving the events of the mouse entering and leaving the space
 * of a QTMouseController. As these are found from the motion of the mouse it is a MouseMoveListener too
 * (see {@link MouseEnterExitAdapter}).
 */
public interface MouseEnterExitListener extends MouseMoveListener {

  /** Invoked when the mouse enters the space. */
  public void mouseEntered(QTMouseEvent event);

  /** Invoked when the mouse leaves the space. */
  public void mouseExited(QTMouseEvent event);
}
