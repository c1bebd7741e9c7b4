package quicktime;

import quicktime.util.QTBuild;

/**
 * The checked exception of QuickTime for Java. It carries the error code
 * that a QuickTime call returned, or a message where the error is found in
 * Java.
 */
public class QTException extends Exception
{
  private int eCode;

  /**
   * Throws a QTException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws QTException
  {
    if (err != 0)
      throw new QTException(err);
  }

  /**
   * Returns the name and meaning of a QuickTime error code.
   * @param code the error code
   */
  public static String errorCodeToString(int code)
  {
    switch (code)
    {
      case 0: return "noErr";
      case -9: return "notEnoughDataErr";
      case -43: return "fnfErr:File not found";
      case -50: return "paramErr:Error in user parameter list";
      case -108: return "memFullErr:Not enough room in heap zone";
      case -128: return "userCanceledErr";
      case -2003: return "cantFindHandler";
      case -2009: return "invalidTrack";
      case -2010: return "invalidMovie";
      case -2012: return "invalidDataRef";
      case -2107: return "invalidAtomContainerErr";
      case -3000: return "invalidComponentID";
      case -28487: return "kQ3NotInitialized";
      default: return "Unknown Error Code";
    }
  }

  public QTException(int errCode)
  {
    super(Integer.toString(errCode));
    eCode = errCode;
  }

  public QTException(String msg)
  {
    super(msg);
  }

  /** Returns the QuickTime error code of this exception, or 0 where it has none. */
  public final int errorCode()
  {
    return eCode;
  }

  public String errorCodeToString()
  {
    return errorCodeToString(eCode);
  }

  public String toString()
  {
    String numS = (eCode == 0) ? getMessage() : eCode + "=" + errorCodeToString();
    return getClass().getName() + QTBuild.info() + numS
        + ",QT.vers:" + Integer.toHexString(QTSession.getQTVersion());
  }
}
