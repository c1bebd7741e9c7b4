package quicktime.qd3d;

import quicktime.QTException;

/**
 * The exception of QuickDraw 3D in <code>quicktime.qd3d</code>.
 */
public class QD3DException extends QTException
{
  /**
   * Throws a QD3DException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws QD3DException
  {
    if (err != 0)
      throw new QD3DException(err);
  }

  public QD3DException(int errCode)
  {
    super(errCode);
  }

  public QD3DException(String msg)
  {
    super(msg);
  }
}
