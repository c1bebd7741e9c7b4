package quicktime.app.event;

import java.util.EventListener;

/** The base interface of the listeners of QTMouseEvents. A QTMouseController only
 * hands an event to a listener whose modifier filter matches the modifiers of the event.
 */
public interface QTMouseListener extends EventListener {

  /** Returns true if this listener wants the events with the given modifiers, false otherwise. */
  public boolean matchModifierFilter(int modifiers);
}
