package quicktime.util;

import java.io.Serializable;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;

/**
 * Base class for classes that are backed by a byte buffer.
 */
public class QTByteObject implements PrimitivesLib, Serializable {

	private static Object linkage = QTNative.linkNativeMethods(quicktime.util.QTByteObject.class);

	/**
	 * Creates a new buffer of the given size if the size is positive.
	 */
	protected QTByteObject(int size) {
		// A size of 0 or less leaves bytes null, so getSize() and the accessors throw
		// NullPointerException until a buffer is set.
		if (size > 0) {
			bytes = new byte[size];
		}
	}

	/**
	 * Create a new qtbyte object with the content of a byte array.
	 */
	protected QTByteObject(byte [] ar) {
		// Copies the array, so later changes to ar do not affect this object.
		this(ar.length);
		System.arraycopy(ar, 0, bytes, 0, ar.length);
	}

	/**
	 * Copy a number of bytes into this object.
	 */
	protected final void setBytesAt(int offset, int len, byte[] source, int sourceOffset) {
		System.arraycopy(source, sourceOffset, this.bytes, offset, len);
	}

	/**
	 * Copy a number of bytes from this object into a byte array.
	 */
	protected final void getBytesAt(int offset, int len, byte[] dest, int destOffset) {
		System.arraycopy(bytes, offset, dest, destOffset, len);
	}

	/**
	 * Return the byte buffer that is representing this object.
	 * Note that this is no copy but the original buffer.
	 *
	 * @return the byte buffer that represents this object.
	 */
	public final byte[] getBytes() {
		return bytes;
	}

	/**
	 * Convenience method to directly create a QTByteObject from
	 * a given array of bytes.
	 */
	public static QTByteObject fromArray(byte[] bytes) {
		// Wraps the given array without copying, unlike the byte[] constructor.
		QTByteObject ar = new QTByteObject();
		ar.bytes = bytes;
		return ar;
	}

	/**
	 * Returns the size of this object.
	 */
	public int getSize() {
		return this.bytes.length;
	}

	/**
	 * Check two QTByteObjects for equality. This is happening by checking
	 * the byte buffers for equality.
	 */
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (obj==null) return false;
		if (!(obj instanceof QTByteObject)) return false;

		byte[] b = ((QTByteObject) obj).bytes;
		if (b.length!=bytes.length) return false;

		for (int index = 0;index<bytes.length;index++)
			if (bytes[index]!=b[index]) return false;

