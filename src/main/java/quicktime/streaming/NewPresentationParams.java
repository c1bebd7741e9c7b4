/*
 * Lays out a 36-byte native parameter block for starting a broadcaster presentation. Each setter
 * writes either a plain int or the native ID of a wrapper object at a fixed offset: data type at
 * 0, data ID and size at 4 and 8, edit list ID at 12, flags at 16, time scale at 20, media params
 * ID at 24 and notification dispatcher ID at 28. Setters that store an ID also keep the Java
 * object in a field, so its getter returns that same instance. The class refuses to load under
 * security restrictions or on Windows.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.util.QTPointer;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
 * Parameters for starting a new presentation in the broadcaster.
 */

public final class NewPresentationParams extends QTPointerRef {
  public static final int kNativeSize = 9*4;

  static {
    // Both checks run once, when the class is first initialised; an exception here surfaces as
    // ExceptionInInitializerError and leaves the class unusable.
    if (QTSession.hasSecurityRestrictions())
      throw new SecurityException("Only able to broadcast with security settings when class is signed");
    // 2 identifies Windows
    if (QTSession.isCurrentOS(QTSession.kWin32))
      throw new RuntimeException("The broadcaster API is not supported on windows");
  }

  private QTPointer data;
  private EditList el;
  private StreamDispatcher notifyUPP;

  NewPresentationParams() throws QTException {
    super(kNativeSize, true);
  }
    
  /**
   * Create new presentation parameters
   */
  public NewPresentationParams(int dataType, QTPointer data, EditList el) throws QTException {
    super(kNativeSize, true);
    setDataType(dataType);
    setData(data);
    setEditList(el);
  }

  public void setDataType(int v) {                  setIntAt(       0, v);}
  public int  getDataType()      {                  return getIntAt(0);}

  /**
   * p must not be null, because its size is read. Offset 4 gets its ID and offset 8 its byte
   * count.
   */
  public void setData(QTPointer p) {
    setIntAt(4, QTObject.ID(p));
    setIntAt(8, p.getSize());
    data = p;
  }

  public QTPointer getData() {return data;}

  private void setEditList(EditList el) {
    setIntAt(12, QTObject.ID(el));
    this.el = el;
  }

  public EditList getEditList() {return el;}

  public void setFlags(int v) {                     setIntAt(           16, v);}
  public int  getFlags()      {                     return getIntAt(    16);}
  public void setTimeScale(int v) {                 setIntAt(           20, v); }
  public int  getTimeScale()      {                 return getIntAt(    20);}
  public void setMediaParams(MediaParams mp) {      setIntAt(           24, QTObject.ID(mp));}

  /**
   * A null proc writes 0 at offset 28 and releases any existing dispatcher. Otherwise a new
   * StreamDispatcher wraps proc, and its ID is stored at offset 28.
   */
  public void setNotificationProc(StreamNotifyProc proc) {
    if (proc == null) {
      setIntAt(28, 0);
      if (notifyUPP != null)
        notifyUPP.cleanup();
      notifyUPP = null;
    } else {
      notifyUPP = new StreamDispatcher(proc);
      setIntAt(28, notifyUPP.ID());
    }
  }
  
  public String toString() {
    return getClass().getName()+"["+
           "dataType="+QTUtils.fromOSType(getDataType())+
           ",data="+getData()+
           ",editList"+getEditList()+
           ",flags"+getFlags()+
           ",timeScale"+getTimeScale()+
           "]";
  }
}
