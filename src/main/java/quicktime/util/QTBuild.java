package quicktime.util;

import quicktime.QTSession;

public final class QTBuild
{
/** version before the decimal point */
public static final int   version          = 6;
/** sub version after the decimal point */
public static final int   subVersion       = 0;
/** qualifying sub version after the second decimal point */
public static final int   qualifyingSubVersion       = 0;
/** build of the current QTJava release */
public static final int   build      = 2;
/** build stage character */
public static final String buildStage = "g";

public final static int getVersion()
{
	return version;
}

public final static int getSubVersion()
{
	return subVersion;
}

public final static int getQualifyingSubVersion()
{
	return qualifyingSubVersion;
}

/**
 * Runs the same check as isValid().
 */
public final static void expired() {
	isValid();
}
/**
 * Checks if the current version of QTJava is valid or expired.
 */

public final static void isValid() {
	// While buildStage is "g" the method returns here, and the check below never runs.
	if ("g".equals(buildStage)) return;

	java.util.Calendar golden = java.util.Calendar.getInstance();
	golden.set(2002, 10, 15);

	// The check is skipped on Mac OS X. Elsewhere a SecurityException is thrown once the current
	// date is past the cutoff.
	if (!QTSession.isCurrentOS(QTSession.kMacOSX) && java.util.Calendar.getInstance().after(golden)) {
		System.err.println("This version of QTJava has expired");
		throw new SecurityException("QTJava has expired.");
	}
}

private QTBuild() {}

public static String info()
{
	String buildstr = Integer.toString(build);
	// With the constants above this gives "[QTJava:6.0.0g2]".
	String vstr = "[QTJava:" + version + "." + subVersion + "." + qualifyingSubVersion + buildStage + buildstr + "]";
	return vstr;
}

}
