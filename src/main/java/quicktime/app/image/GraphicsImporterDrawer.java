package quicktime.app.image;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.io.QTFile;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.std.movies.media.DataRef;
import quicktime.util.EncodedImage;
import quicktime.util.RawEncodedImage;

/**
 * A convenience class for drawing image importers
 * to containers like JFrame and applet.
 */


public class GraphicsImporterDrawer implements QTDrawable, Compositable {

	/**
	 * All state lives in the importer. Every QTDrawable call below is forwarded to it.
	 */
	private GraphicsImporter mGraphicsImporter;

	public GraphicsImporterDrawer(GraphicsImporter gi) {
		this.mGraphicsImporter = gi;
	}

   /**
     * Makes a GraphicsImporterDrawer out of the passed file. The data is not duplicated; the
     * pointer for the GraphicsImporter created is simply kept here, and
     * can be obtained through getImporter().
     */

	public GraphicsImporterDrawer(QTFile file) throws QTException {
		this.mGraphicsImporter = new GraphicsImporter(file);
	}


   /**
     * Makes a GraphicsImporterDrawer out of the passed data reference. The data is not duplicated; the
     * pointer for the GraphicsImporter created is simply kept here, and
     * can be obtained through getImporter().
     */

	public GraphicsImporterDrawer(DataRef dataRef) throws QTException {
		this.mGraphicsImporter = new GraphicsImporter(dataRef);
	}


	public GraphicsImporter getImporter() {
		return mGraphicsImporter;
	}


	public Region getClip() throws QTException 
		{return mGraphicsImporter.getClip();}



	public void setClip(Region r) throws StdQTException 
		{mGraphicsImporter.setClip(r);}

	/**
	 * Returns a clone, so a caller's changes do not reach the importer's own description.
	 */
	public ImageDescription getDescription() throws StdQTException 
		{return (ImageDescription)mGraphicsImporter.getImageDescription().clone();}

/**
 * Note that this method reads the importer's data into a new buffer every time it's called,
 * so data saved from one call is not affected by further calls.
 */

	public EncodedImage getImage() throws QTException {
		// Size and offset come from the importer, and a new buffer is allocated on every call.
		int dSize = mGraphicsImporter.getDataSize();
		int dOffset = mGraphicsImporter.getDataOffset();
		RawEncodedImage mediaData = new RawEncodedImage(dSize,true);
		mGraphicsImporter.readData(mediaData, dOffset, dSize);
	return mediaData;
	}

/**
 * Does nothing.
 */

	public void addedTo(Object audience) {}

/**
 * Does nothing.
 */

	public void removedFrom(Object audience) {
	}

/**
 * This method is included in order to QTImageProducer classes (such as QTJava's implementation of the 
 * SpriteWorldMoviePlayer) to use this movie as an image source. It works just like getGWorld().
 */
	public QDGraphics getGWorld()
		throws StdQTException
		{return mGraphicsImporter.getGWorld();}
 
/**
 * This method is included in order to QTImageProducer classes (such as QTJava's implementation of the 
 * SpriteWorldMoviePlayer) to use this movie as an image source. It works just like setGWorld(gWorld,gd).
 */
	public void setGWorld(QDGraphics gWorld)
		throws StdQTException {
		// No graphics device is passed, only the port.
		mGraphicsImporter.setGWorld(gWorld,null);
	}

/**
 * Returns the natural bounds.
 */
 
	public Dimension getInitialSize() throws QTException {
		// Uses the natural bounds, so the result ignores the current bounds rectangle and matrix.
		QDRect natural = mGraphicsImporter.getNaturalBounds();
		return new Dimension(natural.getWidth(),natural.getHeight());
	}

/**
 * Returns the natural bounds.
 */

	public QDDimension getOriginalSize() throws QTException {
		QDRect natural = mGraphicsImporter.getNaturalBounds();
		return new QDDimension(natural.getWidth(),natural.getHeight());
	}



	public Matrix getMatrix() throws StdQTException
		{return mGraphicsImporter.getMatrix();}


	public void setMatrix(Matrix mat) throws QTException
			{mGraphicsImporter.setMatrix(mat);}

	/**
	 * What this does, really, is set the bounds rect. We don't care about the matrix.
	 */

	public void setDisplayBounds(QDRect bnds) throws StdQTException {
		mGraphicsImporter.setBoundsRect(bnds);
	}

	public void setLocation(int x, int y) throws QTException {
		// Width and height are kept from the current bounds; only the origin moves.
		QDRect bounds = getDisplayBounds();
		bounds.setX(x); bounds.setY(y);
		setDisplayBounds(bounds);
	}

	public QDRect getDisplayBounds() throws StdQTException {
		return mGraphicsImporter.getBoundsRect();
	}

/**
 * Actually performs the drawing.
 */
	public final synchronized void redraw(Region clip) throws QTException {
		if (clip != null) {
			// The importer's clip is saved and restored, so the given clip affects only this one
			// draw.
			Region oldClip = mGraphicsImporter.getClip();
			mGraphicsImporter.setClip(clip);
			mGraphicsImporter.draw();
			mGraphicsImporter.setClip(oldClip);
		}
		else
			mGraphicsImporter.draw();
	}


	public GraphicsMode getGraphicsMode() throws StdQTException 
		{return mGraphicsImporter.getGraphicsMode();}

	public void setGraphicsMode(GraphicsMode mode) throws StdQTException 
		{mGraphicsImporter.setGraphicsMode(mode);}

	public String toString() {
		return getClass().getName()+"["+mGraphicsImporter+"]";
	}
}