		return true;
	}

	/**
	 * Returns the name of this class.
	 */
	public String toString() {
		return getClass().getName();
	}


	private QTByteObject() {}
	
	// Common functions to all class that want to provide byte-buffer based access.

	protected final byte getByteAt(int offset) {
		return (byte) this.bytes[offset];
	}
	
	protected final short getShortAt(int offset) {
		// Multi-byte reads and writes go through native helpers using byte offsets; the offsets
		// are not checked here.
		return (short) getShortFromArray(this.bytes, offset);
	}

	protected final int getIntAt(int offset) {
		return getIntFromArray(this.bytes, offset);
	}

	protected final long getLongAt (int offset) {
		return getLongFromArray(this.bytes, offset);
	}

	protected final float getFloatAt(int offset) {
		return getFloatFromArray(this.bytes, offset);
	}

	protected final double getDoubleAt (int offset) {
		return getDoubleFromArray(this.bytes, offset);
	}

	protected final void setByteAt(int offset, byte b)	{
		this.bytes[offset] = b;
	}

	protected final void setShortAt(int offset, short b) {
		setShortInArray(this.bytes, offset, b);
	}

	protected final void setIntAt   (int offset,     int b) {
		setIntInArray(this.bytes, offset, b);
	}


	protected final void setLongAt (int offset, long b)	{
		setLongInArray(this.bytes, offset, b);
	}

	protected final void setFloatAt (int offset, float b)	{
		setFloatInArray(this.bytes, offset, b);
	}

	protected final void setDoubleAt (int offset, double b)	{
		setDoubleInArray(this.bytes, offset, b);
	}
	
	/** 
	 * Return the size of a zero-terminated string at the given offset in this byte buffer.
	 * 
	 * @return size of str 
	 */
	protected int strlen(int offset) {
		int size = 0;

		// There is no bound here: if no zero byte comes before the end, getByteAt throws
		// ArrayIndexOutOfBoundsException.
		while (this.getByteAt(offset++) != 0) {
			size++;
		}
		
		return size;
	}

	/**
	 * Return a zero-terminated String at the given offset in this buffer.
	 *
	 * @param offset offset in this buffer 
	 * @return the string.
	 * @throws UtilException if the string is longer than this buffer
	 */
	protected String getCStringAt(int offset) throws UtilException {
		int size = strlen(offset);
		
		if (size > getSize()) throw new UtilException(-50);
		
		byte[] str = new byte[size];
		this.getBytesAt(offset, size, str, 0);
		
		// Decodes with the platform default charset.
		return new String(str);
	}

	/**
	 * Set a zero-terminated String to the given offset in this buffer.
 	 *
	 * @param offset offset in this buffer 
	 * @param maxLength if the given String is longer then maxLength, only maxLength bytes are copied
	 * @throws UtilException if this buffer can not hold the string to be copied at the given offset
	 */
	protected void setCStringAt(int offset, int maxLength, String s) throws UtilException {
		// Writes size bytes and then a zero byte, so it uses size + 1 bytes from offset. With
		// maxLength 3, "hello" becomes "hel\0".
		int size = Math.min(maxLength, s.length());
		
		if (offset + size > getSize()) throw new UtilException(-50);

		this.setBytesAt(offset, size, s.getBytes(), 0);
		this.setByteAt(offset + size, (byte) 0); // zero-terminate
	}

	/**
	 * Return a Pascal String at the given offset in this buffer
	 *
	 * @param offset offset in this buffer 
	 * @return the string.
	 * @throws UtilException if the length byte exceeds the size of this buffer
	 */
	 protected String getPStringAt(int offset) throws UtilException {
	 	// Masking keeps lengths 128 to 255 positive, so 0xC8 reads as 200 rather than -56.
	 	int size = this.getByteAt(offset++) & 0xFF; // length byte is unsigned

		if (size > getSize()) throw new UtilException(-50);
		
		byte[] str = new byte[size];
		this.getBytesAt(offset, size, str, 0);
		
		return new String(str);
	 }

	/**
	 * Store the given String as Pascal string at the given offset in this buffer.
 	 *
	 * @param offset offset in this buffer 
	 * @param maxLength if the given String is longer then maxLength, only maxLength bytes are copied
	 * @throws UtilException if this buffer can not hold the string to be copied at the given offset
	 */
	protected void setPStringAt(int offset, int maxLength, String s) throws UtilException {
		// The layout is one length byte followed by the characters, with no terminator. A 400-char
		// string with maxLength 300 stores 255 bytes after the length byte.
		int size = Math.min(s.length(), maxLength);
		size = Math.min(size, 255); // a java string can be bigger then what a Pascal string can hold (255)
		
		if (offset + size > getSize()) throw new UtilException(-50);
		
		this.setByteAt(offset++, (byte) size);
		this.setBytesAt(offset, size, s.getBytes(), 0);
	}


	private static native short getShortFromArray (byte[] target, int byteOffset);
	private static native int getIntFromArray (byte[] target, int byteOffset);
	private static native long getLongFromArray (byte[] target, int byteOffset);
	private static native float getFloatFromArray (byte[] target, int byteOffset);
	private static native double getDoubleFromArray (byte[] target, int byteOffset);

	private static native void setShortInArray (byte[] target, int byteOffset, short value);
	private static native void setIntInArray (byte[] target, int byteOffset, int value);
	private static native void setLongInArray (byte[] target, int byteOffset, long value);
	private static native void setFloatInArray (byte[] target, int byteOffset, float value);
	private static native void setDoubleInArray (byte[] target, int byteOffset, double value);

	/**
	 * Transient, so default serialization skips it and it is null after deserialization.
	 */
	protected transient byte[] bytes;
}
