package quicktime.qd;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/** 
  A QDRect wraps QuickDraw's Rect type.

  <blockquote><pre>
 
  java.lang.Object
  |
  +----quicktime.util.QTByteObject
  |
  +----quicktime.qd.QDRect

  </pre></blockquote>

  For floating Fixed support use these methods: getXF(), setX(float), getYF(),
  setY(float), etc. All the floating based methods will work regardless if
  it's actually a floating Fixed rect or not.

  @see QDPoint
  @see QDDimension
*/

public final class QDRect extends QTByteObject implements PrimitivesLib, Cloneable {
  /**
   * Links this class's native methods when the class is loaded; the Class object is loaded once
   * and cached in qdRectClass.
   */
  private static Object linkage = QTNative.linkNativeMethods((QDRect.qdRectClass != null ? QDRect.qdRectClass : (QDRect.qdRectClass = QDRect.loadClass("quicktime.qd.QDRect"))));
  private static final int kNativeSize = 8;

  /** <b>Constant:</b> flag for fromArray */
  public static final int kIsRect = 8;
  
  /** <b>Constant:</b> flag for fromArray */
  public static final int kIsFixedRect = 16;
  
  private transient byte[] fixedRect;
  private static final long serialVersionUID = -5173727297383918112L;
  
  /**
   * Walks up the superclass chain and compares className with the topmost class below
   * java.lang.Object; for a plain Object it compares with "java.lang.Object".
   */
  static boolean isObject(Object o, String className) { // HACK!
      Class c = o.getClass();
      String objRect = "java.lang.Object";
	  String name = c.getName();
	  for (;  !c.getName().equals(objRect); c = c.getSuperclass()) 
	      name = c.getName();
	      
	  return name.equals(className);
  }
  
/**
 * The fixed rect is four 32-bit values, so each is flipped as 32 bits.
 */
public static final EndianDescriptor getEndianDescriptorFixedRect() {
    return EndianDescriptor.flipAll32;
}

/**
 * The integer rect is four 16-bit values.
 */
public static final EndianDescriptor getEndianDescriptorRect() {
    return EndianDescriptor.flipAll16;
}
  

  /** 
      Return a QDRect based on the given byte array. You can indicate what
      kind of rect it should return based on the flag which should be one of
      kIsRect or kIsFixedRect.
  */
  public static QDRect fromArray(byte[] rectBytes, int flag) {
      QDRect qdrect;
      // The flag doubles as the byte count needed: 8 for kIsRect, 16 for kIsFixedRect.
      if (flag > rectBytes.length)
         throw new IllegalArgumentException("Mismatch between flag and supplied rectBytes");

      switch (flag) {
      case kIsRect:
          qdrect = new QDRect(rectBytes, null);
	  return qdrect;
      case kIsFixedRect:
          qdrect = new QDRect();
          qdrect.fixedRect = new byte[16];
          
          // The new rect starts at all zeros, so _setXI and _setYI make right and bottom equal to
          // left and top. Right and bottom are set after them so that shift does not disturb them.
          // Integer coordinates are the fixed values truncated toward zero.
          System.arraycopy(rectBytes, 0, qdrect.fixedRect, 0, 16);
          qdrect._setXI((int) qdrect.getXF());
          qdrect._setYI((int) qdrect.getYF());
          qdrect._setRightI((int) qdrect.getRightF());
          qdrect._setBottomI((int) qdrect.getBottomF());
          
          return qdrect;
      }
      throw new IllegalArgumentException("Unknown rect format");
  }

  /** Empty constructor
  */
  public QDRect() {
    super(kNativeSize);
  }
  
  /** Create an integer based QDRect with the given position and size.
  */
  public QDRect(int x, int y, int width, int height) {
    this();
    // Position before size: width and height are stored as right and bottom relative to left and
    // top.
    setX(x);
    setY(y);
    setWidth(width);
    setHeight(height);
  }
  
  /** Create a fixed-based QDRect with supplied floating values
  */
  public QDRect(float x, float y, float width, float height) {
    // Always gives the rect a fixed form, even for whole-number values.
    this();
    setX(x);
    setY(y);
    setWidth(width);
    setHeight(height);
  }

