package quicktime.std;

import quicktime.QTException;

/**
 * The exception of the QuickTime calls in the <code>quicktime.std</code> packages: the Movie Toolbox, the Image Compression Manager and QuickTime's components.
 */
public class StdQTException extends QTException
{
  /**
   * Throws a StdQTException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws StdQTException
  {
    if (err != 0)
      throw new StdQTException(err);
  }

  public StdQTException(int errCode)
  {
    super(errCode);
  }

  public StdQTException(String msg)
  {
    super(msg);
  }
}
