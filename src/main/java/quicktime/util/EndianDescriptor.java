package quicktime.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An EndianDescriptor tells how the bytes of a structure are turned between
 * QuickTime's big-endian order and the native order of the machine.
 * Its format flag is one of:
 * <ul>
 * <li>0: only the fields given by its flip specs (see <code>addFlipSpec</code>) are flipped</li>
 * <li>1: the structure is all 16 bit values</li>
 * <li>16: the structure is all 32 bit values</li>
 * <li>256: the structure is all 64 bit values</li>
 * <li>4096: nothing is flipped</li>
 * </ul>
 *
 * @see EndianOrder
 * @see EndianFlipSpec
 */
public final class EndianDescriptor
{
  static final int kFlipAll16     = 1;
  static final int kFlipAll32     = 16;

  /** Flips every 16 bit value of a structure. */
  public static final EndianDescriptor flipAll16 = new EndianDescriptor(kFlipAll16);

  /** Flips every 32 bit value of a structure. */
  public static final EndianDescriptor flipAll32 = new EndianDescriptor(kFlipAll32);

  /**
   * Creates a descriptor with the given format flag.
   * @param formatFlag 0 to flip the fields of the flip specs added later, or 1, 16, 256 or 4096.
   */
  public EndianDescriptor(int formatFlag)
  {
    this.formatFlag = formatFlag;
  }

  /**
   * Adds a run of values to flip; used with format flag 0.
   * @param spec the run of values
   */
  public void addFlipSpec(EndianFlipSpec spec)
  {
    flipSpecs.addElement(spec);
  }

  /**
   * Returns the format flag of this descriptor.
   */
  public int getFormatFlag()
  {
    return formatFlag;
  }

  /**
   * Returns the flip specs of this descriptor in the order they were added.
   */
  public Enumeration flipSpecs()
  {
    return flipSpecs.elements();
  }

  private final int formatFlag;
  private final Vector flipSpecs = new Vector();
}
