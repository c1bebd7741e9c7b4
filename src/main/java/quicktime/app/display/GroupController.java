/*
 * Finds the group drawable under the mouse and lets the responder drag it, then repaints the group
 * area it uncovered. getSelected stores the hit drawable in current, which mouseDragged later
 * moves; drags are handled only between responderActivated and deactivateResponder.
 */
package quicktime.app.display;

import java.awt.event.MouseEvent;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.actions.MouseController;
import quicktime.app.actions.MouseResponder;
import quicktime.app.spaces.Space;
import quicktime.qd.Region;

/**A MouseController that translates mouse actions and dispatches them to a GroupMember
 * for action.
 */
public class GroupController extends MouseController
{
private GroupDrawable group;
private QTDrawable current;
public GroupController (MouseResponder r, boolean b)
{
	super(r, b);
}
private boolean isActive = false;
/**Returns this group as the target space.
 */
public Space getSpace() { return group; }
protected void setTargetSpace(Space s) { group = (GroupDrawable)s; }
protected Object getSelected(MouseEvent e) throws QTException
{
	// Unless the controller covers the whole space, a hit drawable that is not one of its members
	// selects nothing.
	current = (QTDrawable)group.hitTest(e.getX(), e.getY());
	if (!isWholespace() && !hasMember(current)) return null;
	return current;
}
protected void deactivateResponder()
{
	current = null;
	isActive = false;
	super.deactivateResponder();
}
protected void responderActivated()
{
	isActive = true;
}
public void mouseDragged(MouseEvent e)
{
	if (!isActive) return;
	try {
		synchronized (group) {
			MouseResponder responder = getResponder();
			// 4 is the mouse dragged event type
			if (!responder.isInterested(4) || !responder.isActive()) return;
			// doDragTarget runs between saving and restoring current, so the drawable pressed on
			// is the one measured and redrawn.
			QTDrawable act = current;
			doDragTarget(e);
			current = act;
			Region rg = new Region(current.getDisplayBounds()); // user thinks this is where act is.
			responder.mouseDragged(e);
			// Old bounds minus new bounds: moving from 0..10 to 5..15 redraws 0..5.
			rg = rg.union(new Region(current.getDisplayBounds())).diff(new Region(current.getDisplayBounds()));
			if (!rg.empty()) group.redrawMember(current, rg);
			// Stops dragging once the responder has taken the drawable out of the group.
			if (!group.hasMember(current)) this.deactivateResponder();
		}
	} catch (QTException err) {
		QTRuntimeException.handleOrThrow(new QTRuntimeException(err), this, "mouseDragged");
	}
}
}
