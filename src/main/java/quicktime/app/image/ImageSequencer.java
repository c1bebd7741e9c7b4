package quicktime.app.image;

import quicktime.QTException;
import quicktime.app.spaces.Sequencer;
import quicktime.std.image.ImageDescription;
import quicktime.util.EncodedImage;

/**
 * An ImageSequencer presents the images of an ImageDataSequence one at a time:
 * its image is the image of the sequence at the current frame.
 *
 * @see ImageViewer
 */

public class ImageSequencer extends Sequencer implements ImageSpec {

	private ImageDataSequence images;

	/**
	 * Creates a sequencer of the images of the given sequence, presenting its first image.
	 * @param images the ImageDataSequence
	 */
	public ImageSequencer(ImageDataSequence images) {
		this.images = images;
	}

	/**
	 * Returns the image data of the current frame.
	 * @return the EncodedImage of the current frame
	 */
	public EncodedImage getImage() throws QTException {
		return images.getImage(getCurrentFrame());
	}

	/**
	 * Returns the description shared by the images of the sequence.
	 * @return the ImageDescription
	 */
	public ImageDescription getDescription() throws QTException {
		return images.getDescription();
	}
}
