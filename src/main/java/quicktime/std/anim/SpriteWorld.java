package quicktime.std.anim;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.qd.QDException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.Matrix;

/**
 * 	The SpriteWorld class is used to organize one or more sprites 
 * (<code>quicktime.std.anim.Sprite) within an image area.</code>
*/
public class SpriteWorld extends QTObject implements QuickTimeLib {

    /**
     * Same static linking pattern: spriteWorldClass is still null here, so loadClass fills it in.
     */
    private static Object linkage = QTNative.linkNativeMethods(
        SpriteWorld.spriteWorldClass != null ?
            SpriteWorld.spriteWorldClass :
            (SpriteWorld.spriteWorldClass = loadClass("quicktime.std.anim.SpriteWorld")));
    static Class spriteWorldClass;
    
    /**
     * Cached so that getMatrix and getBounds need no native call. It stays in step with the native
     * matrix only through setMatrix.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * The port size of the source graphics world, taken at construction. setBounds and getBounds
     * treat it as the unscaled size.
     */
    private int mWidth, mHeight;
    private int destPort;
    
    private int savedPort[] = new int[1];
    private int savedDevice[] = new int[1];
    
    /**
     * getBounds refills and returns this one QDRect, so a result held from an earlier call changes
     * too.
     */
    private QDRect bounds = new QDRect();
	
    private static int allocate(QDGraphics destGW, QDGraphics srcGW, QDColor bkgColor, QDGraphics offscreen)
    throws StdQTException, QDException {
    int[] swID = new int[1];
    synchronized(QTNative.globalsLock) {
       // A null background colour is passed to the native call as null.
       StdQTException.checkError(NewSpriteWorld(swID, QTObject.ID(destGW), QTObject.ID(srcGW), bkgColor == null ? null : bkgColor.getRGBColor(), QTObject.ID(offscreen)));
    }
    return swID[0];
    }
  
    public SpriteWorld(QDGraphics destGW, QDGraphics srcGW, QDColor bkgColor, QDGraphics offscreen) throws QTException {
      // Order matters: the native world must exist first. The width and height must be set before
      // setBounds divides by them. setMatrix then pushes the default matrix to the native world.
      super(allocate(destGW, srcGW, bkgColor, offscreen));
      setWidthHeight(srcGW);
      setMatrix(mMatrix);
      destPort = QTObject.ID(destGW);
  }
  
    private void setWidthHeight(QDGraphics bounds) {
    synchronized(QTNative.globalsLock) {
      // Uses srcGW's port rect, not destGW's.
      QDRect bounds2 = bounds.getPortRect();
      mWidth = bounds2.getWidth();
      mHeight = bounds2.getHeight();
    }
  }

  /**
    * Sets the explicit boundary rectangle of the sprite world. By default, the boundary is the same 
    * size as the source graphics world.
    * @param rect a QuickTime rectangle that defines a sprites distance from the graphics world top and 
    * left corners and its width and height. the sprites are automatically scaled to correspond 
    * with the new bounds.
    */
  public final void setBounds(QDRect rect) throws StdQTException {
    Matrix m = new Matrix();
        m.setTx( rect.getX() );
    m.setTy( rect.getY() );
    // Float division avoids integer truncation. For example, a 640-wide rect over a 320-wide
    // source gives a scale of 2.0. A zero mWidth gives Infinity, not an exception.
    m.setSx( rect.getWidth() / (float) mWidth);
    m.setSy( rect.getHeight() / (float)mHeight);        
    setMatrix(m);
  }

  /**
    * Gets the defining boundaries of a sprite world.
    * @see #setBounds(QDRect) 
    */
  public final QDRect getBounds() throws StdQTException{
    bounds.setX( (int) mMatrix.getTx() );
    bounds.setY( (int) mMatrix.getTy() );
    // The reverse of setBounds: 2.0 × 320 = 640. The int cast drops any fraction.
    bounds.setWidth( (int) (mMatrix.getSx() * mWidth) );
    bounds.setHeight( (int) (mMatrix.getSy() * mHeight) );
   
    return bounds;
  }
 
