package quicktime.app.display;

import quicktime.QTException;
import quicktime.app.spaces.Space;

/**
 * A QTDisplaySpace is a Space that is itself a QTDrawable and displays its
 * members within its display bounds.
 */
public interface QTDisplaySpace extends QTDrawable, Space
{
  /**
   * Returns the member displayed at the given point, or null if there is none.
   * @param x the horizontal location
   * @param y the vertical location
   * @return the member that is hit or null
   */
  public Object hitTest(int x, int y) throws QTException;
}
