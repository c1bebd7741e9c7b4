package quicktime.std.anim;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDDimension;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.RawEncodedImage;

/**
A sprite: an image with its own matrix, layer, visibility and graphics mode 
inside a sprite world.
*/
public final class Sprite  extends QTObject implements QuickTimeLib, PrimitivesLib {

    /**
     * Same static linking pattern as the other classes: spriteClass is still null here, so
     * loadClass fills it in.
     */
    private static Object linkage = QTNative.linkNativeMethods(
        Sprite.spriteClass != null ? 
            Sprite.spriteClass :
            (Sprite.spriteClass = loadClass("quicktime.std.anim.Sprite")));
    static Class spriteClass;
    
  /**
   * Returned by getSpriteWorld. remove() sets it to null.
   */
  private SpriteWorld sw;    
  
  /**
   * This wraps an ID that already exists in a sprite world and allocates nothing.
   * SpriteWorld.hitTest uses it, making a new Sprite object on every hit.
   */
  Sprite(int id, SpriteWorld sw) throws QTException {
    super(id);
    this.sw = sw;
        }
	
  /**
  Constructs a new sprite instance within a sprite world. 
  @param sw a sprite world in which you want to create a sprite instance.
  @param desc an image description that contains information about the image.
  @param data data for the sprite image.
  @param m a matrix that specifies the transformation of the sprite image.
  @param visible set to true to allow the sprite to be drawn the next time you 
  call <CODE>SpriteWorld.idle().</code>
  @param layer the layer you want to assign to the sprite.
  */
	public Sprite(SpriteWorld sw, ImageDescription desc, EncodedImage data, Matrix m, boolean visible, int layer) 
    throws QTException {
    // allocate runs before super, so the native sprite exists before this object does.
    super(allocate(sw, desc, data, m, visible, layer));
    this.sw = sw;
  	}
 
  /**
    * Handmade marshalling function for <CODE>NewSprite.</code>
    */
  private static int allocate(SpriteWorld sw, ImageDescription desc, EncodedImage data, Matrix m, boolean visible, int layer) throws StdQTException{
  byte _visible;
  int res[] = new int[1];
  // The error code starts nonzero. If data is none of the three handled types, checkError reports
  // it instead of res[0] being returned unset.
  short error = -50;
  // Layer is narrowed to a short, so values outside -32768..32767 wrap. For example, 40000 becomes
  // -25536.
  _visible = (visible == true)? (byte)1:(byte)0;


    // Every native call in this class is made while holding QTNative.globalsLock.
    synchronized (QTNative.globalsLock) {
      if (data instanceof ByteEncodedImage) {
        error = NewSprite(res, QTObject.ID(sw), QTObject.ID(desc),((ByteEncodedImage)data).getBytes(), m.getBytes(), _visible, (short)layer);
      } else if (data instanceof IntEncodedImage) {
        error = NewSprite(res, QTObject.ID(sw), QTObject.ID(desc),((IntEncodedImage)data).getInts(), m.getBytes(), _visible, (short) layer);
      } else if (data instanceof RawEncodedImage) {
        // A RawEncodedImage is passed by its native ID. Byte and int images are passed by their
        // array contents.
        error = NewSprite(res, QTObject.ID(sw), QTObject.ID(desc), QTObject.ID((RawEncodedImage)data), m.getBytes(), _visible, (short) layer);
      }
      
      StdQTException.checkError(error);
	   }

   return res[0];
  }
  
  /**
   * Gets the sprite world that contains this sprite.
   * @return the sprite world that contains this sprite
   */
  public SpriteWorld getSpriteWorld(){ return sw; }
	
  /**
    * Invalidates the sprite so that it is redrawn by the next 
    * <CODE>SpriteWorld.idle</code> call.
    */
  public void invalidate(){ synchronized (QTNative.globalsLock) { InvalidateSprite(_ID()); } };

  /**
    Determines whether a specified point is contained in the sprite.
    @param flags the hit test flags.
    @param where the point in the sprite world that you want to be contained in the sprite. 
    @return true if the point was found to be included in the sprite; otherwise, false.
  */
  public boolean hitTest(int flags, QDPoint where) throws StdQTException{
    byte b[] = new byte[1];
    synchronized (QTNative.globalsLock) { 
      StdQTException.checkError(SpriteHitTest(_ID(), flags, where.getPoint(), b));
    }
    // Any nonzero byte counts as a hit.
    return (b[0])!= 0;
  }

