/*
 * Stand-in for the Mac OS drawing surface of the AWT internals of Apple's
 * Java VMs (not available here): the surface that gives the QuickDraw port
 * (CGrafPtr) of a peer's window, as Win32DrawingSurface gives its HWND.
 */
package sun.awt;

public interface MacDrawingSurface {
	int getPort();
}
