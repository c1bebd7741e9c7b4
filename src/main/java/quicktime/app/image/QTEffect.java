package quicktime.app.image;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.app.time.TaskThread;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.std.image.DSequence;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ICMFrameTime;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.std.movies.Atom;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.AtomData;
import quicktime.util.EncodedImage;
import quicktime.util.EndianOrder;
import quicktime.util.QTUtils;
import quicktime.util.RawEncodedImage;

/**
* <code>QTEffect</code> can be used to apply an effect filter to another QuickTime image or drawable
*/

public class QTEffect implements QTDrawable, Redrawable {

  // constructors

	/**
	* creates a new QTEffect with default size (0, 0)
	* note that this 0-pixel size does not render anything...
	*/
	public QTEffect() throws QTException {
		this(2, new QDDimension());
	}

	/**
	* creates a new QTEffect with initial size specified by dim
	*/
	public QTEffect(java.awt.Dimension dim) throws QTException {
		this(2, new QDDimension(dim.width, dim.height));
	}

	/**
	* creates a new QTEffect with the given frame mode and default size (0, 0)
	*/
	public QTEffect(int singleFrame) throws QTException {
		this(singleFrame, new QDDimension());
	}

	/**
	* creates a new QTEffect with the given frame mode and initial size specified by dim
	*/
	public QTEffect(int singleFrame, java.awt.Dimension dim) throws QTException {
		this(singleFrame, new QDDimension(dim.width, dim.height));
	}

	/**
	* creates a new QTEffect with an initial size of initSize
	* note that a size of QDDimension(0,0) does not render anything
	*/
	public QTEffect(int singleFrame, QDDimension initSize) throws QTException {
		// Only mode 2, the one the sizeless constructors use, starts with redrawing on;
		// isSingleFrame is true only for mode 1.
		mRedrawFlag = singleFrame == 2; // default = redrawable
		singleFrameFlag = singleFrame;
		effectDesc = new ImageDescription(0);
		effectDesc.setTemporalQuality( 512 );
		effectDesc.setSpatialQuality(  512 );
		effectDesc.setHRes(72); effectDesc.setVRes(72); // to initialise...
		effectDesc.setDepth(24);
		effectDesc.setFrameCount(1);
		effectDesc.setClutID( -1 );
		mat = new Matrix();
		// A zero size leaves the display bounds null, so getDisplayBounds falls back to initSize.
		// The port is still scratch here, so no sequence is built yet.
		if(initSize != null && initSize.getWidth() != 0 && initSize.getHeight() != 0)
			setDisplayBounds( new QDRect( initSize ) );
		this.initSize = initSize;
	}

	////////////
	// fields //
	////////////

	private QDGraphics mDestPort = QDGraphics.scratch;
	ImageDescription effectDesc;

	// QTDrawable can support multiple frames.
	// For now, the following fields will always be 1
	// and ignored since there is currently no way to set them.
	int mNumberOfFrames = 1;

	// the effect sample itself
	AtomContainer effectSample;
	RawEncodedImage effectSamplePtr;
	private Region clip;
	TimeBase tb;
	DSequence effectSequence;
	Matrix mat;
	GraphicsMode gMode;
	private TaskThread tt;
	QDRect mDisplayBounds;
	ICMFrameTime ft = new ICMFrameTime();
	int currentFrame = 1;
	private boolean mRedrawFlag;
	private int singleFrameFlag;
	boolean needsRedraw = false;
	QDDimension initSize;

	public void setRedrawing(boolean what) {
		mRedrawFlag = what;
	}

	public boolean isRedrawing() {
		return mRedrawFlag;
	}

	public boolean isSingleFrame() {
		return singleFrameFlag == 1;
	}

	public void setGraphicsMode( GraphicsMode gMode ) throws QTException {
		if(effectSequence != null)
			effectSequence.setGraphicsMode(gMode);
		this.gMode = gMode;
	}

	public GraphicsMode getGraphicsMode() {
		return gMode;
	}

	public void setClip(Region clip) throws StdQTException {
		this.clip = clip;
		if(effectSequence != null)
			effectSequence.setMask(clip);
	}

	public Region getClip() {
		return clip;
	}

	public AtomContainer getEffect() throws StdQTException {
		return effectSample.copyAtom( Atom.kParentIsContainer );
	}

	public void setEffect(AtomContainer effectSample) throws QTException {
		if(effectSample == null) {
			effectSamplePtr = null;
			if(this.effectSample != null)
				this.effectSample.unlock();
			this.effectSample = null;
		}
		else {
			this.effectSample = effectSample;
			// The effect type is the first int of the 'what' atom, stored big-endian.
			Atom kid = this.effectSample.findChildByID_Atom( Atom.kParentIsContainer, 2003329396, 1 ); // 'what'
			// The container stays locked while its data pointer is in use and is unlocked only
			// when the effect is cleared.
			this.effectSample.lock();
			AtomData data = this.effectSample.getAtomData(kid);
			effectDesc.setCType(
				EndianOrder.flipBigEndianToNative32( data.getInt(0) ) );
			effectSamplePtr = RawEncodedImage.fromQTPointer( this.effectSample.toQTPointer() );
			setUpSequence();
		}
	}

