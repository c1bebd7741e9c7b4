package quicktime.app.event;

/** The listener interface for receiving the events of the mouse entering and leaving a target
 * (a member of the space) from a QTMouseTargetController. The target is given by {@link QTMouseEvent#getTarget}.
 */
public interface MouseTargetListener extends QTMouseListener {

  /** Invoked when the mouse has entered a target. */
  public void mouseTargetEntered(QTMouseEvent event);

  /** Invoked when the mouse has exited a target. */
  public void mouseTargetExited(QTMouseEvent event);
}
