package quicktime.app.image;

import quicktime.QTException;
import quicktime.std.image.ImageDescription;
import quicktime.util.EncodedImage;

/**
 * An ImageSpec supplies an image: its image data and the ImageDescription
 * that describes that data.
 */
public interface ImageSpec
{
  /**
   * Returns the image data.
   * @return the EncodedImage holding the data of the image
   */
  public EncodedImage getImage() throws QTException;

  /**
   * Returns the description of the image data.
   * @return the ImageDescription of the image
   */
  public ImageDescription getDescription() throws QTException;
}
