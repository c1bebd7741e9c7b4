package quicktime.vr;

/**
 * The callback a QTVRInstance calls in place of one of its calls.
 * @see QTVRInstance#installInterceptProc
 */
public interface QTVRInterceptor
{
  /**
   * Called when the QTVRInstance is about to do the call that the
   * selector of qtvrMsg names.
   * @param vr the QTVRInstance
   * @param qtvrMsg the intercepted call and its parameters
   * @return true if the call was handled and must be cancelled
   */
  boolean execute (QTVRInstance vr, QTVRInterceptRecord qtvrMsg);
}
