/*
 * Wraps a native window handle for drawing and makes sure the window has one port association. The
 * handle comes from the constructor argument, a JNI drawing surface or a Win32 drawing surface.
 * Every instance shares the static handle list, so a second instance for the same window reuses
 * the association already made. Finalization removes the handle from the list and destroys its
 * association, and _destroyPorts tears down all of them at once.
 */
package quicktime.qd;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.WinJNIDrawingSurface;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

import sun.awt.DrawingSurfaceInfo;
import sun.awt.Win32DrawingSurface;

/**
	WinNativeGraphics extends the NativeGraphics class to get at the HWND data from
	the DrawingSurfaceInfo class.
*/
final class WinNativeGraphics extends NativeGraphics implements QuickTimeLib {
  private static Object linkage = QTNative.linkNativeMethods(WinNativeGraphics.class);

  /**
   * Holds each window handle at most once, and only after its port association was created;
   * createAssociation adds entries, removeContext and _destroyPorts remove them.
   */
  private static Vector hWndVector = new Vector();
  private static final boolean debug = false;
  int hWnd;

  /**
   * Destroys the port association of every recorded window, then empties the list so later
   * instances create fresh ones.
   */
  private static final void _destroyPorts() {
    Enumeration e = hWndVector.elements();
    while (e.hasMoreElements()) {
      DestroyPortAssociation(GetNativeWindowPort(((Integer) e.nextElement()).intValue()));
    }
    hWndVector.removeAllElements();
  
  }

  WinNativeGraphics(int hWnd) {
    super((Object) null);
    this.hWnd = hWnd;
    createAssociation();
  }

  WinNativeGraphics(WinJNIDrawingSurface jnids) {
    super(jnids);
    // The handle is read only when the Java version check passes; otherwise hWnd stays 0 and
    // createAssociation runs with 0.
    if (QTSession.getJavaVersion() >= 0x00010004) {
      jnidrawingsurfaceinfo.lock();
      hWnd = jnidrawingsurfaceinfo.getHWnd();
      jnidrawingsurfaceinfo.unlock();
    }
    createAssociation();
  }

  WinNativeGraphics(DrawingSurfaceInfo di) {
    super(di);
    Win32DrawingSurface wds = (Win32DrawingSurface) dsi.getSurface();
    dsi.lock();
    hWnd = wds.getHWnd();
    dsi.unlock();
    createAssociation();
  }

  private void createAssociation() {
    boolean newV = true;
    // only create a port association for windows that don't have one yet
    for (int i=0; i<hWndVector.size(); i++) 
      if (((Integer) hWndVector.elementAt(i)).intValue() == hWnd) {
        newV = false;		
        break;
      }

    if (newV) {
      // A zero address means no port was made, so the handle is not recorded and construction
      // fails with a runtime exception.
      int addr = CreatePortAssociation(hWnd, 0, 2);
      if (addr == 0) throw new QTRuntimeException("No Port for HWnd");
      hWndVector.addElement(new Integer(hWnd));
    }
  }


  public final QDGraphics getGWorld() throws NativeGraphicsException {
    return QDGraphics.fromNativeGraphics(this);
  }

  private void removeContext() {
    if (hWnd != 0) {
      // With an empty list there is no association to destroy, so only the handle is cleared.
      if (hWndVector.isEmpty()) {
        hWnd = 0;
        return;
      }
      for (int i = 0; i < hWndVector.size(); i++) {
        if (((Integer) hWndVector.elementAt(i)).intValue() == hWnd) {
          hWndVector.removeElementAt(i);
          DestroyPortAssociation(GetNativeWindowPort(hWnd));
          break;
        }
      }
      // Clearing the handle makes a repeated call, such as a second finalize, do nothing.
      hWnd = 0;
    }
  }


  int _getWindow() throws NativeGraphicsException {
    return 0;
  }

  protected void finalize() throws Throwable {
    removeContext();
    super.finalize();
  }

  public String toString() { return getClass().getName()+"[vector="+hWndVector+",hWnd="+hWnd+"]"; }

  // JNI
  private static native void DestroyPortAssociation(int p);
  private static native int GetNativeWindowPort(int hWnd);
  private static native int CreatePortAssociation(int hWnd, int storage, int flags);

}
