package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.std.StdQTException;

/**
 * A QTCallBack that is called when its time base reaches
 * its start or its stop time.
 *
 */
public abstract class ExtremesCallBack extends QTCallBack
{
  /**
   * Determines which extreme triggers the callback:
   * triggerAtStart (1), triggerAtStop (2) or both
   * 
   */
  public int flags;

  /**
   * Create a callback that is called at the extremes of the time base.
   * 
   * @param tb the time base of the callback
   * @param flags triggerAtStart, triggerAtStop or both
   */
  public ExtremesCallBack(TimeBase tb, int flags) throws QTException
  {
    super(tb, callBackAtExtremes);
    this.flags = flags;
  }

  /**
   * Register this callback with QuickTime, using its current <code>flags</code>.
   * 
   */
  public void callMeWhen() throws StdQTException
  {
    callMeWhen(flags, 0, 0);
  }
}
