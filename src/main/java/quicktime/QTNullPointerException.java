package quicktime;

/**
 * Thrown when a QTObject is used whose native QuickTime storage is not
 * valid: QuickTime is not initialized, the storage was disposed, or the
 * object was made in an earlier session.
 */
public class QTNullPointerException extends QTRuntimeException
{
  public QTNullPointerException(String msg)
  {
    super(msg);
  }
}
