package quicktime.util;

import java.nio.ByteOrder;

/**
 * EndianOrder turns values and structures between QuickTime's big-endian byte order
 * and the native byte order of the machine it runs on. On a big-endian machine
 * nothing is changed; on a little-endian machine the bytes of each value are swapped.
 * <p>
 * A structure is flipped in place as its EndianDescriptor tells, by
 * {@link QTUtils#endianFlip(Object, int, EndianDescriptor)}.
 *
 * @see EndianDescriptor
 */
public final class EndianOrder
{
  private EndianOrder() {}

  private static final boolean isNativeBigEndian =
    ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

  /**
   * Turns a big-endian 16 bit value into native order.
   */
  public static short flipBigEndianToNative16(short v)
  {
    return isNativeBigEndian ? v : QTUtils.endianFlip16(v);
  }

  /**
   * Turns a big-endian 32 bit value into native order.
   */
  public static int flipBigEndianToNative32(int v)
  {
    return isNativeBigEndian ? v : QTUtils.endianFlip32(v);
  }

  /**
   * Turns a big-endian 64 bit value into native order.
   */
  public static long flipBigEndianToNative64(long v)
  {
    return isNativeBigEndian ? v : QTUtils.endianFlip64(v);
  }

  /**
   * Turns a native 16 bit value into big-endian order.
   */
  public static short flipNativeToBigEndian16(short v)
  {
    return isNativeBigEndian ? v : QTUtils.endianFlip16(v);
  }

  /**
   * Turns a native 32 bit value into big-endian order.
   */
  public static int flipNativeToBigEndian32(int v)
  {
    return isNativeBigEndian ? v : QTUtils.endianFlip32(v);
  }

  /**
   * Turns a native 64 bit value into big-endian order.
   */
  public static long flipNativeToBigEndian64(long v)
  {
    return isNativeBigEndian ? v : QTUtils.endianFlip64(v);
  }

  /**
   * Turns the fields of a big-endian structure into native order, in place.
   * @param src the structure
   * @param srcOffset byte offset of the structure in src
   * @param endianDescriptor tells which fields are flipped
   * @exception UtilException as QTUtils.endianFlip throws it
   */
  public static void flipBigEndianToNative(Object src, int srcOffset,
					   EndianDescriptor endianDescriptor)
    throws UtilException
  {
    if (!isNativeBigEndian)
      QTUtils.endianFlip(src, srcOffset, endianDescriptor);
  }

  /**
   * Turns the fields of a native structure into big-endian order, in place.
   * @param src the structure
   * @param srcOffset byte offset of the structure in src
   * @param endianDescriptor tells which fields are flipped
   * @exception UtilException as QTUtils.endianFlip throws it
   */
  public static void flipNativeToBigEndian(Object src, int srcOffset,
					   EndianDescriptor endianDescriptor)
    throws UtilException
  {
    if (!isNativeBigEndian)
      QTUtils.endianFlip(src, srcOffset, endianDescriptor);
  }
}
