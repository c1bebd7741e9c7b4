package quicktime.app.spaces;

/**
 * A controller of a space that listens to the events of the object the space is added to
 * (for instance the canvas that displays the space).
 * The space tells its controllers when they are added to it or removed from it
 * ({@link Space#addController}, {@link Space#removeController}) and, while they are its controllers,
 * when it is itself added to or removed from an object that produces events.
 */
public interface ListenerController
{
	/**
	 * Returns the space this controller is currently added to.
	 * @return null if it is not the controller of any space.
	 */
	public Space getSpace();

	/**
	 * This controller has been added to the given space.
	 * @param space the space.
	 */
	public void addedToSpace(Space space);

	/**
	 * This controller has been removed from its space.
	 */
	public void removedFromSpace();

	/**
	 * The space of this controller has been added to the given source of events.
	 * @param source the object whose events this controller listens to.
	 */
	public void addedTo(Object source);

	/**
	 * The space of this controller has been removed from the given source of events.
	 * @param source the object whose events this controller no longer listens to.
	 */
	public void removedFrom(Object source);
}
