/*
 * Wraps a native QuickTime VR instance, identified by the integer ID kept in QTObject, and exposes
 * its navigation, view, hot-spot, imaging and interaction settings as Java methods. Most methods
 * enter QTNative.globalsLock, call one private static native function with _ID() and one-element
 * output arrays, then, after leaving the lock, pass the returned status to
 * QTVRException.checkError and read the array slot. Callback registration keeps each VRDispatcher
 * in a field, or in a table keyed by selector for intercept procedures, so a later set or remove
 * can detach it natively and clean up its closure. The static initializer links the native methods
 * before any instance is built.
 */
package quicktime.vr;

import java.util.Hashtable;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.jdirect.QuickTimeVRLib;
import quicktime.qd.QDPoint;
import quicktime.qd.Region;
import quicktime.std.movies.Atom;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.Track;

public final class QTVRInstance extends QTObject implements QuickTimeLib,
		QuickTimeVRLib, PrimitivesLib, InterfaceLib {

	static {
		// Uses the cached Class if it is already set, otherwise loads it by name and stores it in
		// quickTimeVRInstanceClass, then binds the native declarations below to that class.
		QTNative.linkNativeMethods(QTVRInstance.quickTimeVRInstanceClass != null ? QTVRInstance.quickTimeVRInstanceClass
				: (quickTimeVRInstanceClass = classForName("quicktime.vr.QTVRInstance")));
	}

	public QTVRInstance(Track track, MovieController controller)
			throws QTException {
		// The native instance ID is obtained before the superclass constructor runs, so a failed
		// lookup throws and no Java wrapper is created.
		super(allocate(track, controller));
	}

	/**
	 * Reads the instance ID for the given track and controller out of a one-element array filled
	 * by the native call; the lock covers only the native call, and the status is checked
	 * afterwards, so a non-zero status throws instead of returning id[0].
	 */
	private static int allocate(Track track, MovieController controller)
			throws QTException {
		int[] id = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetQTVRInstance(id, QTObject.ID(track), QTObject
					.ID(controller));
		}
		QTVRException.checkError(result);
		return id[0];
	}

	/**
	 * Wraps an ID that already exists instead of asking the native side for one; it is
	 * package-private, so only code in this package can adopt a raw ID this way.
	 */
	QTVRInstance(int id) {
		super(id);
	}

	public AtomContainer getVRWorld() throws QTVRException {
		return AtomContainer.fromQTVRInstanceWorld(this);
	}

	public AtomContainer getNodeInfo(int nodeID) throws QTVRException {
		return AtomContainer.fromQTVRInstanceNode(this, nodeID);
	}

	/**
	 * Returns the native value directly with no status check, like the other plain getters in this
	 * class such as getPanAngle and getAngularUnits.
	 */
	public int getCurrentNodeID() {
		synchronized (QTNative.globalsLock) {
			return QTVRGetCurrentNodeID(_ID());
		}
	}

	public int getNodeType(int node) {
		synchronized (QTNative.globalsLock) {
			return QTVRGetNodeType(_ID(), node);
		}
	}

	/**
	 * A null atom is sent as 0 while hotSpotInfo is always converted with QTObject.ID; the call is
	 * made under the global lock and a non-zero status throws.
	 */
	public void triggerHotSpot(int hotSpotID, AtomContainer hotSpotInfo,
			Atom hotSpotInfoAtom) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRTriggerHotSpot(_ID(), hotSpotID, QTObject
					.ID(hotSpotInfo), hotSpotInfoAtom == null ? 0
					: hotSpotInfoAtom.getAtom());
		}
		QTVRException.checkError(result);
	}

	public void enableHotSpot(int hotSpotID, int type, boolean enable)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			// The boolean crosses the native boundary as a byte, 0x01 for true and 0x00 for false.
			result = QTVREnableHotSpot(_ID(), hotSpotID, type, (byte) (enable ? 0x01
					: 0x00));
		}
		QTVRException.checkError(result);
	}

	public void update(int howMuch) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRUpdate(_ID(), howMuch);
		}
		QTVRException.checkError(result);
	}

	public void goToNodeID(int nodeID) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGoToNodeID(_ID(), nodeID);
		}
		QTVRException.checkError(result);
	}

	public void nudge(int direction) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRNudge(_ID(), direction);
		}
		QTVRException.checkError(result);
	}

	public float getPanAngle() {
		synchronized (QTNative.globalsLock) {
			return QTVRGetPanAngle(_ID());
		}
	}

	public void setPanAngle(float pan) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetPanAngle(_ID(), pan);
		}
		QTVRException.checkError(result);
	}

	public float getTiltAngle() {
		synchronized (QTNative.globalsLock) {
			return QTVRGetTiltAngle(_ID());
		}
	}

	public void setTiltAngle(float tilt) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetTiltAngle(_ID(), tilt);
		}
		QTVRException.checkError(result);
	}

	public float getFieldOfView() {
		synchronized (QTNative.globalsLock) {
			return QTVRGetFieldOfView(_ID());
		}
	}

	public void setFieldOfView(float fov) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetFieldOfView(_ID(), fov);
		}
		QTVRException.checkError(result);
	}

	/**
	 * Both limits come from one native call, but only min is returned; calling getConstraints_min
	 * and then getConstraints_max makes two separate native calls, and the dimension is narrowed
	 * to short, so 65537 arrives as 1.
	 */
	public float getConstraints_min(int dimension) throws QTVRException {
		float[] min = new float[1], max = new float[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetConstraints(_ID(), (short) dimension, min, max);
		}
		QTVRException.checkError(result);
		return min[0];
	}

	/**
	 * Same native call as getConstraints_min, but returns the max slot and ignores min.
	 */
	public float getConstraints_max(int dimension) throws QTVRException {
		float[] min = new float[1], max = new float[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetConstraints(_ID(), (short) dimension, min, max);
		}
		QTVRException.checkError(result);
		return max[0];
	}

	public void setConstraints(int dimension, float min, float max)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetConstraints(_ID(), (short) dimension, min, max);
		}
		QTVRException.checkError(result);
	}

	public void setImagingProperty(int capability, int which, int value)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetImagingProperty(_ID(), capability, which, value);
		}
		QTVRException.checkError(result);
	}

	/**
	 * The property value is written into value[0] by the native call and is returned only when the
	 * status is zero.
	 */
	public int getImagingProperty(int capability, int which)
			throws QTVRException {
		int[] value = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetImagingProperty(_ID(), capability, which, value);
		}
		QTVRException.checkError(result);
		return value[0];
	}

	public int getAngularUnits() {
		synchronized (QTNative.globalsLock) {
			return QTVRGetAngularUnits(_ID());
		}
	}

	public void setAngularUnits(int units) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetAngularUnits(_ID(), units);
		}
		QTVRException.checkError(result);
	}

	/**
	 * The native call computes both angles for the point; this method keeps pan and drops tilt, so
	 * getting both costs two calls.
	 */
	public float ptToPanAngle(QDPoint where) throws QTVRException {
		float[] pan = new float[1], tilt = new float[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRPtToAngles(_ID(), where.getPoint(), pan, tilt);
		}
		QTVRException.checkError(result);
		return pan[0];
	}

	/**
	 * Mirror of ptToPanAngle that keeps the tilt slot instead of pan.
	 */
	public float ptToTiltAngle(QDPoint where) throws QTVRException {
		float[] pan = new float[1], tilt = new float[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRPtToAngles(_ID(), where.getPoint(), pan, tilt);
		}
		QTVRException.checkError(result);
		return tilt[0];
	}

	/**
	 * The native function returns a short, which is widened to int here.
	 */
	public int panToColumn(float pan) {
		synchronized (QTNative.globalsLock) {
			return QTVRPanToColumn(_ID(), pan);
		}
	}

	public float columnToPan(int column) {
		synchronized (QTNative.globalsLock) {
			// The column is narrowed to short before the call, so values outside the short range
			// wrap; for example 65536 becomes 0.
			return QTVRColumnToPan(_ID(), (short) column);
		}
	}

	public int tiltToRow(float tilt) {
		synchronized (QTNative.globalsLock) {
			return QTVRTiltToRow(_ID(), tilt);
		}
	}

	public float rowToTilt(int row) {
		synchronized (QTNative.globalsLock) {
			// The row is narrowed to short the same way as in columnToPan.
			return QTVRRowToTilt(_ID(), (short) row);
		}
	}

	/**
	 * The proposed value goes in by value and the adjusted angle comes back in wrapped[0]; the
	 * dimension is narrowed to short.
	 */
	public float wrapAndConstrain(int dimension, float value)
			throws QTVRException {
		float[] wrapped = new float[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRWrapAndConstrain(_ID(), (short) dimension, value,
					wrapped);
		}
		QTVRException.checkError(result);
		return wrapped[0];
	}

	/**
	 * Maps each intercept selector, boxed as Integer, to the VRDispatcher installed for it; there
	 * is at most one entry per selector because installInterceptProc removes any old entry first.
	 */
	private Hashtable ipProcs = new Hashtable();

	/**
	 * One dispatcher per callback kind, null when none is installed; holding it here keeps it
	 * reachable while the native side may call it.
	 */
	private VRDispatcher enUPP, leaveUPP, mohsUPP, icUPP;

	/**
	 * A null proc only removes the current callback. Otherwise any existing dispatcher is removed
	 * first, then a new one is built and registered, with 0 in the native slot after the
	 * dispatcher ID and refCon passed through. enUPP is assigned before the native call, so it
	 * holds the new dispatcher even if checkError then throws.
	 */
	public void setEnteringNodeProc(QTVREnteringNode proc, int refCon)
			throws QTVRException {
		if (proc == null) {
			removeEnteringNodeProc();
			return;
		}
		if (enUPP != null)
			removeEnteringNodeProc();
		enUPP = new VRDispatcher(this, proc);
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetEnteringNodeProc(_ID(), enUPP.ID(), 0, refCon);
		}
		QTVRException.checkError(result);
	}

	/**
	 * The native registration is cleared with zeros before the closure is cleaned up, so cleanup
	 * happens only after the instance no longer points at it. The native call is made even when
	 * enUPP is null, and its status is ignored.
	 */
	public void removeEnteringNodeProc() {
		synchronized (QTNative.globalsLock) {
			QTVRSetEnteringNodeProc(_ID(), 0, 0, 0);
		}
		if (enUPP != null)
			enUPP.cleanupMethodClosure();
		enUPP = null;
	}

	/**
	 * Same replace-or-remove sequence as setEnteringNodeProc, using leaveUPP.
	 */
	public void setLeavingNodeProc(QTVRLeavingNode proc, int refCon)
			throws QTVRException {
		if (proc == null) {
			removeLeavingNodeProc();
			return;
		}
		if (leaveUPP != null)
			removeLeavingNodeProc();
		leaveUPP = new VRDispatcher(this, proc);
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetLeavingNodeProc(_ID(), leaveUPP.ID(), 0, refCon);
		}
		QTVRException.checkError(result);
	}

	/**
	 * Same order as removeEnteringNodeProc: detach natively, then clean up the closure and clear
	 * the field.
	 */
	public void removeLeavingNodeProc() {
		synchronized (QTNative.globalsLock) {
			QTVRSetLeavingNodeProc(_ID(), 0, 0, 0);
		}
		if (leaveUPP != null)
			leaveUPP.cleanupMethodClosure();
		leaveUPP = null;
	}

	/**
	 * Same replace-or-remove sequence as setEnteringNodeProc, using mohsUPP.
	 */
	public void setMouseOverHotSpotProc(QTVRMouseOverHotSpot proc, int refCon)
			throws QTVRException {
		if (proc == null) {
			removeMouseOverHotSpotProc();
			return;
		}
		if (mohsUPP != null)
			removeMouseOverHotSpotProc();
		mohsUPP = new VRDispatcher(this, proc);
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetMouseOverHotSpotProc(_ID(), mohsUPP.ID(), 0, refCon);
		}
		QTVRException.checkError(result);
	}

	/**
	 * Detaches the mouse-over callback natively, then cleans up mohsUPP and clears it.
	 */
	public void removeMouseOverHotSpotProc() {
		synchronized (QTNative.globalsLock) {
			QTVRSetMouseOverHotSpotProc(_ID(), 0, 0, 0);
		}
		if (mohsUPP != null)
			mohsUPP.cleanupMethodClosure();
		mohsUPP = null;
	}

	/**
	 * Any interceptor already stored for this selector is removed first, so a null interceptor
	 * only uninstalls. The new dispatcher is put in ipProcs only after checkError succeeds, so if
	 * the status is non-zero nothing is stored for the selector.
	 */
	public void installInterceptProc(int selector, QTVRInterceptor interceptor,
			int refCon) throws QTVRException {
		removeInterceptProc(selector);
		if (interceptor == null)
			return;
		VRDispatcher ipUPP = new VRDispatcher(this, interceptor);
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRInstallInterceptProc(_ID(), selector, ipUPP.ID(), 0,
					refCon);
		}
		QTVRException.checkError(result);
		if (ipUPP != null)
			ipProcs.put(new Integer(selector), ipUPP);
	}

	/**
	 * Acts only when ipProcs had an entry for the selector: the closure is cleaned up first, and
	 * then the native intercept is cleared with zeros. With no entry it makes no native call and
	 * does not throw.
	 */
	public void removeInterceptProc(int selector) throws QTVRException {
		VRDispatcher ipUPP = (VRDispatcher) ipProcs
				.remove(new Integer(selector));
		if (ipUPP != null) {
			ipUPP.cleanupMethodClosure();
			int result;
			synchronized (QTNative.globalsLock) {
				result = QTVRInstallInterceptProc(_ID(), selector, 0, 0, 0);
			}
			QTVRException.checkError(result);
		}
	}

	/**
	 * Passes the record's native ID to QTVRCallInterceptedProc under the global lock and throws on
	 * a non-zero status.
	 */
	public void callInterceptedProc(QTVRInterceptRecord record)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRCallInterceptedProc(_ID(), QTObject.ID(record));
		}
		QTVRException.checkError(result);
	}

	public void showDefaultView() throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRShowDefaultView(_ID());
		}
		QTVRException.checkError(result);
	}

	public void setViewCenter(QDPoint center) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			// The point is converted with getQTVRFloatPoint before the call; setViewCentre,
			// further down, sets a view centre through the view-parameter call instead.
			result = QTVRSetViewCenter(_ID(), center.getQTVRFloatPoint());
		}
		QTVRException.checkError(result);
	}

	/**
	 * The native call fills an 8-byte buffer, which QDPoint.fromArray decodes using the
	 * kIsQTVRFloatPoint format, the same format setViewCenter sends.
	 */
	public QDPoint getViewCenter() throws QTVRException {
		byte[] center = new byte[8];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetViewCenter(_ID(), center);
		}
		QTVRException.checkError(result);
		return QDPoint.fromArray(center, QDPoint.kIsQTVRFloatPoint);
	}

	public int getHotSpotType(int hotSpotID) throws QTVRException {
		int[] value = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetHotSpotType(_ID(), hotSpotID, value);
		}
		QTVRException.checkError(result);
		return value[0];
	}

	/**
	 * Same replace-or-remove sequence as setEnteringNodeProc, using icUPP.
	 */
	public void setPrescreenImagingCompleteProc(QTVRImagingComplete proc,
			int refCon) throws QTVRException {
		if (proc == null) {
			removePrescreenImagingCompleteProc();
			return;
		}
		if (icUPP != null)
			removePrescreenImagingCompleteProc();
		icUPP = new VRDispatcher(this, proc);
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetPrescreenImagingCompleteProc(_ID(), icUPP.ID(), 0,
					refCon);
		}
		QTVRException.checkError(result);
	}

	/**
	 * Detaches the imaging-complete callback natively, then cleans up icUPP and clears it.
	 */
	public void removePrescreenImagingCompleteProc() {
		synchronized (QTNative.globalsLock) {
			QTVRSetPrescreenImagingCompleteProc(_ID(), 0, 0, 0);
		}
		if (icUPP != null)
			icUPP.cleanupMethodClosure();
		icUPP = null;
	}

	/**
	 * A new Region is created in Java and filled natively through its ID; if the status is
	 * non-zero the exception is thrown and the region is not returned.
	 */
	public Region getHotSpotRegion(int hotSpotID) throws QTException {
		Region ret = new Region();
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetHotSpotRegion(_ID(), hotSpotID, QTObject.ID(ret));
		}
		QTVRException.checkError(result);
		return ret;
	}

	/**
	 * Allocates a 4-byte handle, asks the native side to fill it, and uses the returned int as the
	 * number of IDs. There is no status check, and only the native call runs under the global
	 * lock.
	 */
	public int[] getVisibleHotSpots() {
		int handle = NewHandle(4);
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetVisibleHotSpots(_ID(), handle);
		}
		// The count sizes the result array, so a count of 0 gives an empty array and a negative
		// count makes array creation throw.
		final int[] ret = new int[result];
		HLock(handle);
		// dereference the handle to reach the returned ID list
		int ptr = getIntFromPointer(handle, 0);
		// Each ID is a 4-byte int read at offset i * 4 from the dereferenced pointer; with a count
		// of 3 the offsets are 0, 4 and 8.
		for (int i = 0; i < result; i++)
			ret[i] = getIntFromPointer(ptr, i * 4);
		// The handle is disposed once the IDs are copied into the Java array, so the returned
		// array does not depend on it.
		DisposeHandle(handle);
		return ret;
	}

	public int ptToHotSpotID(QDPoint p) throws QTVRException {
		int[] hotSpotID = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRPtToHotSpotID(_ID(), p.getPoint(), hotSpotID);
		}
		QTVRException.checkError(result);
		return hotSpotID[0];
	}

	public void setMouseOverTracking(boolean track) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetMouseOverTracking(_ID(), (byte) (track ? 1 : 0));
		}
		QTVRException.checkError(result);
	}

	/**
	 * Only a byte equal to 1 counts as true; 0 and any other value give false. The native byte is
	 * used directly, with no status check.
	 */
	public boolean getMouseOverTracking() throws QTVRException {
		byte result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetMouseOverTracking(_ID());
		}
		if (result != 1)
			return false;
		else
			return true;
	}

	public void setMouseDownTracking(boolean track) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetMouseDownTracking(_ID(), (byte) (track ? 1 : 0));
		}
		QTVRException.checkError(result);
	}

	/**
	 * Same 1-only rule as getMouseOverTracking.
	 */
	public boolean getMouseDownTracking() throws QTVRException {
		byte result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetMouseDownTracking(_ID());
		}
		if (result != 1)
			return false;
		else
			return true;
	}

	public void setInteractionMouseClickHysteresis(int hysteresis)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			// The int is narrowed to short so that the short overload is chosen; for example 70000
			// becomes 4464 (70000 - 65536). The getter reads the same selector into a short[].
			result = QTVRSetInteractionProperty(_ID(), 1, (short) hysteresis);
		}
		QTVRException.checkError(result);
	}

	public int getInteractionMouseClickHysteresis() throws QTVRException {
		short[] p = new short[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 1, p);
		}
		QTVRException.checkError(result);
		return p[0];
	}

	public void setInteractionMouseClickTimeout(int timeout)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			// This selector, like 3, 4 and 103 below, uses the int overload for setting and an
			// int[] for getting.
			result = QTVRSetInteractionProperty(_ID(), 2, timeout);
		}
		QTVRException.checkError(result);
	}

	public int getInteractionMouseClickTimeout() throws QTVRException {
		int[] p = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 2, p);
		}
		QTVRException.checkError(result);
		return p[0];
	}

	public void setInteractionPanTiltSpeed(int speed) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetInteractionProperty(_ID(), 3, speed);
		}
		QTVRException.checkError(result);
	}

	public int getInteractionPanTiltSpeed() throws QTVRException {
		int[] p = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 3, p);
		}
		QTVRException.checkError(result);
		return p[0];
	}

	public void setInteractionZoomSpeed(int speed) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetInteractionProperty(_ID(), 4, speed);
		}
		QTVRException.checkError(result);
	}

	public int getInteractionZoomSpeed() throws QTVRException {
		int[] p = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 4, p);
		}
		QTVRException.checkError(result);
		return p[0];
	}

	public void setInteractionTranslateOnMouseDown(boolean b)
			throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			// The boolean is sent as a byte 1 or 0 through the byte overload; the getter reads a
			// byte back and treats only 1 as true.
			result = QTVRSetInteractionProperty(_ID(), 101, (byte) (b ? 1 : 0));
		}
		QTVRException.checkError(result);
	}

	public boolean getInteractionTranslateOnMouseDown() throws QTVRException {
		byte[] b = new byte[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 101, b);
		}
		QTVRException.checkError(result);
		if (b[0] != 1)
			return false;
		else
			return true;
	}

	public void setInteractionMouseMotionScale(float s) throws QTVRException {
		// The float is wrapped in a one-element array because the float setter overload takes
		// float[].
		float[] f = { s };
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetInteractionProperty(_ID(), 102, f);
		}
		QTVRException.checkError(result);
	}

	public float getInteractionMouseMotionScale() throws QTVRException {
		float[] f = new float[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 102, f);
		}
		QTVRException.checkError(result);
		return f[0];
	}

	public void setInteractionNudgeMode(int mode) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRSetInteractionProperty(_ID(), 103, mode);
		}
		QTVRException.checkError(result);
	}

	public int getInteractionNudgeMode() throws QTVRException {
		int[] m = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetInteractionProperty(_ID(), 103, m);
		}
		QTVRException.checkError(result);
		return m[0];
	}

	/**
	 * The float is wrapped in an array to reach the float[] overload of QTVRSetViewParameter, and
	 * the caller's flags are passed through.
	 */
	public void setViewAngle(int which, int flags, float degrees)
			throws QTVRException {
		int result;
		float[] value = { degrees };
		synchronized (QTNative.globalsLock) {
			result = QTVRSetViewParameter(_ID(), which, value, flags);
		}
		QTVRException.checkError(result);
	}

	/**
	 * Passes 0 as the input flags; the native call writes flags[0] as well, but this method
	 * ignores it and returns only the angle.
	 */
	public float getViewAngle(int which) throws QTVRException {
		float[] value = new float[1];
		int[] flags = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetViewParameter(_ID(), which, value, 0, flags);
		}
		QTVRException.checkError(result);
		return value[0];
	}

	/**
	 * x and y are sent as two floats under view parameter 260; getViewCentre reads the same
	 * parameter back into a two-float array.
	 */
	public void setViewCentre(int flags, QDPoint where) throws QTVRException {
		int result;
		float[] value = { where.getXF(), where.getYF() };
		synchronized (QTNative.globalsLock) {
			result = QTVRSetViewParameter(_ID(), 260,
					value, flags);
		}
		QTVRException.checkError(result);
	}

	public QDPoint getViewCentre() throws QTVRException {
		float[] value = new float[2];
		int[] flags = new int[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetViewParameter(_ID(), 260,
					value, 0, flags);
		}
		QTVRException.checkError(result);
		// The two floats come back in the order x, y, the same order setViewCentre sends them.
		return new QDPoint(value[0], value[1]);
	}

	public void setHotSpotsVisible(boolean visible) throws QTVRException {
		int result;
		synchronized (QTNative.globalsLock) {
			// Uses the byte overload, with 1 for visible and 0 for hidden, and 0 for the flags.
			result = QTVRSetViewParameter(_ID(),
					512, (byte) (visible ? 1 : 0), 0);
		}
		QTVRException.checkError(result);
	}

	public boolean getHotSpotsVisible() throws QTVRException {
		int[] flags = new int[1];
		byte[] visible = new byte[1];
		int result;
		synchronized (QTNative.globalsLock) {
			result = QTVRGetViewParameter(_ID(),
					512, visible, 0, flags);
		}
		QTVRException.checkError(result);
		// Only a stored byte of 1 counts as visible; the returned flags are ignored.
		if (visible[0] != 1)
			return false;
		return true;
	}

	/**
	 * The view-parameter natives are overloaded on the value type: float[] carries one or more
	 * floats and byte carries a single flag. Like most natives here, they return a short status
	 * that the callers widen to int before checking it.
	 */
	private static native short QTVRSetViewParameter(int _ID, int viewParameter,
			float[] value, int flagsIn);

	private static native short QTVRGetViewParameter(int _ID, int viewParameter,
			float[] value, int flagsIn, int[] flagsOut);

	private static native short QTVRSetViewParameter(int _ID, int viewParameter,
			byte value, int flagsIn);

	private static native short QTVRGetViewParameter(int _ID, int viewParameter,
			byte[] value, int flagsIn, int[] flagsOut);

	/**
	 * Writes the new instance ID into instanceOut[0]; the track and controller arrive as native
	 * IDs.
	 */
	private static native short QTVRGetQTVRInstance(int[] instanceOut,
			int movieTrack, int controller);

	private static native int QTVRGetCurrentNodeID(int instance);

	private static native int QTVRGetNodeType(int instance, int nodeID);

	private static native short QTVRTriggerHotSpot(int instance, int hotSpotID,
			int hotSpotInfo, int hotSpotInfoAtom);

	private static native short QTVREnableHotSpot(int instance, int nodeID,
			int hotSpotID, byte enable);

	private static native short QTVRUpdate(int instance, int howMuch);

	private static native short QTVRGoToNodeID(int instance, int nodeID);

	private static native short QTVRNudge(int instance, int nudgeDirection);

	private static native float QTVRGetPanAngle(int instance);

	private static native short QTVRSetPanAngle(int instance, float panAngle);

	private static native float QTVRGetTiltAngle(int instance);

	private static native short QTVRSetTiltAngle(int instance, float tiltAngle);

	private static native float QTVRGetFieldOfView(int instance);

	private static native short QTVRSetFieldOfView(int instance, float fov);

	private static native short QTVRGetConstraints(int instance,
			short dimension, float[] min, float[] max);

	private static native short QTVRSetConstraints(int instance,
			short dimension, float min, float max);

	private static native short QTVRSetImagingProperty(int instance,
			int capabilityIndex, int whichProperty, int value);

	private static native short QTVRGetImagingProperty(int instance,
			int capabilityIndex, int whichProperty, int[] property);

	private static native int QTVRGetAngularUnits(int _ID);

	private static native short QTVRSetAngularUnits(int _ID, int units);

	/**
	 * The point goes in as the int from QDPoint.getPoint, and both angles come back through the
	 * arrays.
	 */
	private static native short QTVRPtToAngles(int _ID, int point, float[] pan,
			float[] tilt);

	private static native short QTVRPanToColumn(int _ID, float pan);

	private static native float QTVRColumnToPan(int _ID, short column);

	private static native short QTVRTiltToRow(int _ID, float tilt);

	private static native float QTVRRowToTilt(int _ID, short row);

	private static native short QTVRWrapAndConstrain(int _ID, short dimension,
			float proposedAngle, float[] resultAngle);

	private static native short QTVRShowDefaultView(int _ID);

	private static native short QTVRSetViewCenter(int _ID, byte[] viewCenterOff);

	private static native short QTVRGetViewCenter(int _ID, byte[] viewCenterOff);

	private static native short QTVRGetHotSpotType(int _ID, int hotSpotID,
			int[] hotSpotType);

	private static native short QTVRSetEnteringNodeProc(int _ID,
			int enteringNodeUPP, int rEFCON, int rcvRefCon);

	private static native short QTVRSetLeavingNodeProc(int _ID,
			int leavingNodeUPP, int rEFCON, int rcvRefCon);

	private static native short QTVRSetMouseOverHotSpotProc(int _ID,
			int mouseOverHotSpotUPP, int rEFCON, int rcvRefCon);

	private static native short QTVRInstallInterceptProc(int _ID, int selector,
			int interceptProc, int rEFCON, int rcvRefCon);

	private static native short QTVRCallInterceptedProc(int _ID,
			int interceptMessage);

	private static native short QTVRSetPrescreenImagingCompleteProc(int _ID,
			int imagingCompleteUPP, int rEFCON, int rcvRefCon);

	private static native short QTVRPtToHotSpotID(int _ID, int where,
			int[] hotSpotID);

	/**
	 * Returns the number of IDs written into the handle given as hotSpotIDs, not a status code.
	 */
	private static native int QTVRGetVisibleHotSpots(int _ID, int hotSpotIDs);

	private static native short QTVRGetHotSpotRegion(int _ID, int hotSpotID,
			int rgn);

	private static native short QTVRSetMouseOverTracking(int _ID, byte track);

	private static native byte QTVRGetMouseOverTracking(int _ID);

	private static native short QTVRSetMouseDownTracking(int _ID, byte track);

	private static native byte QTVRGetMouseDownTracking(int _ID);

	/**
	 * The four setter overloads differ only in value type (byte, short, int, float[]), so the
	 * argument type chosen by each caller decides which native variant runs.
	 */
	private static native short QTVRSetInteractionProperty(int _ID,
			int selector, byte b);

	private static native short QTVRSetInteractionProperty(int _ID,
			int selector, short s);

	private static native short QTVRSetInteractionProperty(int _ID,
			int selector, int i);

	private static native short QTVRSetInteractionProperty(int _ID,
			int selector, float[] f);

	/**
	 * The getter overloads pair with the setters above by array element type.
	 */
	private static native short QTVRGetInteractionProperty(int _ID,
			int selector, byte[] b);

	private static native short QTVRGetInteractionProperty(int _ID,
			int selector, short[] s);

	private static native short QTVRGetInteractionProperty(int _ID,
			int selector, int[] i);

	private static native short QTVRGetInteractionProperty(int _ID,
			int selector, float[] f);

	/**
	 * HLock, NewHandle, getIntFromPointer and DisposeHandle are used only by getVisibleHotSpots to
	 * allocate, lock, read and free the hot-spot ID handle.
	 */
	private static native void HLock(int handle);

	private static native int NewHandle(int size);

	private static native int getIntFromPointer(int ptr, int offset);

	private static native void DisposeHandle(int handle);

	/**
	 * Set once, by the static initializer, to this class, and passed to
	 * QTNative.linkNativeMethods.
	 */
	static Class quickTimeVRInstanceClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
	 * so it can be used inside the static initializer expression without a try block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
