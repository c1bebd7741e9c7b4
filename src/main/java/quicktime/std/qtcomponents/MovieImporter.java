package quicktime.std.qtcomponents;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import quicktime.QTException;
import quicktime.QTNullPointerException;
import quicktime.QTSession;
import quicktime.io.AliasHandle;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.SampleDescription;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;
import quicktime.util.StringHandle;

/**
 * This class controls QuickTime Movie Importers, components that can import 
 * non-QuickTime data into a QuickTime movie. 
 */

public final class MovieImporter extends Component implements QuickTimeLib {
  
  /**
   * Unlike the exporter, no dispatcher is installed on construction, so this stays null until
   * setProgressProc gets a non-null MovieProgress; the import methods check it before use.
   */
  private QTCompDispatcher progUPP;
  
  private static native int IsScrapMovie (int track);
  private static native short GetMoviesError ();
  private static native short GetMovieImporterForDataRef (int dataRefID, 
                                                          int dataRefHandle, 
                                                          int flags,
                                                          int[] componentMem);
  private static native int MovieImportSetSampleDuration (int imp, int any, int any1);
  private static native int MovieImportSetSampleDescription (int imp, int desc, 
                                                             int mediaType);
  private static native int MovieImportSetMediaFile (int imp, int fileH);
  private static native int MovieImportSetDimensions (int imp, int any, int any1);
  private static native int MovieImportSetChunkSize (int imp, int size);
  private static native int MovieImportSetProgressProc (int imp, int fun, int refCon);
  private static native int MovieImportSetAuxiliaryData (int imp, int data, int type);
  private static native int MovieImportSetFromScrap (int imp, byte newFromScrap);
  private static native int MovieImportDoUserDialog (int imp, byte [] file, int data, byte [] canceled);
  private static native int MovieImportSetDuration (int imp, int duration);
  private static native int MovieImportGetAuxiliaryDataType (int imp, int[] auxType);
  private static native int MovieImportValidate (int imp, byte [] file, int data, byte [] valid);
  private static native int MovieImportGetFileType (int imp, int[] export);
  private static native int MovieImportGetSampleDescription (int imp, int[] desc, int[] mediaType);
  private static native int MovieImportSetOffsetAndLimit (int imp, int offset, int limit);
  private static native int MovieImportSetSettingsFromAtomContainer (int imp, int atomCont);

  /**
   * This static method retrieves the Movie Importer that was 
   * used to perform an import operation on <i>aTrack</i>.
   * @param aTrack a QuickTime movie track
   * @return the MovieImporter that was used
   */
  public static MovieImporter fromTrack (Track aTrack) throws StdQTException {
    // The native call returns no status of its own, so the error is read right after it via
    // GetMoviesError before the returned component is wrapped.
    int comp = IsScrapMovie (ID (aTrack));
    StdQTException.checkError (GetMoviesError ());
    return new MovieImporter (comp, null);
  }
  
  /**
   * The second argument only separates this overload from the public int constructor; fromTrack
   * passes null and the DataRef constructors pass dontOpenComponent.
   */
  private MovieImporter (int id, Object dontCareValue) throws StdQTException {
    super (id, dontCareValue);
  }

  /**
   * Create a general-purpose Movie Importer.
   */
  public MovieImporter () throws QTException {
    this (0);
  }
  
  /**
   * Crates a Movie Importer from a registered Component instance.
   * @param comp the ID for the Component instance
   */
  public MovieImporter (int comp) throws QTException {
    super (1700885536 /* 'eat ' */, comp);
  }
  
  /**
   * Crates a Movie Importer from a Component ID.
   * @param cid the ComponentIdentifier you want to use as an importer
   */
  public MovieImporter (ComponentIdentifier cid) throws QTException {
    super (cid, 1700885536 /* 'eat ' */);
  }

  /**
   * Creates a Movie Importer for a particular data reference.
   * @param dataRef data reference that specifies where the data to be imported is located
   * @param flags control flags
   *
   * @see #MovieImporter(quicktime.std.movies.media.DataRef,int,java.lang.String)
   */
  public MovieImporter (DataRef dataRef, int flags) throws QTException {
    // allocate runs before this object exists, so the importer component is looked up first and
    // then wrapped through the private constructor.
    this (allocate (dataRef, flags), dontOpenComponent);
  }
  
  /**
   * Extended version of the above constructor. Creates a Movie Importer 
   * for the specified data reference, using a file extension as a hint 
   * for the data type.
   * @param dataRef data reference pointing to the data to be imported
   * @param flags control flags
   * @param typeExtension a file extension name indicating the file type desired. 
   */
  public MovieImporter (DataRef dataRef, int flags, String typeExtension) throws QTException {
    this (allocate (dataRef, flags, typeExtension), dontOpenComponent);
  }
  
  
  /**
   * A single shared marker passed to the private constructor by the DataRef constructors.
   */
  private final static Object dontOpenComponent = new Object ();
  
