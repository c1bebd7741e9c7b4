/*
 * Stand-in for the universal procedure pointer closure of Apple's classic
 * Mac OS Runtime for Java (part of the host Java VM, not available here).
 * No native procedure pointer can be made here, so getProc() is 0.
 */
package com.apple.mrj.jdirect;

public class MethodClosureUPP {
	protected final Object target;
	protected final String methodName;
	protected final String methodSignature;

	public MethodClosureUPP(Object target, String methodName, String methodSignature, int dataSize) {
		this.target = target;
		this.methodName = methodName;
		this.methodSignature = methodSignature;
	}

	public int getProc() {
		return 0;
	}

	public void dispose() {
	}
}
