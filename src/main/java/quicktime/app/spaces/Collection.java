package quicktime.app.spaces;

import java.util.Enumeration;

import quicktime.QTException;

/**
 * A collection of members. A collection decides which objects are appropriate to be its
 * members.
 */
public interface Collection
{
	/**
	 * Removes the object from the members of this collection.
	 * @param member the member to remove.
	 * @exception quicktime.QTException reports any kind of problem.
	 */
	public void removeMember(Object member) throws QTException;

	/**
	 * Returns the members of this collection.
	 * @return an Enumeration of the members.
	 */
	public Enumeration members();

	/**
	 * Returns true if the object is appropriate to be a member of this collection.
	 * @param object the object to check.
	 */
	public boolean isAppropriate(Object object);

	/**
	 * Returns true if the object is a member of this collection.
	 * @param object the object to look for.
	 */
	public boolean hasMember(Object object);
}
