/*
 * Stand-in for the JDirect linker of Apple's classic Mac OS Runtime for Java
 * (part of the host Java VM, not available here). Shared libraries of
 * classic Mac OS can't be loaded on this machine.
 */
package com.apple.mrj.jdirect;

public class JDirectLinker {
	public static Object loadLibrary(String name) {
		throw new UnsatisfiedLinkError(name + ": classic Mac OS shared libraries need MRJ");
	}
}
