/*
 * Wraps a 20-byte native style-run record laid out as a 32-bit start character at offset 0, 16-bit
 * height, ascent and font at 4, 6 and 8, a face byte at 10 with a pad byte at 11, a 16-bit size at
 * 12 and a six-byte RGB color at 14. Each accessor reads or writes its field in place in the
 * inherited byte buffer, so values stay in native byte order. Serialization converts the
 * multi-byte fields to big-endian on write and back to native order on read. It does this through
 * native helpers that are bound when the class loads.
 */
package quicktime.qd.text;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDColor;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class ScrpSTElement extends QTByteObject implements PrimitivesLib {
	/**
	 * Runs during class initialization and binds this class's native methods. It caches the Class
	 * object in scrpSTElementClass, which has no initializer of its own, so the value stored here
	 * is not reset later in the static order.
	 */
	static Object linkage = QTNative.linkNativeMethods(ScrpSTElement.scrpSTElementClass != null ? ScrpSTElement.scrpSTElementClass : (ScrpSTElement.scrpSTElementClass = classForName("quicktime.qd.text.ScrpSTElement")));
	public static final int kNativeSize = 20;
	/**
	 * Built by getEndianDescriptor on its first call and reused after that.
	 */
	private static EndianDescriptor ed;
	private static final long serialVersionUID = 939259602280929910L;
	static Class scrpSTElementClass;

	/**
	 * Registers flip specs starting at offsets 0, 4, 12 and 14. The face and pad bytes at 10 and
	 * 11 get no spec, since single bytes need no swapping.
	 */
	protected static EndianDescriptor makeED() {
		EndianDescriptor endianDescriptor = new EndianDescriptor(0);
		endianDescriptor.addFlipSpec(new EndianFlipSpec(0, 4, 1));
		endianDescriptor.addFlipSpec(new EndianFlipSpec(4, 2, 3));
		endianDescriptor.addFlipSpec(new EndianFlipSpec(12, 2, 1));
		endianDescriptor.addFlipSpec(new EndianFlipSpec(14, 2, 3));
		return endianDescriptor;
	}

	public static EndianDescriptor getEndianDescriptor() {
		if (ed == null) {
			ed = makeED();
		}
		return ed;
	}

	public ScrpSTElement() {
		super(20);
	}

	private ScrpSTElement(byte bytes[]) {
		super(bytes);
	}

	/**
	 * Reads 20 big-endian bytes into a scratch array and rebuilds the native buffer field by
	 * field. The int at 0 and the shorts at 4, 6, 8, 12, 14, 16 and 18 are each flipped into
	 * native order.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
		bytes = new byte[20];
		byte bytes2[] = new byte[20];
		in.read(bytes2);
		setIntInArray(bytes, 0, EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes2, 0)));
		setShortInArray(bytes, 4, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 4)));
		setShortInArray(bytes, 6, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 6)));
		setShortInArray(bytes, 8, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 8)));
		setShortInArray(bytes, 12, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 12)));
		setShortInArray(bytes, 14, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 14)));
		setShortInArray(bytes, 16, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 16)));
		setShortInArray(bytes, 18, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes2, 18)));
	}

	/**
	 * Mirrors readObject: it copies the int and each short into a fresh array in big-endian order,
	 * so the stream does not depend on the host's byte order.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		byte bytes2[] = new byte[20];
		setIntInArray(bytes2, 0, EndianOrder.flipNativeToBigEndian32(getIntFromArray(bytes, 0)));
		setShortInArray(bytes2, 4, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 4)));
		setShortInArray(bytes2, 6, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 6)));
		setShortInArray(bytes2, 8, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 8)));
		setShortInArray(bytes2, 12, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 12)));
		setShortInArray(bytes2, 14, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 14)));
		setShortInArray(bytes2, 16, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 16)));
		setShortInArray(bytes2, 18, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, 18)));
		out.write(bytes2);
	}

	public Object clone() {
		return new ScrpSTElement(getBytes());
	}

	/**
	 * A null color writes -1 into all three 16-bit components. Otherwise the first six bytes of
	 * the color's RGB array are copied unchanged over offsets 14 to 19.
	 */
	public void setColor(QDColor color) {
		if (color == null) {
			setShortAt(14, (short)-1);
			setShortAt(16, (short)-1);
			setShortAt(18, (short)-1);
		} else {
			System.arraycopy(color.getRGBColor(), 0, bytes, 14, 6);
		}
	}

	/**
	 * Builds the color from a private copy of bytes 14 to 19, so changing the result never changes
	 * this record.
	 */
	public QDColor getColor() {
		byte bytes2[] = new byte[6];
		System.arraycopy(bytes, 14, bytes2, 0, 6);
		return QDColor.fromArray(bytes2, QDColor.kIsRGBColor);
	}

	/**
	 * Keeps only the low 16 bits: 70000 is stored as 4464, and getScriptSize then returns 4464.
	 */
	public void setScriptSize(int value) {
		setShortAt(12, (short)value);
	}

	public int getScriptSize() {
		return getShortAt(12);
	}

	/**
	 * Stores only the low 8 bits of value and also clears the pad byte after it, so setFace(257)
	 * stores 1.
	 */
	public void setFace(int value) {
		setByteAt(10, (byte) value);
        setByteAt(11, (byte)0);	// pad
	}

	/**
	 * Reads the face byte as unsigned, so a stored 0xFF comes back as 255 rather than -1.
	 */
	public int getFace() {
		return QTUtils.UByte2Int(getByteAt(10));
	}

	public void setFont(int value) {
		setShortAt(8, (short)value);
	}

	public int getFont() {
		return getShortAt(8);
	}

	public void setAscent(int value) {
		setShortAt(6, (short)value);
	}

	public int getAscent() {
		return getShortAt(6);
	}

	public void setHeight(int value) {
		setShortAt(4, (short)value);
	}

	public int getHeight() {
		return getShortAt(4);
	}

	public void setStartChar(int value) {
		setIntAt(0, value);
	}

	public int getStartChar() {
		return getIntAt(0);
	}

	public String toString() {
		return new StringBuffer(String.valueOf(getClass().getName())).append("[").append(",startChar=").append(getStartChar()).append(",getHeight=").append(getHeight()).append(",getAscent=").append(getAscent()).append(",getFont=").append(getFont()).append(",getFace=").append(getFace()).append(",getSize=").append(getSize()).append(",getColor=").append(getColor()).append("]").toString();
	}

	/**
	 * Bound through linkage at class load. readObject and writeObject use these helpers to move
	 * ints and shorts between the object's buffer and a scratch array.
	 */
	private native static int getIntFromArray(byte bs[], int i);

	private native static void setIntInArray(byte bs[], int i, int j);

	private native static short getShortFromArray(byte bs[], int i);

	private native static void setShortInArray(byte bs[], int i, short word0);

	/**
	 * Turns a missing class into NoClassDefFoundError so it can be called from a static
	 * initializer, which cannot throw checked exceptions.
	 */
	static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
