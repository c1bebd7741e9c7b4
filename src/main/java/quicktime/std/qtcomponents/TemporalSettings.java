/*
 * Wraps a 12-byte native record of three 32-bit fields: temporal quality at offset 0, frame rate
 * as 16.16 fixed point at 4, and key frame rate at 8. Accessors work in native byte order.
 * Serialization flips each 4-byte word to big-endian on write and back on read.
 */
package quicktime.std.qtcomponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class TemporalSettings extends QTByteObject
    implements PrimitivesLib {
    private static Object linkage = QTNative.linkNativeMethods
        (TemporalSettings.linkedClass != null ? TemporalSettings.linkedClass : (linkedClass = loadClass("quicktime.std.qtcomponents.TemporalSettings")));
    static Class linkedClass;

  /**
   * Starts from a zeroed record, then fills the three fields; the frame rate is converted to fixed
   * point on the way in.
   */
  public TemporalSettings(int temporalQuality, float frameRate, int keyFrameRate) {
    this();
    setTemporalQuality(temporalQuality);
    setFrameRate(frameRate);
    setKeyFrameRate(keyFrameRate);
  }

  TemporalSettings() {
    super(kNativeSize);
  }

  public TemporalSettings(byte []all) {
    super(all);
  }

  private void readObject(ObjectInputStream os) throws IOException {
    bytes = new byte[kNativeSize];
    os.read(bytes);
    // Visits offsets 0, 4 and 8, so every field is converted, the fixed-point rate included, since
    // its bits swap like any int.
    for (int i = 0;i < kNativeSize; i+= 4) {
      int l = getIntFromArray(bytes, i);
      l = EndianOrder.flipBigEndianToNative32(l);
      setIntInArray(bytes, i, l);
    }
  }

  private void writeObject(ObjectOutputStream os) throws IOException {
    byte []all = new byte[kNativeSize];
    for (int i = 0;i < kNativeSize; i+= 4) {
      int l = getIntFromArray(getBytes(), i);
      l = EndianOrder.flipNativeToBigEndian32(l);
      setIntInArray(all, i, l);
    }
    os.write(all);
  }

  public int getTemporalQuality() {
    return getIntAt(0);
  }

  public void setTemporalQuality(int temporalQuality) {
    setIntAt(0, temporalQuality);
  }

  public float getFrameRate() {
    // A stored 0x001E0000 reads back as 30.0.
    return QTUtils.Fix2X(getIntAt(4));
  }

  public void setFrameRate(float frameRate) {
    // Only 16 fractional bits are kept, so 29.97 reads back close to but not exactly 29.97.
    setIntAt(4, QTUtils.X2Fix(frameRate));
  }

  public int getKeyFrameRate() {
    return getIntAt(8);
  }

  public void setKeyFrameRate(int keyFrameRate) {
    setIntAt(8, keyFrameRate);
  }

  private native static int getIntFromArray(byte[] ptr, int offset);

  private native static void setIntInArray(byte[] ptr, int offset, int i);


  /**
   * Record size: three 4-byte fields.
   */
  public static final int kNativeSize = 12;

  private static final long serialVersionUID = -5866822543021494879L;

    static Class loadClass(String className) {
		try {
		    return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    }
}
