package quicktime.app.display;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.qd.Region;

/**
 * A Drawable is the client that a QTCanvas displays: it is told when it is
 * added to or removed from its display, has display bounds that the canvas
 * sets according to its resize flag, and redraws itself on request.
 *
 * @see QTCanvas
 */
public interface Drawable
{
  /**
   * Called when this Drawable is added to an object that displays it,
   * such as a QTCanvas.
   * @param interest the object this Drawable is added to
   */
  public void addedTo(Object interest);

  /**
   * Called when this Drawable is removed from an object that displayed it.
   * @param interest the object this Drawable is removed from
   */
  public void removedFrom(Object interest);

  /**
   * Returns the current location and size of this Drawable.
   * @return the display bounds
   */
  public QDRect getDisplayBounds() throws QTException;

  /**
   * Sets the location and size of this Drawable.
   * @param bounds the new display bounds
   */
  public void setDisplayBounds(QDRect bounds) throws QTException;

  /**
   * Redraws this Drawable.
   * @param invalidRgn the region to redraw, or null to redraw the whole Drawable
   */
  public void redraw(Region invalidRgn) throws QTException;
}
