package quicktime;

/**
 * Thrown when QuickTime for Java is asked for something it does only on an
 * operating system other than the current one.
 */
public class QTUnknownOSException extends QTException
{
  public QTUnknownOSException()
  {
    super("Unknown OS:" + System.getProperty("os.name"));
  }
}
