package quicktime.app.players;

import quicktime.QTException;
import quicktime.std.clocks.TimeBase;

/**
 * A Playable plays over time: its current time and rate can be got and set,
 * measured in the time scale of its TimeBase.
 */
public interface Playable
{
  /**
   * Sets the current time.
   * @param time the new time, in the scale of getScale()
   */
  public void setTime(int time) throws QTException;

  /**
   * Returns the current time.
   * @return the time, in the scale of getScale()
   */
  public int getTime() throws QTException;

  /**
   * Returns the duration.
   * @return the duration, in the scale of getScale()
   */
  public int getDuration() throws QTException;

  /**
   * Returns the TimeBase that times this Playable.
   * @return the TimeBase
   */
  public TimeBase getTimeBase() throws QTException;

  /**
   * Sets the rate of play; 0 stops, 1 plays forwards at normal speed.
   * @param rate the new rate
   */
  public void setRate(float rate) throws QTException;

  /**
   * Returns the rate of play.
   * @return the rate
   */
  public float getRate() throws QTException;

  /**
   * Returns the time scale in which times and the duration are measured.
   * @return the time scale
   */
  public int getScale() throws QTException;
}
