package quicktime.std.qtcomponents;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import quicktime.QTException;
import quicktime.QTNullPointerException;
import quicktime.QTSession;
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
import quicktime.util.QTHandle;
import quicktime.util.QTUtils;

/**
 * This class manages the exportation of a Movie, usually
 * to a non-Movie format.
 */

public final class MovieExporter extends Component implements QuickTimeLib {
  
  /**
   * Holds the native progress callback closure. Both constructors install one, so it is non-null
   * from construction until _dispose clears it; the export and validate methods use it without a
   * null check.
   */
  private QTCompDispatcher progUPP;
  
  /**
   * Crates a Movie Exporter from a registered Component instance.
   * @param comp the ID for the Component instance
   */
  public MovieExporter (int comp) throws QTException {
    super (1936746868 /* 'spit' */, comp);
    // Installs a default dispatcher built on this exporter rather than leaving no progress
    // procedure, which keeps progUPP non-null for toFile, toHandle, toDataRef and validate.
    setProgressProc (null);
  }
  
  /**
   * Crates a Movie Exporter from a Component ID.
   * @param cid the ComponentIdentifier you want to use as an exporter
   */
  public MovieExporter (ComponentIdentifier cid) throws QTException {
    super (cid, 1936746868 /* 'spit' */);
    setProgressProc (null);
  }
  
  /**
   * Sets the method that is used when progress of an export operation is
   * tracked. The movie MovieProgress interface defines the method that must 
   * be defined.
   * @param prog an object implementing the MovieProgress interface
   */
  public void setProgressProc (final MovieProgress prog) throws StdQTException {
    // The previous closure is released before a new one replaces it, so repeated calls do not
    // leave native closures behind.
    if (progUPP != null) progUPP.cleanupMethodClosure ();
    
    // A null MovieProgress does not remove the procedure here; it falls back to a dispatcher built
    // on this exporter, so progUPP stays non-null.
    if (prog == null)
      progUPP = new QTCompDispatcher (this);
    else
      progUPP = new QTCompDispatcher (prog);

    // The refCon is always 0. If this call fails, progUPP already points at the new dispatcher.
    StdQTException.checkError (MovieExportSetProgressProc (_ID (), progUPP.ID(), 0));
  }

  /**
   * Exports a media to a File object. After the export operation is complete, 
   * you can continue to use the Movie Exporter component.
   * @param out the destination file
   * @param theMov the source movie 
   * @param only the track in <i>theMov</i> to be exported. If <code>null</code>, 
   * all of the Movie will be exported.  
   * @param startTime the source starting time, specified in the Movie's 
   * time coordinate system.
   * @param duration the duration of the source.
   */
  public void toFile (QTFile out, Movie theMov, Track only, int startTime, int duration) 
           throws QTException {
    // The movie is recorded on the dispatcher before the export starts, since progress callbacks
    // can arrive during the native call.
    progUPP.theCurrentMov = theMov;
    StdQTException.checkError 
      (MovieExportToFile 
         (_ID (), out.getFSSpec (true, 512), ID (theMov), ID (only), 
          startTime, duration));
  }
  
  /**
   * Exports a media to a handle. After the export operation is complete, 
   * you can continue to use the Movie Exporter component.
   * @param theMov the source movie 
   * @param only the track in <i>theMov</i> to be exported. If <code>null</code>, 
   * all of the Movie will be exported.  
   * @param startTime the source starting time, specified in the Movie's 
   * time coordinate system.
   * @param duration the duration of the source.
   */
  public QTHandle toHandle (Movie theMov, Track only, int startTime, int duration) 
           throws QTException {
    progUPP.theCurrentMov = theMov;
    // The handle is created here and passed to the exporter to receive the data; if the call
    // fails, checkError throws and the handle is never returned.
    QTHandle result = new QTHandle ();
    StdQTException.checkError 
      (MovieExportToHandle 
         (_ID (), ID (result), ID (theMov), ID (only), 
          startTime, duration));
    return result;
  }
  
