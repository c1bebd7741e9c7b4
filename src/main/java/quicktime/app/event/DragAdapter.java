package quicktime.app.event;

/** This class provides a default implementation of the MouseMoveListener and MouseButtonListener interfaces (no-ops) */
public class DragAdapter
implements MouseMoveListener, MouseButtonListener {

  public void mouseClicked(QTMouseEvent event) { }
  public void mousePressed(QTMouseEvent event) { }
  public void mouseReleased(QTMouseEvent event) { }
  public void mouseDragged(QTMouseEvent event) { }
  public void mouseMoved(QTMouseEvent event) { }
  /**
   * Accepts every modifier combination, so a subclass receives all events unless it overrides this
   * filter.
   */
  public boolean matchModifierFilter(int modifiers) { return true; }
}
