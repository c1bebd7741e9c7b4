package quicktime.app.display;

import quicktime.QTException;
import quicktime.app.image.Transformable;
import quicktime.qd.QDGraphics;
import quicktime.qd.Region;

/**
 * A QTDrawable is a Drawable that QuickTime draws into a QDGraphics, the
 * GWorld it is given by its display (a QTCanvas, a JQTCanvas or a group).
 * Setting its GWorld to QDGraphics.scratch disconnects it from any display.
 *
 * @see QTCanvas
 * @see JQTCanvas
 */
public interface QTDrawable extends Drawable, Transformable
{
  /**
   * Returns the QDGraphics this QTDrawable draws into.
   * @return the current GWorld
   */
  public QDGraphics getGWorld() throws QTException;

  /**
   * Sets the QDGraphics this QTDrawable draws into.
   * @param port the new GWorld, or QDGraphics.scratch to draw nowhere
   */
  public void setGWorld(QDGraphics port) throws QTException;

  /**
   * Moves this QTDrawable to the given location, keeping its size.
   * @param x the new horizontal location
   * @param y the new vertical location
   */
  public void setLocation(int x, int y) throws QTException;

  /**
   * Returns the clip region of this QTDrawable.
   * @return the clip, which may be null
   */
  public Region getClip() throws QTException;

  /**
   * Sets the clip region of this QTDrawable.
   * @param clip the new clip, or null for none
   */
  public void setClip(Region clip) throws QTException;
}
