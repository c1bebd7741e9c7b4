/*
 * Holds a 24-byte status structure whose fields are read straight from its byte array: ints at 0,
 * 4 and 8, flag bytes at 12 and 14, and ints at 16 and 20. There are no setters, and outside this
 * package new instances come only from clone. Java serialization writes the five int fields in
 * big-endian order and copies bytes 12..15 unchanged, and reading reverses exactly that, so the
 * flag bytes need no conversion. Native helpers read and write ints inside plain byte arrays
 * during both steps.
 */
package quicktime.sound;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class SCStatus extends QTByteObject implements PrimitivesLib,
    Cloneable {

    SCStatus() {
        super(kNativeSize);
    }

    private SCStatus(byte[] source) {
        super(source);
    }

    public final static int kNativeSize = 24;

    // The serialized form is big-endian; the bytes at 12..15 are copied as is
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
        // A fresh array of exactly kNativeSize bytes replaces the field, the stream fills it, and
        // each int field is then flipped in place.
        bytes = new byte[kNativeSize];
        in.read(bytes);
        // Covers offsets 0, 4 and 8 only; the loop stops before 12 so the flag bytes stay as read,
        // and offsets 16 and 20 are handled below.
        for (int i = 0; i < 12; i += 4) {
            int tmp = getIntFromArray(bytes, i);
            tmp = EndianOrder.flipBigEndianToNative32(tmp);
            setIntInArray(bytes, i, tmp);
        }
        int tmp = getIntFromArray(bytes, 16);
        setIntInArray(bytes, 16, EndianOrder.flipBigEndianToNative32(tmp));
        tmp = getIntFromArray(bytes, 20);
        setIntInArray(bytes, 20, EndianOrder.flipBigEndianToNative32(tmp));
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        // The big-endian form is built in a separate array, so this object's native-order bytes
        // are left as they are.
        byte data[] = new byte[kNativeSize];
        int tmp;
        tmp = EndianOrder.flipNativeToBigEndian32(getStartTime());
        setIntInArray(data, 0, tmp);
        tmp = EndianOrder.flipNativeToBigEndian32(getEndTime());
        setIntInArray(data, 4, tmp);
        tmp = EndianOrder.flipNativeToBigEndian32(getCurrentTime());
        setIntInArray(data, 8, tmp);
        // Bytes 12..15 hold single-byte flags, so they are copied without reordering.
        for (int i = 12; i < 16; i++) {
            data[i] = getByteFromArray(getBytes(), i);
        }
        setIntInArray(data, 16, EndianOrder
            .flipNativeToBigEndian32(getChannelAttributes()));
        setIntInArray(data, 20, EndianOrder
            .flipNativeToBigEndian32(getCPULoad()));
        out.write(data);
    }

    /** get the value at offset 0 in this structure */
    public int getStartTime() {
        return getIntAt(0);
    }

    /** get the value at offset 4 in this structure */
    public int getEndTime() {
        return getIntAt(4);
    }

    /** get the value at offset 8 in this structure */
    public int getCurrentTime() {
        return getIntAt(8);
    }

    /** get the value at offset 12 in this structure */
    public boolean getChannelBusy() {
        // Only the single byte at 12 is tested, and any nonzero value counts as busy; the paused
        // flag at 14 works the same way.
        if (getByteAt(12) == 0)
            return false;
        else
            return true;
    }

    /** get the value at offset 14 in this structure */
    public boolean getChannelPaused() {
        if (getByteAt(14) == 0)
            return false;
        else
            return true;
    }

    // Not settable
    public int getChannelAttributes() {
        return getIntAt(16);
    }

    /** get the value at offset 20 in this structure */
    public int getCPULoad() {
        return getIntAt(20);
    }

    // Duplicate this SCStatus structure
    public Object clone() {
        return new SCStatus(bytes);
    }

    public String toString() {
        // The attribute and CPU load fields are not included in this text.
        return getClass().getName() + "[startTime=" + getStartTime()
            + ",endTime=" + getEndTime() + ",currentTime" + getCurrentTime()
            + ",channelBusy" + getChannelBusy() + ",channelPaused"
            + getChannelPaused() + "]";
    }

    private static native void setIntInArray(byte[] ptr, int offset, int val);

    private static native byte getByteFromArray(byte[] ptr, int offset);

    private static native int getIntFromArray(byte[] ptr, int offset);

    static Class scStatusClass;

    /**
     * The class is resolved once and cached in the static field, and its native methods are linked
     * when the class initializes.
     */
    private static Object linkage = QTNative
        .linkNativeMethods((scStatusClass != null) ? scStatusClass
            : (scStatusClass = SCStatus
                .classForName("quicktime.sound.SCStatus")));

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            java.lang.NoClassDefFoundError error = new java.lang.NoClassDefFoundError(
                ex.getMessage());
            throw error;
        }
    }
}
