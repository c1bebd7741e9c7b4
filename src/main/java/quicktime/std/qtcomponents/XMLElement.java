package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;
import quicktime.util.UtilException;

/**
 * Interface to the QuickTime XMLElement.
 * Use this class to retrieve information from XMLElement structures.
 */
public final class XMLElement extends QTObject implements PrimitivesLib {
	private static Object owner;
	private static Object linkage;
	static {
	 // Every instance is constructed with this single shared owner object, passed to the
	 // superclass.
	 owner = new Object();
	 // Native methods are linked once, when the class loads. The class object is cached in
	 // xmlElementClass so later lookups reuse it.
	 linkage = QTNative.linkNativeMethods(XMLElement.xmlElementClass != null ? XMLElement.xmlElementClass : (XMLElement.xmlElementClass = classForName("quicktime.std.qtcomponents.XMLElement")));
	};
  /**
   * The offsets below describe the 16-byte block at the native pointer returned by _ID(). Each
   * field is read as a 32-bit int.
   */
  private static final int kXMLElementSize = 16; /* four 32 bit fields */
  private static final int kIdentifierOffset = 0; /* an int */
  private static final int kNameOffset = 4; /* a pointer */
  private static final int kAttributesOffset = 8; /* a pointer */
  private static final int kContentsOffset = 12; /* a pointer */

	XMLElement(int ID) throws QTException {super(ID,owner);}
  
  /**
   * Get the unique identifier for this element.
   * @return int the identifier for this element.
   * @see XMLParser#addElement
   */
  public int getIdentifier() throws StdQTException
  {
    // An identifier of -1 marks an unrecognized element, so -1 is never returned as a valid
    // identifier.
    int i = getIntFromPointer(_ID(), kIdentifierOffset);
    // -1 marks an unrecognized identifier
    if (i != -1)
      return i;
    System.out.println("XMLElement.getIdentifier() called but is xmlIdentifierUnrecognized");
    throw new StdQTException (-50);
  }
  
  /**
   * Test if the unique identifier for this element is unrecognized.
   * @return boolean true if the identifier is unrecognized, false if it is not.
   * @see XMLParser#addElement
   */
  public boolean identifierUnrecognized()
  {
    int i = getIntFromPointer(_ID(), kIdentifierOffset);
    if (i == -1)
      return true;
    return false;
  }
  
  /**
   * Get the name of this element.
   * Only available when the identifier is unrecognized.
   * @return String name of this element.
   * @see XMLParser#addElement
   */
  public String getName() throws StdQTException, UtilException
  {
    // The name is read only when the identifier is -1. The name field holds a pointer to a
    // NUL-terminated string.
    int i = getIntFromPointer(_ID(), kIdentifierOffset);
    if (i != -1)
    {
      System.out.println("XMLElement.getName() called but not xmlIdentifierUnrecognized");
      throw new StdQTException (-50);
    }
    return getStringFromPointer(getIntFromPointer(_ID(), kNameOffset));
  }

  /**
   * Get the number of attributes for this element.
   * @return int number of attributes for this element.
   */
  public int countAttributes() throws StdQTException, quicktime.QTException
  {
    int i = getIntFromPointer(_ID(), kAttributesOffset);
    // A zero attributes pointer means the element has no attributes. Otherwise the list ends at
    // the first entry whose identifier is 0, and that terminator is not counted.
    if (i != 0)
    {
      XMLAttribute XA = new XMLAttribute(i);
      int count = 0;
      while(XA.getNthIdentifier(count) != 0)
        count++;
      return count;
    }
    return 0;
  }

  /**
   * Get this element's attributes.
   * @return XMLAttribute[] this element's attributes, or null if there are none.
   * @see XMLParser#addAttribute
   * @see XMLParser#addAttributeValueKind
   * @see XMLParser#addAttributeAndValue
   */
  public XMLAttribute[] getAttributes() throws StdQTException, quicktime.QTException
  {
    int count = countAttributes();
    // With no attributes the result is null, not an empty array.
    if (count != 0)
    {
      XMLAttribute[] XA = new XMLAttribute[count];
      int i = getIntFromPointer(_ID(), kAttributesOffset);
      for (int j = 0; j < count; j++) XA[j] = new XMLAttribute(i, j);
      return XA;
    }
    return null;
  }

  /**
   * Get the number of contents for this element.
   * @return int number of contents.
   * @see XMLParser#addElement
   * @see XMLParser#addAttribute
   */
  public int countContents() throws StdQTException, quicktime.QTException
  {
    // Same rule as countAttributes: a zero pointer means no contents, otherwise counting stops at
    // the first zero identifier.
    int i = getIntFromPointer(_ID(), kContentsOffset);
    if (i != 0)
    {
      XMLContent XC = new XMLContent(i);
      int count = 0;
      while(XC.getNthIdentifier(count) != 0)
        count++;
      return count;
    }
    return 0;
  }

  /**
   * Get this element's contents.
   * @return XMLContent[] this element's contents, or null if there are none.
   * @see XMLParser#addElement
   * @see XMLParser#addAttribute
   */
  public XMLContent[] getContents() throws StdQTException, quicktime.QTException
  {
    int count = countContents();
    if (count != 0)
    {
      int i = getIntFromPointer(_ID(), kContentsOffset);
      XMLContent[] XC = new XMLContent[count];
      for (int j = 0; j < count; j++) XC[j] = new XMLContent(i, j);
      return XC;
    }
    return null;
  }
  
  /**
   * A zero pointer gives "". Otherwise bytes are counted up to the first 0 and only those are
   * copied, so the terminator is excluded; for the bytes 'a', 'b', 0 the count is 2.
   */
  private String getStringFromPointer(int i)
  {
    if (i != 0)
    {
      int count = 0;
      int offset = 0;
      while(getByteFromPointer(i, offset ++) != 0) count ++;
      byte[] s = new byte[count];
      copyPointerToArray(i, 0, s, 0, count);
      return QTUtils.CString2String(s, 0);
    }
    return "";
  }
  
  private static native byte getByteFromPointer(int i, int offset);
  private static native int getIntFromPointer(int i, int offset);
  private static native void copyPointerToArray(int i, int srcOffset, byte[] dst, int dstOffset, int length);
	static Class xmlElementClass;
	static Class classForName(String className) {
		try {return Class.forName(className);}
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
}
