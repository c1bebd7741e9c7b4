package quicktime.std.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

/**
 * Pixel format record of 36 bytes: a size int at 0, format flags at 4, then fourteen shorts from 8
 * to 34.
 */
public class ICMPixelFormatInfo extends QTByteObject implements QuickTimeLib
{
  private static final int kNativeSize = 36;

  /**
   * Scratch record used only by isValidPixelFormat. Every call overwrites it, and only the return
   * code is read.
   */
  private static byte[] ar = new byte[kNativeSize];

  private static Object linkage = QTNative.linkNativeMethods(ICMPixelFormatInfo.selfClass != null ? ICMPixelFormatInfo.selfClass
      : (ICMPixelFormatInfo.selfClass = classForName("quicktime.std.image.ICMPixelFormatInfo")));

  static Class selfClass;

  static Class classForName(String cname) {
    try {
      return Class.forName(cname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static final long serialVersionUID = 8739457055061219117L;

  /**
   * Checks if a pixel format is valid.<br>
   * C Function - ICMGetPixelFormatInfo:
   * 
   * @param pixelFormat
   *          a pixel format, e.g., OSTypes kRGB16Pixel (16-bit RGB).
   * @return true if pixel format is valid
   */
  public static boolean isValidPixelFormat(int pixelFormat) {
    // A format counts as valid only when the native lookup returns 0. Any other code gives false
    // rather than an exception.
    return ICMGetPixelFormatInfo(pixelFormat, ar) == 0;
  }

  /**
   * Returns a new ICMPixelFormatInfo object.<br>
   * C Function - ICMSetPixelFormatInfo:
   * 
   * @param pixelFormat
   *          a pixel format, e.g., OSTypes kRGB16Pixel (16-bit RGB).
   * @return a new ICMPixelFormatInfo object.
   * @throws StdQTException
   */
  public static ICMPixelFormatInfo setPixelFormatInfo(int pixelFormat) throws StdQTException {
    // On Mac OS X this throws QTRuntimeException without calling native code. Elsewhere a non-zero
    // native result becomes a StdQTException.
    if (!QTSession.isCurrentOS(QTSession.kMacOSX)) {
      ICMPixelFormatInfo pf = new ICMPixelFormatInfo();
      quicktime.std.StdQTException.checkError(ICMSetPixelFormatInfo(pixelFormat, pf.getBytes()));
      return pf;
    }
    throw new QTRuntimeException("Unsupported OS");
  }

  /**
   * Returns a new ICMPixelFormatInfo object with info about given pixel format<br>
   * C Function - ICMGetPixelFormatInfo:
   * 
   * @param pixelFormat
   * @return a new ICMPixelFormatInfo object with info about given pixel format
   * @throws StdQTException
   */
  public static ICMPixelFormatInfo getPixelFormatInfo(int pixelFormat) throws StdQTException {
    ICMPixelFormatInfo pf = new ICMPixelFormatInfo();
    quicktime.std.StdQTException.checkError(ICMGetPixelFormatInfo(pixelFormat, pf.getBytes()));
    return pf;
  }

  /**
   * Private, so instances come only from the static factories or from deserialization.
   */
  private ICMPixelFormatInfo() {
    super(kNativeSize);
  }

  /**
   * The stream holds the record in big-endian order. The two ints are flipped first, then every
   * short after them.
   */
  private void readObject(ObjectInputStream din) throws IOException {
    bytes = new byte[kNativeSize];
    din.read(bytes);
    // we have to flip the numbers.
    {
      int size = getIntFromArray(bytes, 0);
      size = EndianOrder.flipBigEndianToNative32(size);
      setIntInArray(bytes, 0, size);
      int f = getIntFromArray(bytes, 4);
      f = EndianOrder.flipBigEndianToNative32(f);
      setIntInArray(bytes, 4, f);
      // Steps by 2 over offsets 8 to 34, fourteen shorts in all.
      for (int i = 8; i < 36; i += 2) {
        short val = getShortFromArray(bytes, i);
        val = EndianOrder.flipBigEndianToNative16(val);
        setShortInArray(getBytes(), i, val);
      }
    }
  }

  /**
   * Writes a big-endian copy into a fresh array, leaving this object's native bytes unchanged.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    byte[] data = new byte[kNativeSize];
    int b = getIntFromArray(getBytes(), 0);
    setIntInArray(data, 0, EndianOrder.flipNativeToBigEndian32(b));
    b = getFormatFlags();
    setIntInArray(data, 4, EndianOrder.flipNativeToBigEndian32(b));
    for (int i = 8; i < 36; i += 2) {
      short val = getShortFromArray(getBytes(), i);
      val = EndianOrder.flipNativeToBigEndian16(val);
      setShortInArray(data, i, val);
    }
    out.write(data);
  }

  /**
   * Indicates the internal implementation of this pixel format. This is defined as a combination of flags.
   * 
   * @return format flags
   */
  public int getFormatFlags() {
    return getIntAt(4);
  }

  public String toString() {
    return getClass().getName() + "[formatFlags=" + getFormatFlags() + "]";
  }

  private native static short ICMSetPixelFormatInfo(int id, byte[] rec);

  private native static short ICMGetPixelFormatInfo(int id, byte[] rec);

  private native static void setIntInArray(byte[] ar, int offset, int value);

  private native static void setShortInArray(byte[] ar, int offset, short value);

  private native static int getIntFromArray(byte[] ar, int offset);

  private native static short getShortFromArray(byte[] ar, int offset);
}
