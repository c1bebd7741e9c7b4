package quicktime.std.qtcomponents;

import quicktime.QTException;

/**
 * The handler called when the XML parser finishes parsing a document.
 * @see XMLParser#setEndDocumentHandler
 */
public interface XMLEndDocProc {
	/**
	 * Called by the XML parser while it parses a document.
	 * A QTException thrown here is returned to the parser as its error code.
	 */
	void execute() throws QTException;
}
