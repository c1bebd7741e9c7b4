package quicktime.app.display;

import quicktime.QTException;

/**
 * An object that is displayed at a layer of a display space.
 * Lower layers are displayed in front of higher ones.
 */
public interface Layerable
{
  /**
   * Returns the layer of this object.
   * @return the layer
   */
  public int getLayer() throws QTException;
}
