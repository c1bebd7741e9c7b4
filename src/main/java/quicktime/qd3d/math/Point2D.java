/*
 * Provides static 2D point arithmetic. Each method converts its QDPoint arguments to byte form
 * with getQ3Point2D and hands them to native routines that are linked once during class
 * initialization. Results come back in one of three ways: as a float, as a new Vector2D whose
 * bytes the native call fills, or through an 8-byte buffer rebuilt into a QDPoint with fromArray.
 */
package quicktime.qd3d.math;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickDraw3DLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDPoint;

/** 2D point */
public final class Point2D implements QuickTimeLib,QuickDraw3DLib {

	/**
	 * Holds the value returned by linking the native methods, done once in the static block below.
	 */
	private static Object linkage;
	static Class point2DClass;
	static {
		// Class initialization throws here when the session reports Mac OS X, so none of these
		// helpers can be used there.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) throw new QTRuntimeException("Unsupported OS");
		linkage=QTNative.linkNativeMethods((point2DClass!=null)?point2DClass:(point2DClass=classForName("quicktime.qd3d.math.Point2D")));
	}
	/** result = point1 - point2 as a Vector2D */
	public static Vector2D subtract(QDPoint point1,QDPoint point2){
		Vector2D result=new Vector2D();
		// The native routine writes point1 minus point2 into the new vector's bytes, so swapping
		// the arguments gives the opposite vector.
		Q3Point2D_Subtract(point1.getQ3Point2D(), point2.getQ3Point2D(), result.getBytes());
		return result;
	}
	/** return 2D distance between two points */
	public static float distance(QDPoint point1,QDPoint point2){
		return Q3Point2D_Distance(point1.getQ3Point2D(), point2.getQ3Point2D());
	}
	/** return 2D distance(squared) between two points */
	public static float distanceSquared(QDPoint point1,QDPoint point2){
		// For points (0,0) and (3,4) this gives 25 where distance gives 5, and no square root is
		// taken.
		return Q3Point2D_DistanceSquared(point1.getQ3Point2D(), point2.getQ3Point2D());
	}
	/** return the point between start and end given by rRatio and sRatio */
	public static QDPoint rRatio(QDPoint start,QDPoint end,float rRatio,float sRatio){
		// 8-byte buffer that the native call fills; fromArray with kIsQ3Point2D then reads it back
		// as a new QDPoint.
		byte[] ptFrom=new byte[8];
		QDPoint result;
		Q3Point2D_RRatio(start.getQ3Point2D(), end.getQ3Point2D(), rRatio, sRatio, ptFrom);
		result=QDPoint.fromArray(ptFrom,QDPoint.kIsQ3Point2D);
		return result;
	}
	/** result = point + vector */
	public static QDPoint add(QDPoint point,Vector2D vector){
		byte[] ptFrom=new byte[8];
		QDPoint result;
		// The vector goes in as its raw bytes; the sum lands in ptFrom, and neither argument is
		// written to.
		Q3Point2D_Vector2D_Add(point.getQ3Point2D(), vector.getBytes(), ptFrom);
		result=QDPoint.fromArray(ptFrom,QDPoint.kIsQ3Point2D);
		return result;
	}
	/** result = point - vector */
	public static QDPoint subtract(QDPoint point,Vector2D vector){
		// With a Vector2D as the second argument, this subtract returns a point rather than a
		// vector.
		byte[] ptFrom=new byte[8];
		QDPoint result;
		Q3Point2D_Vector2D_Subtract(point.getQ3Point2D(), vector.getBytes(), ptFrom);
		result=QDPoint.fromArray(ptFrom,QDPoint.kIsQ3Point2D);
		return result;
	}
	/**
	 * Private constructor, so the class cannot be instantiated from outside.
	 */
	private Point2D(){}
	private static native int Q3Point2D_Subtract(byte[] point1,byte[] point2,byte[] vector);
	private static native float Q3Point2D_Distance(byte[] point1,byte[] point2);
	private static native float Q3Point2D_DistanceSquared(byte[] point1,byte[] point2);
	private static native int Q3Point2D_RRatio(byte[] start,byte[] end,float rRatio,float sRatio,byte[] result);
	private static native int Q3Point2D_Vector2D_Add(byte[] point,byte[] vector,byte[] result);
	private static native int Q3Point2D_Vector2D_Subtract(byte[] point,byte[] vector,byte[] result);
	/**
	 * Turns a missing class into NoClassDefFoundError, aborting class initialization.
	 */
	static Class classForName(String s ){ try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
