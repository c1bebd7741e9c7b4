package quicktime.util;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;

/**
 * An IntEncodedImage holds an encoded image that is based
 * on integer values.
 *
 */
public class IntEncodedImage implements PrimitivesLib, EncodedImage, Cloneable
{
	static Object linkage = QTNative.linkNativeMethods(quicktime.util.IntEncodedImage.class);

	/**
	 * Wraps the array without copying, so later changes to it show through. rowBytes is -1.
	 */
	public static IntEncodedImage fromIntArray(int[] array) {
		return new IntEncodedImage(array);
	}

	public static IntEncodedImage fromIntArray(int[] array, int rowBytes) {
		return new IntEncodedImage(array, rowBytes);
	}

	/**
	 * Creates an new IntEncodedImage from a RawEncodedImage
	 * @param raw RawEncodedImage to derive the new IntEncodedImage from
	 */
	public IntEncodedImage(final RawEncodedImage raw)
	{
		// Rounds the byte size up to whole ints; 10 bytes give 3 ints (12 bytes).
		int l = raw.getSize() / 4;
		if (raw.getSize()%4 != 0) l++;

		ints = new int[l];

		raw.copyToArray(0, ints, 0, raw.getSize() / 4);

		rowBytes = raw.getRowBytes();
	}

	/**
	 * Creates a new IntEncodedImage with the given size
	 * @param size Size of the new IntEncodedImage
	 */
	public IntEncodedImage (int size)
	{
		// -1 marks rowbytes as not given.
		this(size, -1);
	}

	/**
	 * Creates a new IntEncodedImage with the given size and rowbytes
	 * @param size Size of the new IntEncodedImage
	 * @param rowBytes rowbytes of the new IntEncodedImage
	 */
	public IntEncodedImage (int size, int rowBytes) {
		ints = new int[size];
		this.rowBytes = rowBytes;
	}
	
	private IntEncodedImage(int[] i) {
		this(i, -1);
	}

	private IntEncodedImage(int[] i, int rB) {	
		ints = i;
		rowBytes = rB;
		
	}

	
	/**
	 * Returns the internally used integer array that holds the
	 * encoded image data.
	 * @return int array that is getting used internally.
	 */
	public int[] getInts() {
		// This is not a copy; writes to it change this image.
		return ints;
	}

	/**
	 * Returns the size of the encoded image
	 * in bytes.
	 * @return int specifying the size of the image in bytes.
	 */
	public int getSize() {
		return ints.length * 4;
	}

	/**
	 * Returns the specified byte at byte offset
	 * @param offset int containing the offset of the byte to be returned
	 * @return byte found at the specified location
	 */
	public byte getByte(int offset)  {
		// Offsets are in bytes, not int indexes, and range from 0 to getSize()-1.
		if ((offset >= getSize()) || (offset  < 0)) throw new ArrayIndexOutOfBoundsException();
		return getByteFromArray(ints, offset);
	}
	/**
	 * Returns the specified short at byte offset
	 * @param offset int containing the offset of the short to be returned
	 * @return short found at the specified location
	 */
	public short getShort(int offset) {
		// The whole short must fit, so for 8 bytes the last valid offset is 6.
		if ((offset > getSize() - 2) || (offset < 0)) throw new ArrayIndexOutOfBoundsException();
		return getShortFromArray(ints, offset);
	}
	/**
	 * Returns the specified int at byte offset
	 * @param offset int containing the offset of the int to be returned
	 * @return int found at the specified location
	 */
	public int getInt(int offset)  {
		// The whole int must fit, so for 8 bytes only offsets 0 to 4 are accepted.
		if ((offset > getSize() - 4) || (offset < 0)) throw new ArrayIndexOutOfBoundsException();
		return getIntFromArray(ints, offset);
	}

	/**
	 * Returns the rowbytes of the encoded image
	 * @return int containing the rowBytes of the encoded image
	 */
	public int getRowBytes() {
		return rowBytes;
	}

	/**
	 * Compares two IntEncodedImages by their contents.
	 */
	public boolean equals(Object o) {
		// Compares only the int contents; rowBytes is ignored.
		if (this==o) return true;
		if (o==null) return false;
		if (!(o instanceof IntEncodedImage)) return false;

		int[] i = ((IntEncodedImage) o).ints;
		if (i.length!=ints.length) return false;

		for (int index = 0;index<ints.length;index++)
			if (ints[index]!=i[index])
				return false;

		return true;
	}

	/**
	 * Clones an IntEncodedImage by copying the contents of the
	 * internally used integer array into a new IntEncodedImage.
	 */
	public Object clone() {

		// Deep copy, so the clone shares no array with this image. rowBytes is carried over.
		int[] newInts = new int[ints.length];
		System.arraycopy(ints, 0, newInts, 0, ints.length);

		IntEncodedImage newImage = new IntEncodedImage(newInts, rowBytes);
		return newImage;
	}

	/**
	 * Returns the name of this class.
	 * @return String containing the name of this class.
	 */
	public String toString() {
		return getClass().getName();
	}

	private int[] ints;
	private int rowBytes;

	private static native byte getByteFromArray(int target [], int byteOffset);
	private static native short getShortFromArray (int target [], int byteOffset);
	private static native int getIntFromArray(int target [], int byteOffset);

}
