/*
 * Extends java.io.File with a cached native file-spec byte array, which the QuickTime native calls
 * declared here read from or fill. Static factories pass a freshly sized spec buffer to a native
 * call or a file dialog, then turn the filled spec into a path with spec2Path. getFSSpec goes the
 * other way: it builds the spec lazily from the canonical path through path2Spec and hands out a
 * copy. Before a spec reaches a native call, checkSecurity maps the read, write and delete flags
 * onto the installed SecurityManager. Path conversion depends on the running OS: classic Mac OS
 * works with colon paths and walks the catalog to rebuild full names, while Mac OS X builds an
 * FSSpec object from the File.
 */
package quicktime.io;

import com.apple.mrj.macos.toolbox.FSSpec;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.GraphicsImporterInfo;
import quicktime.std.movies.MovieProgress;
import quicktime.std.movies.media.DataRef;
import quicktime.std.music.SynthesizerConnections;
import quicktime.std.qtcomponents.MovieImporter;
import quicktime.std.sg.SequenceGrabber;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;
import quicktime.util.UtilException;

public final class QTFile extends File implements QuickTimeLib
{
    /**
     * Links the native methods declared below when the class loads, so it must run before any of
     * them is called; qtFileClass caches the Class object and is filled on first use through
     * classForName.
     */
    private static Object linkage = QTNative.linkNativeMethods(QTFile.qtFileClass != null ? QTFile.qtFileClass : (qtFileClass = classForName("quicktime.io.QTFile")));
    
	// 'MooV' and 'qtif'
	public static final int kStandardQTFileTypes[] = new int[] {
																	1299148630,
																	1903454566
    														  };


	/**
	 * The permission constants are distinct bits that checkSecurity tests one by one, so they can
	 * be combined; for example kReadPermission | kWritePermission (0x300) checks both read and
	 * write.
	 */
	public static final int	kReadPermission = 0x00000100;
    
	public static final int	kWritePermission = 0x00000200;
	
	public static final int kDeletePermission = 0x00000400;

	/**
	 * Null until getFSSpec builds it or a private constructor supplies it; being transient, a
	 * deserialized instance starts with null and rebuilds the spec from its path.
	 */
	private transient byte[] fileSpec;

	static Class qtFileClass;
	
    /**
     * The native call fills the spec with the importer's data file, and its status is checked
     * before the spec is turned into a path.
     */
    public static QTFile fromGraphicsImporter(GraphicsImporter gi) throws QTException {
        byte[] fs = makeFSSpec();
        StdQTException.checkError( GraphicsImportGetDataFile(QTObject.ID(gi), fs) );
		return new QTFile(fs);
    }
    
    /**
     * Runs the importer's export dialog, using one-element arrays as out-parameters for the chosen
     * export type and flags. The default name becomes a length-prefixed string of at most 255
     * bytes, and inFile needs write permission. All three results are returned together in a
     * GraphicsImporterInfo.
     */
    public static GraphicsImporterInfo fromGraphicsImporter(GraphicsImporter gi, QTFile inFile, String defaultFileName) throws QTException {
        int[] exportType = new int[1];
        byte[] fs = makeFSSpec();
        short[] flags = new short[1];
		StdQTException.checkError( GraphicsImportDoExportImageFileDialog(QTObject.ID(gi),
        														inFile != null ? inFile.getFSSpec(true, kWritePermission) : null, 
        														defaultFileName != null ? QTUtils.String2PString(defaultFileName, 255) : null, 
        														0, 
        														exportType, 
        														fs,
        														flags) );
        return new GraphicsImporterInfo(exportType[0], new QTFile(fs), flags[0]);
    }
    
    public static QTFile fromGraphicsExporterInput(GraphicsExporter ge) throws QTException {
        byte[] fs = makeFSSpec();
        StdQTException.checkError( GraphicsExportGetInputFile( QTObject.ID(ge), fs) );
		return new QTFile(fs);
    }
    
    public static QTFile fromGraphicsExporterOutput(GraphicsExporter ge) throws QTException {
        byte[] fs = makeFSSpec();
        StdQTException.checkError( GraphicsExportGetOutputFile( QTObject.ID(ge), fs) );
		return new QTFile(fs);
    }
    
