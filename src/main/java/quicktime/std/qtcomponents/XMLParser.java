package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.std.movies.media.DataRef;
import quicktime.util.QTUtils;

/**
 * XML parser component.
 * <P>Creates and uses an XML parser, linking parser events to the installed handlers.</P>
 */
public final class XMLParser extends Component implements QuickTimeLib
{
	/**
	 * Create an XML parser component.
	 * @throws QTException.
	 */
	public XMLParser() throws QTException { super(1885434483, 2020437024); }

	/**
	 * Parse an XML file.
	 * Parses an XML file and creates an XMLDoc object when successful.
	 * @param dref The XML file to parse.
	 * @param separateCDataSections
	 * @param fullValidation
	 * @return XMLDoc object
	 * @throws StdQTException
	 * @see DataRef
	 */
	public XMLDoc parse(DataRef dref, boolean separateCDataSections, boolean fullValidation) throws StdQTException, QTException
	{
		// The two options are summed as bit flags: separateCDataSections adds 1 and fullValidation
		// adds 2, so both true gives 3.
		int validationFlags = 0;
		if (separateCDataSections) validationFlags += 1;
		if (fullValidation) validationFlags += 2;
		// The native call writes the new document's id into this one-slot array. It is wrapped in
		// an XMLDoc only after checkError passes, so a failed parse never yields a document.
		int d[] = {0};
		// The native call receives both the data reference and its type.
		StdQTException.checkError(XMLParseDataRef(_ID(),QTObject.ID(dref),dref.getType(),validationFlags,d));
		return new XMLDoc(d[0], this);
	}

	/**
	 * Parse an XML file.
	 * Parses an XML file and creates an XMLDoc object when successful.
	 * @param file The XML file to parse.
	 * @param separateCDataSections
	 * @param fullValidation
	 * @return XMLDoc object
	 * @throws StdQTException
	 * @see quicktime.io.QTFile
	 */
	public XMLDoc parse(QTFile file, boolean separateCDataSections, boolean fullValidation) throws StdQTException, QTException
	{
		// Same flag values as the DataRef overload.
		int validationFlags = 0;
		if (separateCDataSections) validationFlags += 1;
		if (fullValidation) validationFlags += 2;
		int d[] = {0};
		StdQTException.checkError(XMLParseFile(_ID(),file.getFSSpec(true, 256), validationFlags,d));
		return new XMLDoc(d[0], this);
	}

	/**
	 * Parse an XML file.
	 * @param dref DataRef
	 * @param separateCDataSections
	 * @param fullValidation
	 * @throws StdQTException
	 * @see #parse
	 * @see DataRef
	 */
	public void eventParse(DataRef dref, boolean separateCDataSections, boolean fullValidation) throws StdQTException, QTException
	{
		// Event parsing starts from 4 and adds the same option bits, so both options give 7. No
		// out-array is passed and no XMLDoc is made; results arrive only through the installed
		// handlers.
		int validationFlags = 4;
		if (separateCDataSections) validationFlags += 1;
		if (fullValidation) validationFlags += 2;
		StdQTException.checkError(XMLParseDataRef(_ID(),QTObject.ID(dref),dref.getType(),validationFlags,null));
	}

	/**
	 * Parse an XML file.
	 * @param file QTFile
	 * @param separateCDataSections
	 * @param fullValidation
	 * @throws StdQTException
	 * @see #parse
	 * @see quicktime.io.QTFile
	 */
	public void eventParse(QTFile file, boolean separateCDataSections, boolean fullValidation) throws StdQTException, QTException
	{
		int validationFlags = 4;
		if (separateCDataSections) validationFlags += 1;
		if (fullValidation) validationFlags += 2;
		StdQTException.checkError(XMLParseFile(_ID(),file.getFSSpec(true, 256), validationFlags,null));
	}

