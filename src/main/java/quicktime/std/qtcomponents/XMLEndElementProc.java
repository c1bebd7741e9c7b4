package quicktime.std.qtcomponents;

import quicktime.QTException;

/**
 * The handler called when the XML parser ends an element.
 * @see XMLParser#setEndElementHandler
 */
public interface XMLEndElementProc {
	/**
	 * Called by the XML parser while it parses a document.
	 * A QTException thrown here is returned to the parser as its error code.
	 */
	void execute(String name) throws QTException;
}
