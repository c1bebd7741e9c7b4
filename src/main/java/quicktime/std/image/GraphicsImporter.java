/*
 * Wraps a native graphics importer component, held by its int ID, and passes each Java call to a
 * matching native function; nonzero result codes go to StdQTException.checkError. Constructors get
 * the component ID from a file, a data reference, an existing exporter or a raw ID. File and
 * data-reference lookups run under QTNative.globalsLock with the scratch QDGraphics made the
 * current graphics world, and on Mac OS the previous port and device are saved and restored around
 * the lookup. Native outputs come back through one-element arrays. Several getters hand this
 * importer to a factory method on the result type.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.GDevice;
import quicktime.qd.Pict;
import quicktime.qd.QDColor;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.UserData;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.RawEncodedImage;

/**
 * Each instance owns one importer component ID from its Component superclass, and every native
 * call below receives it through _ID().
 */
public final class GraphicsImporter extends quicktime.std.comp.Component implements QuickTimeLib {
	/**
	 * Holds the value returned by QTNative.linkNativeMethods; the static initializer sets it when
	 * the class initializes, before any native method here can be called.
	 */
	private static Object linkage;
	
	/**
	 * Shared one-element buffers that GetGWorld fills with the current port and device. They are
	 * static, so every read and write happens while holding QTNative.globalsLock in the allocate
	 * methods.
	 */
	private static final int savedPort[] = new int[1];
	private static final int savedDevice[] = new int[1];

	static {
        // Caches the Class object in graphicsImporterClass on first use; classForName turns a
        // missing class into NoClassDefFoundError.
        linkage = QTNative.linkNativeMethods((GraphicsImporter.graphicsImporterClass != null ? GraphicsImporter.graphicsImporterClass : (GraphicsImporter.graphicsImporterClass = classForName("quicktime.std.image.GraphicsImporter"))));
    }


// ============================== ctors ==============================	

	private Object ref;
	
	/**
	 * Returns a wrapper around the importer that the given exporter uses as its input, found
	 * through GraphicsExportGetInputGraphicsImporter.
	 */
	public static final GraphicsImporter fromGraphicsExporter(GraphicsExporter ge)throws QTException{
		return new GraphicsImporter(ge);
	}
	
	/**
	 * Like the file and data-reference constructors, this passes an allocated ID and null to
	 * Component.
	 */
	private GraphicsImporter(GraphicsExporter ge)throws QTException{
		super(GraphicsImporter.allocate(ge), null);
	}
	
	/**
	 * Wraps an existing component ID instead of looking one up, so no graphics world switch or
	 * null check happens here.
	 */
	public GraphicsImporter(int gi)throws QTException{
		super(1735551344, gi); // 'grip'
	}
	
	/**
	 * Finds an importer able to read the file's format; a failed lookup throws before the object
	 * exists.
	 */
	public GraphicsImporter(QTFile qtfile) throws QTException{
		super(GraphicsImporter.allocate(qtfile), null);
	}

	/**
	 * flags go unchanged to the native lookup that takes flags.
	 */
	public GraphicsImporter(QTFile qtfile, int flags) throws QTException{
		super(GraphicsImporter.allocate(qtfile, flags), null);
	}
	
	/**
	 * If allocate throws, ref is never set and no object is built.
	 */
	public GraphicsImporter(DataRef dr)throws QTException{
		super(GraphicsImporter.allocate(dr), null);
		this.ref = dr; // prevent GC
	}
	
	public GraphicsImporter(DataRef dr, int flags)throws QTException{
		super(GraphicsImporter.allocate(dr, flags), null);
		this.ref = dr; // prevent GC
	}
	
// ============================== allocate ==============================	
	
	private static int allocate (QTFile qtFile) throws QTException {
		short err;
		int importer[] = new int[1];
		// The lock serializes use of the shared save buffers and of the global current graphics
		// world across threads.
		synchronized (QTNative.globalsLock) {
			// Only Mac OS saves the current world first; on other systems the scratch world stays
			// current after the lookup.
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))							
				GetGWorld(savedPort, savedDevice);
			// Makes the shared scratch world current, with device 0, so the lookup runs in a known
			// drawing context.
			SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
			// On success importer[0] holds the new component ID.
			err = GetGraphicsImporterForFile(qtFile.getFSSpec(true, 256), importer);
			// Restores the saved port and device before the lock is released, so another thread
			// never sees the scratch world left current.
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		// The error check runs after the block, so on Mac OS the saved world is restored even when
		// the lookup fails.
		StdQTException.checkError(err);
		