	/**
	 * Add an element.
	 * Add an element to the parser and return its identifier.
	 * @param theElement
	 * @param theNameSpace
	 * @param identifier
	 * @param parent
	 * @throws StdQTException
	 */
	public int addElement(String theElement, int theNameSpace, int identifier, int parent) throws StdQTException
	{
		// The caller's identifier goes in, and the value the native call writes back is returned.
		int[] id = {identifier};
		StdQTException.checkError(XMLParseAddElement(_ID(), QTUtils.String2CString(theElement), theNameSpace, id, parent));
		return id[0];
	}

	/**
	 * Add an attribute to an element.
	 * Add an attribute to the specified element in the parser and return the unique identifier for the attribute.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @throws StdQTException
	 */
	public int addAttribute(int element, int attributeNameSpace, String theAttribute, int identifier) throws StdQTException
	{
		// An element of 0 is rejected before any native call is made.
		if (element == 0) throw new StdQTException(-50);
		int[] id = {identifier};
		StdQTException.checkError(XMLParseAddAttribute(_ID(), element, attributeNameSpace, QTUtils.String2CString(theAttribute), id));
		return id[0];
	}

	/**
	 * Add attribute value.
	 * Add an attribute value to an attribute.
	 * @param element
	 * @param theAttribute
	 * @param valueKind
	 * @param theValue
	 * @throws StdQTException
	 */
	public void addAttributeValueKind(int element, int theAttribute, int valueKind, byte[] theValue) throws StdQTException
	{
		if (element == 0) throw new StdQTException(-50); // this could be strange in the 0th position
		// An attribute of 0 is rejected as well, with the same error code as a 0 element.
		if (theAttribute == 0) throw new StdQTException(-50);
		StdQTException.checkError(XMLParseAddAttributeValueKind(_ID(), element, theAttribute, valueKind, theValue));
	}

	/**
	 * Add a string attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, String theValue) throws StdQTException
	{
		// String values are sent as a C string with kind 0.
		addAttributeValueKind(element, theAttribute, 0, QTUtils.String2CString(theValue));
	}

	/**
	 * Add an int attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, int theValue) throws StdQTException
	{
		// The int is split least significant byte first: 0x01020304 becomes the bytes 04, 03, 02,
		// 01. Kind 1 marks the value as an int.
		byte[] data = new byte[4];
		int j = theValue;
		for (int i = 0; i < 4; i++)
		{
			data[i] = (byte) (j & 0xFF);
			j = j >> 8;
		}
		addAttributeValueKind(element, theAttribute, 1, data);
	}

	/**
	 * Add a float attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, float theValue) throws StdQTException
	{
		int v = (int)theValue;
		byte[] data = new byte[4];
		int j = v;
		for (int i = 0; i < 4; i++)
		{
			data[i] = (byte) (j & 0xFF);
			j = j >> 8;
		}
		addAttributeValueKind(element, theAttribute, 2, data);
	}

	/**
	 * Add a boolean attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, boolean theValue) throws StdQTException
	{
		byte[] data = new byte[1];
		// Booleans go as a single byte, 1 or 0, with kind 4.
		data[0] = (byte)(theValue ? 1 : 0);
		addAttributeValueKind(element, theAttribute, 4, data);
	}

	/**
	 * Add a byte attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, byte theValue) throws StdQTException
	{
		byte[] data = new byte[1];
		data[0] = (byte)(theValue != 0 ? 1 : 0);
		addAttributeValueKind(element, theAttribute, 8, data);
	}

	/**
	 * Add a color attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, QDColor theValue) throws StdQTException
	{
		// Colors are sent as the bytes returned by getRGBColor, with kind 16.
		addAttributeValueKind(element, theAttribute, 16, theValue.getRGBColor());
	}

	/**
	 * Add a string array attribute to a value.
	 * @param element
	 * @param theAttribute
	 * @param theValue
	 * @param sortEnumerations
	 * @throws StdQTException
	 * @see #addAttributeValueKind(int,int,int,byte[])
	 */
	public void addAttributeValueKind(int element, int theAttribute, String[] theValue, boolean sortEnumerations) throws StdQTException
	{
		// The buffer holds each string followed by a 0 byte, plus one final 0 that ends the list.
		// For example, {"ab","c"} needs 3 + 2 + 1 = 6 bytes, laid out as a b 0 c 0 0. An empty
		// array yields a single 0 byte.
		int count = theValue.length;
		int size = 0;
		for (int i = 0; i < count; i++)
		{
			size += theValue[i].length();
			size ++; // for the null
		}
		size ++; // for the extra null
		int valIndex = 0;
		byte[] data = new byte[size];
		for (int i = 0; i < count; i++)
		{
			int j = theValue[i].length();
			for (int k = 0; k < j; k++)
				data[valIndex++] = (byte)theValue[i].charAt(k);
			data[valIndex++] = 0; // add last one
		}
		data[valIndex] = 0; // add final one
		// Kind 64 is used when sortEnumerations is true, 32 otherwise.
		addAttributeValueKind(element, theAttribute, sortEnumerations ? 64 : 32, data);
	}

