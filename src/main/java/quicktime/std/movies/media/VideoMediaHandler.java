package quicktime.std.movies.media;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;

/**
 * allows an application to gain access to video-specific information about the operation of a video media handler that is residing in a movie file.  
 */
public class VideoMediaHandler extends VisualMediaHandler implements
                                                          QuickTimeLib
{
  protected VideoMediaHandler(int ref, Object owner)
  {
    super(ref, owner);
  }

  /**
   * calculate statistics that describe in aggregate the performance of a video media handler over an arbitrary period of time.
   */
  public float getStatistics()
  {
    // The native result is a 16.16 fixed-point value that Fix2X converts, so 0x00018000 becomes
    // 1.5.
    return QTUtils.Fix2X(VideoMediaGetStatistics(_ID()));
  }


  /**
   *	reset the statistics gathered in the current video media handler
   */
  public void resetStatistics() throws StdQTException
  {
    StdQTException.checkError(VideoMediaResetStatistics(_ID()));
  }


  /**
   * @return the number of times the currently running media handler has stalled.
   */
  public int getStallCount() throws StdQTException
  {
    // The native call writes the count into the single array slot.
    int[] c = new int[1];
    StdQTException.checkError(VideoMediaGetStallCount(_ID(), c));
    return c[0];
  }


  //-------------------------------------------------
  //--  native methods
  //-------------------------------------------------

  private static native int VideoMediaResetStatistics(int mediaHandler);

  private static native int VideoMediaGetStatistics(int mediaHandler);

  private static native int VideoMediaGetStallCount(int mediaHandler, int[] c);


  /**
   * Uses VisualMediaHandler.classForName for the lookup. videoMediaHandlerClass must keep no
   * initializer, or it would overwrite the value set here.
   */
  private static Object linkage = QTNative.linkNativeMethods(VideoMediaHandler.videoMediaHandlerClass 
                                    != null ? VideoMediaHandler.videoMediaHandlerClass 
       : (videoMediaHandlerClass = VisualMediaHandler.classForName("quicktime.std.movies.media.VideoMediaHandler")));

  static Class videoMediaHandlerClass;

}
