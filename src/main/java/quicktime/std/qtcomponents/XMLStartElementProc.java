package quicktime.std.qtcomponents;

import quicktime.QTException;

/**
 * The handler called when the XML parser starts an element: its name and its attributes as name/value pairs.
 * @see XMLParser#setStartElementHandler
 */
public interface XMLStartElementProc {
	/**
	 * Called by the XML parser while it parses a document.
	 * A QTException thrown here is returned to the parser as its error code.
	 */
	void execute(String name, String[] attributes) throws QTException;
}
