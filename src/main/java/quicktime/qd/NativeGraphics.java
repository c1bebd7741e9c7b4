/*
 * Obtains a platform drawing context for an AWT component: getContext inspects the component's
 * peer and returns a Mac or Windows subclass wrapping either a DrawingSurfaceInfo or a
 * WinJNIDrawingSurface. getLocation, lock and unlock then repeat the same OS and Java-version test
 * to pick which of the two fields to use, so that test must stay in step with the one in
 * getContext. A null peer or an unrecognized OS ends in an exception rather than a context.
 */
package quicktime.qd;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Point;
import java.awt.peer.ComponentPeer;

import quicktime.QTSession;
import quicktime.QTUnknownOSException;
import quicktime.WinJNIDrawingSurface;

import sun.awt.DrawingSurface;
import sun.awt.DrawingSurfaceInfo;

// OS codes: 1 = classic Mac OS, 2 = Windows, 4 = Mac OS X.
// On Windows, Java versions from 65540 on use the JNI drawing surface.
public abstract class NativeGraphics {
	/**
	 * Set by the DrawingSurfaceInfo constructor; stays null when the Windows JNI surface is in
	 * use.
	 */
	DrawingSurfaceInfo dsi;
	WinJNIDrawingSurface jnidrawingsurfaceinfo;

	public static final NativeGraphics getContext(Canvas canvas) throws NativeGraphicsException, QTUnknownOSException {
		return getContext((Component) canvas);
	}

	public static final NativeGraphics getContext(Component component) throws NativeGraphicsException, QTUnknownOSException {
		// AWT creates the peer only once the component is realized, so an unrealized component
		// takes the exception branch below.
		ComponentPeer peer = component.getPeer();
		if (peer != null) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
				DrawingSurfaceInfo dsi = ((DrawingSurface)peer).getDrawingSurfaceInfo();
				return new MacNativeGraphics(dsi);
			} else if (QTSession.isCurrentOS(QTSession.kWin32)) {
				if (QTSession.getJavaVersion() >= 65540) {
					WinJNIDrawingSurface jndsi = new WinJNIDrawingSurface(component);
					return new WinNativeGraphics(jndsi);
				}
				else {
					DrawingSurfaceInfo dsi = ((DrawingSurface)peer).getDrawingSurfaceInfo();
					return new WinNativeGraphics(dsi);
				}
			} else {
				throw new QTUnknownOSException();
			}
		} else {
			throw new NativeGraphicsException("AWT drawing environment is not initialised");
		}
	} 

	public static final NativeGraphics getContext(Object nativeContext) throws NativeGraphicsException, QTUnknownOSException {
		Class aclass = nativeContext.getClass();
		String classString = aclass.getName();
		// find the topmost superclass below java.lang.Object
		while (!aclass.getName().equals("java.lang.Object")) {
			classString = aclass.getName();
			aclass = aclass.getSuperclass();
		}
		// Any Component subclass passes this test, since its walk always stops just below Object
		// at Component.
		if (classString.equals("java.awt.Component")) {
			ComponentPeer peer = ((Component)nativeContext).getPeer();
			if (peer != null) {
				if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
					DrawingSurfaceInfo dsi = ((DrawingSurface)peer).getDrawingSurfaceInfo();
					return new MacNativeGraphics(dsi);
				} else if (QTSession.isCurrentOS(QTSession.kWin32)) {
					if (QTSession.getJavaVersion() >= 65540) {
						WinJNIDrawingSurface dsi = new WinJNIDrawingSurface((Component)nativeContext);
						return new WinNativeGraphics(dsi);
					}
					else {
						DrawingSurfaceInfo dsi = ((DrawingSurface)peer).getDrawingSurfaceInfo();
						return new WinNativeGraphics(dsi);
					}
				} else {
					throw new QTUnknownOSException();
				}
			} else {
				throw new NativeGraphicsException("AWT drawing environment is not initialised");
			}
		}

		throw new NativeGraphicsException("Unknown Native Context");
	}


	NativeGraphics(Object nativeContext) {
		dsi = null;
		jnidrawingsurfaceinfo = null;
	}

	NativeGraphics(DrawingSurfaceInfo dsi) {
		this.dsi = dsi;
	}

	NativeGraphics(WinJNIDrawingSurface jnidsi) {
		this.jnidrawingsurfaceinfo = jnidsi;
	}

	public abstract QDGraphics getGWorld() throws NativeGraphicsException;

	abstract int _getWindow() throws NativeGraphicsException;

	public final Point getLocation() {
		if (QTSession.isCurrentOS(QTSession.kWin32)) {
			if (QTSession.getJavaVersion() >= 65540) {
				return jnidrawingsurfaceinfo.getBounds().getLocation();
			} else {
				return dsi.getBounds().getLocation();
			}
		} else {
			return dsi.getBounds().getLocation();
		}
	}

	/**
	 * Paired with unlock; both forward to whichever surface the constructor stored.
	 */
	public void lock() {
		if (QTSession.isCurrentOS(QTSession.kWin32)) {
			if (QTSession.getJavaVersion() >= 65540) {
				jnidrawingsurfaceinfo.lock();
			} else {
				dsi.lock();
			}
		} else {
			dsi.lock();
		}
	}

	public void unlock() {
		if (QTSession.isCurrentOS(QTSession.kWin32)) {
			if (QTSession.getJavaVersion() >= 65540) {
				jnidrawingsurfaceinfo.unlock();
			} else {
				dsi.unlock();
			}
		} else {
			dsi.unlock();
		}
	}
}
