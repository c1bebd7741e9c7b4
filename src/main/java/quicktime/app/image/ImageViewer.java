/*
 * Shows the current image of an ImageSequencer through a single ImagePresenter and passes drawing,
 * bounds, clip, matrix and graphics-mode calls on to that presenter. The constructor calls
 * setImages, which reads the sequencer's current image and description and hands them to
 * setImageData. The presenter is created there on first use, so the forwarding methods depend on
 * construction having finished. Each setImageData call redraws the whole image at once.
 */
package quicktime.app.image;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.EncodedImage;

/**
* <code>ImageViewer</code> is used to present a sequence of images in a QuickTime app.
*/

public abstract class ImageViewer implements QTDrawable, ImageSettable {

	private ImageSequencer images;
	protected ImagePresenter imagePresenter;

	public ImageViewer(ImageSequencer isq) throws QTException {
		setImages(isq);
	}

	public ImageSequencer getImages() { return images; }
	public void setImageData(EncodedImage image, ImageDescription description) throws QTException, StdQTException {
		// The presenter is created once, sized to the first description. Later images reuse it and
		// keep its display bounds, because ImagePresenter only sets bounds when it has none,
		// rescaling the matrix to each new image's size.
		if(imagePresenter == null)
			imagePresenter = new ImagePresenter( new QDRect(description.getWidth(), description.getHeight()) );
		imagePresenter.setImageData(image, description);
		// A null region draws the whole image instead of masking it to an update area.
		imagePresenter.redraw(null);
	}

	public void setImages(ImageSequencer isq) throws QTException {
		images = isq;
		setImageData( isq.getImage(), isq.getDescription() );
	}

	public void addedTo(Object groupio) {}

	public void removedFrom(Object groupio) {}

	public void setGWorld(QDGraphics newPort) throws QTException {
		imagePresenter.setGWorld(newPort);
	}

	public QDGraphics getGWorld() {
		return imagePresenter.getGWorld();
	}

	/**
	*	display bounds
	*/

	public void setDisplayBounds(QDRect bounds) throws StdQTException {
		imagePresenter.setDisplayBounds(bounds);
	}

	public void setLocation(int x, int y) throws QTException {
		// The returned rectangle is the presenter's own bounds object and is changed in place.
		// setDisplayBounds then rebuilds the display matrix from it, with width and height
		// unchanged.
		QDRect bounds = getDisplayBounds();
		bounds.setX(x);
		bounds.setY(y);
		setDisplayBounds(bounds);
	}

	/**
	* returns current display bounds
	*/
	public QDRect getDisplayBounds() {
		return imagePresenter.getDisplayBounds();
	}

	/**
	*	The clip <code>Region</code> to apply to the image (may be <code>null</code>)
	*/

	public void setClip(Region clip) throws QTException {
		imagePresenter.setClip(clip);
	}

	public Region getClip() throws QTException {
		return imagePresenter.getClip();
	}

	public Dimension getInitialSize() throws QTException {
		return imagePresenter.getInitialSize();
	}

	public QDDimension getOriginalSize() throws QTException {
		return imagePresenter.getOriginalSize();
	}

	public Matrix getMatrix() throws StdQTException {
		return imagePresenter.getMatrix();
	}

	public void setMatrix(Matrix mat) throws QTException {
		imagePresenter.setMatrix(mat);
	}

	public void setGraphicsMode( GraphicsMode gMode ) throws QTException {
		imagePresenter.setGraphicsMode(gMode);
	}

	public GraphicsMode getGraphicsMode() {
		return imagePresenter.getGraphicsMode();
	}

	/**
	* redraws within the given update region
	*/

	public final synchronized void redraw(Region updateRgn) throws QTException {
		imagePresenter.redraw(updateRgn);
	}
}
