package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.TimeCodeMedia;
import quicktime.std.movies.media.UserData;
import quicktime.std.movies.media.VisualMediaHandler;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;

/** The class for performing timecode-related functions and for positioning the playback position based on timecode. Some of your movies may contain timecode information.

You can perform a variety of functions with timecode information by using the timecode media handler, instances of which are represented by this class. Using this component, you can do the following:

<ul><li>Extract the timecode information of a timecode sample. For example, if your movie uses timecoded tracks to contain the timecode for other tracks, you can use the timecode media handler to get the information from those tracks.</li>

<li>Track the real-time timecode information of a timecode source. For example, provided that your QuickTime Media Layer enables you to recognize external timecode sources, you can drive a QuickTime movie's playback by an external timecode source, such as a video deck.</li>

<li>Using the data associated with a timecode source, reposition the playback position of a timecoded movie.</li>

</ul>
*/

public final class TimeCoder extends VisualMediaHandler implements QuickTimeLib {
	
	
	/**
	 * Looks up the native media handler for the given media and wraps it, with the media passed on
	 * as owner.
	 */
	public static TimeCoder fromMedia(TimeCodeMedia m)
	throws StdQTException {
		int ID = GetMediaHandler(QTObject.ID(m));
		// GetMediaHandler reports failure only through GetMoviesError, so the error must be read
		// right after it, before any other native call can replace it.
		StdQTException.checkError(GetMoviesError());
		return new TimeCoder(ID, m);
	}

	private TimeCoder(int id, Object owner) {
		super(id, owner); 
	}
	
	
/** Returns the current timecode information (timebase, scale factor, timecode value, and so on). 
* @return the current timecode information.
*/
	public TimeCodeInfo getCurrent()
	throws QTException {
		return QTHandle.fromTimeCoderCurrent(this);
	}

/** Uses the data handler and descriptor associated with a movie (or movie track) to determine what timecode value corresponds to a specified movie time. 
* @param movieTime a value that specifies a movie time; use <tt>CurrentTime</tt> to request the current movie time; time values are expressed in movie time units 
* @return the timecode information as well as a description of the information it contains
*/
	public TimeCodeInfo getAtTime(int movieTime)
	throws QTException {
		return QTHandle.fromTimeCoderTime(this, movieTime);
	}

	//-------------------------------------------------------------
	//functions preselected to be exposed to application developers:

/** Converts the specified timecode time values to a string. 
* @param tcDef contains information about the time value that is passed through the <tt>tcMediaDuration</tt> parameter; sometimes, when you use <tt>TCGetCurrentTimeCodeTime</tt> or <tt>TCTimeCodeToString</tt> functions to retrieve a new value from a timecode media function, this parameter may contain different information than that contained in similar information retrieved from other sources 
* @param timeCode contains a value that specifies the frame number and counter values of a timecode time
* @return the timecode as a string
*/

