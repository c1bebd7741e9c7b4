package quicktime.app.image;

import quicktime.QTException;
import quicktime.std.image.ImageDescription;
import quicktime.util.EncodedImage;

/**
 * An ImageSpec whose image data and description can be set.
 */
public interface ImageSettable extends ImageSpec
{
  /**
   * Sets the image data and its description.
   * @param image the new image data
   * @param desc the ImageDescription of the data
   */
  public void setImageData(EncodedImage image, ImageDescription desc) throws QTException;
}