	/**
	 * Add attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param valueKind
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, int valueKind, byte[] theValue) throws StdQTException
	{
		if (element == 0) throw new StdQTException(-50); // this could be strange in the 0th position
		// As in addAttribute, the identifier goes in and the written-back value is returned.
		int[] id = {identifier};
		StdQTException.checkError(XMLParseAddAttributeAndValue(_ID(), element, attributeNameSpace, QTUtils.String2CString(theAttribute), id, valueKind, theValue));
		return id[0];
	}

	/**
	 * Add attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, String theValue) throws StdQTException
	{
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, 0, QTUtils.String2CString(theValue));
	}

	/**
	 * Add an int attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, int theValue) throws StdQTException
	{
		// Same least-significant-first packing as the int overload of addAttributeValueKind, sent
		// with kind 1.
		byte[] data = new byte[4];
		int j = theValue;
		for (int i = 0; i < 4; i++)
		{
			data[i] = (byte) (j & 0xFF);
			j = j >> 8;
		}
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, 1, data);
	}

	/**
	 * Add a float attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, float theValue) throws StdQTException
	{
		int v = (int)theValue;
		byte[] data = new byte[4];
		int j = v;
		for (int i = 0; i < 4; i++)
		{
			data[i] = (byte) (j & 0xFF);
			j = j >> 8;
		}
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, 2, data);
	}

	/**
	 * Add a boolean attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, boolean theValue) throws StdQTException
	{
		byte[] data = new byte[1];
		data[0] = (byte)(theValue ? 1 : 0);
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, 4, data);
	}

	/**
	 * Add a byte attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, byte theValue) throws StdQTException
	{
		byte[] data = new byte[1];
		data[0] = (byte)(theValue != 0 ? 1 : 0);
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, 8, data);
	}

	/**
	 * Add a color attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, QDColor theValue) throws StdQTException
	{
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, 16, theValue.getRGBColor());
	}

	/**
	 * Add a string array attribute and value pair.
	 * Add an attribute and a value to an element.
	 * @param element
	 * @param attributeNameSpace
	 * @param theAttribute
	 * @param identifier
	 * @param theValue
	 * @param sortEnumerations
	 * @throws StdQTException
	 */
	public int addAttributeAndValue(int element, int attributeNameSpace, String theAttribute, int identifier, String[] theValue, boolean sortEnumerations) throws StdQTException
	{
		// Same layout as the other string-array overload: each string is NUL-terminated, with one
		// extra 0 at the end.
		int count = theValue.length;
		int size = 0;
		for (int i = 0; i < count; i++)
		{
			size += theValue[i].length();
			size ++; // for the null
		}
		size ++; // for the extra null
		int valIndex = 0;
		byte[] data = new byte[size];
		for (int i = 0; i < count; i++)
		{
			int j = theValue[i].length();
			for (int k = 0; k < j; k++)
				data[valIndex++] = (byte)theValue[i].charAt(k);
			data[valIndex++] = 0; // add last one
		}
		data[valIndex] = 0; // add final one
		return addAttributeAndValue(element, attributeNameSpace, theAttribute, identifier, sortEnumerations ? 64 : 32, data);
	}

