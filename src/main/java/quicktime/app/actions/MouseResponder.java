package quicktime.app.actions;

import java.awt.event.MouseEvent;

/**
 * The base of the objects that act on a target in response to the mouse,
 * driven by a <code>MouseController</code>.
 * <p>
 * When the mouse is pressed on an appropriate target the controller activates
 * the responder with that target (<code>setTarget</code>); the responder stays
 * active until the mouse is released (<code>removeTarget</code>). In between it
 * is handed the events it is interested in: its interests are a combination of
 * <code>kMouseClick</code>, <code>kMousePress</code>, <code>kMouseDrag</code>
 * and <code>kMouseRelease</code>. Drag events that come less than msPerEvent
 * milliseconds after the last one handed to the responder are skipped.
 */
public abstract class MouseResponder {
    /**
     * Interest in mouse clicks.
     */
    public static final int kMouseClick = 1;

    /**
     * Interest in mouse presses.
     */
    public static final int kMousePress = 2;

    /**
     * Interest in mouse drags.
     */
    public static final int kMouseDrag = 4;

    /**
     * Interest in mouse releases.
     */
    public static final int kMouseRelease = 8;

    private int msPerEvent;

    private int interests;

    private boolean active = false;

    /**
     * Creates a responder.
     * 
     * @param msPerEvent the least time in milliseconds between two drag events
     * handed to the responder
     * @param priority the priority the responder is created with; the
     * controllers hand events to their one responder whatever it is
     * @param interests the events the responder is interested in
     */
    protected MouseResponder(int msPerEvent, int priority, int interests) {
        this.msPerEvent = msPerEvent;
        this.interests = interests;
    }

    /**
     * Returns the least time in milliseconds between two drag events handed to
     * this responder.
     */
    public int getMsPerEvent() {
        return msPerEvent;
    }

    /**
     * Returns true if this responder is interested in the given events.
     * 
     * @param eventType one or more of kMouseClick, kMousePress, kMouseDrag and
     * kMouseRelease
     */
    public boolean isInterested(int eventType) {
        return (interests & eventType) != 0;
    }

    /**
     * Returns true while the responder acts on a target.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Makes the target the one this responder acts on and activates it.
     */
    void activate(Object inTarget) {
        setTarget(inTarget);
        active = true;
    }

    /**
     * Deactivates this responder and removes its target.
     */
    void deactivate() {
        if (!active)
            return;
        active = false;
        removeTarget();
    }

    /**
     * Returns true if this responder can act on the object.
     * 
     * @param inTarget the object
     */
    public abstract boolean isAppropriate(Object inTarget);

    /**
     * The space that holds the targets of this responder, or null when its
     * controller is removed from its space.
     */
    protected abstract void setTargetSpace(Object space);

    /**
     * The responder is activated with this target.
     */
    protected abstract void setTarget(Object inTarget);

    /**
     * The responder is deactivated: it no longer has a target.
     */
    protected abstract void removeTarget();

    /**
     * Invoked when the mouse has been clicked on the target.
     */
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Invoked when the mouse has been pressed on the target.
     */
    public void mousePressed(MouseEvent event) {
    }

    /**
     * Invoked when the mouse is dragged after being pressed on the target.
     */
    public void mouseDragged(MouseEvent event) {
    }

    /**
     * Invoked when the mouse is released after being pressed on the target.
     */
    public void mouseReleased(MouseEvent event) {
    }
}
