package quicktime.app.actions;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.time.Ticklish;

/**
 * A list of <code>Ticklish</code> objects that is tickled as one: each
 * tickle is passed on to the members in the order they were added. A member
 * that returns false from its tickle does not want to be tickled again and is
 * removed from the list.
 */
public class TickleList {
    private Vector list = new Vector();

    /**
     * Adds a Ticklish object to the end of the list.
     * 
     * @param member the Ticklish object
     * @return false if the object is not Ticklish, true otherwise
     */
    public synchronized boolean addMember(Object member) {
        if (!isAppropriate(member))
            return false;
        if (!list.contains(member))
            list.addElement(member);
        return true;
    }

    public synchronized void removeMember(Object member) {
        list.removeElement(member);
    }

    public Enumeration members() {
        return list.elements();
    }

    /**
     * Only Ticklish objects can be members.
     */
    public boolean isAppropriate(Object object) {
        return object instanceof Ticklish;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Tickles each member, removing those that return false.
     * 
     * @return true if members remain in the list
     * @throws QTException if QuickTime error
     */
    public boolean tickle(float er, int time) throws QTException {
        // members may be removed while the list is walked, so walk a copy
        Vector v = (Vector)list.clone();
        for (int i = 0; i < v.size(); i++) {
            Ticklish t = (Ticklish)v.elementAt(i);
            if (!t.tickle(er, time))
                removeMember(t);
        }
        return !isEmpty();
    }
}
