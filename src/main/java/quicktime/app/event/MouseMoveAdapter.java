package quicktime.app.event;

/** This class provides a default implementation of the MouseMoveListener interface (no-ops) */
public class MouseMoveAdapter
implements MouseMoveListener {

  public void mouseDragged(QTMouseEvent event) { }
  public void mouseMoved(QTMouseEvent event) { }
  /**
   * Accepts every modifier combination, so all move events reach a subclass unless it narrows this
   * filter.
   */
  public boolean matchModifierFilter(int modifiers) { return true; }
}
