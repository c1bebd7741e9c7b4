package quicktime.app.image;

/**
 * An object that may redraw its image each time it is asked to draw.
 */
public interface Redrawable
{
  /**
   * Sets whether the image is redrawn each time it is drawn.
   * @param flag true to redraw
   */
  public void setRedrawing(boolean flag);

  /**
   * Returns whether the image is redrawn each time it is drawn.
   * @return true if redrawing
   */
  public boolean isRedrawing();
}
