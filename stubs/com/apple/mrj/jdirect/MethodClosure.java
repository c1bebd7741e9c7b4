/*
 * Stand-in for JDirect's method closure of Mac OS X (part of the host Java VM,
 * not available here). The real class makes a native function pointer that
 * calls a Java method; no such pointer can be made here, so getProc() is 0.
 */
package com.apple.mrj.jdirect;

public class MethodClosure {
	protected final Object target;
	protected final String methodName;
	protected final String methodSignature;

	public MethodClosure(Object target, String methodName, String methodSignature) {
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
