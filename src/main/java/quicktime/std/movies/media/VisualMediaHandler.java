package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsMode;
import quicktime.util.QTPointer;

/**
 * The VisualMediaHandler class is the superclass of those media handlers which employ visual data
 * such as VideoMediaHandler.
 */
public class VisualMediaHandler extends MediaHandler implements QuickTimeLib
{
  protected VisualMediaHandler (int ref, Object owner)
  {
    super(ref,owner);
  }

  /**
   * set the drawing method for the video handled by a media handler.
   */
  public final void setGraphicsMode(  GraphicsMode mode) throws StdQTException
  {
    // Mode and op color both come from the same GraphicsMode, with the color passed in its RGB
    // byte form.
    StdQTException.checkError(MediaSetGraphicsMode(_ID(),mode.getGraphicsMode(),mode.getColor().getRGBColor()));
  }


  /**
   * @return returns the current graphics mode and opcolor settings for a media handler.
   */
  public final GraphicsMode getGraphicsMode() throws StdQTException
  {
    int[] mode = new int[1];
    // Six bytes hold an RGB color as three 16-bit components: red, green and blue.
    byte[] rgbColor = new byte[6];
    StdQTException.checkError(MediaGetGraphicsMode(_ID(),mode,rgbColor));
    return new GraphicsMode(mode[0], QDColor.fromArray(rgbColor,QDColor.kIsRGBColor));
  }


  /**
   * @return returns boolean value indicating whether the media handled by the specified media handler is opaque.
   */
  public final boolean getTrackOpaque() throws StdQTException
  {
    byte[] op = new byte[1];
    StdQTException.checkError(MediaGetTrackOpaque(_ID(),op));
    // Any nonzero byte counts as opaque.
    if (op[0]==0) return false; else return true;
  }


  /**
   * determine which of the track reference objects in a media handler's collection,
   * if any, contain a specified point.
   * @return a refCon that indicates which track reference contains the point
   */
  public final int hitTestForTargetRefCon (int interactionsRefCon, QDPoint p) throws StdQTException
  {
    int[] out = new int[1];
    // The point is passed in the int form from getPoint(), and the matching refCon comes back
    // through out[0].
    StdQTException.checkError(MediaHitTestForTargetRefCon(_ID(),interactionsRefCon,p.getPoint(),out));
    return out[0];
  }


  /**
   * determine whether a single specified target reference, regardless of
   * what object the target reference is associated with, contains the specified point.
   * @return true if the point is contained within the bounds of the object
   * owning the target.
   */
  public final boolean hitTestTargetRefCon (int interactionsRefCon, int targetRefCon, QDPoint p)
    throws StdQTException
  {
    byte[] out = new byte[1];
    StdQTException.checkError(MediaHitTestTargetRefCon(_ID(),interactionsRefCon,targetRefCon,p.getPoint(),out));
    if (out[0]==0) return false; else return true;
  }



  /**
   * ask a visual media handler to set some information associated with it
   * @param infoSelector a selector describing the type of information to set
   * @param infoDataPtr a pointer to the QTPointer for the information
   */
  public void setPublicInfo (int infoSelector, QTPointer infoDataPtr) throws StdQTException
  {
    // The size sent is the whole QTPointer's size as given by getSize().
    StdQTException.checkError(MediaSetPublicInfo(_ID(),infoSelector,QTObject.ID(infoDataPtr),infoDataPtr.getSize()));
  }


  /**
   * ask a visual media handler to return some information associated with it
   * @param infoSelector a selector describing the type of information to get
   * @return a QTPointer for the requested data
   */
  public QTPointer getPublicInfo (int infoSelector) throws QTException
  {
    int[] ioSize = new int[1];
    // The first call passes no buffer, so the handler only reports the required size in ioSize[0].
    // The second call fills an array of exactly that size, and a reported size of 0 gives an empty
    // QTPointer.
    StdQTException.checkError(MediaGetPublicInfo(_ID(),infoSelector,null,ioSize));
    byte[] infoDataPtr = new byte[ioSize[0]];
    StdQTException.checkError(MediaGetPublicInfo(_ID(),infoSelector,infoDataPtr,ioSize));
    return new QTPointer(infoDataPtr);
  }

  //-------------------------------------------------
  //-- native methods
  //-------------------------------------------------

  private static native int MediaHitTestForTargetRefCon(int mih,
                                                        long interactionsRefCon,
                                                        int p,
                                                        int[] targetRefCon);

  private static native int MediaHitTestTargetRefCon(int mih,
                                                     int interactionsRefCon,
                                                     int targetRefCon,
                                                     int p, byte[] out);


  private static native int MediaSetGraphicsMode(int mediaHandler, int inGraphicsMode, byte[] opColor);


  private static native int MediaGetGraphicsMode(int mediaHandler, int[] outGraphicsMode, byte[] opColor);


  private static native int MediaGetTrackOpaque(int mediaHandler, byte[] trackOpaque);

  private static native int MediaSetPublicInfo(int mediaHandle,
                                               int infoSelector,
                                               int infoPtr,
                                               int ioSize);
  private static native int MediaGetPublicInfo(int mediaHandle,
                                               int infoSelector,
                                               byte[] infoPtr,
                                               int[] /*unsigned int **/ ioSize);
  


  /**
   * This is package-visible, so VideoMediaHandler reuses it for its own linkage. A missing class
   * surfaces as an unchecked NoClassDefFoundError.
   */
  static Class classForName(String name)
  {
    try {
	  return Class.forName(name);
    } catch(ClassNotFoundException cnfe) {
	  throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Same lookup as classForName under another name.
   */
  static Class class$(String name)
  {
    return classForName(name);
  }

  static Class classLiteral(String name)
  {
    return classForName(name);
  }

	
  /**
   * Static fields initialise in textual order, so visualMediaHandlerClass is still null here and
   * is set by this expression. It must keep no initializer of its own.
   */
  private static Object linkage = QTNative.linkNativeMethods(VisualMediaHandler.visualMediaHandlerClass 
                                    != null ? VisualMediaHandler.visualMediaHandlerClass 
       : (visualMediaHandlerClass = classForName("quicktime.std.movies.media.VisualMediaHandler")));

  static Class visualMediaHandlerClass;

}
