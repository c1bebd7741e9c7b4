/*
 * Holds a 16-byte camera view port: an origin as two 32-bit floats at offsets 0 and 4, then width
 * at 8 and height at 12. Accessors read and write the floats in place. Serialization flips all
 * four words between native and big-endian order with the shared descriptor, printing rather than
 * rethrowing any UtilException.
 */
package quicktime.qd3d.camera;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.qd.QDPoint;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.UtilException;

public final class CameraViewPort extends QTByteObject implements Cloneable {
	public static final int kNativeSize = 16;
	static final long serialVersionUID = -480864256741555003L;

	public static final EndianDescriptor getEndianDescriptor() {
		return EndianDescriptor.flipAll32;
	}

	public CameraViewPort() {
		super(16);
	}

	public CameraViewPort(QDPoint origin, float width, float height) {
		this();
		setOrigin(origin);
		setWidth(width);
		setHeight(height);
	}

	protected CameraViewPort(byte[] bytes) {
		super(bytes);
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
		bytes = new byte[16];
		QTByteObject fliped = new CameraViewPort();
		in.read(fliped.getBytes());
		try {
			EndianOrder.flipBigEndianToNative(fliped, 0, getEndianDescriptor());
		} catch (UtilException e) {
			e.printStackTrace();
		}
		System.arraycopy(fliped.getBytes(), 0, getBytes(), 0, bytes.length);
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		QTByteObject fliped = (QTByteObject)clone();
		try {
			EndianOrder.flipNativeToBigEndian(fliped, 0, getEndianDescriptor());
		} catch (UtilException e) {
			e.printStackTrace();
		}
		out.write(fliped.getBytes());
	}

	public QDPoint getOrigin() {
		// Reads the origin as a two-float point from the start of the buffer.
		return QDPoint.fromArray(getBytes(), QDPoint.kIsQ3Point2D);
	}

	public float getWidth() {
		return getFloatAt(8);
	}

	public float getHeight() {
		return getFloatAt(12);
	}

	public void setOrigin(QDPoint origin) {
		// Writes the point's float coordinates, which matches the two floats that getOrigin reads
		// back.
		setFloatAt(0, origin.getXF());
		setFloatAt(4, origin.getYF());
	}

	public void setWidth(float width) {
		setFloatAt(8, width);
	}

	public void setHeight(float height) {
		setFloatAt(12, height);
	}

	public Object clone() {
		return new CameraViewPort(bytes);
	}

	public String toString() {
		return getClass().getName();
	}

	static {
		// On Mac OS X class initialization fails here.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			throw new QTRuntimeException("Unsupported OS");
		}
	}
}
