/*
 * Stand-in for Apple's JDirect linker of Mac OS X (part of the host Java VM,
 * not available here). The real class binds the native methods of a class to
 * the library that its JDirect_MacOSX field names; this one binds nothing,
 * so the native methods stay unbound and raise UnsatisfiedLinkError.
 */
package com.apple.mrj.jdirect;

public class Linker {
	public Linker(Class clazz) {
	}
}
