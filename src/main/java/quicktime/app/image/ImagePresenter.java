package quicktime.app.image;

import java.awt.Dimension;
import java.io.IOException;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.io.QTFile;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.qd.SetGWorld;
import quicktime.std.StdQTException;
import quicktime.std.image.CodecComponent;
import quicktime.std.image.DSequence;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ICMPixelFormatInfo;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.std.image.QTImage;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.RawEncodedImage;

/**
* <code>ImagePresenter</code> is used to present a single image in a QuickTime app.
*
* Contains methods for settings, getting basic image attributes and drawing
* image data.
* <p>
* Use one of the <code>from...</code> methods to create a new image.
*/

public class ImagePresenter implements QTDrawable, Compositable, ImageSettable {
	/**
	 * Field initialisers run before any constructor body, so port and optimiseRedraw already hold
	 * their defaults when the private constructor calls setImageData.
	 */
	private static final boolean doDrawProfile = false;
	private ImageDescription mImageDescription;
	private DSequence mImageSeq;
	private QDRect mDisplayBounds;
	private ByteEncodedImage mDataB;
	private RawEncodedImage  mDataR;
	private IntEncodedImage  mDataI;
	private EncodedImage mData;

	/**
	* Creates an image presenter from a QuickTime file
	* @param qtFile		QuickTime file
	*/
	public static ImagePresenter fromFile(QTFile qtFile) throws IOException, QTException {
		// The file is drawn once into an offscreen port and the presenter keeps only the resulting
		// pixels.
		GraphicsImporterDrawer gid = new GraphicsImporterDrawer(qtFile);
		return fromGraphicsImporterDrawer(gid);
	}

	/**
	* Creates an image presenter from a GraphicsImporter,
	* useful for when the image contains vector graphics information
	* @param importer		The GraphicsImporter to use.
	*/
	public static ImagePresenter fromGraphicsImporter(GraphicsImporter importer) throws IOException, QTException {
		GraphicsImporterDrawer gid = new GraphicsImporterDrawer( importer );
		return fromGraphicsImporterDrawer(gid);
	}

	/**
	* Creates an immediate-mode image presenter from a GraphicsImporterDrawer,
	* useful for when the image contains vector graphics information
	* @param gid		The GraphicsImporterDrawer to use.
	*/
	public static ImagePresenter fromGraphicsImporterDrawer(GraphicsImporterDrawer gid) throws IOException, QTException {
		// Built at the origin with the importer's size, so the image is drawn into the top-left of
		// the new port whatever the importer's own offset.
		QDRect displayBounds = new QDRect(gid.getDisplayBounds().getWidth(), gid.getDisplayBounds().getHeight());
		QDGraphics newPort = new QDGraphics( displayBounds );
		gid.setDisplayBounds(displayBounds);
		gid.setGWorld(newPort);
		// Must draw before fromGWorld, which takes the port's pixel map as the image data.
		gid.redraw(null);
		return fromGWorld(newPort);
	}

	/**
	* Creates a HiFi image presenter from an ImageSpec
	* @param imageSpec	an ImageSpec object containing the data
	*/
	public static ImagePresenter fromImageSpec(ImageSpec imageSpec) throws QTException {
		return fromQTImage(imageSpec.getImage(), imageSpec.getDescription());
	}

	/**
	* Creates an image presenter from one image of an ImageDataSequence
	* @param imageSequence	the ImageDataSequence containing the images
	* @param index		the index of the image to use for this presenter
	*/
	public static ImagePresenter fromImageSequence(ImageDataSequence imageSequence, int index) throws QTException {
		return fromQTImage(imageSequence.getImage(index), imageSequence.getDescription());
	}

	/**
	* Creates an image presenter from an QDGraphics
	* @param port		QDGraphics object to use for image presentation
	*/
	public static ImagePresenter fromGWorld(QDGraphics port) throws QTException {
		PixMap pm = port.getPixMap();
		return new ImagePresenter(pm.getPixelData(), new ImageDescription(pm));
	}