	public String timeCodeToString(TimeCodeDef tcDef, TimeCodeTime timeCode)
	throws StdQTException {
		byte[] tddata = tcDef.getBytes();
		byte[] tcdata = timeCode.getBytes();
		// The native call fills this buffer with a length-prefixed string: byte 0 holds the length
		// and the characters follow, so 256 bytes fit the longest length one byte can state.
		byte[] result = new byte[256];
		StdQTException.checkError(TCTimeCodeToString(_ID(), 
			tddata, tcdata, result));

		// Skips the length byte and reads exactly that many characters with the platform default
		// charset; for example, a first byte of 11 followed by "01:00:00:00" gives that
		// 11-character string.
		return new String(result, 1, result[0]);
	}

/** Converts the frame number to a timecode string. 
* @param tcDef contains timecode information; the specific information required by this parameter depends on the particular activity supported by the timecode format being used; you can use the <tt>frameDuration</tt> field of the <tt>QTTimeCodeDef</tt> structure to dynamically specify the time scale and value of the time epoch of a timecode format 
* @param frameNumber a value that specifies the position of a timecode value in absolute terms (that is, the frame number representation used most frequently by non-drop-frame timecode media); the timecode media handler can assign such a numbering scheme to drop-frame timecode media as well
* @return the timecode as a string.
*/
	public String timeCodeToString(TimeCodeDef tcDef, int frameNumber)
	throws StdQTException {
		byte[] tddata = tcDef.getBytes();
		// The frame number goes in a one-element int array, which selects the native overload that
		// takes a frame instead of a timecode record.
		int[] ifn = new int[]{frameNumber};
		// Same length-prefixed buffer layout as in the other timeCodeToString.
		byte[] result = new byte[256];
		StdQTException.checkError(TCTimeCodeToString(_ID(), 
			tddata, ifn, result));

		return new String(result, 1, result[0]);
	}

/** Converts the specified timecode time values to a frame number.
* @param timeCode contains a value that specifies the frame number and counter values of a timecode time
* @param tcDef contains information about the time value that is passed through the <tt>tcMediaDuration</tt> parameter; sometimes, when you use <tt>TCGetCurrentTimeCodeTime</tt> or <tt>TCTimeCodeToString</tt> functions to retrieve a new value from a timecode media function, this parameter may contain different information than that contained in similar information retrieved from other sources
* @return the frame number for this time code
*/
	public int toFrameNumber(TimeCodeTime timeCode, TimeCodeDef tcDef)
	throws StdQTException {
		byte[] tddata = tcDef.getBytes();
		byte[] tcdata = timeCode.getBytes();
		// One-element array used as an out parameter for the frame number.
		int[] ifn = new int[1];
		StdQTException.checkError(TCTimeCodeToFrameNumber(_ID(), 
			tddata, tcdata, ifn));
		return ifn[0];
	}

/** Converts the specified frame number value to a timecode time value.
* @param frameNumber a value that specifies the position of a timecode value in absolute terms (that is, the frame number representation used most frequently by non-drop-frame timecode media); the timecode media handler can assign such a numbering scheme to drop-frame timecode media as well 
* @param tcDef contains timecode information; the specific information required by this parameter depends on the particular activity supported by the timecode format being used; you can use the <tt>frameDuration</tt> field of the <tt>QTTimeCodeDef</tt> structure to dynamically specify the time scale and value of the time epoch of a timecode format
* @return a TimeCodeTime instance containing the resulting field values for the calculation
*/
	public TimeCodeTime toTimeCode(int frameNumber, TimeCodeDef tcDef)
	throws StdQTException {
		// The native call writes its result into the bytes obtained from this new record, and this
		// record is then returned.
		TimeCodeTime tc = new TimeCodeTime();
		byte[] tddata = tcDef.getBytes();
		byte[] tcdata = tc.getBytes();

		StdQTException.checkError(TCFrameNumberToTimeCode(_ID(), frameNumber,
			tddata, tcdata));
		return tc;
	}

/** Returns the source information of the given timecode description as a handle.
* @param tcd the timecode description
* @return a handle holding the source information
*/
	public QTHandle getSourceRef(TimeCodeDescription tcd)
	throws QTException {
		return QTHandle.fromTimeCoderSource(this, tcd);
	}

/** Returns the source information of the given timecode description as user data.
* @param tcd the timecode description
* @return the source information as user data
*/
	public UserData getUserDataSourceRef(TimeCodeDescription tcd)
	throws QTException {
		return UserData.fromTimeCoderSource(this, tcd);
	}

/** Sets the source information of the given timecode description from a handle.
* @param tcd the timecode description
* @param sref a handle holding the source information
*/
	public void setSourceRef(TimeCodeDescription tcd, QTHandleRef sref)
	throws StdQTException {
		// Both setters use the same native call, so a plain handle and user data are passed the
		// same way, by their IDs.
		StdQTException.checkError(TCSetSourceRef(_ID(), QTObject.ID(tcd), QTObject.ID(sref)));
	}

/** Sets the source information of the given timecode description from user data.
* @param tcd the timecode description
* @param sref the source information as user data
*/
	public void setUserDataSourceRef(TimeCodeDescription tcd, UserData sref)
	throws StdQTException {
		StdQTException.checkError(TCSetSourceRef(_ID(), QTObject.ID(tcd), QTObject.ID(sref)));
	}
	
/** Sets the way the timecode will be presented and updated during the playback of a movie to the time directed by the user. 
* @param flags The style flag corresponding to the desired display format.
* @param mask The mask to be used with the flags.
*/
	public void setFlags(int flags, int mask)
	throws StdQTException {
		// Only the bits set in mask are changed; the other flag bits keep their values.
		StdQTException.checkError(TCSetTimeCodeFlags(_ID(), flags, mask));
	}
	
/** Reports the way the timecode will be presented and updated during the playback of a movie to the time directed by the user. 
* @return The style flag(s) corresponding to the current format.
*/
	public int getFlags()
	throws StdQTException {
		// One-element array used as an out parameter for the flags.
		int[] n = new int[1];
		StdQTException.checkError(TCGetTimeCodeFlags(_ID(), n));	
		return n[0];	
	}
	
/** Set a TimeCode's display options. 
* @param options contains the desired text display options 
*/
	public void setDisplayOptions(TCTextOptions options)
	throws StdQTException {
		StdQTException.checkError(TCSetDisplayOptions(_ID(), options.getBytes()));
	}
	
/** Get a TimeCode's display options.
* @return a TCTextOptions instance contains the current text display options 
*/
	public TCTextOptions getDisplayOptions()
	throws StdQTException {
		// A fresh options record whose bytes the native call fills in before it is returned.
		TCTextOptions options = new TCTextOptions();
		StdQTException.checkError(TCGetDisplayOptions(_ID(), options.getBytes()));
		return options;
	}
	
	private static native int GetMediaHandler (int mediaID);
	private static native short GetMoviesError ();
	
	
	private static native int TCTimeCodeToString (int id, 
			byte[] def, byte[] time, byte[] s);
			
	private static native int TCTimeCodeToString (int id, 
			byte[] def, int[] frame, byte[] s);
			
	private static native int TCTimeCodeToFrameNumber (int id, 
			byte[] def, byte[] time, int[] frame);
			
	private static native int TCFrameNumberToTimeCode (int id, 
			int frame, byte[] def, byte[] time);
	
	private static native int TCSetSourceRef (int id, 
			int sourceID, int dataRefNumber);
			
	private static native int TCSetTimeCodeFlags (int id, 
			int flags, int flagsMask);
			
	private static native int TCGetTimeCodeFlags (int id, 
			int[] flags);
			
	private static native int TCSetDisplayOptions (int id, 
			byte[] options);
			
	private static native int TCGetDisplayOptions (int id, 
			byte[] options);
	
	/**
	 * Holds the class once it has been resolved, so the lookup below happens only while it is
	 * still null.
	 */
	static Class timeCoderClass;
	
	/**
	 * Runs when the class is initialised, so the native methods are bound before any method that
	 * calls them can run.
	 */
	private static Object linkage = QTNative.linkNativeMethods((timeCoderClass != null) ? timeCoderClass : (timeCoderClass = classForName("quicktime.std.qtcomponents.TimeCoder")));

	
	/**
	 * Turns the checked ClassNotFoundException into an error, so the lookup can be used in a
	 * static field initialiser.
	 */
	static Class classForName(String name) {
		// returns the class for name, or throws a NoClassDefFoundError if not found
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException exc) {
			throw new NoClassDefFoundError (exc.getMessage());
		}
	}	

}
