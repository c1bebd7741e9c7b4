package quicktime.streaming;

import quicktime.QTException;
import quicktime.util.QTPointerRef;

/**
 * Parameters of a presentation's idle call (QTSPresIdleParams).
 *
 * @see quicktime.streaming.Presentation#idle
 */

public final class PresIdleParams extends QTPointerRef {
  public static final int kNativeSize = 4+8+4+4; //=20 bytes

  public PresIdleParams() throws QTException {
    super(kNativeSize, true);
  }
}
