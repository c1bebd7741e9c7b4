package quicktime.app.event;

/** This class provides a default implementation of the MouseButtonListener interface (no-ops) */
public class MouseButtonAdapter
implements MouseButtonListener {

  public void mouseClicked(QTMouseEvent event) { }
  public void mousePressed(QTMouseEvent event) { }
  public void mouseReleased(QTMouseEvent event) { }
  /**
   * Accepts every modifier combination, so all button events reach a subclass unless it narrows
   * this filter.
   */
  public boolean matchModifierFilter(int modifiers) { return true; }
}
