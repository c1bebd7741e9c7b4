package quicktime.io;

import quicktime.QTException;

/**
 * The exception of the file calls in <code>quicktime.io</code>. It names the
 * file that the failed call was given.
 */
public class QTIOException extends QTException
{
  /**
   * Throws a QTIOException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime or File Manager call
   * @param fileName the file the call was given
   */
  public static void checkError(int err, String fileName) throws QTIOException
  {
    if (err != 0)
      throw new QTIOException(err, fileName);
  }

  private String fileName;

  public QTIOException(int errCode, String fileName)
  {
    super(errCode);
    this.fileName = fileName;
  }

  public QTIOException(String msg)
  {
    super(msg);
  }

  public String toString()
  {
    return (fileName == null || fileName.length() == 0) ? super.toString() : super.toString() + ",file:" + fileName;
  }
}