  /** Create a rect with a starting location of 0,0.
  */
  public QDRect(int width, int height) {
    this(0, 0, width, height);
  }

  /** Create a fixed Rect with a starting location of 0,0
  */
  public QDRect(float width, float height) {
    // The int zeros widen to float, so this picks the float constructor and the rect has a fixed
    // form.
    this(0, 0, width, height);
  }

  /** Create a zero size QDRect out of a QDPoint.
  */
  public QDRect(QDPoint pt) {
    this(pt.getX(), pt.getY(), 0, 0);
  }

  /** Create a zero size QDRect out of a Point.
  */
  public QDRect(java.awt.Point pt) {
    this(pt.x, pt.y, 0, 0);
  }

  /** Create an integer based QDRect starting with 0,0 with the given QDDimension.
  */
  public QDRect(QDDimension dim) {
    this(0, 0, dim.getWidth(), dim.getHeight());
  }

  /** Create an integer based QDRect starting with 0,0 with the given Dimension.
  */
  public QDRect(java.awt.Dimension dim) {
    this(0, 0, dim.width, dim.height);
  }

  /** Create a QDRect that is the same as a java.awt.Rectangle.
  */
  public QDRect(java.awt.Rectangle rect) {
    this(rect.x, rect.y, rect.width, rect.height);
  }

  /** Create an integer based QDRect with the starting position described by a QDPoint and with size the provided QDDimension.
  */
  public QDRect(QDPoint pos, QDDimension dim) {
    this(pos.getX(), pos.getY(), dim.getWidth(), dim.getHeight());
  }

  /** Create an integer based QDRect with the starting position described by a Point and with size the provided Dimension.
  */
  public QDRect(java.awt.Point pos, java.awt.Dimension dim) {
    this(pos.x, pos.y, dim.width, dim.height);
  }

  private QDRect(byte [] intRect, byte[] fixRect) { // hack
      super(intRect);
      if (fixRect != null) {
          fixedRect = new byte[16];
          System.arraycopy(fixRect, 0, fixedRect, 0, 16);
      }
  }
  
/** Read a QDRect from a serialization stream.
  The integer rect and the fixed rect are stored in big-endian order.
  @param in the stream to read from
  @throws IOException an input/output (I/O) error has occurred.
*/
private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
    bytes = new byte[kNativeSize];  
    
    // The stream holds 24 bytes: four 16-bit integer coordinates, then four 32-bit fixed
    // coordinates. A deserialized rect therefore always has a fixed form.
    byte [] helper = new byte[kNativeSize + 16];
    in.read(helper);
    for (int i = 0; i < kNativeSize; i+=2)
        setShortInArray(getBytes(), i, EndianOrder.flipBigEndianToNative16(getShortFromArray (helper, i)));
    
