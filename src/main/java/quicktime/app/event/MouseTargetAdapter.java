package quicktime.app.event;

/** This class provides a default implementation of the MouseTargetListener interface (no-ops) */
public class MouseTargetAdapter 
implements MouseTargetListener {

  public void mouseTargetEntered(QTMouseEvent event) { }
  public void mouseTargetExited(QTMouseEvent event) { }
  /**
   * Accepts every modifier combination, so all target events reach a subclass unless it narrows
   * this filter.
   */
  public boolean matchModifierFilter(int modifiers) { return true; } 
}
