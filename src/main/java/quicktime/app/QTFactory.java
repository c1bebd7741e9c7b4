package quicktime.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.Media;
import quicktime.std.qtcomponents.MovieImporter;
import quicktime.util.QTHandle;
import quicktime.util.QTUtils;

/**
*	QTFactory has methods for either reading data from QTFiles, 
*	DataRefs or InputStreams and returning an instance of QTDrawable
*	from that information..
*/
public final class QTFactory {
	/**
	 * Folder prefixes, each ending in a separator, built lazily on first use. findInSystemPaths
	 * searches them last to first, findAbsolutePath first to last.
	 */
	private static Vector			classPaths;
	private static final boolean	debug	= false;

	/**
	 * Each existing class path entry adds the folder that holds it, so "/lib/app.jar" adds "/lib/"
	 * and a directory "/classes" adds "/classes/". Missing entries, duplicates and empty results
	 * are skipped.
	 */
	private static void buildClassPathsVector() throws IOException {
		classPaths = new Vector(8);
		String classPath = System.getProperty("java.class.path");
		while (classPath != null) {
			int index = classPath.indexOf(File.pathSeparatorChar);
			String folder = null;
			if (index == -1) {
				folder = classPath;
				classPath = null;
			} else {
				folder = classPath.substring(0, index);
				classPath = classPath.substring(index + 1);
			}
			String exfolder = returnExistingFile(folder);
			if (exfolder != null) {
				exfolder = exfolder.substring(0, exfolder.lastIndexOf(File.separatorChar) + 1);
				if (!classPaths.contains(exfolder) && exfolder.length() > 0)
					classPaths.addElement(exfolder);
			}
		}
		// The working directory is added last with no duplicate check, which makes it the first
		// folder findInSystemPaths tries.
		String uDir = returnExistingFile(System.getProperty("user.dir"));
		if (uDir != null)
			classPaths.addElement(uDir);
	}

	/**
	 * Returns null when nothing exists at the path. A directory comes back as given, always ending
	 * in a separator so a name can be appended to it. A file comes back as its canonical path.
	 */
	private static String returnExistingFile(String filePath) throws IOException {
		File f = new File(filePath);
		if (!f.exists())
			return null;
		if (f.isDirectory()) {
			if (filePath.charAt(filePath.length() - 1) != File.separatorChar)
				return filePath + File.separatorChar;
			return filePath;
		}
		return f.getCanonicalPath();
	}

	/**
	* Finds a file that is relative to the classpath directories
	* and returns a File object for this.
	*/
	public static File findInSystemPaths(String filename) throws IOException {
		if (classPaths == null)
			buildClassPathsVector();
		return _doFISP(filename, false);
	}

	/**
	 * Tries ever longer trailing parts of the name, split only at '/'. For "a/b/c.gif" it looks
	 * for "c.gif", then "b/c.gif", then "a/b/c.gif", each in every folder, and returns the first
	 * hit. A name without '/' is tried once, whole. An empty name goes straight to the exception.
	 */
	private static File _doFISP(String filename, boolean firstTime) throws IOException {
		String origName = filename;
		int len = origName.length();
		while (len > 0) {
			String tempString = filename.substring(0, len);
			len = tempString.lastIndexOf('/');
			int slashIndex = (len != -1 && len != 0) ? (len + 1) : 0;
			String trimmedName = filename.substring(slashIndex);
			for (int i = classPaths.size() - 1; i >= 0; i--) {
				String folder = (String) classPaths.elementAt(i);
				String exFolder = returnExistingFile(folder + trimmedName);
				if (exFolder != null) {
					return new File(exFolder);
				}
			}
		}
		throw new FileNotFoundException(filename);
	}

