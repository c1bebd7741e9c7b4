/*
 * Holds the limits and default view of a cubic panorama as nine floats in a 36-byte array, four
 * bytes apart: minimum and maximum pan at 0 and 4, minimum and maximum tilt at 8 and 12, minimum
 * and maximum field of view at 16 and 20, then the default pan, tilt and field of view at 24, 28
 * and 32. Serialization writes and reads exactly those 36 raw bytes.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.util.EndianDescriptor;
import quicktime.util.QTByteObject;

public final class QTVRCubicView extends QTByteObject implements Cloneable 
{
  static final long serialVersionUID = -3293127487969383255L;
  private static EndianDescriptor ed;
  private static final int kNativeSize = 36;
  
  public QTVRCubicView()
  {
    super(kNativeSize);
  }

  public QTVRCubicView(byte []data) throws QTException
  {
    super(data);
    // The array must be exactly 36 bytes; any other length is rejected with error -50.
    if(data.length != kNativeSize)
      throw new QTException(-50);
  }
  
  public static EndianDescriptor getEndianDescriptor()
  {
    // Created on the first call and shared by all views.
    if(ed == null){
      ed = new EndianDescriptor(16);
    }
    return ed;
  }
  
  private void readObject(ObjectInputStream in)
  	throws IOException
  {
    // Deserialization skips the constructors, so the 36-byte array is allocated here, read through
    // a temporary object and copied in.
    bytes = new byte[kNativeSize];
    QTVRCubicView v = new QTVRCubicView();
    in.read(v.getBytes());
    System.arraycopy(v.getBytes(),0,getBytes(),0,bytes.length);
  }

  private void writeObject(ObjectOutputStream out)
  	throws IOException
  {
    // Writes the bytes of a clone so the stream gets a separate copy of the 36 bytes.
    out.write( ( (QTVRCubicView)this.clone() ).getBytes() );
  }

  protected Object clone()
  {
    try
    {
      return new QTVRCubicView(bytes);
    }
    catch(QTException e)
    {
      // clone cannot declare QTException, so the failure is rethrown unchecked.
      throw new QTRuntimeException(e);
    }
  }

  /**
   * Each accessor reads or writes one float at a fixed offset; the setters store values without
   * checking them against each other.
   */
  public float getMinPan()                  { return getFloatAt(0); }

  public void  setMinPan(float v)           {        setFloatAt(0,v); }

  public float getMaxPan()                  { return getFloatAt(4); }

  public void  setMaxPan(float v)           {        setFloatAt(4,v); }

  public float getMinTilt()                 { return getFloatAt(8); }

  public void  setMinTilt(float v)          {        setFloatAt(8,v); }

  public float getMaxTilt()                 { return getFloatAt(12); }

  public void  setMaxTilt(float v)          {        setFloatAt(12,v); }

  /**
   * Field-of-view limits follow the pan and tilt limits at 16 and 20.
   */
  public float getMinFieldOfView()          { return getFloatAt(16); }

  public void  setMinFieldOfView(float v)   {        setFloatAt(16, v); }

  public float getMaxFieldOfView()          { return getFloatAt(20); }

  public void  setMaxFieldOfView(float v)   {        setFloatAt(20, v); }

  /**
   * The default view starts at 24, after the six limit fields.
   */
  public float getDefaultPan()              { return getFloatAt(24); }

  public void  setDefaultPan(float v)       {        setFloatAt(24,v); }

  public float getDefaultTilt()             { return getFloatAt(28); }

  public void  setDefaultTilt(float v)      {        setFloatAt(28,v); }

  public float getDefaultFieldOfView()      { return getFloatAt(32); }

  public void  setDefaultFieldOfView(float v) {      setFloatAt(32,v); }

  public String toString()
  {
    // Prints all nine fields in their storage order.
    return getClass().getName() + "[minPan="           + getMinPan           () + 
                                     ",maxPan="        + getMaxPan           () +
                                     ",minTilt="       + getMinTilt          () +
                                     ",maxTilt"        + getMaxTilt          () + 
                                     ",minFieldOfView" + getMinFieldOfView   () +
                                     ",maxFieldOfView" + getMaxFieldOfView   () +
                                     ",defaultPan"     + getDefaultPan       () + 
                                     ",defaultTilt"    + getDefaultTilt      () +
                                     ",defaultFieldOfView" + getDefaultFieldOfView() + "]";
  } 
}
