/*
 * Stand-in for the Toolbox class of Apple's classic Mac OS Runtime for Java
 * (part of the host Java VM, not available here): the lock that guards calls
 * into the Mac OS Toolbox.
 */
package com.apple.mrj.macos.toolbox;

public class Toolbox {
	public static final Object LOCK = new Object();
}