	public static QTFile fromSequenceGrabber(SequenceGrabber sg)  throws QTException {
        byte[] fs = makeFSSpec();
        int[] chanId = new int[1];
        // The channel id the call returns is read into chanId but not used; only the output file
        // spec is kept.
        StdQTException.checkError( SGGetDataOutput( QTObject.ID(sg), fs, chanId ));
		return new QTFile(fs);	
	}
	
	/**
	 * Reads an int at byte offset 24 of the connection record and treats it as a native pointer.
	 * Zero means no file, so null is returned. Otherwise a spec-sized block is copied out of that
	 * pointer.
	 */
	public static QTFile fromSynthesizerConnections(SynthesizerConnections connections) throws QTException {
        int clientConnectionsPtr;
        if( 0 == (clientConnectionsPtr = getIntFromArray(connections.getBytes(), 24)) )
            return null;
		byte[] fs = makeFSSpec();
        copyPointerToArray(clientConnectionsPtr, 0, fs, 0, fs.length);
		return new QTFile(fs);
    }
    
    /**
     * Does nothing when no SecurityManager is installed. Otherwise each set bit is checked, and a
     * failing check throws its own SecurityException. Flags that carry none of the three bits,
     * such as 0 or 0x800, throw with the flags in hex.
     */
    public static void checkSecurity(String pathName, int modeFlags) {
        SecurityManager sec = System.getSecurityManager();
        boolean knownPermission = false;
        if( sec != null ) {
            if((modeFlags & kReadPermission) != 0) {
                sec.checkRead(pathName);
                knownPermission = true;
            }
            if((modeFlags & kWritePermission) != 0) {
                sec.checkWrite(pathName);
                knownPermission = true;
            }
            if((modeFlags & kDeletePermission) != 0) {
                sec.checkDelete(pathName);
                knownPermission = true;
            }
            if(!knownPermission)
                throw new SecurityException(pathName + ",Unknown permission request:0x" + Integer.toHexString(modeFlags));
        }
    }
    
    public static QTFile resolveAlias(AliasHandle alias) throws QTException {
        byte[] fs = makeFSSpec();
        byte[] changed = new byte[1];
        // If resolution fails, the error message uses the length-prefixed name at offset 6 of the
        // spec buffer.
        QTIOException.checkError( ResolveAlias(null, QTObject.ID(alias), fs, changed), QTUtils.PString2String(fs, 6) );
		QTFile out = new QTFile(fs);
		// The read check runs only when a SecurityManager is installed, because it needs the
		// canonical path, and canonicalization can throw IOException, which is rewrapped.
		if(System.getSecurityManager() != null)
		{
			try { checkSecurity(out.getCanonicalPath(), kReadPermission); } catch(IOException e) { throw new QTIOException(e.getMessage()); }
		}
        return out;
    }
    
    
    /**
     * Returns -1 for a null or empty array and otherwise the length capped at 4; a six-entry array
     * gives 4, so the dialog sees only the first four types.
     */
    private static int getNumTypes(int[] types)
    {
		if( types == null ) return -1;
    	
    	int out = types.length;
    	if(out == 0) return -1;
    	if(out > 4) out = 4;
    	return out;
    }  
    /**
     * Shows a file-open dialog and returns the chosen file. Cancelling throws QTIOException with
     * code -128 on both branches.
     */
    public static QTFile standardGetFilePreview(int[] types) throws QTException {

		if(QTSession.isCurrentOS(QTSession.kMacOSX))
		{
		    // On Mac OS X an AWT FileDialog is used, and its directory and file name are joined to
		    // build both the path and the spec.
		    FileDialog fd = new FileDialog(new java.awt.Frame(), "Open File...");
		    fd.show();
		    if(fd.getFile()==null)
		    	throw new QTIOException(-128, "");
		    byte[] fs = path2Spec(fd.getDirectory()+fd.getFile(), true);
		    return new QTFile(fd.getDirectory()+fd.getFile(), fs);
		}
		byte[] fs;
		// Holds the global lock while the native dialog fills the reply and the spec is copied out
		// of it.
		synchronized(QTNative.globalsLock)
		{
			byte[] standardFileReply = makeStdFileReply();
			StandardGetFilePreview(0, (short)getNumTypes(types), types, standardFileReply);
			// A zero first byte in the reply is treated as a cancel.
			if( standardFileReply[0] == 0 ) {
				throw new QTIOException(-128, "");
			}
			fs = makeFSSpec();
			// The spec sits at offset 6 of the reply, and makeFSSpec's OS-dependent size decides
			// how many bytes are copied.
			System.arraycopy(standardFileReply, 6, fs, 0, fs.length);
		}
		return new QTFile(fs);
	}
    /**
     * Starts with no spec; getFSSpec builds one on first use.
     */
    public QTFile(String pathName) {
		super(pathName);
    }
    
