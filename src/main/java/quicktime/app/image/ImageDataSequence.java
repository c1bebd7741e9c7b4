package quicktime.app.image;

import quicktime.QTException;
import quicktime.util.EncodedImage;

/**
 * A sequence of images that share a single ImageDescription.
 * The images are indexed from 1 to size().
 */
public interface ImageDataSequence extends ImageSpec
{
  /**
   * Returns the image data at the given index.
   * @param index the index of the image, starting at 1
   * @return the image data
   */
  public EncodedImage getImage(int index) throws QTException;

  /**
   * Returns the number of images in the sequence.
   * @return the number of images
   */
  public int size();
}
