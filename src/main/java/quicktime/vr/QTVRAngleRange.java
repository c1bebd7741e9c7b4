/*
 * Holds a minimum and a maximum angle as two floats in an 8-byte array, minimum at offset 0 and
 * maximum at offset 4. Java serialization writes exactly those 8 raw bytes and reads them back.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.util.EndianDescriptor;
import quicktime.util.QTByteObject;

public final class QTVRAngleRange extends QTByteObject implements Cloneable
{
  static final long serialVersionUID = 2448417950352800908L;
  /**
   * Created on the first call to getEndianDescriptor and then shared.
   */
  private static EndianDescriptor ed;
  private static final int kNativeSize = 8;
  
  public QTVRAngleRange()
  {
    super(kNativeSize);
  }

  public QTVRAngleRange(byte[] data) throws QTException
  {
    super(data);
    // The array must be exactly 8 bytes; any other length is rejected with error -50.
    if(data.length != kNativeSize)
      throw new QTException(-50);
  }
  
  public static EndianDescriptor getEndianDescriptor()
  {
    if(ed == null){
      ed = new EndianDescriptor(16);
    }
    return ed;
  }
  
  private void readObject(ObjectInputStream in)
  	throws IOException
  {
    // Deserialization does not run the constructors, so the byte array is allocated here before
    // the stream is read into a temporary object and copied across.
    bytes = new byte[kNativeSize];
    QTVRAngleRange v = new QTVRAngleRange();
    in.read(v.getBytes());
    System.arraycopy(v.getBytes(),0,getBytes(),0,bytes.length);
  }

  private void writeObject(ObjectOutputStream out)
  	throws IOException
  {
    // Writes the bytes of a clone, so the stream gets its own 8-byte copy.
    out.write( ( (QTVRAngleRange)this.clone() ).getBytes() );
  }

  protected Object clone()
  {
    try
    {
      return new QTVRAngleRange(bytes);
    }
    catch(QTException e)
    {
      // clone cannot declare QTException, so the failure is rethrown as a runtime exception.
      throw new QTRuntimeException(e);
    }
  }

  public float getMinimumAngle()                 { return getFloatAt(0); }
  public void  setMinimumAngle(float minimum)    { setFloatAt(0, minimum); }

  public float getMaximumAngle()                 { return getFloatAt(4); }
  public void  setMaximumAngle(float maximum)    { setFloatAt(4, maximum); }

  public String toString()
  {
    return getClass().getName() + "[minimumAngle=" + getMinimumAngle() +
                                  ",maximumAngle=" + getMaximumAngle () + "]";
  }
}
