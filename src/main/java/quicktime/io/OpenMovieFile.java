package quicktime.io;

import quicktime.QTException;

/**
 a QuickTime movie file open for reading or writing: its resource fork,
 whose reference number is given to the Movie calls that read or write movies in it.
 MacOS (native)
 */
public final class OpenMovieFile extends OpenedFile {
	/**
	 * Opens a movie file for reading.
	 * @param f the movie file
	 */
	public static OpenMovieFile asRead(QTFile f) throws QTException {
		return new OpenMovieFile(f, QTFile.kReadPermission);
	}

	/**
	 * Opens a movie file for writing.
	 * @param f the movie file
	 */
	public static OpenMovieFile asWrite(QTFile f) throws QTException {
		return new OpenMovieFile(f, QTFile.kWritePermission);
	}

	private OpenMovieFile(QTFile f, int access) throws QTException {
		super(f, access, kMovie);
	}
}
