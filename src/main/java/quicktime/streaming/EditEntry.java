package quicktime.streaming;

import quicktime.QTException;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
 * 
 * Describe an edit list entry
 * 
 *
 */

public final class EditEntry extends QTPointerRef {
  /**
   * Layout: presentation duration as an 8-byte long at 0, stream start time as an 8-byte long at
   * 8, stream rate as a 4-byte fixed-point int at 16, 8+8+4 = 20 bytes.
   */
  public static final int kNativeSize = 4*4+4; //=20 bytes 

  public EditEntry() throws QTException {
    super(kNativeSize, true);
  }
    
  /**
   * Create a new edit list entry
   * @param presentationDuration amount of time to present stream
   * @param streamStartTime from where to start
   * @param streamRate the rate at which to "play" this stream
   */
  public EditEntry(long presentationDuration, long streamStartTime, float streamRate) throws QTException {
    // The block must be allocated before the setters below write into it.
    this();
    setPresentationDuration(presentationDuration);
    setStreamStartTime(streamStartTime);
    setStreamRate(streamRate);
  }

  /**
   *    The duration for which this stream should be presented.
   *    DO NOT CHANGE THE TIMEBASE OF THIS VALUE!  You specify it in the
   * same timebase as the movie -- that's all
   */
  public long getPresentationDuration() {
    return getLongAt(0);
  }

  /**
   *    This is the time in the stream at which play should begin.
   *    DO NOT CHANGE THE TIMEBASE OF THIS VALUE!
   */
  public long getStreamStartTime() {
    return getLongAt(8);
  }

  /**
   *    This is the rate at which the stream should be "played" during
   *    this portion of the presentation.
   */
  public float getStreamRate() {
    // The rate is stored in fixed point, so a rate of 1.0 is 0x00010000 and fractions finer than
    // the format holds are lost.
    return QTUtils.Fix2X(getIntAt(16));
  }

  public void setPresentationDuration(long v) {
    setLongAt( 0, v);
  }

  public void setStreamStartTime(long v) {
    setLongAt( 8, v);
  }

  public void setStreamRate(float v) {
    setIntAt(16, QTUtils.X2Fix(v));
  }
  
  public String toString() {
    return getClass().getName()+"["+
           "duration="+getPresentationDuration()+
           ",startTime="+getStreamStartTime()+
           ",rate"+getStreamRate()+
           "]";
  }
}
