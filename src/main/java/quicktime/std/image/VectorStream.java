package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.AtomData;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTHandle;

/** Atom container holding the vector stream of a curve */
public class VectorStream extends AtomContainer implements QuickTimeLib, PrimitivesLib {
    static Class classVectorStream;

    /**
     * Binds this class's native methods once, when the class is loaded; the class object is cached
     * in classVectorStream.
     */
    private static Object linkage = QTNative
            .linkNativeMethods(classVectorStream != null ? classVectorStream
                    : (classVectorStream = loadClass("quicktime.std.image.VectorStream")));

    private Curve curve;

    /**
     * Called inside the super call, so a failed native create throws before any AtomContainer
     * exists.
     */
    private static int allocate(Curve curve) throws QTException {
        int[] ref = new int[1];
        // The native call writes the new stream's id into ref[0], which is read only after the
        // error check passes.
        StdQTException.checkError(CurveCreateVectorStream(QTObject.ID(curve), ref));
        return ref[0];
    }

    public VectorStream(Curve curve) throws QTException {
        super(allocate(curve), null, false);
        this.curve = curve;
    }

    /** Adds a path atom to a vector stream */
    public void addPathAtom(QTHandle path) throws QTException {
        // Every add targets the curve captured at construction, not one passed per call.
        StdQTException.checkError(CurveAddPathAtomToVectorStream(QTObject.ID(curve), QTObject.ID(path), _ID()));
    }

    /** Adds a zero atom to a vector stream */
    public void addZeroAtom() throws StdQTException {
        StdQTException.checkError(CurveAddZeroAtomToVectorStream(QTObject.ID(curve), _ID()));
    }

    /** Adds a generic atom to a vector stream */
    public void addAtom(int atomType, byte[] data) throws StdQTException {
        // A null data array throws NullPointerException here, before any native call.
        StdQTException.checkError(CurveAddAtomToVectorStream(QTObject.ID(curve), atomType, data.length, data, _ID()));
    }

    /** Adds an ARGB color atom to the vector stream */
    public void addAtom(QDColor fillRGB) throws QTException {
        byte[] fillColor = fillRGB.getARGBColor();
        // Flips the returned bytes in place so the atom data is big-endian.
        EndianOrder.flipNativeToBigEndian(fillColor, 0, QDColor.getEndianDescriptorARGBColor());
        // atom type 'argb'
        StdQTException.checkError(CurveAddAtomToVectorStream(QTObject.ID(curve),
                1634887522, fillColor.length, fillColor, _ID()));
    }

    /** Adds an atom of the given type holding a single big-endian int */
    public void addAtom(int atomType, int value) throws StdQTException {
        int[] p = new int[] { EndianOrder.flipNativeToBigEndian32(value) };
        // Count is in bytes: one int is 4.
        StdQTException.checkError(CurveAddAtomToVectorStream(QTObject.ID(curve),
                atomType, 4, p, _ID()));
    }

    /**
     * Adds a path atom built from the given points. The data is a contour count of 1, the point count, the flag, then the
     * h and v coordinates of each point, all as big-endian ints.
     */
    public void addAtom(boolean flipped, QDPoint[] point) throws StdQTException {
        // Three header ints, then two per point. For example, 2 points give 7 ints, sent as 28
        // bytes.
        int[] p = new int[2 * point.length + 3];
        p[0] = 1;
        p[1] = point.length;
        p[2] = (flipped) ? 1 : 0;
        for (int k = 0; k < point.length; k++) {
            byte[] pt = point[k].getGXPoint();
            // The h coordinate is at byte offset 0 and v at offset 4.
            int pt_h = getIntFromArray(pt, 0);
            int pt_v = getIntFromArray(pt, 4);
            p[3 + 2 * k + 0] = pt_h;
            p[3 + 2 * k + 1] = pt_v;
        }

        // Runs after filling so the header ints are flipped too; each int is flipped exactly once.
        for (int k = 0; k < p.length; k++) {
            p[k] = EndianOrder.flipNativeToBigEndian32(p[k]);
        }
        // atom type 'path'
        StdQTException.checkError(CurveAddAtomToVectorStream(QTObject.ID(curve),
                1885434984, p.length * 4, p, _ID()));
    }

    /** Adds a gradient colors atom to the vector stream */
    public void addAtom(QDColor[] gradientColor) throws QTException {
        // Each color gets a 12-byte slot at offset 12*k, so 3 colors give 36 bytes.
        byte[] p = new byte[gradientColor.length * 12];
        for (int k = 0; k < gradientColor.length; k++) {
            QDColor g = gradientColor[k];
            EndianDescriptor endianDesc = QDColor.getEndianDescriptorGradientColor();
            byte[] data = g.getGradientColor();
            EndianOrder.flipNativeToBigEndian(data, 0, endianDesc);
            System.arraycopy(data, 0, p, 12 * k, data.length);
        }
        // atom type 'grad'
        StdQTException.checkError(CurveAddAtomToVectorStream(QTObject.ID(curve),
                1735549284, p.length, p, _ID()));
    }

    /** Removes the atom of the given type by adding it with no data */
    public void removeAtom(int atomType) throws StdQTException {
        // Passing 0 for both count and address picks the int-address overload.
        StdQTException.checkError(CurveAddAtomToVectorStream(QTObject.ID(curve), atomType, 0, 0, _ID()));
    }

    /** Gets the data of the atom of the given type in this vector stream */
    public AtomData getAtomData(int atomType) throws QTException {
        return AtomData.fromVectorStream(curve, this, atomType);
    }

    private static native int getIntFromArray(byte[] array, int offset);

    private static native void setIntInArray(byte[] array, int i, int value);

    private static native int CurveCreateVectorStream(int mCurve, int[] outStream);

    private static native int CurveAddAtomToVectorStream(int mCurve, int fType, int count, int addr, int fStream);

    private static native int CurveAddAtomToVectorStream(int mCurve, int fType, int count, int[] addr, int fStream);

    private static native int CurveAddAtomToVectorStream(int mCurve, int fType, int count, byte[] addr, int fStream);

    private static native int CurveAddPathAtomToVectorStream(int curve, int path, int stream);

    private static native int CurveAddZeroAtomToVectorStream(int mCurve, int fStream);

    /**
     * Turns the checked exception into an Error so it can be used in a static initializer.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
