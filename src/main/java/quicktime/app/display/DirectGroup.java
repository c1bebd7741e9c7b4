package quicktime.app.display;

import java.awt.Dimension;
import java.util.Enumeration;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.spaces.Protocol;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDColor;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.image.Matrix;
import quicktime.util.QTHandle;
import quicktime.util.QTUtils;

/**Groups any QTDrawables into a single QTDrawable that is to have a single visible
 * display.
 * Members draw directly into the group's GWorld. Everything is governed by this group's clip,
 * and each member's clip excludes the regions of the members in front of it.
 * Any rotated or flipped member has its region computed from an offscreen bitmap
 * that is cached for the member.
 */
public class DirectGroup extends GroupDrawable
{
/**
 * Members must be QTDrawables. If that class cannot be loaded, class initialization fails with a
 * runtime exception.
 */
private static Protocol p = makeP();
private boolean doMemCleanup;
private static Protocol makeP() 
{
	try {
		return new Protocol(Class.forName("quicktime.app.display.QTDrawable"));
	} catch (Exception e) {
		throw new QTRuntimeException(e.getMessage());
	}
}
/**Creates a new DirectGroup with the given bounds and background color.
 */
public DirectGroup(Dimension bounds, QDColor bgColor) throws QTException
{
	this(new QDDimension(bounds.width, bounds.height), bgColor, 10, 1, p);
}
/**Creates a new DirectGroup with the given bounds and background color.
 */
public DirectGroup(QDDimension bounds, QDColor bgColor) throws QTException
{
	this(bounds, bgColor, 10, 1, p);
}
/**Creates a new DirectGroup that uses the given protocol for selecting
 * members.
 */
protected DirectGroup(QDDimension bounds, QDColor bgColor, int depth, int flags, Protocol p) throws QTException
{
	super(bounds, bgColor, depth, flags, p);
}
/**Checks if the object passed is not a GroupDrawable and passes the protocol of this group.
 * @return true if dr passes the protocol and is not a GroupDrawable.
 */
public boolean isAppropriate(Object dr)
{
	// Groups are never accepted as members, so DirectGroups do not nest.
	if (!getProtocol().passProtocol(dr) || (dr instanceof GroupDrawable)) return false;
	return true;
}
/**Adds a new QTDrawable to be a member of this group.
 * The drawable is added at the given layer and its alignment point is located at the 
 * point x,y.
 * @see #addMember(Object, int, float, float)
 * @see #setMemberLayer
 * @see #setMemberAlignment
 */
public boolean addMember(Object dr, int layer, float x, float y) throws QTException
{
	if (!isAppropriate(dr)) return false;
	setAlignedMemberLocation((QTDrawable)dr, x, y);
	_addQTDrawable(new GroupMember(this, (QTDrawable)dr, layer));
	return true;
}
/**Adds a new QTDrawable to be a member of this group at the given layer.
 * See the description of {@link #addMember(Object, int, float, float)}.
 */
public boolean addMember(Object dr, int layer) throws QTException
{
	if (!isAppropriate(dr)) return false;
	QTDrawable d = (QTDrawable)dr;
	_addQTDrawable(new GroupMember(this, d, layer));
	return true;
}
/** Adds a member at layer 1, or at its own layer if it is Layerable.
 * @see #addMember(Object, int, float, float)
 * @see #setMemberLayer
 * @see #setMemberAlignment
 */
public boolean addMember(Object dr) throws QTException
{
	int layer = 1;
	if (dr instanceof Layerable) layer = ((Layerable)dr).getLayer();
	return addMember((QTDrawable)dr, layer);
}
/**Sets the GWorld for this DirectGroup.
 * The members are given this group's port to draw into
 * and, if visible, the clips are recomputed.
 */
public void setGWorld(QDGraphics gWorld) throws QTException
{
	super.setGWorld(gWorld);
	for (Enumeration e = vec.elements(); e.hasMoreElements();)
		((GroupMember)e.nextElement()).drawer.setGWorld(port);		
	// Clips are only recomputed while the group is visible.
	if (visible) setClip(null);
}
public void setDisplayBounds(QDRect bRect) throws QTException
{
	super.setDisplayBounds(bRect);
	setClip(null);
}
/** Redraws the member QTDrawable d for a change in appearance.
 * d is redrawn and then the members after it are redrawn where they overlap
 * the changed region; the remaining uncovered part is erased with the background color.
 */
public synchronized void redrawMember(QTDrawable d, Region r) throws QTException
{
	// A null drawable, or one that is not a member, falls back to a full group redraw.
	if (d == null) { redraw(null); return; }
	GroupMember gm = null;
 	try {
		gm = memberChanged(d);
	} catch (QTException err) {
		// For error codes -500 and -108, memory is reclaimed before the error is rethrown.
		if (err.errorCode() == -500 || err.errorCode() == -108) QTUtils.reclaimMemory();
		throw err;
	}
	if (gm == null) { redraw(null); return; }
	Region ir;
	synchronized(QTNative.globalsLock) {
		boolean below = false;
		// Members earlier in vec lie in front. Every member after d is redrawn only where its clip
		// meets r.
		for (int i = 0; i < vec.size(); i++) {
			GroupMember gm1 = (GroupMember)vec.elementAt(i);
			if (below) {
				ir = gm1.drawer.getClip().sect(r);
				if (!ir.empty()) gm1.drawer.redraw(ir);
			}
			if (!below && gm1.drawer.equals(d)) {
				below = true;
				gm1.drawer.redraw(null);
				// r grows by d's own region, so the area d now covers is included in the
				// background erase.
				if (r != null) r = r.union(gm.clipRegion);
				else r = gm.clipRegion;
			}
		}
		// Only the part of r that no member covers is erased to the background color.
		ir = r.sect(eraseRegion);
		if (!ir.empty()) { 
			port.setBackColor(bgColor); port.eraseRgn(ir); 
		}
	}
}
/**Sets the clip for the group as "clip".
 * Each of the member drawers also has clip recomputed for it.
 * Notice -- since all members are consulted while resetting each member clip, this is rather 
 * expensive path of action -- it could get very expensive for a large number of 
 * group members requiring clip rects for blit.
 */
public void setClip(Region clip) throws QTException
{
	// A null clip means the whole display bounds. Any other clip is cut down to them.
	this.clip = clip == null ?
	            new Region(getDisplayBounds()) :
	            clip.sect(getDisplayBounds());
	Region below = this.clip;
	GroupMember gm = null;
	// The first rotated member in this pass clears the flag after reclaiming memory. In that case
	// memory is reclaimed once more at the end.
	doMemCleanup = true;
	for (int i = 0; i < vec.size(); i++) {
		GroupMember gm1 = (GroupMember)vec.elementAt(i);
		// Each member is clipped to the group clip minus the regions of every member in front of
		// it. What remains after the last member becomes eraseRegion.
		if (gm != null) below = below.diff(drawersRegion(gm));
		gm1.drawer.setClip(below);
		gm = gm1;
	}
	if (gm != null) eraseRegion = below.diff(drawersRegion(gm));
	else eraseRegion = below;
	if (!doMemCleanup) QTUtils.reclaimMemory();
}
/**Returns the Region for this member exactly according to its
 * shape and the Matrix. For rotated members this definitely 
 * involves rotation calculations and refers to a cachedRegion 
 * for the member.
 */
private Region drawersRegion(GroupMember gm) throws QTException
{
	QTDrawable drawer = gm.drawer;
	short tp = drawer.getMatrix().getType(); 
	boolean rotated = false;
	switch (tp) {
		// scaling matrices: a negative scale flips the drawer
		case 2 :
		case 3 :
			Matrix m = drawer.getMatrix();
			if (m.getSx() < 0 || m.getSy() < 0) rotated = true;
			break;
		// linear and perspective matrices
		case 4 :
		case 5 :
		case 6 :
			rotated = true;
			break;
	}
	Region dRect;
	// The region is cached per member and rebuilt only when absent or while redoCachedMembersClip
	// is set.
	if (gm.clipRegion == null || redoCachedMembersClip) {
		if (rotated) 
			dRect = createRotatedRegion(drawer);
		else dRect = new Region(drawer.getDisplayBounds());
		gm.clipRegion = dRect;
	}
	return gm.clipRegion;
}

private Region createRotatedRegion(QTDrawable drawer) throws QTException
{
// 	Here we caculate the region based on an offscreen bitmap. When the drawer is done
// 	rendering into it, we return a region based on the bitmap.
	if(doMemCleanup){
		QTUtils.reclaimMemory();
		QTUtils.checkFreeMemory();
		doMemCleanup = false;
	}

	Matrix m = drawer.getMatrix().copy();
	QDRect bitmapSize = new QDRect(drawer.getOriginalSize());
	m.transformRect(bitmapSize);
	// The drawer is drawn into a white offscreen GWorld and then pointed back at the group's
	// GWorld before the region is built.
	QDGraphics importGWorld = new QDGraphics(1, bitmapSize);
	importGWorld.setBackColor(QDColor.white);
	importGWorld.eraseRect(bitmapSize);
	drawer.setGWorld(importGWorld);
	drawer.redraw(null);
	drawer.setGWorld(getGWorld());

	// On a memory error the code reclaims memory and retries. A second -500 allocates a 500 * 1024
	// = 512000 byte handle and tries a third time. Any other failure rethrows the first error.
	try { 
		return new Region(importGWorld.getPixMap());
	} catch (quicktime.QTException err) {
		if (err.errorCode() == -108 || err.errorCode() == -500) { 
			QTUtils.reclaimMemory();
			try {
				return new Region(importGWorld.getPixMap());
			} catch (quicktime.QTException e) {
				if (e.errorCode() == -500) {
					new QTHandle(500*1024, false);
					return new Region(importGWorld.getPixMap());
				}
			}
		}
		throw err;
	}
}

/**Retraces all drawables so that subsequent changes to a particular drawable are not
 * drawn over by the next drawable.
 * @return the GroupMember corresponding to drawable and returns null if this
 * drawable was not a member of this group.
 */
public GroupMember memberChanged(QTDrawable drawable) throws QTException
{
	GroupMember gm = getGroupMember(drawable);
	if (gm != null) setClips(drawable);
	return gm;
}
public boolean setMemberAlignment(QTDrawable member, float factorX, float factorY) throws QTException
{
	boolean set = super.setMemberAlignment(member, factorX, factorY);
	if (set) { 
		// Moving the member invalidates clips from it backward, then the whole group is redrawn.
		setClips(member); 
		redraw(null);
	}
	return set;
}
public boolean setMemberLayer(QTDrawable member, int layer) throws QTException
{
	boolean s = super.setMemberLayer(member, layer);
	if (s) {
		// A layer change reorders vec, so every cached region is rebuilt, not just the moved
		// member's.
		redoCachedMembersClip = true;
		setClip(null);
		redoCachedMembersClip = false;
		redraw(null);
	}
	return s;
}
// When set, drawersRegion recomputes the cached clip regions of the members.
private boolean redoCachedMembersClip = false;

/**Adjusts the clips for the currently added members excepting those drawn before drawable.
 * @return true if drawable is a member of this group.
 */
private boolean setClips(QTDrawable drawable) throws QTException
{
	// Members in front of drawable keep their clips and only have their cached regions subtracted.
	// This relies on those regions already being cached.
	Region below = clip;
	GroupMember gm = null;
	boolean foundIt = false;
	for (int i = 0; i < vec.size(); i++) {
		GroupMember gm1 = (GroupMember)vec.elementAt(i);
		if (gm != null) below = below.diff(gm.clipRegion);
		gm = gm1;
		if (!gm.drawer.equals(drawable)) continue;
		foundIt = true;
		doMemCleanup = true;
		// Clears drawable's cached region and sets the redo flag, so its region and those of all
		// members behind it are rebuilt.
		gm.clipRegion = null;
		redoCachedMembersClip = true;
		for (i++; i < vec.size(); i++) {
			gm1 = (GroupMember)vec.elementAt(i);
			below = below.diff(drawersRegion(gm));
			gm1.drawer.setClip(below);
			gm = gm1;
		}
		break;
	}
	if (gm != null) eraseRegion = below.diff(drawersRegion(gm));
	redoCachedMembersClip = false;
	if (!doMemCleanup) QTUtils.reclaimMemory();
	return foundIt;
}
}
