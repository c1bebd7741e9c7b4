/*
 * Begins a compression sequence on an image compression dialog for a graphics port, then keeps the
 * image description it returns and the dialog. Per-frame compression is handed to QTHandleRef, and
 * the sequence is ended only when this object is finalized.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.image.ImageDescription;
import quicktime.util.QTHandleRef;

public final class SCSequence implements QuickTimeLib {

	private static native int SCCompressSequenceBegin (int imageComp, int pix, byte[] rect, int[] desc);
	private static native int SCCompressSequenceEnd (int imageComp);
	private static native void SetGWorld (int port, int device);
	private static native void GetGWorld (int[] port, int[] device);
  
  private class LocalDesc extends ImageDescription 
  {
    LocalDesc (int id, Object dontCareValue) {
      super (id, dontCareValue);
    }
  }
  

  private boolean ended = false;
  private ImageDescription desc;
  private ImageCompressionDialog dialog;
  
  SCSequence (ImageCompressionDialog is, QDGraphics port, QDRect bounds) 
              throws QTException {
    // This is thrown before any native call, so the current graphics world is left untouched.
    if (port == null) throw new StdQTException (-50);
    
    int [] porta = { 0 };
    int [] devH  = { 0 };
    int [] descH = { 0 };
                                                      
		int result = 0;
		// Holding globalsLock makes the port switch, the begin call and the restore one step for
		// threads that take the same lock.
		synchronized (QTNative.globalsLock) {
			// the current GWorld is saved and restored only on OS codes 1 and 4
			if (QTSession.isCurrentOS (1) || QTSession.isCurrentOS (4)) GetGWorld (porta, devH);
			SetGWorld (QTObject.ID (port), 0);
			result = SCCompressSequenceBegin 
								 (QTObject.ID (is), QTObject.ID (port.getPixMap()), bounds != null ? bounds.getRect() : null, descH);
			if (QTSession.isCurrentOS (1) || QTSession.isCurrentOS (4)) SetGWorld (porta [0], devH [0]);
		}
    // The result is checked only after the lock is released and the port restored, so a failure
    // cannot leave the port switched.
    StdQTException.checkError (result);
    
    dialog = is;
    // descH[0] is the description handle that the begin call filled in.
    desc = new LocalDesc (descH [0], this);
  }
  
  public ImageDescription getDescription () {
    return desc;
  }
  
  public ImageCompressionDialog getDialog () {
    return dialog;
  }
  
  public SCInfo compressFrame (QDGraphics gw, QDRect rect) throws QTException {
    return QTHandleRef.fromSCSequence (this, gw, rect);
  }
  
  protected final void finalize () throws Throwable {
    // The sequence is ended through the dialog's ID.
    SCCompressSequenceEnd (QTObject.ID (dialog));
    super.finalize ();
  }

	static Class sequenceClass;

	static Class classForName (String className) {
		try {
		  return Class.forName (className);
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError (e.getMessage ());
		}
	}

  /**
   * Loading the class links its native methods, and the looked-up class is cached in
   * sequenceClass.
   */
  private static Object linkage = QTNative.linkNativeMethods (sequenceClass != null ? 
                                                     sequenceClass : 
                                                     (sequenceClass = classForName ("quicktime.std.qtcomponents.SCSequence")));
}
