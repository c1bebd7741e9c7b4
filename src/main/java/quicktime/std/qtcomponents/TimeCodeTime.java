package quicktime.std.qtcomponents;

import quicktime.util.QTByteObject;

/**
 * A timecode record: the hours, minutes, seconds and frames of a timecode,
 * which the same four bytes can also hold as a counter value.
 */
public final class TimeCodeTime extends QTByteObject {

  public TimeCodeTime() {
    super(kNativeSize);
  }

  /**
   * Returns the timecode record read as a counter value.
   */
  public int toCounter() {
    return getIntAt(0);
  }

  public static final int kNativeSize = 4;
}
