/*
 * Checks what a session does on a non-Apple VM and an OS that is none of Mac OS, Win32 or Mac OS
 * X: opening fails, the session stays uninitialized, and no native library is linked.
 */
package quicktime;

import static org.junit.Assert.*;

import org.junit.Test;

import quicktime.jdirect.QTNative;

/** What the session does on this machine: a Linux VM, where QuickTime doesn't exist. */
public class QTSessionTest {

	@Test
	public void openRefusesAVmThatIsNotApples() throws QTException {
		try {
			QTSession.open();
			fail("QTSession opened on " + System.getProperty("java.vendor"));
		} catch (QTRuntimeException e) {
			assertEquals("QTJava requires Apple Java VM 1.1 or greater", e.getMessage());
		}
		// The failed open must leave no half-opened session behind.
		assertFalse(QTSession.isInitialized());
	}

	@Test
	public void noNativeLibraryIsLinkedOnAnUnknownOS() {
		assertFalse(QTSession.isCurrentOS(QTSession.kMacOS | QTSession.kWin32 | QTSession.kMacOSX));
		assertNull(QTNative.linkNativeMethods(QTSession.class));
		try {
			// Reading the library instance must raise UnsatisfiedLinkError rather than yield a
			// library.
			assertNotNull(quicktime.jdirect.QuickTimeLib.libraryInstance);
			fail("QuickTime's library loaded on " + System.getProperty("os.name"));
		} catch (UnsatisfiedLinkError e) {
			assertEquals("Unknown OS", e.getMessage());
		}
	}
}
