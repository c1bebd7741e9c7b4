/*
 * Holds a link hot spot as a 72-byte buffer with fixed-offset accessors. A target node ID sits at
 * offset 4, followed by a "from" block of valid flags, pan, tilt, field of view and view center
 * (offsets 8–31), a matching "to" block (32–55), then distance, flags and two reserved ints.
 * Serialization writes the bytes of a clone and reads them back into a fresh buffer of the same
 * size. The lazily built endian descriptor tells callers which byte ranges to swap as 2-byte
 * values and which as 4-byte values.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.qd.QDPoint;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTByteObject;

public final class QTVRLinkHotSpot extends QTVRAtom
{
  /**
   * Built on the first call to getEndianDescriptor and then shared by all instances.
   */
  private static EndianDescriptor ed = null;

  static final long serialVersionUID = 2642915607141217566L;
  private static final int kNativeSize = 72;

  public QTVRLinkHotSpot()
  {
    super (kNativeSize);
  }

  public QTVRLinkHotSpot (byte[] data) throws QTException
  {
    super (data, kNativeSize);
  }

  protected int getNativeSize()
  {
    return kNativeSize;
  }

  protected void readObject (ObjectInputStream ois) throws IOException
  {
    // A fresh 72-byte array replaces bytes; the stream data is read into a temporary instance's
    // buffer and then all 72 bytes are copied across.
    bytes = new byte[kNativeSize];
    QTByteObject o = new QTVRLinkHotSpot();
    ois.read (o.getBytes());
    System.arraycopy (o.getBytes(), 0, this.getBytes(), 0, bytes.length);
  }

  protected void writeObject (ObjectOutputStream ous) throws IOException
  {
    // Writes the bytes of a clone, the same kNativeSize bytes that readObject reads back.
    ous.write (((QTVRLinkHotSpot) clone()).getBytes());
  }


  public Object clone()
  {

    try
      {
	// Builds the copy through the byte-array constructor; its checked QTException is rethrown
	// unchecked because clone declares none.
	QTVRLinkHotSpot lks = new QTVRLinkHotSpot (bytes);
	return lks;
      }
    catch (QTException e)
      {
	throw new QTRuntimeException (e);
      }
  }


  protected static EndianDescriptor makeED()
  {
    // two shorts at the start, then 17 four-byte fields
    EndianDescriptor ed = new EndianDescriptor (0);
    // Offsets 0–3 are two 2-byte values; the 17 four-byte values then run from 4 to 4 + 17 × 4 =
    // 72, covering the whole buffer.
    ed.addFlipSpec (new EndianFlipSpec (0, 2, 2));
    ed.addFlipSpec (new EndianFlipSpec (4, 4, 17));
    return ed;
  }

  public static EndianDescriptor getEndianDescriptor()
  {
    // The first call builds the descriptor; later calls return that same instance.
    if (ed == null) ed = makeED();
    return ed;
  }

  public int getToNodeID()
  {	 
    return getIntAt (4);
  }

  public void setToNodeID (int i)
  {
    setIntAt (4, i);
  }

  public int getFromValidFlags()
  {
    return getIntAt (8);
  }

  public void setFromValidFlags (int i)
  {
    setIntAt (8, i);
  }

  public float getFromPan()
  {
    return getFloatAt (12);
  }

  public void setFromPan (float f)
  {
    setFloatAt (12, f);
  }

  public float getFromTilt()
  {
    return getFloatAt (16);
  }

  public void setFromTilt (float f)
  {
    setFloatAt (16, f);
  }

  public float getFromFOV()
  {
    return getFloatAt (20);
  }

  public void setFromFOV (float f)
  {
    setFloatAt (20, f);
  }

  public QDPoint getFromViewCenter()
  {
    // The view center is stored as two floats: x at offset 24 and y at offset 28.
    return new QDPoint (
			getFloatAt (24),
			getFloatAt (28) );
  }

  public void setFromViewCenter (QDPoint p)
  {
    setFloatAt (24, p.getXF());
    setFloatAt (28, p.getYF());
  }

  public int getToValidFlags()
  {
    return getIntAt (32);
  }

  public void setToValidFlags (int i)
  {
    setIntAt (32, i);
  }

  public float getToPan()
  {
    return getFloatAt (36);
  }

  public void setToPan (float f)
  {
    setFloatAt (36, f);
  }

  public float getToTilt()
  {
    return getFloatAt (40);
  }

  public void setToTilt (float f)
  {
    setFloatAt (40, f);
  }

  public float getToFOV()
  {
    return getFloatAt (44);
  }

  public void setToFOV (float f)
  {
    setFloatAt (44, f);
  }

  public QDPoint getToViewCenter()
  {
    // Same layout as the from view center, 24 bytes further on: x at 48, y at 52.
    return new QDPoint (
			getFloatAt (48),
			getFloatAt (52) );
  }

  public void setToViewCenter (QDPoint p)
  {
    setFloatAt (48, p.getXF());
    setFloatAt (52, p.getYF());
  }

  public float getDistance()
  {
    return getFloatAt (56);
  }

  public void setDistance (float f)
  {
    setFloatAt (56, f);
  }

  public int getFlags()
  {
    return getIntAt (60);
  }

  public void setFlags (int i)
  {
    setIntAt (60, i);
  }

  public void setReserved1 (int i)
  {
    setIntAt (64, i);
  }

  public int getReserved1()
  {
    return getIntAt (64);
  }

  public void setReserved2 (int i)
  {
    setIntAt (68, i);
  }

  public int getReserved2()
  {
    return getIntAt (68);
  }

  /**
   * Lists the values in buffer order from toNodeID through flags; the two reserved ints are left
   * out.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer (getClass().getName());
    sb.append ("[toNodeID=");		 
    sb.append (getToNodeID());

    sb.append (",fromValidFlags=");	 
    sb.append (getFromValidFlags());

    sb.append (",fromPan=");		 
    sb.append (getFromPan());

    sb.append (",fromTilt");		 
    sb.append (getFromTilt());

    sb.append (",fromFOV");		 
    sb.append (getFromFOV());

    sb.append (",fromViewCenter");	 
    sb.append (getFromViewCenter());

    sb.append (",toValidFlags");	 
    sb.append (getToValidFlags());

    sb.append (",toPan");		 
    sb.append (getToPan());

    sb.append (",toTilt");		 
    sb.append (getToTilt());

    sb.append (",toFOV");			 
    sb.append (getToFOV());

    sb.append (",toViewCenter");	 
    sb.append (getToViewCenter());

    sb.append (",distance");		 
    sb.append (getDistance());

    sb.append (",flags");			 
    sb.append (getFlags());

    sb.append ("]");
    
    return sb.toString();
  }
}
