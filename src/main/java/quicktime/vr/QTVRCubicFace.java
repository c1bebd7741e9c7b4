/*
 * Holds one cube face as eight floats in a 32-byte array: orientation W, X, Y and Z at offsets 0
 * to 12, the center's x and y at 16 and 20, then aspect at 24 and skew at 28. Serialization writes
 * and reads exactly those 32 raw bytes.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.qd.QDPoint;
import quicktime.util.EndianDescriptor;
import quicktime.util.QTByteObject;

public final class QTVRCubicFace extends QTByteObject implements Cloneable
{
  static final long serialVersionUID = 5183605583657368208L;
  private static EndianDescriptor ed;
  private static final int kNativeSize = 32;
  
  public QTVRCubicFace()
  {
    super(kNativeSize);
  }

  public QTVRCubicFace(byte[] data) throws QTException
  {
    super(data);
    // The array must be exactly 32 bytes; any other length is rejected with error -50.
    if(data.length != kNativeSize)
      throw new QTException(-50);
  }

  /**
   * Builds the descriptor that getEndianDescriptor caches on its first call.
   */
  protected static EndianDescriptor makeED()
  {
    return new EndianDescriptor(16);
  }
  
  public static EndianDescriptor getEndianDescriptor()
  {
    if(ed == null){
      ed = makeED();
    }
    return ed;
  }

  private void readObject(ObjectInputStream in)
  	throws IOException
  {
    // Deserialization skips the constructors, so the 32-byte array is allocated here, filled from
    // the stream through a temporary object and copied in.
    bytes = new byte[kNativeSize];
    QTVRCubicFace v = new QTVRCubicFace();
    in.read(v.getBytes());
    System.arraycopy(v.getBytes(),0,getBytes(),0,bytes.length);
  }

  private void writeObject(ObjectOutputStream out)
  	throws IOException
  {
    // Writes the bytes of a clone rather than the live array.
    out.write( ( (QTVRCubicFace)this.clone() ).getBytes() );
  }

  protected Object clone()
  {
    try
    {
      return new QTVRCubicFace(bytes);
    }
    catch(QTException e)
    {
      // clone cannot declare QTException, so the failure is rethrown unchecked.
      throw new QTRuntimeException(e);
    }
  }
  public float getOrientationW()          { return getFloatAt(0); }

  public void  setOrientationW(float v)   {        setFloatAt(0,v); }

  public float getOrientationX()          { return getFloatAt(4); }

  public void  setOrientationX(float v)   {        setFloatAt(4,v); }

  public float getOrientationY()          { return getFloatAt(8); }

  public void  setOrientationY(float v)   {        setFloatAt(8,v); }

  public float getOrientationZ()          { return getFloatAt(12); }

  public void  setOrientationZ(float v)   {        setFloatAt(12,v); }

  /**
   * The center is stored as two floats, x at 16 and y at 20, and returned as a new point each
   * call, so changing the point does not change this record.
   */
  public QDPoint getCenter()              { return new QDPoint(getFloatAt(16), getFloatAt(20)); }

  /**
   * Uses the float coordinates of the point so fractional positions are kept.
   */
  public void    setCenter(QDPoint v)     {        setFloatAt(16, v.getXF());
                                                    setFloatAt(20, v.getYF()); }

  public float getAspect()                { return getFloatAt(24); }

  public void  setAspect(float v)         {        setFloatAt(24,v); }

  public float getSkew()                  { return getFloatAt(28); }

  public void  setSkew(float v)           {        setFloatAt(28,v); }

  public String toString()
  {
    // Prints the center through the point's own toString.
    return getClass().getName() + "[orientation W=" + getOrientationW() + 
                                           ",X="    + getOrientationX() + 
                                           ",Y="    + getOrientationY() + 
                                           ",Z="    + getOrientationZ() + 
                                  ",center="        + getCenter       () + 
                                  ",aspect="        + getAspect       () + 
                                  ",skew="          + getSkew         () + "]";
  }
}
