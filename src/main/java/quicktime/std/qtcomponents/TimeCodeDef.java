/*
 * Wraps a 14-byte native time-code record: flags, time scale and frame duration as 32-bit values
 * at offsets 0, 4 and 8, then a one-byte frames-per-second count at 12. The package-private
 * pointer constructor copies a record out of native memory, which is how TimeCodeDescription reads
 * its embedded definition. Serialization flips only the first three words between native and
 * big-endian order, since single bytes have no byte order.
 */
package quicktime.std.qtcomponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class TimeCodeDef extends QTByteObject
    implements PrimitivesLib, Cloneable {
    private static Object linkage = QTNative.linkNativeMethods
        (TimeCodeDef.linkedClass != null ? TimeCodeDef.linkedClass : (linkedClass = loadClass("quicktime.std.qtcomponents.TimeCodeDef")));
    static Class linkedClass;

  public TimeCodeDef() {
    super(kNativeSize);
  }

  TimeCodeDef(int ptr) {
    super(kNativeSize);
    // Copies kNativeSize bytes from the native address into the fresh array, so ptr must point at
    // readable memory for the whole record.
    copyPointerToArray(ptr, 0, getBytes(), 0, kNativeSize);
  }

  private TimeCodeDef(byte[] b) {
    super(b);
  }

  private void readObject(ObjectInputStream os) throws IOException {
    bytes = new byte[kNativeSize];
    os.read(getBytes());
    // Only offsets 0, 4 and 8 are converted; bytes 12 and 13 are kept as read.
    for (int i = 0;i < 12; i+= 4) {
      int l = getIntFromArray(getBytes(), i);
      l = EndianOrder.flipBigEndianToNative32(l);
      setIntInArray(getBytes(), i, l);
    }
  }

  private void writeObject(ObjectOutputStream os) throws IOException {
    byte []all = new byte[kNativeSize];
    // The whole record is copied first so bytes 12 and 13 reach the stream unchanged, then the
    // three words are overwritten with their big-endian form.
    System.arraycopy(getBytes(), 0, all, 0, kNativeSize);
    for (int i = 0;i < 12; i+= 4) {
      int l = getIntFromArray(getBytes(), i);
      l = EndianOrder.flipNativeToBigEndian32(l);
      setIntInArray(all, i, l);
    }
    os.write(all);
  }

  public int getFlags() {
    return getIntAt(0);
  }

  public void setFlags(int flags) {
    setIntAt(0, flags);
  }

  public int getTimeScale() {
    return getIntAt(4);
  }

  public void setTimeScale(int timeScale) {
    setIntAt(4, timeScale);
  }

  public int getFrameDuration() {
    return getIntAt(8);
  }

  public void setFrameDuration(int frameDuration) {
    setIntAt(8, frameDuration);
  }

  public int getFramesPerSecond() {
    // Read as a signed byte, so a stored 200 comes back as -56.
    return bytes[12];
  }

  public void setFramesPerSecond(int framesPerSecond) {
    // Only the low 8 bits are kept.
    bytes[12] = (byte) framesPerSecond;
  }

    public String toString() {
	// Bit 0 of the flags is reported as dropFrame, so flags of 3 print true.
	return getClass().getName() + "[fps=" + getFramesPerSecond() + "dropFrame=" + ((getFlags()&1) == 1) + "]";
    }

    public Object clone() {
	// Passes this object's byte array to the private array constructor.
	return new TimeCodeDef(bytes);
    }

  public static final int kNativeSize = 14;

  private native static void copyPointerToArray(int src, int inOffset, byte[] dst,
	int outOffset, int len);

  private native static int getIntFromArray(byte[] ptr, int offset);

  private native static void setIntInArray(byte[] ptr, int offset, int i);

  static final long serialVersionUID = -1950218889120312012L;

    static Class loadClass(String className) {
		try {
		    return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    }
}