    fixedRect = new byte[16];
    for (int i = 0; i < fixedRect.length; i+=4)
        setIntInArray(fixedRect, i, EndianOrder.flipBigEndianToNative32(getIntFromArray (helper, i + 8)));
}

  /** Writes a QDRect to a serialization stream.
  The integer rect and the fixed rect are stored in big-endian order.
  @param out the stream to write to
  @throws IOException an input/output (I/O) error has occurred.
*/
private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    byte [] helper = new byte[kNativeSize + 16];
    for (int i = 0; i < kNativeSize; i+=2)
        setShortInArray(helper, i, EndianOrder.flipNativeToBigEndian16(getShortFromArray (getBytes(), i)));
    // Builds the fixed form on this instance if it has none, so writing a rect leaves it in fixed
    // form.
    byte [] preMix = getFixedRect();
    for (int i = 0; i < preMix.length; i+=4)
        setIntInArray(helper, i+8, EndianOrder.flipNativeToBigEndian32(getIntFromArray (preMix, i)));
        
    out.write(helper);
}

  /**
     Get byte array of the single integer rect.
  */
  public byte[] getRect() { 
      // Returns the field itself, so writes into the array change this rect.
      return bytes;
  }
  
  /**
     Get byte array of the double fixed rect.
  */    
  public byte[] getFixedRect() {

      if (fixedRect != null) 
          return fixedRect;
          
      // Builds the fixed form from the integer rect. With the all-zero array, the first setX
      // stores right equal to left. X and Y must be set before width and height, since those are
      // stored as right = left + width and bottom = top + height. The integer rect comes out
      // unchanged.
      fixedRect = new byte[16]; // if not built then build
      setX(getX()); setY(getY()); 
      setWidth(getWidth());
      setHeight(getHeight());
      return fixedRect;
  }
  
  
  /** Get the integer based left position of the rect.
  */
  public int getX() { return getShortAt(2); }
  
  /** Get the floating based left position of the rect.
  */
  public float getXF() { 
      if (fixedRect != null)
        return QTUtils.Fix2X(getIntFromArray(fixedRect, 0 ));
      else return getX();
  }

  /** Set the integer based left position of the rect.
  */
  public void setX(int x) { 
      // Once a fixed form exists, the int value is written through the float setter so both forms
      // stay in step.
      if (fixedRect != null) {
        setX((float) x);
      } else {
          _setXI(x);
      }
  }
  
  /** Set the floating point based left position of the rect.
  */
  public void setX(float x) { 
      // The first float setter call gives the rect a fixed form, and it keeps that form. The int
      // copy gets (int) x, which truncates toward zero: 2.7 gives 2, -2.7 gives -2.
      if (fixedRect == null) fixedRect = new byte[16];
      _setXF(x);
      _setXI((int) x);
  }

  /** Get the integer based top position of the rect.
  */
  public int getY() { return getShortAt(0); }
  
  /** Get the floating point based top position of the rect.
  */ 
  public float getYF() { 
      if (fixedRect != null)
        return QTUtils.Fix2X(getIntFromArray(fixedRect, 4));
      else return getY();
  }
  
  /** Set the integer based top position of the rect.
  */
  public void setY(int y) { 
      if (fixedRect != null) {
          setY((float) y);
      } else { 
          _setYI(y);
      }
  }
  
  /** Set the floating based top position of the rect.
  */
  public void setY(float y) { 
      if (fixedRect == null) fixedRect = new byte[16];
      _setYF(y);
      _setYI((int) y);
  }
  
  /** Determine if the supplied rect is a different size from this one.
  */
  public boolean isDifferentSize(QDRect rect) { 
      // If either rect has a fixed form, float sizes are compared; the float getters fall back to
      // integer values for a rect without one.
      if ((fixedRect == null) && (rect.fixedRect == null))
          return ((getWidth() != rect.getWidth()) || 
              (getHeight() != rect.getHeight()));
      else 
          return ((getWidthF() != rect.getWidthF()) || 
              (getHeightF() != rect.getHeightF()));
  }
  
  /** Determine if the supplied rect has a different origin from this one.
  */
  public boolean isDifferentOrigin(QDRect rect) { 
      if ((fixedRect == null) && (rect.fixedRect == null))
          return ((getX() != rect.getX()) || 
              (getY() != rect.getY()));
      else 
          return ((getXF() != rect.getXF()) ||
              (getYF() != rect.getYF()));
  }
  
  /** Get the integer based width of the rect.
  */
  public int getWidth() { return getRight() - getX(); }
    
  /** Get the floating point based width of the rect.
  */
  public float getWidthF() { 
      if (fixedRect != null)
        return getRightF() - getXF();
      else return getWidth();
  }

  /** Set the integer based width of the rect. Note, negative values are not supported as of this writing.
  */
  public void setWidth(int width) { 
      if (fixedRect != null) {
          setWidth((float) width);
      } else {
          // Math.abs makes a negative width positive: -5 sets right to left + 5.
          setRight(Math.abs(width) + getX());
      }
  }
  
  /** Set the floating based width of the rect. Note, negative values are not suppported as of this writing.
  */
  public void setWidth(float width) { 
      if (fixedRect == null) fixedRect = new byte[16];
      setRight(Math.abs(width) + getXF()); 
  }

  /** Get the integer based height of the rect.
  */
  public int getHeight() { return getBottom() - getY(); }

  /** Get the floating based height of the rect.
  */
  public float getHeightF() { 
      if (fixedRect != null)
        return getBottomF() - getYF();
      else return getHeight();
  }
  
  /** Set the integer based height of the rect. Note, negative values are not supported.
  */
  public void setHeight(int height) { 
      if (fixedRect != null) {
          setHeight((float) height);
      } else {
          setBottom(Math.abs(height) + getY());
      }
  }
  
  /** Set the floating based height of the rect. Note, negative values are not supported.
  */
  public void setHeight(float height) { 
      if (fixedRect == null) fixedRect = new byte[16];
      setBottom(Math.abs(height) + getYF()); 
  }
  
  /** Reshape this rect to the given rect dimensions.
  */
  public void reshape(int x, int y, int width, int height) {
    setX(x);
    setY(y);
    setWidth(width);
    setHeight(height);
  }
  
  /** Reshape this rect to the given rect dimensions. {float version}.
  */
  public void reshape(float x, float y, float width, float height) {
    setX(x);
    setY(y);
    setWidth(width);
    setHeight(height);
  }
 
  
  /** Move the rect to the given starting position.
  */
  public void move(int x, int y) {
      setX(x);
      setY(y);
  }
  
  /** Move the rect to the given starting position. {float version}
  */
  public void move(float x, float y) {
      setX(x);
      setY(y);
  }

  /** Translate the rect relative to the current position.
  */
  public void translate(int dx, int dy) {
      move(getX() + dx, getY() + dy);
  }
  
  /** Translate the rect relative to the current position. {float version}
  */
  public void translate(float dx, float dy) {
      move(getXF() + dx, getYF() + dy);
  }

  /** Resize the QDRect to the given width and height.
  */
  public void resize(int w, int h) {
      reshape(getX(), getY(), w, h);
  }
  
  /** Resize the QDRect to the given width and height. {float version}
  */
  public void resize(float w, float h) {
      reshape(getXF(), getYF(), w, h);
  }

  /** Determine if the given point is inside the rect. 
  */
  public boolean inside(int x, int y) {
    // Right and bottom edges are excluded: with x 0 and width 10, x 9 is inside and x 10 is not.
    if ( (x >= getX())         && 
         (x < getRight())      && 
         (y >= getY())         && 
         (y < getBottom())     
         )          
      return true;
    else 
      return false;
  }
 
  /** Determine if the given point is inside the rect. {float version}
  */
  public boolean inside(float x, float y) {
    if ( (x >= getXF())         && 
         (x < getRightF())      && 
         (y >= getYF())         && 
         (y < getBottomF())     
         )          
      return true;
    else 
      return false;
  }

  /** Determine if the current QDRect intersects the given QDRect.
  */
  public boolean intersects(QDRect r) {
    // Float coordinates are compared only when both rects have a fixed form; otherwise the integer
    // ones are. Edges that only touch count as intersecting.
    if ((fixedRect != null) && (r.fixedRect != null)) {
        if ( (r.getRightF()  < getXF())   ||
           (r.getBottomF()  < getYF())   ||
           (r.getXF()        > getRightF())  ||
           (r.getYF()       > getBottomF()) 
           )
      return false;
    else 
      return true;
    } else {
        if ( (r.getRight()  >= getX())   &&
           (r.getBottom()  >= getY())   &&
           (r.getX()        <= getRight())  &&
           (r.getY()       <= getBottom())
           )
      return true;
    else 
      return false;    
    }
  }

 
  /** Return the intersection of this QDRect with the provided one.
  */
  public QDRect intersection(QDRect r) {
      // w and h hold the right and bottom edges. Disjoint rects give a zero width or height at the
      // larger left and top. The result has a fixed form only when both inputs do.
      if ((fixedRect != null) && (r.fixedRect != null)) {
        float l = Math.max(getXF(),r.getXF());
        float w = Math.min(getRightF(),r.getRightF());
        float t = Math.max(getYF(),r.getYF());
        float h = Math.min(getBottomF(),r.getBottomF());
        return new QDRect(l, t, Math.max(0, w-l), Math.max(0, h-t));
    } else {
        int l = Math.max(getX(),r.getX());
        int w = Math.min(getRight(),r.getRight());
        int t = Math.max(getY(),r.getY());
        int h = Math.min(getBottom(),r.getBottom());
        return new QDRect(l, t, Math.max(0, w-l), Math.max(0, h-t));
    }
  }


  /** Return the union of this QDRect with the provided one.
  */
  public QDRect union(QDRect q) {
     // No clamping is needed: the result always spans both rects, even an empty one.
     if ((fixedRect != null) && (q.fixedRect != null)) {
        float x = Math.min(getXF(),q.getXF());
        float r = Math.max(getRightF(),q.getRightF());
        float y = Math.min(getYF(),q.getYF());
        float b = Math.max(getBottomF(),q.getBottomF());
        return new QDRect(x, y, r-x, b-y);
    } else {
        int x = Math.min(getX(),q.getX());
        int r = Math.max(getRight(),q.getRight());
        int y = Math.min(getY(),q.getY());
        int b = Math.max(getBottom(),q.getBottom());
        return new QDRect(x, y, r-x, b-y);
    }
 }
  

  /** Add a point to the rect by reshaping it so that 
   * it is the smallest rectangle that contains both the 
   * rectangle and the specified point.
   */ 
  public void add (int x, int y) {
    // x2 and y2 are the current right and bottom. setX keeps the old width, so setWidth must
    // follow it to put the right edge at x2.
    int x1 = Math.min(getX(), x);
    int x2 = Math.max(getX() + getWidth(), x);
    int y1 = Math.min(getY(), y);
    int y2 = Math.max(getY() + getHeight(), y);
    
    setX(x1);
    setY(y1);
    setWidth(x2 - x1);
    setHeight(y2 - y1);
  }
  
  /** Add a point to the rect by reshaping it so that 
   * it is the smallest rectangle that contains both the 
   * rectangle and the specified point. {float version}
   */ 
  public void add (float x, float y) {
    float x1 = Math.min(getXF(), x);
    float x2 = Math.max(getXF() + getWidthF(), x);
    float y1 = Math.min(getYF(), y);
    float y2 = Math.max(getYF() + getHeightF(), y);
    
    setX(x1);
    setY(y1);
    setWidth(x2 - x1);
    setHeight(y2 - y1);
  }
  
  /** Add a point to the rect by reshaping it so that 
   * it is the smallest rectangle that contains both the 
   * rectangle and the specified point.
   */ 
  public void add (java.awt.Point p) {
      add(p.x, p.y);
  }
  
  /** Add a point to the rect by reshaping it so that 
   * it is the smallest rectangle that contains both the 
   * rectangle and the specified point. {float version}
   */ 
  public void add (QDPoint p) {
    // A point with a float form goes through the float add, which gives this rect a fixed form.
    if (p.floatPt == null)
        add(p.getX(), p.getY());
    else
        add(p.getXF(), p.getYF());
  }

  /** Grow the rect by the specified dx, dy in both directions around the rect's center.
  */
  public void grow(int dx, int dy) {
      // X and Y are set first, which keeps the width; the new width then extends the right edge. A
      // negative dx shrinks the rect, and a width that goes below zero is flipped: width 4 with dx
      // -3 gives -2, stored as 2.
      setX(getX() - dx);
      setY(getY() - dy);
      setWidth(getWidth() + dx*2);
      setHeight(getHeight() + dy*2);
  }
  
  /** Grow the rect by the specified dx, dy in both directions around the rect's center.
  */
  public void grow(float dx, float dy) {
      setX(getXF() - dx);
      setY(getYF() - dy);
      setWidth(getWidthF() + dx*2);
      setHeight(getHeightF() + dy*2);
  }

  /** Returns true is the rect has no width or no height, false otherwise.
  */
  public boolean isEmpty() {
      // Only the integer size is checked, so a fixed rect at left 0 with width 0.5 has integer
      // right 0 and counts as empty.
      if ((getWidth() > 0) && (getHeight() > 0))
          return false;
      else 
          return true;
  }

  /** Obtain a hash code for the object.
      @see java.lang.Object#hashCode
  */
  public int hashCode() {
      // Built from integer coordinates only; equals compares the float getters, which fall back to
      // integer values when there is no fixed form.
      return getX() ^ (getY() * 37) ^
    	 (getWidth() * 43) ^ (getHeight() * 47);
  }
  
  /** Compare two QDRect objects for equality.
   
   @param obj any object to be compared.
      @see java.lang.Object#equals
  */
  public boolean equals(Object obj) {
      if (this == obj)
	      return true;
      if (obj instanceof QDRect) {
    	QDRect c = (QDRect) obj;
    	// An integer rect and a fixed rect with the same whole-number coordinates compare equal.
    	if ((c.getXF() == getXF()) && (c.getYF() == getYF()) && (c.getRightF() == getRightF()) && (c.getBottomF() == getBottomF()))
    	    return true; 
    	else
    	    return false;
      }
      else
    	return false;
  }

  /** Get the String repr of this QDRect.
  */
  public String toString() {
    return super.toString()+"[x="+getXF() + ",y=" + getYF() + ",width=" + getWidthF() + ",height=" + getHeightF() +"]";
  }
  
  /**
   * Returns copy() rather than calling super.clone().
   */
  public Object clone() {
      return copy();
  }
  
  /** Produce a new QDRect that is a copy of this QDRect.
  */
  public QDRect copy() {
      // The fixed array is copied into a new 16-byte array.
      return new QDRect(getBytes(), fixedRect);
  }

  private int getRight() { return getShortAt(6); }
  private float getRightF() { 
      if (fixedRect != null)
        return QTUtils.Fix2X(getIntFromArray(fixedRect, 8));
      else return getRight();
  }
  
  private void setRight(int right) { 
      if (fixedRect != null) {
        setRight((float)right);
      } else {
          _setRightI(right);
      }
  }

  private void setRight(float right) { 
      if (fixedRect == null) fixedRect = new byte[16];
      _setRightF(right);
      _setRightI((int)right);
  }

  private int getBottom() { return getShortAt(4); }
  private float getBottomF() { 
      if (fixedRect != null)
        return QTUtils.Fix2X(getIntFromArray(fixedRect, 12));
      else return getBottom();
  }
 
  private void setBottom(int bottom) { 
      if (fixedRect != null) {
        setBottom((float)bottom);
      } else 
          _setBottomI(bottom);
  }
  
  private void setBottom(float bottom) {
      if (fixedRect == null) fixedRect = new byte[16];
      _setBottomF(bottom);
      _setBottomI((int)bottom);
  }

  /**
   * Same width-keeping shift as _setXI, in the fixed array where left is at 0 and right at 8;
   * right is read before left is replaced.
   */
  private void _setXF(float x) {
      int fix = QTUtils.X2Fix(x);
      setIntInArray(fixedRect, 8, getIntFromArray(fixedRect, 8) - 
         getIntFromArray(fixedRect, 0) + fix);
      setIntInArray(fixedRect, 0, fix);
  }

  /**
   * Moves the left edge while keeping the width: right becomes right - left + x, so left 10, right
   * 50 and x 20 give right 60. Right must be updated before the old left is overwritten. Values
   * are cast to short, so 40000 wraps to -25536.
   */
  private void _setXI(int x) {
      setShortAt(6, (short)(getShortAt(6) - getShortAt(2) + x));
      setShortAt(2, (short)x);
  }

  private void _setYF(float y) {
      int fix = QTUtils.X2Fix(y);
      setIntInArray(fixedRect, 12, getIntFromArray(fixedRect, 12) - 
        getIntFromArray(fixedRect, 4) + fix);
      setIntInArray(fixedRect, 4, fix);
  }

  private void _setYI(int y) {
      setShortAt(4, (short)(getShortAt(4) - getShortAt(0) + y));
      setShortAt(0, (short)y);
  }
  
  /**
   * Writes the right edge as an absolute value, unlike _setXF which shifts it.
   */
  private void _setRightF(float right) {
      setIntInArray(fixedRect, 8, QTUtils.X2Fix(right));
  }
  
  private void _setRightI(int right) {
      setShortAt(6, (short) right);
  }
  
  private void _setBottomF(float bottom) {
      setIntInArray(fixedRect, 12, QTUtils.X2Fix(bottom));
  }

  private void _setBottomI(int bottom) {
      setShortAt(4, (short) bottom);
  }  

  private static native int getIntFromArray(byte[] array, int offset);
  private static native void setIntInArray(byte[] array, int offset, int data);
  private static native short getShortFromArray(byte[] array, int offset);
  private static native void setShortInArray(byte[] array, int offset, short data);
  
  static Class qdRectClass;
  static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
  }     

}
