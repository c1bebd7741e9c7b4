/*
 * Holds one hotspot record in a 68-byte array. The hotspot type sits at offset 4, then name and
 * comment atom IDs at 8 and 12, three cursor IDs at 16 to 24, best pan, tilt and field of view as
 * floats at 28 to 36, and the best view center's x and y at 40 and 44. Four shorts at 48 to 54
 * hold the rectangle's top, left, bottom and right, followed by flags at 56 and two reserved ints
 * at 60 and 64. The size check and serialization follow the same pattern as the other records,
 * with the array passed along with its size to QTVRAtom.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTUtils;

public final class QTVRHotSpotInfo extends QTVRAtom
{
  static final long serialVersionUID = -7062349173192562621L;
  private static EndianDescriptor ed;
  private static final int kNativeSize = 68;
  
  public QTVRHotSpotInfo()
  {
    super(kNativeSize);
  }

  public QTVRHotSpotInfo(byte[] data) throws QTException
  {
    super(data, kNativeSize);
  }
  
  /**
   * Reports the 68-byte record size.
   */
  protected int getNativeSize(){ return kNativeSize; }
  
  protected void readObject(ObjectInputStream in)
  	throws IOException
  {
    // Deserialization skips the constructors, so the 68-byte array is allocated here, read through
    // a temporary object and copied in.
    bytes = new byte[kNativeSize];
    QTVRHotSpotInfo v = new QTVRHotSpotInfo();
    in.read(v.getBytes());
    System.arraycopy(v.getBytes(),0,getBytes(),0,bytes.length);
  }

  protected void writeObject(ObjectOutputStream out)
  	throws IOException
  {
    // Writes the bytes of a clone so the stream gets a separate copy of the record.
    out.write( ( (QTVRHotSpotInfo)this.clone() ).getBytes() );
  }

  public Object clone()
  {
    try
    {
      return new QTVRHotSpotInfo(bytes);
    }
    catch(QTException e)
    {
      // clone cannot declare QTException, so the failure is rethrown unchecked.
      throw new QTRuntimeException(e);
    }
  }
  
  protected static EndianDescriptor makeED()
  {
    // Built from two flip specs; getEndianDescriptor creates this once and then reuses it.
    EndianDescriptor e = new EndianDescriptor(0);
      e.addFlipSpec(new EndianFlipSpec(0, 2, 2));
      e.addFlipSpec(new EndianFlipSpec(4, 4, 16));
    return e;
  }
  
  public static EndianDescriptor getEndianDescriptor()
  {
    if(ed == null){
      ed = makeED();
    }
    return ed;
  }
  
  public int getHotSpotType()                { return getIntAt  (4); }

  public void  setHotSpotType(int v)         {        setIntAt  (4,v); }

  /**
   * Converts a four-character code to its int form before storing it at offset 4.
   */
  public void  setHotSpotType(String s)      {        setIntAt  (4,QTUtils.toOSType(s)); }

  public int   getNameAtomID()               { return getIntAt  (8); }

  public void  setNameAtomID(int v)          {        setIntAt  (8,v); }

  public int   getCommentAtomID()            { return getIntAt (12); }

  public void  setCommentAtomID(int v)       {        setIntAt (12,v); }

  /**
   * The three cursor IDs sit next to each other at 16, 20 and 24.
   */
  public int   getMouseOverCursorID()        { return getIntAt (16); }

  public void  setMouseOverCursorID(int v)   {        setIntAt (16,v); }

  public int   getMouseDownCursorID()        { return getIntAt (20); }

  public void  setMouseDownCursorID(int v)   {        setIntAt (20,v); }

  public int   getMouseUpCursorID()          { return getIntAt (24); }

  public void  setMouseUpCursorID(int v)     {        setIntAt (24,v); }

  public float getBestPan()                  { return getFloatAt(28); }

  public void  setBestPan(float v)           {        setFloatAt(28,v); }

  public float getBestTilt()                 { return getFloatAt(32); }

  public void  setBestTilt(float v)          {        setFloatAt(32,v); }

  public float getBestFOV()                  { return getFloatAt(36); }

  public void  setBestFOV(float v)           {        setFloatAt(36,v); }

  /**
   * The center's x and y are floats at 40 and 44, returned as a new point each call.
   */
  public QDPoint getBestViewCenter()         { return new QDPoint( getFloatAt(40), 
                                                                   getFloatAt(44) ); }

  public void    setBestViewCenter(QDPoint v){        setFloatAt(40, v.getXF());
                                                     setFloatAt(44, v.getYF()); }
  
  /**
   * The rectangle is stored as edges: top 10, left 20, bottom 60 and right 100 give x 20, y 10,
   * width 80 and height 50.
   */
  public QDRect getHotSpotRect()
  {
                              // x,y,w,h
	return new QDRect(getShortAt(50), 
	                  getShortAt(48), 
	                  getShortAt(54) - getShortAt(50),
	                  getShortAt(52) - getShortAt(48));
  }
  
  public void   setHotSpotRect(QDRect rect)
  {
	// Converts back to edges, bottom = y + height and right = x + width; each value is cast to
	// short, so values outside the 16-bit range are cut to their low 16 bits.
	setShortAt(48, (short) rect.getY());
	setShortAt(50, (short) rect.getX());
	setShortAt(52, (short) (rect.getY() + rect.getHeight()));
	setShortAt(54, (short) (rect.getX() + rect.getWidth()));
  }
  
  public int   getFlags()                    { return getIntAt (56); }

  public void  setFlags(int v)               {        setIntAt (56,v); }
  /**
   * Offsets 60 and 64 are stored and read back unchanged like any other field.
   */
  public void  setReserved1(int reserved)    {	setIntAt(60, reserved); }

  public int   getReserved1()                { return getIntAt(60); }
  public void  setReserved2(int reserved)    { setIntAt(64, reserved); }

  public int   getReserved2()                { return getIntAt(64); }
  
  public String toString()
  {
    // The type is printed as its four-character code instead of the raw int.
    return getClass().getName() + "[hotSpotType=" + QTUtils.fromOSType(getHotSpotType()) + 
                                 ",nameAtomID="   + getNameAtomID   () + 
                                 ",commentAtomID=" + getCommentAtomID() + 
                                 ",bestPan"        + getBestPan       () + 
                                 ",bestTilt"       + getBestTilt      () + 
                                 ",bestFOV"        + getBestFOV       () +
                                 ",bestViewCenter" + getBestViewCenter() +  
                                 ",hotSpotRect"    + getHotSpotRect   () + 
                                 ",flags"          + getFlags         () + "]";
  }
}
