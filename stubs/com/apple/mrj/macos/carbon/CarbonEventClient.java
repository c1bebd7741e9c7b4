/*
 * Stand-in for the Carbon event client of Apple's Java VM on Mac OS X (part
 * of the host, not available here): work to be run on the Carbon event thread.
 */
package com.apple.mrj.macos.carbon;

public interface CarbonEventClient {
	Object invoke();
}
