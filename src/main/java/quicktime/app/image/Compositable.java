package quicktime.app.image;

import quicktime.QTException;
import quicktime.std.image.GraphicsMode;

/**
 * An image that is composited with the GraphicsMode it specifies.
 */
public interface Compositable extends ImageSpec
{
  /**
   * Returns the GraphicsMode the image is composited with.
   * @return the GraphicsMode, which may be null
   */
  public GraphicsMode getGraphicsMode() throws QTException;
}
