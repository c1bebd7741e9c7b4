/*
 * Checks that a Taskable belongs to at most one tasker. Adding it to a second tasker moves it
 * there. Adding it twice leaves one entry. stopTasking leaves it with no tasker.
 */
package quicktime.app.time;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules a tasker applies to its members. */
public class TaskThreadTest {

	static class Task extends Tasking {
		public void task() {
		}
	}

	@Test
	public void aTaskableIsTaskedByOneTaskerAtATime() {
		TaskThread first = new TaskThread("first");
		TaskThread second = new TaskThread("second");
		Task task = new Task();

		assertFalse(first.isAppropriate("not a Taskable"));
		assertFalse(first.addMember("not a Taskable"));
		assertTrue(first.isEmpty());

		assertTrue(first.addMember(task));
		assertSame(first, task.getTasker());
		// A second add of the same task still reports success but keeps a single entry.
		assertTrue(first.addMember(task));
		assertEquals(1, first.size());

		assertTrue(second.addMember(task));
		assertFalse(first.hasMember(task));
		assertTrue(second.hasMember(task));
		assertSame(second, task.getTasker());

		task.stopTasking();
		assertTrue(second.isEmpty());
		assertNull(task.getTasker());
		assertSame(Taskable.tasker, task.getDefaultTasker());
	}
}
