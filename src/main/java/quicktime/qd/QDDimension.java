/*
 * Stores a width and height as two 32-bit floats in an 8-byte native buffer, width at offset 0 and
 * height at offset 4. Int setters and getters pass through that float storage, so int getters
 * truncate fractions toward zero. Custom serialization writes a 12-byte big-endian record: a tag
 * of 1, then the raw bits of both fields. Reading restores the fields only when that tag is 1.
 */
package quicktime.qd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

/**	 An object that contains a width and height.
 */
public class QDDimension extends QTByteObject implements PrimitivesLib, Cloneable {
	private final static int kNativeSize = 8;

	/**
	 * Both fields are 32-bit floats, so every 4-byte word is byte-swapped as a whole.
	 */
	public static final EndianDescriptor getEndianDescriptor() {
		return EndianDescriptor.flipAll32;
	}

	/**
	 * Construct a QDDimension with width and height of 0
	 */
	public QDDimension() {
		this(0, 0);
	}

	public QDDimension(int width, int height) {
		super(kNativeSize);
		setWidth(width);
		setHeight(height);
	}

	public QDDimension(float fwidth, float fheight) {
		super(kNativeSize);
		setWidth(fwidth);
		setHeight(fheight);
	}

	private void readObject(ObjectInputStream in)
		throws IOException {
		bytes = new byte[kNativeSize];
		byte[] newBytes = new byte[kNativeSize + 4];
		in.read(newBytes);
		// A tag other than 1 leaves the newly allocated buffer all zero, which reads back as 0 by
		// 0.
		if (EndianOrder.flipBigEndianToNative32(getIntFromArray(newBytes, 0))
			== 1) {
			setIntInArray(getBytes(), 0, 
				EndianOrder.flipBigEndianToNative32(
					getIntFromArray(newBytes, 4)));
			setIntInArray(getBytes(), 4, 
				EndianOrder.flipBigEndianToNative32(
					getIntFromArray(newBytes, 8)));
		}
	}

	private void writeObject(ObjectOutputStream out)
		throws IOException {
		byte[] newBytes = new byte[kNativeSize + 4];
		setIntInArray(newBytes, 0, EndianOrder.flipNativeToBigEndian32(1));
		// The float bits are moved as ints, so only the byte order changes and the value is kept
		// exactly.
		setIntInArray(newBytes, 4, 
			EndianOrder.flipNativeToBigEndian32(
				getIntFromArray(bytes, 0)));
		setIntInArray(newBytes, 8, 
			EndianOrder.flipNativeToBigEndian32(
				getIntFromArray(bytes, 4)));
		out.write(newBytes);
	}

	/**
	 * @return the width.
	 */
	public int getWidth() {
		// The cast truncates toward zero: a stored 2.9 gives 2 and -2.9 gives -2.
		return (int)getFloatAt(0);
	}

	/**
	 * @return the width as a float.
	 */
	public float getWidthF() {
		return getFloatAt(0);
	}

	public int getHeight() {
		return (int)getFloatAt(4);
	}

	public float getHeightF() {
		return getFloatAt(4);
	}

	public void setWidth(int width) {
		setFloatAt(0, (float)width);
	}

	public void setWidth(float width) {
		setFloatAt(0, width);
	}

	public void setHeight(int height) {
		setFloatAt(4, (float)height);
	}

	public void setHeight(float height) {
		setFloatAt(4, height);
	}

	public Object clone() {
		return copy();
	}

	public QDDimension copy() {
		// Copies through the float getters so that fractional sizes survive the copy.
		return new QDDimension(getWidthF(), getHeightF());
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		else if (o instanceof QDDimension) {
			QDDimension d = (QDDimension) o;
			// Compares the truncated int views, so widths 2.2 and 2.7 count as equal.
			if ((getWidth() == d.getWidth())
				&& (getHeight() == d.getHeight()))
				return true;
			else
				return false;
		} else
			return false;
	}

	public String toString() {
		return getClass().getName()
			+ "[width="
			+ getWidth()
			+ ",height="
			+ getHeight()
			+ "]";
	}
	private static native int getIntFromArray(byte[] b, int offs);
	private static native void setIntInArray(byte[] b, int offs, int val);

	// get an object of the linkage var will result in the JNI initializing.
	private static Object linkage = QTNative.linkNativeMethods(QDDimension.class);
	private final static long serialVersionUID = -3790051028201084503L;

}