  private static int allocate (DataRef dataRef, int flags) throws StdQTException  {
    // comp[0] receives the importer found for the data reference; an error status makes checkError
    // throw before it is returned.
    int [] comp = { 0 };
    StdQTException.checkError 
      (GetMovieImporterForDataRef (dataRef.getType(), ID (dataRef), flags, comp));
    return comp [0];
  }
  
  private static int allocate (DataRef dataRef, int flags, String typeExtension) 
          throws QTException {
    // concatenate is called on the caller's DataRef itself. With typeExtension "mp3" the appended
    // name is "X.mp3".
    int [] comp = { 0 };
    // the extension is appended to the data reference as a dummy file name
    dataRef.concatenate (new StringHandle ("X." + typeExtension, 2));
    StdQTException.checkError 
      (GetMovieImporterForDataRef (dataRef.getType(), ID (dataRef), flags, comp));
    return comp [0];
  }

  /**
   * Imports a file into a movie.
   * @param file a file to be imported
   * @param addTo the QuickTime movie in which to import the data
   * @param targetTrack the track to receive the imported data, or <code>null</code>
   * @param beginAt the movie time at which the data is inserted
   * @param numberFrames a value passed on to the importer
   * @return a MovieImportInfo record, which contains the starting point and duration 
   * of the inserted data
   */
  public MovieImportInfo fromFile (QTFile file, Movie addTo, 
                                   Track targetTrack, int beginAt, int numberFrames) 
          throws QTException {
		// progUPP is null unless a progress procedure was set, hence the guard; when set, the
		// target movie is recorded before the import so callbacks during it have it.
		if (progUPP != null) progUPP.theCurrentMov = addTo;
    return Track.fromMovieImporterFile 
      (this, file, addTo, targetTrack, beginAt, numberFrames);
  }

  /**
   * Imports the data of a handle into a movie.
   * @param handle a handle to the data being imported into the movie
   * @param addTo the target QuickTime movie in which to import the data
   * @param targetTrack the track to receive the imported data, or <code>null</code>
   * @param beginAt the movie time at which the data is inserted
   * @param numberFrames a value passed on to the importer
   * @return a MovieImportInfo record, which contains the starting point and 
   * duration of the inserted data
   */
  public MovieImportInfo fromHandle (QTHandleRef handle, Movie addTo, 
                                     Track targetTrack, int beginAt, int numberFrames) 
          throws QTException {
		// Same guard and movie recording as fromFile.
		if (progUPP != null) progUPP.theCurrentMov = addTo;
    return Track.fromMovieImporterHandle 
      (this, handle, addTo, targetTrack, beginAt, numberFrames);
  }

  /**
   * Imports a data reference into a movie.
   * @param dataRef a data reference to be imported
   * @param addTo the target movie in which to import the data
   * @param targetTrack the track to receive the imported data, or <code>null</code>
   * @param beginAt the movie time at which the data is inserted
   * @param numberFrames a value passed on to the importer
   * @return a MovieImportInfo record, which contains the starting point and duration 
   * of the inserted data
   */
  public MovieImportInfo fromDataRef (DataRef dataRef, Movie addTo, 
                                      Track targetTrack, int beginAt, int numberFrames) 
          throws QTException {
		// Same guard and movie recording as fromFile.
		if (progUPP != null) progUPP.theCurrentMov = addTo;
    return Track.fromMovieImporterDataRef 
      (this, dataRef, addTo, targetTrack, beginAt, numberFrames);
  }

  /**
   * Sets default sample duration. You might need to use this method 
   * if the Movie Importer doesn't know how long to make the samples 
   * that it creates.
   */
  public void setSampleDuration (int duration, int scale) 
         throws StdQTException {
    StdQTException.checkError 
      (MovieImportSetSampleDuration (_ID (), duration, scale));
  }

  /**
   * Specifies a sample description for the media you want to import.
   */
  public void setSampleDescription (SampleDescription sd, int mediaType) 
         throws StdQTException {
    StdQTException.checkError 
      (MovieImportSetSampleDescription (_ID (), ID (sd), mediaType));
  }
  
  /**
   * Attaches a Media file.
   */
  public void setMediaFile (AliasHandle alias) throws QTException {
    StdQTException.checkError (MovieImportSetMediaFile (_ID (), ID (alias)));
  }

  /**
   * This method sets the width and height, in pixels, of the imported media. 
   */
  public void setDimensions (float width, float height) 
         throws StdQTException {
    // Width and height go to the native call as 16.16 Fixed values; 1.5 becomes 0x18000 and 320.0
    // becomes 0x1400000.
    StdQTException.checkError 
      (MovieImportSetDimensions (_ID (), QTUtils.X2Fix (width), QTUtils.X2Fix (height)));
  }

