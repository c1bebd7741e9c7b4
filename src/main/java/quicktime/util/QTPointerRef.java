package quicktime.util;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 * A QTPointerRef represents a Memory Manager pointer
 * and provides access to memory buffers.
 */

public class QTPointerRef extends QTObject implements QuickTimeLib, PrimitivesLib, InterfaceLib {
  // link the native methods of this class
  private static Object linkage = QTNative.linkNativeMethods(QTPointerRef.qtPointerRefClass != null ? QTPointerRef.qtPointerRefClass : (QTPointerRef.qtPointerRefClass = loadClass("quicktime.util.QTPointerRef")));
  
  /**
   * Byte length of the block. It is the upper bound for all bounds checks and string scans in this
   * class.
   */
  private transient int size;
  
  /**
   * Allocation has to happen inside the this(...) argument, since the delegating call must come
   * first. A zero pointer already throws -108 in allocate, so the MemError check afterwards only
   * catches an error the Memory Manager reports alongside a non-zero pointer.
   */
  protected QTPointerRef(int size, boolean clearMemory) throws QTException {
    this(allocate(size, clearMemory), size, null);
    UtilException.checkError(MemError());
  }
  
  /**
   * @param id pointer to allocated memory block
   * @param size the size in bytes of the memory block related to this pointer
   * @param owner an optional object associated with this QTPointerRef
   */
  protected QTPointerRef(int id, int size, Object owner) {
    // Wraps a block that already exists. The size is stored as given and becomes the limit for
    // every checked copy, but nothing here compares it with the real block.
    super(id, owner);
    this.size = size;
  }
  
  private static int allocate(int size, boolean clear) throws UtilException {
    // NewPtrClear fills the new block with zeros, while NewPtr leaves its contents undefined.
    int id = clear ? NewPtrClear(size) : NewPtr(size);
    if (id == 0)  throw new UtilException(-108); // MemFullErr
    return id;
  }
    
  /**
   * Returns the size of the internal memory block
   */
  public int getSize() {
    return size;
  }
  
  /**
   * Returns array that is a copy of the underlying memory block.
   */
  public byte[] getBytes() {
    // The copy covers the whole block from offset 0 to size.
    byte[] result = new byte[size];
    getBytesAt(0, size, result, 0);
    return result;
  }

  /**
   * No bounds check is made here. Callers must keep offset+len within size and bufferOffset+len
   * within the buffer. All offsets are in bytes.
   */
  protected void getBytesAt(int offset, int len, byte[] buffer, int bufferOffset) {
    copyPointerToArray(_ID(), offset, buffer, bufferOffset, len);
  }
  
  protected void setBytesAt(int offset, int len, byte[] buffer, int bufferOffset) {
    copyArrayToPointer(buffer, bufferOffset, _ID(), offset, len);
  }
  
  /**
   * 
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy.
   * 
   */
  public final void copyToArray(int ptrOffset, byte[] dst, int dstOffset, int length) {
    // The checks get the block size, the element count, the element width in bytes and the array
    // bounds. They run before any native copy because the native side writes raw memory.
    QTUtils.doBoundsChecks(ptrOffset, size, length, 1, dstOffset, dst.length);
    getBytesAt(ptrOffset, length, dst, dstOffset);
  }

