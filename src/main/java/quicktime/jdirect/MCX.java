package quicktime.jdirect;

/**
 * The closure that a MethodClosure makes on Mac OS X: a JDirect method
 * closure that calls the named method of the callback object.
 */
final class MCX extends com.apple.mrj.jdirect.MethodClosure {
	MCX(Object callbackObject, String methodName, String methodSignature) {
		super(callbackObject, methodName, methodSignature);
	}
}
