/*
 * Holds a 72-byte native codec-information record that GetCodecInfo fills for one codec type and
 * component, and reads its fields at fixed byte offsets. In memory the buffer stays in host byte
 * order. Serialization writes its multi-byte fields big-endian and turns them back to host order
 * on read, leaving the name bytes and one-byte fields unchanged. The static codecVersion asks the
 * native codec manager for its version and needs no instance.
 */
package quicktime.std.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;
import quicktime.util.UtilException;

public final class CodecInfo extends QTByteObject implements QuickTimeLib, Cloneable {
    public CodecInfo(int codecType, CodecComponent component) throws StdQTException {
		super(kNativeSize);
		// The native call fills the freshly allocated buffer in place, and its short result goes
		// to checkError, which reports a native failure as StdQTException.
		StdQTException.checkError(GetCodecInfo(bytes, codecType, QTObject.ID(component)));
	}

    /**
     * Wraps an existing byte array; clone is the only caller.
     */
    private CodecInfo(byte[] data)  { super(data);  }
    private void readObject(ObjectInputStream in) throws IOException {
        // read in the bytes normally
        bytes = new byte[kNativeSize];
        // The stream holds the record with its multi-byte fields big-endian, as writeObject left
        // them.
        in.read(bytes);

        // now flip the endianness of the handle
        for (int i = 32; i < 36; i += 2) 
            setShortInArray(bytes, i, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes, i)));
        // Offsets 36 to 51 hold four ints (vendor and the three flag words), hence the step of 4.
        // Bytes 52 and 53 are the single-byte accuracies and need no flip.
        for (int i = 36; i < 52; i += 4) 
            setIntInArray(bytes, i, EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, i)));
        // Offsets 54 to 57 are the two unsigned speed shorts. Byte 58 is the one-byte compression
        // level and is skipped.
        for (int i = 54; i < 58; i += 2) 
            setShortInArray(bytes, i, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes, i)));
        // Offsets 60 to 67 are four shorts, the first two being minimum height and width.
        for (int i = 60; i < 68; i += 2) 
            setShortInArray(bytes, i, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes, i)));
    }
    private void writeObject(ObjectOutputStream out) throws IOException 
    {
        // Flipping a copy keeps the live buffer in host order, so the accessors still read correct
        // values after the object is written.
        byte[] data = new byte[kNativeSize];
        System.arraycopy(getBytes(), 0, data, 0, kNativeSize);
        
        // On a little-endian host, a version of 1 held as bytes 01 00 at offset 32 goes out as 00
        // 01. On a big-endian host the bytes are unchanged.
        for (int i = 32; i < 36; i += 2) 
            setShortInArray(data, i, EndianOrder.flipNativeToBigEndian16(getShortFromArray(data, i)));
        for (int i = 36; i < 52; i += 4) 
            setIntInArray(data, i, EndianOrder.flipNativeToBigEndian32(getIntFromArray(data, i)));
        for (int i = 54; i < 58; i += 2) 
            setShortInArray(data, i, EndianOrder.flipNativeToBigEndian16(getShortFromArray(data, i)));
        for (int i = 60; i < 68; i += 2) 
            setShortInArray(data, i, EndianOrder.flipNativeToBigEndian16(getShortFromArray(data, i)));

        // The four bytes at offset 68, past the last named field, go out as zero. The in-memory
        // buffer keeps its value.
        setIntInArray(data, 68, 0);
        out.write(data);
    }


    static final long serialVersionUID = 1284575243605950382L;

    /**
     * Record size in bytes. The constructor, readObject and writeObject all size their buffers
     * with it.
     */
    public static final int kNativeSize = 72;

    public static int codecVersion() throws StdQTException {
		// One-element array used as an out parameter that the native call fills with the version.
		int[] codecVersion = new int[1];
	    StdQTException.checkError(
	        CodecInfo.CodecManagerVersion(codecVersion));		
		return codecVersion[0];
	}
	
    /**
     * Reads a Pascal string (length byte, then characters) from the bytes before offset 32, where
     * the numeric fields begin.
     */
    public String getTypeName() throws UtilException    { return getPStringAt(0); }
    public short getVersion()               { return getShortAt(32); 	}
    public short getRevisionLevel()         { return getShortAt(34); 	}
    public int getVendor()                  { return getIntAt(36); 	}
    public int getDecompressFlags()         { return getIntAt(40); 	}
    public int getCompressFlags()           { return getIntAt(44); 	}
    public int getFormatFlags()             { return getIntAt(48); 	}
    /**
     * actually a byte, so use UByte2Int().
     */
    public int getCompressionAccuracy() 	{ return QTUtils.UByte2Int(getByteAt(52)); }
    public int getDecompressionAccuracy() 	{ return QTUtils.UByte2Int(getByteAt(53)); }
    /**
     * The speeds are unsigned shorts widened to int, so a stored 0xFFFF gives 65535 rather than
     * -1.
     */
    public int getCompressionSpeed() 	{ return QTUtils.UShort2Int(getShortAt(54)); }
    public int getDecompressionSpeed() 	{ return QTUtils.UShort2Int(getShortAt(56)); }
    public int getCompressionLevel() 	{ return QTUtils.UByte2Int(getByteAt(58)); }
    /**
     * The minimum dimensions are returned as signed shorts with no widening.
     */
    public short getMinimumHeight()     { return getShortAt(60); 	}
    public short getMinimumWidth() 	    { return getShortAt(62); 	}

	public String toString()
	{
		// Lists only numeric fields. The type name and both speeds are left out.
		return getClass().getName()+
			"[version="+getVersion()+
			"revisionLevel="+getRevisionLevel()+
			"vendor="+getVendor()+
			"decompressFlags="+getDecompressFlags()+
			"compressFlags="+getCompressFlags()+
			"formatFlags="+getFormatFlags()+
			"compressionAccuracy="+getCompressionAccuracy()+
			"decompressionAccuracy="+getDecompressionAccuracy()+
			"compressionLevel="+getCompressionLevel()+
			"minimumHeight="+getMinimumHeight()+
			"minimumWidth="+getMinimumWidth()+
			"]";
	}

    public Object clone() {
        return new CodecInfo(bytes);
    }

    /**
     * Links the native methods declared below when the class initializes, before any of them can
     * run.
     */
    static private Object linkage = QTNative.linkNativeMethods(CodecInfo.class);
	
	private static native short GetCodecInfo(byte[] info, int index, int component);
	private static native short CodecManagerVersion(final int [] codecManagerVersion);
    /**
     * Native helpers that read and write ints and shorts inside a plain Java byte array. Only the
     * serialization byte flips use them.
     */
    private static native void setIntInArray(byte[] bytes, int offset, int newValue);
    private static native void setShortInArray(byte[] bytes, int offset, short newValue);
    private static native int getIntFromArray(byte[] bytes, int offset);
    private static native short getShortFromArray(byte[] bytes, int offset);

}
