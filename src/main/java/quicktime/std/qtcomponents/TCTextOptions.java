/*
 * Wraps a 20-byte native record of text options: 16-bit font, face and size at offsets 0, 2 and 4,
 * then two 6-byte RGB colours at 8 and 14. Bytes 6 and 7 are not touched by any accessor. Colour
 * accessors copy six bytes to or from a QDColor, while the others read and write shorts in native
 * order. Serialization treats the whole record as ten 16-bit words and flips each between native
 * and big-endian order, which also fits the colours, since each is three 16-bit components.
 */
package quicktime.std.qtcomponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDColor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class TCTextOptions extends QTByteObject
    implements PrimitivesLib {
    private static Object linkage = QTNative.linkNativeMethods
        (TCTextOptions.linkedClass != null ? TCTextOptions.linkedClass : (linkedClass = loadClass("quicktime.std.qtcomponents.TCTextOptions")));
    static Class linkedClass;

  private static final int kNativeSize = 20;

  public TCTextOptions() {
    super(kNativeSize);
  }

  private void readObject(ObjectInputStream os) throws IOException {
    bytes = new byte[kNativeSize];
    os.read(getBytes());
    // Steps by two over all 20 bytes, so each of offsets 0, 2, ... 18 is flipped exactly once.
    for (int i = 0; i < kNativeSize; i+=2) {
      short s = getShortFromArray(getBytes(), i);
      s = EndianOrder.flipBigEndianToNative16(s);
      setShortInArray(getBytes(), i, s);
    }
  }

  private void writeObject(ObjectOutputStream os) throws IOException {
    byte []all = new byte[kNativeSize];
    // Reads from the live array but writes into all, so the object's own bytes stay in native
    // order.
    for (int i = 0; i < kNativeSize; i+=2) {
      short s = getShortFromArray(getBytes(), i);
      s = EndianOrder.flipNativeToBigEndian16(s);
      setShortInArray(all, i, s);
    }
    os.write(all);
  }

  public int getTXFont() {
    return getShortAt(0);
  }

  public void setTXFont(int font) {
    setShortAt(0, (short) font);
  }

  public int getTXFace() {
    return getShortAt(2);
  }

  public void setTXFace(int face) {
    setShortAt(2, (short) face);
  }

  public int getTXSize() {
    return getShortAt(4);
  }

  public void setTXSize(int size) {
    setShortAt(4, (short) size);
  }

  public QDColor getForeColor() {
    // Extracts bytes 8 to 13 into a separate array before building the colour.
    byte []all = new byte[6];
    System.arraycopy(getBytes(), 8, all, 0, 6);
    return QDColor.fromArray(all, QDColor.kIsRGBColor);
  }

  public void setForeColor(QDColor c) {
    // Exactly six bytes are copied from the colour's RGB array into offsets 8 to 13.
    System.arraycopy(c.getRGBColor(), 0, getBytes(), 8, 6);
  }

  public QDColor getBackColor() {
    byte []all = new byte[6];
    System.arraycopy(getBytes(), 14, all, 0, 6);
    return QDColor.fromArray(all, QDColor.kIsRGBColor);
  }

  public void setBackColor(QDColor c) {
    // The background colour fills the last six bytes, 14 through 19.
    System.arraycopy(c.getRGBColor(), 0, getBytes(), 14, 6);
  }

  private native static short getShortFromArray(byte[] ptr, int offset);

  private native static void setShortInArray(byte[] ptr, int offset, short i);

  static final long serialVersionUID = -7109590438601877043L;

    static Class loadClass(String className) {
		try {
		    return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    }
}
