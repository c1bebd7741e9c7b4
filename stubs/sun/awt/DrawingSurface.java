/*
 * Stand-in for the DrawingSurface of the AWT internals of JDK 1.1 to 1.3
 * (removed from later JDKs): a component peer that gives its native surface.
 */
package sun.awt;

public interface DrawingSurface {
	DrawingSurfaceInfo getDrawingSurfaceInfo();
}
