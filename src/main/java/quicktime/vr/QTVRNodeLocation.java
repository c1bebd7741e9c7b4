/*
 * Holds a node location as a 24-byte buffer: node type at offset 4 (settable as an int or a
 * four-character string), location flags at 8, location data at 12, and two reserved ints at 16
 * and 20. Cloning goes through the byte-array constructor, and serialization writes and reads
 * exactly 24 bytes. The endian descriptor is built once and cached.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class QTVRNodeLocation extends QTVRAtom
{
  private static EndianDescriptor ed = null;

  static final long serialVersionUID = -2055560448381571608L;
  private static final int kNativeSize = 24;

  public QTVRNodeLocation()
  {
    super (kNativeSize);
  }

  public QTVRNodeLocation (byte[] data) throws QTException
  {
    super (data, kNativeSize);
  }

  protected int getNativeSize()
  {
    return kNativeSize;
  }

  protected static EndianDescriptor makeED()
  {
    // two shorts at the start, then 5 four-byte fields
    EndianDescriptor ed = new EndianDescriptor (0);
    ed.addFlipSpec (new EndianFlipSpec (0, 2, 2));
    // Offsets 0–3 hold two 2-byte values; 5 four-byte values then fill 4 to 4 + 5 × 4 = 24, the
    // whole buffer.
    ed.addFlipSpec (new EndianFlipSpec (4, 4, 5));
    return ed;
  }


  public static EndianDescriptor getEndianDescriptor()
  {
    // Built on the first call and returned unchanged on later calls.
    if (ed == null) ed = makeED();
    return ed;
  }

  protected void readObject (ObjectInputStream ois) throws IOException
  {
    // A new 24-byte array receives the stream data, read first into a temporary instance's buffer
    // and then copied over in full.
    bytes = new byte[kNativeSize];
    QTByteObject o = new QTVRNodeLocation();
    ois.read (o.getBytes());
    System.arraycopy (o.getBytes(), 0, this.getBytes(), 0, bytes.length);
  }

  protected void writeObject (ObjectOutputStream ous) throws IOException
  {
    ous.write (((QTVRNodeLocation) clone()).getBytes());
  }

  public Object clone()
  {

    try
      {
	// Any checked QTException from the byte-array constructor is rethrown unchecked, because clone
	// declares none.
	QTVRNodeLocation nh = new QTVRNodeLocation (bytes);
	return nh;
      }
    catch (QTException e)
      {
	throw new QTRuntimeException (e);
      }
  }



  public int getNodeType()
  {
    return getIntAt (4);
  }

  public void setNodeType (int i)
  {
    setIntAt (4, i);
  }

  public void setNodeType (String s)
  {
    // Converted with QTUtils.toOSType and written to the same offset as the int setter, so the
    // last call wins.
    setIntAt (4, QTUtils.toOSType (s));
  }

  public int getLocationFlags()
  {
    return getIntAt (8);
  }

  public void setLocationFlags (int i)
  {
    setIntAt (8, i);
  }

  public int getLocationData()
  {
    return getIntAt (12);
  }

  public void setLocationData (int i)
  {
    setIntAt (12, i);
  }

  public void setReserved1 (int i)
  {
    setIntAt (16, i);
  }

  public int getReserved1()
  {
    return getIntAt (16);
  }

  public void setReserved2 (int i)
  {
    setIntAt (20, i);
  }

  public int getReserved2()
  {
    return getIntAt (20);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer (getClass().getName());
    
    sb.append ("[nodeType=");
    // The type is turned back into characters with QTUtils.fromOSType; the reserved ints are not
    // printed.
    sb.append (QTUtils.fromOSType (getNodeType()));
    
    sb.append (",locationFlags=");
    sb.append (getLocationFlags());

    sb.append (",locationData=");
    sb.append (getLocationData());

    sb.append ("]");
    
    return sb.toString();
  }

}
