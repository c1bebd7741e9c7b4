/*
 * Holds a 3x3 transformation matrix as 36 bytes: nine 4-byte values in row order sx b u, c sy v,
 * tx ty w. Accessors convert floats with X2Fix for six entries and with X2Fract for the third
 * column (offsets 8, 20, 32). Transformations, point mapping and comparison pass the byte array to
 * native routines that read or update it in place. Point and rectangle methods first convert
 * QDPoint coordinates into int arrays, let native code transform them, then write results back
 * into the caller's objects. Serialization stores each value big-endian.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.util.EndianOrder;
import quicktime.util.QTUtils;

public final class Matrix extends quicktime.util.QTByteObject implements quicktime.jdirect.QuickTimeLib, Cloneable {

  static Class matrixClass;
  private static Object   linkage = QTNative.linkNativeMethods((matrixClass != null) ? matrixClass : (matrixClass = class$("quicktime.std.image.Matrix")));
  
  /**
   * Nine 4-byte entries; the accessors use offsets 0 through 32 in steps of 4.
   */
  public static final int kNativeSize = 36;
    
  /**
   * Starts from the identity matrix rather than from an all-zero buffer.
   */
  public Matrix() {
    super(kNativeSize);
    setIdentity();
  }
  
  /**
   * Used by copy, which passes the source matrix's byte array.
   */
  private Matrix(byte [] src) {
    super(src);
  }
  
  /**
   * Row i of the array fills row i of the matrix, so the array must be at least 3 by 3 or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  public Matrix(float[][] matrix) {
    super(kNativeSize);
    setSx(matrix[0][0]); setB(matrix[0][1]); setU(matrix[0][2]);
    setC(matrix[1][0]); setSy(matrix[1][1]); setV(matrix[1][2]);
    setTx(matrix[2][0]); setTy(matrix[2][1]); setW(matrix[2][2]);
  }
  
  /**
   * Builds the matrix that maps quadrilateral pointA onto pointB. this() sets identity first. Each
   * array needs at least four points and QuickTime major version 4 or later, else
   * StdQTException(-50) is thrown before any native call.
   */
  public Matrix(QDPoint[] pointA, QDPoint[] pointB) throws QTException {
    this();
    if (pointA.length < 4 || pointB.length < 4) throw new StdQTException(-50);
    if (QTSession.getQTMajorVersion() < 4) throw new StdQTException(-50);
    StdQTException.checkError(QuadToQuadMatrix(DoublePts2FixedPts(pointA), DoublePts2FixedPts(pointB), getBytes()));
  }
  
  /**
   * Interleaves coordinates as x0, y0, x1, y1 and so on, so two points give an int array of length
   * 4; null yields null.
   */
  private static int[] DoublePts2FixedPts(QDPoint[] pt) throws QTException {
    if (pt == null) return null;
    int[] fixPt = new int[pt.length * 2]; 
    for (int ptNum = 0; ptNum < pt.length; ptNum++) {
      fixPt[ptNum*2] = QTUtils.X2Fix(pt[ptNum].getXF());
      fixPt[ptNum*2+1] = QTUtils.X2Fix(pt[ptNum].getYF());
    }
    return fixPt;
  }
  
  /**
   * Reverses DoublePts2FixedPts, reading point i from indices 2i and 2i+1, so fixPt must hold at
   * least twice pt.length values.
   */
  private static void FixedPts2DoublePts(int[] fixPt, QDPoint[] pt) throws QTException {
    if (fixPt == null || pt == null) return;
    for (int ptNum = 0; ptNum < pt.length; ptNum++) {
      pt[ptNum].setX(QTUtils.Fix2X(fixPt[ptNum*2]));
      pt[ptNum].setY(QTUtils.Fix2X(fixPt[ptNum*2+1]));
    }
  }
  
  /**
   * Single-point form of the conversion: index 0 holds x and index 1 holds y.
   */
  private static int[] DoublePt2FixedPt(QDPoint pt) throws QTException {
    if (pt == null) return null;
    int[] fixPt = new int[2]; 
    fixPt[0] = QTUtils.X2Fix(pt.getXF());
    fixPt[1] = QTUtils.X2Fix(pt.getYF());
    return fixPt;
  }
  
  private static void FixedPt2DoublePt(int[] fixPt, QDPoint pt) throws QTException {
    if (fixPt == null || pt == null) return;
    pt.setX(QTUtils.Fix2X(fixPt[0]));
    pt.setY(QTUtils.Fix2X(fixPt[1]));
  }
  
  
  private static final long serialVersionUID = -3479751345142891528L;
  /**
   * Reads 36 bytes and converts each 4-byte word from big-endian to native order, the reverse of
   * writeObject.
   */
  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
    bytes = new byte[kNativeSize];
    s.read(bytes);
    for (int ix = 0; ix < kNativeSize; ix += 4) {
      int value = getIntFromArray(bytes, ix);
      value = EndianOrder.flipBigEndianToNative32(value);
      setIntInArray(bytes, ix, value);
    }
  }
  
  /**
   * Converts into a separate buffer so the live matrix keeps native order while the stream
   * receives big-endian words.
   */
  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
    byte[] tmp = new byte[kNativeSize];
    for (int ix = 0; ix < getBytes().length; ix += 4) {
      int value = getIntFromArray(getBytes(), ix);
      value = EndianOrder.flipNativeToBigEndian32(value);
      setIntInArray(tmp, ix, value);
    }
    s.write(tmp);
  }

  public void setTx(float x) { setIntAt(24, QTUtils.X2Fix(x)); }
  public float getTx()       { return QTUtils.Fix2X(getIntAt(24)); }
  
  public void setTy(float y) { setIntAt(28, QTUtils.X2Fix(y)); }
  public float getTy()       { return QTUtils.Fix2X(getIntAt(28)); }
  
  public void setSx(float x) { setIntAt(0,  QTUtils.X2Fix(x)); }
  public float getSx()       { return QTUtils.Fix2X(getIntAt(0)); }
  
  public void setSy(float y) { setIntAt(16, QTUtils.X2Fix(y)); }
  public float getSy()       { return QTUtils.Fix2X(getIntAt(16)); }
  
  public void setB(float b)  { setIntAt(4,  QTUtils.X2Fix(b)); }
  public float getB()        { return QTUtils.Fix2X(getIntAt(4)); }
  
  /**
   * The third column (u, v, w) uses the Fract conversion; the other six entries use Fix.
   */
  public void setU(float u)  { setIntAt(8,  QTUtils.X2Fract(u)); }
  public float getU()        { return QTUtils.Fract2X(getIntAt(8)); }
  
  public void setC(float c)  { setIntAt(12, QTUtils.X2Fix(c)); }
  public float getC()        { return QTUtils.Fix2X(getIntAt(12)); }
  
  public void setV(float v)  { setIntAt(20, QTUtils.X2Fract(v)); }
  public float getV()        { return QTUtils.Fract2X(getIntAt(20)); }
  
  public void setW(float w)  { setIntAt(32, QTUtils.X2Fract(w)); }
  public float getW()        { return QTUtils.Fract2X(getIntAt(32)); }
  
  public short getType() {
    return GetMatrixType(getBytes());
  }
  
  /**
   * Native type code 0 means identity; any other code returns false.
   */
  public boolean isIdentity() {
    short type = getType();
    if (type != 0) return false;
    return true;
  }
  
  public void setIdentity() {
    SetIdentityMatrix(getBytes());
  }
  
  public void translate(float offX, float offY) {
    TranslateMatrix(getBytes(), QTUtils.X2Fix(offX), QTUtils.X2Fix(offY));
  }
  
  /**
   * The angle and the pivot x, y are all converted with X2Fix.
   */
  public void rotate(float degrees, float x, float y) {
    RotateMatrix(getBytes(), QTUtils.X2Fix(degrees), QTUtils.X2Fix(x), QTUtils.X2Fix(y));
  }
  
  public void scale(float scaleX, float scaleY, float x, float y) {
    ScaleMatrix(getBytes(), QTUtils.X2Fix(scaleX), QTUtils.X2Fix(scaleY), QTUtils.X2Fix(x), QTUtils.X2Fix(y));
  }
  
  public void skew(float skewDegreesX, float skewDegreesY, float x, float y) {
    SkewMatrix(getBytes(), QTUtils.X2Fix(skewDegreesX), QTUtils.X2Fix(skewDegreesY), QTUtils.X2Fix(x), QTUtils.X2Fix(y));
  }
  
  /**
   * The inverse is written into dst's bytes; a native result of 0 returns false.
   */
  public boolean inverse(Matrix dst) {
    if (InverseMatrix(getBytes(), dst.getBytes()) == 0) return false;
    return true;
  }
  
  /**
   * This matrix's array is passed as the first argument, which the native signature names
   * src1And2; src is passed second.
   */
  public void concat(Matrix src) {
    ConcatMatrix(getBytes(), src.getBytes());
  }
  
  /**
   * Converts the point to a two-int array, transforms it with count 1, then copies both
   * coordinates back into pt.
   */
  public void transformDPoints(QDPoint pt) throws QTException {
    int[] fixPt = DoublePt2FixedPt(pt);
    StdQTException.checkError(TransformFixedPoints(getBytes(), fixPt, 1));
    FixedPt2DoublePt(fixPt, pt);
  }
  
  public void transformDPoints(QDPoint[] pt) throws QTException {
    int[] fixPt = DoublePts2FixedPts(pt);
    // Count is the number of points, half the length of fixPt.
    StdQTException.checkError(TransformFixedPoints(getBytes(), fixPt, pt.length));
    FixedPts2DoublePts(fixPt, pt);
  }
  
  /**
   * Packs the integer point into one int, y in the high 16 bits and x in the low 16: x=3, y=2
   * gives 0x00020003. Masking x with 0xFFFF keeps a negative x's sign bits from overwriting y.
   */
  public void transformPoints(QDPoint pt) throws StdQTException {
    int[] fixPt = new int[1];
    fixPt[0] = (pt.getY() << 16) | (pt.getX() & 0xFFFF);
    StdQTException.checkError(TransformPoints(getBytes(), fixPt, 1));
    // The arithmetic shift restores a signed y, and the short cast restores a signed x from the
    // low half.
    pt.setY(fixPt[0] >> 16);
    pt.setX((short) fixPt[0]);
  }
  
  /**
   * Same packing as the single-point form, applied to each element; the whole array is transformed
   * in one native call.
   */
  public void transformPoints(QDPoint[] pt) throws StdQTException {
    int[] fixPt = new int[pt.length];
    for (int ptNum = 0; ptNum < pt.length; ptNum++) fixPt[ptNum] = (pt[ptNum].getY() << 16) | (pt[ptNum].getX() & 0xFFFF);
    StdQTException.checkError(TransformPoints(getBytes(), fixPt, pt.length));
    for (int ptNum = 0; ptNum < pt.length; ptNum++) {
      pt[ptNum].setY(fixPt[ptNum] >> 16);
      pt[ptNum].setX((short) fixPt[ptNum]);
    }
  }
  
  public boolean transformDRect(QDRect r) throws QTException {
    // A QDRect with no fixed rectangle raises QTException(-50) before the native call.
    if (r.getFixedRect() == null) throw new QTException(-50);
    // Passing count 0 selects the native overload that returns no corner points.
    if (TransformFixedRect(getBytes(), r.getFixedRect(), 0) == 0) return false;
    return true;
  }
  
  public boolean transformDRect(QDRect r, QDPoint[] pt) throws QTException {
    int[] fixPt = DoublePts2FixedPts(pt);
    if (r.getFixedRect() == null) throw new QTException(-50);
    byte result = TransformFixedRect(getBytes(), r.getFixedRect(), fixPt);
    if (result == 0) FixedPts2DoublePts(fixPt, pt);
    if (result == 0) return false;
    return true;
  }
  
  /**
   * Uses the integer rectangle; true means the native call returned nonzero.
   */
  public boolean transformRect(QDRect r) throws QTException {
    if (TransformRect(getBytes(), r.getRect(), 0) == 0) return false;
    return true;
  }
  
  public boolean transformRect(QDRect r, QDPoint[] pt) throws QTException {
    int[] fixPt = DoublePts2FixedPts(pt);
    byte result = TransformRect(getBytes(), r.getRect(), fixPt);
    if (result == 0) FixedPts2DoublePts(fixPt, pt);
    if (result == 0) return false;
    return true;
  }
  
  public void transformRgn(Region r) throws StdQTException {
    StdQTException.checkError(TransformRgn(getBytes(), QTObject.ID(r)));
  }
  
  /**
   * rect and map pass both rectangles' byte arrays together with this matrix's bytes to the native
   * routine.
   */
  public void rect(QDRect src, QDRect dst) {
    RectMatrix(getBytes(), src.getRect(), dst.getRect());
  }
  
  public void map(QDRect src, QDRect dst) {
    MapMatrix(getBytes(), src.getRect(), dst.getRect());
  }
  
  /**
   * Prints the rows in the same order the float[][] constructor reads them.
   */
  public String toString() {
    return getClass().getName() + "[(" + Double.toString(getSx()) + ", " + Double.toString(getB()) + ", " + Double.toString(getU()) + 
                              "), (" + Double.toString(getC()) + ", " + Double.toString(getSy()) + ", " + Double.toString(getV()) + 
                              "), (" + Double.toString(getTx()) + ", " + Double.toString(getTy()) + ", " + Double.toString(getW()) + ")]";
  }
  
  public Matrix copy() {
    return new Matrix(getBytes());
  }
  
  public Object clone() {
    return copy();
  }
  
  /**
   * Compares the two byte arrays with native EqualMatrix; a result of 0 returns false.
   */
  public boolean equals(Matrix src) {
    if (EqualMatrix(getBytes(), src.getBytes()) == 0) return false;
    return true;
  }
  
  private static native short QuadToQuadMatrix(int[] pointA, int[] pointB, byte[] matrix);
  private static native short GetMatrixType(byte[] matrix);
  private static native void SetIdentityMatrix(byte[] matrix);
  private static native void TranslateMatrix(byte[] matrix, int offX, int offY);
  private static native void RotateMatrix(byte[] matrix, int degrees, int x, int y);
  private static native void ScaleMatrix(byte[] matrix, int scaleX, int scaleY, int x, int y);
  private static native void SkewMatrix(byte[] matrix, int skewDegreesX, int skewDegreesY, int x, int y);
  private static native byte InverseMatrix(byte[] src, byte[] dst);
  private static native void ConcatMatrix(byte[] src1And2, byte[] src2);
  private static native short TransformFixedPoints(byte[] matrix, int[] points, int count);
  private static native short TransformPoints(byte[] matrix, int[] point, int count);
  private static native byte TransformFixedRect(byte[] matrix, byte[] source, int[] sourcePts);
  private static native byte TransformFixedRect(byte[] matrix, byte[] fixedSource, int count);
  private static native byte TransformRect(byte[] matrix, byte[] source, int[] sourcePt);
  private static native byte TransformRect(byte[] matrix, byte[] source, int count);
  private static native short TransformRgn(byte[] matrix, int rgn);
  private static native void RectMatrix(byte[] matrix, byte[] source, byte[] dest);
  private static native void MapMatrix(byte[] matrix, byte[] source, byte[] dest);
  private static native void CopyMatrix(byte[] src, byte[] dst);
  private static native byte EqualMatrix(byte[] matrix1, byte[] matrix2);

  /**
   * Read and write an int at a byte offset; serialization uses them for each 4-byte word.
   */
  private static native int getIntFromArray(byte[] src, int offset);
  private static native void setIntInArray(byte[] src, int offset, int value);
  
  /**
   * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, since
   * this runs during static initialization.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
