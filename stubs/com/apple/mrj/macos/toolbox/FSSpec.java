/*
 * Stand-in for the FSSpec of Apple's Java VM on Mac OS X (part of the host,
 * not available here). A Mac OS file specification is made by the Mac OS
 * File Manager, which this machine doesn't have.
 */
package com.apple.mrj.macos.toolbox;

import java.io.File;

public class FSSpec {
	public FSSpec(File file) {
		throw new UnsupportedOperationException("FSSpec needs the Mac OS File Manager: " + file);
	}

	public byte[] getBytes() {
		throw new UnsupportedOperationException("FSSpec needs the Mac OS File Manager");
	}
}
