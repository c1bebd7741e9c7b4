/*
 * Wraps a 36-byte native buffer holding a 3x3 float matrix in row-major order, with element (r,c)
 * at byte offset (r*3+c)*4, which the accessors read and write directly. The operations pass the
 * raw bytes to native routines that are linked once in the static initializer. Transpose, invert,
 * adjoint, multiply and copy fill a fresh result matrix built by the private constructor, and the
 * set* methods write into the receiver's own buffer. Serialization writes the buffer in big-endian
 * order and flips it back to native order on reading.
 */
package quicktime.qd3d.math;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickDraw3DLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDPoint;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.UtilException;

/** 3x3 matrix */
public final class Matrix3x3 extends QTByteObject implements QuickTimeLib,QuickDraw3DLib,Cloneable {

	/**
	 * Holds the value returned by linking this class's native methods; the link runs once, in the
	 * static block, before any instance can call a native method.
	 */
	private static Object linkage;
	/**
	 * Cached Class object, resolved by name in the static block only while it is still null.
	 */
	static Class matrix3x3Class;
	static {
		// Class initialization fails with this exception when the session reports Mac OS X, so no
		// member of the class can be used on that OS.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) throw new QTRuntimeException("Unsupported OS");
		linkage=QTNative.linkNativeMethods((matrix3x3Class!=null)?matrix3x3Class:(matrix3x3Class=classForName("quicktime.qd3d.math.Matrix3x3")));
	}
	/** the size of the native data structure */
	public final static int kNativeSize=36;
	static final long serialVersionUID=6277243717121923106L;
	/**
	 * Tells EndianOrder how to byte-swap the buffer; both readObject and writeObject use it, so
	 * they stay symmetric.
	 */
	public static final EndianDescriptor getEndianDescriptor() { return EndianDescriptor.flipAll32; }
	/** new Matrix3x3 initialized to identity */
	public Matrix3x3(){
		super(kNativeSize);
		// Fills the buffer natively, so the no-arg constructor yields the identity instead of a
		// buffer that has only been allocated.
		setIdentity();
	}
	/** new Matrix3x3 filled from values[row][column] */
	public Matrix3x3(float[][] values){
		super(kNativeSize);
		// The array needs at least 3 rows of at least 3 entries, or an
		// ArrayIndexOutOfBoundsException stops the filling partway; any extra rows or columns are
		// ignored.
		setAt00(values[0][0]);
		setAt01(values[0][1]);
		setAt02(values[0][2]);
		setAt10(values[1][0]);
		setAt11(values[1][1]);
		setAt12(values[1][2]);
		setAt20(values[2][0]);
		setAt21(values[2][1]);
		setAt22(values[2][2]);
	}
	/** constructor for an uninitialized matrix used as a result */
	private Matrix3x3(Object p){ super(kNativeSize); }
	private void readObject(ObjectInputStream s) throws IOException {
		// Replaces the buffer with a new 36-byte array, fills it from the stream in big-endian
		// order, then flips it in place to native order.
		bytes = new byte[kNativeSize];
		s.read(bytes); 
		// A UtilException from the flip is only printed and not rethrown, so readObject still
		// returns normally.
		try {EndianOrder.flipBigEndianToNative( this, 0, getEndianDescriptor()); }
		catch (UtilException err) { err.printStackTrace(); }
	}
	private void writeObject(ObjectOutputStream s) throws IOException {
		// The flip is done on a copy, so this matrix's own buffer stays in native order after it
		// is serialized.
		QTByteObject c = copy();
		try {EndianOrder.flipNativeToBigEndian( c, 0, getEndianDescriptor()); }
		catch (UtilException err) { err.printStackTrace(); }
		s.write(c.getBytes());
		}
	public float getAt00(){
		// Offsets step 4 bytes per element and 12 bytes per row; for example getAt12 reads offset
		// (1*3+2)*4 = 20, and getAt22 reads the last slot at 32.
		return getFloatAt(0);
	}
	public void setAt00(float v){
		setFloatAt(0,v);
	}
	public float getAt01(){
		return getFloatAt(4);
	}
	public void setAt01(float v){
		setFloatAt(4,v);
	}
	public float getAt02(){
		return getFloatAt(8);
	}
	public void setAt02(float v){
		setFloatAt(8,v);
	}
	public float getAt10(){
		return getFloatAt(12);
	}
	public void setAt10(float v){
		setFloatAt(12,v);
	}
	public float getAt11(){
		return getFloatAt(16);
	}
	public void setAt11(float v){
		setFloatAt(16,v);
	}
	public float getAt12(){
		return getFloatAt(20);
	}
	public void setAt12(float v){
		setFloatAt(20,v);
	}
	public float getAt20(){
		return getFloatAt(24);
	}
	public void setAt20(float v){
		setFloatAt(24,v);
	}
	public float getAt21(){
		return getFloatAt(28);
	}
	public void setAt21(float v){
		setFloatAt(28,v);
	}
	public float getAt22(){
		return getFloatAt(32);
	}
	public void setAt22(float v){
		setFloatAt(32,v);
	}
	/** return copy of this Matrix3x3 */
	public Matrix3x3 copy(){
		// The (Object)null argument selects the private constructor, which skips the identity fill
		// because the native copy supplies the contents.
		Matrix3x3 cp=new Matrix3x3((Object)null);
		Q3Matrix3x3_Copy(this.getBytes(), cp.getBytes());
		return cp;
	}
	/** this = identity */
	public void setIdentity(){
		Q3Matrix3x3_SetIdentity(this.getBytes());
	}
	/** return this transposed */
	public Matrix3x3 transpose(){
		Matrix3x3 dst=new Matrix3x3((Object)null);
		Q3Matrix3x3_Transpose(this.getBytes(), dst.getBytes());
		return dst;
	}
	/** return this inverted */
	public Matrix3x3 invert(){
		Matrix3x3 dst=new Matrix3x3((Object)null);
		Q3Matrix3x3_Invert(this.getBytes(), dst.getBytes());
		return dst;
	}
	/** return adjoint of this */
	public Matrix3x3 adjoint(){
		Matrix3x3 dst=new Matrix3x3((Object)null);
		Q3Matrix3x3_Adjoint(this.getBytes(), dst.getBytes());
		return dst;
	}
	/** result = this x b */
	public Matrix3x3 multiply(Matrix3x3 b){
		Matrix3x3 result=new Matrix3x3((Object)null);
		// This matrix is the left operand and b the right, so a.multiply(b) and b.multiply(a)
		// generally differ; the product goes into a new matrix.
		Q3Matrix3x3_Multiply(this.getBytes(), b.getBytes(), result.getBytes());
		return result;
	}
	/** return determinant of this */
	public float determinant(){
		// Computed natively from the current buffer on every call; nothing is cached.
		return Q3Matrix3x3_Determinant(this.getBytes());
	}
	/** this = translationMatrix (x,y) */
	public void setTranslate(float x,float y){
		Q3Matrix3x3_SetTranslate(this.getBytes(), x, y);
	}
	/** this = scaleMatrix (x,y) */
	public void setScale(float x,float y){
		Q3Matrix3x3_SetScale(this.getBytes(), x, y);
	}
	/** this = rotateMatrix about point */
	public void setRotateAboutPoint(QDPoint point,float angle){
		// The point goes to the native routine in the byte form returned by getQ3Point2D, and
		// angle is passed as its radians argument.
		Q3Matrix3x3_SetRotateAboutPoint(this.getBytes(), point.getQ3Point2D(), angle);
	}
	/** return copy of this Matrix3x3 */
	public Object clone(){
		// Delegates to copy() instead of Object.clone, so the clone is a new Matrix3x3 built by
		// the private constructor and filled by Q3Matrix3x3_Copy.
		return copy();
	}
	private static native int Q3Matrix3x3_Copy(byte[] src,byte[] dst);
	private static native int Q3Matrix3x3_SetIdentity(byte[] m);
	private static native int Q3Matrix3x3_Transpose(byte[] src,byte[] dst);
	private static native int Q3Matrix3x3_Invert(byte[] src,byte[] dst);
	private static native int Q3Matrix3x3_Adjoint(byte[] src,byte[] adjoint);
	private static native int Q3Matrix3x3_Multiply(byte[] a,byte[] b,byte[] result);
	private static native float Q3Matrix3x3_Determinant(byte[] m);
	private static native int Q3Matrix3x3_SetTranslate(byte[] m,float x,float y);
	private static native int Q3Matrix3x3_SetScale(byte[] m,float x,float y);
	private static native int Q3Matrix3x3_SetRotateAboutPoint(byte[] m,byte[] origin,float radians);
	/**
	 * Turns a missing class into NoClassDefFoundError, so a failed lookup in the static block
	 * aborts class initialization.
	 */
	static Class classForName(String s ){ try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
