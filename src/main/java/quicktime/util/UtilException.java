package quicktime.util;

import quicktime.QTException;

/**
 * The exception of <code>quicktime.util</code>: memory, handle and pointer errors, and byte structures read or written out of bounds.
 */
public class UtilException extends QTException
{
  /**
   * Throws a UtilException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws UtilException
  {
    if (err != 0)
      throw new UtilException(err);
  }

  public UtilException(int errCode)
  {
    super(errCode);
  }

  public UtilException(String msg)
  {
    super(msg);
  }
}
