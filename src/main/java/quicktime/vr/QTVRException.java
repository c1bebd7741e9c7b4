package quicktime.vr;

import quicktime.QTException;

/**
 * The exception of the QuickTime VR calls in <code>quicktime.vr</code>.
 */
public class QTVRException extends QTException
{
  /**
   * Throws a QTVRException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws QTVRException
  {
    if (err != 0)
      throw new QTVRException(err);
  }

  public QTVRException(int errCode)
  {
    super(errCode);
  }
}
