package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;
import quicktime.util.UtilException;

/**
 * Reads one content entry of an XML element from native memory. The int kind at offset 0 decides
 * how the bytes from offset 4 on are read: kind 1 holds an element inline, and kind 2 holds a
 * pointer to character data. getElement and getString each throw StdQTException with paramErr when
 * the kind does not match.
 */
final public class XMLContent extends QTObject implements PrimitivesLib, QuickTimeLib, quicktime.Errors {

	XMLContent(int ID) throws QTException {
		super(ID,owner);
	}

	XMLContent(int ID, int which) throws QTException {
		// Entries are kXMLElementContentDataSize (20) bytes apart, so which = 2 addresses ID + 40.
		super(ID+kXMLElementContentDataSize*which,owner);
	}

	int	getNthIdentifier(int which) {
		return getIntFromPointer(_ID(),kXMLElementContentDataSize*which);
	}
	
	public int getKind() throws StdQTException {
		return getIntFromPointer(_ID(),kKindOffset);
	}
	
	public XMLElement getElement() throws QTException {
		if (getKind() == 1) {		// element content
				// The element is stored inside the entry rather than behind a pointer, so the new
				// XMLElement wraps the address ID + 4 itself.
				int ID = _ID() + kElementOffset;
				return new XMLElement(ID);
		}
		else throw new StdQTException(paramErr);
	}
	
	public String getString() throws StdQTException,UtilException {
		// Here offset 4 holds a pointer, which is read and then followed to a zero-terminated
		// string; a zero pointer yields "".
		if (getKind() == 2)		// character data content
				return getStringFromPointer(getIntFromPointer(_ID(),kDataOffset));
		else throw new StdQTException(paramErr);
	}
	
	//	utility
	
	private String getStringFromPointer(int ptr) {
		if (ptr != 0) {
				int	count = 0;
				int	i = 0;
				// i++ moves past each counted byte, so count ends as the string length without the
				// terminating zero.
				while (getByteFromPointer(ptr,i++) != 0)	// check end
						count++;
				byte[]	buffer = new byte[count];
				copyPointerToArray(ptr,0,buffer,0,count);
				return QTUtils.CString2String(buffer,0);
		}
		return "";
	}
	
	private static final int	kKindOffset = 0;
	private static final int	kElementOffset = 4;
	private static final int	kDataOffset = 4;
	
	private static final int	kXMLElementContentDataSize = 20;

	private static native byte getByteFromPointer(int who, int where);
	private static native int getIntFromPointer(int who, int where);
	private static native void copyPointerToArray(int from, int offset, byte[] to, int start, int count);

	
	static Class xmlContentClass;
	private static Object owner = new Object();
	private static Object linkage = QTNative.linkNativeMethods((xmlContentClass != null) ? xmlContentClass : (xmlContentClass = classForName("quicktime.std.qtcomponents.XMLContent")));

	
	static Class classForName(String name) {
		// returns the class for name, or throws a NoClassDefFoundError if not found
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException exc) {
			throw new NoClassDefFoundError (exc.getMessage());
		}
	}	

}
