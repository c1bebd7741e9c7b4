package quicktime.app.event;

import java.util.EventObject;

/** Event used to notify QTActionListeners that an action has occurred. Optionally contains a action command (String) and any modifier keys held
 * down during the event
 */
public class QTActionEvent extends EventObject {
  	String actionCommand;
  	int modifiers;

  /** Construct a QTActionEvent object
	* @param source the object where the event originated
	* @param actionCommand an action command String
	*/
	public QTActionEvent(Object source, String actionCommand) {
		// Zero modifiers means no modifier keys were held.
		this(source, actionCommand, 0);	
	}

  /** Construct a QTActionEvent object with modifiers
	* @param source the object where the event originated
	* @param actionCommand an action command String
	* @param modifiers the modifiers held down during the event
	*/
	public QTActionEvent(Object source, String actionCommand, int modifiers) {
		super(source);
  		this.actionCommand = actionCommand;
  		this.modifiers  = modifiers;
	}

  /** Returns the action command of the event */
	public String getActionCommand() {
		return actionCommand;
	}

  /** Returns the modifiers of the event */
	public int getModifiers() {
		return modifiers;
	}

  /**
   * Once set the flag is never cleared, so a consumed event stops a QTEventCaster chain for every
   * listener after the consumer.
   */
  private boolean consume = false;
  /** Consume the given QTActionEvent so that it is not received by any other
   * QTActionListeners.
   */
  public void consume() {
      consume = true;
  }

  /** Returns true if this event has been consumed by any handlers.
    * @see #consume
    */
  public boolean isConsumed() {
      return consume;
  }

  /** Returns the parameter string representing the state of this
    * QTActionEvent object. 
    */
  public String toString() {
    // Modifiers and the consumed state are left out of this string.
    return getClass().getName() + "[actionCommand=" + actionCommand + ",source=" + source + "]";     
  }

}
