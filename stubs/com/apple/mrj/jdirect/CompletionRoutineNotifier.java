/*
 * Stand-in for the completion routine notifier of Apple's Mac OS Runtime for
 * Java (part of the host Java VM, not available here). The real class gives
 * an interrupt-time routine that notifies a Java object; none can be made
 * here, so getPointer() is 0.
 */
package com.apple.mrj.jdirect;

public class CompletionRoutineNotifier {
	public CompletionRoutineNotifier(int flags, Object target) {
	}

	public int getPointer() {
		return 0;
	}
}
