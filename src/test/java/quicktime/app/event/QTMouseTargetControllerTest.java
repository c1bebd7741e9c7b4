/*
 * Checks the rules a mouse target controller applies to its members. Outside a space it accepts
 * any object. Once a space takes it, members the space lacks are dropped, and only objects the
 * space holds can be added. Removing it from the space clears its space and lifts these rules
 * again.
 */
package quicktime.app.event;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import quicktime.app.spaces.ListenerController;
import quicktime.app.spaces.Protocol;
import quicktime.app.spaces.Space;
import quicktime.app.time.Timer;

/** The rules a mouse target controller applies to its members, in and out of a space. */
public class QTMouseTargetControllerTest {

	// a space of Strings: the Space interface over a Vector
	static class Strings implements Space {
		Vector members = new Vector();
		Protocol protocol = new Protocol(String.class);
		/**
		 * Only Strings pass the protocol, and the result of that check is what addMember reports.
		 */
		public boolean addMember(Object m) { if (isAppropriate(m)) members.addElement(m); return isAppropriate(m); }
		public void removeMember(Object m) { members.removeElement(m); }
		public Enumeration members() { return members.elements(); }
		public boolean isAppropriate(Object o) { return protocol.passProtocol(o); }
		public boolean hasMember(Object o) { return members.contains(o); }
		public boolean isEmpty() { return members.isEmpty(); }
		public int size() { return members.size(); }
		public boolean tickle(float er, int time) { return true; }
		public void timeChanged(int newTime) { }
		public Timer getTimer() { return null; }
		/**
		 * The controller learns of its space only through these callbacks.
		 */
		public void addController(ListenerController c) { c.addedToSpace(this); }
		public void removeController(ListenerController c) { c.removedFromSpace(); }
	}

	@Test
	public void membersMustBeAppropriateAndInTheSpace() {
		QTMouseTargetController controller = new QTMouseTargetController(false);
		// With no space yet, even an Integer is accepted.
		assertTrue(controller.addMember(Integer.valueOf(1)));
		assertTrue(controller.addMember("gone"));
		assertTrue(controller.addMember("kept"));

		Strings space = new Strings();
		space.addMember("kept");
		space.addController(controller);
		assertSame(space, controller.getSpace());
		// Joining the space dropped the Integer and "gone", which the space does not hold.
		assertFalse(controller.hasMember(Integer.valueOf(1)));
		assertFalse(controller.hasMember("gone"));
		assertTrue(controller.hasMember("kept"));

		assertFalse(controller.isAppropriate(Integer.valueOf(2)));
		assertFalse(controller.addMember(Integer.valueOf(2)));
		// A String the space lacks is refused. After the space adds "new", the controller accepts
		// it.
		assertFalse(controller.addMember("not in the space"));
		space.addMember("new");
		assertTrue(controller.addMember("new"));
		controller.removeMember("kept");
		// Only "new" is left once "kept" is removed.
		assertEquals(1, controller.size());

		space.removeController(controller);
		assertNull(controller.getSpace());
		// Out of the space, an Integer is appropriate again.
		assertTrue(controller.isAppropriate(Integer.valueOf(2)));
	}
}
