package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;

/**
 * Wraps a parsed XML document whose memory belongs to the XMLParser that produced it. The root
 * element sits inline in the document record, and dispose hands the document back to that parser
 * for release.
 */
final public class XMLDoc extends QTObject implements PrimitivesLib, QuickTimeLib {

		XMLDoc(int ID, XMLParser inOwner) throws QTException	{
				super(ID,inOwner);
				owner = inOwner;
		}
		
		public void dispose() throws StdQTException {
				// owner is cleared before the error check, so a second dispose does nothing even
				// when the first one failed.
				if (owner != null) {
						short	mpresult = XMLParseDisposeXMLDoc(QTObject.ID(owner),_ID());
						owner = null;
						StdQTException.checkError(mpresult);
				}
		}
		
		public XMLElement getRootElement() throws StdQTException,QTException {
				// The root element is embedded at offset 4, so the XMLElement wraps that address
				// rather than a pointer read from it.
				return new XMLElement(_ID()+kRootElementOffset);
		}
	
		//
		//	nonPublicStructInterface
		//
		
		private static final int	kRootElementOffset = 4;
		
		private static final int	kXMLDocDataSize = 20;

		private XMLParser	owner;
		
		//
		//	nonPublicNativeInterface
		//
		
		private static native int getIntFromPointer(int who, int where);
		
		private static native short XMLParseDisposeXMLDoc(int parser, int doc);
			
		//
		//	link native methods and other static initializations
		//
		
		static Class xmlDocClass;
	
		static Class classForName(String name) 
		{
			// returns the class for name, or throws a NoClassDefFoundError if not found
			try 
			{
				return Class.forName(name);
			} 
			catch (ClassNotFoundException exc) 
			{
				throw new NoClassDefFoundError (exc.getMessage());
			}
		}
	
		private static Object linkage = QTNative.linkNativeMethods((xmlDocClass != null) ? xmlDocClass : (xmlDocClass = classForName("quicktime.std.qtcomponents.XMLDoc")));

}
