/*
 * Wraps a native stream that belongs to a Presentation. The public constructors create the stream
 * natively and adopt the ID the native call writes back. That call receives the presentation's ID,
 * a stream type, the address and size of a parameter block, and a stream ID, which is 0 in the
 * three-argument form. The package-private constructor wraps an existing ID with an owner. As in
 * Sourcer, class loading fails under security restrictions or on Win32.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.util.QTPointerRef;

/** 
	The Stream class represents streams associated with a Presentation
*/

public final class Stream extends QTObject implements QTStreamingLib
{
	private static Object linkage;
	private static Object  owner = new Object();

	static Class streamClass;
	
	static {
		if (QTSession.hasSecurityRestrictions())
			throw new SecurityException("Only able to broadcast with security settings when class is signed");
		if (QTSession.isCurrentOS(QTSession.kWin32))
			throw new RuntimeException("The broadcaster API is not supported on windows");
		linkage = QTNative.linkNativeMethods(streamClass != null ? streamClass : (streamClass = classForName("quicktime.streaming.Stream")));
	}
	
	Stream(int id, Object owner) {
		super(id,owner);
	}

	public Stream(Presentation presentation, int streamType, QTPointerRef ref) throws QTException {
		super(allocate(presentation, streamType, ref, 0));
	}
	
	public Stream(Presentation presentation, int streamType, QTPointerRef ref, int streamID) throws QTException {
		super(allocate(presentation, streamType, ref, streamID));
	}
	
	private static int allocate(Presentation presentation, int streamType, QTPointerRef ref, int streamID) throws QTException
	{
 		int buffer[] = new int[1];
 		// The native call returns a short error code, checked before buffer[0] is read, so on
 		// failure the constructor throws and no object is built.
 		QTException.checkError(QTSPresNewStream(ID(presentation),streamType,ID(ref),ref.getSize(),streamID,buffer));
		return buffer[0];
	}
	
	public Presentation getPresentation() throws QTException {
		// Each call wraps the native presentation ID in a new Presentation with this stream passed
		// along, so repeated calls return distinct Java objects.
		return new Presentation(QTSGetStreamPresentation(_ID()),this);
	}

	private static native short QTSPresNewStream(int presentation, int streamType, int ref, int size, int streamID, int[] qtstream);
	private static native int QTSGetStreamPresentation(int stream);

		/**
		 * Turns a missing class into NoClassDefFoundError so the static initializer needs no
		 * checked-exception handling.
		 */
		static Class classForName(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
