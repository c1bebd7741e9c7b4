/*
 * Extends the 60-byte camera record to 80 bytes with five 32-bit floats after the base fields:
 * view plane at 60, half width at 64, half height at 68, and center x and y at 72 and 76. Layout
 * and length-prefixed serialization come from the base class, which sizes the buffer from the
 * stream.
 */
package quicktime.qd3d.camera;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;

public final class ViewPlaneCameraData extends CameraData implements PrimitivesLib {
	private static Object linkage;
	public static final int kNativeSize = 80;
	static Class viewPlaneCameraDataClass;

	public ViewPlaneCameraData() {
		super(80);
	}

	/**
	 * Takes the base fields from the first 60 bytes of q3dcd, then fills the five trailing floats.
	 */
	public ViewPlaneCameraData(CameraData q3dcd, float vp, float hw, float hh, float cntx, float cnty) {
		this();
		setCameraBytes(q3dcd);
		setViewPlane(vp);
		setHalfWidth(hw);
		setHalfHeight(hh);
		setCenterX(cntx);
		setCenterY(cnty);
	}

	private ViewPlaneCameraData(byte[] bytes) {
		super(bytes);
	}

	public float getViewPlane() {
		return getFloatAt(60);
	}

	public float getHalfWidth() {
		return getFloatAt(64);
	}

	public float getHalfHeight() {
		return getFloatAt(68);
	}

	public float getCenterX() {
		return getFloatAt(72);
	}

	public float getCenterY() {
		return getFloatAt(76);
	}

	public void setViewPlane(float vp) {
		setFloatAt(60, vp);
	}

	public void setHalfWidth(float width) {
		setFloatAt(64, width);
	}

	public void setHalfHeight(float height) {
		setFloatAt(68, height);
	}

	public void setCenterX(float cntx) {
		setFloatAt(72, cntx);
	}

	public void setCenterY(float cnty) {
		setFloatAt(76, cnty);
	}

	public Object clone() {
		return new ViewPlaneCameraData(bytes);
	}

	private native static int getIntFromArray(byte bs[], int i);

	private native static void setIntInArray(byte bs[], int i, int j);

	static {
		// On Mac OS X class initialization fails here. Otherwise the native methods are linked,
		// with the class looked up through the base class's helper.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			throw new QTRuntimeException("Unsupported OS");
		}
		linkage = QTNative.linkNativeMethods(viewPlaneCameraDataClass != null ? viewPlaneCameraDataClass : (viewPlaneCameraDataClass = CameraData.classForName("quicktime.qd3d.camera.ViewPlaneCameraData")));
	}
}
