package quicktime.jdirect;

import com.apple.mrj.jdirect.MethodClosureUPP;

import quicktime.QTSession;

/**
* Wraps a native closure that calls the named method of a Java object.
* The closure identifier can be passed to native QuickTime functions
* that expect a callback.
*/
public class MethodClosure {
    /**
     * Zero means no native closure exists, either because the OS matched no branch or because
     * finalize has already run; finalize disposes nothing while it is zero.
     */
    protected int closure;
    /**
     * Holds the Mac wrapper that owns the closure. It stays null on Windows, so finalize must
     * dispose through DisposeMethodClosure there.
     */
    private Object macProc;

    /**
    * Constructor for upcall objects. Takes the object that will receive the
    * callbacks, the name of the method and the method's signature.
    * 
    * @param callbackObject    an object instance that can receive the callback
    * @param methodName        name of the method to be called
    * @param methodSignature   signature of the method to be called
    * @param dataSize          size of the callback data, used on classic Mac OS only */
    protected MethodClosure(Object callbackObject,
                String methodName, String methodSignature,
                int dataSize) {
        // Rejected before any native closure is created, so a failing call leaves nothing to
        // dispose.
        if (callbackObject == this) {
            throw new RuntimeException("MethodClosure cannot have this as the callback object");
        }

        // 1 = classic Mac OS, 2 = Windows, 4 = Mac OS X
        if (QTSession.isCurrentOS(QTSession.kMacOS)) {
            macProc = new MCUPP(callbackObject, methodName, methodSignature, dataSize);
            closure = ((MethodClosureUPP)macProc).getProc();
        } else if (QTSession.isCurrentOS(QTSession.kWin32)) {
            closure = NewMethodClosure(callbackObject, methodName, methodSignature);
        } else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            macProc = new MCX(callbackObject, methodName, methodSignature);
            closure = ((com.apple.mrj.jdirect.MethodClosure)macProc).getProc();
        }
    }

    /**
     * Disposes through the same platform branch that created the closure, then zeroes it so a
     * second run does nothing.
     */
    protected final void finalize() throws Throwable {
        if (closure != 0) {
            if (QTSession.isCurrentOS(QTSession.kMacOS)) {
                ((MethodClosureUPP)macProc).dispose();
            } else if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
                ((com.apple.mrj.jdirect.MethodClosure)macProc).dispose();
            } else {
                DisposeMethodClosure(closure);
            }
            closure = 0;
        }
    }

    private static native int NewMethodClosure (Object callbackObject, String methodName, String methodSignature);
    private static native void DisposeMethodClosure (int closure);
}
