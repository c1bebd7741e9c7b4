package quicktime.std.qtcomponents;

import quicktime.QTException;

/**
 * The handler called when the XML parser reads a processing instruction: its name and its attributes as name/value pairs.
 * @see XMLParser#setPreprocessorHandler
 */
public interface XMLPreprocessorProc {
	/**
	 * Called by the XML parser while it parses a document.
	 * A QTException thrown here is returned to the parser as its error code.
	 */
	void execute(String name, String[] attributes) throws QTException;
}
