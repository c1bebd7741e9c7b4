/*
 * Wraps a 48-byte native frame-time record and reads and writes its fields at fixed byte offsets.
 * The layout is a 64-bit value at 0, scale at 8, time base id at 12, duration at 16, fixed-point
 * rate at 20, record size at 24, frame number at 28, flags at 32, a 64-bit virtual start time at
 * 36 and virtual duration at 44. Custom serialization writes the fields big-endian with the base
 * slot zeroed. Deserialization flips them back to native order before re-deriving the base from
 * the record.
 */
package quicktime.std.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.std.clocks.TimeBase;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**
 * Container for the time of a frame or the duration of a sequence of frames in time scale units. 
 */
public final class ICMFrameTime extends QTByteObject
  implements PrimitivesLib, Cloneable {
  public static final int kNativeSize = 48;

  /**
   * Runs during class initialisation, so the native byte-array helpers are bound before any
   * instance method calls them; selfClass is still null at that point and is filled in through
   * classForName.
   */
  private static Object linkage = QTNative.linkNativeMethods(ICMFrameTime.selfClass != null ? ICMFrameTime.selfClass
      : (ICMFrameTime.selfClass = classForName("quicktime.std.image.ICMFrameTime")));

  static Class selfClass;

  static Class classForName(String cname) {
    try {
      return Class.forName(cname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static final long serialVersionUID = 8668877262716984973L;

  /**
   * A new record stores its own size of 48 at offset 24 and starts with flags set to 1; the other
   * fields keep whatever the superclass allocation gives them.
   */
  public ICMFrameTime() {
    super(kNativeSize);
    setRecordSize(kNativeSize);
    setFlags(1);
  }

  private ICMFrameTime(byte[] bytes) {
    super(bytes);
  }

  /**
   * Rebuilds the native record from the 48 big-endian bytes that writeObject produced, flipping
   * each field in place at the same offsets it was written to.
   */
  private void readObject(ObjectInputStream din) throws IOException {
    bytes = new byte[kNativeSize];
    din.read(bytes);
    // we have to flip the numbers.
    {
      long v = getLongFromArray(bytes, 0);
      setLongInArray(bytes, 0, EndianOrder.flipBigEndianToNative64(v));
      int s = getIntFromArray(bytes, 8);
      setIntInArray(bytes, 8, EndianOrder.flipBigEndianToNative32(s));
      setIntInArray(bytes, 12, 0); // base should always be 0.
      // Offsets 16, 20, 24, 28 and 32 hold duration, rate, record size, frame number and flags,
      // each a 32-bit word flipped on its own.
      for (int i = 16; i < 4 * 9; i += 4) {
        int val = getIntFromArray(bytes, i);
        val = EndianOrder.flipBigEndianToNative32(val);
        setIntInArray(bytes, i, val);
      }
      long vs = getLongFromArray(bytes, 36);
      setLongInArray(bytes, 36, EndianOrder.flipBigEndianToNative64(vs));
      int vd = getIntFromArray(bytes, 44);
      setIntInArray(bytes, 44, EndianOrder.flipNativeToBigEndian32(vd));
      // Runs last so that TimeBase.fromICMFrameTime sees the record already in native order.
      setBase(TimeBase.fromICMFrameTime(this));
    }
  }

  /**
   * Goes through the getters rather than copying the array, so each field is converted to
   * big-endian individually; the base id is written as zero and re-derived on read.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    byte[] data = new byte[kNativeSize];
    setLongInArray(data, 0, EndianOrder.flipNativeToBigEndian64(getValue()));
    setIntInArray(data, 8, EndianOrder.flipNativeToBigEndian32(getScale()));
    setIntInArray(data, 12, 0); // base must be 0.
    for (int i = 16; i < 4 * 9; i += 4) {
      setIntInArray(data, i, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), i)));
    }
    setLongInArray(data, 36, EndianOrder.flipNativeToBigEndian64(getVirtualStartTime()));
    setIntInArray(data, 44, EndianOrder.flipNativeToBigEndian32(getVirtualDuration()));
    out.write(data);
  }

  private native static void setLongInArray(byte[] ar, int offset, long value);

  private native static void setIntInArray(byte[] ar, int offset, int value);

  private native static long getLongFromArray(byte[] ar, int offset);

  private native static int getIntFromArray(byte[] ar, int offset);

  /**
   * Offset 24 has no public accessor; within this class only the public constructor sets it.
   */
  private void setRecordSize(int size) {
    setIntAt(24, size);
  }

  /**
   * Sets the time of a frame or the duration of a sequence of frames in time scale units.
   * 
   * @param v
   */
  public void setValue(long v) {
    setLongAt(0, v);
  }

  /**
   * Specifies the time scale of a frame or frames. A time scale is the number of units per second.
   * 
   * @param v
   */
  public void setScale(int v) {
    setIntAt(8, v);
  }

  public void setBase(TimeBase v) {
    setIntAt(12, QTObject.ID(v));
  }

  public void setDuration(int v) {
    setIntAt(16, v);
  }

  /**
   * The rate is kept as an integer produced by QTUtils.X2Fix, so getRate returns the Fix2X
   * conversion of that integer, which can differ slightly from the float passed in.
   */
  public void setRate(float v) {
    setIntAt(20, QTUtils.X2Fix(v));
  }

  public void setFrameNumber(int v) {
    setIntAt(28, v);
  }

  public void setFlags(int v) {
    setIntAt(32, v);
  }

  public void setVirtualStartTime(long v) {
    setLongAt(36, v);
  }

  public void setVirtualDuration(int v) {
    setIntAt(44, v);
  }

  public long getValue() {
    return getLongAt(0);
  }

  public int getScale() {
    return getIntAt(8);
  }

  public TimeBase getBase() {
    return TimeBase.fromICMFrameTime(this);
  }

  public int getDuration() {
    return getIntAt(16);
  }

  public float getRate() {
    return QTUtils.Fix2X(getIntAt(20));
  }

  public int getFrameNumber() {
    return getIntAt(28);
  }

  public int getFlags() {
    return getIntAt(32);
  }

  public long getVirtualStartTime() {
    return getLongAt(36);
  }

  public int getVirtualDuration() {
    return getIntAt(44);
  }

  /**
   * Builds the copy from the current byte array through the private constructor, which skips the
   * record-size and flag setup done by the public one.
   */
  public Object clone() {
    return new ICMFrameTime(bytes);
  }

  public String toString() {
    return getClass().getName();
  }
}