    public QTFile(File pathName) {
    	this(pathName.getPath());
    }
    
    /**
     * The path is derived from the spec, and the spec is kept so it is not rebuilt from the path
     * later.
     */
    private QTFile(byte[] fs) throws QTIOException {
        this(spec2Path(fs), fs);
    }

	private QTFile(String filePath, byte[] fs) {
		super(filePath);
        fileSpec = fs;
    }
    
    /**
     * Builds the spec only once, from the canonical path, passing createIfNecessary on to the
     * lookup. The security check still runs on every call, cached or not. Callers get a copy, so a
     * native call that writes into the returned array leaves the cached spec unchanged.
     */
    public final byte[] getFSSpec(boolean createIfNecessary, int modeFlags)throws QTIOException {
		if (fileSpec == null) {
			try { fileSpec = path2Spec(this.getCanonicalPath(), createIfNecessary); } catch(IOException e) { throw new QTIOException(e.getMessage()); }
		}
     	try { checkSecurity(getCanonicalPath(), modeFlags); } catch(IOException e) { throw new QTIOException(e.getMessage()); }
       	byte[] out = new byte[fileSpec.length];
       	System.arraycopy(fileSpec, 0, out, 0, out.length);
       	return out;
    }

	public void convertToMovieFile(QTFile srcFile, int scriptTag, int flags) throws QTException {
		convertToMovieFile(srcFile,scriptTag, flags, null, null);
	}

	public void convertToMovieFile(QTFile srcFile, int scriptTag, int flags, MovieImporter importer) throws QTException {
		convertToMovieFile(srcFile,scriptTag, flags, importer, null);
	}

	/**
	 * Passes this file's spec with read permission, created if needed, and srcFile's spec with
	 * write permission. srcFile also needs delete permission when the top flag bit is set.
	 */
	public void convertToMovieFile(QTFile srcFile, int scriptTag, int flags, MovieImporter importer, MovieProgress progressProc ) throws QTException {
		byte[] theSrcFi = getFSSpec(true, kReadPermission);
		byte[] theSrcFo = srcFile.getFSSpec(false, kWritePermission);
		// createMovieFileDeleteCurFile
		if((flags & 0x80000000) != 0)
		{
			try { checkSecurity(srcFile.getCanonicalPath(), kDeletePermission); } catch(IOException e) { throw new QTIOException(e.getMessage()); }
		}
		IODispatcher mTVars = null;
		int tVars = -1;
		// A progress callback is wrapped in an IODispatcher and its ID is passed to the native
		// call; without a callback, -1 is passed.
		if (progressProc != null) {
			mTVars = new IODispatcher(progressProc);
			tVars = mTVars.ID();
		}
		short resID = ConvertFileToMovieFile(theSrcFi, theSrcFo, scriptTag, (short)-1, null, flags, QTObject.ID(importer), tVars, 0);
		// The callback closure is released before the status is checked, so it is freed even when
		// conversion fails.
		if (mTVars != null) {
			mTVars.cleanupMethodClosure();
		}
		QTIOException.checkError(resID, getPath() + "," + srcFile.getPath());
	}
    
