/*
 * Wraps a block of native memory holding image bytes as a QTPointer, adding bounds-checked byte,
 * short and int access plus a row stride kept in rowBytes. The static factories build an image
 * over memory that already exists (a pointer, a locked handle, a pixmap's pixels or a sprite's
 * image data) and pass the source object as the lock reference. The public constructors allocate
 * new memory instead. A rowBytes of -1 is used wherever the stride is not known.
 */
package quicktime.util;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.PixMap;
import quicktime.std.StdQTException;
import quicktime.std.anim.Sprite;

//
// A class used for accessing compressed image data.
//

public final class 
RawEncodedImage extends QTPointer implements QuickTimeLib, EncodedImage
{
  private static Object linkage = QTNative.linkNativeMethods(RawEncodedImage.class);

  public static RawEncodedImage fromQTPointer(QTPointerRef ptr)
  {
    // Takes the size from the pointer itself, keeps the pointer as lock reference and leaves the
    // stride unknown.
    return new RawEncodedImage(QTObject.ID(ptr), ptr.getSize(), ptr, -1);
  }

  public static RawEncodedImage fromQTHandle(QTHandleRef h)
  {
    // The handle is locked before its pointer is taken so the block cannot move while the image
    // refers to it; nothing here unlocks it again.
    h.lock();
    return fromQTPointer(h.toQTPointer());
  }

  /**
   * Example: bounds top 0 and bottom 100 with a row bytes field of 0x8140 mask to 320 bytes per
   * row, giving a size of 100 * 320 = 32000.
   */
  public static RawEncodedImage fromPixMap(PixMap pm)
  {
    // height (bounds.bottom - bounds.top) times row bytes, with the flag bits masked off
    int size = (getShortFromHandle(QTObject.ID(pm), 10) -
		getShortFromHandle(QTObject.ID(pm), 6)) *
               (getShortFromHandle(QTObject.ID(pm), 
	       4) & 0x00003fff);
    int id;
    int rowBytes = getShortFromHandle(QTObject.ID(pm), 
    				      4) & 0x00003fff; 
    // Offscreen pixmaps get their base address from the native GetPixBaseAddr; otherwise the
    // 32-bit value at offset 0 of the pixmap record is used as the address.
    if (pm.isOffscreen())				      
       id = GetPixBaseAddr(QTObject.ID(pm));
    else						      
       id = getIntFromHandle(QTObject.ID(pm), 0);

    return new RawEncodedImage(id, size, pm,rowBytes);
  }

  public static RawEncodedImage fromSprite(Sprite spr) throws StdQTException
  {
    // One-element array that receives the native call's output value.
    int[] imageDataPtr = new int[1];
    // checkError throws on a nonzero result, so the address in imageDataPtr is only used after a
    // successful call.
    StdQTException.checkError(GetSpriteProperty(QTObject.ID(spr),
					  3,
					  imageDataPtr));
    return new RawEncodedImage(imageDataPtr[0], spr.getImageDataSize(), 
			    spr, -1);
  }

  // constructors
  public RawEncodedImage(byte[] buf) throws QTException
  {
    super(buf);
    this.rowBytes= -1;
  }

  public RawEncodedImage(int[] buf) throws QTException
  {
    // Four bytes per int, so 10 ints allocate 40 bytes; the memory is left uncleared because the
    // copy overwrites all of it.
    this(buf.length * 4, false);
    copyFromArray(0, buf, 0, buf.length);
  }

  public RawEncodedImage(int[] buf,int rowBytes) throws QTException
  {
    this(buf.length * 4, false,rowBytes);
    copyFromArray(0, buf, 0, buf.length);
  }


  public RawEncodedImage(int size, boolean clearMem) throws QTException
  {
    super(size, clearMem);
    this.rowBytes= -1;
  }

  public RawEncodedImage(int size, boolean clearMem,int rowBytes) throws QTException
  {
    super(size, clearMem);
    this.rowBytes= rowBytes;
  }

  private RawEncodedImage(int id, int size, Object lockRef,int rowBytes)
  {
    super(id, size, lockRef);
    this.rowBytes = rowBytes;
  }
  
  public Object clone()
  {
    // Copies the bytes into a new native block; no lock reference is passed because the copy does
    // not point into this image's memory.
    return new RawEncodedImage(makeAndCopyPtr(0,getSize()), getSize(), null, rowBytes);
  }
  
  public byte getByte(int where)
  {
    if ((where < getSize()) && (where >= 0))
      return super.getByteAt(where);
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public void setByte(int where, byte data)
  {
    if ((where < getSize()) && (where >= 0))
      super.setByteAt(where, data);
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public short getShort(int where)
  {
    // A short needs two bytes, so for a 10-byte image the valid offsets are 0 to 8.
    if ((where <= (getSize() - 2)) && (where >= 0))
      return super.getShortAt(where);
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public void setShort(int where, short data)
  {
    if ((where <= (getSize() - 2)) && (where >= 0))
      super.setShortAt(where, data);
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public int getInt(int where)
  {
    // An int needs four bytes, so for a 10-byte image the valid offsets are 0 to 6.
    if ((where <= (getSize() - 4)) && (where >= 0))
      return super.getIntAt(where);
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public void setInt(int where, int data)
  {
    if ((where <= (getSize() - 4)) && (where >= 0))
      super.setIntAt(where, data);
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public void setInts(int where, int[] data)
  {
    // Checks the whole run in bytes: writing 3 ints at offset 8 needs 8 + 12 = 20 bytes, so a
    // 16-byte image throws.
    if (((where + (data.length * 4)) <= getSize()) && (where >= 0))
    {
      copyArrayToPointer(data, 0, _ID(), where, data.length * 4);
    }
    else
      throw new ArrayIndexOutOfBoundsException();
  }

  public int getRowBytes(){
	  return rowBytes;
  }

  public void setRowBytes(int rb){
	  this.rowBytes = rb;
  }

  /**
   * Bytes per pixel row, or -1 when not known.
   */
  private int rowBytes;

  // private natives
  private static native int GetPixBaseAddr(int pixMap);
  private static native short GetSpriteProperty(int theSprite, int whichProperty, int[] value);
  private static native short getShortFromHandle(int h, int o);
  private static native int getIntFromHandle(int h, int o);
  private static native void copyArrayToPointer(int[] a, int ao, int pH, int pO, int len);
}
