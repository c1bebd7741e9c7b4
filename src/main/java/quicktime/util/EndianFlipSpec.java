package quicktime.util;

/**
 * An EndianFlipSpec names one run of values in a structure whose bytes are turned
 * between QuickTime's big-endian order and the native order of the machine:
 * <code>num</code> consecutive values of <code>sizeFlag</code> bytes each (2, 4 or 8),
 * the first one at byte <code>offset</code> of the structure.
 *
 * @see EndianDescriptor
 */
public final class EndianFlipSpec
{
  /**
   * Describes a run of values to flip.
   * @param offset byte offset of the first value in the structure
   * @param sizeFlag size of each value in bytes: 2, 4 or 8
   * @param num number of consecutive values
   */
  public EndianFlipSpec(int offset, int sizeFlag, int num)
  {
    this.offset   = offset;
    this.sizeFlag = sizeFlag;
    this.num      = num;
  }

  final int offset;
  final int sizeFlag;
  final int num;
}
