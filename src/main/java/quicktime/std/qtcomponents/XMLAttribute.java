/*
 * Reads one attribute record of a parsed XML element straight out of native memory, fetching each
 * field with a native read at a fixed byte offset from the record's address. The identifier field
 * decides which other fields mean anything. When it is unrecognized, the attribute is known only
 * by its name. Otherwise getIdentifier, getValueKind and the typed getters apply. Each typed
 * getter checks the value kind first and throws StdQTException on a mismatch, so callers should
 * branch on getValueKind before choosing a getter.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;
import quicktime.util.UtilException;

final public class XMLAttribute extends QTObject implements PrimitivesLib, QuickTimeLib, quicktime.Errors, quicktime.std.StdQTConstants {

	XMLAttribute(int ID) throws QTException {
		super(ID,new Object());
	}

	/**
	 * Records sit back to back, kXMLAttributeSize (22) bytes apart, so the which-th record starts
	 * at ID + 22*which; for example, which = 3 addresses ID + 66.
	 */
	XMLAttribute(int ID, int which) throws QTException {
		super(ID+kXMLAttributeSize*which,owner);
	}

	public boolean identifierUnrecognized() {
		if (getIntFromPointer(_ID(),kIdentifierOffset) != xmlIdentifierUnrecognized)
				return false;
		else
				return true;
	}
	
	
	//	throws StdQTException if identifier is xmlIdentifierUnrecognized
	public int getIdentifier() throws StdQTException {
		int	Identifier = getIntFromPointer(_ID(),kIdentifierOffset);
		if (Identifier != xmlIdentifierUnrecognized)
				return Identifier;
		else {
				System.out.println("identifier is xmlIdentifierUnrecognized");
				throw new StdQTException(paramErr);
		}
	}
	
	/**
	 * Reads the identifier of the which-th record counted from this one, using the same 22-byte
	 * stride; which = 0 gives this record's own identifier.
	 */
	int	getNthIdentifier(int which) {
		return getIntFromPointer(_ID(),kXMLAttributeSize*which);
	}

	//	throws StdQTException if identifier is NOT xmlIdentifierUnrecognized
	public String getName() throws StdQTException,UtilException {
		// The name pointer is read only for unrecognized identifiers; a recognized identifier
		// prints a message and throws StdQTException with paramErr.
		if (getIntFromPointer(_ID(),kIdentifierOffset) == xmlIdentifierUnrecognized)
				return getStringFromPointer(getIntFromPointer(_ID(),kNameOffset));
		else {
				System.out.println("identifier not xmlIdentifierUnrecognized");
				throw new StdQTException(paramErr);
		}
	}
	
	//	throws StdQTException if identifier is xmlIdentifierUnrecognized
	public int getValueKind()	throws StdQTException {
		// Called only for its check: it throws for an unrecognized identifier, so every typed
		// getter below fails the same way for such attributes.
		getIdentifier();
		int result = getIntFromPointer(_ID(),kValueKindOffset);
		return result;
	}
	
	public String getValueString() throws StdQTException,UtilException {
		// Unlike the typed getters, this makes no identifier or kind check; a zero pointer at
		// offset 18 gives an empty string.
		return getStringFromPointer(getIntFromPointer(_ID(),kValueStrOffset));
	}
	
	public String getCharString() throws StdQTException {
		if (getValueKind() == attributeValueKindCharString)
				return getStringFromPointer(getIntFromPointer(_ID(),kValueOffset));
		else
				throw new StdQTException("XMLAttribute.getCharString() : kind not attributeValueKindCharString");
	}

	public int getInteger() throws StdQTException {
		if	(getValueKind() == attributeValueKindInteger)
				return getIntFromPointer(_ID(),kValueOffset);
		else
				throw new StdQTException("XMLAttribute.getInteger() : kind not attributeValueKindInteger");
	}
	
	public int getPercent() throws StdQTException {
		if	(getValueKind() == attributeValueKindPercent)
				return getIntFromPointer(_ID(),kValueOffset);
		else
				throw new StdQTException("XMLAttribute.getPercent() : kind not attributeValueKindPercent");
	}
	
	public boolean getBoolean() throws StdQTException {
		// Any nonzero stored int reads as true, not only 1.
		if	(getValueKind() == attributeValueKindBoolean)
				return (getIntFromPointer(_ID(),kValueOffset) == 0) ? false : true;
		else
				throw new StdQTException("XMLAttribute.getBoolean() : kind not attributeValueKindBoolean");
	}
	
	public boolean getOnOff() throws StdQTException {
		if	(getValueKind() == attributeValueKindOnOff)
				return (getIntFromPointer(_ID(),kValueOffset) == 0) ? false : true;
		else
				throw new StdQTException("XMLAttribute.getOnOff() : kind not attributeValueKindOnOff");
	}
	
	public QDColor getRGBColor() throws StdQTException {
		if	(getValueKind() == attributeValueKindColor) {
				// The color value is copied one byte at a time, 12 bytes from the value offset,
				// and passed to QDColor.fromArray as an RGB color.
				byte[] color = new byte[12];
				for (int i=0; i<12; i++) {
						color[i] = getByteFromPointer(_ID(),kValueOffset+i);
				}
				return QDColor.fromArray(color,QDColor.kIsRGBColor);
		}
		else {
				System.out.println("XMLAttribute.getRGBColor() : kind not attributeValueKindColor");
				throw new StdQTException(paramErr);
		}
	}
	
	public int getEnum() throws StdQTException {
		// Plain and case-sensitive enum kinds both keep the value as an int at the value offset,
		// so they share one branch.
		switch (getValueKind()) {
			case attributeValueKindEnum:
			case attributeValueKindCaseSensEnum:
				return getIntFromPointer(_ID(),kValueOffset);
			default:
				System.out.println("XMLAttribute.getEnum() : kind not attributeValueKind[CaseSens]Enum");
				throw new StdQTException(paramErr);
		}
	}
	
	//	utility
	
	// reads a null-terminated C string; a null pointer gives ""
	private String getStringFromPointer(int ptr)
	{
		if (ptr != 0) {
					int	i, count;
					i=0; count=0;
					// The loop stops at the first zero byte, so count is the length without the
					// terminator; bytes 'a','b',0 give count 2 and a 2-byte copy.
					while (getByteFromPointer(ptr,i++) != (byte)0)
							count++;
					byte[]	buffer = new byte[count];
					copyPointerToArray(ptr,0,buffer,0,count);
					return QTUtils.CString2String(buffer,0);
		}
		return "";
	}

	private static final boolean	debug = true;

	private static final int	kIdentifierOffset = 0;
	private static final int	kNameOffset = 4;
	private static final int	kValueKindOffset = 8;
	private static final int	kValueOffset = 12;
	private static final int	kValueStrOffset = 18;
	private static final int	kXMLAttributeSize = kValueStrOffset + 4;
	
	private static native byte getByteFromPointer(int who, int where);
	private static native short getShortFromPointer(int who, int where);
	private static native int getIntFromPointer(int who, int where);
	private static native void copyPointerToArray(int from, int offset, byte[] to, int start, int count);

	
	static Class xmlAttributeClass;
	private static Object owner = new Object();
	/**
	 * Links the native methods when the class first loads and caches the Class object in
	 * xmlAttributeClass; owner is declared above, so it is already set when this runs.
	 */
	private static Object linkage = QTNative.linkNativeMethods((xmlAttributeClass != null) ? xmlAttributeClass : (xmlAttributeClass = classForName("quicktime.std.qtcomponents.XMLAttribute")));

	
	static Class classForName(String name) {
		// returns the class for name, or throws a NoClassDefFoundError if not found
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException exc) {
			throw new NoClassDefFoundError (exc.getMessage());
		}
	}	

}
