package quicktime.std.qtcomponents;

import quicktime.QTException;

/**
 * The handler called when the XML parser reads character data.
 * @see XMLParser#setCharDataHandler
 */
public interface XMLCharDataProc {
	/**
	 * Called by the XML parser while it parses a document.
	 * A QTException thrown here is returned to the parser as its error code.
	 */
	void execute(String charData) throws QTException;
}
