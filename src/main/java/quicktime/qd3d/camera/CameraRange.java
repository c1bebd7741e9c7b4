/*
 * Holds an 8-byte camera range of two 32-bit floats, hither at offset 0 and yon at 4.
 * Serialization flips both words through EndianOrder with the shared flip-every-word descriptor,
 * so this class links no native methods.
 */
package quicktime.qd3d.camera;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.UtilException;

public final class CameraRange extends QTByteObject implements Cloneable {
	public static final int kNativeSize = 8;
	static final long serialVersionUID = -4968315887114751172L;

	public static final EndianDescriptor getEndianDescriptor() {
		return EndianDescriptor.flipAll32;
	}

	public CameraRange() {
		super(8);
	}

	public CameraRange(float hither, float yon) {
		this();
		setHither(hither);
		setYon(yon);
	}

	private CameraRange(byte[] bytes) {
		super(bytes);
	}

	/**
	 * Flips a scratch copy and then copies it into the fresh buffer. If flipping throws
	 * UtilException, the trace is printed and the bytes are copied unflipped.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
		bytes = new byte[8];
		QTByteObject fliped = new CameraRange();
		in.read(fliped.getBytes());
		try {
			EndianOrder.flipBigEndianToNative(fliped, 0, getEndianDescriptor());
		} catch (UtilException e) {
			e.printStackTrace();
		}
		System.arraycopy(fliped.getBytes(), 0, getBytes(), 0, bytes.length);
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		// Flips the object returned by clone and writes its bytes. A UtilException is printed, and
		// the bytes are then written as they stand.
		QTByteObject fliped = (QTByteObject)clone();
		try {
			EndianOrder.flipNativeToBigEndian(fliped, 0, getEndianDescriptor());
		} catch (UtilException e) {
			e.printStackTrace();
		}
		out.write(fliped.getBytes());
	}

	public float getHither() {
		return getFloatAt(0);
	}

	public float getYon() {
		return getFloatAt(4);
	}

	public void setHither(float hither) {
		setFloatAt(0, hither);
	}

	public void setYon(float yon) {
		setFloatAt(4, yon);
	}

	public Object clone() {
		return new CameraRange(getBytes());
	}

	static {
		// On Mac OS X class initialization fails here.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			throw new QTRuntimeException("Unsupported OS");
		}
	}
}
