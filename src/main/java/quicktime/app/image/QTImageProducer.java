package quicktime.app.image;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.util.RawEncodedImage;

/**
* A QTImageProducer is the java.awt.image.ImageProducer of the image of a QTDrawable.
* The QTDrawable draws into an offscreen QDGraphics of the producer's size, whose
* pixels are given to the producer's ImageConsumers, for instance when the
* producer is used to create a java.awt.Image.
* <p>
* Call updateConsumers each time the QTDrawable has drawn, for instance when a
* DrawingNotifier tells that its drawing is complete.
*
* @see quicktime.app.display.JQTCanvas
*/

public class QTImageProducer implements ImageProducer {
	private static final ColorModel colorModel = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0);

	/**
	* Creates a producer of the image of the given QTDrawable at the given size.
	* The QTDrawable is given a new offscreen QDGraphics of that size to draw into,
	* its display bounds are set to fill it and it is drawn.
	* @param qtDrawable the QTDrawable whose image is produced
	* @param initSize the size of the image
	*/
	public QTImageProducer(QTDrawable qtDrawable, Dimension initSize) throws QTException {
		this.qtDrawable = qtDrawable;
		size = new Dimension(initSize.width, initSize.height);
		gWorld = new QDGraphics(new QDRect(size.width, size.height));
		pixelData = RawEncodedImage.fromPixMap(gWorld.getPixMap());
		rowInts = pixelData.getRowBytes() / 4;
		pixels = new int[rowInts * size.height];
		qtDrawable.setGWorld(gWorld);
		qtDrawable.setDisplayBounds(new QDRect(size.width, size.height));
		qtDrawable.redraw(null);
		copyPixels();
	}

	private QTDrawable qtDrawable;
	private QDGraphics gWorld;
	private Dimension size;
	private RawEncodedImage pixelData;
	private int rowInts;
	private int[] pixels;
	private Vector consumers = new Vector();

	/**
	* Returns the size of the image.
	*/
	public Dimension getSize() { return new Dimension(size.width, size.height); }

	/**
	* Returns the offscreen QDGraphics the QTDrawable draws into.
	*/
	public QDGraphics getGWorld() { return gWorld; }

	/**
	* Sends the pixels of the offscreen QDGraphics to all the registered
	* consumers as a new frame.
	* @param changedArea the area that has changed, or null; the whole image is sent
	*/
	public synchronized void updateConsumers(QDRect changedArea) throws QTException {
		copyPixels();
		Vector v = (Vector)consumers.clone();
		for (int i = 0; i < v.size(); i++) {
			ImageConsumer ic = (ImageConsumer)v.elementAt(i);
			ic.setPixels(0, 0, size.width, size.height, colorModel, pixels, 0, rowInts);
			ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
		}
	}

	// copies the rows of the image from the pixels of the QDGraphics
	private void copyPixels() {
		for (int row = 0; row < size.height; row++)
			pixelData.copyToArray(row * rowInts * 4, pixels, row * rowInts, size.width);
	}

	// gives the whole current image to the consumer
	private void sendImage(ImageConsumer ic) {
		ic.setDimensions(size.width, size.height);
		ic.setProperties(new Hashtable());
		ic.setColorModel(colorModel);
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES);
		ic.setPixels(0, 0, size.width, size.height, colorModel, pixels, 0, rowInts);
		ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
	}

	// ImageProducer interface

	public synchronized void addConsumer(ImageConsumer ic) {
		if (consumers.contains(ic)) return;
		consumers.addElement(ic);
		sendImage(ic);
	}

	public synchronized boolean isConsumer(ImageConsumer ic) {
		return consumers.contains(ic);
	}

	public synchronized void removeConsumer(ImageConsumer ic) {
		consumers.removeElement(ic);
	}

	public synchronized void startProduction(ImageConsumer ic) {
		if (consumers.contains(ic))
			sendImage(ic);
		else
			addConsumer(ic);
	}

	public synchronized void requestTopDownLeftRightResend(ImageConsumer ic) {
		if (consumers.contains(ic))
			sendImage(ic);
	}
}
