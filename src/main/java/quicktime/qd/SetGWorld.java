package quicktime.qd;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 * Sets the current drawing position - usually a <code>QDGraphics</code> object.
 * Of course this class is only useful if you really want to take control
 * over the GWorld.
 *<p><b>Warning:</b> Be sure to reset to the old graphics world. You may use a try
 * finally block to assure this happens:
 * <pre>
 * SetGWorld gw = new SetGWorld(newGraphics);
 * try {
 *   // do stuff
 * } finally {
 * gw.reset();
 * }
 * </pre>
 *
 * @see QDGraphics
 *
 */
public final class SetGWorld implements QuickTimeLib {
  
  private static Object linkage = QTNative.linkNativeMethods(SetGWorld.class);
   
  private int[] savedPort = new int[1];
  private int[] savedDevice = new int[1];

  /**
   * Makes the given graphics world current, saving the previous one.
   *
   * @param gw          GWorld to which the drawing position should be changed.
   */
  public SetGWorld(QDGraphics gw) throws QDException { this(gw, null); }
  
  /** Create a SetGWorld object from a QDGraphics and a GDevice.
    * @param gw
    * @param gd
    */
  public SetGWorld(QDGraphics gw, GDevice gd) throws QDException {
    int gwP = QTObject.ID(gw);

    // A zero graphics world is rejected with -50. -1 returns before any port is saved or changed.
    if (gwP == 0) throw new QDException(-50);
    else if (gwP == -1) return;

    // The current port and device are saved before switching, so reset() can restore them.
    GetGWorld(savedPort, savedDevice);
    SetGWorld(gwP, QTObject.ID(gd));
  }

  /** Call this method to reset and remove this SetGWorld. */
  public final void reset() {
    // After restoring, savedPort is set to -1, so a second reset() does nothing.
    if (savedPort[0] != -1) {
       SetGWorld(savedPort[0], savedDevice[0]);
       savedPort[0] = -1;
    }
  }

  // JNI
  private static native void GetGWorld(int[] p, int[] dev);
  private static native void SetGWorld(int p, int dev);
}
