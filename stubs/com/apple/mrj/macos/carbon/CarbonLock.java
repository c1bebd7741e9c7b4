/*
 * Stand-in for Apple's Carbon lock of Mac OS X (part of the host Java VM, not
 * available here): the one object that guards calls into Carbon.
 */
package com.apple.mrj.macos.carbon;

public class CarbonLock {
	private static final Object instance = new Object();

	public static Object getInstance() {
		return instance;
	}
}
