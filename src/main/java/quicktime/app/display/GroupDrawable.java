package quicktime.app.display;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.spaces.Protocol;
import quicktime.app.spaces.SimpleSpace;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDColor;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.image.Matrix;

/**A space that displays its QTDrawable members as a single QTDrawable.
 * The members draw into the group's GWorld at their own display bounds, which
 * follow the group's location. They are kept in the order they are displayed,
 * the member of the lowest layer first (in front); the part of the group that
 * no member covers is erased with the background color.
 * <p>
 * Subclasses compute the clip of each member and redraw the members that a change
 * of one member uncovers.
 */
public abstract class GroupDrawable extends SimpleSpace implements QTDisplaySpace
{
/**Creates a group of the given size and background color, tickled every period/scale seconds,
 * whose members must pass the given protocol.
 */
protected GroupDrawable(QDDimension bounds, QDColor bgColor, int scale, int period, Protocol p) throws QTException
{
	super(p, scale, period);
	originalSize = new QDDimension(bounds.getWidth(), bounds.getHeight());
	displayBounds = new QDRect(bounds.getWidth(), bounds.getHeight());
	this.bgColor = bgColor;
}
private QDDimension originalSize;
private QDRect displayBounds;
/** the color the part of the group that no member covers is erased with */
protected QDColor bgColor;
/** the clip of the group */
protected Region clip;
/** the part of the group that no member covers, which is erased with the background color */
protected Region eraseRegion;
/** the GWorld the group and its members draw into */
protected QDGraphics port = QDGraphics.scratch;
/** the GroupMembers, in the order they are displayed: front first */
protected Vector vec = new Vector();
/** true while the group has a GWorld to draw into, false when its GWorld is QDGraphics.scratch */
protected boolean visible = false;

/**Redraws the given region of a member whose appearance has changed, and
 * what that change uncovers.
 */
public abstract void redrawMember(QTDrawable member, Region r) throws QTException;
/**Sets the clip of the group and recomputes the clips of its members.
 */
public abstract void setClip(Region clip) throws QTException;

/**Returns the clip of the group.
 */
public Region getClip() { return clip; }

/**Adds the member to the members of the group, in front of the members of the same or a higher
 * layer. The member draws into the group's GWorld; if the group is visible the clips are
 * recomputed and the member is drawn.
 */
protected void _addQTDrawable(GroupMember gm) throws QTException
{
	if (getGroupMember(gm.drawer) != null) return;	// already a member
	insertMember(gm);
	gm.drawer.setGWorld(port);
	memberAdded(gm.drawer);
	if (visible) {
		setClip(clip);
		gm.drawer.redraw(null);
	}
}
// inserts gm in vec, in front of the members of its layer
private void insertMember(GroupMember gm)
{
	int i = 0;
	while (i < vec.size() && ((GroupMember)vec.elementAt(i)).layer < gm.layer) i++;
	vec.insertElementAt(gm, i);
}
/**Removes a member from the group. The member no longer draws into the group's GWorld
 * and, if the group is visible, the part of the group it covered is redrawn.
 */
public void removeMember(Object member) throws QTException
{
	if (!(member instanceof QTDrawable)) return;
	GroupMember gm = getGroupMember((QTDrawable)member);
	if (gm == null) return;
	Region covered = null;
	if (visible) covered = gm.clipRegion != null ? gm.clipRegion : new Region(gm.drawer.getDisplayBounds());
	vec.removeElement(gm);
	gm.drawer.setGWorld(QDGraphics.scratch);
	memberRemoved(gm.drawer);
	if (visible) {
		setClip(clip);
		redraw(covered);
	}
}
/**Returns the GroupMember of the given QTDrawable, or null if it is not a member of this group.
 */
protected GroupMember getGroupMember(QTDrawable drawable)
{
	for (int i = 0; i < vec.size(); i++) {
		GroupMember gm = (GroupMember)vec.elementAt(i);
		if (gm.drawer.equals(drawable)) return gm;
	}
	return null;
}
/**Returns the member QTDrawables, front first.
 */
public Enumeration members()
{
	Vector v = new Vector(vec.size());
	for (int i = 0; i < vec.size(); i++)
		v.addElement(((GroupMember)vec.elementAt(i)).drawer);
	return v.elements();
}

/**Moves the member so that it is aligned within the group: factorX and factorY
 * place it from the left or top (0) to the right or bottom (1) of the group.
 */
protected void setAlignedMemberLocation(QTDrawable member, float factorX, float factorY) throws QTException
{
	QDRect g = getDisplayBounds();
	QDRect m = member.getDisplayBounds();
	member.setLocation(g.getX() + (int)((g.getWidth() - m.getWidth()) * factorX),
	                   g.getY() + (int)((g.getHeight() - m.getHeight()) * factorY));
}
/**Aligns a member within the group.
 * @see #setAlignedMemberLocation
 * @return false if member is not a member of this group.
 */
public boolean setMemberAlignment(QTDrawable member, float factorX, float factorY) throws QTException
{
	if (getGroupMember(member) == null) return false;
	setAlignedMemberLocation(member, factorX, factorY);
	return true;
}
/**Moves a member to the given layer, in front of the other members of that layer.
 * @return false if member is not a member of this group.
 */
public boolean setMemberLayer(QTDrawable member, int layer) throws QTException
{
	GroupMember gm = getGroupMember(member);
	if (gm == null) return false;
	vec.removeElement(gm);
	gm.layer = layer;
	insertMember(gm);
	return true;
}

/**Returns the front-most member that covers the point x,y of the GWorld,
 * or null if none does.
 */
public Object hitTest(int x, int y) throws QTException
{
	QDPoint pt = new QDPoint(x, y);
	if (clip != null && !clip.pointIn(pt)) return null;
	for (int i = 0; i < vec.size(); i++) {
		GroupMember gm = (GroupMember)vec.elementAt(i);
		if (gm.clipRegion != null ? gm.clipRegion.pointIn(pt) : gm.drawer.getDisplayBounds().inside(x, y))
			return gm.drawer;
	}
	return null;
}

public QDGraphics getGWorld() { return port; }
/**Sets the GWorld of the group. The group is visible when it is not QDGraphics.scratch.
 */
public void setGWorld(QDGraphics gWorld) throws QTException
{
	port = gWorld == null ? QDGraphics.scratch : gWorld;
	visible = !QDGraphics.scratch.equals(port);
}
public QDRect getDisplayBounds() { return displayBounds; }
/**Sets the display bounds of the group; the members are moved with the group's location
 * and their cached regions are dropped.
 */
public void setDisplayBounds(QDRect bounds) throws QTException
{
	int dx = bounds.getX() - displayBounds.getX();
	int dy = bounds.getY() - displayBounds.getY();
	displayBounds = bounds;
	if (dx == 0 && dy == 0) return;
	for (int i = 0; i < vec.size(); i++) {
		GroupMember gm = (GroupMember)vec.elementAt(i);
		QDRect r = gm.drawer.getDisplayBounds();
		gm.drawer.setLocation(r.getX() + dx, r.getY() + dy);
		gm.clipRegion = null;	// the cached region is recomputed at the new location
	}
}
public void setLocation(int x, int y) throws QTException
{
	QDRect r = getDisplayBounds().copy();
	r.setX(x); r.setY(y);
	setDisplayBounds(r);
}
public QDDimension getOriginalSize() { return originalSize.copy(); }
/**Returns the matrix that maps the original size of the group onto its display bounds.
 */
public Matrix getMatrix()
{
	Matrix m = new Matrix();
	m.map(new QDRect(originalSize), getDisplayBounds());
	return m;
}
/**Sets the display bounds of the group to its original size transformed by the matrix.
 */
public void setMatrix(Matrix matrix) throws QTException
{
	QDRect r = new QDRect(originalSize);
	matrix.transformRect(r);
	setDisplayBounds(r);
}
/**Redraws the members within the given region and erases the part of it that no
 * member covers with the background color.
 * @param invalidRgn the region to redraw, or null for the whole group.
 */
public synchronized void redraw(Region invalidRgn) throws QTException
{
	if (!visible) return;
	synchronized(QTNative.globalsLock) {
		for (int i = 0; i < vec.size(); i++) {
			QTDrawable d = ((GroupMember)vec.elementAt(i)).drawer;
			if (invalidRgn == null) { d.redraw(null); continue; }
			Region dc = d.getClip();
			Region ir = dc != null ? dc.sect(invalidRgn) : invalidRgn;
			if (!ir.empty()) d.redraw(ir);
		}
		if (eraseRegion != null) {
			Region er = invalidRgn != null ? eraseRegion.sect(invalidRgn) : eraseRegion;
			if (!er.empty()) {
				port.setBackColor(bgColor); port.eraseRgn(er);
			}
		}
	}
}
}