    /**
     * Needs delete permission when the top flag bit is set. The native call always receives the
     * caller's flags with two further bits added, and a failing status is reported with this
     * file's path.
     */
    public void createMovieFile(int creator, int flags) throws QTIOException {	
    	if((flags & 0x80000000) != 0)
    	{
    		try { checkSecurity(this.getCanonicalPath(), kDeletePermission); } catch(IOException e) { throw new QTIOException(e.getMessage()); }
    	}
        short resId = CreateMovieFile(getFSSpec(false, kWritePermission), creator, (short)-1, flags | 0x20000000 | 0x40000000, null, null);
		QTIOException.checkError(resId, getPath() );
	}
	
    public void createShortcutMovieFile(int creator, int refType, int flags, DataRef dataRef) throws QTException {	
    	// A QuickTime major version below 4 is rejected with error -50 before any permission check
    	// or native call.
    	if(QTSession.getQTMajorVersion() < 4)
    		throw new QTException(-50);
    	if((flags & 0x80000000) != 0)
    	{
    		try { checkSecurity(this.getCanonicalPath(), kDeletePermission); } catch(IOException e) { throw new QTIOException(e.getMessage()); }
    	}
        short resId = CreateShortcutMovieFile(getFSSpec(false, kWritePermission), creator, (short)refType, flags, QTObject.ID(dataRef), dataRef.getType());
		QTIOException.checkError(resId, getPath() );
	}
	
    public AliasHandle newAlias(boolean minimal) throws QTException {
        return AliasHandle.fromQTFile(this, minimal);
    }
    
    public AliasHandle relativeAlias(QTFile target, boolean minimal) throws QTException {
        return AliasHandle.fromTargetQTFile(target, this, minimal);
    }
    
    /**
     * Resolves into a copy of this file's spec and returns a new QTFile for the target, leaving
     * this instance unchanged; the folder and changed indicators are not used.
     */
    public QTFile resolveAlias(boolean resolveChains) throws QTIOException {
        byte rC = (byte)(resolveChains ? 1 : 0);
        byte[] isFolder = new byte[1], changed = new byte[1];
        byte[] fs = getFSSpec(true, kReadPermission);
        QTIOException.checkError(ResolveAliasFile(fs, rC, isFolder, changed), QTUtils.PString2String(fs, 6));
        return new QTFile(fs);
    }
    
     /**
      * Tries the native movie-file delete with delete permission and returns true when it
      * succeeds. Any QTException, including one from building the spec, falls back to File.delete.
      * An IOException from canonicalization becomes a SecurityException.
      */
     public boolean delete()
     {
     try {
    	QTIOException.checkError(DeleteMovieFile(getFSSpec(true, kDeletePermission)), this.getCanonicalPath()); 
    } catch(IOException e) { throw new SecurityException(e.getMessage()); } catch (QTException e) { return super.delete(); }
    return true;
    }
    /**
     * Buffer sizes depend on the OS: classic Mac OS uses the smaller size and every other OS the
     * larger one, so buffers must be made here and not with fixed sizes.
     */
    private static final byte[] makeStdFileReply() {
    	return new byte[QTSession.isCurrentOS(QTSession.kMacOS) ? 88 : 280];
    }
    private static final byte[] makeFSSpec() {
    	return new byte[QTSession.isCurrentOS(QTSession.kMacOS) ? 70 : 262];
    }
    /**
     * On Mac OS X an FSSpec object is built from the File, and any Throwable from it becomes a
     * QTIOException. Elsewhere the path is converted, made into a length-prefixed string of at
     * most 255 bytes and looked up natively; a failed free-memory check afterwards is reported
     * with code -108.
     */
    private static byte[] path2Spec(String pathName, boolean createIfNecessary) throws QTIOException {
    	if(QTSession.isCurrentOS(QTSession.kMacOSX))
    	{
    		FSSpec fs;
    		try { fs = new FSSpec(new File(pathName)); } catch(Throwable thr) { throw new QTIOException(thr.getMessage()); }
    		return fs.getBytes();
    	}
    	byte[] out = makeFSSpec(QTUtils.String2PString(pathName2QT(pathName), 255), createIfNecessary);
    	try { QTUtils.checkFreeMemory(); } catch(UtilException e) { throw new QTIOException(-108, pathName); }
    	return out;
    }
    
