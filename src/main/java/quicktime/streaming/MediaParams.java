package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.qd.GDevice;
import quicktime.qd.QDColor;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.Region;
import quicktime.std.image.Matrix;
import quicktime.util.QTPointer;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
    MediaParams

    <P>
    This structure describes a bunch of media parameters.  Not all of these
    have meaning to all media handlers.  The parameters which don't make sense
    for your media handler are ignored.
    <P>
    Note: the gdHandle MUST currently be GetMainGDevice()!
    width: Specifies the width of a box with a standard (identity) matrix that this
    stream's video should be displayed in.
    <P>
    <p>this value is in 16.16 fixed point</p>
    height: Specifies the height of a box with a standard (identity) matrix that this
    stream's video should be displayed in.
    <P>
    <p>this value is in 16.16 fixed point</p>
    matrix: The matrix to transform the stream's video by.  The media handler will respect
    the transform by figuring out what it has to do to work with the transform.
    <P>
    This matrix is NOT to be used as a "correction" to get "propper" aspect ratio.
    gWorld: Where drawing is to be done.
    gdHandle: What GDevice to compensate for.
    clip: Where drawing is to be clipped to.
    <P>
    This clip must be in the same coordinate system as the gWorld's portRect.  It is then
    mapped appropriately by the the media handler.  There is no need to worry about the
    matrix, for example, in specifying this clip.
    graphicsMode: The graphics mode for transfer.  This does not affect transfers which are done
    automatically (ie, have no access to the GWorld or at least generate color)
    opColor: The RGB opColor for transfer operations.
    leftVolume: The left volume (sound) of this stream.  leftVolume&#0263;rightvolume.
    <P>
    <p>Fixed point (8.8) linear gain.</p>
    rightVolume: The right volume (sound) of this stream.
    <P>
    <p>Fixed point (8.8) linear gain.</p>
    bassLevel: The bass level of this stream.
    <P>
    0 to 255
    trebleLevel: The treble level of this stream.
    <P>
    0 to 255
    frequencyBands: If this pointer is non-null, a frequency bands object is retured, otherwise
    this is a "get" call.  Allocate this structure using a call to MediaGetStreamFrequencyBands.
    levelMeteringEnabled: Whether to have the media handler turn level metering on or off.
    <P>
    This changes the enabled/disabled state - it does NOT make the media handler update their
    frequency bands.
*/

public class MediaParams extends QTPointerRef {
  /**
   * Layout: width 0, height 4, 36-byte matrix 8-43, gWorld ID 44, GDevice ID 48, clip ID 52, short
   * graphics mode 56, 6-byte opColor 58-63, short volumes 64 and 66, short bass 68, short treble
   * 70, short band count 72, band ID 74-77, metering byte 78.
   */
  public static final int kNativeSize = 80;
    
  private QDGraphics g;
  private Region rgn;
  private GDevice gd;
  private QTPointer bands;

  public MediaParams() throws QTException {
    super(kNativeSize, true);

    // The defaults are written here so that every constructor starts from a filled block. The
    // class notes say the GDevice must be the main one.
    setMatrix(new Matrix());
    setGDHandle(GDevice.getMain());
    setGraphicsMode(64); // ditherCopy
    setOpColor(QDColor.black);
    // 0x100 in 8.8 fixed point is 256/256 = 1.0, unity gain on each channel.
    setLeftVolume(0x100);
    setRightVolume(0x100);
    setLevelMeteringEnabled(false);
  }

  public MediaParams(QDDimension sourceDimension,
                     QDGraphics gWorld) throws QTException {
    // Defaults are applied first and then overridden by the dimension and gWorld.
    this();
    setWidth(sourceDimension.getWidth());
    setHeight(sourceDimension.getHeight());
    setGWorld(gWorld);
  }

  public MediaParams(QDDimension sourceDimension, Matrix matrix,
                     QDGraphics gWorld,
                     int leftVolume, int rightVolume, 
                     int bassLevel, int trebleLevel) throws QTException {
    // Every setting from the shorter constructor still applies, then the matrix and sound values
    // replace the defaults.
    this(sourceDimension, gWorld);
    setMatrix(matrix);
    setLeftVolume(leftVolume);
    setRightVolume(rightVolume);
    setBassLevel(bassLevel);
    setTrebleLevel(trebleLevel);
  }