  /**
   * Puts a media into a DataRef.
   * @param dataRef A DataRef that has already been set up.
   * @param theMov the source movie 
   * @param only the track in <i>theMov</i> to be exported. If <code>null</code>, 
   * all of the Movie will be exported.  
   * @param startTime the source starting time, specified in the Movie's 
   * time coordinate system.
   * @param duration the duration of the source.
   */
  public void toDataRef (DataRef dataRef, Movie theMov, Track only, int startTime, int duration)
           throws StdQTException {
    progUPP.theCurrentMov = theMov;
    StdQTException.checkError
      (MovieExportToDataRef 
         (_ID (), ID (dataRef), dataRef.getType(), ID (theMov), ID (only),
          startTime, duration));
  }

  /**
   * Gets auxiliary data from an exporter.
   * You must supply a handle to receive the retrieved data.
   * @param dataHandle A handle to receive the data that was exported
   * @return the type of auxiliary data
   */
  public int getAuxiliaryData (QTHandle dataHandle) throws StdQTException {
    // One-element arrays serve as out parameters for the native call; the value stays 0 if nothing
    // is written.
    int [] dType = {0};
    StdQTException.checkError (MovieExportGetAuxiliaryData (_ID (), ID (dataHandle), dType));
    return dType [0];
  }
  
  /**
   * Sets the sample description for the exporter so that it matches a given
   * track's source data.
   * @param desc the sample description
   * @param mediaType the media type of the sample description
   */
  public void setSampleDescription (SampleDescription desc, int mediaType) 
         throws StdQTException {
    StdQTException.checkError
      (MovieExportSetSampleDescription (_ID (), ID (desc), mediaType));
  }

  /**
   * Runs the Movie Exporter component's export dialog box. 
   * This method causes a dialog box to appear; the user can then select
   * settings for the export operation.
   * @param movie the movie being exported
   * @param only the track to be exported, or <code>null</code> for the whole movie
   * @param startTime the start time (in movie TimeScale) of the export source
   * @param duration the duration (in movie TimeScale) of the export source
   * @return <code>true</code> if the user canceled the dialog
   */
  public boolean doUserDialog (final Movie movie, final Track only, 
                               final int startTime, final int duration) 
         throws StdQTException {
    // canceled and comp are final locals so the anonymous CarbonEventClient can read them; the
    // native call writes the cancel flag into canceled[0].
    final byte [] canceled = { 0 };
    final int comp = _ID ();
	// On OS code 4 the dialog runs through CarbonAccess.invokeCarbonEventClient, and its int
	// status comes back boxed as an Integer; otherwise the call is made while holding
	// QTNative.globalsLock.
	if (QTSession.isCurrentOS (4)) {
    	StdQTException.checkError
			((Integer) CarbonAccess.invokeCarbonEventClient (new CarbonEventClient() { public Object invoke() {
    			int result = MovieExportDoUserDialog (comp, ID (movie), ID (only), startTime, duration, canceled);
    			return new Integer (result);
			}}));
    } else synchronized (QTNative.globalsLock) {
      StdQTException.checkError
        (MovieExportDoUserDialog (_ID (), ID (movie), ID (only), startTime, duration, canceled));
    }
    // Any nonzero byte counts as canceled.
    return (canceled [0] == 0) ? false : true;
  }

  /**
   * Gets the Movie Exporter's current creator type.
   * @return the creator type 
   */
  public int getCreatorType () throws StdQTException {
    int [] creator = { 0 };
    StdQTException.checkError (MovieExportGetCreatorType (_ID (), creator));
    return creator [0];
  }

  /**
   * Determines if the Movie Exporter can work with a given media.
   * @param movie the source Movie 
   * @param only If not <code>null</code>, this parameter indicates the single track 
   * to be inspected.
   */
  public boolean validate (Movie movie, Track only) throws StdQTException {
    // validate records the movie on the dispatcher, as the export methods do.
    progUPP.theCurrentMov = movie;
    byte [] valid = { 0 };
    StdQTException.checkError (MovieExportValidate (_ID (), ID (movie), ID (only), valid));
    return (valid [0] == 0) ? false : true;
  }

