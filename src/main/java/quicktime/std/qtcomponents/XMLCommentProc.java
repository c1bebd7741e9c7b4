package quicktime.std.qtcomponents;

import quicktime.QTException;

/**
 * The handler called when the XML parser reads a comment.
 * @see XMLParser#setCommentHandler
 */
public interface XMLCommentProc {
	/**
	 * Called by the XML parser while it parses a document.
	 * A QTException thrown here is returned to the parser as its error code.
	 */
	void execute(String comment) throws QTException;
}
