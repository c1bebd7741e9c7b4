package quicktime.std.image;

import quicktime.io.QTFile;

/**
 * The result of a graphics importer's export image file dialog: the file type
 * exported, the file exported to and its script code.
 */
public final class GraphicsImporterInfo {

	public GraphicsImporterInfo(int exportedType, QTFile exportedFile, short scriptTag) {
		this.exportedType = exportedType;
		this.exportedFile = exportedFile;
		this.scriptTag = scriptTag;
	}

	public int exportedType;
	public QTFile exportedFile;
	public short scriptTag;
}
