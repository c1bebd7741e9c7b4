/*
 * Holds a 24-byte parameter block for opening a picture: the source rect in bytes 0 to 7,
 * horizontal and vertical resolution as fixed-point ints at 8 and 12, and a short at 16 that the
 * constructor sets to -2. Custom serialization writes these fields in big-endian order and reads
 * them back into native order, so the stream layout does not depend on the host's byte order.
 */
package quicktime.qd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class OpenCPicParams extends QTByteObject implements PrimitivesLib, Cloneable {
	/**
	 * Evaluated while openCPicParamsClass is still null, so the class is found by name and cached
	 * before linking.
	 */
	private static Object linkage = QTNative.linkNativeMethods(OpenCPicParams.openCPicParamsClass != null ? OpenCPicParams.openCPicParamsClass : (openCPicParamsClass = classForName("quicktime.qd.OpenCPicParams")));

    public static final int kNativeSize = 24;
	static final long serialVersionUID = -5429124066722306588L;;

	static Class openCPicParamsClass;
	
    public OpenCPicParams(QDRect srcRect, float hRes, float vRes) {
		super(kNativeSize);
        _setSrcRect(srcRect);
        _setHRes(hRes);
        _setVRes(vRes);
        setShortAt(16, (short)-2);
    }
	
    public OpenCPicParams(QDRect srcRect) {
		this(srcRect, 72.0f, 72.0f);
    }
	
    private OpenCPicParams(byte[] bytes) {
		super(bytes);
    }

    private void readObject(ObjectInputStream ois) throws IOException {
		// Reads 24 raw bytes, then flips in place: four shorts over bytes 0 to 7, two ints over 8
		// to 15, and the short at 16.
		bytes = new byte[kNativeSize];
		ois.read(bytes);
		int i =0;
		while (i < 8) {
			setShortInArray(getBytes(), i, EndianOrder.flipBigEndianToNative16( getShortFromArray(bytes, i)) );
			i+=2;
		}
		i = 8;
		while (i < 16) {
			setIntInArray(getBytes(), i, EndianOrder.flipBigEndianToNative32( getIntFromArray(bytes, i)) );
			i+=4;
		}
		setShortInArray(getBytes(), 16, EndianOrder.flipBigEndianToNative16( getShortFromArray(bytes, 16)) );
	}
    private void writeObject(ObjectOutputStream oos) throws IOException {
		// Starts from a zeroed buffer, so bytes 18 to 23 are always written as zeros whatever the
		// object holds.
		byte[] temp = new byte[kNativeSize];
		int i =0;
		// Converts field by field in the same layout readObject expects; changing the offsets on
		// one side breaks streams written by the other.
		while (i < 8) {
			setShortInArray(temp, i, EndianOrder.flipNativeToBigEndian16( getShortFromArray(getBytes(), i)) );
			i+=2;
		}
		i = 8;
		while (i < 16) {
			setIntInArray(temp, i, EndianOrder.flipNativeToBigEndian32( getIntFromArray(getBytes(), i)) );
			i+=4;
		}
		setShortInArray(temp, 16, EndianOrder.flipNativeToBigEndian16( getShortFromArray(getBytes(), 16)) );
		
		oos.write(temp);
	}

    /**
     * returns the source QDRect
     */
    public QDRect getSrcRect() {
		byte[] rectBuffer = new byte[8];
		getBytesAt(0, 8, rectBuffer, 0);
		return QDRect.fromArray(rectBuffer, QDRect.kIsRect);
    }

    /**
     * returns the horizontal resolution of this picture
     */
    public float getHRes() {
		// getIntAt yields the stored fixed-point value, which Fix2X turns back into a float.
		return QTUtils.Fix2X(getIntAt(8));
    }

    /**
     * returns the vertical resolution of this picture
     */
    public float getVRes() {
		return QTUtils.Fix2X(getIntAt(12));
    }

    private void _setSrcRect(QDRect r) {
		setBytesAt(0, 8, r.getBytes(), 0);
    }

    private void _setHRes(float h) {
		setIntAt(8, QTUtils.X2Fix(h));
    }

    private void _setVRes(float v) {
		setIntAt(12, QTUtils.X2Fix(v));
    }
	
    public Object clone() {
		return new OpenCPicParams(bytes);
    }
	
    public String toString() {
		return getClass().getName()+"[Bounds="+getSrcRect()+"]";
    }

	private static native int getIntFromArray(byte[] source, int offset) ;
	private static native void setIntInArray(byte[] dest, int offset, int anInt) ;
	private static native short getShortFromArray(byte[] source, int offset) ;
	private static native void setShortInArray(byte[] dest, int offset, short aShort) ;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