  /**
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyToArray(int ptrOffset, short[] dst, int dstOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 2, dstOffset, dst.length);
    // ptrOffset is a byte offset into the block, while dstOffset and length count array elements.
    // The native copy takes byte counts, so both are scaled by the element width (2 here).
    copyPointerToArray(_ID(), ptrOffset, dst, 2*dstOffset, 2*length);
  }

  /**
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyToArray(int ptrOffset, char[] dst, int dstOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 2, dstOffset, dst.length);
    copyPointerToArray(_ID(), ptrOffset, dst, 2*dstOffset, 2*length);
  }

  /**
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyToArray(int ptrOffset, int[] dst, int dstOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 4, dstOffset, dst.length);
    // Same scaling with 4-byte elements. For example, dstOffset 3 and length 5 become a byte
    // offset of 12 and 20 bytes copied, starting at byte ptrOffset of the block.
    copyPointerToArray(_ID(), ptrOffset, dst, 4*dstOffset, 4*length);
  }

  /**
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy.
   */
  public final void copyToArray(int ptrOffset, float[] dst, int dstOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 4, dstOffset, dst.length);
    copyPointerToArray(_ID(), ptrOffset, dst, 4*dstOffset, 4*length);
  }

  /**
   * 
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy.
   * 
   */
  public final void copyToArray(int ptrOffset, long[] dst, int dstOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 8, dstOffset, dst.length);
    // 8-byte elements. length 2 copies 16 bytes, and ptrOffset is not scaled.
    copyPointerToArray(_ID(), ptrOffset, dst, 8*dstOffset, 8*length);
  }

  /**
   * 
   * Copy data from this pointer to the requested destination.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data from.
   * @param dst the destination array to copy the data to.
   * @param dstOffset the offset in the destination array to start copying the data to.
   * @param length the number of array entries to copy. 
   */
  public final void copyToArray(int ptrOffset, double[] dst, int dstOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 8, dstOffset, dst.length);
    copyPointerToArray(_ID(), ptrOffset, dst, 8*dstOffset, 8*length);
  }
  
  /**
   * 
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyFromArray(int ptrOffset, byte[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 1, srcOffset, src.length);
    setBytesAt(ptrOffset, length, src, srcOffset);
  }
  
  /**
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyFromArray(int ptrOffset, short[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 2, srcOffset, src.length);
    // This mirrors copyToArray: srcOffset and length are element counts scaled to bytes, and
    // ptrOffset stays a byte offset.
    copyArrayToPointer(src, 2*srcOffset, _ID(), ptrOffset, 2*length);
  }

  /**
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyFromArray(int ptrOffset, char[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 2, srcOffset, src.length);
    copyArrayToPointer(src, 2*srcOffset, _ID(), ptrOffset, 2*length);
  }
  
  /**
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy. 
   * 
   */
  public final void copyFromArray(int ptrOffset, int[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 4, srcOffset, src.length);
    copyArrayToPointer(src, 4*srcOffset, _ID(), ptrOffset, 4*length);
  }

  /**
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy.
   * 
   */
  public final void copyFromArray(int ptrOffset, float[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 4, srcOffset, src.length);
    copyArrayToPointer(src, 4*srcOffset, _ID(), ptrOffset, 4*length);
  }

  /**
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy.
   * 
   */
  public final void copyFromArray(int ptrOffset, long[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 8, srcOffset, src.length);
    copyArrayToPointer(src, 8*srcOffset, _ID(), ptrOffset, 8*length);
  }

  /**
   * Copy data from the requested source array into this pointer.
   * 
   * @param ptrOffset the offset in this pointer to start copying the data to.
   * @param src the source array to copy the data from.
   * @param srcOffset the offset in the source array to start copying the data from.
   * @param length the number of array entries to copy.
   * 
   */
  public final void copyFromArray(int ptrOffset, double[] src, int srcOffset, int length) {
    QTUtils.doBoundsChecks(ptrOffset, size, length, 8, srcOffset, src.length);
    copyArrayToPointer(src, 8*srcOffset, _ID(), ptrOffset, 8*length);
  }
  
  public String toString() {
    return super.toString() + "[size=" + getSize() + "]";
  }
  
  // Package/class access
  
  protected int makeAndCopyPtr(int offset, int len) {
    int id;
    try {
      id = allocate(len, false);
    } catch (UtilException e) {
      // An allocation failure (-108) becomes an unchecked exception, so this method declares no
      // checked throws.
      throw new QTRuntimeException(e);
    }
    BlockMove(_ID() + offset, id, len);
    return id;
  }
  
  /**
   * Unchecked native read. offset is in bytes, and offset plus the value's width must not exceed
   * size. The same rule applies to every get/set accessor below.
   */
  protected byte getByteAt(int offset) {
    return getByteFromPointer(_ID(), offset);
  }
  protected short getShortAt(int offset) {
    return getShortFromPointer(_ID(), offset);
  }
  protected int getIntAt(int offset) {
    return getIntFromPointer(_ID(), offset);
  }
  protected long getLongAt(int offset) {
    return getLongFromPointer(_ID(), offset);
  }
  protected float getFloatAt(int offset) {
    return getFloatFromPointer(_ID(), offset);
  }
  protected double getDoubleAt(int offset) {
    return getDoubleFromPointer(_ID(), offset);
  }
  
  protected void setByteAt(int offset, byte v) {
    setByteInPointer(_ID(), offset, v);
  }
  protected void setShortAt(int offset, short v) {
    setShortInPointer(_ID(), offset, v);
  }
  protected void setIntAt(int offset, int v) {
    setIntInPointer(_ID(), offset, v);
  }
  protected void setLongAt(int offset, long v) {
    setLongInPointer(_ID(), offset, v);
  }
  protected void setFloatAt(int offset, float v) {
    setFloatInPointer(_ID(), offset, v);
  }
  protected void setDoubleAt(int offset, double v) {
    setDoubleInPointer(_ID(), offset, v);
  }
 
  protected int strlen(int offset) {
  	// Counts bytes up to the first zero, not counting the zero. The scan also stops at the end of
  	// the block, so a string with no terminator ends at size. An offset at or past size gives 0.
  	int len = 0;
  	while (offset < getSize() && getByteAt(offset++) != 0) len++;
  	return len;
  }
  
  protected String getCStringAt(int offset) throws UtilException {
  	int len = strlen(offset);
  	if (len > getSize()) throw new UtilException(-50);
  	byte[] bytes = new byte[len];
  	getBytesAt(offset, len, bytes, 0);
  	// Bytes are decoded with the platform default charset.
  	return new String(bytes);
  }
  
  protected void setCStringAt(int offset, int len, String v) throws UtilException {
  	len = Math.min(len, v.length());
  	// Uses >= because the terminating zero is written at offset+len and must fall inside the
  	// block. For example, offset 0 and len 7 need a size of at least 8.
  	if (offset + len >= getSize()) throw new UtilException(-50);
  	setBytesAt(offset, len, v.getBytes(), 0);
  	setByteAt(offset+len, (byte)0);
  }
  
  protected String getPStringAt(int offset) throws UtilException {
  	// the length byte is unsigned (0..255)
  	int len = getByteAt(offset++) & 0xFF;
  	// A Pascal string is one length byte followed by that many bytes. offset now points past the
  	// length byte, so for example a length byte of 5 at offset 0 needs a size of at least 6.
  	if (offset + len > getSize()) throw new UtilException(-50);
  	byte[] bytes = new byte[len];
  	getBytesAt(offset, len, bytes, 0);
  	return new String(bytes);
  }

  protected void setPStringAt(int offset, int len, String v) throws UtilException {
  	len = Math.min(len, v.length());
  	// A single length byte cannot hold more than 255, so longer strings are cut to 255 bytes.
  	len = Math.min(len, 255);
  	// Needs room for the length byte plus the text. For example, offset 10 and len 4 need a size
  	// of at least 15.
  	if (offset + 1 + len > getSize()) throw new UtilException(-50);
  	setByteAt(offset++, (byte)len);
  	setBytesAt(offset, len, v.getBytes(), 0);
  }
  
  // native methods
  
  private static native short MemError();
  
  private static native int NewPtrClear(int s);
  private static native int NewPtr(int s);
  private static native void BlockMove(int src, int dst, int size);
  
  private static native void copyPointerToArray( int ptr, int offset, byte v[], int bufferOffset, int len );
  private static native void copyPointerToArray( int ptr, int offset, short v[], int bufferOffset, int len );
  private static native void copyPointerToArray( int ptr, int offset, char v[], int bufferOffset, int len );
  private static native void copyPointerToArray( int ptr, int offset, int v[], int bufferOffset, int len );
  private static native void copyPointerToArray( int ptr, int offset, float v[], int bufferOffset, int len );
  private static native void copyPointerToArray( int ptr, int offset, long v[], int bufferOffset, int len );
  private static native void copyPointerToArray( int ptr, int offset, double v[], int bufferOffset, int len );
  
  private static native void copyArrayToPointer( byte v[], int srcOffset, int ptr, int bufferOffset, int len );
  private static native void copyArrayToPointer( short v[], int srcOffset, int ptr, int bufferOffset, int len );
  private static native void copyArrayToPointer( char v[], int srcOffset, int ptr, int bufferOffset, int len );
  private static native void copyArrayToPointer( int v[],  int srcOffset, int ptr, int bufferOffset, int len );
  private static native void copyArrayToPointer( float v[], int srcOffset, int ptr, int bufferOffset, int len );
  private static native void copyArrayToPointer( long v[], int srcOffset, int ptr, int bufferOffset, int len );
  private static native void copyArrayToPointer( double v[], int srcOffset, int ptr, int bufferOffset, int len );
  
  private static native byte getByteFromPointer(int id, int offset);
  private static native short getShortFromPointer(int id, int offset);
  private static native int getIntFromPointer(int id, int offset);
  private static native long getLongFromPointer(int id, int offset);
  private static native double getDoubleFromPointer(int id, int offset);
  private static native float getFloatFromPointer(int id, int offset);
  
  private static native void setByteInPointer(int id, int offset, byte v);
  private static native void setShortInPointer(int id, int offset, short v);
  private static native void setIntInPointer(int id, int offset, int v);
  private static native void setLongInPointer(int id, int offset, long v);
  private static native void setFloatInPointer(int id, int offset, float v);
  private static native void setDoubleInPointer(int id, int offset, double v);

  // resolves a class by name
  static Class loadClass(String s) {
    try {
      // Resolves a class by name for the static linkage setup. A missing class becomes
      // NoClassDefFoundError, an Error, so it can be thrown from a static initializer.
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class qtPointerRefClass;

}
