/*
 * Holds a node header as a 28-byte buffer. A node type sits at offset 4, stored as an int that can
 * also be set from a four-character string, followed by node ID, name atom ID, comment atom ID and
 * two reserved ints. Cloning, serialization and the cached endian descriptor follow the same
 * pattern as the other atom classes here. toString prints the type back as characters.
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

public final class QTVRNodeHeader extends QTVRAtom
{

  private static EndianDescriptor ed = null;
  static final long serialVersionUID = 5440311233545515486L;
  private static final int kNativeSize = 28;

  public QTVRNodeHeader()
  {
    super (kNativeSize);
  }

  public QTVRNodeHeader (byte[] data) throws QTException
  {
    super (data, kNativeSize);
  }

  protected int getNativeSize()
  {
    return kNativeSize;
  }

  protected void readObject (ObjectInputStream ois) throws IOException
  {
    // Reads into a temporary instance's buffer, then copies all 28 bytes into the fresh array.
    bytes = new byte[kNativeSize];
    QTByteObject o = new QTVRNodeHeader();
    ois.read (o.getBytes());
    System.arraycopy (o.getBytes(), 0, this.getBytes(), 0, bytes.length);
  }

  protected void writeObject (ObjectOutputStream ous) throws IOException
  {
    ous.write (((QTVRNodeHeader) clone()).getBytes());
  }

  public Object clone()
  {

    try
      {
	// The checked QTException from the byte-array constructor becomes unchecked, since clone
	// declares none.
	QTVRNodeHeader nh = new QTVRNodeHeader (bytes);
	return nh;
      }
    catch (QTException e)
      {
	throw new QTRuntimeException (e);
      }
  }

  
  protected static EndianDescriptor makeED()
  {
    // two shorts at the start, then 6 four-byte fields
    EndianDescriptor ed = new EndianDescriptor (0);
    ed.addFlipSpec (new EndianFlipSpec (0, 2, 2));
    // Two 2-byte values cover offsets 0–3, then 6 four-byte values run from 4 to 4 + 6 × 4 = 28,
    // the full size.
    ed.addFlipSpec (new EndianFlipSpec (4, 4, 6));
    return ed;
  }

  public static EndianDescriptor getEndianDescriptor()
  {
    // Built on the first call and reused afterwards.
    if (ed == null) ed = makeED();
    return ed;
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
    // The string is converted with QTUtils.toOSType and stored at the same offset as
    // setNodeType(int), so either setter overwrites the other.
    setIntAt (4, QTUtils.toOSType (s));
  }


  public int getNodeID()
  {
    return getIntAt (8);
  }

  public void setNodeID (int i)
  {
    setIntAt (8, i);
  }

  public int getNameAtomID()
  {
    return getIntAt (12);
  }

  public void setNameAtomID (int i)
  {
    setIntAt (12, i);
  }

  public int getCommentAtomID()
  {
    return getIntAt (16);
  }

  public void setCommentAtomID (int i)
  {
    setIntAt (16, i);
  }

  public void setReserved1 (int i)
  {
    setIntAt (20, i);
  }

  public int getReserved1()
  {
    return getIntAt (20);
  }

  public void setReserved2 (int i)
  {
    setIntAt (24, i);
  }

  public int getReserved2()
  {
    return getIntAt (24);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer (getClass().getName());
    
    sb.append ("[nodeType=");
    // Shows the type through QTUtils.fromOSType, the reverse of the conversion in
    // setNodeType(String); the reserved ints are omitted.
    sb.append (QTUtils.fromOSType (getNodeType()));
    
    sb.append (",nodeID=");
    sb.append (getNodeID());

    sb.append (",nameAtomID=");
    sb.append (getNameAtomID());

    sb.append (",commentAtomID");
    sb.append (getCommentAtomID());

    sb.append ("]");
    
    return sb.toString();
  }

}
