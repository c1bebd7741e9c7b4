package quicktime.app.time;

import quicktime.QTException;
import quicktime.app.QTAppException;
import quicktime.std.StdQTException;
import quicktime.std.clocks.RateCallBack;
import quicktime.std.clocks.TimeBase;
import quicktime.std.clocks.TimeCallBack;
import quicktime.std.clocks.TimeJumpCallBack;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.Movie;

/**
 * The class gives user a tool for scheduling recurring events at regular intervals from clock's current time.
 * The tickles are delivered from QuickTime callbacks.
 */
public class Timer implements Timeable
{
	private final static boolean debug = false;
	private static int count=1;
	private Movie m;
	TimeBase theTimeBase;
	private Ticklish target;
	private int whichOne;
	private boolean doesTickle = true;
	private boolean cbActive = false;
	private boolean isTimerTicking = false;
	private RC rc;
	private TC tc;
	private TJ tj;
	private float lastKnownRate;
	
	/**
	 * A Timer which will fire at regular intervals from the TimeBase's {@link quicktime.app.time.Timeable#getTimeBase} current time.
	 * @param timeScale The scale you wish to use for tickle callbacks. 
	 * @param period The length between calls.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public Timer(int timeScale, int period)
		throws QTException
	{
		this(timeScale, period, (Ticklish)null);
	}
	
	/**
	 * A Timer which will fire at regular intervals from the TimeBase's {@link quicktime.app.time.Timeable#getTimeBase} current time.
	 * @param timeScale The scale you wish to use for tickle callbacks. 
	 * @param period The length between calls.
	 * @param target The tickle() and timeChanged() methods will be delegated to this object.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public Timer(int timeScale, int period, Ticklish target)
		throws QTException
	{
		this(timeScale, period, target, null);
	}

	/**
	 * A Timer which will fire at regular intervals from the TimeBase's {@link quicktime.app.time.Timeable#getTimeBase} current time.
	 * It also reflects the Movie's rate - if the Movie rate is negative, period is used as negative.
	 * @param timeScale The scale you wish to use for tickle callbacks. 
	 * @param period The length between calls.
	 * @param target The tickle() and timeChanged() methods will be delegated to this object.
	 * @param m The Movie whose TimeBase is used; if null a new TimeBase is created.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public Timer(int timeScale, int period, Ticklish target, Movie m)
		throws QTException
	{
		if (timeScale == 0)
			throw new QTAppException("scale cannot be zero");
	
		this.m = m;
		if (this.m != null)
		{
			this.theTimeBase = m.getTimeBase();
			// With a new TimeBase this stays false until setRate or the rate callback reports
			// motion.
			this.isTimerTicking = (theTimeBase.getEffectiveRate() != 0);
		}
		else
		{
			theTimeBase = new TimeBase();
			TimeRecord tr = new TimeRecord();
			theTimeBase.setStartTime(tr);
			tr = new TimeRecord();
			// 60*60*24 = 86400 seconds at scale 1.
			tr.setValue(60*60*24); // 24 hours
			tr.setScale(1); // seconds
			theTimeBase.setStopTime(tr);
			theTimeBase.setFlags(1); // looping
		}
		// tc.period starts as the absolute period; its sign is set later from the rate.
		this.tc = new TC(this, theTimeBase, timeScale, Math.abs(period), 0);
		this.tj = new TJ(this, theTimeBase);
		whichOne = count++;
		this.target = target;
		this.rc = new RC(this, theTimeBase);
	}

	/**
	 * Indicates if there are any reason to believe timer is ticking.
	 * True is rate is currently non-zero or until the rate callback tells it's zero.
	 */
	public boolean isTicking()
	{
		return isTimerTicking;
	}

	
	/**
	 * Indicates if the target wants to tickle.
	 * If the target returns true, we will continue to tickle at rescheduled times.
	 * @return true if scheduled to do handle tickles, false otherwise.
	 */
	public boolean isTickling()
	{
		return doesTickle;
	}
	
	/**
	 * Indicates if the target wants to tickle.
	 * If the target returns true, we will continue to tickle at rescheduled times.
	 * @param tickle indicates whether tickling should be active.
	 * @exception quicktime.std.StdQTException reports error from active change.
	 * @see #isTickling
	 */
	public void setTickling(boolean tickle)
		throws StdQTException
	{
		doesTickle = tickle;
		if (isActive())
		{
			tc.cancel();
			if (doesTickle)
			{
				tc.value = theTimeBase.getTime(tc.scale) +tc.period;
				tc.flags = (lastKnownRate > 0) ? 1 : 2; // forward : backward
				tc.callMeWhen();
			}
			else
			{
				tc.cancelAndCleanup();
			}
		}
	}
		
