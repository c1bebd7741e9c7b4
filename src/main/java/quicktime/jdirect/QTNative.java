/*
 * Chooses, per operating system, how QuickTime's native code is reached: which library each loader
 * opens, how a class's native methods are linked, and which object serves as the global lock. The
 * loaders all follow one pattern. On Windows or classic Mac OS they return the handle from that
 * platform's JDirectLinker, on Mac OS X they return null, and on any other OS they throw
 * UnsatisfiedLinkError; loadQTS alone also returns null on Windows. globalsLock is fixed once,
 * when the class initializes.
 */
package quicktime.jdirect;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.toolbox.Toolbox;

import quicktime.QTSession;

// OS codes: 1 = classic Mac OS, 2 = Windows, 4 = Mac OS X
public final class QTNative {
    /**
     * Private, so this holder of static helpers is never instantiated.
     */
    private QTNative () {}

    /**
    * Links the native methods of the given class for the current platform.
    * On Mac OS X the returned linker object must be kept referenced by the
    * caller; on other platforms null is returned.
    */
    public static Object linkNativeMethods(Class clazz) {

		// On Windows the methods are bound in place, so there is nothing for the caller to hold;
		// classic Mac OS falls through to the final branch and also gets null.
		if (QTSession.isCurrentOS(QTSession.kWin32)) {
    	    JDirectLinker.linkNativeMethods(clazz);
    	    return null;
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return new Linker(clazz);
		} else {
    	    return null;
		}

    }

    static Object loadQT() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            // Several loaders share one Windows library: loadQT and loadIL both open QTJavaNative,
            // while loadPL, loadVR, load3D and loadSL open QTJava.
            return JDirectLinker.loadLibrary("QTJavaNative");
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("QuickTimeLib");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    static Object loadQTS() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            return null;
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("QTStreamLib");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    static Object loadIL() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            return JDirectLinker.loadLibrary("QTJavaNative");
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("InterfaceLib");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    static Object loadPL() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            return JDirectLinker.loadLibrary("QTJava");
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("AppleJava");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    static Object loadVR() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            return JDirectLinker.loadLibrary("QTJava");
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("QuickTimeVRLib");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    static Object load3D() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            return JDirectLinker.loadLibrary("QTJava");
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("QuickDraw\u2122 3D");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    static Object loadSL() {
    	if (QTSession.isCurrentOS(QTSession.kWin32)) {
            return JDirectLinker.loadLibrary("QTJava");
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            return com.apple.mrj.jdirect.JDirectLinker.loadLibrary("SoundLib");
		} else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	    return null;
		} else {
            throw new UnsatisfiedLinkError("Unknown OS");
        }
    }

    /**
     * Filled by calling _getLock during class initialization, before the initializers of any later
     * static fields run.
     */
    public static final Object globalsLock = _getLock();

    /**
     * Carries no initializer, which matters because static initializers run in textual order: one
     * here would run after globalsLock's and reset the value _getLock already stored.
     */
    private static Object _lock;

    private static Object _getLock() {
    	if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
	    	_lock = CarbonLock.getInstance();
        } else if (QTSession.isCurrentOS(QTSession.kMacOS)) {
	    	_lock = Toolbox.LOCK;
		} else {
	    	// Only this branch reuses an existing lock; the Mac branches fetch the platform's own
	    	// lock object on each call.
	    	if (_lock == null) {
	    		_lock = new Object();
			}
        }
    	
    	return _lock;
    } 
}