	/**
	* Creates an image presenter from an QDGraphics, but compressed with the given compressor
	* @param port		QDGraphics object to use for image presentation
	* @param size		the rectangle of the port to compress
	* @param depth 		Pixel depth in which to save the image
	* @param spatialQuality 	the compression quality
	* @param qtFlags 	passed to the compressor together with the quality
	* @param codec		The Codec Component to use
	*/
	public static ImagePresenter fromGWorld(QDGraphics port, QDRect size, int depth, int spatialQuality, int qtFlags, CodecComponent codec ) throws QTException {
		// The buffer is sized for the worst case and trimmed to the real compressed size once
		// compression has reported it.
		int maxSize = QTImage.getMaxCompressionSize(port, size, depth, spatialQuality, qtFlags, codec);
		RawEncodedImage idata = new RawEncodedImage( maxSize, true );
		ImageDescription id = QTImage.compress( port, size, spatialQuality, qtFlags, idata );
		idata.setSize(id.getDataSize());
		// The destination rect fixes the display bounds and the scale base before any image data
		// exists.
		ImagePresenter ive = new ImagePresenter(size);
		// Must be false before setImageData, or the compressed data would be decompressed straight
		// back into pixels.
		ive.optimiseRedraw = false;
		ive.setImageData( idata, id );
		return ive;
	}

	/**
	* Creates an image presenter from a Pict
	* @param pict		Pict object from which the image should be created
	*/
	public static ImagePresenter fromPict(Pict pict) throws QTException {
		// 'qdrw' is one of the codecs setImageData draws directly, so a picture is never
		// decompressed into pixels.
		ImageDescription id = new ImageDescription( 1902408311 ); // 'qdrw'
					   QDRect pFrame = pict.getPictFrame();
		id.setVersion(-2);
		id.setVendor( 1634758764 ); // 'appl'
		id.setSpatialQuality( 1024 );
		id.setWidth(  pFrame.getWidth() );
		id.setHeight( pFrame.getHeight() );
		id.setHRes(72); id.setVRes(72); // to initialise...
		id.setDataSize( pict.getSize() );
		id.setFrameCount(1);
		id.setDepth(24);
		id.setClutID(-1);
		return new ImagePresenter(pict.toEncodedImage(), id);
	}

	/**
	* Creates an image presenter from image data
	* @param data			EncodedImage containing image data
	* @param id		ImageDescription describing image data
	*/
	public static ImagePresenter fromQTImage(EncodedImage data, ImageDescription id) throws QTException {
		return new ImagePresenter(data, id);
	}

	/**
	* Creates an image presenter out of nothing, waiting to get its image data
	* @param destRect		the destination rectangle to draw into
	*/
	public ImagePresenter(QDRect destRect) {
		// Until image data arrives the original size equals the bounds, so setDisplayBounds scales
		// by 1.
		mDisplayBounds = destRect;
		origWidth = mDisplayBounds.getWidth();
		origHeight = mDisplayBounds.getHeight();
	}

	/**
	* Creates an image presenter from image data
	* @param data			EncodedImage containing image data
	* @param id			ImageDescription describing image data
	*/
	private ImagePresenter(EncodedImage data, ImageDescription id) throws QTException {
		setImageData(data, id);
	}

	/**
	 * Until a real port is set, setGWorld builds no DSequence and redraw draws nothing.
	 */
	private QDGraphics port = QDGraphics.scratch;
	private int origWidth, origHeight;
	private Matrix mat = new Matrix();
	private Region clip;
	private GraphicsMode gMode = new GraphicsMode();
	private boolean optimiseRedraw = true;

	/**
	*	Sets the image description and data to use for this image presenter.
	*	If redraw optimisation is on and the image is neither in one of the
	*	directly drawable codecs nor in a valid pixel format, it is decompressed
	*	once into an offscreen pixel map whose pixel data is used instead.
	*/
	public void setImageData(EncodedImage data, ImageDescription id) throws QTException {
		// Sizes come from id even when the data is decompressed; the offscreen port is built with
		// id's width and height, so they match.
		int codec = id.getCType();
		mImageDescription = id;
		// Null data and the listed codecs skip decompression; with optimisation off, data is
		// always kept as given.
		boolean needsDecompress = data != null && optimiseRedraw &&
				!( codec == 1919706400 || // 'rle '
				   codec == 1918990112 || // 'raw '
				   codec == 1902408311 || // 'qdrw'
				   codec == 1885434984 || // 'path'
				   ICMPixelFormatInfo.isValidPixelFormat(codec) );
		if(needsDecompress) {

			SetGWorld currentPort = null;
			try {
				// offscreen port of the same size of the decompressed image
				// we get decompressed cos the DSequence will decompress us anyway
				QDGraphics offscreen = new QDGraphics( new QDRect(id.getWidth(), id.getHeight()) );
				DSequence ds = new DSequence(id, offscreen, null, null, null, 0, 768, CodecComponent.anyCodec );
				// decompress it
				ds.decompressFrameS( data, 0 );
				// now get the image data from the offscreen
				PixMap pm = offscreen.getPixMap();
				// The pixel map's own description replaces id, so later draws treat the data as
				// plain pixels.
				mImageDescription = new ImageDescription( pm );
				data = pm.getPixelData();
			}
			catch(QTException e) {
				// can't handle
				mImageDescription = id; // presumably not decompressable, just present
			}
			finally {
				if(currentPort != null)
					currentPort.reset();
			}
		}
		// A presenter always shows exactly one frame, whatever count the description carried.
		mImageDescription.setFrameCount(1);
		int w = id.getWidth();
		int h = id.getHeight();
		origWidth = w; origHeight = h;
		// Bounds already set by a constructor or earlier call are kept, so a new image of another
		// size is scaled to fit them.
		if(mDisplayBounds == null) {
			mDisplayBounds = new QDRect( id.getWidth(), id.getHeight() ); // set initial size to initial image size
		}
		// Must run after origWidth and origHeight change so the scale uses the new image size.
		setDisplayBounds( mDisplayBounds ); // recompute the display matrix
		// setImageData(data) rebuilds the sequence only when it is null, and the old one was made
		// for the previous description.
		mImageSeq = null; // rebuild the sequence for the new description
		setImageData( data );
	}

