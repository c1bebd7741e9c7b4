package quicktime.app.actions;

import quicktime.QTException;

/**
 * An object that performs an action when it is triggered, for instance when
 * a <code>Dragger</code> or a <code>DragAction</code> reaches a limit.
 */
public interface Actionable {
    /**
     * Performs the action.
     * 
     * @throws QTException if QuickTime error
     */
    public void trigger() throws QTException;
}
