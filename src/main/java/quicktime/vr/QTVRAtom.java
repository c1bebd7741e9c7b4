package quicktime.vr;

import quicktime.QTException;
import quicktime.util.QTByteObject;

/**
 * The base class of the QuickTime VR atom structures: it holds the bytes
 * of the structure, which its subclasses read and write.
 */
public abstract class QTVRAtom extends QTByteObject implements Cloneable
{
  /**
   * Creates an atom structure of <code>size</code> bytes, all zero.
   */
  protected QTVRAtom (int size)
  {
    super (size);
  }

  /**
   * Creates an atom structure from a copy of the given bytes.
   * @param data the bytes of the structure
   * @param size the size in bytes of the structure
   * @exception QTException if the length of data is not size.
   */
  protected QTVRAtom (byte[] data, int size) throws QTException
  {
    super (data);
    if (data.length != size)
      throw new QTException (-50);	// paramErr
  }
}
