package quicktime.std.qtcomponents;

import quicktime.util.QTHandle;

/**
 * The timecode information a TimeCoder returns: the timecode definition,
 * the timecode record (as time and as counter), the frame number and the
 * source identification of the timecode.
 */
public final class TimeCodeInfo {

  public TimeCodeInfo() {
  }

  public TimeCodeDef definition = new TimeCodeDef();
  public TimeCodeTime time;
  public int counter;
  public int frameNumber;
  public QTHandle userData;
}
