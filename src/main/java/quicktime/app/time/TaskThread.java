package quicktime.app.time;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.app.spaces.Collection;

/**
 * The class exposes the threaded mechanism
 * that allows to submit {@link Taskable} objects to a
 * Tasker for serialized processing. This class
 * works with all {@link Taskable}s.
 */
public class TaskThread	implements Runnable, Collection
{
	/**
	 * This allows you to specify that when the next
	 * thread needs to start running, you do not want
	 * to set the thread priority, so it just uses the current
	 * priority.
	 */
	private static final int PRIORITY_NOT_SET = -1;

	/**
	 * Call this to remove all current {@link Taskable}s from all TaskThreads and kill any threads in progress.
	 */
	public static final void killAllThreads()
	{
		// Walk a copy, because each run loop removes its TaskThread from threads as it exits,
		// possibly while this loop is still walking.
		Enumeration e = ((Vector)threads.clone()).elements();
		while (e.hasMoreElements())
		{
			TaskThread tt = (TaskThread)e.nextElement();
			tt.stop();
			tt.removeAll();
		}
		// wait until all threads have exited
		while (threads.isEmpty() == false)
			Thread.yield();
	}

	/**
	 * An instance that does the Tasking using default sleep period.
	 * This sleep period is how long the thread sleeps between passes over its Taskables.
	 */
	public TaskThread(String name)
	{
		this(name, 100);
	}
	
	/**
	 * An instance that does the Tasking.
	 * @param sleepTime How long the thread sleeps between passes over its Taskables.
	 */
	public TaskThread(String name, int sleepTime)
	{
		this.sleepTime = sleepTime;
		this.tName = name;
	}


	/**
	 * The homogenous collection. It can contain only
	 * instances of {@link Taskable} class.
	 */
	private Vector taskVector = new Vector(12, 0);
	private Thread theThread;
	/**
	 * How long the thread will sleep between each pass over all its Taskables.
	 * Note it is not how long each taskable will sleep before being called again,
	 * since that time is dependent on how many taskables are currently being managed.
	 * This value is initially set at construction
	 * (Defaults to 100 Msecs).
	 */
	private int sleepTime;
	private String tName;
	private int threadPriority = Thread.NORM_PRIORITY;
	private class QTJPrivelegedAction 
	{
		Object doPrivelegedAction() 
		{
			return AccessController.doPrivileged(new PrivilegedAction() 
			{
				public Object run()
				{
					return new Thread(TaskThread.this, tName);
				}
			});
		}
	}

	public int getSleepTime()
	{
		return sleepTime;
	}

	public void setSleepTime(int sleepTime)
	{
		this.sleepTime = sleepTime;
	}

	public boolean addMember(Object o)
	{
		if (!isAppropriate(o))
			return false;
		// A repeated add succeeds without notifying the Taskable again.
		if (taskVector.contains(o) == true)
			return true;
		Taskable t = (Taskable)o;
		// take it away from its previous tasker
		if (t.getTasker() != null)
			t.getTasker().removeMember(o);
		taskVector.addElement(o);
		t.addedToTasker(this);
		return true;
	}
	
	public boolean isAppropriate(Object o)
	{
		return o instanceof Taskable;
	}

	/**
	 * Returns the taskable elements.
	 * @return Enumeration
	 */
	public Enumeration members()
	{
		return taskVector.elements();
	}
	
	public void addAndStart(Taskable v)
	{
		addMember(v);
		start();
	}
	
	public void removeMember(Object o)
	{
		if (o != null)
		{
			taskVector.removeElement(o);
			((Taskable)o).removedFromTasker();
		}
	}

	public void removeAll()
	{
		// Stop first so the run loop is not tasking members while they are being removed.
		stop();
		synchronized (this)
		{
			Enumeration e = taskVector.elements();
			while (e.hasMoreElements())
			{
				Taskable t = (Taskable)e.nextElement();
				t.removedFromTasker();
			}
			taskVector.removeAllElements();
		}
	}
	
	public int size()
	{
		return taskVector.size();
	}

	public boolean hasMember(Object o)
	{
		return taskVector.contains(o);
	}

	public boolean isEmpty()
	{
		return taskVector.isEmpty();
	}

	/**
	 * Starts the tasking thread.
	 */
	public void start()
	{
		// A no-op while a thread exists; after stop or loop exit theThread is null and a new
		// Thread is made.
		if (theThread == null)
		{
			if (QTSession.getJavaVersion() == 65537)
			{
				theThread = new Thread(this, tName);
			}
			else
			{
                // otherwise the thread is created as a privileged action
                theThread = (Thread) new QTJPrivelegedAction().doPrivelegedAction();
			}
			if (threadPriority != PRIORITY_NOT_SET)
				setPriority(threadPriority);
			// The flag is set and the thread registered before it starts, so run sees true on its
			// first check and killAllThreads can find it.
			threadIsRunning = true;
			threads.addElement(this);
			theThread.start();
		}
	}
	
