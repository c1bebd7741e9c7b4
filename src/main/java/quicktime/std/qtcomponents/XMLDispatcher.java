package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTUtils;

/**
 * Bridges native XML parser callbacks to one Java handler. Each constructor takes a single handler
 * and stores it. It also records the name, JNI signature and procInfo of the matching private
 * callback method, leaving the other handler fields null. ID() builds an XMLMethodClosure for that
 * method when first called and returns its native closure address for the parser to call. cleanup
 * drops the closure, so the next ID() builds a fresh one. Each callback turns its pointer
 * arguments into Java strings, calls the handler, and returns 0 on success or the QTException's
 * error code.
 */
final class XMLDispatcher implements PrimitivesLib
{
	int ID()
	{
		// The closure is built once and reused, so repeated ID() calls return the same address
		// until cleanup.
		if (mMethodClosure == null)
			mMethodClosure = new XMLMethodClosure(this,methodName,methodSig,procInfo);
		return mMethodClosure.getClosure();
	}

	void cleanup()
	{
		mMethodClosure = null;
	}
	
	/*	native callbacks that forward to the registered handler;
		a QTException from the handler becomes the returned error code
	*/
	private int startDocProc(int refcon)
	{
		try {
				startDocExecute.execute();
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	private int endDocProc(int refcon)
	{
		try {
				endDocExecute.execute();
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	private int startElementProc(int pName,int pAttributes,int refcon)
	{
		try {
				// The refcon argument is not passed on, and the attribute array handed to the
				// handler is null when the native pointer is zero or the list is empty.
				startElementExecute.execute(getStringFromPointer(pName),getStringsFromArrayOfPointers(pAttributes));
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	private int endElementProc(int pName,int refcon)
	{
		try {
				endElementExecute.execute(getStringFromPointer(pName));
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	private int commentProc(int pText,int refcon)
	{
		try {
				commentExecute.execute(getStringFromPointer(pText));
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	private int charDataProc(int pText,int refcon)
	{
		try {
				charDataExecute.execute(getStringFromPointer(pText));
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	private int preprocessorProc(int pText,int pAttributes,int refcon)
	{
		try {
				preprocessorExecute.execute(getStringFromPointer(pText),getStringsFromArrayOfPointers(pAttributes));
				return 0;
		} catch (QTException x) {
				return x.errorCode();
		}
	}
	
	//	reconstructors

	private String getStringFromPointer(int ptr)
	{
		if (ptr != 0) {
				int	count, i;
				count = i = 0;
				while (getByteFromPointer(ptr,i++) != (byte)0)
						count++;
				// A zero-length string skips the copy and falls through to return "".
				if (count > 0) {
						byte[]	buffer = new byte[count];
						copyPointerToArray(ptr,0,buffer,0,count);
						return QTUtils.CString2String(buffer,0);
				}
		}
		return "";
	}

	private String[] getStringsFromArrayOfPointers(int arr)
	{
		String[]	strings = null;
		// The native array is a list of 4-byte pointers ended by a zero entry; a zero array
		// pointer or an empty list leaves the result null.
		if (arr != 0) {
				int	count = 0;
				int	test = getIntFromPointer(arr,0);		// get 0th element
				while (test != 0) {
						++count;
						test = getIntFromPointer(arr,4*count);	// get next element
				}
				if (count != 0) {
						// For example, 3 pointers give len 1 and a 4-slot array whose last slot is
						// "", while 4 pointers give exactly 4 slots.
						int	len = count % 2;		// pad to an even number of entries
						strings = new String[count+len];
						for (int i=0; i<count; i++)
								strings[i] = getStringFromPointer(getIntFromPointer(arr,4*i));
						if (len == 1)
								strings[count] = "";
				}
		}
		return strings;
	}

	// procInfo: int result with one, two or three int parameters (240, 1008, 4080)
	XMLDispatcher(XMLStartDocProc p)
	{
		methodName = "startDocProc";
		methodSig = "(I)I";
		procInfo = 240;
		startDocExecute = p;
	}
	
	XMLDispatcher(XMLEndDocProc p)
	{
		methodName = "endDocProc";
		methodSig = "(I)I";
		procInfo = 240;
		endDocExecute = p;
	}
	
	XMLDispatcher(XMLStartElementProc p)
	{
		methodName = "startElementProc";
		methodSig = "(III)I";
		procInfo = 4080;
		startElementExecute = p;
	}
	
	XMLDispatcher(XMLEndElementProc p)
	{
		methodName = "endElementProc";
		methodSig = "(II)I";
		procInfo = 1008;
		endElementExecute = p;
	}
	
	XMLDispatcher(XMLCommentProc p)
	{
		methodName = "commentProc";
		methodSig = "(II)I";
		procInfo = 1008;
		commentExecute = p;
	}
	
	XMLDispatcher(XMLCharDataProc p)
	{
		methodName = "charDataProc";
		methodSig = "(II)I";
		procInfo = 1008;
		charDataExecute = p;
	}
	
	XMLDispatcher(XMLPreprocessorProc p)
	{
		methodName = "preprocessorProc";
		methodSig = "(III)I";
		procInfo = 4080;
		preprocessorExecute = p;
	}
	
	private static native byte getByteFromPointer(int who, int where);
	private static native int getIntFromPointer(int who, int where);
	private static native void copyPointerToArray(int from, int offset, byte[] to, int start, int count);

	/**
	 * Set once by the constructor and read only when ID() first builds the closure.
	 */
	private String			methodName;
	private String			methodSig;
	private int				procInfo;
	
	private XMLMethodClosure	mMethodClosure;
	
	private XMLStartDocProc			startDocExecute;
	private XMLEndDocProc			endDocExecute;
	private XMLStartElementProc		startElementExecute;
	private XMLEndElementProc		endElementExecute;
	private XMLCommentProc			commentExecute;
	private XMLCharDataProc			charDataExecute;
	private XMLPreprocessorProc		preprocessorExecute;
	
	static Class xmlDispatcherClass;
	private static Object linkage = QTNative.linkNativeMethods((xmlDispatcherClass != null) ? xmlDispatcherClass : (xmlDispatcherClass = classForName("quicktime.std.qtcomponents.XMLDispatcher")));

	
	/**
	 * Exposes the native closure address held by MethodClosure through getClosure.
	 */
	static class XMLMethodClosure extends MethodClosure {
		XMLMethodClosure(Object target, String methodName, String methodSig, int procInfo) {
			super(target,methodName,methodSig,procInfo);
		}
		int getClosure() {
			return closure;
		}
	}	
	
	static Class classForName(String name) {
		// returns the class for name, or throws a NoClassDefFoundError if not found
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException exc) {
			throw new NoClassDefFoundError (exc.getMessage());
		}
	}	

}
