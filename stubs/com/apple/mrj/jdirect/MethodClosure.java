/*
 * Stand-in for JDirect's method closure of Mac OS X (part of the host Java VM,
 * not available here). The real class makes a native function pointer that
 * calls a Java method; no such pointer can be made here, so getProc() is 0.
 */
package com.apple.mrj.jdirect;

public class MethodClosure {
	public MethodClosure(Object target, String methodName, String methodSignature) {
	}

	public int getProc() {
		return 0;
	}

	public void dispose() {
	}
}
