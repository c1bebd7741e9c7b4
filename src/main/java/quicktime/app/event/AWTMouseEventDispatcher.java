/*
 * Turns AWT mouse callbacks on one Component into QTMouseEvents handed to a QTMouseController. The
 * dispatcher registers itself with the component as an AWT MouseListener or MouseMotionListener
 * only when the controller gains a listener kind that needs it. It unregisters once the controller
 * reports that no remaining listener needs that AWT listener. One QTMouseEvent, created in
 * addedTo, is refilled and passed on for every callback, so addedTo must run before any AWT event
 * arrives.
 */
package quicktime.app.event;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import quicktime.app.spaces.Space;

public class AWTMouseEventDispatcher extends EventDispatcher
							 implements MouseListener, MouseMotionListener {
  /**
   * The component is cast straight to Component, so any other object throws ClassCastException
   * here.
   */
  public AWTMouseEventDispatcher(QTMouseController cont, Space space, Object component) {
  	this.comp = (Component)component;
  	this.cont = cont;
	this.space = space;
  }

  private QTMouseEvent theEvent;
  private boolean addedButtonForEE;
  private boolean addedMouseMoveForEE;
  private boolean addedMouseMoveForTarget;
  private boolean addedButtonForTarget;
  protected Space space;
  protected QTMouseController cont;
  protected Component comp;
  /**
   * Creates the shared event only once; repeated calls keep the existing object.
   */
  protected void addedTo() {
  	if (theEvent == null)
		theEvent = new QTMouseEvent(space);
  }

  /**
   * Both AWT listeners are removed without checking the controller, and the flags are reset so a
   * later add registers again.
   */
  protected void removedFrom() {
  	comp.removeMouseListener(this);
  	comp.removeMouseMotionListener(this);
	comp = null;
	theEvent = null;
	hasMouseListener = false;
	hasMMotionListener = false;
  }

  /**
   * These flags stop the dispatcher from being added to the component a second time when several
   * listener kinds ask for the same AWT listener.
   */
  private boolean hasMouseListener = false, hasMMotionListener = false;
  private void addAWTMouseListener() {
  	if (hasMouseListener) return;
  	comp.addMouseListener(this);
	hasMouseListener = true;
  }

  /**
   * Move, enter/exit and target listeners need both AWT listeners, because enter and exit arrive
   * through MouseListener while moves and drags arrive through MouseMotionListener.
   */
  private void addAllAWTMouseListeners() {
  	addAWTMouseListener();
  	if (hasMMotionListener) return;
  	comp.addMouseMotionListener(this);
	hasMMotionListener = true;
  }

  // the AWT listener stays while any controller listener still needs it
  private void removeAWTMouseListener() {
	if (cont.hasMouseButtonListener()) return;
	if (cont.hasMouseMoveListener()) return;
	if (cont.hasMouseEnterExitListener()) return;
	// Only a QTMouseTargetController can report target listeners, so other controllers skip this
	// check.
	if (cont instanceof QTMouseTargetController && ((QTMouseTargetController)cont).hasMouseTargetListener()) return;
  	comp.removeMouseListener(this);
	hasMouseListener = false;
  }

  /**
   * Button listeners are not checked here, because button events never come through the motion
   * listener.
   */
  private void removeAWTMouseMotionListener() {
	if (cont.hasMouseMoveListener()) return;
	if (cont.hasMouseEnterExitListener()) return;
	if (cont instanceof QTMouseTargetController && ((QTMouseTargetController)cont).hasMouseTargetListener()) return;
  	comp.removeMouseMotionListener(this);
	hasMMotionListener = false;
  }

  void addMouseButtonListener() {
  	addAWTMouseListener();
  }
  /**
   * The removal checks ask the controller what is still registered, so the controller must drop
   * its own listener before calling this, or nothing is removed.
   */
  void removeMouseButtonListener() {
	removeAWTMouseListener();
  }
  void addMouseMoveListener() {
  	addAllAWTMouseListeners();
  }
  void removeMouseMoveListener() {
	removeAWTMouseListener();
	removeAWTMouseMotionListener();
  }
  void addMouseEnterExitListener() {
  	addAllAWTMouseListeners();
  }
  void removeMouseEnterExitListener() {
	removeAWTMouseListener();
	removeAWTMouseMotionListener();
  }
  void addMouseTargetListener() {
  	addAllAWTMouseListeners();
  }
  void removeMouseTargetListener() {
	removeAWTMouseListener();
	removeAWTMouseMotionListener();
  }
  
  // MouseListener methods
  public void mouseClicked(MouseEvent e) {
    // The same event object is overwritten on each callback, so a listener that keeps it after
    // returning will see later values.
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_CLICKED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mouseClicked(theEvent);
  }
  public void mousePressed(MouseEvent e) {
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_PRESSED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mousePressed(theEvent);
  }
  public void mouseReleased(MouseEvent e) {
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_RELEASED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mouseReleased(theEvent);
  }
  public void mouseEntered(MouseEvent e) {
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_ENTERED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mouseEntered(theEvent);
  }
  public void mouseExited(MouseEvent e) {
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_EXITED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mouseExited(theEvent);
  }
  
  // MouseMotionListener methods
  public void mouseDragged(MouseEvent e) {
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_DRAGGED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mouseDragged(theEvent);
  }
  public void mouseMoved(MouseEvent e) {
    theEvent.initialiseEventProfile(MouseEvent.MOUSE_MOVED, e.getX(), e.getY(), e.getWhen(), e.getModifiers(), e.getClickCount());
  	cont.mouseMoved(theEvent);	
  }
}