	/**
	* Adds a directory to the classpath path tree.
	*/
	public static void addDirectory(File file) throws IOException {
		if (!file.exists())
			throw new IOException(file + ",does not exist");
		if (!file.isDirectory())
			throw new IOException(file + ",must be a directory");
		if (classPaths == null)
			buildClassPathsVector();
		// The canonical form stops the same directory, reached through different spellings, from
		// being added twice.
		String fp = file.getCanonicalPath();
		fp = fp.replace('/', File.separatorChar);
		if (fp.charAt(fp.length() - 1) != '/')
			fp = fp + "/";
		if (classPaths.contains(fp))
			return;
		classPaths.addElement(fp);
	}

	/**
	* Removed a directory from the classpath path tree.
	*/
	public static void removeDirectory(File file) throws IOException {
		// Does nothing for a missing path, for a non-directory, or before the folder list has been
		// built.
		if (!file.exists())
			return;
		if (!file.isDirectory())
			return;
		if (classPaths == null)
			return;
		// Must build the same string as addDirectory, or removeElement finds no match.
		String fp = file.getCanonicalPath();
		fp = fp.replace('/', File.separatorChar);
		if (fp.charAt(fp.length() - 1) != '/')
			fp = fp + "/";
		classPaths.removeElement(fp);
	}

	/**
	* Finds a file where the filename may be either an absolute path
	* or a path relative to the classpath and returns a File object for this.
	*/
	public static File findAbsolutePath(String filename) throws IOException {
		filename = filename.replace('/', File.separatorChar);
		if (classPaths == null)
			buildClassPathsVector();
		// The whole name is appended to each folder in turn, with no trimming of leading parts.
		for (Enumeration e = classPaths.elements(); e.hasMoreElements();) {
			String folder = (String) e.nextElement();
			String folder2 = returnExistingFile(folder + filename);
			if (folder2 != null)
				return new File(folder2);
		}
		throw new FileNotFoundException(filename);
	}

	/**
	* Render the QuickTime data in a File
	* return a QTDrawable object if successful
	*/
	public static QTDrawable makeDrawable(QTFile inFile) throws IOException, QTException {
		return makeDrawable(inFile, new QTDrawableMaker());
	}

	/**
	* Render the QuickTime data in a File,
	* and return whatever drawable the specified QTDrawableMaker
	* specifies
	*
	* @param inFile File to import
	* @param qtDrawableMaker QTDrawableMaker to produce the drawable
	* @return QTDrawable if successful
	*/
	public static QTDrawable makeDrawable(QTFile inFile, QTDrawableMaker qtDrawableMaker) throws IOException, QTException {
		if (!inFile.exists()) {
			throw new FileNotFoundException(inFile.getName());
		}
		String fileName = inFile.getAbsolutePath();
		String ftype = getFileExtension(fileName);
		GraphicsImporter gi = null;
		Movie m = null;
		// MIDI files are read into memory and imported directly. If that import yields no movie,
		// the file still goes through the image and movie probes below.
		if ("mid".equalsIgnoreCase(ftype) || "smf".equalsIgnoreCase(ftype) || "midi".equalsIgnoreCase(ftype) || "kar".equalsIgnoreCase(ftype)) {
			InputStream inStream = new FileInputStream(inFile);
			QTHandle qtHandle = readBytesIntoHandle(inStream);
			m = importMovie(qtHandle, QTUtils.toOSType("Midi"));
			if (m != null) {
				return qtDrawableMaker.fromMovie(m);
			}
		}
		// The image probe runs before the movie probe. A file that opens as an image but also
		// reads as a movie with several tracks or samples is returned as a movie, so multi-frame
		// images play.
		gi = openAsImage(inFile);
		if (gi != null) {
			// Unlike the DataRef variant, a failure to open the file as a movie here propagates
			// instead of falling back to the image.
			m = checkIfMovie(inFile);
			if (m == null) {
				return qtDrawableMaker.fromGraphicsImporter(gi);
			} else {
				return qtDrawableMaker.fromMovie(m);
			}
		} else {
			m = openAsMovie(inFile);
			if (m != null) {
				return qtDrawableMaker.fromMovie(m);
			}
		}
		throw new QTException(-2003);
	}

