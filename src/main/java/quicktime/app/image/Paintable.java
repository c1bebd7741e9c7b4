package quicktime.app.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A Paintable paints with java.awt.Graphics for a QTImageDrawer, which turns
 * what is painted into image data for QuickTime.
 *
 * @see QTImageDrawer
 */
public interface Paintable
{
  /**
   * Called by the QTImageDrawer when the size it paints at is set or changed.
   * @param drawer the QTImageDrawer this Paintable paints for
   * @param size the new size
   */
  public void newSizeNotified(QTImageDrawer drawer, Dimension size);

  /**
   * Paints into the given Graphics.
   * @param g the Graphics to paint into
   * @return the rectangles that were painted, or null if nothing was painted
   */
  public Rectangle[] paint(Graphics g);
}
