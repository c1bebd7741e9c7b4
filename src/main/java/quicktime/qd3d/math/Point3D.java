/*
 * Wraps a 12-byte buffer that holds three 32-bit floats, x, y and z, at offsets 0, 4 and 8, and
 * hands that buffer straight to linked native QuickDraw 3D point routines. Each arithmetic method
 * allocates a new Point3D or Vector3D and passes that object's bytes to the native routine as its
 * output argument. Serialization stores the buffer in big-endian order and restores it to native
 * order on read. The static initializer must finish linking before any native method can be
 * called, and class loading guarantees that order.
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

public final class Point3D extends QTByteObject implements QuickTimeLib, QuickDraw3DLib, Cloneable {
        private static Object linkage;
        static {
                // On Mac OS X the initializer throws, so class initialization fails and no Point3D
                // can be created there; elsewhere the native methods are linked before any
                // constructor runs.
                if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
                        throw new QTRuntimeException("Unsupported OS");
                }
                linkage = QTNative.linkNativeMethods(Point3D.class);
        }
        /**
         * Three 4-byte floats: 3 × 4 = 12 bytes, matching the offsets used by the getters and
         * setters.
         */
        public static final int kNativeSize = 12;
        public static final EndianDescriptor getEndianDescriptor() {
                // Every 32-bit word in the buffer is byte-swapped as a unit, which fits a layout
                // made only of floats.
                return EndianDescriptor.flipAll32;
        }
        public Point3D() {
                super(kNativeSize);
        }
        /**
         * this() allocates the 12-byte buffer first, and the setters then write each coordinate
         * into it.
         */
        public Point3D(float x, float y, float z) {
                this();
                setX(x);
                setY(y);
                setZ(z);
        }
        /**
         * Wraps an existing byte array; clone builds its copies through this constructor.
         */
        private Point3D(byte[] _proxy) {
                super(_proxy);
        }
        static final long serialVersionUID = 8457546849143567880L;
        private void readObject(ObjectInputStream _in) throws java.io.IOException {
                // A fresh 12-byte buffer replaces the current one, is filled from the stream's
                // big-endian data, and is then flipped to native order; a UtilException from the
                // flip is printed and not rethrown.
                bytes = new byte[12];
                _in.read(bytes);
        try {
            quicktime.util.EndianOrder.flipBigEndianToNative(this, 0, getEndianDescriptor());
        } catch (quicktime.util.UtilException err) {
            err.printStackTrace();
        }
        }
        private void writeObject(ObjectOutputStream _out) throws java.io.IOException {
                // The flip to big-endian is applied to a clone's bytes rather than to this
                // object's, and the clone's buffer is what gets written.
                Point3D _c = (Point3D) clone();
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
        /*** Q3Point3D_Subtract
	*/
        public Vector3D subtract(Point3D b) {
                Vector3D result = new Vector3D();
                // Passes both operands' buffers and the new vector's buffer; the native int return
                // is ignored, and the Vector3D filled by the call is returned.
                Q3Point3D_Subtract(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Point3D_Subtract(byte[] a, byte[] b, byte[] result);
        /*** Q3Point3D_Distance
	*/
        public float distance(Point3D b) {
                // Returns the native float directly, so no result object is allocated;
                // distanceSquared works the same way.
                return Q3Point3D_Distance(getBytes(), b.getBytes());
        }
        private static native float Q3Point3D_Distance(byte[] a, byte[] b);
        /*** Q3Point3D_DistanceSquared
	*/
        public float distanceSquared(Point3D b) {
                return Q3Point3D_DistanceSquared(getBytes(), b.getBytes());
        }
        private static native float Q3Point3D_DistanceSquared(byte[] a, byte[] b);
        /*** Q3Point3D_RRatio
	*/
        public Point3D rRatio(Point3D b, float num, float denom) {
                Point3D result = new Point3D();
                // num and denom reach the native routine unchanged, and the new Point3D receives
                // its output.
                Q3Point3D_RRatio(getBytes(), b.getBytes(), num, denom, result.getBytes());
                return result;
        }
        private static native int Q3Point3D_RRatio(byte[] a, byte[] b, float num, float denom, byte[] result);
        /*** Q3Point3D_Vector3D_Add
	*/
        public Point3D add(Vector3D b) {
                Point3D result = new Point3D();
                // A point plus or minus a vector gives a new Point3D, while subtract(Point3D)
                // gives a Vector3D.
                Q3Point3D_Vector3D_Add(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Point3D_Vector3D_Add(byte[] a, byte[] b, byte[] result);
        /*** Q3Point3D_Vector3D_Subtract
	*/
        public Point3D subtract(Vector3D b) {
                Point3D result = new Point3D();
                Q3Point3D_Vector3D_Subtract(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Point3D_Vector3D_Subtract(byte[] a, byte[] b, byte[] result);
        /*** Q3Point3D_CrossProductTri
	*/
        public Vector3D cross(Point3D b, Point3D c) {
                Vector3D result = new Vector3D();
                // Takes three points, this, b and c, and gets back one Vector3D from the native
                // routine.
                Q3Point3D_CrossProductTri(getBytes(), b.getBytes(), c.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Point3D_CrossProductTri(byte[] a, byte[] b, byte[] c, byte[] cp);
        /*** Q3Point3D_TransformQuaternion
	*/
        public Point3D transformQuaternion(Quaternion q) {
                Point3D result = new Point3D();
                // The quaternion's 16-byte buffer is passed as it stands, next to this point's 12
                // bytes.
                Q3Point3D_TransformQuaternion(getBytes(), q.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Point3D_TransformQuaternion(byte[] pt, byte[] q, byte[] transByProd);
        /* -- Object support -- */
	public String toString() {
		// Starts from the superclass text and then appends the coordinates, so a point (1, 2, 3)
		// ends in [x=1.0,y=2.0,z=3.0].
		StringBuffer b = new StringBuffer(super.toString());
		b.append("[");
		b.append("x=").append(getX()).append(",");
		b.append("y=").append(getY()).append(",");
		b.append("z=").append(getZ()).append("]");
		return b.toString();
	}
	public Object clone() {
		// Builds the copy through the private byte-array constructor, using this object's bytes.
		return new Point3D(getBytes());
	}
}