	/**
	*	Sets current image data from an EncodedImage to use for this image presenter
	*	current ImageDescription set from construction, or
	* default if none
	*/
	public void setImageData( EncodedImage data ) throws QTException {
		mData = data;
		// Only these three types are drawn by doDraw; any other EncodedImage is stored but never
		// drawn.
		if(mData instanceof ByteEncodedImage) {
			mDataB = (ByteEncodedImage)data;
			mDataI = null;
			mDataR = null;
		}
		else if(mData instanceof IntEncodedImage) {
			mDataI = (IntEncodedImage)data;
			mDataB = null;
			mDataR = null;
		}
		else if(mData instanceof RawEncodedImage) {
			mDataR = (RawEncodedImage)data;
			mDataI = null;
			mDataB = null;
		}
		else {
			mDataB = null;
			mDataI = null;
			mDataR = null;
		}
		if(mData != null) {
			mImageDescription.setDataSize( mData.getSize() );
			if(mImageSeq == null) {
				setGWorld( port ); // port is the current GWorld for this sequence
			}
		}
	}

	// set whether to optimise drawing of images in uncommon codecs
	// by converting them to native pixel format when the image
	// data is set. Optimised redraw is enabled by default.
	public void setRedrawOptimised(boolean should) {
		optimiseRedraw = should;
	}
	public boolean isRedrawOptimised() {
		return optimiseRedraw;
	}

	/**
	*	Removes any current image description or data
	*/
	public void removeImageData() throws QTException {
		// Runs before the fields are cleared, because setGWorld only drops the sequence while data
		// and a description are still set.
		setGWorld( QDGraphics.scratch );
		mData = null;
		mDataI = null;
		mDataB = null;
		mDataR = null;
		mImageDescription = null;
	}

	/**
	* returns the renderable ImageDescription
	* @see #setImageData
	*/
	public ImageDescription getDescription() { return mImageDescription; }

	/**
	* returns the ImagePresenter's renderable DSequence,
	*  set as the current GWorld
	* @see #setGWorld
	*/
	public DSequence getDSequence() { return mImageSeq; }

	/**
	*	The clip <code>Region</code> to apply to the image (may be <code>null</code>)
	*/

	public Region getClip() throws QTException {
		return clip;
	}

	/**
	*	@see #getClip
	*/
	public synchronized void setClip(Region clip) throws StdQTException {
		// Future sequences pick up the stored clip through getClip in setGWorld.
		if(mImageSeq != null)
			mImageSeq.setMask(clip);
		this.clip = clip;
	}

	public void addedTo(Object groupio) {}

	public void removedFrom(Object groupio) {}

	/**
	*	The image Matrix
	*/
	public Matrix getMatrix() throws StdQTException {
		// While a sequence exists its matrix is the current one; otherwise the last stored matrix
		// is returned.
		if(mImageSeq != null)
			return mImageSeq.getMatrix();
		else return mat;
	}

	/**
	*	@see #getMatrix
	*/
	public void setMatrix(Matrix mat) throws QTException {
		// Display bounds are derived from the matrix, not passed through. With origWidth 100 and
		// Sx 1.5, width becomes 150.5, and the 0.5 added makes a dropped fraction round to
		// nearest.
		if(mImageSeq != null)
			mImageSeq.setMatrix(mat);
		// "scales" display bounds
		mDisplayBounds.setX( mat.getTx() + 0.5f );
		mDisplayBounds.setY( mat.getTy() + 0.5f );
		mDisplayBounds.setWidth( origWidth * mat.getSx() + 0.5f );
		mDisplayBounds.setHeight( origHeight * mat.getSy() + 0.5f );
		this.mat = mat;
	}

