package quicktime.app.event;

import java.util.EventListener;

/** Event multicaster of Quicktime events. */
public class QTEventCaster 
implements java.util.EventListener, QTActionListener,
		   MouseButtonListener, MouseMoveListener, MouseEnterExitListener, MouseTargetListener {


  /**
   * A node in a binary chain of listeners; addListener never wraps a null, so both sides are set
   * when built through it.
   */
  protected final java.util.EventListener first;
  protected final java.util.EventListener second;

  /** 
   * Creates an event mulitcaster instance which chains listener-a with listener-b.
   * @param a listener-a
   * @param b listener-b
   */
  protected QTEventCaster(java.util.EventListener a, java.util.EventListener b) {
    first = a; second = b;
  }

  /**
   * Creates an mouse button event listener that adds the two specified 
   * button listeners. The resulting listener invokes each existing component's
   * <code> mouse button</code> listener and any newly specifed listener.
   *
   * @param a component's existing mouse button listener or null
   * @param b new mouse button listener to be added
   * @return button listener
   */
  public static MouseButtonListener add(MouseButtonListener a, MouseButtonListener b) {
    // The cast holds because both inputs are button listeners and QTEventCaster implements every
    // listener interface.
    return (MouseButtonListener)addListener(a, b);
  }

  /**
   * Removes the old button listener from button listener-l.
   * @param l button listener
   * @param oldl old button listener to be removed
   * @return a new listener or <code>null</code>
   */
  public static MouseButtonListener remove(MouseButtonListener l, MouseButtonListener oldl) {
    return (MouseButtonListener)removeListener(l, oldl);
  } 

  /** Invoked when a mouse has been clicked on a component. */
  public void mouseClicked(QTMouseEvent e) {
	// The casts hold only while both sides are of this listener kind, which the typed add methods
	// ensure.
	MouseButtonListener a = (MouseButtonListener)first, b = (MouseButtonListener)second;
    // Each side applies its own modifier filter; a nested caster accepts all and leaves filtering
    // to its children.
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseClicked(e);
    // first always runs before second, so consuming the event in an earlier listener hides it from
    // every later one.
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseClicked(e);
  }

  /** Invoked when a mouse button has been pressed on a component. */
  public void mousePressed(QTMouseEvent e) {
	MouseButtonListener a = (MouseButtonListener)first, b = (MouseButtonListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mousePressed(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mousePressed(e);
  }

  /**
  * Returns true if the modifiers match, false otherwise.
  * Always true here; the chained listeners apply their own filters.
  */
  public boolean matchModifierFilter(int modifiers) { return true; }

  /** Invoked when a mouse button has been released on a component.
  */
  public void mouseReleased(QTMouseEvent e) {
	MouseButtonListener a = (MouseButtonListener)first, b = (MouseButtonListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseReleased(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseReleased(e);
  }

  /**
   * Creates a mouse event listener that adds the two specified 
   * mouse event listener. The resulting listener invokes each existing component's
   * <code> mouse Move</code> listener and any newly specifed listener.
   *
   * @param a component's existing mouse move listener or null
   * @param b new mouse move listener to be added
   * @return mouse event listener
   */
  public static MouseMoveListener add(MouseMoveListener a, MouseMoveListener b) {
    return (MouseMoveListener)addListener(a, b);
  }

  /**
   * Removes the old mouse event listener from list-l.
   * @param l mouse event listener
   * @param oldl old mouse event listener to be removed
   * @return a new listener or <code>null</code>
   */
  public static MouseMoveListener remove(MouseMoveListener l, MouseMoveListener oldl) {
    return (MouseMoveListener)removeListener(l, oldl);
  }

  /** Invoked when a mouse button is pressed, and the mouse is moved.
	*/
  public void mouseDragged(QTMouseEvent e) {
	MouseMoveListener a = (MouseMoveListener)first, b = (MouseMoveListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseDragged(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseDragged(e);
  }

  /** Invoked when the mouse is moved (with no buttons being pressed).
	*/
  public void mouseMoved(QTMouseEvent e) {
	MouseMoveListener a = (MouseMoveListener)first, b = (MouseMoveListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseMoved(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseMoved(e);
  }

  /**
   * Creates a mouse enter exit event listener that adds the two specified 
   * mouse enter exit  event listener. The resulting listener invokes each existing component's
   * <code> mouse enter exit</code> listener and any newly specifed listener.
   *
   * @param a component's existing mouse enter exit listener or null
   * @param b new mouse enter exit listener to be added
   * @return mouse event listener
   */
  public static MouseEnterExitListener add(MouseEnterExitListener a, MouseEnterExitListener b) {
    return (MouseEnterExitListener)addListener(a, b);
  }

  /**
   * Removes the old mouse enter exit event listener from list-l.
   * @param l mouse enter exit event listener
   * @param oldl old mouse enter exit event listener to be removed
   * @return a new listener or <code>null</code>
   */
  public static MouseEnterExitListener remove(MouseEnterExitListener l, MouseEnterExitListener oldl) {
    return (MouseEnterExitListener)removeListener(l, oldl);
  }

  /** Invoked when the mouse enters a component. */
  public void mouseEntered(QTMouseEvent e) {
	MouseEnterExitListener a = (MouseEnterExitListener)first, b = (MouseEnterExitListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseEntered(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseEntered(e);
  }

  /** Invoked when the mouse exits a component. */
  public void mouseExited(QTMouseEvent e) {
	MouseEnterExitListener a = (MouseEnterExitListener)first, b = (MouseEnterExitListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseExited(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseExited(e);
  }

  /**
   * Creates a mouse target event listener that adds the two specified 
   * mouse target listener. The resulting listener invokes each existing
   * component's <code> mouse target </code> listener and any newly 
   * specifed listener.
   *
   * @param a component's existing mouse target listener or null
   * @param b new mouse target listener to be added
   * @return mouse target listener
   */
  public static MouseTargetListener add(MouseTargetListener a, MouseTargetListener b) {
    return (MouseTargetListener)addListener(a, b);
  }

  /**
   * Removes the old mouse target event listener from list-l.
   * @param l mouse target listener
   * @param oldl old mouse target event listener to be removed
   * @return a new listener or <code>null</code>
   */
  public static MouseTargetListener remove(MouseTargetListener l, MouseTargetListener oldl) {
    return (MouseTargetListener)removeListener(l, oldl);
  }

  /**
   * Invoked when the mouse has entered a QTMouseTarget.
   */
  public void mouseTargetEntered(QTMouseEvent e) {
	MouseTargetListener a = (MouseTargetListener)first, b = (MouseTargetListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseTargetEntered(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseTargetEntered(e);
  }

  /**
   * Invoked when the mouse has exited a QTMouseTarget.
   */
public void mouseTargetExited(QTMouseEvent e) {
	MouseTargetListener a = (MouseTargetListener)first, b = (MouseTargetListener)second;
    if (a.matchModifierFilter(e.getModifiers()))
      a.mouseTargetExited(e);
    if (e.isConsumed())
      return;
    if (b.matchModifierFilter(e.getModifiers()))
      b.mouseTargetExited(e);
  }
  
  /**
   * Creates an event multicaster that adds the two specified event listeners.
   * The resulting listener invokes each existing component's action listener
   * and any newly specified listener.
   * @param a existing component's listener
   * @param b new listener to be added
   * @return <code>QTEventCaster</code>
   *     linking a and b together with no recursion
   */
  public static QTActionListener add(QTActionListener a, QTActionListener b) {
    return (QTActionListener)addListener(a, b);
  }

  /**
   * Removes the old listener from listener-l.
   * @param l action listener
   * @param oldl the action listener to be removed
   * @return a new listner or <code>null</code>
   */
  public static QTActionListener remove(QTActionListener l, QTActionListener oldl) {
    return (QTActionListener)removeListener(l, oldl);
  }

  /** Invoked when an action has occurred
	*/
	public void actionPerformed(QTActionEvent e) {
		((QTActionListener)first).actionPerformed(e);
		// Action listeners have no modifier filter; only consumption stops delivery.
		if (e.isConsumed()) return;
		((QTActionListener)second).actionPerformed(e);
	}

  /**
   * Creates an event mulitcaster instance which chains listener-a with listener-b.
   * If either is <code>null</code> the other one is returned.
   * @param a listener-a
   * @param b listener-b
   */
  protected static EventListener addListener(EventListener a, 
                                             EventListener b) {
    // add(null, x) returns x; add(x, y) returns caster(x, y); add(caster(x, y), z) gives
    // caster(caster(x, y), z), so listeners fire in the order they were added.
    if (a == null)  return b;
    if (b == null)  return a;
    return new QTEventCaster(a, b);
  }

  /**
   * Removes a listener from this multicaster and returns the 
   * resulting multicast set.
   * @param l listener-l
   * @param oldl listener-oldl
   */
  protected static EventListener removeListener(EventListener l, EventListener oldl) {
    // Removing the only listener yields null, the empty chain; a plain listener that is not oldl
    // comes back unchanged.
    if (l == oldl || l == null) {
      return null;
    } else if (l instanceof QTEventCaster) {
      return ((QTEventCaster)l)._remove(oldl);
    } else {
      return l;        // it's not here
    }
  }

  /**
   * Returns the resulting multicast set from a particular listener. 
   * @param ol listener-ol
   */
  EventListener _remove(EventListener ol) {
    // When ol is a direct child only that child is dropped, so a copy of the same listener deeper
    // in the other branch stays.
    if (ol == first)  return second;
	if (ol == second) return first;
    // Matching is by identity, so an equal but distinct listener object is not removed.
    EventListener a = removeListener(first, ol);
    EventListener b = removeListener(second, ol);
	// Returning this when nothing matched keeps the existing chain instead of rebuilding it.
	if (a == first && b == second) {
	  return this;     // it's not here
    }
    // addListener collapses a null side, so removing y from caster(x, y) gives x itself rather
    // than a one-sided caster.
    return addListener(a, b);
  }
}