	public Ticklish getTicklish()
	{
		return target;
	}
	
	public final TimeBase getTimeBase()
	{
		return theTimeBase;
	}

	public synchronized void rescheduleTickle(int timeScale, int period)
		throws QTException
	{
		if (timeScale == 0)
			throw new QTAppException("scale cannot be zero");
	
		tc.cancel();
		tc.scale = timeScale;
		// The period is negative for reverse playback. Example: rate -1, period 60, value 1200
		// gives a next value of 1140.
		tc.period = (lastKnownRate < 0) ? -Math.abs(period) : Math.abs(period);
		tc.value = theTimeBase.getTime(timeScale);
		tc.flags = lastKnownRate > 0 ? 1 : 2; // forward : backward
		// When inactive the new schedule is only stored; setActive picks it up.
		if (cbActive)
			tc.callMeWhen();
		doesTickle = true;
	}
	
	/**
	 * @return The time scale used for tickle callbacks.
	 */
	public int getScale()
	{
		return tc.scale;
	}
	
	public int getPeriod()
	{
		return Math.abs(tc.period);
	}
	
	public float getRate()
	{
		return theTimeBase.getRate();
	}
	
	/**
	 * Sets the TimeBase's rate (may be negative).
	 */
	public void setRate(float rate)
	{
		theTimeBase.setRate(rate);
		// The ticking flag follows the rate at once, without waiting for the rate callback.
		if (rate == 0)
			isTimerTicking = false;
		else
			isTimerTicking = true;
	}

	public synchronized void setActive(boolean active)
		throws QTException
	{
		// Repeated calls with the same state are ignored; all three callbacks are cancelled before
		// rearming so none is registered twice.
		if (active == cbActive)
			return;
		cbActive = active;
		tc.cancel();
		tj.cancel();
		rc.cancel();
		if (cbActive)
		{
			lastKnownRate = theTimeBase.getEffectiveRate();
			rc.callMeWhen();
			tj.callMeWhen(); // time jumps generate this.
			isTimerTicking = lastKnownRate != 0;
			if (lastKnownRate != 0)
			{
				tc.period = Math.abs(tc.period);
				if (lastKnownRate < 0)
					tc.period = -tc.period;
				tc.value = theTimeBase.getTime(tc.scale);
				// Reports the current time in milliseconds to the target and schedules the first
				// tickle from now.
				doTimeChanged(lastKnownRate, theTimeBase.getTime(1000));
			}
		}
		else
		{
			rc.cancelAndCleanup();
			tj.cancelAndCleanup();
			tc.cancelAndCleanup();
		}
	}
	

	public boolean isActive()
	{
		return cbActive;
	}

	public String toString()
	{
		return ""+getClass().getName()+"[isActive="+isActive()+
			",whichOne="+whichOne+
			",rate="+theTimeBase.getRate()+",efRate="+theTimeBase.getEffectiveRate()+
			",scale="+getScale()+"]";
	}

	//
	// QT Callbacks
	//
    protected void timeChanged(int value)
		throws QTException
    {
        if (target != null)
	        target.timeChanged(value);
    }
       
    protected boolean tickle(float rate, int value)
    	throws QTException
    {
        if (target != null)
			return target.tickle(rate, value);
		return false;
    }
        
	protected void finalize()
		throws Throwable
	{
		// Cancels and cleans up the callbacks registered on the TimeBase.
		setActive(false);
		super.finalize();
	}

    private final synchronized void doTimeChanged(float rate, int timeWhenCalledMsecs)
    	throws QTException
    {
            if (!cbActive)
                return;

            timeChanged(timeWhenCalledMsecs);

            // The target sees timeChanged before lastKnownRate is updated; rescheduling happens
            // only while moving, tickling and active.
            lastKnownRate = rate;
            if ((lastKnownRate != 0) && doesTickle && cbActive)
                doReschedule(lastKnownRate, true);
            else
                tc.cancel();
    }
       
    private final void doTickle(float rateWhenCalled, int timeWhenCalledMsecs)
        	throws QTException
    {
            // Tickles delivered at zero rate are ignored.
            if (rateWhenCalled != 0)
            {
		synchronized (this)
		{
                if (!cbActive)
                    return;

	                // The target must return true to keep receiving tickles; false turns tickling
	                // off and cleans up the callback.
	                if (tickle(rateWhenCalled, timeWhenCalledMsecs) && cbActive)
        	            doReschedule(rateWhenCalled, false);
            		else
				setTickling(false);
	        }
            }
    }
        
