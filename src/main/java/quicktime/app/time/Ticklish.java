package quicktime.app.time;

import quicktime.QTException;

/**
 * An object that is tickled at regular intervals, for instance by a {@link Timer}
 * that it is the target of.
 */
public interface Ticklish
{
	/**
	 * Called at each of the times the object is to do its work.
	 * @param er The effective rate of the time base when the tickle was called.
	 * @param time The time (in milliseconds) of the time base when the tickle was called.
	 * @return true to be tickled again, false to stop the tickles.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public boolean tickle(float er, int time) throws QTException;

	/**
	 * Called when the rate or the time of the time base has changed (for instance by
	 * a time jump), before any tickle that follows.
	 * @param newTime The new time (in milliseconds) of the time base.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public void timeChanged(int newTime) throws QTException;
}