  /**
   * This method can be used to override default chunk size used during 
   * the import operation.
   */
  public void setChunkSize (int chunkSize) throws StdQTException {
    StdQTException.checkError (MovieImportSetChunkSize (_ID (), chunkSize));
  }

  /**
   * Sets the method that is used when progress of an import operation is
   * tracked. The movie MovieProgress interface defines the method that must 
   * be defined. Passing <code>null</code> removes the progress procedure.
   * @param prog an object implementing the MovieProgress interface
   */
  public void setProgressProc (final MovieProgress prog) 
         throws StdQTException {
    
    // Unlike MovieExporter, a null MovieProgress removes the procedure instead of installing a
    // default.
    if (prog == null) {
      removeProgressProc ();
      return;
    }

    // An existing closure is cleared on the native side and released before the new one is
    // created.
    if (progUPP != null) removeProgressProc ();
    
    progUPP = new QTCompDispatcher (prog);
    
    // If this call fails, progUPP keeps the new dispatcher, which a later removeProgressProc or
    // _dispose releases.
    StdQTException.checkError 
      (MovieImportSetProgressProc (_ID (), progUPP.ID(), 0));
  }
  
  /**
   * Removes the progress callback procedure. Once this method is called, the element 
   * passed in as a ProgressProc from <code>setProgressProc</code> will be disposed, 
   * freeing up memory.
   */
  public void removeProgressProc () throws StdQTException {
    // The native procedure is cleared first and its status kept, so the closure is released and
    // progUPP reset even when the call fails; the error is reported only afterwards. Works when no
    // procedure is set.
    int result = MovieImportSetProgressProc (_ID (), 0, 0);
    if (progUPP != null) {
      progUPP.cleanupMethodClosure ();
      progUPP = null;
    }
    StdQTException.checkError (result);
  }


  /**
   * Sets the auxiliary data that is passed to the Movie Importer. You can 
   * use this method to provide a Movie Importer with additional 
   * information that it needs.
   * @param data A handle to the data that will be passed as auxiliary data.
   * @param type the type of the auxiliary data.
   */
  public void setAuxiliaryData (QTHandleRef data, int type) throws StdQTException {
    StdQTException.checkError 
      (MovieImportSetAuxiliaryData (_ID (), ID (data), type));
  }

  /**
   * Indicates whether data is coming from the scrap.
   */
  public void setFromScrap (boolean newFromScrap) throws StdQTException {
    // The flag is passed as a byte, 1 for true and 0 for false.
    StdQTException.checkError 
      (MovieImportSetFromScrap (_ID (), newFromScrap ? (byte) 1 : (byte) 0));
  }

  /**
   * This method puts up a user dialog box; the behavior of this dialog box 
   * varies from one Movie Importer type to another.
   * @param file a file reference to import
   * @return <code>true</code> if the user canceled the dialog
   */
  public boolean doUserDialog (final QTFile file) throws QTException {
    final byte [] canceled = { 0 };
		// The file spec and component ID are taken before the dialog as final locals so the
		// anonymous CarbonEventClient can use them.
		final byte [] fileSpec = file.getFSSpec (true, 256);
		final int comp = _ID ();
		// Same split as MovieExporter.doUserDialog: through CarbonAccess on OS code 4, otherwise
		// under QTNative.globalsLock.
		if (QTSession.isCurrentOS (4)) {
			StdQTException.checkError
				((Integer) CarbonAccess.invokeCarbonEventClient (new CarbonEventClient() { public Object invoke() {
					int result = MovieImportDoUserDialog (comp, fileSpec, 0, canceled);
					return new Integer (result);
				}}));

			return (canceled [0] != 0);
		} else synchronized (QTNative.globalsLock) {
      // This branch builds the file spec again rather than reusing fileSpec.
      StdQTException.checkError
        (MovieImportDoUserDialog (_ID (), file.getFSSpec (true, 256), 0, canceled));
    }
    return (canceled [0] != 0);
  }

  /**
   * Displays the Movie Importer user dialog box for the data of a handle. 
   * @param dataRef A handle to the desired data.
   * @return <code>true</code> if the user canceled the dialog
   */
  public boolean doUserDialog (QTHandleRef dataRef) throws QTException {
    // A handle source is passed with a null file spec, while the file version passes 0 for the
    // handle. Only the locked path is used here, with no OS code 4 branch.
    final byte [] canceled = { 0 };
		synchronized (QTNative.globalsLock) {
      StdQTException.checkError
        (MovieImportDoUserDialog (_ID (), null, ID (dataRef), canceled));
    }
    return (canceled [0] != 0);
  }