	protected synchronized boolean setUpSequence() throws QTException {
		QDRect bounds = getDisplayBounds();
		// A sequence is built only with a real port, an effect sample and bounds; each call
		// replaces the sequence and its time base.
		if(QDGraphics.scratch.equals( getGWorld() ) == false && effectSamplePtr != null && bounds != null) {
			mat.setTx( bounds.getX() );
			mat.setTy( bounds.getY() );
			effectSequence = new DSequence( effectDesc, effectSamplePtr, getGWorld(), null, mat, getClip(), 0,
				512, null);
			if(gMode != null)
				effectSequence.setGraphicsMode( gMode );
			tb = new TimeBase();
			// With a rate of 0 the time base never advances by itself; redraw sets its value
			// before each draw.
			tb.setRate(0);
			effectSequence.setTimeBase(tb);
			return true;
		}
		else return false;
	}

	/**
	* returns the number of frames in this animation.
	* currently this will always be 1
	*/
	public int getFrames() { return mNumberOfFrames; }

	/**
	* returns the current frame in this animation.
	* this will currently always be 1
	*/
	public int getCurrentFrame() { return currentFrame; }

	public void checkForEffect(int effect) throws QTException {
		ComponentDescription desc = new ComponentDescription();
		desc.setType( QTUtils.toOSType("imdc") );
		desc.setSubType( effect );
		// Throws if no image decompressor component has the given effect as its subtype.
		if( ComponentIdentifier.find( desc ) == null )
			throw new StdQTException( -50 );
	}

	public void addedTo(Object groupio) {}

	public void removedFrom(Object groupio) {}

	public synchronized void setGWorld(QDGraphics newPort) throws QTException {
		mDestPort = newPort;
		if(QDGraphics.scratch.equals(newPort))
			effectSequence = null;
		else setUpSequence(); // no sequence is made until an effect is set
	}

	public synchronized QDGraphics getGWorld() throws QTException {
		return mDestPort;
	}

	public synchronized void setDisplayBounds(QDRect bounds) throws QTException {
		mDisplayBounds = bounds;
		// The effect description tracks the display size, while the matrix takes only the
		// translation.
		effectDesc.setHeight( bounds.getHeight() );
		effectDesc.setWidth( bounds.getWidth() );
		mat.setTx( bounds.getX() );
		mat.setTy( bounds.getY() );
		setUpSequence();
	}

	/* Sets the location of the drawable in the superordinate graphics port */

	public void setLocation(int x, int y) throws QTException {
		QDRect bounds = getDisplayBounds();
		bounds.setX(x);
		bounds.setY(y);
		setDisplayBounds(bounds);
	}

	public QDRect getDisplayBounds() throws QTException {
		if(mDisplayBounds == null) return new QDRect(initSize.getWidth(), initSize.getHeight());
		else return mDisplayBounds;
	}

	/**
	* returns the renderable effect DSequence
	*/
	public DSequence getDSequence() { return effectSequence; }

	/**
	* returns the effect sample data
	*/
	public EncodedImage getImage() { return effectSamplePtr; }

	/**
	* returns the image description of the effect
	*/
	public ImageDescription getDescription() throws QTException {
		return effectDesc;
	}

	public java.awt.Dimension getInitialSize() throws QTException {
		QDDimension dim = getOriginalSize();
		return new java.awt.Dimension( dim.getWidth(), dim.getHeight() );
	}

	public QDDimension getOriginalSize() throws QTException {
		// A copy of the size given at construction, unaffected by later display bounds.
		return initSize.copy();
	}

	public Matrix getMatrix() throws QTException {
		// A copy, so callers cannot change the matrix without going through setMatrix.
		return mat.copy();
	}

	public void setMatrix(Matrix mat) throws QTException {
		this.mat = mat.copy();
		if(effectSequence != null) {
			effectSequence.setMatrix(this.mat);
		}
	}

	public synchronized void redraw(Region updateRgn) throws QTException {
		if(effectSequence != null) {
			// Both values are currently 1, so the time base is set to 1 out of 1.
			tb.setValue(currentFrame, mNumberOfFrames);
			ft.setValue(currentFrame);
			// Without a clip the update region is used as the mask for this
			// draw and cleared afterwards; with a clip it is only invalidated
			if(updateRgn != null) {
				if(getClip() == null)
					effectSequence.setMask( updateRgn );
				else effectSequence.invalidate( updateRgn );
			}
			effectSequence.decompressFrameWhen(effectSamplePtr, 0, ft);
			if(updateRgn != null && getClip() == null) {
				effectSequence.setMask( getClip() );
			}
		}
	}
}
