/*
 * Holds a 60-byte camera record: a 36-byte placement at offset 0, an 8-byte range at 36 and a
 * 16-byte view port at 44. Longer camera records extend it and add fields after byte 60. Getters
 * copy a section out into a new object and setters copy a section in, so returned parts never
 * share storage with this record. Serialization writes a length followed by the buffer, with every
 * 32-bit word flipped to big-endian.
 */
package quicktime.qd3d.camera;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public class CameraData extends QTByteObject implements PrimitivesLib, Cloneable {
	private static Object linkage;
	public static final int kNativeSize = 60;
	private static final long serialVersionUID = 8266295306447856273L;
	static Class cameraDataClass;

	public static final EndianDescriptor getEndianDescriptor() {
		return EndianDescriptor.flipAll32;
	}

	public CameraData() {
		this(60);
	}

	public CameraData(CameraPlacement placement, CameraRange range, CameraViewPort viewPort) {
		this();
		setPlacement(placement);
		setRange(range);
		setViewPort(viewPort);
	}

	CameraData(byte[] bytes) {
		super(bytes);
	}

	/**
	 * Lets subclasses allocate a larger buffer while the first 60 bytes keep this layout.
	 */
	CameraData(int size) {
		super(size);
	}

	/**
	 * Sizes the buffer from the length read from the stream, so the 76- and 80-byte subclass
	 * records load through the same code. The loop steps by 4, so the length must be a multiple of
	 * 4.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
		int len;
		bytes = new byte[len = in.readInt()];
		in.read(bytes);
		for (int i = 0; i < len; i += 4) {
			int val = EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, i));
			setIntInArray(getBytes(), i, val);
		}
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		byte bytes[] = new byte[getBytes().length];
		int len = getSize();
		// This length prefix is what readObject reads back to size its buffer.
		out.writeInt(len);
		for (int i = 0; i < len; i += 4) {
			setIntInArray(bytes, i, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), i)));
		}
		out.write(bytes);
	}

	public final CameraPlacement getPlacement() {
		CameraPlacement placement = new CameraPlacement();
		System.arraycopy(getBytes(), 0, placement.getBytes(), 0, 36);
		return placement;
	}

	public final void setPlacement(CameraPlacement placement) {
		// Copies exactly 36 bytes. A null placement throws NullPointerException before anything is
		// copied.
		System.arraycopy(placement.getBytes(), 0, getBytes(), 0, 36);
	}

	public final CameraRange getRange() {
		CameraRange cameraRange = new CameraRange();
		System.arraycopy(getBytes(), 36, cameraRange.getBytes(), 0, 8);
		return cameraRange;
	}

	public final void setRange(CameraRange range) {
		System.arraycopy(range.getBytes(), 0, getBytes(), 36, 8);
	}

	public final CameraViewPort getViewPort() {
		CameraViewPort cameraViewPort = new CameraViewPort();
		System.arraycopy(getBytes(), 44, cameraViewPort.getBytes(), 0, 16);
		return cameraViewPort;
	}

	public final void setViewPort(CameraViewPort viewPort) {
		System.arraycopy(viewPort.getBytes(), 0, getBytes(), 44, 16);
	}

	/**
	 * Copies only the 60 shared bytes, so a subclass can take the base fields from any camera
	 * record and leave its own trailing fields untouched.
	 */
	final void setCameraBytes(CameraData q3dcd) {
		System.arraycopy(q3dcd.getBytes(), 0, getBytes(), 0, 60);
	}

	public Object clone() {
		return new CameraData(bytes);
	}

	public String toString() {
		return getClass().getName();
	}

	private native static int getIntFromArray(byte bs[], int i);

	private native static void setIntInArray(byte bs[], int i, int j);

	static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		// On Mac OS X class initialization fails here, before the native methods are linked.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			throw new QTRuntimeException("Unsupported OS");
		}
		linkage = QTNative.linkNativeMethods(cameraDataClass != null ? cameraDataClass : (cameraDataClass = classForName("quicktime.qd3d.camera.CameraData")));
	}
}