  /**
   * Gets all of the Movie Exporter settings that are stored in an AtomContainer. 
   * @return all of the Movie Exporter's settings
   */
  public AtomContainer getExportSettingsFromAtomContainer () 
         throws StdQTException {
    return AtomContainer.fromMovieExporter (this);
  }

  /**
   * Sets all of the Movie Exporter's current settings by using an AtomContainer.
   * @param atomCont the AtomContainer that holds all the new Movie Exporter settings
   */
  public void setExportSettingsFromAtomContainer (AtomContainer atomCont)
         throws StdQTException {
    StdQTException.checkError 
      (MovieExportSetSettingsFromAtomContainer (_ID (), ID (atomCont)));
  }
  
  /**
   * Returns the file name extension of the export format.
   * @return the file name extension
   * @see #getExportShortFileTypeString
   */
  public final int getExportFileNameExtension () throws StdQTException {
    int [] h = { 0 };
    StdQTException.checkError (MovieExportGetFileNameExtension (_ID (), h));
    return h [0];
  }

  /**
   * Returns a short version of the file type string.
   * @return the short file type string
   * @see #getExportFileNameExtension
   */
  public final String getExportShortFileTypeString () throws StdQTException {
    // A Pascal string is one length byte followed by at most 255 characters, so 256 bytes hold the
    // longest possible result.
    byte [] h = new byte [256];
    StdQTException.checkError (MovieExportGetShortFileTypeString (_ID (), h));
    return QTUtils.PString2String (h, 0);
  }

  /**
   * Gets the source media type.
   * @return the source media type 
   */
  public final int getExportSourceMediaType () throws StdQTException {
    int [] sourceMediaType = { 0 };
    StdQTException.checkError (MovieExportGetSourceMediaType (_ID (), sourceMediaType));
    return sourceMediaType [0];
  }

  /**
   * The native progress procedure is cleared before the closure is released, so the component is
   * not left pointing at a released closure.
   */
  protected void _dispose () throws QTException {
    try {
		// A QTNullPointerException from this call is ignored so that the closure is still released
		// during teardown.
		MovieExportSetProgressProc (_ID (), 0, 0);
    } catch (QTNullPointerException e) {
      // if we're dying, we don't care any more
    }
    progUPP.cleanupMethodClosure ();
    progUPP = null;
    // Components don't dispose
  }
  
  private static native int MovieExportToHandle (int comp, int dataH, int theMovie, int only, int startTime, int duration);
  private static native int MovieExportToDataRef (int comp, int dataRef, int dataRefType, int theMovie, int only, int startTime, int duration);
  private static native int MovieExportGetAuxiliaryData (int comp, int dataH, final int [] dataType);
  private static native int MovieExportSetProgressProc (int comp, int proc, int refCon);
  private static native int MovieExportSetSampleDescription (int comp, int desc, int mediaType);
  private static native int MovieExportDoUserDialog (int comp, int theMovie, int theTrack, int startTime, int duration, byte [] canceled);
  private static native int MovieExportGetCreatorType (int comp, int[] exportNow);
  private static native int MovieExportValidate (int comp, int theMovie, int theTrack, byte [] valid);
  private static native int MovieExportSetSettingsFromAtomContainer (int comp, int atomCont);
  private static native int MovieExportGetFileNameExtension (int comp, int [] extension);
  private static native int MovieExportGetShortFileTypeString (int comp, byte [] stringData);
  private static native int MovieExportGetSourceMediaType (int comp, int [] outMediaType);
  private static native int MovieExportToFile (int comp, byte [] outSpec, int theMovie, int only, int startTime, int duration);

	/**
	 * Cached class reference for the native linkage below, filled on first use.
	 */
	static Class movieExporterClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so it can be thrown
	 * from the static initializer.
	 */
	static Class classForName (String className) {
		try {
		  return Class.forName (className);
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError (e.getMessage ());
		}
	}
  
  /**
   * Links the native methods declared above when the class initializes, caching the class in
   * movieExporterClass.
   */
  private static Object linkage = QTNative.linkNativeMethods (movieExporterClass != null ? 
                                                     movieExporterClass : 
                                                     (movieExporterClass = classForName ("quicktime.std.qtcomponents.MovieExporter")));
      
}
