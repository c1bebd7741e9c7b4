/*
 * Represents a time-code sample description: a 38-byte record held in a handle by
 * SampleDescription, whose bytes from offset 20 hold a TimeCodeDef. Its endian descriptor extends
 * the base layout with two extra flip rules and is built once, on first request. Reading or
 * writing the embedded definition locks and dereferences the handle at offset 20, copies
 * TimeCodeDef.kNativeSize bytes out or in, then unlocks.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.std.movies.media.SampleDescription;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTUtils;

public final class TimeCodeDescription extends SampleDescription implements PrimitivesLib {
    private static Object linkage = QTNative.linkNativeMethods
        (TimeCodeDescription.linkedClass != null ? TimeCodeDescription.linkedClass : (linkedClass = loadClass("quicktime.std.qtcomponents.TimeCodeDescription")));
    static Class linkedClass;

  public static final int kNativeSize = 38;

  protected static EndianDescriptor makeED() {
    // Starts from the base descriptor so the shared header keeps its rules, then appends this
    // type's two specs.
    EndianDescriptor ed = SampleDescription.makeED();
    EndianFlipSpec ff = new EndianFlipSpec(16, 4, 1);
    ed.addFlipSpec(ff);
    ff = new EndianFlipSpec(20, 4, 3);
    ed.addFlipSpec(ff);
    return ed;
  }

  private static EndianDescriptor ed = null;

  public static EndianDescriptor getEndianDescriptor() {
    // Built on the first call and reused afterwards.
    if (ed == null) {
      ed = makeED();
    }
    return ed;
  }

  public TimeCodeDescription() throws QTException {
    super(kNativeSize, true, 1953325924); // 'tmcd'
  }

  private TimeCodeDescription(int h) {
    super(h, null, false);
  }

  public Object clone() {
    // Wraps the handle returned by makeAndCopyHandle through the private handle constructor.
    return new TimeCodeDescription(makeAndCopyHandle());
  }

  public TimeCodeDef getTimeCodeDef() {
    // lockAndDeref(20) yields the address 20 bytes into the locked record, and the pointer
    // constructor copies 14 bytes from there, ending at byte 34 of 38.
    TimeCodeDef def = new TimeCodeDef(lockAndDeref(20));
    if (!isLocked()) unlock();
    return def;
  }

  public void setTimeCodeDef(TimeCodeDef def) {
    // Writes the definition's 14 bytes into the record at offset 20.
    copyArrayToPointer(def.getBytes(), 0, lockAndDeref(20), 0, TimeCodeDef.kNativeSize);
    if (!isLocked()) unlock();
  }

    public String toString() {
	// Calls getTimeCodeDef, so each toString locks the handle and copies the definition out again.
	return getClass().getName() + "[format=" + QTUtils.fromOSType(getDataFormat()) + getTimeCodeDef() + "]";
    }

  private native static void copyArrayToPointer(byte[] src, int inOffset, int dst, int outOffset, int len);

    static Class loadClass(String className) {
		try {
		    return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    }
}
