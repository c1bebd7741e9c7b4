package quicktime.io;

import quicktime.QTException;

/**
 a file open for reading or writing: its data fork,
 whose reference number is given to the calls that read or write its data.
 MacOS (native)
 */
public final class OpenFile extends OpenedFile {
	/**
	 * Opens the data fork of a file for reading.
	 * @param f the file
	 */
	public static OpenFile asRead(QTFile f) throws QTException {
		return new OpenFile(f, QTFile.kReadPermission);
	}

	/**
	 * Opens the data fork of a file for writing.
	 * @param f the file
	 */
	public static OpenFile asWrite(QTFile f) throws QTException {
		return new OpenFile(f, QTFile.kWritePermission);
	}

	private OpenFile(QTFile f, int access) throws QTException {
		super(f, access, kStd);
	}
}
