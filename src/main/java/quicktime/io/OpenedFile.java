/*
 * Opens a QTFile through native calls either as a movie file or as a plain data fork, storing the
 * returned reference number as the object's ID. allocate runs before the superclass constructor:
 * it checks security on the canonical path, turns access bits into a permission byte and opens the
 * file, throwing on any error. close picks the matching native close by file type and does nothing
 * once closed or when the ID is zero; disposal routes through close.
 */
package quicktime.io;

import java.io.IOException;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 a QuickTime File open for I/O
 MacOS (native)
 */
public abstract class OpenedFile extends QTObject implements QuickTimeLib {
	OpenedFile(QTFile file, int access, int fileType) throws QTException {
		super(allocate(file, access, fileType));
		this.file = file;
		this.fileType = fileType;
	}
	private QTFile file;
	private int fileType;
	private static int allocate(QTFile file, int access, int fType) throws QTIOException {
		try {
			QTFile.checkSecurity(file.getCanonicalPath(), access);
		} catch (IOException e) { throw new QTIOException(e.getMessage()); }
		short[] a = new short[1];
		short err = 0;
		int p = 0;
		// The read bit wins when both are set, giving 1; the write bit alone gives 2, matching
		// rPerm and wPerm; with neither the open is refused.
		if ((access & 0x100) != 0 ) p = 1; else if ((access & 0x200) != 0 ) p = 2;
		else throw new SecurityException(file.getPath());
		if (fType == kMovie) {
			err = OpenMovieFile(file.getFSSpec(true, access), a, (byte) p);
		} else if (fType == kStd) {
				err = FSpOpenDF(file.getFSSpec(true, access), (byte) p, a);
			} else throw new QTIOException(-50, file.getPath()+":Unknown File Type="+fType);
		QTIOException.checkError(err, file.getPath());
		return a[0];
	}
	private final static byte rPerm = 1;
	private final static byte wPerm = 2;
	static final int kMovie = 1;
	static final int kStd = 2;
	public final QTFile getFile() { 
		return file; 
	}
	private boolean closed = false;
	public final void close() throws QTIOException {
		if (closed == true)
			return; 
		if (ID(this) == 0)
			return;
		short err = 0;
		if (fileType == kMovie) {
			err = CloseMovieFile((short) _ID());
		} else if (fileType == kStd)
				err = FSClose((short) _ID());
			else throw new QTIOException(-50, file.getPath()+":Unknown File Type:"+fileType);
		QTIOException.checkError(err, file.getPath());
		// Set only after a successful close, so a failed close can be retried.
		closed = true;
	}
	protected final void _dispose() throws QTIOException {
		close();
	}
	private static native short OpenMovieFile(byte[] fsspec, /*OUT*/ short[] file, byte access);
	private static native short CloseMovieFile(short refNum);
	private static native short FSpOpenDF(byte[] fsspec, byte access, /*OUT*/ short[]refNum);
	private static native short FSClose(short refNum);
	private static Object linkage;
	static Class cachedClass;
	static {
		linkage = QTNative.linkNativeMethods(cachedClass != null ? cachedClass : (cachedClass=loadClass("quicktime.io.OpenedFile")));
	}
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ee) {
			throw new NoClassDefFoundError(ee.getMessage());
		}
	}
}
