package quicktime.sound;

import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.SoundLib;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**
 * Fixed 20-byte record. Offsets 0 and 4 are ints, and offsets 8 to 16 are 16-bit fields.
 */
public final class CompressionInfo extends QTByteObject implements SoundLib,
    InterfaceLib {

    public CompressionInfo() {
        super(kNativeSize);
        // The record-size field always starts out as the structure's own size, 20.
        setRecordSize(kNativeSize);
    }

    /**
     * Return the compression info structure for the given compression ID,
     * format, number of channels and sample size.
     */
    public static CompressionInfo get(int compressionID, int format,
        int numChannels, int sampleSize) throws SoundException
    {
        CompressionInfo ci = new CompressionInfo();
        // The arguments are narrowed to short, so values outside the 16-bit range wrap. Native
        // code fills ci's bytes, and ci is returned only if checkError does not throw.
        SoundException.checkError(
            GetCompressionInfo((short) compressionID, format,
                (short) numChannels, (short) sampleSize, ci.getBytes()));
        return ci;
    }

    public final static int kNativeSize = 20;

    // get/set the value at offset 0 in this structure
    public int getRecordSize() {
        return getIntAt(0);
    }

    public void setRecordSize(int recordSize) {
        setIntAt(0, recordSize);
    }

    // get/set the value at offset 4 in this structure
    public int getFormat() {
        return getIntAt(4);
    }

    public void setFormat(int format) {
        setIntAt(4, format);
    }

    // get/set the value at offset 8 in this structure
    // compression ID
	public int getCompressionID()
	{
	// The compression ID is read as a signed short. The later 16-bit fields are read unsigned, so
	// a stored 0xFFFF reads as 65535 there, not -1.
	return getShortAt(8);
	}
	public void setCompressionID(int compressionID)
	{
	// Setters keep only the low 16 bits of the int they are given.
	setShortAt(8,(short)compressionID);
	}
// get/set the value at offset 10 in this structure
	public int getSamplesPerPacket()
	{
	return QTUtils.UShort2Int(getShortAt(10));
	}
	public void setSamplesPerPacket(int samplesPerPacket)
	{
	setShortAt(10,(short)samplesPerPacket);
	}
// get/set the value at offset 12 in this structure
	public int getBytesPerPacket()
	{
	return QTUtils.UShort2Int(getShortAt(12));
	}
	public void setBytesPerPacket(int bytesPerPacket)
	{
	setShortAt(12,(short)bytesPerPacket);
	}
// get/set the value at offset 14 in this structure
	public int getBytesPerFrame()
	{
	return QTUtils.UShort2Int(getShortAt(14));
	}
	public void setBytesPerFrame(int bytesPerFrame)
	{
	setShortAt(14,(short)bytesPerFrame);
	}
// get/set the value at offset 16 in this structure
	public int getBytesPerSample()
	{
	return QTUtils.UShort2Int(getShortAt(16));
	}
	public void setBytesPerSample(int bytesPerSample)
	{
	setShortAt(16,(short)bytesPerSample);
	}
    public String toString() {
        // The format int is shown as its four-character OSType text.
        return getClass().getName() + "[recordSize=" + getRecordSize()
            + ",format=" + QTUtils.fromOSType(getFormat()) + ",compressionID="
            + getCompressionID() + ",samplesPerPacket="
            + getSamplesPerPacket() + ",bytesPerPacket=" + getBytesPerPacket()
            + ",bytesPerFrame=" + getBytesPerFrame() + ",bytesPerSample="
            + getBytesPerSample() + "]";
    }

    private static native short GetCompressionInfo(short compressionID,
        int format, short numChannels, short sampleSize, byte[] ptr);

    static Class compressionInfoClass;

    /**
     * The native methods are linked when the class is initialised. A missing class surfaces as
     * NoClassDefFoundError, not ClassNotFoundException.
     */
    private static Object linkage = QTNative.linkNativeMethods((compressionInfoClass != null) ? compressionInfoClass
        : (compressionInfoClass = CompressionInfo
            .classForName("quicktime.sound.CompressionInfo")));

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