  /**
    Gets the transformation matrix of a sprite.
  */
  public Matrix getMatrix() throws StdQTException{
    Matrix m = new Matrix();
    // Selector 1 is used by both getMatrix and setMatrix. The native call fills m's byte buffer in
    // place.
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 1, m.getBytes())); }
    return m;
  }

  /**
    Sets the transformation matrix of a sprite.
    @param m the new transformation matrix.
    */
  public void setMatrix(Matrix m) throws StdQTException{ 
    synchronized (QTNative.globalsLock) { StdQTException.checkError(SetSpriteProperty(_ID(), 1, m.getBytes())); }
  }

  /**
    Gets the image description of a sprite.
  */
  public ImageDescription getImageDescription() throws StdQTException{
    return ImageDescription.fromSprite(this);
  }

  /**
    Get the dimensions of the sprite's image.
    @return a Dimension holding the width and height of the sprite image.
    */  
  public Dimension getInitialSize() throws StdQTException{
    int res[] = new int[1];
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 2, res)); }
    // Reads the property 2 value and takes the shorts at byte offsets 32 and 34 as width and
    // height. getOriginalSize does the same; only the return type differs.
    return new Dimension((int)getShortFromHandle(res[0], 32), (int)getShortFromHandle(res[0], 34));
  }

  /**
    Get the dimensions of the sprite's image.
    @return a QDDimension holding the width and height of the sprite image.
    */  
  public QDDimension getOriginalSize() throws StdQTException{
    int res[] = new int[1];
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 2, res)); }
    return new QDDimension((int)getShortFromHandle(res[0], 32), (int)getShortFromHandle(res[0], 34));
  }

  
  /**
    * Sets the image description of a sprite if new desc are different from current. 
    * @param desc the new image description.
    */
  public void setImageDescription(ImageDescription desc) throws StdQTException{
    int res[] = new int[1];
    synchronized (QTNative.globalsLock) { 
      StdQTException.checkError(GetSpriteProperty(_ID(), 2, res)); 
      // The set is skipped when desc already has the stored ID, so passing the current description
      // does nothing.
      if (res[0] != QTObject.ID(desc)){
        StdQTException.checkError(SetSpriteProperty(_ID(), 2, QTObject.ID(desc)));
      }
    }
  }

  /**
  Gets the image data of a sprite.
  @return image data
  */
  public RawEncodedImage getImageData() throws StdQTException{ return RawEncodedImage.fromSprite(this); }
  
  /**
  Replaces the current image data of a sprite.
  @param data the new image data
  */
  public void setImageData(EncodedImage data) throws StdQTException{
    // Starts nonzero so that an unhandled EncodedImage type fails in checkError.
    short error = -50;
    synchronized (QTNative.globalsLock) { 
     if (data instanceof ByteEncodedImage) {
       error = SetSpriteProperty(_ID(), 3, ((ByteEncodedImage)data).getBytes());
     } else if (data instanceof IntEncodedImage) {
       error = SetSpriteProperty(_ID(), 3, ((IntEncodedImage)data).getInts());
     } else if (data instanceof RawEncodedImage) {
       error = SetSpriteProperty(_ID(), 3, QTObject.ID((RawEncodedImage)data));
     } 
     StdQTException.checkError(error);
     }
    // Runs after the lock is released. If the set failed, checkError has already thrown and the
    // size is left unchanged.
    setImageDataSize(data.getSize());
 }
  
  
  /**
  Replaces the current image data of a sprite if differents.
  @param data the new image data
  @return true if replaces, false if not
   */
  public boolean setImageDataIfDifferent(EncodedImage data) throws StdQTException{ 
    int res[] = new int[1];
    // Records the current data ID before replacing it, so it can be compared with the ID
    // afterwards.
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 3, res)); }
    short error = -50;
    synchronized (QTNative.globalsLock) { 
    if (data instanceof ByteEncodedImage) {
       error = SetSpriteProperty(_ID(), 3, ((ByteEncodedImage)data).getBytes());
    } else if (data instanceof IntEncodedImage) {
      error = SetSpriteProperty(_ID(), 3, ((IntEncodedImage)data).getInts());
    } else if (data instanceof RawEncodedImage) {
      error = SetSpriteProperty(_ID(), 3, QTObject.ID((RawEncodedImage)data));
    } 
    StdQTException.checkError(error);
    }
    int[] res2 = new int[1];	
    GetSpriteProperty(_ID(), 3, res2);
    final boolean flag;
    // The result is true, and the size is updated, only when the stored ID changed.
    if (res[0] != res2[0]){
        flag = true;
        setImageDataSize(data.getSize());
        }
    else {
      flag = false;
    }
      return flag;
  }

  /**
    Determines whether a sprite is visible.
    @return true if the sprite is visible; otherwise, false.
  */
  public boolean getVisible() throws StdQTException{
    byte b[] = new byte[1];
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 4, b)); }
    return b[0] != 0;
  }

 /**
  Sets whether a sprite is visible.
  @param b set to true if you want to allow the sprite to be drawn the next time you call
  <CODE>SpriteWorld.idle(); otherwise, set to false.</code>
  */
  public void setVisible(boolean b) throws StdQTException{
    byte bool;
    bool = (b == true)? (byte)1:(byte)0;
    // Visibility is passed as a short, 1 or 0.
    synchronized (QTNative.globalsLock) { StdQTException.checkError(SetSpriteProperty(_ID(), 4, (short)bool)); }
  }

  /**
    Gets the layer to which a sprite is assigned.
  */
  public int getLayer() throws StdQTException{
    short res[] = new short[1];
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 5, res)); }
    // Read as a short and widened, so the sign is kept.
    return (int)res[0];
  }

  /**
  Sets the layer to which a sprite is assigned.
  @param layer the new layer you want to assign to the sprite.
  */
  public void setLayer(int layer) throws StdQTException{
    synchronized (QTNative.globalsLock) { StdQTException.checkError(SetSpriteProperty(_ID(), 5, (short)layer)); }
  }

  /**
    gets the graphics mode of a sprite.
  */
  public GraphicsMode getGraphicsMode() throws StdQTException{
    GraphicsMode gm = new GraphicsMode();
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 6, gm.getBytes())); }
    return gm;
  }
  /**
    * Sets the graphics mode of a sprite.
    * @param gm the new graphics mode for the sprite
    */
  public void setGraphicsMode(GraphicsMode gm) throws StdQTException{ 
      synchronized (QTNative.globalsLock) {
          // A null gm leaves the current mode unchanged and raises no error.
          if (gm != null) {StdQTException.checkError(SetSpriteProperty(_ID(), 6, gm.getBytes()));}
      }
  }

  /**
    Gets the image data size of a sprite.
  */
  public int getImageDataSize() throws StdQTException{
    int res[] = new int[1];
    synchronized (QTNative.globalsLock) { StdQTException.checkError(GetSpriteProperty(_ID(), 7, res)); }
    return res[0];
  }

 /**
    Sets the image data size of a sprite.
  */
  public void setImageDataSize(int size) throws StdQTException{
    synchronized (QTNative.globalsLock) { StdQTException.checkError(SetSpriteProperty(_ID(), 7, size)); }
  }

  /**
  * Removes the sprite from its sprite world.
  */
  public void remove(){
    // After disposal, any later call on this object would still pass the disposed ID. Any
    // Throwable from finalize is discarded.
    synchronized (QTNative.globalsLock) { DisposeSprite(_ID()); }
    sw = null;
    try {
        finalize();
        } catch (Throwable t) {
        }
  }


	private static native short NewSprite(int[] spriteID, int sw, int desc, byte[] data, byte[] m, byte _visible, short layer);
	
	private static native short NewSprite(int[] spriteID, int sw, int desc, int[] data, byte[] m, byte _visible, short layer);

	private static native short NewSprite(int[] spriteID, int sw, int desc, int data, byte[] m, byte _visible, short layer);

	private static native void InvalidateSprite(int spriteID);

	private static native short SpriteHitTest(int spriteID, int flags, int _where, byte b[]);

	private static native short GetSpriteProperty(int spriteID, int id, short[] s);

	private static native short GetSpriteProperty(int spriteID, int id, int[] i);

	private static native short GetSpriteProperty(int spriteID, int id, byte[] b);

	private static native short SetSpriteProperty(int spriteID, int id, short[] s);

	private static native short SetSpriteProperty(int spriteID, int id, short b);

	private static native short SetSpriteProperty(int spriteID, int id, int[] i);

	private static native short SetSpriteProperty(int spriteID, int id, int b);

	private static native short SetSpriteProperty(int spriteID, int id, byte[] b);

	private static native void DisposeSprite(int spriteID);

  private static native short getShortFromHandle(int spriteID, int typeId);
  
  // loads the class whose native methods are linked
  static Class loadClass(String name) {
    try { return Class.forName(name); } catch (ClassNotFoundException e) {throw new java.lang.NoClassDefFoundError(e.getMessage()); }
  }    

}
