package quicktime.util;

/**
 * A ByteEncodedImage holds an encoded image in
 * a byte array.
 *
 */
public final class ByteEncodedImage implements EncodedImage
{
	public static ByteEncodedImage fromByteArray(byte[] array) {
		return new ByteEncodedImage(array);
	}

	private ByteEncodedImage(byte[] b) {
		bytes = b;
	}

	/**
	 * Returns the internally used byte array that holds the
	 * encoded image data.
	 * @return byte array that is getting used internally.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Returns the size of the encoded image
	 * in bytes.
	 * @return int specifying the size of the image in bytes.
	 */
	public int getSize() {
		return bytes.length;
	}

	private byte[] bytes;
}
