/*
 * Fills a 28-byte native block of presentation settings: version at 0, edit list ID at 4, flags at
 * 8, time scale at 12, media params ID at 16 and notification dispatcher ID at 20. Object-valued
 * setters keep the Java object in a field next to its ID, so the getters return the same instance.
 * The class has the same load-time security and Windows restrictions as NewPresentationParams.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.util.QTPointerRef;

/**
 *    PresParams
 *    <P>
 *    This structure is passed to STPresentationCreate.
 */


public final class PresParams extends QTPointerRef {
  public static final int kNativeSize = 28;

  static {
    if (QTSession.hasSecurityRestrictions())
      throw new SecurityException("Only able to broadcast with security settings when class is signed");
    // 2 identifies Windows
    if (QTSession.isCurrentOS(QTSession.kWin32))
      throw new RuntimeException("The broadcaster API is not supported on windows");
  }

  private MediaParams myMediaParams;
  private EditList editList;
  private StreamDispatcher notifyUPP;

  PresParams() throws QTException {
    super(kNativeSize, true);
  }

  /**
   * Create new presentation parameters
   */
  public PresParams(int timeScale, int flags, MediaParams mp) throws QTException {
    // Sets version 1 and writes the ID of a null edit list before applying the caller's values.
    // The package-private constructor leaves every field as the base class allocated it.
    super(kNativeSize, true);
    setVersion(1);
    setEditList(null);
    setFlags(flags);
    setTimeScale(timeScale);
    setMediaParams(mp);
  }

  /**
   * Get version
   */
  public int getVersion() {
    return getIntAt(0);
  }

  public int getFlags() {
    return getIntAt(8);
  }

  public int getTimeScale() {
    return getIntAt(12);
  }

  public void setVersion(int v) {
    setIntAt(0, v);
  }

  public void setFlags(int v) {
    setIntAt(8, v);
  }

  public void setTimeScale(int v) {
    setIntAt(12, v);
  }

  public void setMediaParams(MediaParams v) {
    setIntAt(16, QTObject.ID(v));
    myMediaParams = v;
  }

  public MediaParams getMediaParams() {
    return myMediaParams;
  }

  public void setEditList(EditList v) {
    setIntAt(4, QTObject.ID(v));
    editList = v;
  }

  public EditList getEditList() {
    return editList;
  }

  /**
   * A null proc delegates to removeNotificationProc. Otherwise the new dispatcher's ID goes at
   * offset 20.
   */
  public void setNotificationProc(StreamNotifyProc proc) {
    if (proc == null) {
      removeNotificationProc();
    } else {
      notifyUPP = new StreamDispatcher(proc);
      setIntAt(20, notifyUPP.ID());
    }
  }
  
  /**
   * Clears the ID at offset 20 before releasing the dispatcher. When no dispatcher is set, only
   * the ID is cleared.
   */
  public void removeNotificationProc() {
    setIntAt(20, 0);
    if (notifyUPP != null)
      notifyUPP.cleanup();
    notifyUPP = null;
  }
  
  public String toString() {
    return getClass().getName()+"["+
           "version="+getVersion()+
           ",editList="+getEditList()+
           ",flags="+getFlags()+
           ",timeScale"+getTimeScale()+
           ",mediaParams="+getMediaParams()+
           "]";
  }
}
