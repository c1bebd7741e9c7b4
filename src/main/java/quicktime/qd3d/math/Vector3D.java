/*
 * Wraps a 12-byte buffer of three 32-bit floats, x, y and z, at offsets 0, 4 and 8, and calls
 * linked native QuickDraw 3D vector routines on it. Methods that yield a vector allocate a new
 * Vector3D and pass its buffer as the native output, while length and dot return a native float.
 * Point3D.subtract and Point3D.cross produce instances of this class, and transformQuaternion
 * reads a Quaternion's 16-byte buffer. Serialization converts between native and big-endian byte
 * order.
 */
package quicktime.qd3d.math;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickDraw3DLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.util.EndianDescriptor;
import quicktime.util.QTByteObject;

public final class Vector3D extends QTByteObject implements QuickTimeLib, QuickDraw3DLib, Cloneable
{
	private static Object linkage;
	static
	{
		// On Mac OS X class initialization fails here; elsewhere linking finishes before any
		// instance or native call.
		if (QTSession.isCurrentOS(QTSession.kMacOSX))
		{
			throw new QTRuntimeException("Unsupported OS");
		}
		linkage = QTNative.linkNativeMethods(Vector3D.class);
	}
	/**
	 * Three 4-byte floats: 3 × 4 = 12 bytes; dot also pads its argument to this size.
	 */
	public static final int kNativeSize = 12;
	public static final EndianDescriptor getEndianDescriptor()
	{
		return EndianDescriptor.flipAll32;
	}
	public Vector3D()
	{
		super(kNativeSize);
	}
	public Vector3D(float x, float y, float z)
	{
		this();
		setX(x);
		setY(y);
		setZ(z);
	}
	private Vector3D(byte[] _proxy)
	{
		super(_proxy);
	}
	static final long serialVersionUID = -8566142369958926912L;
	private void readObject(ObjectInputStream _in) throws java.io.IOException
	{
		// A fresh 12-byte buffer is filled from the stream and flipped to native order; a
		// UtilException is printed, not rethrown.
		bytes = new byte[12];
		_in.read(bytes);
        try {
            quicktime.util.EndianOrder.flipBigEndianToNative(this, 0, getEndianDescriptor());
        } catch (quicktime.util.UtilException err) {
            err.printStackTrace();
        }
	}
	private void writeObject(ObjectOutputStream _out) throws java.io.IOException
	{
		// The clone's bytes, not this object's, are flipped to big-endian and then written.
		Vector3D _c = (Vector3D)clone();
        try {
            quicktime.util.EndianOrder.flipNativeToBigEndian(_c, 0, getEndianDescriptor());
        } catch (quicktime.util.UtilException err) {
            err.printStackTrace();
        }
		_out.write(_c.getBytes());
	}
	/*** Fields
	 */
        public float getX() {
                return /* getX */ getFloatAt(0);
        }
        public float getY() {
                return /* getY */ getFloatAt(4);
        }
        public float getZ() {
                return /* getZ */ getFloatAt(8);
        }
        public void setX(float x) {
                /*setX*/ setFloatAt(0, x);
        }
        public void setY(float y) {
                /*setY*/ setFloatAt(4, y);
        }
        public void setZ(float z) {
                /*setZ*/ setFloatAt(8, z);
        }

        /*** Q3Vector3D_Scale
	 */
        public Vector3D scale(float b)
        {
                Vector3D result = new Vector3D();
                // b is the scale factor; the scaled vector goes into a new Vector3D.
                Q3Vector3D_Scale(getBytes(), b, result.getBytes());
                return result;
        }
        private static native int Q3Vector3D_Scale(byte[] a, float b, byte[] result);
        /*** Q3Vector3D_Length
	 */
        public float length()
        {
                return Q3Vector3D_Length(getBytes());
        }
        private static native float Q3Vector3D_Length(byte[] a);
        /*** Q3Vector3D_Normalize
	 */
        public Vector3D normalize()
        {
                Vector3D result = new Vector3D();
                Q3Vector3D_Normalize(getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector3D_Normalize(byte[] a, byte[] result);
        /*** Q3Vector3D_Add
	 */
        public Vector3D add(Vector3D b)
        {
                Vector3D result = new Vector3D();
                Q3Vector3D_Add(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector3D_Add(byte[] a, byte[] b, byte[] result);
        /*** Q3Vector3D_Subtract
	 */
        public Vector3D subtract(Vector3D b)
        {
                Vector3D result = new Vector3D();
                Q3Vector3D_Subtract(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector3D_Subtract(byte[] a, byte[] b, byte[] result);
        /*** Q3Vector3D_Cross
	 */
        public Vector3D cross(Vector3D b)
        {
                // The new vector's buffer is the native cp output argument.
                Vector3D result = new Vector3D();
                Q3Vector3D_Cross(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector3D_Cross(byte[] a, byte[] b, byte[] cp);
        /*** Q3Vector3D_Dot
	 */
        public float dot(Vector2D b)
        {
                // A new Java array starts zero-filled, so after the 2D vector's 8 bytes are copied
                // in, the last 4 bytes read as the float 0.0; for b = (1, 2) the native call sees
                // (1, 2, 0).
                byte[] bBytes = new byte[kNativeSize];
                // The copy length comes from b's buffer, which must be no longer than 12 bytes, or
                // arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(b.getBytes(), 0, bBytes, 0, b.getBytes().length);
                return Q3Vector3D_Dot(getBytes(), bBytes);
        }
        private static native float Q3Vector3D_Dot(byte[] a, byte[] b);
        /*** Q3Vector3D_TransformQuaternion
	 */
        public Vector3D transformQuaternion(Quaternion q)
        {
                Vector3D result = new Vector3D();
                // The quaternion's 16-byte buffer is passed as it stands, and the result goes into
                // a new Vector3D.
                Q3Vector3D_TransformQuaternion(getBytes(), q.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector3D_TransformQuaternion(byte[] v, byte[] q, byte[] tby);
	/* -- Object support -- */
	public String toString()
	{
		// Starts from the superclass text and then appends the components, so a vector (1, 2, 3)
		// ends in [x=1.0,y=2.0,z=3.0].
		StringBuffer b = new StringBuffer(super.toString());
		b.append("[");
		b.append("x=").append(getX()).append(",");
		b.append("y=").append(getY()).append(",");
		b.append("z=").append(getZ()).append("]");
		return b.toString();
	}
	public Object clone()
	{
		// Builds the copy through the private byte-array constructor, using this object's bytes.
		return new Vector3D(getBytes());
	}
}