	/**
	* Render the QuickTime data in the InputStream
	* using the file extension to determine its type
	*
	* @param inStream InputStream containing the data
	* @param ext String as to the format of the data
	* returns a QTDrawable object if successful
	*/
	public static QTDrawable makeDrawable(InputStream inStream, int refType, String ext) throws IOException, QTException {
		return makeDrawable(inStream, refType, ext, new QTDrawableMaker());
	}

	/**
	* Render the QuickTime data in the InputStream,
	* and return whatever drawable the specified QTDrawableMaker
	* specifies
	*
	* @param inStream InputStream containing the data
	* @param qtDrawableMaker QTDrawableMaker to produce the drawable
	* returns a QTDrawable object if successful
	*/
	public static QTDrawable makeDrawable(InputStream inStream, int refType, String ext, QTDrawableMaker qtDrawableMaker)
		throws IOException,
			QTException {
		GraphicsImporter gi = null;
		Movie m = null;
		// The whole stream is read into memory before any probing, so this blocks until the stream
		// ends.
		QTHandle qtHandle = readBytesIntoHandle(inStream);
		DataRef dataRef = new DataRef(qtHandle, refType, ext);
		// A null extension skips only the MIDI check. The image and movie probes still run.
		if (ext != null) {
			if ("mid".equalsIgnoreCase(ext) || "smf".equalsIgnoreCase(ext) || "midi".equalsIgnoreCase(ext) || "kar".equalsIgnoreCase(ext)) {
				m = importMovie(qtHandle, QTUtils.toOSType("Midi"));
				if (m != null) {
					return qtDrawableMaker.fromMovie(m);
				}
			}
		}
		gi = importImage(dataRef);
		if (gi != null) {
			m = checkIfMovie(dataRef);
			if (m == null) {
				return qtDrawableMaker.fromGraphicsImporter(gi);
			} else {
				return qtDrawableMaker.fromMovie(m);
			}
		} else {
			m = openAsMovie(dataRef);
			if (m != null) {
				return qtDrawableMaker.fromMovie(m);
			}
		}
		throw new QTException(-2003);
	}

	/**
	* Render the QuickTime data whose location is specified by
	* the String filename, and as found on a local or remote file system
	*
	* @param location A String specifying where to locate the data to render
	* returns a QTDrawable object if successful
	*/
	public static QTDrawable makeDrawable(String location) throws QTException {
		return QTFactory.makeDrawable(location, new QTDrawableMaker());
	}

	/**
	* Render the QuickTime data whose location is specified by
	* the String filename, and return whatever drawable the specified QTDrawableMaker
	* specifies
	*
	* @param location A String specifying where to locate the data to render
	* @param qtDrawableMaker QTDrawableMaker to produce the drawable
	* returns a QTDrawable object if successful
	*/
	public static QTDrawable makeDrawable(String location, QTDrawableMaker qtDrawableMaker) throws QTException {
		if (location.startsWith("file:")) {
			location = location.substring(5);
			while (location.charAt(0) == '/' && location.charAt(1) == '/')
				location = location.substring(1);
			try {
				return QTFactory.makeDrawable(new QTFile(location), qtDrawableMaker);
			} catch (IOException e) {
				// fnfErr
				throw new QTException(-43);
			}
		}
		GraphicsImporter gi = null;
		Movie m = null;
		// Any other location is handed to QuickTime as a data reference, then probed as an image
		// first and as a movie second.
		DataRef dataRef = new DataRef(location);
		gi = importImage(dataRef);
		if (gi != null) {
			m = checkIfMovie(dataRef);
			if (m == null) {
				return qtDrawableMaker.fromGraphicsImporter(gi);
			} else {
				return qtDrawableMaker.fromMovie(m);
			}
		} else {
			m = openAsMovie(dataRef);
			if (m != null) {
				return qtDrawableMaker.fromMovie(m);
			}
		}
		throw new QTException(-2003);
	}