  /**
    * Sets the clip region of a sprite world.
    * @param r the new clip region. Note: the coordinates of the clip region are in unscaled system coordinates. 
    * The clip region is applied to a source graphics world before scaling.
    */
  public final void setClip(Region r) throws StdQTException{
    synchronized(QTNative.globalsLock) {
      StdQTException.checkError(SetSpriteWorldClip(_ID() , QTObject.ID(r)));	
    }
  }
  /** 
    * Sets the graphics mode of the sprite world. 
    * @param mode the new graphics mode. This value can be set to null to indicate copy mode.
    */
  public final void setGraphicsMode(GraphicsMode mode) throws StdQTException{
    // A null mode becomes a default GraphicsMode, so getGraphicsMode and getColor are never called
    // on null.
    GraphicsMode mode2 = (mode == null)? new GraphicsMode():mode;
    synchronized(QTNative.globalsLock) {
       StdQTException.checkError(SetSpriteWorldGraphicsMode(_ID(), mode2.getGraphicsMode(), mode2.getColor().getRGBColor()));	 
     }
  }
	
  /**
    * Gets the transformation matrix for a sprite world.
    * @return the transformation matrix of the sprite world
    * @see #setMatrix(Matrix)
  */
  public final Matrix getMatrix() {return  mMatrix;}
	
  /**
    *  Sets the transformation matrix for a sprite world.
    *  A null matrix is replaced by a new default matrix.
    */
  public final void setMatrix(Matrix m) throws StdQTException{
    synchronized(QTNative.globalsLock) {
      // The new matrix is stored before the native call. If that call fails, mMatrix already holds
      // the new value.
      mMatrix = (m == null)? new Matrix():m;
      StdQTException.checkError(SetSpriteWorldMatrix(_ID(), mMatrix.getBytes()));	
       }
  }
	
	
  /**
    * Triggers animation in a sprite world.
    * @param flags the idle flags.
    * @return the flags reported back by the idle call
    */
  public final int idle(int flags) throws StdQTException { 
    int res2[] = new int[1];  
    synchronized(QTNative.globalsLock) {
      StdQTException.checkError(SpriteWorldIdle(_ID(), flags, res2));	
    }
    return res2[0];
  }
/**
  * Invalidates a specified part of a sprite world's graphics world.
  * @param r the rectangle that you want to invalidate. Note that the rectangle 
  * should be in unscaled system coordinates, not in the same coordinates as the matrix 
  * (unlike <CODE>setClip).</code>
  */  
  public final void invalidate(QDRect r) throws StdQTException{
    synchronized(QTNative.globalsLock) {
      // A null rectangle is passed to the native call as null.
      StdQTException.checkError(InvalidateSpriteWorld(_ID(), r == null ? null : r.getRect()));
    }	
  }

  /**
    * Determines whether a point in a sprite world lies within a registered sprite.
    * @param flags the hit test flags.
    * @param where the point in the sprite world that you want to be contained in the sprite.
    * @return the sprite found at the specified point; otherwise, null.
    */
  public final Sprite hitTest(int flags, QDPoint where) throws QTException{
    int res2[] = new int[1];
    synchronized(QTNative.globalsLock) {
       StdQTException.checkError(SpriteWorldHitTest(_ID(), flags, where.getPoint(), res2));	     
    }
    // A zero ID means no sprite and gives null. Otherwise a new Sprite wrapper is made each time,
    // so two hits on the same sprite are different objects.
    return ((res2[0] == 0)? null:new Sprite(res2[0], this));
         
    }

  /**
    * Sets internal flags to the specified values.
    * @param flagToSet the flags you want to set. 
    * @param flagValue the new values of those flags.
    */
  public final void setFlags(int flagToSet, int flagValue) throws StdQTException{
    synchronized(QTNative.globalsLock) {
      StdQTException.checkError(SetSpriteWorldFlags(_ID(), flagToSet, flagValue));
    }	
  }

  private static native short NewSpriteWorld(int[] spID, int destID, int srcID, byte[] bkgColor, int offscreenID);	

  private static native short SetSpriteWorldClip(int SpriteWorldID, int clipRgnID);

  private static native short SetSpriteWorldGraphicsMode(int SpriteWorldID, int mode, byte[] bg);	

  private static native short SetSpriteWorldMatrix(int SpriteWorldID, byte[] m);

  private static native short SpriteWorldIdle(int SpriteWorldID, int flags, int[] result);

  private static native short InvalidateSpriteWorld(int SpriteWorldID, byte[] r);

  private static native short SpriteWorldHitTest(int SpriteWorldID, int flags, int loc, int sprite[]);

  private static native short SetSpriteWorldFlags(int SpriteWorldID, int flagsToSet, int newFlagValues);

  private static native void DisposeAllSprites(int SpriteWorldID);
  
  private static native short GetMoviesError();

  // loads the class whose native methods are linked
  static Class loadClass(String name) {
    try { return Class.forName(name); } catch (ClassNotFoundException e) {throw new java.lang.NoClassDefFoundError(e.getMessage()); }
  }    
}
