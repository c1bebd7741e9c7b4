/*
 * Holds an object movie sample as an 88-byte buffer. Four shorts sit at offsets 4–11 (movie type,
 * view state count, default and mouse-down view state). They are followed by ints and floats for
 * view duration, the column and row grid, the pan, tilt and field-of-view limits and defaults, a
 * default view center, view and frame rates, and two int settings words. The public constants are
 * bit masks and short codes; no method here reads or checks them. Only the two field-of-view
 * setters validate their input.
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

public final class QTVRObjectSample extends QTVRAtom
{
  static final long serialVersionUID = 8513787618060671940L;

  /**
   * Single-bit masks from 0x0001 to 0x0100, so they combine with | and are tested with &; for
   * example 0x0001 | 0x0004 = 0x0005.
   */
  public static final int kQTVRObjectAnimateViewFramesOn      = 0x0001;
  public static final int kQTVRObjectPalindromeViewFramesOn   = 0x0002;
  public static final int kQTVRObjectStartFirstViewFrameOn    = 0x0004;
  public static final int kQTVRObjectAnimateViewsOn           = 0x0008;
  public static final int kQTVRObjectPalindromeViewsOn        = 0x0010;
  public static final int kQTVRObjectSyncViewToFrameRate      = 0x0020;
  public static final int kQTVRObjectDontLoopViewFramesOn     = 0x0040;
  public static final int kQTVRObjectPlayEveryViewFrameOn     = 0x0080;
  public static final int kQTVRObjectStreamingViewsOn         = 0x0100;


  /**
   * Powers of two from 1 to 64, combinable the same way: 1 | 2 | 4 = 7.
   */
  public static final int kQTVRObjectWrapPanOn                = 1;
  public static final int kQTVRObjectWrapTiltOn               = 2;
  public static final int kQTVRObjectCanZoomOn                = 4;
  public static final int kQTVRObjectReverseHControlOn        = 8;
  public static final int kQTVRObjectReverseVControlOn        = 16;
  public static final int kQTVRObjectSwapHVControlOn          = 32;
  public static final int kQTVRObjectTranslationOn            = 64;
  

  /**
   * Consecutive codes, not bits, so OR-ing two of them gives another code: 1 | 4 = 5, which equals
   * kAbsoluteUI.
   */
  public static final short kGrabberScrollerUI                = 1;
  public static final short kOldJoyStickUI                    = 2;
  public static final short kJoystickUI                       = 3;
  public static final short kGrabberUI                        = 4;
  public static final short kAbsoluteUI                       = 5;

  
  /**
   * Built on the first call to getEndianDescriptor and shared afterwards.
   */
  private static EndianDescriptor ed = null;

  private static final int kNativeSize = 88;

  public QTVRObjectSample()
  {
    super (kNativeSize);
  }
  
  public QTVRObjectSample (byte[] data) throws QTException
  {
    super (data, kNativeSize);
  }

  protected int getNativeSize()
  {
    return kNativeSize;
  }

  protected void readObject (ObjectInputStream ois) throws IOException
  {
    // A new 88-byte array is filled from the stream through a temporary instance's buffer and a
    // full-length copy.
    bytes = new byte[kNativeSize];
    QTByteObject o = new QTVRObjectSample();
    ois.read (o.getBytes());
    System.arraycopy (o.getBytes(), 0, this.getBytes(), 0, bytes.length);
  }

  protected void writeObject (ObjectOutputStream ous) throws IOException
  {
    // Writes the clone's bytes, exactly the 88 that readObject reads back.
    ous.write (((QTVRObjectSample) clone()).getBytes());
  }

  public Object clone()
  {

    try
      {
	// The byte-array constructor's checked QTException is wrapped as unchecked, since clone
	// declares none.
	QTVRObjectSample obj = new QTVRObjectSample (bytes);
	return obj;
      }
    catch (QTException e)
      {
	throw new QTRuntimeException (e);
      }
  }


  protected static EndianDescriptor makeED()
  {
    // six shorts at the start, then 19 four-byte fields
    EndianDescriptor ed = new EndianDescriptor (0);
    // Six 2-byte values cover offsets 0–11, including the four shorts read at 4, 6, 8 and 10; 19
    // four-byte values then run from 12 to 12 + 19 × 4 = 88, the whole buffer.
    ed.addFlipSpec (new EndianFlipSpec (0, 2, 6));
    ed.addFlipSpec (new EndianFlipSpec (12, 4, 19));
    return ed;
  }

  public static EndianDescriptor getEndianDescriptor()
  {
    // The first call builds the descriptor; later calls return the same one.
    if (ed == null) ed = makeED();
    return ed;
  }

  public short getMovieType()
  {	 
    // No accessor here exposes offsets 0–3; the first short field starts at 4.
    return getShortAt (4);
  }

  public void setMovieType (short s)
  {
    setShortAt (4, s);
  }
 
  public short getViewStateCount()
  {
    return getShortAt (6);
  }

  public void setViewStateCount (short s)
  {
    setShortAt (6, s);
  }


  public short getDefaultViewState()
  {
    return getShortAt (8);
  }

  public void setDefaultViewState (short s)
  {
    setShortAt (8, s);
  }

  public short getMouseDownViewState()
  {
    return getShortAt (10);
  }

  public void setMouseDownViewState (short s)
  {
    setShortAt (10, s);
  }

  public int getViewDuration()
  {
    // From here on every field is four bytes, matching the second flip spec in makeED.
    return getIntAt (12);
  }

  public void setViewDuration (int i)
  {
    setIntAt (12, i);
  }

  public int getColumns()
  {
    return getIntAt (16);
  }

  public void setColumns (int i)
  {
    setIntAt (16, i);
  }

  public int getRows()
  {
    return getIntAt (20);
  }

  public void setRows (int i)
  {
    setIntAt (20, i);
  }

  public float getMouseMotionScale()
  {
    return getFloatAt (24);
  }

  public void setMouseMotionScale (float f)
  {
    setFloatAt (24, f);
  }

  public float getMinPan()
  {
    return getFloatAt (28);
  }

  public void setMinPan (float f)
  {
    setFloatAt (28, f);
  }

  public float getMaxPan()
  {
    return getFloatAt (32);
  }

  public void setMaxPan (float f)
  {
    setFloatAt (32, f);
  }

  public float getDefaultPan()
  {
    return getFloatAt (36);
  }

  public void setDefaultPan (float f)
  {
    setFloatAt (36, f);
  }

  public float getMinTilt()
  {
    return getFloatAt (40);
  }

  public void setMinTilt (float f)
  {
    setFloatAt (40, f);
  }

  public float getMaxTilt()
  {
    return getFloatAt (44);
  }

  public void setMaxTilt (float f)
  {
    setFloatAt (44, f);
  }

  public float getDefaultTilt()
  {
    return getFloatAt (48);
  }

  public void setDefaultTilt (float f)
  {
    setFloatAt (48, f);
  }

  public float getMinFieldOfView()
  {
    return getFloatAt (52);
  }

 /**
  Not allowed below 1.
 */
 public void setMinFieldOfView (float f) throws QTException
  {
    // Values below 1 are rejected with -50, so 0.5 throws while 1.0 is stored;
    // setDefaultFieldOfView has no such check.
    if (f < 1)
      throw new QTException (-50);
    setFloatAt (52, f);
  }

 public float getFieldOfView()
 {
    return getFloatAt (56);
 }

 /**
  Not allowed below 1.
 */

  public void setFieldOfView (float f) throws QTException
  {
    // Same lower bound as setMinFieldOfView; nothing compares the value with the stored minimum at
    // offset 52.
    if (f < 1)
      throw new QTException (-50);
    setFloatAt (56, f);
  }


  public float getDefaultFieldOfView()
  {
    return getFloatAt (60);
  }

  public void setDefaultFieldOfView (float f)
  {
    setFloatAt (60, f);
  }

  public QDPoint getDefaultViewCenter()
  {
    // Two floats, x at offset 64 and y at offset 68.
    return new QDPoint (
			getFloatAt (64),
			getFloatAt (68) );
  }

  public void setDefaultViewCenter (QDPoint p)
  {
    setFloatAt (64, p.getXF());
    setFloatAt (68, p.getYF());
  }

  public float getViewRate()
  {
    return getFloatAt (72);
  }

  public void setViewRate (float f)
  {
    setFloatAt (72, f);
  }

  public float getFrameRate()
  {
    return getFloatAt (76);
  }

  public void setFrameRate (float f)
  {
    setFloatAt (76, f);
  }

  public int getAnimationSettings()
  {
    return getIntAt (80);
  }

  public void setAnimationSettings (int i)
  {
    setIntAt (80, i);
  }

  public int getControlSettings()
  {
    return getIntAt (84);
  }

  public void setControlSettings (int i)
  {
    setIntAt (84, i);
  }

  
  public String toString()
  {
    // Lists every accessor value in buffer order through the getters, so the output matches what
    // callers read.
    StringBuffer sb = new StringBuffer (getClass().getName());
    sb.append ("[movieType=");
    sb.append (getMovieType()); 

    sb.append (",viewStateCount=");
    sb.append (getViewStateCount()); 

    sb.append (",defaultViewState=");
    sb.append (getDefaultViewState()); 

    sb.append (",mouseDownViewState=");
    sb.append (getMouseDownViewState()); 

    sb.append (",viewDuration=");
    sb.append (getViewDuration()); 

    sb.append (",columns=");
    sb.append (getColumns()); 

    sb.append (",rows=");
    sb.append (getRows()); 

    sb.append (",mouseMotionScale=");
    sb.append (getMouseMotionScale()); 

    sb.append (",minPan=");
    sb.append (getMinPan()); 

    sb.append (",maxPan=");
    sb.append (getMaxPan()); 

    sb.append (",defaultPan=");
    sb.append (getDefaultPan()); 

    sb.append (",minTilt=");
    sb.append (getMinTilt()); 

    sb.append (",maxTilt=");
    sb.append (getMaxTilt()); 

    sb.append (",defaultTilt=");
    sb.append (getDefaultTilt()); 

    sb.append (",minFieldOfView=");
    sb.append (getMinFieldOfView()); 

    sb.append (",fieldOfView=");
    sb.append (getFieldOfView()); 

    sb.append (",defaultFieldOfView=");
    sb.append (getDefaultFieldOfView()); 

    sb.append (",defaultViewCenter=");
    sb.append (getDefaultViewCenter()); 

    sb.append (",viewRate=");
    sb.append (getViewRate()); 

    sb.append (",frameRate=");
    sb.append (getFrameRate()); 

    sb.append (",animationSettings=");
    sb.append (getAnimationSettings()); 

    sb.append (",controlSettings");
    sb.append (getControlSettings()); 

    sb.append ("]");

    return sb.toString();
  }

}
