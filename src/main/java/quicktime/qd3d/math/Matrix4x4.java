/*
 * Wraps a 64-byte native buffer holding a 4x4 float matrix in row-major order, with element (r,c)
 * at byte offset (r*4+c)*4, which the accessors read and write directly. Arithmetic and the
 * transform setters pass the raw bytes to native routines linked once in the static initializer.
 * Transpose, invert, multiply and copy each return a fresh matrix built by the private
 * constructor. Translation, scale, rotation and quaternion setters write into this matrix's own
 * buffer. Points, vectors and quaternions are passed as their byte arrays. Serialization writes
 * the buffer in big-endian order and restores native order on reading.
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
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.UtilException;

/** 4x4 matrix */
public final class Matrix4x4 extends QTByteObject implements QuickTimeLib,QuickDraw3DLib,Cloneable {

	/**
	 * Holds the value returned by linking the native methods; this happens once, during class
	 * initialization, before any native call.
	 */
	private static Object linkage;
	/**
	 * Cached Class object, looked up by name in the static block only when it is still null.
	 */
	static Class matrix4x4Class;
	static {
		// On a session that reports Mac OS X, class initialization throws here, and the class
		// cannot be used.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) throw new QTRuntimeException("Unsupported OS");
		linkage=QTNative.linkNativeMethods((matrix4x4Class!=null)?matrix4x4Class:(matrix4x4Class=classForName("quicktime.qd3d.math.Matrix4x4")));
	}
	/** the size of the native data structure */
	public final static int kNativeSize=64;
	static final long serialVersionUID=-1974342924500452995L;
	/**
	 * Shared by readObject and writeObject, so both flip the same 32-bit words and a round trip
	 * restores the matrix.
	 */
	public static final EndianDescriptor getEndianDescriptor() { return EndianDescriptor.flipAll32; }
	/** new Matrix4x4 initialized to identity */
	public Matrix4x4(){
		super(kNativeSize);
		// Native identity fill, so a no-arg Matrix4x4 starts as the identity rather than an unset
		// buffer.
		setIdentity();
	}
	/** new Matrix4x4 filled from values[row][column] */
	public Matrix4x4(float[][] values){
		super(kNativeSize);
		// Needs a 4 by 4 or larger array; a shorter row or fewer rows throws
		// ArrayIndexOutOfBoundsException partway through, and extra entries are ignored.
		setAt00(values[0][0]);
		setAt01(values[0][1]);
		setAt02(values[0][2]);
		setAt03(values[0][3]);
		setAt10(values[1][0]);
		setAt11(values[1][1]);
		setAt12(values[1][2]);
		setAt13(values[1][3]);
		setAt20(values[2][0]);
		setAt21(values[2][1]);
		setAt22(values[2][2]);
		setAt23(values[2][3]);
		setAt30(values[3][0]);
		setAt31(values[3][1]);
		setAt32(values[3][2]);
		setAt33(values[3][3]);
	}
	/** constructor for an uninitialized matrix used as a result */
	private Matrix4x4(Object p){ super(kNativeSize); }
	private void readObject(ObjectInputStream s) throws IOException {
		// A fresh 64-byte array is read from the stream in big-endian order and then flipped in
		// place to native order.
		bytes = new byte[kNativeSize];
		s.read(bytes); 
		// A UtilException is printed and swallowed, so deserialization still returns normally.
		try {EndianOrder.flipBigEndianToNative( this, 0, getEndianDescriptor()); }
		catch (UtilException err) { err.printStackTrace(); }
	}
	private void writeObject(ObjectOutputStream s) throws IOException {
		// Only the copy is flipped to big-endian, so the live matrix keeps its native byte order.
		QTByteObject c = copy();
		try {EndianOrder.flipNativeToBigEndian( c, 0, getEndianDescriptor()); }
		catch (UtilException err) { err.printStackTrace(); }
		s.write(c.getBytes());
		}
	public float getAt00(){
		// Each element takes 4 bytes and each row 16; for example getAt23 reads (2*4+3)*4 = 44,
		// and getAt33 reads offset 60, the last float of the 64-byte buffer.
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
	public float getAt03(){
		return getFloatAt(12);
	}
	public void setAt03(float v){
		setFloatAt(12,v);
	}
	public float getAt10(){
		return getFloatAt(16);
	}
	public void setAt10(float v){
		setFloatAt(16,v);
	}
	public float getAt11(){
		return getFloatAt(20);
	}
	public void setAt11(float v){
		setFloatAt(20,v);
	}
	public float getAt12(){
		return getFloatAt(24);
	}
	public void setAt12(float v){
		setFloatAt(24,v);
	}
	public float getAt13(){
		return getFloatAt(28);
	}
	public void setAt13(float v){
		setFloatAt(28,v);
	}
	public float getAt20(){
		return getFloatAt(32);
	}
	public void setAt20(float v){
		setFloatAt(32,v);
	}
	public float getAt21(){
		return getFloatAt(36);
	}
	public void setAt21(float v){
		setFloatAt(36,v);
	}
	public float getAt22(){
		return getFloatAt(40);
	}
	public void setAt22(float v){
		setFloatAt(40,v);
	}
	public float getAt23(){
		return getFloatAt(44);
	}
	public void setAt23(float v){
		setFloatAt(44,v);
	}
	public float getAt30(){
		return getFloatAt(48);
	}
	public void setAt30(float v){
		setFloatAt(48,v);
	}
	public float getAt31(){
		return getFloatAt(52);
	}
	public void setAt31(float v){
		setFloatAt(52,v);
	}
	public float getAt32(){
		return getFloatAt(56);
	}
	public void setAt32(float v){
		setFloatAt(56,v);
	}
	public float getAt33(){
		return getFloatAt(60);
	}
	public void setAt33(float v){
		setFloatAt(60,v);
	}
	/** return copy of this Matrix4x4 */
	public Matrix4x4 copy(){
		Matrix4x4 cp=new Matrix4x4((Object)null);
		// Passing (Object)null picks the private constructor, which skips the identity fill
		// because Q3Matrix4x4_Copy fills the new buffer.
		Q3Matrix4x4_Copy(this.getBytes(), cp.getBytes());
		return cp;
	}
	/** this = identity */
	public void setIdentity(){
		Q3Matrix4x4_SetIdentity(this.getBytes());
	}
	/** return this transposed */
	public Matrix4x4 transpose(){
		Matrix4x4 dst=new Matrix4x4((Object)null);
		Q3Matrix4x4_Transpose(this.getBytes(), dst.getBytes());
		return dst;
	}
	/** return this inverted */
	public Matrix4x4 invert(){
		Matrix4x4 dst=new Matrix4x4((Object)null);
		Q3Matrix4x4_Invert(this.getBytes(), dst.getBytes());
		return dst;
	}
	/** result = this x b */
	public Matrix4x4 multiply(Matrix4x4 b){
		Matrix4x4 result=new Matrix4x4((Object)null);
		// This matrix is the left factor and b the right, so order matters; the product is written
		// into a newly allocated matrix.
		Q3Matrix4x4_Multiply(this.getBytes(), b.getBytes(), result.getBytes());
		return result;
	}
	/** return determinant of this */
	public float determinant(){
		// Evaluated natively on each call from the current buffer; no value is cached.
		return Q3Matrix4x4_Determinant(this.getBytes());
	}
	/** this = translationMatrix (x,y,z) */
	public void setTranslate(float x,float y,float z){
		// Takes the buffer of this matrix and x, y, z, and writes the translation into this matrix
		// in place, with no new object created.
		Q3Matrix4x4_SetTranslate(this.getBytes(), x, y, z);
	}
	/** this = scaleMatrix (x,y,z) */
	public void setScale(float x,float y,float z){
		Q3Matrix4x4_SetScale(this.getBytes(), x, y, z);
	}
	/** this = rotateMatrix about a point */
	public void setRotateAboutPoint(Point3D about,float xRadians,float yRadians,float zRadians){
		// The pivot goes to the native routine as the Point3D's raw bytes, with one rotation angle
		// per axis in radians.
		Q3Matrix4x4_SetRotateAboutPoint(this.getBytes(), about.getBytes(), xRadians, yRadians, zRadians);
	}
	/** this = rotateMatrix about an arbitrary axis */
	public void setRotateAboutAxis(Point3D origin,Vector3D orientation,float radians){
		// origin and orientation are passed as raw bytes and define the axis; radians is the angle
		// of rotation about it.
		Q3Matrix4x4_SetRotateAboutAxis(this.getBytes(), origin.getBytes(), orientation.getBytes(), radians);
	}
	/** this = rotateMatrix about the X axis */
	public void setRotateX(float radians){
		// setRotateY and setRotateZ follow the same pattern, each passing a single angle in
		// radians to its own native routine.
		Q3Matrix4x4_SetRotate_X(this.getBytes(), radians);
	}
	/** this = rotateMatrix about the Y axis */
	public void setRotateY(float radians){
		Q3Matrix4x4_SetRotate_Y(this.getBytes(), radians);
	}
	/** this = rotateMatrix about the Z axis */
	public void setRotateZ(float radians){
		Q3Matrix4x4_SetRotate_Z(this.getBytes(), radians);
	}
	/** this = rotateMatrix about the X, Y and Z axes */
	public void setRotateXYZ(float x,float y,float z){
		// The three angles go straight through to Q3Matrix4x4_SetRotate_XYZ; the order in which
		// the axes combine is decided natively.
		Q3Matrix4x4_SetRotate_XYZ(this.getBytes(), x, y, z);
	}
	/** rotates so that direction1 points at direction2 */
	public void setRotateVectorToVector(Vector3D direction1,Vector3D direction2){
		// Both directions are handed to the native routine as raw Vector3D bytes; the Java side
		// does no normalizing or checking.
		Q3Matrix4x4_SetRotateVectorToVector(this.getBytes(), direction1.getBytes(), direction2.getBytes());
	}
	/** this = quaternionMatrix */
	public void setQuaternion(Quaternion q){
		// The quaternion's raw bytes are converted natively into this matrix's buffer.
		Q3Matrix4x4_SetQuaternion(this.getBytes(), q.getBytes());
	}
	/** return copy of this Matrix4x4 */
	public Object clone(){
		// Delegates to copy(), so the result is a new Matrix4x4 filled by the native copy rather
		// than a shallow Object.clone.
		return copy();
	}
	private static native int Q3Matrix4x4_Copy(byte[] src,byte[] dst);
	private static native int Q3Matrix4x4_SetIdentity(byte[] m);
	private static native int Q3Matrix4x4_Transpose(byte[] src,byte[] dst);
	private static native int Q3Matrix4x4_Invert(byte[] src,byte[] dst);
	private static native int Q3Matrix4x4_Multiply(byte[] a,byte[] b,byte[] result);
	private static native float Q3Matrix4x4_Determinant(byte[] m);
	private static native int Q3Matrix4x4_SetTranslate(byte[] m,float x,float y,float z);
	private static native int Q3Matrix4x4_SetScale(byte[] m,float xScale,float yScale,float zScale);
	private static native int Q3Matrix4x4_SetRotateAboutPoint(byte[] m,byte[] origin,float xRadians,float yRadians,float zRadians);
	private static native int Q3Matrix4x4_SetRotateAboutAxis(byte[] m,byte[] origin,byte[] orientation,float radians);
	private static native int Q3Matrix4x4_SetRotate_X(byte[] m,float radians);
	private static native int Q3Matrix4x4_SetRotate_Y(byte[] m,float radians);
	private static native int Q3Matrix4x4_SetRotate_Z(byte[] m,float radians);
	private static native int Q3Matrix4x4_SetRotate_XYZ(byte[] m,float xRadians,float yRadians,float zRadians);
	private static native int Q3Matrix4x4_SetRotateVectorToVector(byte[] m,byte[] v1,byte[] v2);
	private static native int Q3Matrix4x4_SetQuaternion(byte[] m,byte[] q);
	/**
	 * A failed lookup becomes NoClassDefFoundError, which aborts the static initializer.
	 */
	static Class classForName(String s ){ try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
