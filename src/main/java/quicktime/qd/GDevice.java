/*
 * Wraps QuickDraw graphics-device handles. Static factories fetch a handle from native code (the
 * current, first, main or largest-overlap device, or the one a sequence grabber draws to), and
 * instance methods pass this wrapper's _ID() back to the native device, attribute and scale calls.
 * Every wrapper is built with a fresh Object as anchor and dispose false. getNext lets a caller
 * walk the list from getList until it returns null.
 */
package quicktime.qd;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.sg.SequenceGrabber;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;

public final class GDevice extends QTHandleRef implements QuickTimeLib {
	/**
	 * Evaluated while gDeviceClass is still null, so the class is looked up by name and cached
	 * before the native methods are linked.
	 */
	private static Object linkage = QTNative.linkNativeMethods(GDevice.gDeviceClass != null ? GDevice.gDeviceClass : (gDeviceClass = classForName("quicktime.qd.GDevice")));

	private static final int singleDevicesBit = 0;
	private static final int dontMatchSeedsBit = 1;
	private static final int allDevicesBit = 2;

	static Class gDeviceClass;
	
	public static GDevice fromSequenceGrabber(SequenceGrabber sg) throws StdQTException {
		int[] graphicsWorld = new int[1];
		int[] device = new int[1];
	
		// The native call fills both arrays, but only the device handle is kept.
		StdQTException.checkError(SGGetGWorld(QTObject.ID(sg), graphicsWorld, device));

		return new GDevice(device[0]);
	}

	private GDevice(int id) {
		super(id, new Object(), false);		
	}

  	public static GDevice get() {
  		// The handle is wrapped as returned; unlike getNext, no zero check is made.
  		int ID = GetGDevice();
  		return new GDevice(ID);
  	}

  	public static GDevice getList() {
  		int ID = GetDeviceList();
  		return new GDevice(ID);
  	}
  	
  	public static GDevice getMain() {
  		int ID = GetMainDevice();
  		return new GDevice(ID);
  	}
  	
  	public static GDevice getMax(QDRect rect) {
  		int ID = GetMaxDevice(rect.getRect());
  		return new GDevice(ID);
  	}
  	
  	public void init(int depth, int mode) {
  		// depth is narrowed to a short and passed as the first native argument, with this device's
  		// handle last.
  		InitGDevice((short)depth, mode, _ID());
  	}
  	
  	public void setAttribute(int bitNum, boolean trueOrFalse) {
  		SetDeviceAttribute(_ID(), (short)bitNum, trueOrFalse ? (byte)1 : (byte)0);
  	}
  	
  	public void set() {
		SetGDevice(_ID());
	}

  	public GDevice getNext() {
		int ID = GetNextDevice(_ID());
		if (ID == 0) return null;
		return new GDevice(ID);
	}

  	public boolean testAttribute(int bitNum) {
		// Any nonzero native result counts as set.
		if (TestDeviceAttribute(_ID(), (short)bitNum) != 0) return true;
		return false;
	}

  	public PixMap getPixMap() {
		return PixMap.fromGDevice(this);
	}

	public QDRect getBounds() {
		int boundsSize = 8;
		byte[] rectBuffer = new byte[boundsSize];
		// Copies the 8 bytes at offset 34 of the device handle into a fresh buffer before building
		// the rect.
		getBytesAt(34, boundsSize, rectBuffer, 0);
		return QDRect.fromArray(rectBuffer, boundsSize);
	}
  	
  	public float hasScale(int depth, float scaleFactor) throws StdQTException {
		int[] theScale = new int[1];
		// The scale travels as a fixed-point value in a one-element array that the native call
		// both reads and overwrites; the result is converted back to float.
		theScale[0]	= QTUtils.X2Fix(scaleFactor);
		StdQTException.checkError(GDHasScale(_ID(), (short)depth, theScale));
  		return QTUtils.Fix2X(theScale[0]);
  	}
  	
  	public float getScale() throws StdQTException {
  		int[] theScale = new int[1];
  		short[] theFlags = new short[1];
  		StdQTException.checkError(GDGetScale(_ID(), theScale, theFlags));
  		return QTUtils.Fix2X(theScale[0]);
  	}
  	
  	public int getFlags() throws StdQTException {
  		int[] theScale = new int[1];
  		short[] theFlags = new short[1];
  		// Same native call as getScale; each method keeps one of the two outputs. The short flags
  		// are widened to int with sign extension.
  		StdQTException.checkError(GDGetScale(_ID(), theScale, theFlags));
  		return theFlags[0];
  	}
  	
  	public void setScale(int scale, int flags) throws StdQTException {
  		int theScale;
  		theScale = QTUtils.X2Fix(scale);
  		StdQTException.checkError(GDSetScale(_ID(), theScale, (short)flags));
  	}


	private static native int SGGetGWorld(int sg, int[] graphicsWorld, int[] device);

	private static native int GetGDevice();
	private static native int GetDeviceList();
	private static native int GetMainDevice();
	private static native int GetMaxDevice(byte[] r);
	private static native void InitGDevice(short qdRefNum, int mode, int gdh);
	private static native void SetDeviceAttribute(int gdh, short attribute, byte value);
	private static native void SetGDevice(int gd);
	private static native int GetNextDevice(int gdh);
	private static native int TestDeviceAttribute(int gdh, short attribute);
	private static native short GDHasScale(int gdh, short depth, int[] scale);
	private static native short GDGetScale(int deviceH, int[] scale, short[] flags);
	private static native short GDSetScale(int deviceH, int scale, short flags);

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
