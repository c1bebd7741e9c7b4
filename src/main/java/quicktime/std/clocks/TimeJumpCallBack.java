package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.std.StdQTException;

/**
 * A QTCallBack that is called when the time of its time base
 * jumps (changes other than by the time base's normal flow).
 *
 */
public abstract class TimeJumpCallBack extends QTCallBack
{
  /**
   * Create a callback that is called when the time of the time base jumps.
   * 
   * @param tb the time base of the callback
   */
  public TimeJumpCallBack(TimeBase tb) throws QTException
  {
    super(tb, callBackAtTimeJump);
  }

  /**
   * Register this callback with QuickTime.
   * 
   */
  public void callMeWhen() throws StdQTException
  {
    callMeWhen(0, 0, 0);
  }
}
