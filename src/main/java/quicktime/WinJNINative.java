/*
 * Declares native Windows calls for security setup, port associations and window handles. The
 * static initializer loads the QTJava library only on Windows.
 */
package quicktime;

final class WinJNINative {

        static native int DoSecurityInit();
        static native void DestroyPortAssociations(); // Used to destroy native port associations
        static native void DestroyHWnd(int i);		// Used to destroy native hWnd's from GetHWND
		static native int GetHWND();
		private WinJNINative() {}

        private static class PrivelegedAction {
			void  establish() {
				java.security.AccessController.doPrivileged(
					new java.security.PrivilegedAction() {
						public Object run() { System.loadLibrary("QTJava"); return null;}
				});
			}
        }

            	
	
        static{
			if(QTSession.isCurrentOS(QTSession.kWin32)){
				// 65537 is Java 1.1 in getJavaVersion's packing (major 1 << 16, update 1), where
				// the library loads directly. Below 65540 (1.4) it loads inside doPrivileged.
				if(QTSession.getJavaVersion()== 65537){
					System.loadLibrary("QTJava");
				}
				else if
					(QTSession.getJavaVersion()< 65540){
					new PrivelegedAction().establish();
				}
			}// is Win32
        }
}
