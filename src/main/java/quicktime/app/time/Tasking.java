package quicktime.app.time;

import quicktime.QTException;

/**
 * Makes it easy to implement support for tasking. See {@link quicktime.app.time.Taskable}.
 * It supports the ability to change the default Tasker for a task.
 */
public abstract class Tasking implements Taskable
{
	private TaskThread tt;
	private TaskThread defTasker;
	/**
	 * The element has been removed from its Tasker.
	 */
	public void removedFromTasker()
	{
		tt = null;
	}

	/**
	 * The element has been added to the stated tasking thread.
	 * @param tt The tasking thread.
	 */
	public void addedToTasker(TaskThread tt)
	{
		this.tt = tt;
	}

	/**
	 * Get the TaskThread this object is currently added to.
	 * @return null if not currently tasking, the TaskThread otherwise.
	 */
	public TaskThread getTasker()
	{
		return tt;
	}
	
	/**
	 * Do the tasking.
	 */
	public abstract void  task() throws QTException;

	/**
	 * Called by subclasses to start asynchronous tasking.
	 * By default this managed by {@link Taskable#tasker}.
	 */
	public void startTasking()
	{
		defTasker.addAndStart(this);
	}
	
	/**
	 * Called by subclasses to stop asynchronous tasking.
	 */
	public void stopTasking()
	{
		// Does nothing when not currently on any tasker.
		if (getTasker() != null)
			getTasker().removeMember(this);
	}

	/**
	 * Does a removeMember to the current Tasker and then an addAndStart to the new Tasker.
	 * If parameter specified is null, uses the {@link Taskable#tasker}.
	 * If this object is not currently tasking, the parameter is ignored, but will be used
	 * the next time you call startTasking();
	 *
	 */
	
	public void setDefaultTasker(TaskThread tt)
	{
		if (tt == null)
			defTasker = Taskable.tasker;
		else
			defTasker = tt;
			
		// Only a member of a different tasker is moved now; otherwise the new default is used at
		// the next startTasking.
		if (this.tt != null && this.tt != defTasker)
		{
			this.tt.removeMember(this);
			defTasker.addAndStart(this);
		}
	}
	
	public TaskThread getDefaultTasker()
	{
		return defTasker;
	}
	{
		// This initializer runs before any subclass constructor body, so defTasker is
		// Taskable.tasker unless setDefaultTasker changes it.
		defTasker = Taskable.tasker;
	}
}
