package quicktime;

/**
 * An object registered with <code>QTRuntimeException.registerHandler</code>
 * is given the runtime exceptions that QuickTime for Java would otherwise throw.
 */
public interface QTRuntimeHandler
{
  /**
   * Called when a QTRuntimeException occurs.
   * @param e the exception
   * @param eGenerator the object in which it occurred
   * @param methodNameIfKnown the method in which it occurred
   * @param errorFixed true where the error is memFullErr (-108), which a program may recover from by freeing memory
   */
  public void exceptionOccurred(QTRuntimeException e, Object eGenerator,
                                String methodNameIfKnown, boolean errorFixed);
}
