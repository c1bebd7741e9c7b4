package quicktime.qd;

import quicktime.QTException;

/**
 * Thrown when the native drawing surface of a Java component can't be had
 * or used by QuickDraw.
 */
public class NativeGraphicsException extends QTException
{
  public NativeGraphicsException(String msg)
  {
    super(msg);
  }
}