	/**
	*	dimensions of the original image
	*/
	public java.awt.Dimension getInitialSize() throws QTException {
		return new java.awt.Dimension( origWidth, origHeight );
	}

	public QDDimension getOriginalSize() throws QTException {
		return new QDDimension( origWidth, origHeight );
	}

	/**
	* returns the EncodedImage of this image, if HiFi
	*/
	public EncodedImage getImage() { return mData; }

	/**
	* returns the current redraw QDGraphics object
	*/
	public QDGraphics getGWorld() { return port; }

	/**
	*	sets the image port to use (the port to redraw into.
	*	May be <code>QDGraphics.scratch</code>
	*/
	public void setGWorld(QDGraphics port) throws QTException {
		// Without both data and a description only the port is stored; setImageData builds the
		// sequence later from it.
		if(mData != null && mImageDescription != null) {
			if(QDGraphics.scratch.equals(port))
				mImageSeq = null;
			else {
				// The new sequence takes the current matrix and clip, and the graphics mode is
				// reapplied below, so settings survive a port change.
				mImageSeq = new DSequence( mImageDescription, port, null, getMatrix(), getClip(), 0, 768,
																   CodecComponent.bestFidelityCodec );
				setGraphicsMode( gMode );
			}
		}
		this.port = port;
	}

	/**
	*	display bounds
	*/

	public void setDisplayBounds(QDRect bounds) throws StdQTException {
		// Only translation and scale are kept; any other matrix part set through setMatrix is
		// replaced. An origWidth of 100 with bounds 200 wide gives Sx 2.0. A zero original size
		// makes the float division yield infinity or NaN rather than throw.
		Matrix displayMatrix = new Matrix();
		displayMatrix.setTx( bounds.getX() );
		displayMatrix.setTy( bounds.getY() );
		displayMatrix.setSx( (float)bounds.getWidth() / (float)origWidth );
		displayMatrix.setSy( (float)bounds.getHeight() / (float)origHeight );
		if(mImageSeq != null)
			mImageSeq.setMatrix( displayMatrix );
		mat = displayMatrix;
		mDisplayBounds = bounds;
	}

	/* Sets the location of the drawable in the superordinate graphics port */

	public void setLocation(int x, int y) throws QTException {
		// The stored rect itself is changed, then passed back so the matrix is recomputed; the
		// size stays the same.
		QDRect bounds = getDisplayBounds();
		bounds.setX(x);
		bounds.setY(y);
		setDisplayBounds(bounds);
	}

	/**
	* returns current display bounds
	*/

	public QDRect getDisplayBounds() { return mDisplayBounds; }

	/**
	* redraws within the given region
	* @see QTDrawable
	*/
	public synchronized void redraw(Region updateRgn) throws QTException {
		if(mImageSeq == null) return;
		// Without a clip the update region is used as the mask for this
		// draw and cleared afterwards; with a clip it is only invalidated
		if(updateRgn != null) {
			if(clip == null)
				mImageSeq.setMask(updateRgn);
			else
				mImageSeq.invalidate( updateRgn );
			doDraw();
			if(clip == null)
				mImageSeq.setMask(clip);
		}
		else
			doDraw();
	}

	// do the actual drawing, i.e. decompressFrameS()
	// of whichever kind of image data is set.
	protected final void doDraw() throws QTException {
		// At most one of the typed fields is non-null, so only one branch can run.
		if (mDataR != null)
			mImageSeq.decompressFrameS(mDataR, 0);
		else if(mDataI != null)
			mImageSeq.decompressFrameS(mDataI, 0);
		else if(mDataB != null)
			mImageSeq.decompressFrameS(mDataB, 0);
	}


	/**
	* Sets the graphics mode to use in the current ImagePresenter
	* @see ImageSettable
	*/

	public void setGraphicsMode( GraphicsMode gMode ) throws QTException {
		if(mImageSeq != null)
			mImageSeq.setGraphicsMode( gMode );
		this.gMode = gMode;
	}

	/**
	* returns the current graphics mode in use in the current ImagePresenter
	* @see ImageSettable
	*/
	public GraphicsMode getGraphicsMode() {
		return gMode;
	}

	public String toString() {
		return getClass().getName()+"["+mData+","+mImageDescription+"]";
	}
}
