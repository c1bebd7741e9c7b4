package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;

/**
 * A QTCallBack that is called when the rate of its time base changes
 * or reaches a given rate.
 *
 */
public abstract class RateCallBack extends QTCallBack
{
  /**
   * The rate that the flags compare the time base's rate against
   * 
   */
  public float rate;

  /**
   * Determines the rate event that triggers the callback:
   * triggerRateChange (0), triggerRateLT (4), triggerRateGT (8), triggerRateEqual (16),
   * triggerRateLTE, triggerRateGTE, triggerRateNotEqual
   * 
   */
  public int flags;

  /**
   * Create a callback that is called at a rate event.
   * 
   * @param tb the time base of the callback
   * @param rate the rate that the flags refer to
   * @param flags the rate event that triggers the callback
   */
  public RateCallBack(TimeBase tb, float rate, int flags) throws QTException
  {
    super(tb, callBackAtRate);
    this.rate = rate;
    this.flags = flags;
  }

  /**
   * Register this callback with QuickTime, using its current
   * <code>flags</code> and <code>rate</code>.
   * 
   */
  public void callMeWhen() throws StdQTException
  {
    callMeWhen(flags, QTUtils.X2Fix(rate), 0);
  }
}
