/*
 * Stand-in for Apple's Carbon access of Mac OS X (part of the host Java VM,
 * not available here). The real class runs the client on the Carbon event
 * thread; this one runs it on the caller's thread.
 */
package com.apple.mrj.macos.carbon;

public class CarbonAccess {
	public static Object invokeCarbonEventClient(CarbonEventClient client) {
		return client.invoke();
	}
}
