/*
 * Wraps a 16-byte buffer of four 32-bit floats, w, x, y and z, at offsets 0, 4, 8 and 12, and
 * drives native QuickDraw 3D quaternion routines with it. The methods use that buffer in two ways.
 * The set methods rewrite this quaternion's own bytes in place. copy, invert, multiply, normalize,
 * matchReflection and the two interpolations instead allocate a new Quaternion through the private
 * constructor and pass its buffer as the native output. Public construction starts from an
 * identity that is set natively, which relies on the linking done in the static initializer.
 * Serialization swaps between native and big-endian order.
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

public final class Quaternion extends QTByteObject implements QuickTimeLib, QuickDraw3DLib, Cloneable {
        private static Object linkage;
        static {
                // On Mac OS X class initialization fails here, so no instance can exist; elsewhere
                // linking happens before any constructor's native setIdentity call.
                if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
                        throw new QTRuntimeException("Unsupported OS");
                }
                linkage = QTNative.linkNativeMethods(Quaternion.class);
        }
        /**
         * Four 4-byte floats: 4 × 4 = 16 bytes.
         */
        public static final int kNativeSize = 16;
        public static final EndianDescriptor getEndianDescriptor() {
                return EndianDescriptor.flipAll32;
        }
        public Quaternion() {
                // The buffer is allocated and then set to identity by a native call, so even the
                // no-argument constructor depends on the linked native library.
                super(kNativeSize);
                setIdentity();
        }
        public Quaternion(float w, float x, float y, float z) {
                // The identity written by this() is then overwritten field by field, so the values
                // given here are what remain.
                this();
                setW(w);
                setX(x);
                setY(y);
                setZ(z);
        }
        private  Quaternion(Object dummy) {
                // Allocates the buffer but skips setIdentity; every caller passes null and then
                // hands the buffer to a native routine as its output argument.
                super(kNativeSize);
        }
        static final long serialVersionUID = -3634140697957637093L;
        private void readObject(ObjectInputStream _in) throws java.io.IOException {
                // A fresh 16-byte buffer is read from the stream and flipped from big-endian to
                // native order; a flip failure is only printed.
                bytes = new byte[16];
                _in.read(bytes);
        try {
            quicktime.util.EndianOrder.flipBigEndianToNative(this, 0, getEndianDescriptor());
        } catch (quicktime.util.UtilException err) {
            err.printStackTrace();
        }
        }
        private void writeObject(ObjectOutputStream _out) throws java.io.IOException {
                // clone here goes through copy, so the big-endian flip works on a natively made
                // copy and not on this object's bytes.
                Quaternion _c = (Quaternion) clone();
        try {
            quicktime.util.EndianOrder.flipNativeToBigEndian(_c, 0, getEndianDescriptor());
        } catch (quicktime.util.UtilException err) {
            err.printStackTrace();
        }
                _out.write(_c.getBytes());
        }
        /*** Fields
         */
        public float getW() {
                return /* getW */ getFloatAt(0);
        }
        public float getX() {
                return /* getX */ getFloatAt(4);
        }
        public float getY() {
                return /* getY */ getFloatAt(8);
        }
        public float getZ() {
                return /* getZ */ getFloatAt(12);
        }
        public void setW(float w) {
                /*setW*/ setFloatAt(0, w);
        }
        public void setX(float x) {
                /*setX*/ setFloatAt(4, x);
        }
        public void setY(float y) {
                /*setY*/ setFloatAt(8, y);
        }
        public void setZ(float z) {
                /*setZ*/ setFloatAt(12, z);
        }
        /*** Q3Quaternion_Copy
	 */
        public Quaternion copy() {
                // The fresh result buffer receives the native copy of this quaternion's bytes.
                Quaternion result = new Quaternion(null);
                Q3Quaternion_Copy(getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_Copy(byte[] q, byte[] result);
        /*** Q3Quaternion_SetIdentity
	 */
        public void setIdentity() {
                // Works on this object's buffer in place, and both public constructors call it.
                Q3Quaternion_SetIdentity(getBytes());
        }
        private static native int Q3Quaternion_SetIdentity(byte[] q);
        /*** Q3Quaternion_IsIdentity
	 */
        public boolean isIdentity() {
                // The native int is read as a C-style boolean: 0 gives false, and any other value
                // gives true.
                return (Q3Quaternion_IsIdentity(getBytes()) == 0) ? false : true;
        }
        private static native int Q3Quaternion_IsIdentity(byte[] q);
        /*** Q3Quaternion_Invert
	 */
        public Quaternion invert() {
                Quaternion result = new Quaternion(null);
                Q3Quaternion_Invert(getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_Invert(byte[] q, byte[] result);
        /*** Q3Quaternion_Multiply
	 */
        public Quaternion multiply(Quaternion b) {
                Quaternion result = new Quaternion(null);
                // this is passed as the first operand and b as the second; the product goes into a
                // new quaternion.
                Q3Quaternion_Multiply(getBytes(), b.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_Multiply(byte[] a, byte[] b, byte[] result);
        /*** Q3Quaternion_Normalize
	 */
        public Quaternion normalize() {
                Quaternion result = new Quaternion(null);
                // The normalized value goes into a new quaternion rather than into this one's
                // buffer.
                Q3Quaternion_Normalize(getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_Normalize(byte[] q, byte[] result);
        /*** Q3Quaternion_Dot
	 */
        public float dot(Quaternion b) {
                // Returns the native float directly, without allocating a result.
                return Q3Quaternion_Dot(getBytes(), b.getBytes());
        }
        private static native float Q3Quaternion_Dot(byte[] q, byte[] b);
        /*** Q3Quaternion_SetRotateAboutAxis
	 */
        public void setRotateAboutAxis(Vector3D axis, float radians) {
                // Rewrites this quaternion in place from the axis buffer and an angle in radians;
                // nothing is returned.
                Q3Quaternion_SetRotateAboutAxis(getBytes(), axis.getBytes(), radians);
        }
        private static native int Q3Quaternion_SetRotateAboutAxis(byte[] q, byte[] axis, float radians);
        /*** Q3Quaternion_SetRotate_X
	 */
        public void setRotateX(float radians) {
                // This method and the Y and Z versions each replace this quaternion's bytes with
                // the native rotation for one axis.
                Q3Quaternion_SetRotate_X(getBytes(), radians);
        }
        private static native int Q3Quaternion_SetRotate_X(byte[] q, float radians);
        /*** Q3Quaternion_SetRotate_Y
	 */
        public void setRotateY(float radians) {
                Q3Quaternion_SetRotate_Y(getBytes(), radians);
        }
        private static native int Q3Quaternion_SetRotate_Y(byte[] q, float radians);
        /*** Q3Quaternion_SetRotate_Z
	 */
        public void setRotateZ(float radians) {
                Q3Quaternion_SetRotate_Z(getBytes(), radians);
        }
        private static native int Q3Quaternion_SetRotate_Z(byte[] q, float radians);
        /*** Q3Quaternion_SetRotate_XYZ
	 */
        public void setRotateXYZ(float x, float y, float z) {
                // All three angles go to the native routine in a single call, which writes into
                // this quaternion's buffer.
                Q3Quaternion_SetRotate_XYZ(getBytes(), x, y, z);
        }
        private static native int Q3Quaternion_SetRotate_XYZ(byte[] q, float x, float y, float z);
        /*** Q3Quaternion_SetMatrix
	 */
        public void setMatrix(Matrix4x4 matrix) {
                // The 4x4 matrix's buffer is passed as input, and this quaternion's buffer takes
                // the result.
                Q3Quaternion_SetMatrix(getBytes(), matrix.getBytes());
        }
        private static native int Q3Quaternion_SetMatrix(byte[] q, byte[] matrix);
        /*** Q3Quaternion_SetRotateVectorToVector
	 */
        public void setRotateVectorToVector(Vector3D a, Vector3D b) {
                // The two vector buffers are inputs, and this quaternion's own buffer is the
                // output.
                Q3Quaternion_SetRotateVectorToVector(getBytes(), a.getBytes(), b.getBytes());
        }
        private static native int Q3Quaternion_SetRotateVectorToVector(byte[] q, byte[] a, byte[] b);
        /*** Q3Quaternion_MatchReflection
	 */
        public Quaternion matchReflection(Quaternion toM) {
                Quaternion result = new Quaternion(null);
                // toM is passed second, and the answer goes to a new quaternion.
                Q3Quaternion_MatchReflection(getBytes(), toM.getBytes(), result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_MatchReflection(byte[] q, byte[] toM, byte[] result);
        /*** Q3Quaternion_InterpolateFast
	 */
        public Quaternion interpolateFast(Quaternion to, float t) {
                Quaternion result = new Quaternion(null);
                // t is passed to the native routine unchanged, and the Java side does no range
                // check on it.
                Q3Quaternion_InterpolateFast(getBytes(), to.getBytes(), t, result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_InterpolateFast(byte[] q, byte[] to, float t, byte[] result);
        /*** Q3Quaternion_InterpolateLinear
	 */
        public Quaternion interpolateLinear(Quaternion to, float t) {
                Quaternion result = new Quaternion(null);
                // Uses the same argument order as interpolateFast; only the native routine called
                // is different.
                Q3Quaternion_InterpolateLinear(getBytes(), to.getBytes(), t, result.getBytes());
                return result;
        }
        private static native int Q3Quaternion_InterpolateLinear(byte[] q, byte[] to, float t, byte[] result);
        /* -- Object support -- */
	public Object clone() {
		// Unlike the other math classes, cloning goes through the native copy into a freshly
		// allocated buffer.
		return copy();
	}
}
