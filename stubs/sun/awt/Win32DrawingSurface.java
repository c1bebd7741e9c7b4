/*
 * Stand-in for the Win32DrawingSurface of the AWT internals of JDK 1.1 to 1.3
 * (removed from later JDKs): the Windows surface that gives a peer's HWND.
 */
package sun.awt;

public interface Win32DrawingSurface {
	int getHWnd();
}
