package quicktime.app.spaces;

/**
 * The class or interface that an object must be an instance of to be a member of a space.
 */
public class Protocol
{
	private Class protocol;

	/**
	 * A protocol whose members must be instances of the given class or interface.
	 * @param c the class or interface.
	 */
	public Protocol(Class c)
	{
		protocol = c;
	}

	/**
	 * Returns true if the object is an instance of the class or interface of this protocol.
	 * A null object never passes.
	 * @param obj the object to check.
	 */
	public boolean passProtocol(Object obj)
	{
		return protocol.isInstance(obj);
	}
}
