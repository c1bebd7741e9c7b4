package quicktime.app.spaces;

/**
 * The classes and interfaces that an object must be an instance of to be a member of a space.
 * An object passes the protocol when it is an instance of every one of them.
 */
public class Protocol
{
	private Class[] protocol;

	/**
	 * A protocol whose members must be instances of the given class or interface.
	 * @param c the class or interface.
	 */
	public Protocol(Class c)
	{
		this(new Class[] { c });
	}

	/**
	 * A protocol whose members must be instances of all the given classes and interfaces.
	 * @param classes the classes and interfaces.
	 */
	public Protocol(Class[] classes)
	{
		protocol = (Class[])classes.clone();
	}

	/**
	 * Returns true if the object is an instance of all the classes and interfaces of this protocol.
	 * A null object never passes.
	 * @param obj the object to check.
	 */
	public boolean passProtocol(Object obj)
	{
		if (obj == null)
			return false;
		for (int i = 0; i < protocol.length; i++)
		{
			if (!protocol[i].isInstance(obj))
				return false;
		}
		return true;
	}
}
