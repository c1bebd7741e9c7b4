/*
 * Wraps a QuickTime data reference: a handle whose bytes are read according to a type code, plus
 * an attribute word. The public constructors fill the bytes themselves: an alias copy for files,
 * C-string bytes for URLs, or a handle ID with an optional extension atom. The static factories
 * instead ask native calls for an existing reference through one-element output arrays and wrap
 * the raw handle with a package-private constructor. The native methods are linked when the class
 * initializes, through the static linkage field.
 */
package quicktime.std.movies.media;

import java.io.File;
import java.io.IOException;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.io.AliasHandle;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.movies.Movie;
import quicktime.std.sg.SGOutput;
import quicktime.std.sg.SequenceGrabber;
import quicktime.util.EndianOrder;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;
import quicktime.util.StringHandle;

public final class DataRef extends QTHandle implements QuickTimeLib {

	/**
	 * Native results come back through one-element arrays; the attribute word is passed as 0.
	 */
	public static DataRef fromGraphicsExporterInputDataRef(GraphicsExporter ge) throws QTException {
		int[] ref = new int[1];
		int[] type = new int[1];
		GraphicsExportGetInputDataReference(QTObject.ID(ge), ref, type);
		return new DataRef(ref[0], type[0], 0);
	}

	public static DataRef fromGraphicsExporterOutputDataRef(GraphicsExporter ge) throws QTException {
		int[] ref = new int[1];
		int[] type = new int[1];
		StdQTException.checkError(GraphicsExportGetOutputDataReference(QTObject.ID(ge), ref, type));
		return new DataRef(ref[0], type[0], 0);
	}

	public static DataRef fromMovie(Movie m) throws QTException {
		int[] ref = new int[1];
		int[] type = new int[1];
		StdQTException.checkError(GetMovieDefaultDataRef(QTObject.ID(m), ref, type));
		return new DataRef(ref[0], type[0], 0);
	}

	/**
	 * The grabber is passed to the superclass as the owner of the wrapped handle; the filled
	 * attribute array is not used, so attributes stay 0.
	 */
	public static DataRef fromSequenceGrabber(SequenceGrabber sg) throws StdQTException {
		int[] dRef = new int[1];
		int[] dRefType = new int[1];
		int[] dRefAttr = new int[1];
		StdQTException.checkError(SGGetDataRef(QTObject.ID(sg), dRef, dRefType, dRefAttr));
		return new DataRef(dRef[0], dRefType[0], 0, sg);
	}

	/**
	 * The index is narrowed to short, so values above 32767 wrap. This is the only factory that
	 * keeps the attributes the native call reports.
	 */
	public static DataRef fromMedia(Media m, int index) throws QTException {
		int[] dRef = new int[1];
		int[] dRefType = new int[1];
		int[] dRefAttr = new int[1];
		StdQTException.checkError(GetMediaDataRef(QTObject.ID(m), (short) index, dRef, dRefType, dRefAttr));
		return new DataRef(dRef[0], dRefType[0], dRefAttr[0]);
	}

	public static DataRef fromSGOutput(SequenceGrabber sg, SGOutput out) throws StdQTException {
		int[] dRef = new int[1];
		int[] dRefType = new int[1];
		StdQTException.checkError(SGGetOutputDataReference(QTObject.ID(sg), QTObject.ID(out), dRef, dRefType));
		return new DataRef(dRef[0], dRefType[0], 0);
	}

	public DataRef(String fileOrURL) throws QTException {
		super(4, false);
		if (fileOrURL.startsWith("file://")) {
			QTFile f = new QTFile(fileOrURL.substring(7).replace('/', File.separatorChar));
			setAliasHandle(f.newAlias(true));
		} else {
			setURLDataRef(QTUtils.String2CString(fileOrURL));
		}
	}

	public DataRef(QTFile qtFileRef) throws QTException {
		super(4, false);
		setAliasHandle(qtFileRef.newAlias(true));
	}

