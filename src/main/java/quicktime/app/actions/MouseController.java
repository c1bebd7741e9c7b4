package quicktime.app.actions;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.anim.SWCompositor;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.spaces.Collection;
import quicktime.app.spaces.ListenerController;
import quicktime.app.spaces.Space;

/**
 * The base of the controllers that hand the mouse events of the component
 * that displays a space to a <code>MouseResponder</code>.
 * <p>
 * The controller is added to a space (<code>Space.addController</code>) and
 * listens to the AWT mouse events of the component the space is added to.
 * When the mouse is pressed, the object selected under the mouse
 * (<code>getSelected</code>) becomes the target of the responder if the
 * responder finds it appropriate and, unless the controller is wholespace, if
 * it is one of the members of the controller. The responder then gets the
 * events it is interested in until the mouse is released.
 * <p>
 * The members of the controller must be members of its space: those that are
 * not are dropped when the controller is added to a space, and a member that
 * is removed from the space is removed from the controller. In an
 * <code>SWCompositor</code> the controller keeps the sprites of its members.
 * <p>
 * The events are handed on in the coordinates of the space: subclasses set
 * <code>xLocationOffset</code> and <code>yLocationOffset</code> in
 * <code>setTranslation</code>.
 */
public abstract class MouseController implements ListenerController,
        Collection, MouseListener, MouseMotionListener {
    private MouseResponder responder;

    private boolean wholespace;

    private Vector memberVec = new Vector();

    private Component source;

    private long lastDragTime;

    /**
     * The location of the space in the component: it is subtracted from the
     * location of the mouse events.
     */
    protected int xLocationOffset;

    protected int yLocationOffset;

    /**
     * Creates a controller.
     * 
     * @param responder the responder that acts on the targets
     * @param wholespace true if any object of the space can be a target,
     * false if only the members of this controller can be
     */
    protected MouseController(MouseResponder responder, boolean wholespace) {
        this.responder = responder;
        this.wholespace = wholespace;
    }

    /**
     * Returns the responder of this controller.
     */
    public MouseResponder getResponder() {
        return responder;
    }

    /**
     * Returns true if any object of the space can be a target, false if only
     * the members of this controller can be.
     */
    public boolean isWholespace() {
        return wholespace;
    }

    /**
     * Returns the space of this controller, or null.
     */
    public abstract Space getSpace();

    /**
     * The controller has been added to (or, with null, removed from) the space.
     */
    protected abstract void setTargetSpace(Space space);

    /**
     * Returns the object under the mouse, or null.
     * 
     * @param e the event, in the coordinates of the space
     * @throws QTException if QuickTime error
     */
    protected abstract Object getSelected(MouseEvent e) throws QTException;

    /**
     * Sets <code>xLocationOffset</code> and <code>yLocationOffset</code> to
     * the location of the space in the component. Called when the mouse is
     * pressed; by default the offsets are left as they are (initially 0).
     */
    protected void setTranslation() {
    }

    /**
     * Called when the responder has been activated with a target.
     */
    protected void responderActivated() {
    }

    /**
     * Deactivates the responder: it no longer has a target.
     */
    protected void deactivateResponder() {
        responder.deactivate();
    }

    /**
     * Puts the drag event in the coordinates of the space before it is handed
     * to the responder.
     */
    protected void doDragTarget(MouseEvent e) {
        e.translatePoint(-xLocationOffset, -yLocationOffset);
    }

    //
    // ListenerController
    //
    public synchronized void addedToSpace(Space space) {
        deactivateResponder();
        setTargetSpace(space);
        responder.setTargetSpace(space);
        keepMembersOf(space);
    }

    // keeps the members that are members of the space
    private void keepMembersOf(Space space) {
        for (int i = 0; i < memberVec.size(); i++) {
            Object member = memberOf(space, memberVec.elementAt(i));
            if (member == null) {
                memberVec.removeElementAt(i);
                i--;
            } else
                memberVec.setElementAt(member, i);
        }
    }

    /**
     * Returns what the controller keeps of an object of the space: in an
     * SWCompositor the sprite of the object, in other spaces the object
     * itself; null if the object is not a member of the space.
     */
    private static Object memberOf(Space space, Object object) {
        if (!(space instanceof SWCompositor))
            return space.hasMember(object) ? object : null;
        SWCompositor compositor = (SWCompositor) space;
        if (!(object instanceof TwoDSprite))
            return compositor.getMemberSprite(object);
        if (compositor.getSpriteMember((TwoDSprite) object) != null
                || compositor.hasMember(object))
            return object;
        return null;
    }

    public synchronized void removedFromSpace() {
        deactivateResponder();
        setTargetSpace(null);
        responder.setTargetSpace(null);
    }

    /**
     * Listens to the mouse events of the source if it is an AWT Component.
     */
    public synchronized void addedTo(Object src) {
        if (!(src instanceof Component) || src == source)
            return;
        if (source != null)
            removedFrom(source);
        source = (Component) src;
        source.addMouseListener(this);
        source.addMouseMotionListener(this);
    }

    public synchronized void removedFrom(Object src) {
        if (source == null || src != source)
            return;
        deactivateResponder();
        source.removeMouseListener(this);
        source.removeMouseMotionListener(this);
        source = null;
    }

    //
    // Collection
    //
    /**
     * Adds a member if it is appropriate and, when the controller has a space,
     * is a member of the space (in an SWCompositor, its sprite is added).
     */
    public synchronized boolean addMember(Object member) {
        if (!isAppropriate(member))
            return false;
        Space space = getSpace();
        if (space != null && (member = memberOf(space, member)) == null)
            return false;
        if (!memberVec.contains(member))
            memberVec.addElement(member);
        return true;
    }

    public synchronized void removeMember(Object member) {
        Space space = getSpace();
        if (space != null && member != null) {
            Object kept = memberOf(space, member);
            if (kept != null)
                memberVec.removeElement(kept);
        }
        memberVec.removeElement(member);
        // in an SWCompositor the controller has the sprite of the removed member
        if (getSpace() != null)
            keepMembersOf(getSpace());
    }

    public Enumeration members() {
        return memberVec.elements();
    }

    /**
     * Returns true if the object is appropriate for the space (when the
     * controller has one) and for the responder.
     */
    public boolean isAppropriate(Object object) {
        if (object == null)
            return false;
        Space space = getSpace();
        if (space != null && !space.isAppropriate(object))
            return false;
        return responder.isAppropriate(object);
    }

    public boolean hasMember(Object object) {
        if (object == null)
            return false;
        return memberVec.contains(object);
    }

    //
    // Mouse events
    //
    /**
     * Selects the target under the mouse and activates the responder with it.
     * 
     * @return true if the responder has been activated
     */
    private boolean activateResponder(MouseEvent e) throws QTException {
        Object selected = getSelected(e);
        if (selected == null || !responder.isAppropriate(selected))
            return false;
        if (!wholespace && !hasMember(selected))
            return false;
        responder.activate(selected);
        responderActivated();
        return true;
    }

    public void mousePressed(MouseEvent e) {
        deactivateResponder();
        setTranslation();
        e.translatePoint(-xLocationOffset, -yLocationOffset);
        try {
            if (activateResponder(e)) {
                lastDragTime = e.getWhen();
                if (responder.isInterested(MouseResponder.kMousePress))
                    responder.mousePressed(e);
            }
        } catch (QTException err) {
            QTRuntimeException.handleOrThrow(new QTRuntimeException(err), this,
                    "mousePressed");
        } finally {
            e.translatePoint(xLocationOffset, yLocationOffset);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (!responder.isActive()
                || !responder.isInterested(MouseResponder.kMouseDrag))
            return;
        if (e.getWhen() - lastDragTime < responder.getMsPerEvent())
            return;
        lastDragTime = e.getWhen();
        doDragTarget(e);
        try {
            responder.mouseDragged(e);
        } finally {
            e.translatePoint(xLocationOffset, yLocationOffset);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (!responder.isActive())
            return;
        if (responder.isInterested(MouseResponder.kMouseRelease)) {
            e.translatePoint(-xLocationOffset, -yLocationOffset);
            try {
                responder.mouseReleased(e);
            } finally {
                e.translatePoint(xLocationOffset, yLocationOffset);
            }
        }
        deactivateResponder();
    }

    public void mouseClicked(MouseEvent e) {
        if (!responder.isInterested(MouseResponder.kMouseClick))
            return;
        deactivateResponder();
        setTranslation();
        e.translatePoint(-xLocationOffset, -yLocationOffset);
        try {
            if (activateResponder(e)) {
                responder.mouseClicked(e);
                deactivateResponder();
            }
        } catch (QTException err) {
            QTRuntimeException.handleOrThrow(new QTRuntimeException(err), this,
                    "mouseClicked");
        } finally {
            e.translatePoint(xLocationOffset, yLocationOffset);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
