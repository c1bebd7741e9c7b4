/*
 * Checks the rules of the library's exceptions. checkError lets 0 through and throws its own class
 * for any other code, which keeps that code. A QTIOException also names the file in its text.
 * handleOrThrow passes a runtime error to the registered handler, and throws it when no handler is
 * registered.
 */
package quicktime;

import static org.junit.Assert.*;

import org.junit.Test;

import quicktime.io.QTIOException;
import quicktime.std.StdQTException;

/** The error-code rules of the library's exceptions. */
public class ExceptionsTest {

	@Test
	public void checkErrorThrowsOnlyForAnErrorCodeAndKeepsItsType() throws QTException {
		// Zero is noErr, so neither call may throw. The try blocks below expect a throw for any
		// other code.
		QTException.checkError(0);
		StdQTException.checkError(0);
		try {
			StdQTException.checkError(Errors.paramErr);
			fail();
		} catch (StdQTException e) {
			assertEquals(-50, e.errorCode());
			assertTrue(e.toString().contains("-50=paramErr"));
		}
		try {
			QTIOException.checkError(-43, "missing.mov");
			fail();
		} catch (QTIOException e) {
			assertEquals(-43, e.errorCode());
			assertTrue(e.toString().endsWith(",file:missing.mov"));
		}
		// An exception built from a message alone carries error code 0.
		assertEquals(0, new QTException("no code").errorCode());
	}

	@Test
	public void runtimeExceptionsGoToTheRegisteredHandler() {
		final Object[] seen = new Object[4];
		QTRuntimeException.registerHandler(new QTRuntimeHandler() {
			public void exceptionOccurred(QTRuntimeException e, Object src, String method, boolean errorFixed) {
				seen[0] = e; seen[1] = src; seen[2] = method; seen[3] = Boolean.valueOf(errorFixed);
			}
		});
		try {
			QTRuntimeException err = new QTRuntimeException(new QTException(Errors.memFullErr));
			QTRuntimeException.handleOrThrow(err, this, "run");
			assertSame(err, seen[0]);
			assertSame(this, seen[1]);
			assertEquals("run", seen[2]);
			assertEquals(Boolean.TRUE, seen[3]);
		} finally {
			// Clearing the handler keeps it from catching errors in other tests, and it is what
			// makes the next handleOrThrow throw instead of report.
			QTRuntimeException.registerHandler(null);
		}
		try {
			QTRuntimeException.handleOrThrow(new QTRuntimeException(-50), this, "run");
			fail();
		} catch (QTRuntimeException e) {
			assertEquals(-50, e.errorCode());
		}
	}
}
