package quicktime.jdirect;

import com.apple.mrj.jdirect.MethodClosureUPP;

/**
 * The closure that a MethodClosure makes on classic Mac OS: a universal
 * procedure pointer that calls the named method of the callback object.
 */
final class MCUPP extends MethodClosureUPP {
	MCUPP(Object callbackObject, String methodName, String methodSignature, int dataSize) {
		super(callbackObject, methodName, methodSignature, dataSize);
	}
}
