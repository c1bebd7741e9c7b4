package quicktime.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;

/**
 * EndianOrder turns values and structures between QuickTime's big-endian byte order
 * and the native byte order of the machine it runs on. On a big-endian machine
 * nothing is changed; on a little-endian machine the bytes of each value are swapped.
 * <p>
 * A structure is flipped in place as its EndianDescriptor tells. It can be
 * a QTByteObject, a byte, int or float array, a ByteEncodedImage, an IntEncodedImage,
 * or the memory of a QTPointerRef or QTHandleRef.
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
   * @exception UtilException if the descriptor is missing or unknown, src is of an unknown kind
   * or a field lies beyond its end
   */
  public static void flipBigEndianToNative(Object src, int srcOffset,
					   EndianDescriptor endianDescriptor)
    throws UtilException
  {
    flip(src, srcOffset, endianDescriptor);
  }

  /**
   * Turns the fields of a native structure into big-endian order, in place.
   * @param src the structure
   * @param srcOffset byte offset of the structure in src
   * @param endianDescriptor tells which fields are flipped
   * @exception UtilException if the descriptor is missing or unknown, src is of an unknown kind
   * or a field lies beyond its end
   */
  public static void flipNativeToBigEndian(Object src, int srcOffset,
					   EndianDescriptor endianDescriptor)
    throws UtilException
  {
    flip(src, srcOffset, endianDescriptor);
  }

  // both ways are the same swap of bytes; none on a big-endian machine
  private static void flip(Object src, int offset, EndianDescriptor ed)
    throws UtilException
  {
    if (ed == null)
      throw new UtilException("EndianDescriptor is not specified");
    if (isNativeBigEndian)
      return;

    if (src instanceof QTByteObject) {
      flipBytes(((QTByteObject) src).getBytes(), offset, ed);
    } else if (src instanceof byte[]) {
      flipBytes((byte[]) src, offset, ed);
    } else if (src instanceof ByteEncodedImage) {
      flipBytes(((ByteEncodedImage) src).getBytes(), offset, ed);
    } else if (src instanceof int[] || src instanceof IntEncodedImage) {
      int[] ints = (src instanceof int[]) ? (int[]) src : ((IntEncodedImage) src).getInts();
      ByteBuffer buf = ByteBuffer.allocate(ints.length * 4).order(ByteOrder.nativeOrder());
      buf.asIntBuffer().put(ints);
      flipBytes(buf.array(), offset, ed);
      buf.asIntBuffer().get(ints);
    } else if (src instanceof float[]) {
      float[] floats = (float[]) src;
      ByteBuffer buf = ByteBuffer.allocate(floats.length * 4).order(ByteOrder.nativeOrder());
      for (int i = 0; i < floats.length; i++)
	buf.putInt(i * 4, Float.floatToRawIntBits(floats[i]));
      flipBytes(buf.array(), offset, ed);
      for (int i = 0; i < floats.length; i++)
	floats[i] = Float.intBitsToFloat(buf.getInt(i * 4));
    } else if (src instanceof QTPointerRef) {
      QTPointerRef ptr = (QTPointerRef) src;
      byte[] b = new byte[ptr.getSize()];
      ptr.copyToArray(0, b, 0, b.length);
      flipBytes(b, offset, ed);
      ptr.copyFromArray(0, b, 0, b.length);
    } else if (src instanceof QTHandleRef) {
      QTHandleRef h = (QTHandleRef) src;
      byte[] b = new byte[h.getSize()];
      h.copyToArray(0, b, 0, b.length);
      flipBytes(b, offset, ed);
      h.copyFromArray(0, b, 0, b.length);
    } else {
      throw new UtilException("unknown format");
    }
  }

  private static void flipBytes(byte[] b, int offset, EndianDescriptor ed)
    throws UtilException
  {
    switch (ed.getFormatFlag()) {
    case EndianDescriptor.kFlipSpecified: {
      Enumeration e = ed.flipSpecs();
      while (e.hasMoreElements()) {
	EndianFlipSpec spec = (EndianFlipSpec) e.nextElement();
	if (spec.sizeFlag != 2 && spec.sizeFlag != 4 && spec.sizeFlag != 8)
	  throw new UtilException("Unknown Endian Flip Spec value");
	for (int i = 0; i < spec.num; i++)
	  swap(b, offset + spec.offset + i * spec.sizeFlag, spec.sizeFlag);
      }
      break;
    }
    case EndianDescriptor.kFlipAll16:
      flipAll(b, offset, 2);
      break;
    case EndianDescriptor.kFlipAll32:
      flipAll(b, offset, 4);
      break;
    case EndianDescriptor.kFlipAll64:
      flipAll(b, offset, 8);
      break;
    case EndianDescriptor.kNoFlip:
      break;
    default:
      throw new UtilException("Unknown Format flag");
    }
  }

  // flips every whole value of the given size from offset to the end
  private static void flipAll(byte[] b, int offset, int size)
    throws UtilException
  {
    int count = (b.length - offset) / size;
    for (int i = 0; i < count; i++)
      swap(b, offset + i * size, size);
  }

  // reverses the bytes of one value
  private static void swap(byte[] b, int start, int size)
    throws UtilException
  {
    if (start < 0 || start + size > b.length)
      throw new UtilException("Attempt to read or write beyond size");
    for (int lo = start, hi = start + size - 1; lo < hi; lo++, hi--) {
      byte t = b[lo];
      b[lo] = b[hi];
      b[hi] = t;
    }
  }
}
