package quicktime.std.image;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.UserData;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTPointer;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/** <p>A <code>GraphicsExporter</code> provides methods for setting the
    source of image data and the destination of exported data.</p>

    <p>The underlying data type may be a file, a handle, a pointer, or a
    data reference. It can also include a <code>GraphicsImporter</code>,
    or an associated image held in a GWorld or pixel map.</p>
*/
public final class GraphicsExporter extends Component
                                    implements QuickTimeLib, Errors
{
    /**
     * Runs once when the class loads and binds the native methods below to this class. The
     * conditional assigns graphicsExporterClass on first use. That field is declared later with no
     * initializer, so the value set here survives static initialization. Giving that field an
     * explicit "= null" would reset it after this line has run.
     */
    private static Object linkage =
        QTNative.linkNativeMethods(
        (GraphicsExporter.graphicsExporterClass != null) ? GraphicsExporter.graphicsExporterClass : (graphicsExporterClass = classForName("quicktime.std.image.GraphicsExporter")));
	
    /** Construct a <code>GraphicsExporter</code> from a specific
        component id.
    */
    public GraphicsExporter(int ci) throws QTException
    {
		// 1735550328 is the 'grex' component type
		super(1735550328, ci);
    }
    
    /** If you have previously specified a GWorld, graphics importer, 
    or picture as the source of image data, 
    you can call this function to perform the export operation.
    @return [<em>num</em>] Receives the appropriate file type for 
        the custom setting information that was used, if any.
    */
    public int doExport() throws StdQTException
    {
	// One-element array used as an out-parameter. The exporter writes the file type into element
	// 0, and it is read only after checkError succeeds.
	int[] target = new int[1];
	StdQTException.checkError(
	    GraphicsExportDoExport(this._ID(), target)
	);
	return target[0];
    }
    
	/** Completes the export operation using the current settings for 
		image compression type, input and output formats, level of 
		compression, and so on.
	*/
	public void doStandaloneExport() throws QTException
	{
		StdQTException.checkError(
			GraphicsExportDoStandaloneExport(this._ID())
		);
	}
	
	/** Allows you to set as input for a graphics export operation a 
		data reference containing data in a graphics format readable 
		by QuickTime.
		@param dataRef In parameter: A data reference containing data 
			in a supported graphics format.
		@param descH In parameter: An image description for the data.
	*/
    public void setInputDataReference(DataRef dataRef, 
	    			ImageDescription descH) 
	    			throws QTException
	{
	dataRef.getType();
		StdQTException.checkError(
			GraphicsExportSetInputDataReference(this._ID(), 
					QTObject.ID(dataRef), dataRef.getType(), QTObject.ID(descH))
		);
	}
	
	/** Returns the input data reference from which export is occurring.
	*/
	public DataRef getInputDataReference() throws QTException
	{
		return DataRef.fromGraphicsExporterInputDataRef(this);
	}
	
	/** Allows you to specify a file as the source of the data to be exported. 
		@param file In parameter: The file holding the source data.
		@param descH In parameter: An image description for the data.
	*/
	public void setInputFile(QTFile file, 
				ImageDescription descH)
				throws QTException
	{
		// Input passes true to getFSSpec, while setOutputFile passes false. The file's FSSpec
		// bytes are what reach the exporter.
		StdQTException.checkError(
			GraphicsExportSetInputFile(this._ID(), 
				file.getFSSpec(true, 
						256), QTObject.ID(descH))
		);
	}
	
	/** Returns the file from which export is occurring. 
	*/
    public QTFile getInputFile() throws QTException
    {
	return QTFile.fromGraphicsExporterInput(this);
    }
    
	/** Allows you to set as the image to be exported a handle containing data in a graphics format readable by QuickTime.
		@param dataH The image data to be exported. 
		@param descH In parameter: An image description for the data.
	*/
    public void setInputHandle(QTHandle dataH, 
				    ImageDescription descH) 
    	throws QTException
    {
		StdQTException.checkError(
			GraphicsExportSetInputHandle(this._ID(), 
				QTObject.ID(dataH), QTObject.ID(descH))
		);
    }
    
	/** Returns the handle holding the image to be exported. 
	*/
    public QTHandle getInputHandle() throws QTException
    {
    	return QTHandle.fromGraphicsExporterInput(this);
    }
    
	/** Allows you to set as the image to be exported a pointer to data in a graphics format readable by QuickTime.
		@param ptr In parameter: The image data to be exported.
		@param descH In parameter: An image description for the data. Its data size is passed as the number of bytes at ptr.
	*/
	public void setInputPtr(
		QTPointerRef ptr, 
		ImageDescription descH) 
		throws QTException
	{
		// The byte count handed to the exporter comes from descH.getDataSize(), not from the
		// pointer. The description must therefore report exactly the number of bytes readable at
		// ptr. A null descH fails in getDataSize before the native call is reached.
		StdQTException.checkError(
			GraphicsExportSetInputPtr(this._ID(), 
				QTObject.ID(ptr), 
				descH.getDataSize(), 
				QTObject.ID(descH))
		);
	}
    
	/** Returns a reference to the pointer from which the data is being exported.
	*/
    public QTPointerRef getInputPtr() throws QTException
    {
	return QTPointer.fromGraphicsExporter(this);
    }
    
	/** Sets that you want to supply a graphics importer component as the source for the export operation.
		@param gi In parameter: The graphics importer component to be used as the source.
	*/
    public void setInputGraphicsImporter(GraphicsImporter gi) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetInputGraphicsImporter(this._ID(), QTObject.ID(gi))
	);
    }
    
	/** Obtains the graphics importer that is the current source of the images to be exported.
	*/
	public GraphicsImporter getInputGraphicsImporter() throws QTException
	{
		return GraphicsImporter.fromGraphicsExporter(this);
	}
	
	/** Sets that you want to use a picture as the source for the export operation.
		@param picture In parameter: The picture to use as the source for the export operation.
	*/
    public void setInputPicture(Pict picture) throws QTException
    {
		StdQTException.checkError(
			GraphicsExportSetInputPicture(this._ID(), QTObject.ID(picture))
		);
    }
    
    /** Returns the picture that serves as the input image for the export operation.
	*/
    public Pict getInputPicture() throws QTException
    {
	return Pict.fromGraphicsExporter(this);
    }
    
	/** Allows you to set the GWorld that serves as the source for the export operation.
		@param gworld In parameter: The GWorld that QuickTime should use as the source for the export operation.
	*/
   	public void setInputGWorld(QDGraphics gworld) throws QTException
   	{
	StdQTException.checkError(
	    GraphicsExportSetInputGWorld(this._ID(), QTObject.ID(gworld))
	);
    }
    
	/** Returns the input GWorld from which the export operation is occurring.
	*/
    public QDGraphics getInputGWorld() throws QTException
    {
	return QDGraphics.fromGraphicsExporter(this);
    }
    
	/** Allows you to identify the pixel map (pixel image) that serves as the source for the export operation.
		@param gworld In parameter: The GWorld whose pixel map is used as the source.
	*/
	public void setInputPixmap(QDGraphics gworld) throws StdQTException
	{
                // A null GWorld is rejected with error -50 before the lock is taken or the current
                // GWorld is touched.
                if (gworld == null) throw new StdQTException(-50);
		int err;
		// The saved port and device go into the static arrays savedPort and savedDevice, which
		// every instance shares. The save, the switch, the native call and the restore must
		// therefore all stay inside this one lock. Otherwise two threads could overwrite each
		// other's saved GWorld.
		synchronized (QTNative.globalsLock) {
		    // on OS types 1 and 4 the current GWorld is saved and restored around the call
		    if (QTSession.isCurrentOS(QTSession.kMacOS)
		        || QTSession.isCurrentOS(QTSession.kMacOSX))
		        GetGWorld(savedPort, savedDevice);
		    // The exporter is given this GWorld as the current port with device 0 before its pixel
		    // map is passed. On OS types other than the two tested above, nothing is saved, so
		    // this GWorld stays current after the method returns.
		    SetGWorld(QTObject.ID(gworld), 0);    
		    err = GraphicsExportSetInputPixmap(
			this._ID(), QTObject.ID(gworld.getPixMap()));
		    // The restore is guarded by the same OS test as the save, so savedPort and savedDevice
		    // are only read after GetGWorld has filled them in this same locked block.
		    if (QTSession.isCurrentOS(QTSession.kMacOS)
		        || QTSession.isCurrentOS(QTSession.kMacOSX))
		        SetGWorld(savedPort[0], savedDevice[0]);
		}
		// The error is checked only after the lock is released and the previous GWorld is back. A
		// failing export call therefore cannot skip the restore.
		StdQTException.checkError(err);
    }
    
	/** Identifies the pixel map to be used as the source for an export operation.
	*/
    public PixMap getInputPixmap() throws QTException
    {
	return PixMap.fromGraphicsExporter(this);
    }
    
	/** Allows you to set as the destination for export data a data reference.
		@param dataRef In parameter: A data reference identifying the destination for export data.
	*/
	public void setOutputDataReference(DataRef dataRef) throws QTException
	{
		dataRef.getType();
		StdQTException.checkError(
			GraphicsExportSetOutputDataReference(this._ID(), 
				QTObject.ID(dataRef), dataRef.getType())
		);
	}

	/** Obtains the data reference identifying the destination to which export data is being written. 
	*/
	public DataRef getOutputDataReference() throws QTException
	{
		return DataRef.fromGraphicsExporterOutputDataRef(this);
	}
    
	/** Allows you to set as the destination for export data a file.
		@param file In parameter: The destination file.
	*/
	public void setOutputFile(QTFile file) throws QTException
	{
		// The output side passes false to getFSSpec, unlike setInputFile.
		StdQTException.checkError(
			GraphicsExportSetOutputFile(this._ID(), 
				file.getFSSpec(false, 
					512))
		);
	}
    
	/** Returns the file to which export data is being written. 
	*/
    public QTFile getOutputFile() throws QTException
    {
		return QTFile.fromGraphicsExporterOutput(this);
    }
    
    /** Allows you to set as the destination for export data a handle.
    	@param ref In parameter: The handle to which QuickTime will write the graphics export data.
    */
    public void setOutputHandle(QTHandleRef ref) throws QTException
    {
        StdQTException.checkError(
            GraphicsExportSetOutputHandle(this._ID(), QTObject.ID(ref))
        );
    }
    
    /** Returns the destination handle currently set for a graphics export operation. 
    */
    public QTHandle getOutputHandle() throws QTException
    {
	return QTHandle.fromGraphicsExporterOutput(this);
    }
    
    /** Allows you to specify the offset and maximum size to use when exporting the image.
    	@param offset In parameter: The offset requested for the export operation.
    	@param maxSize In parameter: The maximum size that you want to allow for the exported image.
    	@param truncateFile In parameter: Whether you want to truncate the file getting the exported image.
    */
	public void setOutputOffsetAndMaxSize(int offset, int maxSize, boolean truncateFile) throws QTException
	{
		// The boolean crosses to native code as a byte, 1 for true and 0 for false. The getters
		// treat any nonzero byte as true.
		StdQTException.checkError(
			GraphicsExportSetOutputOffsetAndMaxSize(this._ID(), offset, maxSize, (byte)(truncateFile ? 1:0))
		);
	}
    
    /** Returns the offset used when exporting the image to the destination.
    */
    public int getOutputOffset() throws StdQTException
    {
	// Only the offset slot is supplied, and the other two out-parameters are passed as null.
	// Reading offset, max size and truncate flag therefore takes three separate native calls.
	int[] oH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetOutputOffsetAndMaxSize(this._ID(), oH, null, null)
	);
	
	return oH[0];
    }
    
    /**
     * Returns the maximum size set by setOutputOffsetAndMaxSize. Only the max-size slot is
     * supplied to the native call.
     */
    public int getOutputMaxSize() throws StdQTException
    {
	int[] oH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetOutputOffsetAndMaxSize(this._ID(), null, oH, null)
	);
	
	return oH[0];
    }
    
    /**
     * Returns the truncate flag set by setOutputOffsetAndMaxSize. Only the flag slot is supplied
     * to the native call.
     */
    public boolean getOutputTruncateFile() throws StdQTException
    {
	byte[] oH = new byte[1];
	
	StdQTException.checkError(
	    GraphicsExportGetOutputOffsetAndMaxSize(this._ID(), null, null, oH)
	);
	
	// Any nonzero byte from the exporter counts as true, not just the 1 written by
	// setOutputOffsetAndMaxSize.
	if (oH[0] == 0)
	    return false;
	else
	    return true;
    }
    
	/** Allows you to set the file type and creator for export data being written to a file.
		@param fileType In parameter: The file type for a file that will store exported data.
		@param fileCreator In parameter: The creator type for a file that will store exported data.
	*/
    public void setOutputFileTypeAndCreator(int fileType, int fileCreator) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetOutputFileTypeAndCreator(this._ID(), fileType, fileCreator)
	);
    }
    
    /**
     * Returns the file type set by setOutputFileTypeAndCreator. Both out arrays are passed because
     * the native call fills type and creator together, and the creator is discarded here.
     */
    public int getOutputFileType() throws QTException
    {
	int[] oH = new int[1];
	int[] cH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetOutputFileTypeAndCreator(this._ID(), oH, cH)
	);
	
	return oH[0];
    }
    
    /**
     * Returns the creator set by setOutputFileTypeAndCreator. It uses the same combined query as
     * getOutputFileType and discards the type.
     */
    public int getOutputFileCreator() throws QTException
    {
	int[] oH = new int[1];
	int[] cH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetOutputFileTypeAndCreator(this._ID(), oH, cH)
	);
	
	return cH[0];
    }
    
	/** Indicates whether the exporter can read input data directly from the data source.
		@return true if the data can be read directly.
	*/
    public boolean mayExporterReadInputData() throws QTException
    {
	byte[] result = new byte[1];
	
	StdQTException.checkError(
	    GraphicsExportMayExporterReadInputData(this._ID(), result)
	);
	
	// Any nonzero byte from the exporter counts as true.
	if (result[0] == 0)
	    return false;
	else
	    return true;
    }
    
    /** Returns the size of the input image data.
    */
    public int getInputDataSize() throws QTException
    {
	int[] size = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetInputDataSize(this._ID(), size)
	);
	
	return size[0];
    }
    
	/** Use this function if mayExporterReadInputData returns true and you want to get the input data directly.
		@param offset In parameter: The offset of the start of the requested data from the start of the data.
		@param size In parameter: How much data will be returned.
	*/
    public byte[] readInputData(int offset, int size) throws StdQTException
    {
	// The result buffer is sized from the caller's size argument, with offset measured from the
	// start of the input data. A negative size throws NegativeArraySizeException before any native
	// call.
	byte[] result = new byte[size];
	StdQTException.checkError(
	    GraphicsExportReadInputData(this._ID(), result, offset, size)
	);
	return result;
    }
    
	/** Obtains information about the image data to be exported.
	*/
	public ImageDescription getInputImageDescription() throws QTException
	{
		return ImageDescription.fromGraphicsExporter(this);
	}

	/** Obtains the native dimensions of the source image as specified by the source's image description structure.
	*/
	public QDRect getInputImageDimensions() throws QTException
	{
		QDRect rect = new QDRect();
		StdQTException.checkError(
			GraphicsExportGetInputImageDimensions(this._ID(), rect.getRect())
		);
	
		return rect;
	}
	
	/** Obtains the image depth of the input image.
	*/
    public int getInputImageDepth() throws QTException
    {
	int[] depth = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetInputImageDepth(this._ID(), depth)
	);
	
	return depth[0];
    }
    
	/** Allows you to draw the source image into a specified destination.
		@param dstPort In parameter: The graphics port where you want the exporter to render the source image.
		@param srcRect In parameter: The portion of the source image that you want to draw.
		@param dstRect In parameter: Where you want to place the drawn image.
	*/
    public void drawInputImage(QDGraphics dstPort, 
				QDRect srcRect, QDRect dstRect)
		throws QTException
    {
	// The native options argument is always passed as 0. Both rectangles are handed over as their
	// byte forms from getRect().
	StdQTException.checkError(
	    GraphicsExportDrawInputImage(this._ID(), 
		QTObject.ID(dstPort), 0, srcRect.getRect(), dstRect.getRect())
	);
    }
    
    /**
     * Sets where the exporter begins reading the input and the limit it reads to. getInputOffset
     * and getInputLimit read the two values back separately.
     */
    public void setInputOffsetAndLimit(int offset, int limit) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetInputOffsetAndLimit(this._ID(), offset, limit)
	);
    }
    
    /** Returns the offset for the current source image.
    */
    public int getInputOffset() throws QTException
    {
	// Both arrays are required by the combined native query, and only the offset is returned.
	int[] offset = new int[1];
	int[] limit = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetInputOffsetAndLimit(this._ID(), offset, limit)
	);
	
	return offset[0];
    }
    
    public int getInputLimit() throws QTException
    {
	// Same combined query as getInputOffset, but only the limit is returned.
	int[] offset = new int[1];
	int[] limit = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetInputOffsetAndLimit(this._ID(), offset, limit)
	);
	
	return limit[0];
    }
    
	/** This function displays to the user a modal dialog box for accepting any custom settings that are appropriate for the currently selected destination format.
	*/
    public void requestSettings() throws QTException
    {
        // The id is copied into a final local so the anonymous CarbonEventClient below can use it.
        // The native call then runs through invokeCarbonEventClient rather than on the calling
        // thread's own path.
        final int exporterId =  this._ID();
        
        if (QTSession.isCurrentOS(QTSession.kMacOSX))
        {
	    // invoke() boxes the native status in an Integer, and it is unboxed here. Any status other
	    // than 1 (handled below) goes through the normal checkError path.
	    int result = 
	    	((Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient()
	    {
		public Object invoke()
		{
		    int err = GraphicsExportRequestSettings(exporterId, 0, 0);
		    return new Integer(err); 
		}
	    })).intValue();

	    // a result of 1 is reported as a user cancel
	    if (result == 1)
	        throw new StdQTException(-128);
        
	    StdQTException.checkError(result);
	    return;
        }
        
        // On platforms other than Mac OS X, the dialog call is made directly but is serialized
        // with the other global-state users through QTNative.globalsLock.
        synchronized(QTNative.globalsLock) {
            StdQTException.checkError(
                GraphicsExportRequestSettings(this._ID(), 0, 0)
            );
        }
    }

	/** Allows you to set custom settings previously obtained from the getSettingsAsAtomContainer function.
		@param settings In parameter: An atom container that was previously obtained from the graphics export component by the getSettingsAsAtomContainer function.
	*/
    public void setSettingsFromAtomContainer(
	    AtomContainer settings) 
	    throws QTException
    {
	// The settings are handed to the exporter as the container's bytes rather than its native id.
	StdQTException.checkError(
	    GraphicsExportSetSettingsFromAtomContainer(
		this._ID(), settings.getBytes())
	);
    }
    
    /** Obtains the selected settings from the graphics exporter, returning the data in an <code>AtomContainer</code> for convenient storage and later reuse in your application.
    */
    public AtomContainer getSettingsAsAtomContainer() throws QTException
    {
	return AtomContainer.fromGraphicsExporter(this);
    }
    
	/** Provides you with information about the current export settings as a text handle.
	*/
    public QTHandle getSettingsAsText() throws QTException
    {
	return QTHandle.fromGraphicsExporterText(this);
    }
    
	/** Obtains the file name extension associated with the currently selected exporter.
	*/
    public String getDefaultFileNameExtension() throws QTException
    {
	int[] fnH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetDefaultFileNameExtension(this._ID(), fnH)
	);
	
	// The extension comes back as a four-character OSType packed into an int and is converted to a
	// String here.
	return QTUtils.fromOSType(fnH[0]);
    }
    
	/** Returns information about the MIME types that can be understood by the exporter.
	*/
    public AtomContainer getMIMETypeList() throws QTException
    {
	return AtomContainer.fromGraphicsExporterMIME(this);
    }
    
    /**
     * Returns the exporter's default file type as a String converted from its OSType. The creator
     * filled by the same call is discarded.
     */
    public String getDefaultFileType() throws QTException
    {
	int[] oH = new int[1];
	int[] eH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetDefaultFileTypeAndCreator(this._ID(), oH, eH)
	);
	
	return QTUtils.fromOSType(oH[0]);
    }
    
    /**
     * Returns the exporter's default creator as a String converted from its OSType. The file type
     * filled by the same call is discarded.
     */
    public String getDefaultFileCreator() throws QTException
    {
	int[] oH = new int[1];
	int[] eH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetDefaultFileTypeAndCreator(this._ID(), oH, eH)
	);
	
	return QTUtils.fromOSType(eH[0]);
    }
    
    /**
     * True when the exporter reports a nonzero result, meaning doTranscode can be used.
     */
    public boolean canTranscode() throws QTException
    {
	byte[] result = new byte[1];
	
	StdQTException.checkError(
	    GraphicsExportCanTranscode(this._ID(), result)
	);
	
	if (result[0] == 0)
	    return false;
	else
	    return true;
    }
    
    /**
     * Performs the transcode. Callers can check canTranscode first.
     */
    public void doTranscode() throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportDoTranscode(this._ID())
	);
    }
    
	/** You can call this function to determine whether the graphics export component can use a compressor to recompress an image.
	*/
    public GECompressorInfo canUseCompressor() throws QTException
    {
	// The compressor query is built through AtomContainer's factory, which returns a
	// GECompressorInfo.
	return AtomContainer.fromGraphicsExporterCompressor(this);
    }
    
    /**
     * Asks the exporter to use a compressor for the export, passing the given atom container
     * along. The resulting image description is returned.
     */
    public ImageDescription doUseCompressor(AtomContainer privateAtomContainer) 
				throws QTException
    {
	return ImageDescription.fromGraphicsExporterCompressor(this, 
					privateAtomContainer);
    }
    
    /**
     * The flag crosses as a byte, 1 or 0. getDontRecompress treats any nonzero byte as true.
     */
    public void setDontRecompress(boolean dontRecompress) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetDontRecompress(this._ID(), 
		(byte)(dontRecompress ? 1 : 0))
	);
    }
    
    public boolean getDontRecompress() throws QTException
    {
	byte[] dontRecompress = new byte[1];
	
	StdQTException.checkError(
	    GraphicsExportGetDontRecompress(this._ID(),
	       dontRecompress)
	);
	
	if (dontRecompress[0] == 0)
    	return false;
	else
    	return true;
    }
    
    /**
     * The style is passed through unchanged, and getInterlaceStyle reads it back.
     */
    public void setInterlaceStyle(int style) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetInterlaceStyle(this._ID(), style)
	);
    }
    
    public int getInterlaceStyle() throws QTException
    {
	int[] oH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetInterlaceStyle(this._ID(), oH)
	);
	
	return oH[0];
    }
    
    /**
     * Passes the user data's native id to the exporter, and getMetaData reads it back through
     * UserData's factory.
     */
    public void setMetaData(UserData userData) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetMetaData(this._ID(), 
		QTObject.ID(userData))
	);
    }
    
    public UserData getMetaData() throws QTException
    {
	return UserData.fromGraphicsExporter(this);
    }


	/** This function allows you to set the size of the target image in bytes.
		@param targetSize In parameter: The target size of the image for a compressor.
	*/
    public void setTargetDataSize(int targetSize) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetTargetDataSize(this._ID(), targetSize)
	);
    }

	/** Lets you determine the target size for the image. 
	*/
    public int getTargetDataSize() throws QTException
    {
	int[] size = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetTargetDataSize(this._ID(), size)
	);
	
	return size[0];
    }
    
	/** Sets the compression method for an image in a transcode sequence.
		@param compressionType In parameter: A 32-bit compression type.
	*/
    public void setCompressionMethod(int compressionType) 
						throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetCompressionMethod(this._ID(), 
						compressionType)
	);
    }
    
	/** Lets you determine the compression method for an image that is being exported.
	*/
    public int getCompressionMethod() throws QTException
    {
	int[] compressionType = new int[1];
	
	StdQTException.checkError(
		GraphicsExportGetCompressionMethod(this._ID(), 
						   compressionType)
	);
	
	return compressionType[0];
    }
    
	/** Lets you set the quality factor, which is used to recompress an image in a transcode sequence.
		@param spatialQuality In parameter: The quality factor to be used when recompressing an image for a transcode.
	*/
    public void setCompressionQuality(int spatialQuality) 
					throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetCompressionQuality(this._ID(), spatialQuality)
	);
    }
    
    /**
     * Returns the quality value stored by setCompressionQuality.
     */
    public int getCompressionQuality() throws QTException
    {
	int[] spatialQuality = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetCompressionQuality(this._ID(), spatialQuality)
	);
	
	return spatialQuality[0];
    }
    
	/** Lets you set the horizontal and vertical resolutions of the image.
		@param horizontalResolution In parameter: A fixed-point value specifying the horizontal resolution.
		@param verticalResolution In parameter: A fixed-point value specifying the vertical resolution.
	*/
    public void setResolution(int horizontalResolution, 
				int verticalResolution) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetResolution(this._ID(), horizontalResolution, 
		verticalResolution)
	);
    }
    
    /** This function lets you obtain the horizontal resolution from the graphics exporter component.
    */
    public int getHorizontalResolution() throws QTException
    {
	// The native call fills both resolutions at once, and only the horizontal value is returned.
	int[] oH = new int[1];
	int[] vH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetResolution(this._ID(), oH, 
		vH)
	);
	
	return oH[0];
    }
    
    /**
     * Uses the same combined resolution query as getHorizontalResolution and returns only the
     * vertical value.
     */
    public int getVerticalResolution() throws QTException
    {
	int[] oH = new int[1];
	int[] vH = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetResolution(this._ID(), oH, 
		vH)
	);
	
	return vH[0];
    }
    
	/** Allows you to set the color depth for an exported image.
		@param depth In parameter: The color depth for an exported image.
	*/
    public void setDepth(int depth) throws QTException
    {
	StdQTException.checkError(
	    GraphicsExportSetDepth(this._ID(), depth)
	);
    }
    
	/** Determines what color depth will be used when exporting an image.
	*/
    public int getDepth() throws QTException
    {
	int[] depth = new int[1];
	
	StdQTException.checkError(
	    GraphicsExportGetDepth(this._ID(), depth)
	);
	
	return depth[0];
    }
    
	/** Writes data to the output.
		@param dataPtr In parameter: The data to be written.
		@param offset In parameter: The offset (in bytes) within the output at which the data should be written.
	*/
	public void GraphicsExportWriteOutputData(byte[] dataPtr, int offset)
		throws StdQTException
	{
		// This public method shares its name with the private native, but Java picks between them
		// by parameter list. The three-argument call here resolves to the static native (int,
		// byte[], int), not back to this method.
		StdQTException.checkError(
			GraphicsExportWriteOutputData(this._ID(), dataPtr, offset)
		);
	}
	
	/** Reads data from the output and returns it to your application.
		@param offset In parameter: The offset (in bytes) within the output from which the data should be read.
		@param size In parameter: The requested number of bytes of data to be read.
	*/
	public byte[] GraphicsExportReadOutputData(int offset, int size)
		throws StdQTException
	{
		// A buffer of exactly size bytes is allocated before the native read. A negative size
		// throws NegativeArraySizeException before the exporter is called, and a size of 0 yields
		// an empty array.
		byte[] dataPtr = new byte[size];
		
		StdQTException.checkError(
			GraphicsExportReadOutputData(this._ID(), dataPtr, offset,
				size)
		);
		
		return dataPtr;
	}
	
	/** Enables or disables the exchangeable image file (EXIF) metadata in the exported image.
	*/
	public void setExifEnabled(boolean exifEnabled)
		throws StdQTException
	{
		StdQTException.checkError(
			GraphicsExportSetExifEnabled(this._ID(), (byte)(exifEnabled ? 1 : 0))
		);
	}
	
	/** Lets you determine whether EXIF metadata is enabled.
	*/
	public boolean getExifEnabled()
		throws StdQTException
	{
		byte[] isEnabled = new byte[1];
		
		StdQTException.checkError(
			GraphicsExportGetExifEnabled(this._ID(), isEnabled)
		);
		
		if (isEnabled[0] == 0)
		    return false;
		else
		    return true;
	}
	
	/**
	 * Width and height are passed even when thumbnails are being disabled. The exporter stores
	 * them as given, and getThumbnailDimension reads them back.
	 */
	public void setThumbnailEnabled(boolean thumbnailEnabled,
		int thumbnailWidth, int thumbnailHeight)
		throws StdQTException
	{
		StdQTException.checkError(
			GraphicsExportSetThumbnailEnabled(this._ID(),
				(byte)(thumbnailEnabled ? 1 : 0), 
				thumbnailWidth, thumbnailHeight)
		);
	}
    
	/** This function returns whether the thumbnail is enabled.
	*/
	public boolean getThumbnailEnabled()
		throws StdQTException
	{
		// The native call also fills width and height, which are required out-parameters. Only the
		// enabled flag is used here.
		byte[] isEnabled = new byte[1];
		int[] width = new int[1];
		int[] height = new int[1];
		
		StdQTException.checkError(
			GraphicsExportGetThumbnailEnabled(this._ID(),
				isEnabled, width, height)
		);
		
		if (isEnabled[0] == 0)
		    return false;
		else
		    return true;
	}
	
	/**
	 * Makes the same native query as getThumbnailEnabled but returns the stored width and height,
	 * whether or not thumbnails are enabled.
	 */
	public QDDimension getThumbnailDimension()
		throws StdQTException
	{
		// The enabled flag is a required out-parameter and is discarded.
		byte[] isEnabled = new byte[1];
		int[] width = new int[1];
		int[] height = new int[1];
		
		StdQTException.checkError(
			GraphicsExportGetThumbnailEnabled(this._ID(),
				isEnabled, width, height)
		);
		
		return new QDDimension(width[0], height[0]);
	}

    /**
     * These are one-element out-parameter buffers for GetGWorld. They are static and shared by all
     * instances, so they may only be read or written while holding QTNative.globalsLock, as
     * setInputPixmap does.
     */
    private static final int[] savedPort = new int[1];
    private static final int[] savedDevice = new int[1];
    
