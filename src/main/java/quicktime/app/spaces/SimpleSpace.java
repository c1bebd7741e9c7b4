package quicktime.app.spaces;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.time.Timer;

/**
 * The base of the spaces: a space whose members must pass its {@link Protocol} and that is
 * tickled by its own {@link Timer}.
 * <p>
 * Subclasses hold the members (addMember, removeMember, members, size, isEmpty) and call
 * {@link #memberAdded} and {@link #memberRemoved} once a member has been added or removed.
 * A member that is removed from the space is removed from those of its controllers that
 * are themselves collections of members.
 * <p>
 * When the space is added to or removed
 * from an object (for instance the canvas that displays it), its controllers are told too, so that
 * they can listen to the events of that object.
 */
public abstract class SimpleSpace implements Space
{
	private Protocol protocol;
	private Timer timer;
	private Vector controllers = new Vector();
	private Object source;

	/**
	 * Creates a space whose timer tickles it every period/scale seconds.
	 * @param protocol the classes and interfaces that the members must be.
	 * @param scale the time scale of the tickles.
	 * @param period the length between tickles in the time scale.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	protected SimpleSpace(Protocol protocol, int scale, int period)
		throws QTException
	{
		this.protocol = protocol;
		this.timer = new Timer(scale, period, this);
	}

	/**
	 * Returns the protocol that the members of this space must pass.
	 */
	public Protocol getProtocol()
	{
		return protocol;
	}

	/**
	 * Returns the Timer that tickles this space.
	 */
	public Timer getTimer()
	{
		return timer;
	}

	/**
	 * Returns true if the object passes the protocol of this space.
	 * @param object the object to check.
	 */
	public boolean isAppropriate(Object object)
	{
		return protocol.passProtocol(object);
	}

	/**
	 * Returns true if the object is one of the {@link #members} of this space.
	 * @param object the object to look for.
	 */
	public boolean hasMember(Object object)
	{
		if (object == null)
			return false;
		for (Enumeration e = members(); e.hasMoreElements(); )
		{
			if (object.equals(e.nextElement()))
				return true;
		}
		return false;
	}

	/**
	 * Called by subclasses once the member has been added to the space.
	 * @param member the new member.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	protected void memberAdded(Object member)
		throws QTException
	{
	}

	/**
	 * Called by subclasses once the member has been removed from the space.
	 * The member is removed from the controllers of this space that are collections.
	 * @param member the removed member.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	protected void memberRemoved(Object member)
		throws QTException
	{
		Vector v = (Vector)controllers.clone();
		for (int i = 0; i < v.size(); i++)
		{
			Object c = v.elementAt(i);
			if (c instanceof Collection)
				((Collection)c).removeMember(member);
		}
	}

	/**
	 * Adds a controller to this space. A controller of another space is first removed from it.
	 * If this space is currently added to an object, the controller is told it is added to it too.
	 * @param controller the controller.
	 */
	public synchronized void addController(ListenerController controller)
	{
		if (controllers.contains(controller))
			return;
		Space previous = controller.getSpace();
		if (previous != null && previous != this)
			previous.removeController(controller);
		controllers.addElement(controller);
		controller.addedToSpace(this);
		if (source != null)
			controller.addedTo(source);
	}

	/**
	 * Removes a controller from this space.
	 * @param controller the controller.
	 */
	public synchronized void removeController(ListenerController controller)
	{
		if (!controllers.contains(controller))
			return;
		controllers.removeElement(controller);
		if (source != null)
			controller.removedFrom(source);
		controller.removedFromSpace();
	}

	/**
	 * This space has been added to the given object: its controllers are told.
	 * @param interest the object the space is added to (for instance a canvas).
	 */
	public synchronized void addedTo(Object interest)
	{
		if (source != null && source != interest)
			removedFrom(source);
		source = interest;
		for (int i = 0; i < controllers.size(); i++)
			((ListenerController)controllers.elementAt(i)).addedTo(interest);
	}

	/**
	 * This space has been removed from the given object: its controllers are told.
	 * @param interest the object the space is removed from.
	 */
	public synchronized void removedFrom(Object interest)
	{
		for (int i = 0; i < controllers.size(); i++)
			((ListenerController)controllers.elementAt(i)).removedFrom(interest);
		if (source == interest)
			source = null;
	}

	/**
	 * Called by the timer of this space; subclasses that act on their tickles override it.
	 * @param er The effective rate of the timer.
	 * @param time The time of the timer (in milliseconds).
	 * @return true, as the space is tickled as long as its timer is active.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public boolean tickle(float er, int time)
		throws QTException
	{
		return true;
	}

	/**
	 * Called by the timer of this space when its time has changed.
	 * @param newTime The new time of the timer (in milliseconds).
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public void timeChanged(int newTime)
		throws QTException
	{
	}
}
