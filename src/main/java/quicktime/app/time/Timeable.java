package quicktime.app.time;

import quicktime.std.clocks.TimeBase;

/**
 * An object whose time is kept by a QuickTime TimeBase.
 */
public interface Timeable
{
	/**
	 * Returns the TimeBase that keeps the time of this object.
	 */
	public TimeBase getTimeBase();
}
