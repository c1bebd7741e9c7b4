/*
 * Exposes a native block of atom data, produced from a Curve and a VectorStream, through typed
 * getters that check the start offset against the block size. The static factory locks the stream
 * around one native call that returns the block's address and size through one-element arrays,
 * then wraps them with the Curve as controller. Every getter runs checkOffset before delegating to
 * the inherited QTPointerRef reader.
 */
package quicktime.std.movies;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.Curve;
import quicktime.std.image.VectorStream;
import quicktime.util.QTPointerRef;
import quicktime.util.UtilException;

public final class AtomData extends QTPointerRef implements QuickTimeLib
{
  static Class atomDataClass;
  /**
   * Binds this class's native methods when the class is loaded; the Class held in atomDataClass is
   * looked up only on the first pass.
   */
  private static Object linkage = QTNative.linkNativeMethods(atomDataClass != null ? atomDataClass : (atomDataClass = classForName("quicktime.std.movies.AtomData")));
  
  private static native int CurveGetAtomDataFromVectorStream(int vec, int avs, int tid, int[] sizeOut, int[] dataOut);
  
  public static AtomData fromVectorStream(Curve vec, VectorStream vs, int tid) throws StdQTException
  {
    int[] size = new int[1];
    int[] data = new int[1];
    
    vs.lock();
    // size and data are one-element output arrays the native call fills; the status goes through
    // checkError before any AtomData is built.
    StdQTException.checkError(CurveGetAtomDataFromVectorStream(QTObject.ID(vec), QTObject.ID(vs), tid, size, data));
    vs.unlock();
    
    return new AtomData(data[0], size[0], vec);
  }
  
  AtomData(int theData, int theSize, Object controller)
  {
    super(theData, theSize, controller);
  }
  
  public byte getByte(int offset) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getByteAt(offset);
  }
  
  public short getShort(int offset) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getShortAt(offset);
  }
  
  public int getInt(int offset) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getIntAt(offset);
  }
  
  public long getLong(int offset) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getLongAt(offset);
  }
  
  public float getFloat(int offset) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getFloatAt(offset);
  }
  
  public double getDouble(int offset) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getDoubleAt(offset);
  }
  
  public String getCString(int offset) throws UtilException, IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getCStringAt(offset);
  }
  
  public String getPString(int offset) throws UtilException, IndexOutOfBoundsException
  {
    checkOffset(offset);
    return getPStringAt(offset);
  }
  
  public byte[] getBytes(int offset, int length) throws IndexOutOfBoundsException
  {
    checkOffset(offset);
    // Length is clamped to what remains after offset, and 0 means the whole rest: size 10, offset
    // 4 leaves 6, so length 3 reads 3, length 0 reads 6 and length 9 reads 6.
    int maxLen = getSize() - offset;
    if (maxLen > length) {
      maxLen = length == 0 ? maxLen : length;
    }
    byte[] b = new byte[maxLen];
    getBytesAt(offset, maxLen, b, 0);
    return b;
  }
  
  private final void checkOffset(int theOffset) throws IndexOutOfBoundsException
  {
    // Accepts offsets from 0 to getSize() - 1, so a zero-size block rejects every offset.
    if (theOffset < 0 || theOffset >= getSize()) {
      throw new IndexOutOfBoundsException();
    }
  }
  
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