    private void doReschedule(float rateWhenCalled, boolean byTimeChanged)
    	throws QTException
    {
		tc.cancel();
        
		int now = theTimeBase.getTime(tc.scale);

		// A time jump or rate change restarts the schedule from now. A regular tickle advances one
		// period, and a missed slot is clamped to now so it fires at once instead of being
		// skipped. Example: scale 600, period 60, value 600, now 700 gives 660, clamped to 700;
		// backward with period -60, value 600, now 500 gives 540, clamped to 500.
		if (byTimeChanged)
			tc.value = now;
		else if (rateWhenCalled > 0)
		{
			tc.value += tc.period; // get next shot
			if (tc.value <= now)
				tc.value = now; // see if we missed
		}
		else
		{
			tc.value += tc.period; // get next shot
			if (tc.value > now)
				tc.value = now;	// see if we missed

		}

		tc.callMeWhen();
    }
                
	//>>>CLASSES
	private static class TC extends TimeCallBack
	{
		private Timer owner;
		int period;

		TC(Timer owner, TimeBase theTimeBase, int scale, int period, int flags)
			throws QTException
		{
			super(theTimeBase, scale, period, 3); // either direction
			this.owner = owner;
			this.period = period;
		}

            public void execute()
            {
                if (debug)
                    System.out.println("Valid TimeCB:"+owner.tc+",currentTime="+owner.theTimeBase.getTime(1000));
                try
                {
                    owner.doTickle (rateWhenCalled, timeWhenCalledMsecs);
                }
                catch(QTException qe)
                {
                    qe.printStackTrace();
                }
            }
	}	// end of class

	private static class TJ extends TimeJumpCallBack
	{
		private Timer owner;

		TJ(Timer owner, TimeBase theTimeBase)
			throws QTException
		{
			super(theTimeBase);
			this.owner = owner;
		}

		public void execute()
		{
			if (debug)
				System.out.println("Valid TimeJumpCB:"+owner.tj+",currentTime="+owner.theTimeBase.getTime(1000)+",tWC="+timeWhenCalledMsecs);
			owner.tc.cancel();
			try
			{
				owner.doTimeChanged(rateWhenCalled, timeWhenCalledMsecs);
				cancel();
				if (!owner.isActive())
					return; // deactivated before this callback fired
				// Rearmed after each firing unless the timer was deactivated meanwhile.
				callMeWhen();
			}
			catch (QTException qe)
			{
				qe.printStackTrace();
			}
			
		} // end of exec
	}	

	private static class RC extends RateCallBack
	{
		private Timer owner;

		RC(Timer owner, TimeBase theTimeBase)
			throws QTException
		{
			super(theTimeBase, 0, 0);
			this.owner = owner;
		}

		public void execute()
		{
			if (debug)
				System.out.println(this);
			try
			{
				if (rateWhenCalled > 0)
				{
					owner.isTimerTicking = true;
					// Only a change of direction reschedules; a change of speed in the same
					// direction keeps the current schedule.
					if (owner.lastKnownRate <= 0) // did it just make a positive switch?
					{
						owner.tc.cancel(); // stop tc
						owner.tc.period = Math.abs(owner.tc.period);
	                                        owner.doTimeChanged(rateWhenCalled, timeWhenCalledMsecs);
					}
				}
				else if (rateWhenCalled < 0)
				{
					owner.isTimerTicking = true;
	                                if (owner.lastKnownRate >= 0) // did it just make a negative switch?
					{
						owner.tc.cancel();
						// The period's sign must match the direction so that value plus period
						// moves the way time runs.
						owner.tc.period = Math.abs(owner.tc.period);
						owner.tc.period = -owner.tc.period;
						owner.doTimeChanged(rateWhenCalled, timeWhenCalledMsecs);
					}
				}
				else
				{
					owner.isTimerTicking = false;
					// Stopping from motion cancels the pending tickle; doTimeChanged with rate 0
					// does not rearm it.
					if (owner.lastKnownRate != 0.0)
					{
						owner.tc.cancel();
						owner.doTimeChanged(rateWhenCalled, timeWhenCalledMsecs);
					}
				}
				cancel();
				if (!owner.isActive())
					return; // deactivated before this callback fired
				callMeWhen();
			}
			catch (QTException qe)
			{
				qe.printStackTrace();
			}
			
		} // end of exec
	}	// end of class
		
}
