package quicktime.qd;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTHandleRef;
import quicktime.util.UtilException;

/**
 * Polygon is a QuickDraw-native data structure holding a polygon: a series of lines in the plane.
 * <BR>
 * There is normally no need to create objects or call methods in this class.
 */
public final class Polygon extends QTHandleRef implements QuickTimeLib, Cloneable {

	private static final int[] savedPort = new int[1], savedDevice = new int[1];
	private transient QDGraphics gw;

	/**
	 * Opens a polygon with where as the current port. The previous port is restored only on Mac OS
	 * and Mac OS X. Both the null and zero-handle cases throw before any wrapper exists.
	 */
	private static int allocate(QDGraphics where) throws QTException {
		if (where == null)
			throw new StdQTException(-50);
		int result;
		synchronized (QTNative.globalsLock) {
			if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
   			SetGWorld(ID(where), 0);
			result = OpenPoly();
			if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
		}
		if (result == 0)
			throw new UtilException(-108);
		return result;
	}

	public Polygon(QDGraphics where) throws QTException {
		super(allocate(where), null, false);
		if (QTObject.ID(this) == 0) {
			QDException.checkError(-108);
		}
		// Only polygons built here remember their port. Copies have gw null, so close does nothing
		// for them.
		gw = where;
	}
	
	private Polygon(int ID) throws QTException {
		super(ID, null, false);
		if (QTObject.ID(this) == 0) {
			QDException.checkError(-108);
		}
	}

	public void close() throws QDException {
		// ClosePoly runs with the owning port made current. After the first call gw is null, so
		// repeated calls do nothing.
		if (gw != null) {
			synchronized (QTNative.globalsLock) {
				if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
				SetGWorld(ID(gw), 0);
				ClosePoly();
				if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
			}
		}
		gw = null;
	}

	private static Object linkage = QTNative.linkNativeMethods(Polygon.class);

	/**
	 * Get the number of bytes stored in the polygon's record,
	 * including the <tt>size</tt> field
	 * itself (which occupies two bytes).
	 *
	 * @return	the byte count.
	 */
	public int getSize() {
		return getShortAt(0);
	}

	/**
	 * Get the polygon's bounding box <tt>QDRect</tt> data.
	 *
	 * @return	the bounding box.
	 */
	public QDRect getPolyBBox() {
		byte[] a = new byte[8];
		getBytesAt(2,8,a, 0);
		return QDRect.fromArray(a,QDRect.kIsRect);
	}
	
	/**
	 * Get the polygon's bounding box <tt>QDRect</tt> data.
	 *
	 * @return	the bounding box.
	 */
	public QDRect getBounds() {
		return getPolyBBox();
	}
	
	/**
	 * Make a copy of the polygon.
	 * <br>
	 *
	 * @return	the new polygon copy.
	 */
	public Polygon copy() throws QTException {
		// The copy wraps a new native handle that is independent of this polygon.
		return new Polygon(makeAndCopyHandle());
	}

    public Object clone() {
    	try {
    		// Turns the checked exception into a runtime one, because clone cannot declare it.
    		return copy();
    	} catch (QTException e) {
    		throw new QTRuntimeException(e);
    	}
    }
    
	/**
	 * Get the object's description string. 
	 *
	 * @return	the description string.
	 */
	public String toString() {
		return super.toString() + "[polyBBox=" + getPolyBBox() + "]";
	}
	
	/**
	 * Offset the polygon.<br>
	 */
	public void offset(int dh, int dv) throws QDException {
		// Deltas are narrowed to short, so large values wrap. For example, 40000 becomes -25536.
		OffsetPoly(_ID(), (short)dh, (short)dv);
	}
	
	private native static int OpenPoly();
	private native static void ClosePoly();
	private native static void OffsetPoly(int poly, short deltaH, short deltaV);
	private native static void SetGWorld(int port, int device);
	private native static void GetGWorld(int[] port, int[] device);
}