		return importer[0];
	}
	
	/**
	 * This lookup takes no lock and does not switch the graphics world, unlike the file and
	 * data-reference lookups.
	 */
	private static int allocate(GraphicsExporter ge)throws QTException{
		int err;
		int importer[] = new int[1];
		err = GraphicsExportGetInputGraphicsImporter(QTObject.ID(ge), importer);
		StdQTException.checkError(err);
		return importer[0];
	}

	/**
	 * Same sequence as the file lookup above, with flags passed through.
	 */
	private static int allocate (QTFile qtFile, int flags) throws QTException {
		short err;
		int importer[] = new int[1];
		synchronized (QTNative.globalsLock){
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))							
				GetGWorld(savedPort, savedDevice);
			SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
			err = GetGraphicsImporterForFileWithFlags(qtFile.getFSSpec(true, 256), importer, flags);
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		StdQTException.checkError(err);
		
		return importer[0];
	}
	
	/**
	 * Passes the data reference's ID together with its type as the data handler subtype.
	 */
	private static int allocate (DataRef dr) throws QTException {
		short err;
		int importer[] = new int[1];
		synchronized (QTNative.globalsLock){
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))							
				GetGWorld(savedPort, savedDevice);
			SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
			// Same lock and graphics world swap as the file lookups.
			err = GetGraphicsImporterForDataRef(QTObject.ID(dr), dr.getType(), importer);
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		StdQTException.checkError(err);	
		
		// A lookup that reports no error but yields a zero ID is still treated as failure, so a
		// zero ID is never wrapped. Only the two data-reference variants make this check.
		if(importer[0] == 0) throw new StdQTException(-2012);
		return importer[0];
	}
	
	private static int allocate (DataRef dr, int flags) throws QTException {
		short err;
		int importer[] = new int[1];
		synchronized (QTNative.globalsLock){
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))							
				GetGWorld(savedPort, savedDevice);
			SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
			// Same as the plain data-reference lookup, with flags added.
			err = GetGraphicsImporterForDataRefWithFlags(QTObject.ID(dr), dr.getType(), importer, flags);
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		StdQTException.checkError(err);
		
		if(importer[0] == 0) throw new StdQTException(-2012);
		return importer[0];
	}

