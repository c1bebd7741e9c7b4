/*
 * Reads a 20-byte native status record in place, at an address supplied by the package's native
 * notification path. Status and detailed status are ints at offsets 0 and 8, and pointers to C
 * strings sit at offsets 4 and 12. Each string is read by scanning native memory for a zero byte,
 * then copying that many bytes and converting them.
 */
package quicktime.streaming;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
 	Returned in native code by StreamNotifyProc StatusRecord pointer passed
 	
  	@see quicktime.streaming.StreamNotifyProc
 */
public class StatusParams extends QTPointerRef implements PrimitivesLib
{
	static Class statusParamsClass;
	/**
	 * Links the private native byte-access methods when the class loads; unlike Sourcer and
	 * Stream, no security or OS check comes first.
	 */
	private static Object linkage = QTNative.linkNativeMethods(statusParamsClass != null ? statusParamsClass : (statusParamsClass = classForName("quicktime.streaming.StatusParams")));
	
	public static final int kNativeSize = 20;

	/**
	 * Wraps an existing native address rather than allocating, handing owner to the superclass.
	 */
	StatusParams(int address, Object owner) {
		super(address,kNativeSize,owner);
	}
	
	public int getStatus() {
		return getIntAt(0);
	}
	public String getStatusString() {
		return getStringFromPointer(getIntAt(4));
	}
	public int getDetailedStatus() {
		return getIntAt(8);
	}
	public String getDetailedStatusString() {
		return getStringFromPointer(getIntAt(12));
	}
	// reads a NUL-terminated C string from native memory
	private String getStringFromPointer(int ptr)
	{
		// A zero pointer yields an empty string. Example: bytes 'O', 'K', 0 leave len at 2, and
		// only those 2 bytes are copied, without the terminator.
		if (ptr!=0) {
			int len = 0;
			int offset = 0;
			// offset++ moves past every byte tested, including the final zero, but len counts only
			// the nonzero ones.
			while (getByteFromPointer(ptr, offset++)!=(byte)0) {
				++len;
			}
			byte data[] = new byte[len];
			copyPointerToArray(ptr,0,data,0,len);
			return QTUtils.CString2String(data,0);
		}
		return "";
	}	
	private static native byte getByteFromPointer(int ptr, int offset);
	private static native void copyPointerToArray(int src, int off1, byte[] data, int off2, int len);

		static Class classForName(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