  /**
   * Stored in 16.16 fixed point, so 320.0 becomes 320 << 16 = 0x01400000.
   */
  public void setWidth(float width) {setIntAt(0, QTUtils.X2Fix(width));}
  public float getWidth() {return QTUtils.Fix2X(getIntAt(0));}
  public void setHeight(float height) {setIntAt(4, QTUtils.X2Fix(height));}
  public float getHeight() {return QTUtils.Fix2X(getIntAt(4));}
  /**
   * Copies 36 bytes out of the matrix's byte array. The block holds its own copy, so later changes
   * to that Matrix are not seen until setMatrix is called again.
   */
  public void setMatrix(Matrix matrix) {setBytesAt(8, 36, matrix.getBytes(), 0);}
  /**
   * Returns a fresh copy, and editing it leaves this block unchanged.
   */
  public Matrix getMatrix() {
    Matrix result = new Matrix();
    getBytesAt(8, 36, result.getBytes(), 0);
    return result;
  }
  /**
   * The reference is kept so getGWorld returns it and it stays reachable while the block holds its
   * ID. The same holds for the GDevice and the clip.
   */
  public void setGWorld(QDGraphics gWorld) {
    g = gWorld;
    int p = QTObject.ID(g);
    setIntAt(44, p);
  }
  public QDGraphics getGWorld() {return g;}
  public void setGDHandle(GDevice v) {
    gd = v;
    int p = QTObject.ID(gd);
    setIntAt(48, p);
  }
  public GDevice getGDHandle() {return gd;}
  public void setClip(Region v) {
    rgn = v;
    int p = QTObject.ID(rgn);
    setIntAt(52, p);
  }
  public Region getClip() {return rgn;}
  /**
   * The value is truncated to 16 bits. The getter sign-extends, so values above 0x7FFF read back
   * negative.
   */
  public void setGraphicsMode(int v) {setShortAt(56, (short)v);}
  public int getGraphicsMode() {return getShortAt(56);}
  /**
   * Six bytes, three 16-bit color components.
   */
  public void setOpColor(QDColor v) {setBytesAt(58, 3*2, v.getBytes(), 0);}
  public QDColor getOpColor() {
    QDColor result = new QDColor();
    getBytesAt(58, 3*2, result.getBytes(), 0);
    return result;
  }
  /**
   * 8.8 fixed-point gain truncated to a short, read back sign-extended.
   */
  public void setLeftVolume(int v) {setShortAt(64, (short)v);}
  public int getLeftVolume() {return getShortAt(64);}
  public void setRightVolume(int v) {setShortAt(66, (short)v);}
  public int getRightVolume() {return getShortAt(66);}
  public void setVolumes(int leftVolume, int rightVolume) {setLeftVolume(leftVolume); setRightVolume(rightVolume);}
  public void setBassLevel(int v) {setShortAt(68, (short)v);}
  public int getBassLevel() {return getShortAt(68);}
  public void setTrebleLevel(int v) {setShortAt(70, (short)v);}
  public int getTrebleLevel() {return getShortAt(70);}
  public void setFrequencyBands(QTPointer v)  throws QTException{
    // v must be non-null because its size is read first. The byte size is stored as a 16-bit
    // count.
    setShortAt(72, (short)v.getSize());
    bands = v;
    int p = QTObject.ID(bands);
    setIntAt(74, p);
  }
  public int getFrequencyBandsCount() {return getShortAt(72);}
  /**
   * Returns null when no bands object has been set.
   */
  public byte[] getFrequencyBands() {if (bands != null) return bands.getBytes(); else return null;}
  /**
   * Byte 78 sits just after the 4-byte band ID at 74-77. Only the exact value 1 reads back as
   * true.
   */
  public void setLevelMeteringEnabled(boolean v) {setByteAt(76+2, (byte)(v?1:0));}
  public boolean isLevelMeteringEnabled() {
    if (getByteAt(76+2) == 1)
      return true;
    else
      return false;
  }

  public String toString() {
    return getClass().getName()+"["+
           "width="+getWidth()+
           ",height="+getHeight()+
           ",matrix="+getMatrix()+
           ",\n"+
           "gWorld="+getGWorld()+
           ",gdHandle="+getGDHandle()+
           ",clip="+getClip()+
           ",graphicsMode="+getGraphicsMode()+
           ",opColor="+getOpColor()+
           ",\n"+
           "leftVolume="+getLeftVolume()+
           ",rightVolume="+getRightVolume()+
           ",bassLevel="+getBassLevel()+
           ",trebleLevel="+getTrebleLevel()+
           ",frequencyBandsCount="+getFrequencyBandsCount()+
           ",frequencyBands="+getFrequencyBands()+
           ",levelMeteringEnabled="+isLevelMeteringEnabled()+
           "]";
  }
}
