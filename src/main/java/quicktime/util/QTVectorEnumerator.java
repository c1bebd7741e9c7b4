package quicktime.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The Enumeration that a QTVector hands out: each element is copied
 * into a new element made by the vector.
 */
final class QTVectorEnumerator implements Enumeration
{
  QTVectorEnumerator(QTVector vector)
  {
    this.vector = vector;
  }

  public boolean hasMoreElements()
  {
    return index < vector.size();
  }

  public Object nextElement()
  {
    if (index >= vector.size())
      throw new NoSuchElementException();
    QTPointerRef elem = vector.makeElement();
    try {
      vector.getElement(elem, index);
    } catch (UtilException e) {
      throw new NoSuchElementException(e.getMessage());
    }
    index++;
    return elem;
  }

  private QTVector vector;
  private int index;
}
