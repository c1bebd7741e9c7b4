package quicktime.app;

import quicktime.QTException;

/**
 * The exception of the <code>quicktime.app</code> framework, where a QuickTime object is used in a way the framework doesn't allow.
 */
public class QTAppException extends QTException
{
  /**
   * Throws a QTAppException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws QTAppException
  {
    if (err != 0)
      throw new QTAppException(err);
  }

  public QTAppException(int errCode)
  {
    super(errCode);
  }

  public QTAppException(String msg)
  {
    super(msg);
  }
}
