package quicktime.util;

import java.util.Enumeration;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 * <p>QTVector is an abstract base class providing a moveable buffer containing
 * an array of arbitrary structures or values.</p>
 */
public abstract class QTVector extends QTPointerRef implements QuickTimeLib 
{
  // Links the native methods declared in this class.
  private static Object linkage = QTNative.linkNativeMethods( QTVector.cachedClass != null ? QTVector.cachedClass : (QTVector.cachedClass = QTPointerRef.loadClass("quicktime.util.QTVector")));
  
  /**
   * Number of occupied slots; capacity stays at the bytes allocated in the constructor.
   */
  protected int mNumElements;
  private int mElSize;
  
  protected QTVector(int elSize, int initialQTVectorSize) throws QTException 
  {
    // Allocates room for initialQTVectorSize elements of elSize bytes.
    super(elSize * initialQTVectorSize, true);
    mElSize   = elSize; 
  }

  private int mInitialSize = getSize();

  private final boolean doSizeCheck() throws UtilException
  {
    // Uses super.getSize(), the allocated bytes, because getSize() here reports only the used
    // bytes.
    if ((mNumElements * mElSize) >= super.getSize())
      return true;
    return false;
  }
  
  protected void insertElement(QTPointerRef elem, int index)
    throws UtilException, ArrayIndexOutOfBoundsException
  {
    // index must be below the element count, and fullness is checked before anything moves.
    if (index >= mNumElements)
      throw new ArrayIndexOutOfBoundsException("QTVector:insert past end");
    
    if (doSizeCheck())
      throw new ArrayIndexOutOfBoundsException("QTVector is full");
    
    int dst = _ID() + index * mElSize;
    
    if (index < mNumElements)
      BlockMove(dst, dst + mElSize, mElSize* (mNumElements-index));
    
    // Copies mElSize bytes from elem's memory into the gap.
    BlockMove(QTObject.ID(elem), dst, mElSize);
    mNumElements++;
    
  }
  
  /**
   * Removes the element at the given index from the vector.
   *
   * @param index  index of the element to remove.
   * @exception ArrayIndexOutOfBoundsException if the index is not that of an element in the vector
   */
  public void remove(int index)
    throws ArrayIndexOutOfBoundsException, UtilException
  {
    if (index >= mNumElements || mNumElements == 0)
      throw new ArrayIndexOutOfBoundsException();
    
    int dst = _ID() + index * mElSize;
    // For example, 4 elements, index 1 and elSize 8 move 16 bytes from offset 16 down to 8.
    // Removing the last element moves nothing and leaves its bytes in place.
    int bytesToMove = (mNumElements - index - 1) * mElSize;
    if (bytesToMove > 0)
      BlockMove(dst + mElSize, dst, bytesToMove);
    
    mNumElements--;
  }
  
  protected void getElement(QTPointerRef elem, int index)
    throws ArrayIndexOutOfBoundsException, UtilException
  {
    if (index >= mNumElements || mNumElements == 0)
      throw new ArrayIndexOutOfBoundsException();
    // elem receives mElSize bytes, so it must be at least that large.
    BlockMove(_ID() + index * mElSize, QTObject.ID(elem), mElSize);
  }
  
  /**
    * Checks the size of the QuickTime Vector.
    *
    * @return boolean true if QuickTime Vector is empty  
    */
  public boolean isEmpty()
  { 
    if (mNumElements != 0)
      return false;
    return true; 
  }
  
  /**
   * Removes all elements from the vector.
   */
  public void removeAll() throws UtilException
  {
    // Memory is kept, so capacity is unchanged.
    mNumElements = 0;	// just reset the counter
  }		
  
  /**
   * Return the current size of the QTVector in bytes.  
   * @return int current size of the QTVector.
   */
  public int getSize() 
  {
    // Used bytes, not allocated bytes; capacity comes from super.getSize().
    return (mElSize * mNumElements);
  }		
  
  /**
   * Return the current number of elements in the QTVector.  
   * @return int current number of elements in the QTVector.
   */
  public int size() { return mNumElements; }
  
  /**
   * Get an Enumeration of the elements in the QTVector.	
   * @return Enumeration - elements in the vector.
   */
  public Enumeration elements()
  {
    return new QTVectorEnumerator(this);
  }
  
  protected abstract QTPointerRef makeElement();

  private static native void BlockMove(int src, int dst, int size);
  
  static Class cachedClass;
}