	/**
	 * Returns the text after the last dot of the whole string, or "" if there is none.
	 * "clip.tar.MID" gives "MID", which callers match case-insensitively.
	 */
	private static String getFileExtension(String filename) {
		int index = filename.lastIndexOf('.');
		if (index == -1)
			return "";
		return filename.substring(index + 1);
	}

	private static QTHandle readBytesIntoHandle(InputStream inStream) throws IOException, QTException {
		// available() only sizes the initial buffer. Reading goes on in 4096-byte chunks until end
		// of stream, and the stream is left open.
		ByteArrayOutputStream out = new ByteArrayOutputStream(inStream.available());
		byte[] buffer = new byte[4096];
		int bytesEffectedByRead;
		while ((bytesEffectedByRead = inStream.read(buffer)) != -1) {
			out.write(buffer, 0, bytesEffectedByRead);
		}
		return new QTHandle(out.toByteArray());
	}

	private static GraphicsImporter openAsImage(QTFile file) throws QTException {
		try {
			return new GraphicsImporter(file);
		} catch (StdQTException e) {
			return null;
		}
	}

	private static GraphicsImporter openAsImage(DataRef dataRef) throws QTException {
		try {
			return new GraphicsImporter(dataRef);
		} catch (StdQTException e) {
			return null;
		}
	}

	/**
	 * Any QTException here, not just StdQTException, means "not an image".
	 */
	private static GraphicsImporter importImage(DataRef dataRef) throws QTException {
		try {
			return new GraphicsImporter(dataRef);
		} catch (QTException e) {
			return null;
		}
	}

	private static Movie checkIfMovie(QTFile file) throws QTException {
		return checkMovie(Movie.fromFile(OpenMovieFile.asRead(file), 0, null));
	}

	private static Movie checkIfMovie(DataRef dataRef) throws QTException {
		try {
			return checkMovie(Movie.fromDataRef(dataRef, 0));
		} catch (QTException qte) {
			return null;
		}
	}

	// Returns the movie only if it has more than one track or more than one sample
	private static Movie checkMovie(Movie m) throws QTException {
		try {
			Track t = null;
			Media med = null;
			// A movie with several tracks is returned without being set active. Any QTException
			// during the check gives null.
			if (m.getTrackCount() > 1)
				return m;
			t = m.getIndTrack(1);
			med = Media.getTrackMedia(t);
			if (med.getSampleCount() > 1) {
				m.setActive(true);
				return m;
			}
			med.disposeQTObject();
			t.disposeQTObject();
			m.disposeQTObject();
		} catch (QTException qte) {
		}
		return null;
	}

	private static Movie openAsMovie(QTFile file) throws QTException {
		OpenMovieFile omf = OpenMovieFile.asRead(file);
		try {
			return Movie.fromFile(omf);
		} catch (StdQTException e) {
			return null;
		}
	}

	private static Movie openAsMovie(DataRef dataRef) throws QTException {
		try {
			return Movie.fromDataRef(dataRef, 1);
		} catch (QTException e) {
			return null;
		}
	}

	/**
	 * Type 0 is rejected up front. Before the import, the new movie gets an empty in-memory handle
	 * as its default data reference. Any import failure returns null, which callers treat as "try
	 * the next probe".
	 */
	private static Movie importMovie(QTHandle qtHandle, int type) throws QTException {
		if (type == 0)
			throw new QTException(-2003);
		try {
			MovieImporter mImp = new MovieImporter(type);
			Movie m = new Movie(1);
			DataRef dataRef = new DataRef(new QTHandle());
			m.setDefaultDataRef(dataRef);
			mImp.fromHandle(qtHandle, m, null, 0, 1);
			return m;
		} catch (QTException e) {
			return null;
		}
	}

	private QTFactory() {}
}
