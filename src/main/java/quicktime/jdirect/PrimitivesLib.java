package quicktime.jdirect;

/**
 * The Java VM's primitives library: copies between Java arrays and native memory.
 * A class that implements this interface has its native methods linked
 * against this library by <code>QTNative.linkNativeMethods</code>.
 */
public interface PrimitivesLib {
	/** The library that JDirect links these native methods against on Mac OS X. */
	public static final String JDirect_MacOSX = "/System/Library/Frameworks/JavaVM.framework/Libraries/libjdirect.jnilib";

	/**
	 * The loaded library: on Windows and classic Mac OS the object its linker
	 * returns, on Mac OS X null (JDirect loads it from <code>JDirect_MacOSX</code>).
	 */
	public static final Object libraryInstance = QTNative.loadPL();
}
