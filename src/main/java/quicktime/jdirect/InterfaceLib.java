package quicktime.jdirect;

/**
 * The Mac OS Toolbox library: the Memory, File and QuickDraw Managers.
 * A class that implements this interface has its native methods linked
 * against this library by <code>QTNative.linkNativeMethods</code>.
 */
public interface InterfaceLib {
	/** The library that JDirect links these native methods against on Mac OS X. */
	public static final String JDirect_MacOSX = "/System/Library/Frameworks/Carbon.framework/Carbon";

	/**
	 * The loaded library: on Windows and classic Mac OS the object its linker
	 * returns, on Mac OS X null (JDirect loads it from <code>JDirect_MacOSX</code>).
	 */
	public static final Object libraryInstance = QTNative.loadIL();
}
