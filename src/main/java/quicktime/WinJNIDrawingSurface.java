/*
 * Wraps a native drawing-surface handle for an AWT component, fetched through WinNativeHelper when
 * constructed and freed in finalize. Callers lock it, read the window handle, then unlock, as
 * QTFrame.addNotify does.
 */
package quicktime;

/**
 *		Java interface to windows JNI DrawingSurface
 *
 */
public class WinJNIDrawingSurface {
	private java.awt.Component comp;
	/**
	 * Zero means no surface, for example after the no-argument constructor; lock, unlock and
	 * getHWnd then return 0 or do nothing.
	 */
	private int drawingSurface;

	public WinJNIDrawingSurface(java.awt.Component comp) {
	this.comp = comp;
	drawingSurface=WinNativeHelper.getDrawingSurface(comp);
	}

	public WinJNIDrawingSurface() {
	}

	protected void finalize() {
	if(drawingSurface != 0){
		WinNativeHelper.freeDrawingSurface(this.drawingSurface);
	}
	}

	public int lock() {
	if(drawingSurface == 0){
		return 0;
	}
	return WinNativeHelper.lockDrawingSurface(this.drawingSurface);
	}

	public void unlock() {
	if(drawingSurface == 0){
		return;
	}
	WinNativeHelper.unlockDrawingSurface(this.drawingSurface);
	}

	public java.awt.Rectangle getBounds() {
	int[] bounds = new int[4];
	// The native call fills four ints, which Rectangle takes as x, y, width and height in that
	// order.
	WinNativeHelper.getBounds(this.drawingSurface, bounds);
	return new java.awt.Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	public int getHWnd() {
	if(drawingSurface == 0)
		return 0;
	return WinNativeHelper.getDrawingSurfaceHWnd(this.drawingSurface);
	}

}
