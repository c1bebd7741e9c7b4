package quicktime.app.image;

import quicktime.QTException;
import quicktime.app.actions.Invalidator;
import quicktime.app.anim.SWCompositor;
import quicktime.app.anim.TwoDSprite;

/**
 * A DynamicImage is an image whose data changes over time. When it is added to
 * a compositor it is told the sprite that presents it and may return an
 * Invalidator that the compositor tickles to keep that sprite up to date.
 */
public interface DynamicImage extends ImageSpec
{
  /**
   * Called when the image is added to a compositor.
   * @param compositor the compositor the image is added to
   * @param sprite the sprite that presents the image
   * @return an Invalidator for the compositor to tickle, or null if none is needed
   */
  public Invalidator addedToCompositor(SWCompositor compositor, TwoDSprite sprite) throws QTException;

  /**
   * Called when the image is removed from a compositor.
   * @param compositor the compositor the image is removed from
   */
  public void removedFromCompositor(SWCompositor compositor) throws QTException;
}
