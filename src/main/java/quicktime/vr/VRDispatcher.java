/*
 * Bridges native QTVR callbacks to Java handler objects. Each constructor stores one handler
 * together with the QTVRInstance and records the name, JVM signature and procInfo of the private
 * method that should receive the call. ID() wraps this in a VRMethodClosure and returns its native
 * closure. When that closure is invoked, the named private method forwards its arguments to the
 * handler along with the instance, then narrows the result to short or writes it back into native
 * memory through setByteInPointer. cleanupMethodClosure drops the closure so the next ID() builds
 * a fresh one.
 */
package quicktime.vr;

import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDGraphics;

final class VRDispatcher implements PrimitivesLib{

    /**
     * At class initialization dispatcherClass is still null, so the right branch always runs,
     * caches the class and passes it to QTNative.linkNativeMethods.
     */
    private static Object linkage = QTNative.linkNativeMethods(
        (VRDispatcher.dispatcherClass != null) ? VRDispatcher.dispatcherClass : (dispatcherClass = classForName("quicktime.vr.VRDispatcher")));

    private QTVREnteringNode en;
    private QTVRLeavingNode ln;
    private QTVRMouseOverHotSpot hs;
    private QTVRImagingComplete ic;
    private QTVRInterceptor ip;
    private QTVRInstance vr;
    private String methodName, methodSig;
    private int procInfo;

    // created lazily by ID() and released by cleanupMethodClosure()
    private VRMethodClosure mMethodClosure;

    VRDispatcher(QTVRInstance vr, QTVREnteringNode en){
        // methodName and methodSig must name a private method below with a matching JVM
        // descriptor: enteringProc takes three ints and returns short, hence (III)S.
        procInfo = 4064;
        methodName = "enteringProc";
        methodSig = "(III)S";
        this.en = en;
        this.vr = vr;
    }


    VRDispatcher(QTVRInstance vr, QTVRLeavingNode ln){
        procInfo = 65504;
        methodName = "leavingProc";
        methodSig =  "(IIIII)S";
        this.ln = ln;
        this.vr = vr;
    }


    VRDispatcher(QTVRInstance vr, QTVRMouseOverHotSpot hs){
        procInfo =  16352;
        methodName = "hotSpotProc";
        methodSig = "(IIII)S";
        this.hs = hs;
        this.vr = vr;
    }

    VRDispatcher(QTVRInstance vr, QTVRInterceptor ip){
        procInfo =  16320;
        methodName = "interceptProc";
        methodSig = "(IIII)V" ;
        this.ip = ip;
        this.vr = vr;
    }

    VRDispatcher(QTVRInstance vr, QTVRImagingComplete ic){
        procInfo =  992;
        methodName = "imagingComplete";
        methodSig = "(II)S";
        this.ic = ic;
        this.vr = vr;
    }

    private final short enteringProc(int flags, int destNodeID, int unused){
        // Truncates the handler's int result to short for the native caller; flags and the third
        // argument are ignored.
        return (short)en.execute(vr,destNodeID);
    }

    private final short leavingProc(int flags, int sourceNodeID, int destNodeID,int cancelPtr,int refCon){
        // The one-element array lets the handler report a cancel decision alongside its status
        // code.
        boolean[] b = new boolean[1];
        int q = ln.execute(vr,sourceNodeID,destNodeID,b);
        // Writes the decision as a byte at offset 0 of the caller-supplied pointer: 1 to cancel, 0
        // otherwise.
        if(b[0]) setByteInPointer(cancelPtr,0,(byte)1);
        else setByteInPointer(cancelPtr,0,(byte)0);
        return (short)q;
    }

    private final short hotSpotProc(int flags, int xMouse, int yMouse, int hotSpotID){
        // Neither flags nor hotSpotID is forwarded to the handler.
        return (short)hs.execute(vr,xMouse,yMouse);
    }

    private final short imagingComplete(int flags, int QTCallBackPtr){
        // Hands the handler whatever graphics port is current when the callback fires.
        return (short)ic.execute(vr,QDGraphics.getPort());
    }

    private final void interceptProc(int flags,int interceptRec, int userRef, int ptr){
        boolean b = false;
        // The int at offset 4 of the intercept record picks the case below.
        int i = getIntFromPointer(interceptRec,4);
        // only these selectors are handed to the Java interceptor
        switch(i){
        case 8192:
        case 8193:
        case 8194:
        case 8195:
        case 8202:
        case 8203:
            // The record wrapper is built around the raw pointer with this dispatcher as owner.
            b = ip.execute(vr, new DVRInterceptRecord(interceptRec,this));
            break;
        default:
        }
        // For any selector not listed, b stays false, so 0 is always written.
        if(b) setByteInPointer(ptr,0,(byte)1);
        else setByteInPointer(ptr,0,(byte)0);
    }

    /**
     * Returns the native proc ptr to this callback.
     */
    int ID(){
        // Built once per instance; repeated calls reuse the same closure until
        // cleanupMethodClosure clears it.
        if(mMethodClosure == null) mMethodClosure = new VRMethodClosure(this,methodName,methodSig,procInfo);
        return mMethodClosure.getClosure();
    }

    void cleanupMethodClosure(){
        mMethodClosure = null;
    }

    private static native void setByteInPointer(int ptr, int offset, byte i);
    private static native int getIntFromPointer(int ptr,int offset);

    static Class dispatcherClass;
    /**
     * Turns the checked ClassNotFoundException into an error so the method can run inside the
     * static field initializer above.
     */
    static Class classForName(String s){
        try{
            return Class.forName(s);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Lets this class construct a QTVRInterceptRecord from a raw pointer and an owner.
     */
    static class DVRInterceptRecord extends QTVRInterceptRecord{
        DVRInterceptRecord(int ptr, Object owner){
            super(ptr,owner);
        }
    }

    static class VRMethodClosure extends MethodClosure{
        VRMethodClosure(Object owner, String methodNamesString, String methodSignaturesString, int routineDescriptor){
            super(owner,methodNamesString,methodSignaturesString,routineDescriptor);
        }
        /**
         * Exposes the inherited closure field as the int that ID() returns.
         */
        int getClosure(){return this.closure;}
    }
}
