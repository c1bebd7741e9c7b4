/*
 * Stand-in for the universal procedure pointer closure of Apple's classic
 * Mac OS Runtime for Java (part of the host Java VM, not available here).
 * No native procedure pointer can be made here, so getProc() is 0.
 */
package com.apple.mrj.jdirect;

public class MethodClosureUPP {
	public MethodClosureUPP(Object target, String methodName, String methodSignature, int dataSize) {
	}

	public int getProc() {
		return 0;
	}

	public void dispose() {
	}
}
