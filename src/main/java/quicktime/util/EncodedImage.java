package quicktime.util;

/**
 * An EncodedImage holds the data of an image: compressed image data or pixels,
 * as taken by the compressors, decompressors and sprites.
 *
 * @see RawEncodedImage
 * @see IntEncodedImage
 * @see ByteEncodedImage
 */
public interface EncodedImage
{
  /**
   * Returns the size of the image data in bytes.
   * @return int specifying the size of the image in bytes.
   */
  public int getSize();
}