    /**
     * Classic Mac OS rebuilds the full name by walking the catalog, after a memory check.
     * Elsewhere the length-prefixed string at offset 6 is taken as the whole path.
     */
    private static String spec2Path(byte[] spec) throws QTIOException {
    	if(QTSession.isCurrentOS(QTSession.kMacOS)) {
	    	try {
    			QTUtils.checkFreeMemory();
			} catch(UtilException qtE) {
				throw new QTIOException(-108, "");
			}
    		return MacFSSpec_getFullName(spec);
    	}
        return QTUtils.PString2String(spec, 6);
    }
    
    private static final byte[] makeFSSpec(byte[] pathName, boolean createIfNecessary)throws QTIOException {
    	byte[] fs = makeFSSpec();
        // Volume and directory zero leave the lookup to the name alone, and the native call fills
        // the new spec buffer in place.
        short resId = FSMakeFSSpec((short)0, 0, pathName, fs);
		if(resId != 0) {
			// a missing file (-43) is only an error when the file must exist
			if(resId == -43) {
				if(createIfNecessary) {
					QTIOException.checkError(resId, QTUtils.PString2String(pathName, 0));
				}
			} else {
				QTIOException.checkError(resId, QTUtils.PString2String(pathName, 0));
			}
		}
        return fs;
    }
    