	/**
	 * Stops the tasking thread. To resume it again just call {link #start}.
	 */
	public void stop()
	{
		if (theThread != null)
		{
			// run holds this same monitor for a whole pass, so the flag is cleared between passes,
			// never mid-pass. resume lets a suspended thread reach the check, and interrupt cuts
			// its sleep short.
			synchronized (theThread)
			{
				threadIsRunning = false;
				theThread.resume();
				theThread.interrupt();
			}
			theThread = null;
		}
	}
	private boolean threadIsRunning = false;

	private static Vector threads = new Vector();
		
	/**
	 * Suspends this thread.
	 */
	public void suspend()
	{
		if (theThread != null)
		{
			theThread.suspend();
		}
	}
	
	/**
	 * Resumes the thread previously suspended.
	 */
	public void resume()
	{
		if (theThread != null)
		{
			theThread.resume();
		}
	}
	
	public boolean isAlive()
	{
		if (theThread != null && theThread.isAlive())
			return true;
		return false;
	}

/**
 * Returns this threads's priority.
 * Java thread priorities range from 
 * {@link java.lang.Thread#MIN_PRIORITY} to
 * {@link java.lang.Thread#MAX_PRIORITY}.
 */
public int getPriority()
{
	if (theThread != null)
		return theThread.getPriority();
	// Without a thread this is the stored value that the next start applies.
	return threadPriority;
}

/**
 * Sets this threads's priority.
 * Java thread priorities range from 
 * {@link java.lang.Thread#MIN_PRIORITY} to
 * {@link java.lang.Thread#MAX_PRIORITY}.
 */
public void setPriority(int threadPriority)
{
	if (theThread != null)
		theThread.setPriority(threadPriority);
	this.threadPriority = threadPriority;
}

	/**
	 * The implementation of the tasking thread.
	 * It runs as long as there are {@link Taskable} objects in
	 * its Vector. 
	 */
	public void run()
	{
		// The loop also ends by itself once the vector is empty; the thread then deregisters and
		// clears theThread, so the next addAndStart creates a fresh thread.
		while (threadIsRunning && taskVector.size() > 0)
		{
			synchronized(Thread.currentThread())
			{
				if (!threadIsRunning)
					break;

            // size is re-read on every step because members may be removed during the pass; if one
            // is removed between the check and elementAt, the catch below ends the pass early.
            for (int i = 0; i < taskVector.size(); i++)
            {   
				try
				{
					Taskable taskable = (Taskable)taskVector.elementAt(i);
                    boolean failedToTask = true;
                    try
                    {
                        if (threadIsRunning)
                        {
                            taskable.task();
                            failedToTask = false;
                        }
                        else
                            break;
                    }
                    catch(QTException e)
                    {
                        // If the handler returns, tasking continues with the next member.
                        QTRuntimeException.handleOrThrow(new QTRuntimeException(e), taskable, "task");
                        failedToTask = false;
                    }
                    finally
                    {
                        // failedToTask stays true both when task() throws an unchecked exception
                        // and when the loop breaks on a cleared threadIsRunning; either way the
                        // thread deregisters here before leaving the pass.
                        if (failedToTask)
                        {
                            threads.removeElement(this);
                            theThread = null;
                        }
                    }
                }
                catch(java.lang.ArrayIndexOutOfBoundsException ae)
                {
                    // the vector shrank while it was being walked
                    break;
                }
            }
			}
			if (threadIsRunning == false)
				break;
			try
			{
				// A sleepTime below 1 only yields, so passes run back to back.
				if (sleepTime < 1)
					Thread.yield();
				else
					Thread.sleep(sleepTime);
			}
			catch(InterruptedException ie)
			{
				// An interrupt from stop ends the loop; any other interrupt just starts the next
				// pass early.
				if (threadIsRunning == false)
					break;
			}
		} // while
		
		threads.removeElement(this);
		theThread = null;
	}
	
	/**
	 * Finalize.
	 * @exception java.lang.Throwable Thrown if superclass's finalized throws.
	 */
	protected void finalize() throws Throwable
	{
		removeAll();
		super.finalize();
	}

	/**
	 * Returns the string representation for this thread.
	 *
	 * @return the string representation.
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return ""+getClass().getName()+"[name="+tName+",size="+size()+
			",priority="+getPriority()+",sleepTime="+sleepTime+"]"; 
	}
}
