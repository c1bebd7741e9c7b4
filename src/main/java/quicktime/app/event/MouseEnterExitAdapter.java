/*
 * Adds no-op enter and exit handlers to the inherited no-op move handlers.
 */
package quicktime.app.event;

public class MouseEnterExitAdapter extends MouseMoveAdapter
								   implements MouseEnterExitListener {

  public void mouseEntered(QTMouseEvent event) { }
  public void mouseExited(QTMouseEvent event) { }
}
