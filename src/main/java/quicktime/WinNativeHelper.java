/*
 * Declares native calls that turn an AWT component into a drawing-surface handle, then lock,
 * query, unlock and free it; WinJNIDrawingSurface wraps these calls.
 */
package quicktime;

final class WinNativeHelper
{
	static native int getCompHWnd(java.awt.Component comp);
	static native int getDrawingSurfaceHWnd(int drawingSurface);
	static native int getDrawingSurface(java.awt.Component comp);
	static native int lockDrawingSurface(int drawingSurface);
	static native void unlockDrawingSurface(int drawingSurface);
	static native void getBounds(int drawingSurface, int[] bounds);
	static native void freeDrawingSurface(int drawingSurface);

    private static class PrivelegedAction {
        void  establish() {
            java.security.AccessController.doPrivileged(
  				new java.security.PrivilegedAction() {
 				public Object run() { System.loadLibrary("QTJava"); return null;}
            });
        }
    }
    
     
    static {
        // Loads the library only on Windows with Java 1.4 or later (65540 in getJavaVersion's
        // packing), the range WinJNINative's initializer leaves unloaded, and does so inside
        // doPrivileged.
        if(QTSession.isCurrentOS(QTSession.kWin32) 
        	&& QTSession.getJavaVersion()>= 65540){
            new PrivelegedAction().establish();
        }
    }
   
}
