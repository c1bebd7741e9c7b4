package quicktime.std.movies.media;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;
import quicktime.util.StringHandle;

/**
 * Calls the Flash media handler through _ID(). Every status is passed to checkError, and out
 * values come back through one-element arrays.
 */
public final class FlashMediaHandler extends VisualMediaHandler implements QuickTimeLib {

    FlashMediaHandler(int handler, Object owner) {
        super(handler, owner);    
    }
   	
   	/**
   	* Sets pan parameters for a playing Flash movie.
   	* @param hPan Specifies the total amount of panning on the horizontal axis.
   	* @param vPan Specifies the total amount of panning on the vertical axis.
   	*/
   	public void setPan(short hPan,short vPan) throws StdQTException {
   		StdQTException.checkError(FlashMediaSetPan(_ID(), hPan, vPan));
   	}
   	
   	/**
   	* Sets the amount of zooming to be applied to a playing Flash movie. This parameter allows you to zoom into a region of a Flash movie.
   	* @param zoomFactor Specifies the amount of zooming to be applied to the Flash movie.
   	*/
   	public void setZoom(short zoomFactor) throws StdQTException {
   	    StdQTException.checkError(FlashMediaSetZoom(_ID(), zoomFactor));
   	}

    /**
	* Sets the rectangular region of the target Flash movie to display during playback.
	* @param left bounds.left
	* @param top bounds.top
	* @param right bounds.right
	* @param bottom bounds.bottom
	*/
    public void setZoomRect(int left,int top, int right, int bottom) throws StdQTException {
    	// Takes the four edges directly, unlike getRefConBounds, which returns origin plus size.
    	StdQTException.checkError(FlashMediaSetZoomRect(_ID(), left, top, right, bottom));
    }

    /**
    * Gets the bounding rectangle for an object specified by its reference constant value.
    * @param refCon Specifies the reference constant value of the object whose bounding rectangle you wish to obtain.
    */
    public QDRect getRefConBounds(int refCon) throws StdQTException {
        int[] left=new int[1], top=new int[1], right=new int[1], bottom=new int[1];
    	StdQTException.checkError(FlashMediaGetRefConBounds(_ID(), refCon, left, top, right, bottom));
        // The native call yields edges, but QDRect takes origin, width and height; for example,
        // left 10 and right 50 give width 40.
        return new QDRect(left[0], top[0], right[0]-left[0], bottom[0]-top[0]);
    }

    /**
    * Gets the object ID for an object specified by its reference constant value.
    * @param refCon Specifies the reference constant value for the object for which you wish
    * to obtain the object ID.
    */
    public int getRefConID(int refCon) throws StdQTException {
        int[] id = new int[1];
    	StdQTException.checkError(FlashMediaGetRefConID(_ID(), refCon, id));
        return id[0];
    }

    /**
    * Gets the reference constant value for an object specified by the object ID for the object.
    * @param objectID Specifies the object ID for the object for which you wish to obtain the reference constant value.
    */
    public int idToRefCon(int objectID) throws StdQTException {
        int[] refCon = new int[1];
    	StdQTException.checkError(FlashMediaIDToRefCon(_ID(), objectID, refCon));
        return refCon[0];
    }

    /**
    * Gets the number of the frame currently being displayed.
    */
    public int getDisplayedFrameNumber() throws StdQTException {
        int[] frame = new int[1];
    	StdQTException.checkError(FlashMediaGetDisplayedFrameNumber(_ID(), frame));
        return frame[0];
    }

    /**
    * Converts a frame number within the Flash movie track to a movie time value.
    * @param frameNumber Specifies the frame number for which you wish to obtain a movie time value.
    */
    public int frameNumberToMovieTime(int frameNumber) throws StdQTException {
        int[] time = new int[1];
    	StdQTException.checkError(FlashMediaFrameNumberToMovieTime(_ID(), frameNumber, time));
        return time[0];
    }

    /**
    * Converts a frame label to a movie time value.
    * @param frameLabel Specifies the frame label for which you wish to obtain a movie time value.
    */
    public int frameLabelToMovieTime(QTPointerRef frameLabel) throws StdQTException {
        int[] time = new int[1];
    	// The label is passed as the native id of the pointer.
    	StdQTException.checkError(FlashMediaFrameLabelToMovieTime(_ID(), QTObject.ID(frameLabel), time));
        return time[0];
    }

