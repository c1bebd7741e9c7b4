package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.std.StdQTException;

/**
 * A QTCallBack that is called when the time of its time base reaches
 * a given time value.
 *
 */
public abstract class TimeCallBack extends QTCallBack
{
  /**
   * The time scale of the time value at which the callback is triggered
   * 
   */
  public int scale;

  /**
   * The time value at which the callback is triggered
   * 
   */
  public int value;

  /**
   * Determines in which direction the time must be moving to trigger the callback:
   * triggerTimeFwd (1), triggerTimeBwd (2) or triggerTimeEither (3)
   * 
   */
  public int flags;

  /**
   * Create a callback that is called at the specified time.
   * 
   * @param tb the time base of the callback
   * @param scale the time scale of the time value
   * @param value the time value at which the callback is triggered
   * @param flags triggerTimeFwd, triggerTimeBwd or triggerTimeEither
   */
  public TimeCallBack(TimeBase tb, int scale, int value, int flags) throws QTException
  {
    super(tb, callBackAtTime);
    this.scale = scale;
    this.value = value;
    this.flags = flags;
  }

  /**
   * Register this callback with QuickTime, using its current
   * <code>flags</code>, <code>value</code> and <code>scale</code>.
   * 
   */
  public void callMeWhen() throws StdQTException
  {
    callMeWhen(flags, value, scale);
  }
}
