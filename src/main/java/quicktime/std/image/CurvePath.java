/*
 * Wraps a native path handle made for one Curve and inserts points into it through that curve.
 */
package quicktime.std.image;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;
import quicktime.util.QTHandle;

public final class CurvePath extends QTHandle implements QuickTimeLib{
	static private Object linkage = QTNative.linkNativeMethods(CurvePath.class);
	/**
	 * Kept because insertPoint needs the owning curve's ID alongside the path handle.
	 */
	private Curve curve;

	private static int allocate(Curve curve) throws StdQTException{
		int[] curvePath = new int[1];
		StdQTException.checkError(
				CurveNewPath(QTObject.ID(curve), curvePath));
		return curvePath[0];
	}

	public CurvePath(Curve curve) throws StdQTException{
		// allocate runs inside the super arguments, so a native failure throws before any handle
		// is wrapped.
		super(allocate(curve), null, false);
		this.curve = curve;
	}

	public void insertPoint(QDPoint point, int index, int time, boolean openClose) throws StdQTException{
		// The point is sent in its GX byte form, and openClose is encoded as byte 1 for true and 0
		// for false.
		StdQTException.checkError(
				CurveInsertPointIntoPath(QTObject.ID(curve),point.getGXPoint(), _ID(), index, time, (byte)(openClose?1:0)));
	}

	private static native int CurveNewPath(int curveData, int [] outPath);
	private static native int CurveInsertPointIntoPath(int curveData, byte[] inPoint, int inPath, int index, int time, byte openClose);
}
