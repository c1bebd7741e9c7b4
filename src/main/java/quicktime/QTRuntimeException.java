package quicktime;

import quicktime.util.QTBuild;

/**
 * Unlike {@link QTException}, <code>QTRuntimeException</code> is an unchecked exception i.e<BR>
 * it is a descendant of <code>java.lang.RuntimeException</code>.<BR>
 * These exception will not be forced by the compiler to be handled,<BR>
 * but you could avoid a crash in your application due to an unchecked <BR>
 * exception by catching the exception in a try/catch.
 *
 */
public class QTRuntimeException extends RuntimeException
{
  //
  static private QTRuntimeHandler handler;
  //
  private int eCode;
  //
  private Exception e;

  //
  // Passes the exception to the registered handler,
  // or throws it if no handler is registered.
  //
  public static void handleOrThrow(QTRuntimeException err, Object src,
                                   String methodName)
  {
    // With no handler the exception is thrown here. With a handler it is not thrown, and control
    // returns to the caller.
    if (handler == null)
      throw err;

    // errorFixed is true only for error code -108.
    boolean errorFixed = (err.errorCode() == -108);

    handler.exceptionOccurred(err, src, methodName, errorFixed);
  }

  //
  // Once a handler is registered, QTRuntimeExceptions passed to
  // handleOrThrow are given to it instead of being thrown.
  //
  public static void registerHandler(QTRuntimeHandler h)
  {
    // A single static handler: each call replaces the previous one, and null restores throwing.
    handler = h;
  }

  /////////////////////////////////////////////////////////////////////////////
  // essentially the same as creating new QTRuntimeException(err.errorCode())
  // and setting the Exception which caused the exception to occur.
  //
  public QTRuntimeException(QTException err)
  {
    this(err.errorCode());

    e = err;
  }

  public QTRuntimeException(Exception e)
  {
    this(e.toString());
    this.e = e;
  }

  public QTRuntimeException(int errCode)
  {
    // The message is the decimal code, e.g. -50 gives "-50".
    this((new Integer(errCode)).toString());
    eCode = errCode;
  }

  public QTRuntimeException(String errCode)
  {
    super(errCode);
  }

  public final int errorCode()
  {
    return eCode;
  }

  public final Exception getException()
  {
    return e;
  }

  public String errorCodeToString()
  {
    return QTException.errorCodeToString(eCode);
  }

  public String toString()
  {
    String numS = null;
    // eCode stays 0 for the String and Exception constructors, so the message is shown instead of
    // a code.
    if (eCode == 0)
      numS = this.getMessage();
    else
      numS = Integer.toString(eCode)+"="+errorCodeToString();

    return getClass().getName()+QTBuild.info()+numS+
        ",QT.vers:"+Integer.toHexString(QTSession.getQTVersion());
  }

} /* quicktime.QTRuntimeException */