// ============================== methods ==============================	

	public final void setDataReference(DataRef dr) throws StdQTException {
		// ref is updated only after checkError passes. If the native call fails, ref keeps
		// pointing at the previous source.
		StdQTException.checkError(GraphicsImportSetDataReference(_ID(), QTObject.ID(dr), dr.getType()));
		ref = dr;
	}
	
	/**
	 * The native call returns both a handle and a type; only the type is returned and the handle
	 * is discarded.
	 */
	public final int getDataReferenceType() throws StdQTException {
		int handle[] = new int[1];
		int type[] = new int[1];
		StdQTException.checkError(GraphicsImportGetDataReference(_ID(), handle, type));
		return type[0];
	}
	
	public final void setDataFile(QTFile file) throws QTException {
		// The file spec bytes are built before the native call, so an exception from getFSSpec
		// leaves ref untouched.
		StdQTException.checkError(GraphicsImportSetDataFile(_ID(), file.getFSSpec(true, 256)));
		// A file source needs no Java object kept, so any earlier data reference or handle is no
		// longer held through ref.
		ref = null;
	}
	
	public final QTFile getDataFile() throws QTException {
		return QTFile.fromGraphicsImporter(this);
	}
	
	/**
	 * The parameter shadows the field, which is why the assignment below uses this.ref.
	 */
	public final void setDataHandle(QTHandleRef ref) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetDataHandle(_ID(), QTObject.ID(ref)));
		this.ref = ref;
	}
	
	public final QTHandle getDataHandle() throws QTException {
		return QTHandle.fromGraphicsImporterData(this);
	}
	
	public final ImageDescription getImageDescription() throws StdQTException {
		return ImageDescription.fromGraphicsImporter(this);
	}
	
	/**
	 * getDataOffset and getDataSize each make their own native call and keep one of its two
	 * outputs, so reading both costs two calls.
	 */
	public final int getDataOffset() throws StdQTException {
		int offset[] = new int[1];
		int size[] = new int[1];
		StdQTException.checkError(GraphicsImportGetDataOffsetAndSize(_ID(), offset, size));
		return offset[0];
	}
	
	public final int getDataSize() throws StdQTException {
		int offset[] = new int[1];
		int size[] = new int[1];
		StdQTException.checkError(GraphicsImportGetDataOffsetAndSize(_ID(), offset, size));
		return size[0];
	}
	
	/**
	 * Chooses the native overload by the concrete EncodedImage type: byte and int arrays are
	 * passed as they are, and a RawEncodedImage is passed by its native ID.
	 */
	public final void readData(EncodedImage data, int offset, int size) throws StdQTException {
		// Starting from a nonzero code means any other EncodedImage type, or null (instanceof
		// fails), skips native code and reaches checkError with that code.
		int err = -50;
		if(data instanceof ByteEncodedImage) 
			err = GraphicsImportReadData(_ID(), ((ByteEncodedImage)data).getBytes(), offset, size);
		else if(data instanceof IntEncodedImage) 
			err = GraphicsImportReadData(_ID(), ((IntEncodedImage)data).getInts(), offset, size);
		else if(data instanceof RawEncodedImage) 
			err = GraphicsImportReadData(_ID(), QTObject.ID((RawEncodedImage) data), offset, size);
		StdQTException.checkError(err);
	}

	public final void setClip(Region region) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetClip(_ID(), QTObject.ID(region)));
	}
	
	public final Region getClip() throws QTException {
		return Region.fromGraphicsImporter(this);
	}
	
	/**
	 * The rectangle goes to native code as the byte form returned by getRect().
	 */
	public final void setSourceRect(QDRect rect) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetSourceRect(_ID(), rect.getRect()));	
	}
	
	/**
	 * Builds an empty QDRect and has the native call fill the array returned by its getRect().
	 */
	public final QDRect getSourceRect() throws StdQTException {
		QDRect rect = new QDRect();
		StdQTException.checkError(GraphicsImportGetSourceRect(_ID(), rect.getRect()));	
		return rect;
	}
	
	/**
	 * Same pattern as getSourceRect, but it asks for the image's natural bounds.
	 */
	public final QDRect getNaturalBounds() throws StdQTException {
		QDRect rect = new QDRect();
		StdQTException.checkError(GraphicsImportGetNaturalBounds(_ID(), rect.getRect()));	
		return rect;
	}
	
	public final void draw() throws StdQTException {
		StdQTException.checkError(GraphicsImportDraw(_ID()));
	}
	
	public final void setMatrix(Matrix mat) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetMatrix(_ID(), mat.getBytes()));
	}
	
	/**
	 * The native call writes into the byte form of a fresh Matrix, which is then returned.
	 */
	public final Matrix getMatrix() throws StdQTException {
		Matrix mat = new Matrix();
		StdQTException.checkError(GraphicsImportGetMatrix(_ID(), mat.getBytes()));
		return mat;
	}
	
	public final void setBoundsRect(QDRect rect) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetBoundsRect(_ID(), rect.getRect()));
	}
	
	public final QDRect getBoundsRect() throws StdQTException {
		QDRect rect = new QDRect();
		StdQTException.checkError(GraphicsImportGetBoundsRect(_ID(), rect.getRect()));
		return rect;
	}
	
	/**
	 * flags is passed as the native scriptCode argument.
	 */
	public final void saveAsPicture(QTFile file, int flags) throws QTException {
		StdQTException.checkError(GraphicsImportSaveAsPicture(_ID(),file.getFSSpec(false, 512), flags));
	}
	
	/**
	 * Uses the same file spec form as saveAsPicture, and flags is again passed as scriptCode.
	 */
	public final void saveAsQuickTimeImageFile(QTFile file, int flags) throws QTException {
		StdQTException.checkError(GraphicsImportSaveAsQuickTimeImageFile(_ID(),file.getFSSpec(false, 512), flags));
	}
	
	public final void setGraphicsMode(GraphicsMode mode)throws StdQTException{
		// Splits the GraphicsMode into its int mode and its 6-byte RGB color for the native call.
		StdQTException.checkError(GraphicsImportSetGraphicsMode(_ID(), mode.getGraphicsMode(), mode.getColor().getRGBColor()));
	}
	
	public final GraphicsMode getGraphicsMode() throws StdQTException {
		int mode[] = new int[1];
		// Six bytes hold one RGB color, the same size GraphicsMode stores after its mode.
		byte color[] = new byte[6];
		StdQTException.checkError(GraphicsImportGetGraphicsMode(_ID(), mode, color));	
		return new GraphicsMode(mode[0], QDColor.fromArray(color, QDColor.kIsRGBColor));	
	}
	
	public final void setQuality(int quality) throws StdQTException {
		// The value is passed through unchanged; no range check is made on the Java side.
		StdQTException.checkError(GraphicsImportSetQuality(_ID(), quality));	
	}
	
	public final int getQuality() throws StdQTException {
		int quality[] = new int[1];
		StdQTException.checkError(GraphicsImportGetQuality(_ID(), quality));
		return quality[0];
	}
	
	public final QTHandle getAliasedDataReference() throws QTException {
		return QTHandle.fromGraphicsImporterAlias(this);
	}
	
	/**
	 * Like getDataReferenceType, it discards the handle output and keeps only the type.
	 */
	public final int getAliasedDataType() throws StdQTException {
		int handle[] = new int[1];
		int type[] = new int[1];
		StdQTException.checkError(GraphicsImportGetAliasedDataReference(_ID(), handle, type));
		return type[0];
	}
	
	public final void setGWorld(QDGraphics g, GDevice gd) throws StdQTException {
		// Both objects are passed by their native IDs.
		StdQTException.checkError(GraphicsImportSetGWorld(_ID(), QTObject.ID(g), QTObject.ID(gd)));
	}
	
	public final QDGraphics getGWorld() throws StdQTException {
		return QDGraphics.fromGraphicsImporter(this);
	}
	
	/**
	 * Any nonzero native flag counts as valid; for example 1 or -1 both give true.
	 */
	public final boolean validate() throws StdQTException {
		int valid[] = new int[1];
		StdQTException.checkError(GraphicsImportValidate(_ID(), valid));
		return valid[0]==0?false:true;
	}
	
	public final int doesDrawAllPixels() throws StdQTException {
		short flag[] = new short[1];
		// For this one result code, the method returns 0 instead of throwing.
		int err = GraphicsImportDoesDrawAllPixels(_ID(), flag);
		// selector not supported by this importer
		if (err == -2147450878) return 0;
		// Any other nonzero code throws; on success the short flag is widened to int.
		StdQTException.checkError(err);
		return flag[0];
	}
	
	
	public Pict getAsPicture()throws QTException{
		return Pict.fromGraphicsImporter(this);
	}
	
	public UserData getMetaData(GraphicsImporter importer) throws QTException {
		UserData ud = new UserData();
		// The UserData is filled from the importer passed as the argument, through its native ID.
		StdQTException.checkError(GraphicsImportGetMetaData(QTObject.ID(importer), QTObject.ID(ud)));
		return ud;
	}

	public AtomContainer getMIMETypeList() throws StdQTException {
		return AtomContainer.fromGraphicsImporterMIME(this);		
	}

	public void exportImageFile(int type, int codec, QTFile file, int quality) throws QTException {
		// quality is narrowed to short and sent as the native flags argument. Values outside the
		// short range wrap; for example 65536 becomes 0.
		StdQTException.checkError(GraphicsImportExportImageFile(_ID(),type,codec,file.getFSSpec(false, 512),(short)quality));
	}

	public final AtomContainer getExportImageTypeList() throws StdQTException {
		return AtomContainer.fromGraphicsImporterExportImage(this);		
	}
	
	public final AtomContainer getExportSettingsAsAtomContainer() throws StdQTException {
		return AtomContainer.fromGraphicsImporterExportSettings(this);		
	}
	
	public final void setExportSettingsFromAtomContainer(AtomContainer ac) throws StdQTException {
		// The native function takes the container's ID through a one-element array rather than as
		// a plain int.
		int[] dataRef = new int[1];
		dataRef[0] = QTObject.ID(ac);
		StdQTException.checkError(GraphicsImportSetExportSettingsFromAtomContainer(_ID(), dataRef));		
	}
	
	public final GraphicsImporterInfo doExportImageFileDialog(QTFile file, String name)throws QTException{
		return QTFile.fromGraphicsImporter(this, file, name);
	}


	/**
	 * offset and limit are passed as given, with no check that offset is below limit.
	 */
	public final void setDataReferenceOffsetAndLimit(int offset, int limit) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetDataReferenceOffsetAndLimit(_ID(),offset,limit));				
	}
	
	/**
	 * Returns a two-element array: index 0 is the offset and index 1 is the limit. For example,
	 * outputs 16 and 1024 give {16, 1024}.
	 */
	public final int[] getDataReferenceOffsetAndLimit() throws StdQTException {
		int[] offset = new int[1];
		int[] limit = new int[1];
		int[] range = new int[2];
		StdQTException.checkError(GraphicsImportGetDataReferenceOffsetAndLimit(_ID(),offset,limit));				
		range[0] = offset[0];
		range[1] = limit[0];
		return range;
	}
	
	public final int getImageCount() throws StdQTException {
		int[] count = new int[1];
		StdQTException.checkError(GraphicsImportGetImageCount(_ID(),count));
		return count[0];
	}
	
	/**
	 * The index is passed through unchanged; getImageCount gives the number of images to pick
	 * from.
	 */
	public final void setImageIndex(int index) throws StdQTException {
		StdQTException.checkError(GraphicsImportSetImageIndex(_ID(),index));
	}
	
	public final int getImageIndex() throws StdQTException {
		int[] index = new int[1];
		StdQTException.checkError(GraphicsImportGetImageIndex(_ID(),index));
		return index[0];
	}
	
	/**
	 * Same fill-a-fresh-Matrix pattern as getMatrix, but it reads the importer's default.
	 */
	public final Matrix getDefaultMatrix() throws StdQTException {
		Matrix mat= new Matrix();
		StdQTException.checkError(GraphicsImportGetDefaultMatrix(_ID(),mat.getBytes()));
		return mat;
	}
	
	public final Region getDefaultClip() throws QTException {
		return Region.fromGraphicsImporterDefault(this);
	}
	
	public final GraphicsMode getDefaultGraphicsMode() throws QTException {
		int[] mode = new int[1];
		QDColor color = new QDColor();
		// The native call writes the default color into the RGB bytes of the QDColor, which then
		// goes into the returned GraphicsMode together with the mode.
		StdQTException.checkError(GraphicsImportGetDefaultGraphicsMode(_ID(), mode, color.getRGBColor()));
		return new GraphicsMode(mode[0], color);
	}
	
	/**
	 * Fills the rectangle through getBytes() rather than getRect(), unlike the other rectangle
	 * getters above.
	 */
	public final QDRect getDefaultSourceRect() throws QTException{
		QDRect rect = new QDRect();
		GraphicsImportGetDefaultSourceRect(_ID(), rect.getBytes());
		return rect;
	}

	/**
	 * Sends the rectangle's getBytes() form, matching getDestRect.
	 */
	public final void setDestRect(QDRect rect) throws QTException{
		GraphicsImportSetDestRect(_ID(), rect.getBytes());
	}

	public final QDRect getDestRect() throws QTException{
		QDRect rect = new QDRect();
		GraphicsImportGetDestRect(_ID(), rect.getBytes());
		return rect;
	}
	
	public final void setFlags(int flags) throws QTException {
		GraphicsImportSetFlags(_ID(),flags);
		
	}
	
	/**
	 * Returns whatever value the native call left in flags[0].
	 */
	public final int getFlags() throws QTException {
		int[] flags = new int[1];
		GraphicsImportGetFlags(_ID(),flags);
		return flags[0];
		
	}

	// ============================== native methods ==============================	

	private static native int GraphicsExportGetInputGraphicsImporter(int graphicsExporter, int[] importer);
	
	/**
	 * The four lookup functions return a short result code and write the component ID into the
	 * array argument.
	 */
	private static native short GetGraphicsImporterForFile(byte[] fileSpec, int[] gi);

	private static native short GetGraphicsImporterForFileWithFlags(byte[] fileSpec, int[] gi, int flags);

	private static native short GetGraphicsImporterForDataRef(int dataRef, int dataHandlerSubType, int[] gi);

	private static native short GetGraphicsImporterForDataRefWithFlags(int dataRef, int dataHandlerSubType, int[] gi, int flags);
	
	private static native int GraphicsImportSetDataReference(int ci, int dataRef, int dataReferenceType);
	
	private static native int GraphicsImportGetDataReference(int ci, int outHandle[], int outType[]);

	private static native int GraphicsImportSetDataFile(int ci, byte[] sfs);
	
	private static native int GraphicsImportSetDataHandle(int ci, int dataHandle);

	private static native int GraphicsImportGetDataOffsetAndSize(int ci, int offset[], int size[]);
	
	private static native int GraphicsImportReadData(int ci, int dataPtr, int dataOffset, int dataSize);

	private static native int GraphicsImportReadData(int ci, byte[] data, int dataOffset, int dataSize);
	
	private static native int GraphicsImportReadData(int ci, int[] data, int dataOffset, int dataSize);

	private static native int GraphicsImportSetClip(int ci, int clippingRegion);

	private static native int GraphicsImportSetSourceRect(int ci, byte[] data);

	private static native int GraphicsImportGetSourceRect(int ci, byte[] rect);

	private static native int GraphicsImportGetNaturalBounds(int ci, byte[] rect);

	private static native int GraphicsImportDraw(int ci);

	private static native int GraphicsImportSetMatrix(int ci, byte[] matrix);

	private static native int GraphicsImportGetMatrix(int ci, byte[] matrix);

	private static native int GraphicsImportSetBoundsRect(int ci, byte[] bounds);

	private static native int GraphicsImportGetBoundsRect(int ci, byte[] bounds);

	private static native int GraphicsImportSaveAsPicture(int ci, byte[] fs, int scriptCode);

	private static native int GraphicsImportSaveAsQuickTimeImageFile(int ci, byte[] fs, int scriptCode);
	
	private static native int GraphicsImportSetGraphicsMode(int ci, int mode, byte[] color);
	
	private static native int GraphicsImportGetGraphicsMode(int ci, int mode[], byte[] color);
	
	private static native int GraphicsImportSetQuality(int ci, int quality);
	
	private static native int GraphicsImportGetQuality(int ci, int quality[]);

	private static native int GraphicsImportGetAliasedDataReference(int ci, int outHandle[], int outType[]);

	private static native int GraphicsImportSetGWorld(int ci, int port, int gd);

	private static native int GraphicsImportValidate(int ci, int valid[]);

	private static native int GraphicsImportDoesDrawAllPixels(int ci, short flag[]);
	
	private static native int GraphicsImportGetMetaData(int ci,int outUserData);
		
	private static native short GraphicsImportExportImageFile (int ci, int fileType, int fileCreator, byte[] fs, short flags);
	
	private static native int GraphicsImportSetExportSettingsFromAtomContainer(int ci, int[] atomContainer);

	/**
	 * Used only by the allocate methods, to swap the current graphics world around importer
	 * lookups.
	 */
	private static native void SetGWorld(int port, int gd);
	private static native void GetGWorld(int port[], int gd[]);
	private static native int GraphicsImportSetDataReferenceOffsetAndLimit(int ci, int offset, int limit);
	private static native int GraphicsImportGetDataReferenceOffsetAndLimit(int  ci, int[]offset, int[] limit);
	private static native int GraphicsImportGetImageCount(int ci, int[]count);
	private static native int GraphicsImportSetImageIndex(int ci, int index);
	private static native int GraphicsImportGetImageIndex(int ci, int[]index);
	private static native int GraphicsImportGetDefaultMatrix(int ci, byte[] matrix);
	private static native int GraphicsImportGetDefaultGraphicsMode(int ci, int[] mode, byte[] color);
	private static native int GraphicsImportGetDefaultSourceRect(int ci, byte[] rect);
	private static native int GraphicsImportSetDestRect(int ci,byte[] rect);
	private static native int GraphicsImportGetDestRect(int ci,byte[] rect);
	private static native int GraphicsImportSetFlags(int ci,int flags);
	private static native int GraphicsImportGetFlags(int ci,int flags[]);
	
	
	
	/**
	 * Lazily set by the static initializer and reused as the Class to link natives against.
	 */
	static Class graphicsImporterClass;
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the static
	 * initializer can call it.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError(c.getMessage());
		}
	}
}
