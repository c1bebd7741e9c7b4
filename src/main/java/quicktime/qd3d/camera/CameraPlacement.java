/*
 * Holds a 36-byte camera placement made of nine 32-bit floats: camera location at offsets 0, 4 and
 * 8, point of interest at 12, 16 and 20, and up vector at 24, 28 and 32. Setters write each
 * coordinate in place, and getters build fresh point or vector objects from the stored data.
 * Serialization flips each of the nine words between native and big-endian order, using native
 * helpers that the static initializer links.
 */
package quicktime.qd3d.camera;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.qd3d.math.Point3D;
import quicktime.qd3d.math.Vector3D;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class CameraPlacement extends QTByteObject implements PrimitivesLib {
    private static Object linkage;
    public static final int kNativeSize = 36;
    private static final long serialVersionUID = -2481353228250322010L;
    static Class cameraPlacementClass;

    public static final EndianDescriptor getEndianDescriptor() {
        return EndianDescriptor.flipAll32;
    }

    public CameraPlacement() {
        super(36);
    }

    /**
     * Each argument is dereferenced, so a null one throws NullPointerException. By then, any
     * fields set before it have already been written.
     */
    public CameraPlacement(Point3D cloc, Point3D poi, Vector3D upvec) {
        this();
        setCameraLocation(cloc);
        setPointOfInterest(poi);
        setUpVector(upvec);
    }

    private CameraPlacement(byte[] bytes) {
        super(bytes);
    }

    /**
     * Reads 36 bytes into a scratch array and flips each 4-byte word into the fresh buffer.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
        bytes = new byte[36];
        byte[] lbytes = new byte[36];
        in.read(lbytes);
        for (int i = 0; i < 36; i = i + 4)
        {
            int val = EndianOrder.flipBigEndianToNative32(getIntFromArray(lbytes, i));
            setIntInArray(getBytes(), i, val);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        byte[] lbytes = new byte[getBytes().length];
        for (int i = 0; i < 36; i = i + 4)
        {
            setIntInArray(lbytes, i, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), i)));
        }
        out.write(lbytes);
    }

    public Point3D getCameraLocation() {
        Point3D itemp = new Point3D();
    	// Copies as many bytes as the new point's buffer holds, starting at offset 0. The point's
    	// byte layout must therefore match the three floats stored here.
    	System.arraycopy(getBytes(), 0, itemp.getBytes(), 0, itemp.getBytes().length);
        return itemp;
    }

    public Point3D getPointOfInterest() {
        Point3D itemp = new Point3D();
    	// Same byte copy as getCameraLocation, but starting at offset 12.
    	System.arraycopy(getBytes(), 12, itemp.getBytes(), 0, itemp.getBytes().length);
        return itemp;
    }

    public Vector3D getUpVector() {
    	// Unlike the two point getters, this builds the vector from the stored floats directly
    	// rather than by copying bytes.
    	return new Vector3D(getFloatAt(24),getFloatAt(28),getFloatAt(32));
    }

    public void setCameraLocation(Point3D cloc) {
        setFloatAt(0, cloc.getX());
        setFloatAt(4, cloc.getY());
        setFloatAt(8, cloc.getZ());
    }

    public void setPointOfInterest(Point3D poi) {
        setFloatAt(12, poi.getX());
        setFloatAt(16, poi.getY());
        setFloatAt(20, poi.getZ());
    }

    public void setUpVector(Vector3D upVec) {
        setFloatAt(24, upVec.getX());
        setFloatAt(28, upVec.getY());
        setFloatAt(32, upVec.getZ());
    }

    public Object clone() {
        return new CameraPlacement(bytes);
    }

    public String toString() {
        return new StringBuffer(String.valueOf(super.toString())).append("[").append("location=").append(getCameraLocation()).append(",interest=").append(getPointOfInterest()).append(",upVector=").append(getUpVector()).append("]").toString();
    }

    private native static int getIntFromArray(byte[] bytes, int i);

    private native static void setIntInArray(byte[] bytes, int i, int val);

    static Class classForName(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // On Mac OS X class initialization fails here, before linkNativeMethods runs.
        if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            throw new QTRuntimeException("Unsupported OS");
        }
        linkage = QTNative.linkNativeMethods(cameraPlacementClass != null ? cameraPlacementClass : (cameraPlacementClass = classForName("quicktime.qd3d.camera.CameraPlacement")));
    }
}