  /**
   * Sets the duration of the data that you want the Movie Importer 
   * to import.
   */
  public void setDuration (int duration) throws StdQTException {
    StdQTException.checkError (MovieImportSetDuration (_ID (), duration));
  }

  /**
   * Returns the type of auxiliary data used by a Movie Importer. 
   * @return the OSType representing the type of data 
   */
  public int getAuxiliaryDataType () throws StdQTException {
    int [] type = { 0 };
    StdQTException.checkError (MovieImportGetAuxiliaryDataType (_ID (), type));
    return type [0];
  }

  /**
   * This method checks to determine whether the Movie Importer 
   * is capable of importing a given file.
   */
  public boolean validate (QTFile inFile) throws QTException {
    byte [] valid = { 0 };
    StdQTException.checkError 
      (MovieImportValidate (_ID (), inFile.getFSSpec (true, 256), 0, valid));
    return (valid [0] != 0);
  }

  /**
   * This method checks to determine whether the Movie Importer 
   * is capable of importing data that is specified by a given handle.
   */
  public boolean validate (QTHandleRef inHandle) throws QTException {
    byte [] valid = { 0 };
    // As with doUserDialog, a handle is checked by passing a null file spec; the file version
    // passes 0 for the handle.
    StdQTException.checkError (MovieImportValidate (_ID (), null, ID (inHandle), valid));
    return (valid [0] != 0);
  }

  /**
   * Returns the file type of the data currently specified by the Movie Importer. 
   * @return the OSType value specifying the type
   */
  public int getFileType () throws StdQTException {
    int [] fType = { 0 };
    StdQTException.checkError (MovieImportGetFileType (_ID (), fType));
    return fType [0];
  }

  /**
   * Returns a sample description. 
   */
  public SampleDescription getSampleDescription () throws StdQTException {
    return SampleDescription.fromMovieImporter (this);
  }
  
  /**
   * Returns the media type of the data currently specified by the
   * Movie Importer.
   * @return media type
   */
  public int getMediaType () throws StdQTException {
    // The sample description output lands in dummy and is discarded; only the media type is
    // returned. getSampleDescription returns the description itself.
    int [] dummy = { 0 };
    int [] mediaType = { 0 };
		StdQTException.checkError (MovieImportGetSampleDescription (_ID (), dummy, mediaType));
    return mediaType [0];
  }

  /**
   * Returns an AtomContainer holding a list of all the MIME types that the 
   * Movie Importer component is capable of handling.
   */  
   public AtomContainer getMIMETypeList () throws StdQTException {
     return AtomContainer.fromMovieImporterMIME (this);
   }
   
   /**
    * Is used with a Movie Importer to hint to that component what the 
    * starting file position and maximum data length should be before the 
    * call to <code>fromFile</code>, <code>fromHandle</code> or <code>fromDataRef</code>.
    */
   public void setOffsetAndLimit (int offset, int limit) 
          throws StdQTException {
     StdQTException.checkError (MovieImportSetOffsetAndLimit (_ID (), offset, limit));
   }
   
   /**
   * Sets the Movie Importer settings from an AtomContainer.
   */
  public void setImportSettingsFromAtomContainer (AtomContainer atomCont) 
         throws StdQTException {
    StdQTException.checkError 
      (MovieImportSetSettingsFromAtomContainer (_ID (), ID (atomCont)));
  }
  
  /**
   * Retrieves the Movie Importer settings as an AtomContainer that can be 
   * passed to {@link #setImportSettingsFromAtomContainer setImportSettingsFromAtomContainer}.
   */
  public AtomContainer getImportSettingsFromAtomContainer () throws StdQTException {
    return AtomContainer.fromMovieImporterSettings (this);
  }

  /**
   * Mirrors MovieExporter._dispose, but progUPP may be null here, so its release is guarded.
   */
  protected void _dispose () throws QTException {
    try {
			// The native procedure is cleared before the closure is released; a
			// QTNullPointerException is ignored so teardown continues.
			MovieImportSetProgressProc (_ID (), 0, 0);
    } catch (QTNullPointerException e) {
      // if we're dying, we don't care any more
    }
    if (progUPP != null) progUPP.cleanupMethodClosure ();
    progUPP = null;
    // Components don't dispose
  }
  
  
  // class lookup used to link the native methods

	static Class movieImporterClass;

	/**
	 * ClassNotFoundException becomes NoClassDefFoundError so it can leave the static initializer
	 * below.
	 */
	static Class classForName (String className) {
		try {
		  return Class.forName (className);
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError (e.getMessage ());
		}
	}

  /**
   * Links the native methods declared above at class initialization, caching the class in
   * movieImporterClass.
   */
  private static Object linkage = QTNative.linkNativeMethods (movieImporterClass != null ? 
                                                     movieImporterClass : 
                                                     (movieImporterClass = classForName ("quicktime.std.qtcomponents.MovieImporter")));
}