	/**
	 * Add name space.
	 * @param namespace
	 * @param id
	 * @throws StdQTException
	 */
	public void addNameSpace(int id, String namespace) throws StdQTException
	{
		if (id == 0) throw new StdQTException(-50); // this could be strange in the 0th position
		// Whatever the native call writes back is not read here. The overload without an id passes
		// 0 and returns the value that comes back.
		int[] aI = {id};
		StdQTException.checkError(XMLParseAddNameSpace(_ID(), QTUtils.String2CString(namespace), aI));
	}

	/**
	 * Add name space and return its id.
	 * @param namespace
	 * @throws StdQTException
	 */
	public int addNameSpace(String namespace) throws StdQTException
	{
		int[] aI = {0};
		StdQTException.checkError(XMLParseAddNameSpace(_ID(), QTUtils.String2CString(namespace), aI));
		return aI[0];
	}

	/**
	 * Set offset and limit.
	 * @param offset
	 * @param limit
	 * @throws StdQTException
	 */
	public void setOffsetAndLimit(int offset, int limit) throws StdQTException
	{
		StdQTException.checkError(XMLParseSetOffsetAndLimit(_ID(), offset, limit));
	}

	/**
	 * Holds the dispatcher registered with the parser so it stays reachable while native code may
	 * call it. It is null when no handler is set.
	 */
	private XMLDispatcher startDocUPP;
	/**
	 * Set the StartDocument XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setStartDocumentHandler(XMLStartDocProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removeStartDocumentHandler();
			return;
		}
		// The old dispatcher is released before a new one is built, so at most one dispatcher
		// exists per event.
		if (startDocUPP != null) removeStartDocumentHandler();
		startDocUPP = new XMLDispatcher(delegate);
		// The field is assigned before the native call. If that call reports an error, the new
		// dispatcher stays in the field and is released by the next remove.
		StdQTException.checkError(XMLParseSetStartDocumentHandler(_ID(), startDocUPP.ID()));
	}

	/**
	 * Remove the StartDocument XML handler.
	 * @throws StdQTException
	 * @see #setStartDocumentHandler
	 */
	public void removeStartDocumentHandler() throws StdQTException
	{
		// The native handler is cleared before the dispatcher is cleaned up, so the parser never
		// holds a callback to a released dispatcher. If clearing fails, checkError throws and the
		// dispatcher is kept.
		StdQTException.checkError(XMLParseSetStartDocumentHandler(_ID(), 0));
		if (startDocUPP != null)
		{
			startDocUPP.cleanup();
			startDocUPP = null;
		}
	}

	/**
	 * Each remaining handler pair follows the same set and remove order as the StartDocument pair
	 * above.
	 */
	private XMLDispatcher endDocUPP;
	/**
	 * Set the EndDocument XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setEndDocumentHandler(XMLEndDocProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removeEndDocumentHandler();
			return;
		}
		if (endDocUPP != null) removeEndDocumentHandler();
		endDocUPP = new XMLDispatcher(delegate);
		StdQTException.checkError(XMLParseSetEndDocumentHandler(_ID(), endDocUPP.ID()));
	}

	/**
	 * Remove the EndDocument XML handler.
	 * @throws StdQTException
	 * @see #setEndDocumentHandler
	 */
	public void removeEndDocumentHandler() throws StdQTException
	{
		StdQTException.checkError(XMLParseSetEndDocumentHandler(_ID(), 0));
		if (endDocUPP != null)
		{
			endDocUPP.cleanup();
			endDocUPP = null;
		}
	}

