package quicktime.app.event;

import quicktime.app.spaces.ListenerController;
import quicktime.app.spaces.Space;

/** Makes the EventDispatcher that gets the events of a kind of component and hands them to
 * a ListenerController. Makers are registered with {@link EventDispatcher#registerMaker} and are asked,
 * in the order of registration, before the default dispatcher of AWT components is used.
 */
public interface EventDispatcherMaker {

  /** Returns a dispatcher that hands the events of component to cont, or null if this maker
   * does not deal with this component or controller.
   * @param cont the controller that gets the events
   * @param space the space of the controller (may be null)
   * @param component the object the events come from
   */
  public EventDispatcher make(ListenerController cont, Space space, Object component);
}
