package quicktime.app.time;

import quicktime.QTException;

/**
 * An object that needs to be given time regularly to do its work.
 * A Taskable is tasked by one {@link TaskThread} at a time: the tasker tells it when it is
 * added to it and removed from it, and adding it to another tasker takes it away from the one it was in.
 * See {@link Tasking} for an implementation.
 */
public interface Taskable
{
	/**
	 * The default tasker, shared by all the Taskables that are not given one of their own.
	 */
	public static final TaskThread tasker = new TaskThread("QTJava Tasker");

	/**
	 * Do the tasking.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public void task() throws QTException;

	/**
	 * The element has been added to the stated tasking thread.
	 * @param tt The tasking thread.
	 */
	public void addedToTasker(TaskThread tt);

	/**
	 * The element has been removed from its Tasker.
	 */
	public void removedFromTasker();

	/**
	 * Get the TaskThread this object is currently added to.
	 * @return null if not currently tasking, the TaskThread otherwise.
	 */
	public TaskThread getTasker();
}