	private XMLDispatcher startElementUPP;
	/**
	 * Set the StartElement XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setStartElementHandler(XMLStartElementProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removeStartElementHandler();
			return;
		}
		if (startElementUPP != null) removeStartElementHandler();
		startElementUPP = new XMLDispatcher(delegate);
		StdQTException.checkError(XMLParseSetStartElementHandler(_ID(), startElementUPP.ID()));
	}

	/**
	 * Remove the StartElement XML handler.
	 * @throws StdQTException
	 * @see #setStartElementHandler
	 */
	public void removeStartElementHandler() throws StdQTException
	{
		StdQTException.checkError(XMLParseSetStartElementHandler(_ID(), 0));
		if (startElementUPP != null)
		{
			startElementUPP.cleanup();
			startElementUPP = null;
		}
	}

	private XMLDispatcher endElementUPP;
	/**
	 * Set the EndElement XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setEndElementHandler(XMLEndElementProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removeEndElementHandler();
			return;
		}
		if (endElementUPP != null) removeEndElementHandler();
		endElementUPP = new XMLDispatcher(delegate);
		StdQTException.checkError(XMLParseSetEndElementHandler(_ID(), endElementUPP.ID()));
	}

	/**
	 * Remove the EndElement XML handler.
	 * @throws StdQTException
	 * @see #setEndElementHandler
	 */
	public void removeEndElementHandler() throws StdQTException
	{
		StdQTException.checkError(XMLParseSetEndElementHandler(_ID(), 0));
		if (endElementUPP != null)
		{
			endElementUPP.cleanup();
			endElementUPP = null;
		}
	}

	private XMLDispatcher commentUPP;
	/**
	 * Set the Comment XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setCommentHandler(XMLCommentProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removeCommentHandler();
			return;
		}
		if (commentUPP != null) removeCommentHandler();
		commentUPP = new XMLDispatcher(delegate);
		StdQTException.checkError(XMLParseSetCommentHandler(_ID(), commentUPP.ID()));
	}

	/**
	 * Remove the Comment XML handler.
	 * @throws StdQTException
	 * @see #setCommentHandler
	 */
	public void removeCommentHandler() throws StdQTException
	{
		StdQTException.checkError(XMLParseSetCommentHandler(_ID(), 0));
		if (commentUPP != null)
		{
			commentUPP.cleanup();
			commentUPP = null;
		}
	}

	private XMLDispatcher charDataUPP;
	/**
	 * Set the CharData XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setCharDataHandler(XMLCharDataProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removeCharDataHandler();
			return;
		}
		if (charDataUPP != null) removeCharDataHandler();
		charDataUPP = new XMLDispatcher(delegate);
		StdQTException.checkError(XMLParseSetCharDataHandler(_ID(), charDataUPP.ID()));
	}

	/**
	 * Remove the CharData XML handler.
	 * @throws StdQTException
	 * @see #setCharDataHandler
	 */
	public void removeCharDataHandler() throws StdQTException
	{
		StdQTException.checkError(XMLParseSetCharDataHandler(_ID(), 0));
		if (charDataUPP != null)
		{
			charDataUPP.cleanup();
			charDataUPP = null;
		}
	}

	private XMLDispatcher preprocessorUPP;
	/**
	 * Set the Preprocessor XML handler.
	 * Any previously set handler is removed first; passing null only removes it.
	 * @param delegate The handler that is called when the event happens.
	 * @throws StdQTException
	 */
	public void setPreprocessorHandler(XMLPreprocessorProc delegate) throws StdQTException
	{
		if (delegate == null)
		{
			removePreprocessorHandler();
			return;
		}
		if (preprocessorUPP != null) removePreprocessorHandler();
		preprocessorUPP = new XMLDispatcher(delegate);
		// The preprocessor handler is registered through the processing-instruction native call.
		StdQTException.checkError(XMLParseSetPreprocessInstructionHandler(_ID(), preprocessorUPP.ID()));
	}

