package quicktime.app;

import quicktime.QTException;

/**
 * The exception of the <code>quicktime.app</code> framework, where a QuickTime object is used in a way the framework doesn't allow.
 */
public class QTAppException extends QTException
{
  public QTAppException(String msg)
  {
    super(msg);
  }
}
