/*
 * Wraps an 8-byte native structure that holds an int axis at offset 0 and a float radian at offset
 * 4, read and written in place through QTByteObject accessors. Java serialization stores these
 * bytes in big-endian order and converts them back to native order on read, using the descriptor
 * that flips every 32-bit word. Loading the class on Mac OS X throws QTRuntimeException, so no
 * instance can be made there.
 */
package quicktime.qd3d.transform;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.UtilException;

public final class RotateTransformData extends QTByteObject implements Cloneable {

	static final long serialVersionUID = -5583319263995802834L;

	static {
		// The check runs once, when the class initializes, and the thrown exception stops the
		// class from loading.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			throw new QTRuntimeException("Unsupported OS");
		}
	}

	public static final EndianDescriptor getEndianDescriptor() {
		return EndianDescriptor.flipAll32;
	}

	public RotateTransformData() {
		super(kNativeSize);
	}

	public RotateTransformData(int axis, float radian) {
		this();
		setAxis(axis);
		setRadian(radian);
	}

	private RotateTransformData(byte[] source) {
		super(source);
	}

	public final static int kNativeSize = 8;

	// The serialized form is big-endian; convert to and from native order
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
		bytes = new byte[kNativeSize];
		// The bytes are read into a scratch instance and flipped there; a UtilException from the
		// flip is only printed, and the bytes are copied into this object either way.
		QTByteObject nativeData = new RotateTransformData();
		in.read(nativeData.getBytes());
		try {
			EndianOrder.flipBigEndianToNative(nativeData, 0, getEndianDescriptor());
		} catch (UtilException u) {
			u.printStackTrace();
		}
		System.arraycopy(nativeData.getBytes(), 0, getBytes(), 0, bytes.length);
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		// The clone's bytes are converted to big-endian before all eight are written; a
		// UtilException is printed and the write still happens.
		QTByteObject nativeData = (RotateTransformData) this.clone();
		try {
			EndianOrder.flipNativeToBigEndian(nativeData, 0, getEndianDescriptor());
		} catch (UtilException u) {
			u.printStackTrace();
		}
		out.write(nativeData.getBytes());
	}

	public int getAxis() {
		return getIntAt(0);
	}

	public float getRadian() {
		return getFloatAt(4);
	}

	public void setAxis(int axis) {
		setIntAt(0, axis);
	}

	public void setRadian(float radian) {
		setFloatAt(4, radian);
	}

	/**
	 * Duplicate this RotateTransformData structure.
	 */
	public Object clone() {
		return new RotateTransformData(bytes);
	}

	public String toString() {
		return getClass().getName();
	}

}
