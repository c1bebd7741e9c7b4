/*
 * Stand-in for the DrawingSurfaceInfo of the AWT internals of JDK 1.1 to 1.3
 * (removed from later JDKs): the locked view of a peer's native surface.
 */
package sun.awt;

import java.awt.Rectangle;

public interface DrawingSurfaceInfo {
	int lock();

	void unlock();

	Rectangle getBounds();

	Object getSurface();
}