	/**
	 * Remove the Preprocessor XML handler.
	 * @throws StdQTException
	 * @see #setPreprocessorHandler
	 */
	public void removePreprocessorHandler() throws StdQTException
	{
		StdQTException.checkError(XMLParseSetPreprocessInstructionHandler(_ID(), 0));
		if (preprocessorUPP != null)
		{
			preprocessorUPP.cleanup();
			preprocessorUPP = null;
		}
	}

	/**
	 * Get parse error line number.
	 * @return int the line number of the detailed parse error
	 * @see #getParseErrorDescription
	 */
	public int getParseErrorLine() throws StdQTException
	{
		int[] i = {0};
		// Passing null for the string requests only the line number; getParseErrorDescription does
		// the reverse.
		StdQTException.checkError(XMLParseGetDetailedParseError(_ID(), i, null));
		return i[0];
	}

	/**
	 * Get parse error description.
	 * This call gets detailed parse error information
	 * @return String the error string
	 * @see #getParseErrorLine
	 */
	public String getParseErrorDescription() throws StdQTException
	{
		// 256 bytes fits a Pascal string, one length byte plus up to 255 characters, matching the
		// detailString255 native parameter.
		byte[] i = new byte[256];
		StdQTException.checkError(XMLParseGetDetailedParseError(_ID(), null, i));
		return QTUtils.PString2String(i, 0);
	}
  
	/**
	 * Every native call returns a short status code, which each call site passes to
	 * StdQTException.checkError.
	 */
	private static native short XMLParseDataRef(int parser, int dref, int type, int validationFlags, int[] docID);
	private static native short XMLParseFile(int parser, byte[] fss, int validationFlags, int[] docID);
  
	private static native short XMLParseGetDetailedParseError(int parser, int[] lineNum, byte[] detailString255);
	private static native short XMLParseAddElement(int parser, byte[] theElement, int theNameSpace, int[] newElementID, int parent);
	private static native short XMLParseAddAttribute(int parser, int element, int attributeNameSpace, byte[] theAttribute, int[] newAttributeID);
	private static native short XMLParseAddAttributeAndValue(int parser, int element, int attributeNameSpace, byte[] theAttribute, int[] newAttributeID, int valueKind, byte[] theValue);
	private static native short XMLParseAddAttributeValueKind(int parser, int element, int theAttribute, int valueKind, byte[] theValue);
	private static native short XMLParseAddNameSpace(int parser, byte[] namespace, int[] id);
	private static native short XMLParseSetOffsetAndLimit(int parser, int offset, int limit);

	private static native short XMLParseSetStartDocumentHandler(int parser, int upp);
	private static native short XMLParseSetEndDocumentHandler(int parser, int upp);

	private static native short XMLParseSetStartElementHandler(int parser, int upp);
	private static native short XMLParseSetEndElementHandler(int parser, int upp);

	private static native short XMLParseSetCharDataHandler(int parser, int upp);
	private static native short XMLParseSetPreprocessInstructionHandler(int parser, int upp);
	private static native short XMLParseSetCommentHandler(int parser, int upp);
	private static Object linkage;
	private static Class xmlParserClass;
	static
	{
		// Native methods are linked when the class loads, and the resolved class is cached in
		// xmlParserClass.
		linkage = QTNative.linkNativeMethods(xmlParserClass != null ? xmlParserClass : (xmlParserClass = classForName("quicktime.std.qtcomponents.XMLParser")));
	}
	/**
	 * A missing class becomes NoClassDefFoundError, an Error rather than a checked exception, so
	 * it can be thrown from the static initializer and fails class loading.
	 */
	static Class classForName(String className)
	{
		try {return Class.forName(className);}
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
}
