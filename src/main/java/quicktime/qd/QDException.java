package quicktime.qd;

import quicktime.QTException;

/**
 * The exception of the QuickDraw calls in <code>quicktime.qd</code>.
 */
public class QDException extends QTException
{
  /**
   * Throws a QDException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws QDException
  {
    if (err != 0)
      throw new QDException(err);
  }

  public QDException(int errCode)
  {
    super(errCode);
  }

  public QDException(String msg)
  {
    super(msg);
  }
}