// Native methods
    private static native int
    GraphicsExportSetExifEnabled(int ci, byte exifEnabled);
    
    private static native int
    GraphicsExportGetExifEnabled(int ci, byte[] isEnabled);
    
    private static native int
    GraphicsExportSetThumbnailEnabled(int ci, byte thumbnailEnabled,
    	int thumbnailWidth, int thumbnailHeight);
    
    private static native int
    GraphicsExportGetThumbnailEnabled(int ci, byte[] isEnabled,
    	int[] width, int[] height);
    
    private static native int
    GraphicsExportDoExport(int ci, int[] target);

    private static native int 
        GraphicsExportSetInputDataReference(int ci, int dh, int type, int descH);

    private static native int 
        GraphicsExportSetInputFile(int ci, 
        			byte[] fspec, int descH);

    private static native int 
        GraphicsExportSetInputHandle(int ci, 
        			int dH, int descH);

    private static native int 
        GraphicsExportSetInputPtr(int ci, 
        				int ptr, int size, int descH);

    private static native int 
        GraphicsExportSetInputGraphicsImporter(int ci, 
        			int gi);

    private static native int 
        GraphicsExportSetInputPicture(int ci, 
        			int picture);

    private static native int 
        GraphicsExportSetInputGWorld(int ci, 
        			int gworld);

    private static native int 
        GraphicsExportSetInputPixmap(int ci, 
        			int pixmap);

    private static native int 
        GraphicsExportSetOutputDataReference(int ci, 
        			int dh, int type);

    private static native int 
        GraphicsExportSetOutputFile(int ci, 
        			byte[] fspec);

    private static native int 
        GraphicsExportSetOutputHandle(int ci, 
        			int dh);

    private static native int 
        GraphicsExportSetOutputOffsetAndMaxSize(int ci, 
        			int offset, int limit, byte truncate);

    private static native int 
        GraphicsExportGetOutputOffsetAndMaxSize(int ci, int[] ofpH,
        	 int[] maxSize, byte[] truncate);

    private static native int 
        GraphicsExportSetOutputFileTypeAndCreator(int ci, 
        			int fileType, int fileCreator);

	private static native int 
		GraphicsExportGetOutputFileTypeAndCreator(int ci, int[] fileTypePtr, int[] fileCreatorPtr);

	private static native int
		GraphicsExportMayExporterReadInputData(int ci, byte[] result);

	private static native int
		GraphicsExportGetInputDataSize(int ci, int[] size);

    private static native int 
        GraphicsExportReadInputData(int ci, 
        		byte[] dataPtr, int offset, int size);

    private static native int 
        GraphicsExportGetInputImageDimensions(int ci, 
        							byte[] bounds);

    private static native int 
        GraphicsExportGetInputImageDepth(int ci, 
                							int[] depth);

    private static native int 
        GraphicsExportDrawInputImage(int ci, 
                int port, int options, byte[] srcRect, byte[] dstRect);

    private static native int 
        GraphicsExportSetInputOffsetAndLimit(int ci, 
        			int offset, int limit);

    private static native int 
        GraphicsExportGetInputOffsetAndLimit(int ci, int[] offset, 
        			int[] limit);

	/**
	 * Both trailing arguments are always passed as 0 by requestSettings.
	 */
	private static native int
		GraphicsExportRequestSettings(int ci, int something, int something2);

    private static native int 
        GraphicsExportSetSettingsFromAtomContainer(int ci, 
        				byte[] settingsH);

    private static native int 
        GraphicsExportGetDefaultFileTypeAndCreator(int ci, 
        			int[] fileType, int[] fileCreator);

    private static native int 
        GraphicsExportGetDefaultFileNameExtension(int ci, 
        			int[] extension);

    private static native int 
        GraphicsExportGetMIMETypeList(int ci, 
        			int[] mimeTypeHH);

    private static native int 
        GraphicsExportCanTranscode(int ci, 
        			byte[] result);

    private static native int 
        GraphicsExportDoTranscode(int ci);

    private static native int 
        GraphicsExportCanUseCompressor(int ci, 
        			byte[] result, int[] compressOptionsPtr);

    private static native int 
        GraphicsExportDoStandaloneExport(int ci);

    private static native int 
        GraphicsExportSetDontRecompress(int ci, 
        			byte dontRecompress);

    private static native int 
        GraphicsExportGetDontRecompress(int ci, 
        			byte[] dontRecompress);

    private static native int 
        GraphicsExportSetInterlaceStyle(int ci, 
        	int se);

    private static native int 
        GraphicsExportGetInterlaceStyle(int ci, int[] se);

    private static native int 
        GraphicsExportSetMetaData(int ci, 
        		int userData);

    private static native int 
        GraphicsExportGetMetaData(int ci, int[] userData);

    private static native int 
        GraphicsExportSetTargetDataSize(int ci, 
        			int iSiz);

    private static native int 
        GraphicsExportGetTargetDataSize(int ci, 
        			int[] iSiz);

    private static native int 
        GraphicsExportSetCompressionMethod(int ci, 
        			int se);

    private static native int 
        GraphicsExportGetCompressionMethod(int ci, 
        			int[] se);

    private static native int 
        GraphicsExportSetCompressionQuality(int ci, 
        			int se);

    private static native int 
        GraphicsExportGetCompressionQuality(int ci, 
        			int[] se);

    private static native int 
        GraphicsExportSetResolution(int ci, 
        			int hRes, int vRes);

    private static native int 
        GraphicsExportGetResolution(int ci, 
        			int[] hResPtr, int[] vResPtr);

    private static native int 
        GraphicsExportSetDepth(int ci, 
        			int depth);

    private static native int 
        GraphicsExportGetDepth(int ci, 
        			int[] depth);
        
    private static native int 
        GraphicsExportWriteOutputData(int ci, byte[] data, int offset);
    
    private static native int 
        GraphicsExportReadOutputData(int ci, byte[] data,
        int offset, int size);
    
// GWorld methods
    private static native void
    SetGWorld(int gworld, int device);

    private static native void
    GetGWorld(int[] gworldP, int[] device);

// class linkage helper
    
    static Class graphicsExporterClass;
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError. This lets the helper
     * be called from the static field initializer above, which cannot throw checked exceptions.
     */
    static Class classForName(String className)
    {
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex)
            { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}