	public DataRef(AliasHandle ah) throws IOException, QTException {
		super(4, false);
		setAliasHandle(ah);
	}

	/**
	 * Handle data reference pointing to the given handle.
	 */
	public DataRef(QTHandleRef urls) throws QTException {
		// The 4-byte handle holds the wrapped handle's ID, and hdl keeps a Java reference to it.
		super(4, true);
		dataRefType = HandleType;
		hdl = urls;
		setIntAt(0, QTObject.ID(hdl));
	}

	/**
	 * Handle data reference with extension info of the given kind
	 * ('ext ', 'ftyp' or 'mime').
	 */
	public DataRef(QTHandleRef hdl, int pathType, String path) throws QTException {
		super(4, true);
		dataRefType = HandleType;
		this.hdl = hdl;
		setIntAt(0, QTObject.ID(hdl));

		// Every kind first stores the 4-byte handle ID, then appends extension data after it.
		// Unknown kinds throw QTException(-50).
		switch (pathType) {
		case kExtensionInfoType:
			// For example, path "mov" gives "X.mov", appended after the ID as a StringHandle of
			// kind 2.
			concatenate(new StringHandle("X." + path, 2));							
			break;
		case kFileTypeInfoType: {
			// The 'ftyp' and 'mime' kinds are refused when getQTVersion() returns 3.
			if (QTSession.getQTVersion() == 3) {
				throw new QTException(-50);
			}
			// after the 4-byte handle: a zero byte, then a big-endian atom of size, type and OSType
			setSize(17);
			setByteAt(4, (byte)0);
			// 12 counts the size, type and OSType fields at 4 bytes each, so the total is 4 + 1 +
			// 12 = 17 bytes.
			setIntAt(5, EndianOrder.flipNativeToBigEndian32(12));
			setIntAt(9, EndianOrder.flipNativeToBigEndian32(kFileTypeInfoType));
			setIntAt(13, EndianOrder.flipNativeToBigEndian32(QTUtils.toOSType(path)));
			break;
		}
		case kMIMETypeInfoType:
			if (QTSession.getQTVersion() == 3) {
				throw new QTException(-50);
			}
			// The atom size is 8 header bytes plus the Pascal string's length. The handle is 13
			// bytes (ID, zero byte, header) plus the string.
			byte[] pString = QTUtils.String2PString(path, 255);
			setSize(13 + pString.length);
			setByteAt(4, (byte)0);
			setIntAt(5, EndianOrder.flipNativeToBigEndian32(8 + pString.length));
			setIntAt(9, EndianOrder.flipNativeToBigEndian32(kMIMETypeInfoType));
			setBytesAt(13, pString.length, pString, 0);
			break;
		default:
			throw new QTException(-50);
		}
	}

	/**
	 * Wraps an existing native handle rather than allocating one, and records its type and flags.
	 */
	private DataRef(int dataHandle, int dataHandlerSubType, int dataHandlerFlags, Object owner) {
		super(dataHandle, owner, false);
		dataRefType = dataHandlerSubType;
		dataRefAttributes = dataHandlerFlags;
	}

	DataRef(int dataHandle, int dataHandlerSubType, int dataHandlerFlags) {
		super(dataHandle, null, false);
		dataRefType = dataHandlerSubType;
		dataRefAttributes = dataHandlerFlags;
	}

	/**
	 * Resizes this handle to the alias size and copies the alias bytes from offset 0 before
	 * tagging the type.
	 */
	private void setAliasHandle(AliasHandle ah) throws QTException {
		// sets aliasType and ah into this
		copyFromHandle(ah);
		dataRefType = rAliasType;
	}

	private void setURLDataRef(byte[] cStringRef) throws QTException {
		// sets URLType and cStringRef into this
		setSize(cStringRef.length);
		copyFromArray(0, cStringRef, 0, cStringRef.length);
		dataRefType = URLType;

		// Check whether QuickTime can handle this URL
		if (GetDataHandler(_ID(), getType(), 1) == 0) {
			throw new QTException(-2012);
		}
	}

