/*
 * Holds a 14-byte native settings record in a QTByteObject array: codec type at offset 0, codec
 * component id at 4, a 16-bit depth at 8 and spatial quality at 10. Accessors read and write those
 * offsets in native byte order through the base class. Java serialization stores the numeric
 * fields big-endian: writeObject flips them into a fresh array and readObject flips them back
 * after reading. A stream written on one byte order can therefore be read on another.
 */
package quicktime.std.qtcomponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.std.image.CodecComponent;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class SpatialSettings extends QTByteObject
    implements PrimitivesLib {
    private static Object linkage = QTNative.linkNativeMethods
        (SpatialSettings.linkedClass != null ? SpatialSettings.linkedClass : (linkedClass = loadClass("quicktime.std.qtcomponents.SpatialSettings")));
    static Class linkedClass;

  /**
   * Starts from a zeroed record via this() and fills each field in turn.
   */
  public SpatialSettings(int codecType, CodecComponent codec, int depth,
      int spatialQuality) {
    this();
    setCodecType(codecType);
    setCodec(codec);
    setDepth(depth);
    setSpatialQuality(spatialQuality);
  }

  SpatialSettings() {
    super(kNativeSize);
  }

  public SpatialSettings(byte []all) {
    super(all);
  }

  private void readObject(ObjectInputStream os) throws IOException {
    // Allocates a fresh 14-byte array, reads the stream into it, then converts the three numeric
    // fields in place from big-endian order.
    bytes = new byte[kNativeSize];
    os.read(bytes);
    int l = getIntFromArray(bytes, 0);
    l = EndianOrder.flipBigEndianToNative32(l);
    setIntInArray(bytes, 0, l);
    short s = getShortFromArray(bytes, 8);
    s = EndianOrder.flipBigEndianToNative16(s);
    setShortInArray(bytes, 8, s);
    l = getIntFromArray(bytes, 10);
    l = EndianOrder.flipBigEndianToNative32(l);
    setIntInArray(bytes, 10, l);
  }

  private void writeObject(ObjectOutputStream os) throws IOException {
    byte []all = new byte[kNativeSize];
    // Bytes 4 to 7, the codec id, are never copied into all, so they are written as zeros.
    int l = EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), 0));
    setIntInArray(all, 0, l);
    short s = EndianOrder.flipNativeToBigEndian16(getShortFromArray(getBytes(), 8));
    setShortInArray(all, 8, s);
    l = EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), 10));
    setIntInArray(all, 10, l);
    os.write(all);
  }

  public int getCodecType() {
    return getIntAt(0);
  }

  public void setCodecType(int codecType) {
    setIntAt(0, codecType);
  }

  public CodecComponent getCodec() {
    // Rebuilds a component object from this record's stored id.
    return CodecComponent.fromSpatialSettings(this);
  }

  public void setCodec(CodecComponent codec) {
    // Only the component's integer id is stored, not the object.
    setIntAt(4, QTObject.ID(codec));
  }

  public int getDepth() {
    return getShortAt(8);
  }

  public void setDepth(int depth) {
    // Depth occupies two bytes, so only its low 16 bits are kept.
    setShortAt(8, (short) depth);
  }

  public int getSpatialQuality() {
    return getIntAt(10);
  }

  public void setSpatialQuality(int spatialQuality) {
    setIntAt(10, spatialQuality);
  }

  private native static int getIntFromArray(byte[] ptr, int offset);

  private native static short getShortFromArray(byte[] ptr, int offset);

  private native static void setShortInArray(byte[] ptr, int offset, short i);

  private native static void setIntInArray(byte[] ptr, int offset, int i);


  /**
   * Record size: 4 + 4 + 2 + 4 bytes.
   */
  public static final int kNativeSize = 14;

  static final long serialVersionUID = -5046382978690696504L;

    /**
     * Resolves the class by name for native linking, turning a missing class into
     * NoClassDefFoundError.
     */
    static Class loadClass(String className) {
		try {
		    return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    }
}
