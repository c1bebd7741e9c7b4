package quicktime.qd;

import java.awt.Point;

import quicktime.QTSession;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianDescriptor;
import quicktime.util.QTUtils;

/**	 The <code>QDPoint</code> object represends a point in a 
 * 2D coordinate-system. The X and Y values can be signed 16 bit or 32 bit float values. 
 * This class is used for platform-independend use of a MacOS
 * Point, GXPoint, FixedPoint or TQ3Point2D structure.
 */

public final class QDPoint implements PrimitivesLib, Cloneable {
	/**
	 * True on every OS other than Mac OS and Mac OS X; this decides the half order in getPoint.
	 */
	private final static boolean doEndianSwap = !(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX));
	public static final int kIsFixedPoint              = 8;
	public static final int kIsGXPoint                 = 8;
	/**
	 * Negative flags mark the float formats. Both the float and fixed forms are read as two 4-byte
	 * values.
	 */
	public static final int kIsQ3Point2D               = -8;
	public static final int kIsQTVRFloatPoint          = -16;
	
	private short x;
	private short y;
	public static final EndianDescriptor getEndianDescriptorFixedPoint() {
		return EndianDescriptor.flipAll32;
	}
	public static final EndianDescriptor getEndianDescriptorTQ3Point2D() {
		return EndianDescriptor.flipAll32;
	}
	public static final EndianDescriptor getEndianDescriptorQTVRFloatPoint() {
		return EndianDescriptor.flipAll32;
	}
	
	public static QDPoint fromArray(byte[] pb,int flag) {
		return fromArray(pb,flag,0);
	}
	
	/**
	* get a point from raw pointspace
	* @param pb source pointbytes
	* @param flag  format of source pointbytes. according to kIs...Point
	* @param offs16 byte offset of the values in pb. 
	*/
	public static QDPoint fromArray(byte[] pb, int flag, int offs16) {
		// The length is checked before the flag, so a short array with an unknown flag reports a
		// mismatch.
		if (pb.length - offs16 >= 8) {
			if (flag == kIsFixedPoint) {
				int ix = getIntFromArray(pb, offs16);
				int iy = getIntFromArray(pb, offs16 + 4);
				return new QDPoint(QTUtils.Fix2X(ix), QTUtils.Fix2X(iy));
			} 
			else
			if (flag == kIsQ3Point2D || flag == kIsQTVRFloatPoint) {
				float fx = getFloatFromArray(pb, offs16);
				float fy = getFloatFromArray(pb, offs16 + 4);
				return new QDPoint(fx, fy);
			}
			throw new IllegalArgumentException("Unknown point bytes format");
		}
		throw new IllegalArgumentException(
			"Mismatch between flag and supplied ptBytes");
	}

	public QDPoint() {}
	public QDPoint(int x, int y) {
		setX(x);
		setY(y);
	}
	
	public QDPoint(float x, float y) {
		setX(x);
		setY(y);
	}
	
	public QDPoint(Point p) {
		this(p.x, p.y);
	}

	/**
	 * Null while the point holds only 16-bit values. Once any float setter runs, it holds x at
	 * byte 0 and y at byte 4, and getXF and getYF read from it.
	 */
	byte[] floatPt;
	private QDPoint(short set_x, short set_y, byte floatPt[]) {
		x = set_x;
		y = set_y;
		if(floatPt != null) {
			this.floatPt = new byte[8];
			System.arraycopy(floatPt,0,this.floatPt,0,8);
		}
	}

	/**
	  * Point (Mac Pascal Point)
	  */
	public int getPoint() {
		// The low half is masked so a negative value does not fill the high half, e.g. x=1, y=-1
		// off Mac gives 0x0001FFFF.
		if(doEndianSwap)
			return (((int)x) << 16) | (y & 0xffff);
		else
			return (((int)y) << 16) | (x & 0xffff);
	}

	/**
	 * GXPoint
	 */
	// same as fixed point
	public byte[] getGXPoint() {
		return getFixedPoint();
	}

	/**
	 * (signed) FixedPoint
	 */
	public byte[] getFixedPoint() {
		byte pb[] = new byte[8];
		setIntInArray(pb, 0, QTUtils.X2Fix(getXF()));
		setIntInArray(pb, 4, QTUtils.X2Fix(getYF()));
		return pb;
	}

	/**
	  * Q3Point2D
	  */
	public byte[] getQ3Point2D() {
		// Creating floatPt first makes setX and setY take the float path and fill it from the
		// 16-bit values. The live array is returned.
		if(floatPt == null) {
			floatPt = new byte[8];
			setX(getX());
			setY(getY());
		}
		return floatPt;
	}
	
	/**
	  * QTVRFloatPoint
	  * same as Q3Point2D
	  */
	public byte[] getQTVRFloatPoint() {
		return getQ3Point2D();
	}

	public int getX() {
		return (int)x;
	}

	public float getXF() {
		if(floatPt != null)
			return getFloatFromArray(floatPt,0);
		else
			return (float)getX();
	}

	/**
	 * Once floatPt exists, the int value must also go through the float path, or the two views
	 * would drift apart.
	 */
	public void setX(int x) {
		if(floatPt == null)
			this.x = (short)x;
		else
			setX((float)x);
	}
	
	public void setX(float x) {
		if(floatPt == null)
			floatPt =  new byte[8];
		setFloatInArray(floatPt, 0, x);
		// The float narrows through int to short, so out-of-range values wrap, e.g. 70000f ->
		// 70000 -> 4464.
		this.x = (short)x;
	}

	public int getY() {
		return (int)y;
	}

	public float getYF() {
		if(floatPt != null)
			return getFloatFromArray(floatPt,4);
		else
			return (float)getY();
	}

	public void setY(int y) {
		if(floatPt == null)
			this.y = (short)y;
		else
			setY((float)y);
	}
	
	public void setY(float y) {
		if(floatPt == null)
			floatPt =  new byte[8];
		setFloatInArray(floatPt, 4, y);
		this.y = (short)y;
	}
	
	/**
	 * Works on the 16-bit values, so any fraction held in floatPt is lost.
	 */
	public void translate(int deltaX, int deltaY) {
		this.move(getX() + deltaX, getY() + deltaY);
	}
	
	public void translate(float deltaX, float deltaY) {
		this.move(getXF() + deltaX, getYF() + deltaY);
	}

	public void move(int x, int y) {
		setX(x);
		setY(y);
	}
	
	public void move(float x, float y) {
		setX(x);
		setY(y);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else 
		if (obj instanceof QDPoint) {
			QDPoint p = (QDPoint) obj;
			// Compares the float views, so two points with equal shorts but different fractions
			// are not equal.
			if ((p.getXF() == this.getXF()) && (p.getYF() == this.getYF()))
				return true;
			else
				return false;
		}
		return false;
	}

	public int hashCode() {
		// adding 0.0f maps -0.0f to 0.0f, matching the == comparison in equals
		return 31 * Float.floatToIntBits(getXF() + 0.0f)
			+ Float.floatToIntBits(getYF() + 0.0f);
	}

	public String toString() {
		return getClass().getName() 
			+"[x=" + getXF()
			+",y=" + getYF()
			+"]";
	}

	/**	 
	 * Clone is the same as copy. See {@link #copy copy()}
	 * @return a QDPoint which is a deep copy of this QDPoint.
	 */
	public Object clone() {
		return copy();
	}

	/**	 
	 * Creates a copy of the QDPoint object.
	 * @return a QDPoint which is a deep copy of this QDPoint.
	 */
	public QDPoint copy() {
		// The private constructor copies floatPt into a new array, so the copy shares no state.
		return new QDPoint(x, y, floatPt);
	}

	
	private native static int getIntFromArray(byte[] b, int offs);
	private native static float getFloatFromArray(byte[] b, int offs);
	private native static void setIntInArray(byte[] b, int offs, int val);
	private native static void setFloatInArray(byte[] b, int offs, float val);


	// get an object of the linkage var will result in the JNI initializing.

	private static Object linkage =	QTNative.linkNativeMethods(QDPoint.class);

}
