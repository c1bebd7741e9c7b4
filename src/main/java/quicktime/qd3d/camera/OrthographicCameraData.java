/*
 * Extends the 60-byte camera record to 76 bytes with four 32-bit floats after the base fields:
 * left at 60, top at 64, right at 68 and bottom at 72. It inherits the base layout and the
 * length-prefixed serialization, and adds only accessors for these trailing bounds.
 */
package quicktime.qd3d.camera;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;

public final class OrthographicCameraData extends CameraData implements PrimitivesLib {
	private static Object linkage;
	public static final int kNativeSize = 76;
	static Class orthographicCameraDataClass;

	public OrthographicCameraData() {
		super(76);
	}

	/**
	 * Copies the first 60 bytes from cameradata, then writes the four bounds. Any camera record
	 * works as the source, since only its shared prefix is read.
	 */
	public OrthographicCameraData(CameraData cameradata, float left, float top, float right, float bottom) {
		this();
		setCameraBytes(cameradata);
		setLeft(left);
		setTop(top);
		setRight(right);
		setBottom(bottom);
	}

	private OrthographicCameraData(byte[] bytes) {
		super(bytes);
	}

	public float getLeft() {
		return getFloatAt(60);
	}

	public float getTop() {
		return getFloatAt(64);
	}

	public float getRight() {
		return getFloatAt(68);
	}

	public float getBottom() {
		return getFloatAt(72);
	}

	public void setLeft(float left) {
		setFloatAt(60, left);
	}

	public void setTop(float top) {
		setFloatAt(64, top);
	}

	public void setRight(float right) {
		setFloatAt(68, right);
	}

	public void setBottom(float bottom) {
		setFloatAt(72, bottom);
	}

	public Object clone() {
		return new OrthographicCameraData(bytes);
	}

	private native static int getIntFromArray(byte bs[], int i);

	private native static void setIntInArray(byte bs[], int i, int j);

	static {
		// On Mac OS X class initialization fails here. Otherwise the native methods are linked,
		// with the class looked up through the base class's helper.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			throw new QTRuntimeException("Unsupported OS");
		}
		linkage = QTNative.linkNativeMethods(orthographicCameraDataClass != null ? orthographicCameraDataClass : (orthographicCameraDataClass = CameraData.classForName("quicktime.qd3d.camera.OrthographicCameraData")));
	}
}
