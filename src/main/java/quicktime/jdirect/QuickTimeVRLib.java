package quicktime.jdirect;

/**
 * The QuickTime VR library.
 * A class that implements this interface has its native methods linked
 * against this library by <code>QTNative.linkNativeMethods</code>.
 */
public interface QuickTimeVRLib {
	/** The library that JDirect links these native methods against on Mac OS X. */
	public static final String JDirect_MacOSX = "/System/Library/Frameworks/QuickTime.framework/QuickTime";

	/**
	 * The loaded library: on Windows and classic Mac OS the object its linker
	 * returns, on Mac OS X null (JDirect loads it from <code>JDirect_MacOSX</code>).
	 */
	public static final Object libraryInstance = QTNative.loadVR();
}
