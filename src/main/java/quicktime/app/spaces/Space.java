package quicktime.app.spaces;

import quicktime.app.time.Ticklish;

/**
 * A collection of members that share a time: the space is tickled by its Timer.
 * Controllers can be added to a space to act on its members; a controller is the controller
 * of one space at a time.
 */
public interface Space extends Collection, Ticklish
{
	/**
	 * Adds a controller to this space, taking it away from any other space it is the controller of.
	 * @param controller the controller.
	 */
	public void addController(ListenerController controller);

	/**
	 * Removes a controller from this space.
	 * @param controller the controller.
	 */
	public void removeController(ListenerController controller);
}
