/*
 * Wraps a 44-byte native intercept record that must have an owner, and gives typed access to its
 * parameters according to the selector stored at offset 4. Each accessor first checks that
 * selector and throws QTException -50 when it does not match. It then reads or writes either the
 * slot at offset 20 directly, or the memory that slot (or the slot at offset 24) points to,
 * through the static native helpers. toString combines the same accessors to describe whichever
 * selector is present.
 */
package quicktime.vr;

import quicktime.QTException;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDPoint;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

public class QTVRInterceptRecord extends QTPointerRef implements PrimitivesLib
{
  private static final int kNativeSize = 44;
  
  /**
   * Initialised once when the class loads, ahead of any call to the native helpers declared at the
   * end of the class.
   */
  private static Object linkage = QTNative.linkNativeMethods (QTVRInterceptRecord.class);

  protected QTVRInterceptRecord (int addr, Object owner)
  {
    super (addr, kNativeSize, owner);
    
    // A null owner is rejected with an unchecked exception; the check comes after super because
    // the superclass call must be first.
    if (owner == null)
      throw new RuntimeException ("Must have an owner");
  }

  public final int getSelector()
  {
    return getIntAt (4);          	
  }

  public final int getParamCount()
  {
    return getIntAt (16);
  }


  // selectors: 8192 pan, 8193 tilt, 8194 field of view, 8195 view center,
  // 8202/8203 hot spot; -50 is paramErr
  public float getAngle() throws QTException
  {
    switch (getSelector())
      {
      case 8192:	
      case 8193: break;
      default:
	throw new QTException (-50);
      }
    // Offset 20 holds an address, not the angle itself, so the float is read from that address;
    // pan and tilt share this one slot.
    return getFloatFromPointer (getIntAt (20), 0);
  }

  public void setAngle (float f) throws QTException
  {
    switch (getSelector())
      {
      case 8192:	
      case 8193: break;
      default:
	throw new QTException (-50);
      }

    setFloatInPointer (getIntAt (20), 0, f);
  }

  public float getFieldOfView() throws QTException
  {
    switch (getSelector())
      {
      case 8194: break;
      default:
	throw new QTException (-50);
      }
    return getFloatFromPointer (getIntAt (20), 0);
  }

  public void setFieldOfView (float f) throws QTException
  {
    switch (getSelector())
      {
      case 8194: break;
      default:
	throw new QTException (-50);
      }
    setFloatInPointer (getIntAt (20), 0, f);
  }


  public QDPoint getViewCenter() throws QTException
  {
    switch (getSelector())
      {
      case 8195: break;
      default:
	throw new QTException (-50);
      }

    // The slot at offset 20 points to two floats: x at index 0 and y at index 4.
    int addr =  getIntAt (20);
    float x = getFloatFromPointer (addr, 0);
    float y = getFloatFromPointer (addr, 4);
    return new QDPoint (x, y);
  }

  public void setViewCenter (QDPoint p) throws QTException
  {
    switch (getSelector())
      {
      case 8195: break;
      default:
	throw new QTException (-50);
      }

    int addr = getIntAt (20);
    setFloatInPointer (addr, 0, p.getXF());
    setFloatInPointer (addr, 4, p.getYF());
  }


  public int getHotSpotID() throws QTException
  {
    switch (getSelector())
      {
      case 8202:
      case 8203: break;
      default:
	throw new QTException (-50);
      }

    // Unlike the angle and view-center slots, offset 20 holds the hot spot ID itself, so no
    // pointer is followed.
    return getIntAt (20);
  }

  public void setHotSpotID (int id) throws QTException
  {
    switch (getSelector())
      {
      case 8202:
      case 8203: break;
      default:
	throw new QTException (-50);
      }

    setIntAt (20, id);
  }


  public int getHotSpotType() throws QTException
  {
    switch (getSelector())
      {
      case 8203: break;
      default:
	throw new QTException (-50);
      }
    // Only selector 8203 has this second parameter; offset 24 holds the address of the type value,
    // which toString renders as a four-character code.
    return getIntFromPointer (getIntAt (24), 0);
  }

  public void setHotSpotType (int type) throws QTException
  {
    switch (getSelector())
      {
      case 8203: break;
      default:
	throw new QTException (-50);
      }
    setIntInPointer (getIntAt (24), 0, type);
  }


  public String toString()
  {
    String s = getClass().getName();
    try {
      // For example, selector 8192 prints as 0x2000 and 8203 as 0x200b.
      s += "[selector=0x" + Integer.toHexString (getSelector());
      s += ",paramCount=" + getParamCount();
      // Each case calls only an accessor that accepts that selector; an unlisted selector adds
      // nothing beyond the selector and the parameter count.
      switch (getSelector())
	{
	case 8192:
	  s += ",pan angle (Radians)=" + getAngle(); break;
	case 8193:
	  s += ",tilt angle (Radians)=" + getAngle(); break;
	case 8194:
	  s += ",field of view (Radians)=" + getFieldOfView(); break;
	case 8195:
	  s += ",view center=" + getViewCenter(); break;
	case 8202:
	  s += ",hot spot ID=" + getHotSpotID (); break;
	case 8203:
	  s += ",hot spot ID=" + getHotSpotID(); 
	  s += ",hotSpotType='" + QTUtils.fromOSType (getHotSpotType()) + "'"; 
	  break;
	}
    } catch (QTException e) { s += "MISMATCHED SELECTOR"; }
    
    return s + "]";
  }


  /**
   * Static helpers that read or write an int or float at an index from a raw address taken out of
   * the record's parameter slots.
   */
  private static native void setIntInPointer (int addr, int index, int i);
  private static native int getIntFromPointer (int addr, int index);
  private static native void setFloatInPointer (int addr, int index, float f);
  private static native float getFloatFromPointer (int addr, int index);

}