    /**
     * A string handle over a handle returned by the native side. It also holds a reference to the
     * handler it came from.
     */
    static class myStringHandle extends StringHandle {
        private FlashMediaHandler flashHandler;
        protected myStringHandle(FlashMediaHandler flashH, int id, Object owner) {
            super(id, owner, 1);
            flashHandler = flashH;
        }
    }
 
    /**
    * Retrieves the value of a variable in the Flash movie.
    * @param path Specifies the path to the variable for which you wish to obtain the current value.
    * @param variableName Specifies the name the variable for which you wish to obtain the current value.
    */
    public String getFlashVariable(String path, String variableName) throws StdQTException {
        int[] result = new int[1];
       // Path and name are passed as C strings.
       StdQTException.checkError(FlashMediaGetFlashVariable(_ID(), 
              QTUtils.String2CString(path), 
				QTUtils.String2CString(variableName), result));
        // Wraps the returned handle with this handler as owner. If conversion fails, the exception
        // is printed and null is returned, so callers must handle null.
        StringHandle strD = new myStringHandle(this, result[0], this);
	    try {
	    	return strD.toJavaString();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return null;
		}
    }

	/**
    * Gets the version of the SWF format supported by the Flash media handler.
    */
    public String getSupportedSwfVersion() throws StdQTException {
    	byte[] result = new byte[1];
    	StdQTException.checkError(FlashMediaGetSupportedSwfVersion(_ID(), result));
    	// The version byte is read as unsigned, so 0xFF gives "255" rather than "-1".
    	return Integer.toString(result[0] & 0xFF);
    }

	/**
    * Sets the value of a variable in the Flash movie.
	* @param path Specifies the path to the variable for which you wish to set a new value.
	* @param variableName Specifies the name of the variable for which you wish to set a new value.
	* @param value Specifies the value to be written to the specified variable.
	* @param flashSetVarGeneration Passed to QuickTime as 1 when true, 0 otherwise.
    */
	public void setFlashVariable(String path, String variableName, String value, boolean flashSetVarGeneration) throws StdQTException {
		StdQTException.checkError(FlashMediaSetFlashVariable(_ID(), 
    	    QTUtils.String2CString(path),
    	    QTUtils.String2CString(variableName),
    	    QTUtils.String2CString(value),
    	    (byte) (flashSetVarGeneration? 1 : 0)));		
    }

    private static native int	FlashMediaSetPan (int mh, short hPan, short vPan);
    private static native int	FlashMediaSetZoom (int mh, short zoomFactor);
    private static native int	FlashMediaSetZoomRect (int mh, int left, int top, int right, int bottom);
    private static native int	FlashMediaGetRefConBounds (int mh, int refCon, int[] left, int[] top, int[] right, int[] bottom);
    private static native int	FlashMediaGetRefConID (int mh, int refCon, int[] objectID);
    private static native int	FlashMediaIDToRefCon (int mh, int objectID, int[] refCon);
    private static native int	FlashMediaGetDisplayedFrameNumber (int mh, int[] flashFrameNumber);
    private static native int	FlashMediaFrameNumberToMovieTime (int mh, int flashFrameNumber, int[] movieTime);
    private static native int	FlashMediaFrameLabelToMovieTime (int mh, int theLabel, int[] movieTime);
    private static native int   FlashMediaGetFlashVariable (int media, byte[] path, byte[] name, int[] result);
    private static native int   FlashMediaSetFlashVariable (int media,
                                                          byte[] path,
                                                          byte[] name,
                                                          byte[] value,
														  byte flashVarGeneration);
    private static native int FlashMediaGetSupportedSwfVersion (int media, byte[] version);
    
    static Class flashMediaHandlerClass;
    /**
     * Links the native methods when the class initializes.
     */
    private static Object linkage = QTNative.linkNativeMethods(flashMediaHandlerClass != null ? flashMediaHandlerClass:
		(flashMediaHandlerClass = VisualMediaHandler.class$("quicktime.std.movies.media.FlashMediaHandler")));
    
}