	/**
	 * Resizing first lets the whole source be copied from offset 0 into offset 0.
	 */
	private void copyFromHandle(QTHandleRef qtHandle) throws QTException {
		setSize(qtHandle.getSize());
		copyFromHandle(0, qtHandle, 0, qtHandle.getSize());
	}

	public int getType() {
		return dataRefType;
	}

	public int getAttributes() {
		return dataRefAttributes;
	}

	/**
	 * A URL reference is read back as a C string from offset 0, and an alias is resolved to a file
	 * path. Handle references and any other type give null.
	 */
	public String getUniversalResourceLocator() throws QTException {
		if (dataRefType == URLType) {
			return getCStringAt(0);
		} else if (dataRefType == rAliasType) {
			// get alias, resolve file, return path
			QTFile f = QTFile.resolveAlias(AliasHandle.fromDataRef(this));
			return f.getPath();
		}
		return null;
	}

	/**
	 * Gets the movie's anchor data reference.
	 */
	public DataRef fromMovieAnchor(Movie m) throws StdQTException {
		int nullptr = 0;
		int[] ref = new int[1];
		int[] type = new int[1];
		int[] attr = new int[1];
		StdQTException.checkError(GetMovieAnchorDataRef(QTObject.ID(m), ref, type, attr));
		// A zero reference means the movie has no anchor, so null is returned instead of a
		// wrapper. The attribute word is passed as 0.
		if (ref[0] == 0) {
			return null;
		} else {
			return new DataRef(ref[0], type[0], 0);
		}
	}
	
	/**
	 * Each native call returns a status code and writes its results into element 0 of the arrays
	 * passed in.
	 */
	private static native short GetMediaDataRef(int id, short index, int[] dRef, int[] dRefType, int[] dRefAttr);

	private static native short GetMovieDefaultDataRef(int id, int[] dRef, int[] dRefType);

	private static native short GetMovieAnchorDataRef(int id, int[] dRef, int[] dRefType, int[] dRefAttr);

	private static native int SGGetDataRef(int id, int[] dRef, int[] dRefType, int[] dRefAttr);

	private static native int GraphicsExportGetInputDataReference(int id, int[] dataRef, int[] dataRefType);

	private static native int GraphicsExportGetOutputDataReference(int id, int[] dataRef, int[] dataRefType);

	private static native int GetDataHandler(int dRef, int dRefType, int flags);

	private static native int SGGetOutputDataReference(int id, int output, int[] dataRef, int[] dataRefType);

    /* Data Reference Types */
    private final static int rAliasType = 1634494835; //'alis'
    private final static int URLType = 1970433056; // 'url ' 	C string
    private final static int HandleType = 1752065132; // 'hndl'

    /* Data Reference Extension Types */
    private final static int kExtensionInfoType = 1702392864; // 'ext '
    private final static int kFileTypeInfoType = 1718909296; // 'ftyp'
    private final static int kMIMETypeInfoType = 1835625829; // 'mime'


    /**
     * Every constructor sets or keeps this type, which getUniversalResourceLocator switches on.
     * Attributes are 0 unless fromMedia supplies them.
     */
    private int dataRefType;
    private int dataRefAttributes;
    /**
     * Set only by the two handle-reference constructors.
     */
    private QTHandleRef hdl;
	static Class dataRefClass;
    /**
     * Initializing this field caches the Class object in dataRefClass and links the native methods
     * once, when the class is initialized.
     */
    private static Object linkage = QTNative.linkNativeMethods(dataRefClass != null ? dataRefClass
			: (dataRefClass = classForName("quicktime.std.movies.media.DataRef")));
	/**
	 * A ClassNotFoundException is rethrown as NoClassDefFoundError carrying the same message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
