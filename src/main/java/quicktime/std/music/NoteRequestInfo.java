/*
 * Holds an 8-byte note request record: byte 0 holds flags, byte 1 a MIDI channel marked present by
 * its high bit, bytes 2–3 the polyphony and bytes 4–7 the typical polyphony as a fixed-point
 * value. Multi-byte fields are kept big-endian, so each accessor flips byte order on every read
 * and write. Serialization writes the length and then the raw bytes, and reading restores them in
 * the same order.
 */
package quicktime.std.music;

import quicktime.QTException;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**
  Note request info contains optional information in the NoteRequest data size.
**/
public class NoteRequestInfo extends QTByteObject implements PrimitivesLib, Cloneable {
  private static native short getShortFromArray(byte[] x, int offset);
  private static native int getIntFromArray(byte[] x, int offset);
  private static native void setShortInArray(byte[] x, int offset, short val);
  private static native void setIntInArray(byte[] x, int offset, int val);

  private static final long serialVersionUID = -8181311485902882832L;

  public static final int kNativeSize	= 8;
  
  public NoteRequestInfo() {
    this(kNativeSize, null);
  }
  
  public NoteRequestInfo(int polyphony) throws QTException {
    this(kNativeSize, null);
    setPolyphony(polyphony);
  }
  
  NoteRequestInfo(byte[] data) {
    super(data);
  }
  
  /**
   * Seeds the defaults: polyphony 1 and typical polyphony 1.0. The public constructors pass
   * through here, so a fresh record starts from these values.
   */
  NoteRequestInfo(int size, Object __private) {
    super(size);
    setPolyphony(1);
    setTypicalPolyphony(1F);
  }
  /**
   * Must mirror writeObject: a length int first, then that many raw bytes.
   */
  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
    this.bytes = new byte[s.readInt()];
    s.read(this.bytes);
  }

  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
    byte[] bytes = getBytes();
    s.writeInt(getSize());
    s.write(bytes);
  }
  public final int getFlags() { return getByteAt(0); }
  public final void setFlags(int flags) { setByteAt(0, (byte) flags); }
  public final int getMIDIChannel() {
	  int chanNum = getByteAt(1);
	  // Bit 7 marks a channel as present. For example, a stored byte of 0x85 yields 5, while 0x05
	  // yields 0.
	  if ((chanNum & 0x80) == 0)
	  return 0; // Zero means there's no MIDI channel
	  chanNum &= 0x7f;
	  // After masking, 17 to 127 are rejected, so only 1 to 16 come back as real channels.
	  if (chanNum > 16)
	  return 0; // outside MIDI channel range
	  return chanNum;
  }
  /**
   * ORs in the presence bit, so setMIDIChannel(3) stores 0x83, which getMIDIChannel reads back as
   * 3.
   */
  public final void setMIDIChannel(int chan) { setByteAt(1, (byte) (0x80 | chan)); }
  public final int getPolyphony() { 
    return EndianOrder.flipBigEndianToNative16(getShortAt(2)); 
  }

  public final void setPolyphony(int poly) { 
    setShortAt(2, EndianOrder.flipNativeToBigEndian16((short)poly)); 
  }

  public final float getTypicalPolyphony() { 
    // Flips the big-endian int to native order before converting the fixed-point value to a float.
    int f = EndianOrder.flipBigEndianToNative32(getIntAt(4));
    return QTUtils.Fix2X(f); 
  }
  public final void setTypicalPolyphony(float tv) {
    int f = QTUtils.X2Fix(tv);
    setIntAt(4, EndianOrder.flipNativeToBigEndian32(f)); 
  }
  public String toString() {
    return getClass().getName() + "["+
      "flags="+getFlags()+","+
      "poly="+getPolyphony()+","+
      "typPoly="+getTypicalPolyphony()+"]";
  }
  
  public Object clone() {
    return new NoteRequestInfo(getBytes());
  }
  static Class noteRequestInfoClass;
  private static Object linkage = QTNative.linkNativeMethods((noteRequestInfoClass!=null)?noteRequestInfoClass:(noteRequestInfoClass = loadClass("quicktime.std.music.NoteRequestInfo")));
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
