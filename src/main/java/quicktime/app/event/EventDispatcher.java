/*
 * Picks the object that feeds a component's raw input into a listener controller, and defines the
 * add and remove hooks the controller calls per listener kind. makeDispatcher first asks each
 * registered maker in registration order and returns the first non-null result. Otherwise it falls
 * back to the AWT mouse dispatcher for AWT components.
 */
package quicktime.app.event;

import java.util.Vector;

import quicktime.app.spaces.ListenerController;
import quicktime.app.spaces.Space;

public abstract class EventDispatcher {
  private static Vector vec;
  public static void registerMaker(EventDispatcherMaker maker) {
  	if (vec == null)
	  vec = new Vector();
  	vec.addElement(maker);
  }
  public static void removeMaker(EventDispatcherMaker maker) {
  	if (vec != null) {
	  vec.removeElement(maker);
	  // Dropping the empty list lets makeDispatcher skip the maker loop.
	  if (vec.size() == 0)
	    vec = null;
	}
  }
  static EventDispatcher makeDispatcher(ListenerController cont, Space space, Object component) {
  	EventDispatcher event;
  	if (vec != null) {
	  for(int i=0;i<vec.size();i++) {
	  	event = ((EventDispatcherMaker)vec.elementAt(i)).make(cont, space, component);
		if (event != null)
		  return event;
	  }
	}
	// find the topmost superclass below java.lang.Object
	Class cl = component.getClass();
	String className = cl.getName();
	// For a JButton the walk ends at Component, whose superclass is Object, so className becomes
	// "java.awt.Component".
	while (! cl.getName().equals("java.lang.Object")) {
	  className = cl.getName();
	  cl = cl.getSuperclass();
	}
	if (className.equals("java.awt.Component") && 
	    cont instanceof QTMouseController) {
 	  return new AWTMouseEventDispatcher((QTMouseController)cont, space, component);
	}
    return null;
  }
  protected EventDispatcher() {
  }
  protected abstract void addedTo();
  protected abstract void removedFrom();
  /**
   * The default hooks do nothing, so a dispatcher overrides only the listener kinds it supports.
   */
  void addMouseButtonListener() {
  }
  void removeMouseButtonListener() {
  }
  void addMouseMoveListener() {
  }
  void removeMouseMoveListener() {
  }
  void addMouseEnterExitListener() {
  }
  void removeMouseEnterExitListener() {
  }
  void addMouseTargetListener() {
  }
  void removeMouseTargetListener() {
  }
}