    /**
     * Strips one leading slash, so the path must not be empty. On the Mac systems,
     * "/Disk/My%20Movie" becomes "Disk:My Movie" before the alias check. On Win32, "C:/x/y.mov"
     * becomes "C:\x\y.mov".
     */
    private static String pathName2QT(String pathName) throws QTIOException {
		if (pathName.charAt(0) == '/')
			pathName = pathName.substring(1);
		if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
			return MacFSSpec_checkAndResolveAlias(cleanUpPathName(MacFSSpec_pathName2QT(pathName)));
		}
		if(QTSession.isCurrentOS(QTSession.kWin32)) {
			return pathName.replace('/', File.separatorChar);
		}
		return pathName;
     } 
	/**
	 * Decodes each %XX whose two following characters are hex digits into the char with that
	 * value, so "My%20Movie" gives "My Movie". A '%' that is too close to the end or followed by
	 * non-hex text, such as "%zz", is copied literally.
	 */
	private static final String cleanUpPathName(String pathName) {
		int len = pathName.length();
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < len; ++i) {
			if(pathName.charAt(i) != '%' || i + 2 >= len
					|| Character.digit(pathName.charAt(i + 1), 16) < 0
					|| Character.digit(pathName.charAt(i + 2), 16) < 0) {
				sb.append(pathName.charAt(i));
			} else {
				char cc = (char) Integer.parseInt(pathName.substring(i + 1, i + 3), 16);
				sb.append(cc);
				i += 2;
			}
		}
		return new String(sb);
	}
    /**
     * Drops one leading ':' or '/' and turns every '/' into ':'. Combined with pathName2QT,
     * "//a/b" becomes "a:b".
     */
    private static String MacFSSpec_pathName2QT(String pathName) {
        if(pathName.charAt(0)==':'||pathName.charAt(0)=='/')
            pathName = pathName.substring(1);
        return pathName.replace('/', ':');
    }
    /**
     * Builds a length-prefixed name in a buffer one byte longer than the encoded bytes. The length
     * byte holds the byte count on classic Mac OS and the char count elsewhere.
     */
    private static String MacFSSpec_checkAndResolveAlias(String pathName) throws QTIOException {
    	try {
    		QTUtils.checkFreeMemory();
		} catch(QTException e) {
			throw new QTIOException(-108, pathName);
		}
    	byte[] bytes = pathName.getBytes();
    	byte[] qtPathName = new byte[bytes.length+1];
    	int oldLength = QTSession.isCurrentOS(QTSession.kMacOS) ? bytes.length : pathName.length();
    	System.arraycopy(bytes, 0, qtPathName, 1, bytes.length);
    	qtPathName[0] = (byte)oldLength;
		byte[] FSSpec = new byte[70];
		short err = FSMakeFSSpec((short)0, 0, qtPathName, FSSpec);
		// the parent directory could not be found: it may be an alias, so resolve it
		if(err == -120) {
			// With "Disk:Alias:f.mov", the parent is "Disk:Alias". The same buffer is reused with
			// its length byte shortened to the parent's length, so the bytes after it are ignored.
			String parentPath = pathName.substring(0, pathName.lastIndexOf(':'));
			System.arraycopy(pathName.getBytes(), 0, qtPathName, 1, oldLength);
	    	qtPathName[0] = QTSession.isCurrentOS(QTSession.kMacOS) ? (byte)parentPath.getBytes().length : (byte)parentPath.length();
	    	FSMakeFSSpec((short)0, 0, qtPathName, FSSpec);
			byte[] isFolder = new byte[1];
			byte[] changed = new byte[1];
			short resId = ResolveAliasFile(FSSpec, (byte)1, isFolder, changed);
			// Statuses 0 and -43 let resolution continue, and any other status throws.
			if(resId != 0 && resId != -43)
				throw new QTIOException(resId, pathName);
			// When the parent was an alias, its resolved full name is put back in colon form and
			// ":f.mov" is appended; otherwise the original path is returned.
			if(changed[0] != 0) {
				String resolvedParent = MacFSSpec_pathName2QT(MacFSSpec_getFullName(FSSpec));
				return resolvedParent + pathName.substring(pathName.lastIndexOf(':'));
			}
		}
    	return pathName;
    }
    /**
     * Seeds the catalog record from the spec: volume at offset 0, directory id at 2 and name at 6.
     * Each pass queries the current directory. If it is the root (id 2), its name is prepended and
     * the result gets a leading separator; otherwise the directory name is prepended and the walk
     * moves to its parent. For a.mov in X under root Disk, this gives "X/a.mov" and then
     * "/Disk/X/a.mov" on Unix-style separators.
     */
    private static String MacFSSpec_getFullName(byte[] fSSpec)throws QTIOException {
    	CInfoPBRec	pb = new CInfoPBRec();
    	pb.setVRefNum(getShortFromArray(fSSpec, 0));
    	pb.setNamePtr(getPStringAt(fSSpec, 6));
    	pb.setFileDirIndex((short)-1);
    	pb.setFileDirID(getIntFromArray(fSSpec, 2));
    	
    	String fileName = new String(getPStringAt(fSSpec, 6));
    	String thisDirectoryName;
    	int curDirID = getIntFromArray(fSSpec, 2);
    	final int fsRtDirID = 2;
    	// walk up the parent directories until the volume root is reached
    	while(true)
    	{    		
	    	pb.setFileDirID(curDirID);
	    	// A failing catalog query throws, with the name built so far as the message.
	    	QTIOException.checkError(PBGetCatInfoSync(pb.getBytes()), fileName); 
	    	
	    	if(pb.getFileDirID() == fsRtDirID)
	    	{
    			thisDirectoryName = pb.getName();
    			thisDirectoryName += File.separator;
    			thisDirectoryName += fileName;
	    		return File.separator+thisDirectoryName;
	    	}
	    	curDirID = pb.getDirParID();
	    	thisDirectoryName = pb.getName();
    		thisDirectoryName += File.separator;
    		fileName = thisDirectoryName + fileName;
	    }
    }
	/**
	 * Reads the length byte at offset and then that many following bytes, decoded with the default
	 * charset.
	 */
	private static String getPStringAt(byte[] array, int offset) {
		int pStringSize = array[offset++];
		byte[] buf = new byte[pStringSize];
		System.arraycopy(array, offset, buf, 0, pStringSize);
		return new String(buf);
	}

    private native static short getShortFromArray(byte[] testData, int i);
    private native static int getIntFromArray(byte[] testData, int i);
    private native static void copyPointerToArray(int TestPtr, int i, byte[] newResults, int j, int pStringSize);
    private native static int NewPtrClear(int MaxFileNameLen);
    private native static void DisposePtr(int ptr);
	private native static short FSMakeFSSpec(short volRefNum, int dirId, byte[] fileName, byte[] fsspec);
	private native static short PBGetCatInfoSync(byte[] pb);
	private native static short ResolveAlias(byte[] fromFile, int alias, byte[] targetFile, byte[] wasChanged);
	private native static short ResolveAliasFile(byte[] theSpec, byte resolveAliasChains, byte[] targetIsFolder, byte[] wasAliased);
	private native static int GraphicsImportGetDataFile(int importer, byte[] fs);
    private native static int GraphicsExportGetInputFile( int ge, byte[] fs);
	private native static int GraphicsExportGetOutputFile( int ge, byte[] fs);
	private native static int GraphicsImportDoExportImageFileDialog(int gi, byte[] inFile, byte[] outFileName,
											int dontConvert, int[] dstExportType, byte[] outFile, short[] refnum);
	private static native int SGGetDataOutput(int id, byte[] fs, int[] chanId);
    private native static short ConvertFileToMovieFile(byte[] s, byte[] d, int typ, short cr, short[] outp, int fl, int mc, int cp, int pr);
	private native static void StandardGetFilePreview(int promptID, short numTypes, int[] typeList, byte[] standardFileReply);
	private native static short DeleteMovieFile(byte[] a);
	private native static short CreateMovieFile(byte[] a, int creator, short di, int flags, short[] b, int[] c);
	private native static short CreateShortcutMovieFile(byte[] a, int creator, short di, int flags, int dataRefId, int dataRefType);

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so it can be called from a static
     * initializer without a checked exception.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException cnfe) {
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
    }
	/**
	 * A 108-byte catalog parameter block used only by MacFSSpec_getFullName. Its static
	 * initializer throws on any OS but classic Mac OS, so loading the class elsewhere fails. It
	 * holds a name pointer at 18, the volume at 22, the index at 28, the directory id at 48 and
	 * the parent id at 100.
	 */
	private static class CInfoPBRec extends QTByteObject implements PrimitivesLib
	{
		static {
			if(! QTSession.isCurrentOS(QTSession.kMacOS)) throw new QTRuntimeException("Class Not Required");
		}
		CInfoPBRec()
		{
			super(108);
		}
		short getVRefNum()							{return getShortAt(22);}
		String getName() throws QTIOException		{return getPString(getIntAt(18));}
		int getFileDirID()							{return getIntAt(48);}
		int getDirParID()							{return getIntAt(100);}
		
		void setVRefNum(short value)				{setShortAt(22,value);}
		/**
		 * Rejects names over 255 chars with -50 and a failed allocation with -108. It writes the
		 * length byte and the name bytes into a zeroed 256-byte native block and stores the
		 * pointer at offset 18; finalize frees that block.
		 */
		void setNamePtr(String value)	throws QTIOException
		{
			if(value.length() > 255)
				throw new QTIOException(-50, value);
			int valuePtr = NewPtrClear(256);
			if(valuePtr == 0) throw new QTIOException(-108, value);
			byte[] bytes = value.getBytes();
			int len = QTSession.isCurrentOS(QTSession.kMacOS) ? bytes.length : value.length();
			setByteInPointer(valuePtr, 0, (byte)len);
			copyArrayToPointer(bytes, 0, valuePtr, 1, len);
			setByteInPointer(valuePtr, 0, (byte)len);
			setIntAt(18, valuePtr);
		}					
		void setFileDirID(int value)				{setIntAt(48,value);}
		void setFileDirIndex(short value)		{setShortAt(28,value);}
			
		/**
		 * Frees the native name block only when the stored pointer is nonzero.
		 */
		protected final void finalize() throws Throwable {
			if(getIntAt(18) != 0) DisposePtr(getIntAt(18));
			super.finalize();
		}
		/**
		 * Reads the length byte at the native pointer, then copies that many bytes starting one
		 * past it.
		 */
		private String getPString(int testPtr) {			
			int pStringSize = getByteFromPointer(testPtr, 0);
			byte[] buf = new byte[pStringSize];
			copyPointerToArray(testPtr, 1, buf, 0, pStringSize);
			return new String(buf);
		}
		private native static void copyArrayToPointer(byte[] b, int o, int p, int pO, int len);
		private native static void copyPointerToArray(int p, int pO, byte[] b, int bO, int len);
		private native static void setByteInPointer(int p, int o, byte b);
		private native static byte getByteFromPointer(int p, int o);
	}
}
