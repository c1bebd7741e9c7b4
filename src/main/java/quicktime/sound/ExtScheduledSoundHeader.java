/*
 * Builds a 106-byte header in native memory, allocated through QTPointerRef, that describes a
 * block of sample data: channel count, sample rate, frame count, format, sample size, compression
 * settings, a start time and flags. Each setter writes one field at a fixed byte offset straight
 * into that memory. The sample data object is also kept in a Java field so that getSampleData can
 * return it. The public constructors first write fixed bytes through common_init and then fill the
 * fields from their arguments, while the package-private constructor wraps an existing native
 * pointer and writes nothing.
 */
package quicktime.sound;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.QTNative;
import quicktime.std.clocks.TimeRecord;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

public final class ExtScheduledSoundHeader extends QTPointerRef implements
    InterfaceLib {

    /**
     * The sample data passed to setSampleData; only that method assigns a non-null value.
     */
    private QTPointerRef ref;

    // default compression
    public ExtScheduledSoundHeader(QTPointerRef theSampleData,
        int theNumChannels, float theSampleRate, int theSampleSize,
        int theFormat) throws QTException {
        // The frame count is bytes / channels / bytes per sample, using integer division: 8000
        // bytes, 2 channels and 16-bit samples give 8000 / 2 / 2 = 2000 frames, and 8001 bytes
        // still give 2000. A sample size below 8, or zero channels, makes a divisor zero and
        // throws ArithmeticException. Compression ID and packet size are passed as 0.
        this(theSampleData, theNumChannels, theSampleRate, theSampleData
            .getSize()
            / theNumChannels / (theSampleSize / 8), theSampleSize, theFormat, 0,
            0);
    }

    // custom compression
    public ExtScheduledSoundHeader(QTPointerRef theSampleData,
        int theNumChannels, float theSampleRate, int theNumFrames,
        int theSampleSize, int theFormat, int theCompressionID,
        int thePacketSize) throws QTException {
        super(kNativeSize, true);
        common_init();
        setSampleData(theSampleData);
        setNumChannels(theNumChannels);
        setSampleRate(theSampleRate);
        setNumFrames(theNumFrames);
        setFormat(theFormat);
        setSampleSize(theSampleSize);
        setCompressionID(theCompressionID);
        setPacketSize(thePacketSize);
    }

    // fully specified
    public ExtScheduledSoundHeader(QTPointerRef theSampleData,
        int theNumChannels, float theSampleRate, int theNumFrames,
        int theSampleSize, int theFormat, int theCompressionID,
        int thePacketSize, TimeRecord theStartTime, int theExtendedFlags)
        throws QTException {
        super(kNativeSize, true);
        common_init();
        setSampleData(theSampleData);
        setNumChannels(theNumChannels);
        setSampleRate(theSampleRate);
        setNumFrames(theNumFrames);
        setFormat(theFormat);
        setSampleSize(theSampleSize);
        setCompressionID(theCompressionID);
        setPacketSize(thePacketSize);
        setStartTime(theStartTime);
        setExtendedFlags(theExtendedFlags);
    }

    /**
     * The bytes written here (20, 21, 66..69 and 94..97) overlap no setter's range, so the setters
     * called afterwards leave them intact; offset 94 receives the structure's own size, 106.
     */
    private void common_init() {
        ref = null;
        setByteAt(20, (byte) 254); // -2
        setByteAt(21, (byte) 60);
        setIntAt(66, 4);
        setIntAt(94, kNativeSize);
    }

    // for reconstructing header
    ExtScheduledSoundHeader(int pointer_id, Object retainer) {
        // Wraps memory that already holds a header; nothing is written, and ref keeps its default
        // null, so getSampleData returns null until setSampleData is called.
        super(pointer_id, kNativeSize, retainer);
    }

    public final static int kNativeSize = 106;

    public QTPointerRef getSampleData() {
        return ref;
    }

    // offset 0
    public void setSampleData(QTPointerRef theSampleData) {
        ref = theSampleData;
        // The data's native pointer ID goes to offset 0 and its byte size to offset 102; a null
        // argument cannot get past the getSize call.
        setIntAt(0, QTObject.ID(theSampleData));
        setIntAt(102, theSampleData.getSize());
    }

    // offset 4
    public int getNumChannels() {
        return getIntAt(4);
    }

    public void setNumChannels(int theNumChannels) {
        setIntAt(4, theNumChannels);
    }

    // offset 8
    public float getSampleRate() {
        // The rate is stored as an unsigned fixed-point int and converted through QTUtils on every
        // get and set.
        return QTUtils.UFix2X(getIntAt(8));
    }

    public void setSampleRate(float sampleRate) {
        setIntAt(8, QTUtils.X2UFix(sampleRate));
    }

    // offset 22
    public int getNumFrames() {
        return getIntAt(22);
    }

    public void setNumFrames(int theNumFrames) {
        setIntAt(22, theNumFrames);
    }

    // offset 40
    public int getFormat() {
        return getIntAt(40);
    }

    public void setFormat(int theFormat) {
        setIntAt(40, theFormat);
    }

    // offset 62
    public void setSampleSize(int theSampleSize) {
        setShortAt(62, (short) theSampleSize);
    }

    public int getSampleSize() {
        // The stored short is widened with its sign, so a value set above 32767 reads back
        // negative; getCompressionID and getPacketSize behave the same way.
        return getShortAt(62);
    }

    // offset 56
    public int getCompressionID() {
        return getShortAt(56);
    }

    public void setCompressionID(int theCompressionID) {
        setShortAt(56, (short) theCompressionID);
    }

    // offset 58
    public int getPacketSize() {
        return getShortAt(58);
    }

    public void setPacketSize(int thePacketSize) {
        setShortAt(58, (short) thePacketSize);
    }

    // offset 78
    public TimeRecord getStartTime() throws QTException {
        // Reads the long at 78 and the int at 86, both inside the 16-byte block that setStartTime
        // copies.
        return new TimeRecord(getIntAt(86), getLongAt(78));
    }

    public void setStartTime(TimeRecord theStartTime) {
        // BlockMove copies 16 bytes from the TimeRecord's native memory into offsets 78..93; the
        // size field at 94 lies just past this block and is not touched.
        BlockMove(QTObject.ID(theStartTime), _ID() + 78, 16);
    }

    // offset 98
    public int getExtendedFlags() {
        return getIntAt(98);
    }

    public void setExtendedFlags(int theExtendedFlags) {
        setIntAt(98, theExtendedFlags);
    }

    public String toString() {
        return getClass().getName() + "[" + "data:" + ref + ",numChannels:"
            + getNumChannels() + ",sampleRate:" + getSampleRate()
            + ",sampleSize:" + getSampleSize() + ",sampleFormat:"
            + QTUtils.fromOSType(getFormat()) + ",compressionID:"
            + getCompressionID() + "]";
    }

    private static native void BlockMove(int id1, int id2, int a1);

    static Class extScheduledSoundHeaderClass;

    /**
     * The class is resolved once through classForName and cached in the static field, and its
     * native methods are linked when the class initializes.
     */
    private static Object linkage = QTNative
        .linkNativeMethods((extScheduledSoundHeaderClass != null) ? extScheduledSoundHeaderClass
            : (extScheduledSoundHeaderClass = ExtScheduledSoundHeader
                .classForName("quicktime.sound.ExtScheduledSoundHeader")));

    static Class classForName(String name) {
        try {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError carrying the same
            // message.
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            java.lang.NoClassDefFoundError error = new java.lang.NoClassDefFoundError(
                ex.getMessage());
            throw error;
        }
    }
}
