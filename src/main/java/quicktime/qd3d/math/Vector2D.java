/*
 * Wraps an 8-byte buffer of two 32-bit floats, x at offset 0 and y at offset 4, and passes it to
 * linked native QuickDraw 3D 2D-vector routines. scale, normalize, add and subtract allocate a new
 * Vector2D to receive the native output. length, cross and dot return a native float directly.
 * Serialization writes the buffer in big-endian order and reads it back into native order.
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

public final class Vector2D extends QTByteObject implements QuickTimeLib, QuickDraw3DLib, Cloneable
{
	private static Object linkage;
	static
	{
		// On Mac OS X class initialization fails here; on other systems the native methods are
		// linked before any instance exists.
		if (QTSession.isCurrentOS(QTSession.kMacOSX))
		{
			throw new QTRuntimeException("Unsupported OS");
		}
		linkage = QTNative.linkNativeMethods(Vector2D.class);
	}
	/**
	 * Two 4-byte floats: 2 × 4 = 8 bytes, matching offsets 0 and 4.
	 */
	public static final int kNativeSize = 8;
	public static final EndianDescriptor getEndianDescriptor()
	{
		return EndianDescriptor.flipAll32;
	}
	public Vector2D()
	{
		super(kNativeSize);
	}
	public Vector2D(float x, float y)
	{
		this();
		setX(x);
		setY(y);
	}
	private Vector2D(byte[] _proxy)
	{
		super(_proxy);
	}
	static final long serialVersionUID = 8942845454986567012L;
	private void readObject(ObjectInputStream _in) throws java.io.IOException
	{
		// Replaces the buffer with 8 fresh bytes, fills it from the stream, then flips each 32-bit
		// word to native order; a flip failure is only printed.
		bytes = new byte[8];
		_in.read(bytes);
		try
		{
			quicktime.util.EndianOrder.flipBigEndianToNative(this, 0, getEndianDescriptor());
		}
		catch (quicktime.util.UtilException err)
		{
			err.printStackTrace();
		}
	}
	private void writeObject(ObjectOutputStream _out) throws java.io.IOException
	{
		// The flip to big-endian is applied to a clone's bytes, and only the clone's buffer is
		// written out.
		Vector2D _c = (Vector2D)clone();
		try
		{
			quicktime.util.EndianOrder.flipNativeToBigEndian(_c, 0, getEndianDescriptor());
		}
		catch (quicktime.util.UtilException err)
		{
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
        public void setX(float x) {
                /*setX*/ setFloatAt(0, x);
        }
        public void setY(float y) {
                /*setY*/ setFloatAt(4, y);
        }
        /*** Q3Vector2D_Scale
	 */
        public Vector2D scale(float b)
        {
                Vector2D result = new Vector2D();
                // b is the scale factor, passed as a plain float next to this vector's buffer.
                Q3Vector2D_Scale(getBytes(), b, result.getBytes());
                return result;
        }
        private static native int Q3Vector2D_Scale(byte[] a, float b, byte[] result);
        /*** Q3Vector2D_Length
	 */
        public float length()
        {
                // The length comes back from the native call as a float, with no result object.
                return Q3Vector2D_Length(getBytes());
        }
        private static native float Q3Vector2D_Length(byte[] a);
        /*** Q3Vector2D_Normalize
	 */
        public Vector2D normalize()
        {
                Vector2D result = new Vector2D();
                Q3Vector2D_Normalize(getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector2D_Normalize(byte[] a, byte[] result);
        /*** Q3Vector2D_Add
	 */
        public Vector2D add(Vector2D b)
        {
                Vector2D result = new Vector2D();
                Q3Vector2D_Add(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector2D_Add(byte[] a, byte[] b, byte[] result);
        /*** Q3Vector2D_Subtract
	 */
        public Vector2D subtract(Vector2D b)
        {
                Vector2D result = new Vector2D();
                Q3Vector2D_Subtract(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Vector2D_Subtract(byte[] a, byte[] b, byte[] result);
        /*** Q3Vector2D_Cross
	 */
        public float cross(Vector2D b)
        {
                // For two 2D vectors the native cross routine returns a single float, not a vector
                // object.
                return Q3Vector2D_Cross(getBytes(), b.getBytes());
        }
        private static native float Q3Vector2D_Cross(byte[] a, byte[] b);
        /*** Q3Vector2D_Dot
	 */
        public float dot(Vector2D b)
        {
                return Q3Vector2D_Dot(getBytes(), b.getBytes());
        }
        private static native float Q3Vector2D_Dot(byte[] a, byte[] b);
	/* -- Object support -- */
	public Object clone()
	{
		// Builds the copy through the private byte-array constructor, using this object's bytes.
		return new Vector2D(getBytes());
	}
}
