package quicktime.app.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
* This is an implementation of the interface <code>Paintable</code> that draws
* an AWT <code>Image</code> scaled to the size it was last notified of.
*/

public class JImagePainter implements Paintable {
	Image image;

	// create a new painter with this Image;
	// call prepareImage with the rendering
	// component sometime before the image
	// gets painted
	public JImagePainter( Image image ) {
		this.image = image;
	}

	/**
	 * -1 means no size has been notified yet; prepareImage then prepares the image at its own
	 * size.
	 */
	private int width = -1, height = -1;
	private java.awt.Rectangle[] r = new java.awt.Rectangle[1];
	private boolean scaled = false;

	public void prepareImage(Component caller) {
		caller.prepareImage( image, width, height, caller );
	}

	public void newSizeNotified(QTImageDrawer newSizeSource,
													Dimension newSize) {
		this.width = newSize.width;
		this.height = newSize.height;
		// paint returns this array, which holds a null entry until the first size notification.
		r[0] = new java.awt.Rectangle(this.width, this.height);
	}

	// Paintable interface

	public java.awt.Rectangle[] paint(Graphics g) {
		g.drawImage( image, 0, 0, this.width, this.height, null );
		return r;
	}
}
