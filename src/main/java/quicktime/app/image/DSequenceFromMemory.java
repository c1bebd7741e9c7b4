package quicktime.app.image;

import java.awt.Dimension;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.actions.Invalidator;
import quicktime.app.anim.SWCompositor;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.display.QTDrawable;
import quicktime.app.spaces.Sequencer;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.CodecComponent;
import quicktime.std.image.DSequence;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.EncodedImage;
import quicktime.util.RawEncodedImage;

/**
 * This class allows you to display image data held in memory.
 * <p>
 * Display (decompression) of a single image is done through the <code>DSequence</code>
 * class. The operations and notifications that DSequenceFromMemory supports are
 * adapters of the underlying DSequence APIs that are reflected by the implementation 
 * of the interfaces extended by the DSequenceFromMemory API.
 *
 */

public class DSequenceFromMemory extends Sequencer 
	implements QTDrawable, DynamicImage {
	
	/**
	 * Stays null while the port is the scratch port. Every setter checks for null and also stores
	 * its value, so setGWorld can apply the stored values to a new sequence.
	 */
	private DSequence seq;
	/**
	 * Holds one EncodedImage per frame. Frame numbers are 1-based, so frame n is element n-1.
	 */
	private Vector frames;
	private int initialNumElements;

	/**
	 * Redraws through the enclosing drawer only when its current frame differs from the frame seen
	 * at the last tickle.
	 */
	class SeqInvalidator extends Invalidator {
    
    	private int lastFrame;
        
        SeqInvalidator(TwoDSprite spr, int lastFrame) {
        		super(spr);
        		this.lastFrame = lastFrame;
        	}
        	
	    // Redraws and invalidates the sprite whenever the current frame has changed
	    public boolean tickle(float localTime,int externalFrame)
	    	throws QTException {
	    		// Nothing is drawn or invalidated while the frame stays the same. The method
	    		// returns true in both cases.
	    		if (lastFrame != DSequenceFromMemory.this.getCurrentFrame())	{
	    			DSequenceFromMemory.this.redraw(null);
	    			s.invalidate();
	    			lastFrame = DSequenceFromMemory.this.getCurrentFrame();
	    		}
	    		return true;
	    	}        
	}
	
	/**
	 * Copies the importer's compressed data into a new buffer: getDataSize bytes starting at
	 * getDataOffset.
	 */
	private static RawEncodedImage privateGetData(GraphicsImporter gi) 
		throws QTException {
			int imageSize = gi.getDataSize();
			RawEncodedImage image = new RawEncodedImage(imageSize,true);
			gi.readData(image,gi.getDataOffset(),imageSize);
			return image;
		}
	
	public DSequenceFromMemory(GraphicsImporter gi) throws QTException 
		{this(privateGetData(gi),gi.getImageDescription());}

	public DSequenceFromMemory(EncodedImage inBuf,ImageDescription mDesc)
		throws QTException 
	{
		initialNumElements = 1;
		// Capacity and growth step both equal the initial count, so a single-frame vector grows
		// one slot at a time.
		frames = new Vector(initialNumElements,initialNumElements);
		frames.addElement(inBuf);
		this.mDesc = mDesc;
		bnds = new QDRect(this.mDesc.getWidth(),this.mDesc.getHeight());
	}

	/**
	 * Create a sequencer from data compressed with CSequenceToMemory
	 */
	
	public DSequenceFromMemory(CSequenceToMemory io) throws QTException {
			mDesc = io.getDescription();
			// initialNumElements stays 0 on this path; only the two other constructors set it.
			frames = io.getFrames();
			bnds = new QDRect(mDesc.getWidth(),mDesc.getHeight());
	}

	public DSequenceFromMemory(ImageSpec spec) throws QTException {
		if (spec instanceof ImageDataSequence) {
			ImageDataSequence is = (ImageDataSequence)spec;
			initialNumElements = is.size();
			frames = new Vector(initialNumElements,initialNumElements);
			// getImage is indexed 1 to size, the same 1-based numbering the frames vector uses.
			for (int i=1; i <= is.size();i++) {
				frames.addElement(is.getImage(i));
			}
			mDesc = is.getDescription();
			bnds = new QDRect(mDesc.getWidth(),mDesc.getHeight());
		}
		else {
			initialNumElements = 1;
			frames = new Vector();
			frames.addElement(spec.getImage());
			mDesc = spec.getDescription();
			bnds = new QDRect(mDesc.getWidth(),mDesc.getHeight());
		
		}
	}

	private int currentFrame = 1;
	
	// Implementation of <code>QTDrawable</code> as well as helpers
	private QDGraphics port = QDGraphics.scratch;
	private int mWidth;
	private int mHeight;
	private ImageDescription mDesc;
	private Matrix mat = new Matrix();
	private QDRect bnds;
	private Region clip;
	private GraphicsMode gMode;

	/**
	 * The same flags go to the DSequence constructor and to every decompressFrameS call.
	 */
	public int flags = 0;

	// Does nothing at the moment
	public void addedTo(Object audience) {
		// Ignore since we have no role
	}
	
	// Does nothing at the moment
	public void removedFrom(Object audience) {
		// Ignore since we have no role
	}
	
	/**
	 * Gets the current port
	 * @return QDGraphics
	 */
	public QDGraphics getGWorld() {return port;}
	
	/**
	 * Called when the port changes so we can call necessary methods
	 */
	
	public void setGWorld(QDGraphics port) throws QTException {
		this.port = port;
		// Only a real port gets a DSequence. The scratch port drops it, so redraw and
		// drawCurrentFrame then do nothing. getMatrix here returns the previous sequence's matrix
		// if there is one, otherwise the stored one.
		if (! QDGraphics.scratch.equals(port)) {
			// 768 is codecHighQuality
			seq = new DSequence(mDesc, this.port,null, getMatrix(),
										null,flags,768,
												CodecComponent.bestSpeedCodec);
			// A new DSequence has no mode or mask, so the stored ones are applied again.
			if (gMode != null) setGraphicsMode(gMode);
			if (clip != null) setClip(clip);
		}
		else seq = null;
	}
	
	/**
	 * Sets the matrix on this DSequence
	 * @param mat Matrix
	 * @throws StdQTException
	 */
	public void setMatrix(Matrix mat) throws StdQTException {
		if (seq != null) seq.setMatrix(mat);
		this.mat = mat;
	}
	
	/**
	 * Gets the current matrix (possibly modified)
	 * @return Matrix
	 * @throws StdQTException
	 */
	public Matrix getMatrix() throws StdQTException {
		if (seq != null) return seq.getMatrix();
		else return mat;
	}
	
	/**
	 * Dimension of the original image
	 * @return Dimension
	 */
	public Dimension getInitialSize() throws QTException 
		{return new Dimension(mDesc.getWidth(),mDesc.getHeight());}
	
	/**
	 * Dimension of the original image
	 * @return QDDimension
	 */
	public QDDimension getOriginalSize() throws QTException 
		{return new QDDimension(mDesc.getWidth(),mDesc.getHeight());}

	/**
	 * Sets the display bounds with a new matrix that translates and scales
	 * the image to the given rectangle
	 * @param bnds QDRect 
	 * @throws StdQTException
	 */
	public void setDisplayBounds(QDRect bnds) throws StdQTException {
		// Maps the image onto the rectangle. For a 400x200 image and bounds at (10,20) sized
		// 200x100: Tx 10, Ty 20, Sx 0.5, Sy 0.5.
		Matrix mat = new Matrix();
		mat.setTx(bnds.getX());
		mat.setTy(bnds.getY());
		mat.setSx((float) bnds.getWidth() / mDesc.getWidth());
		mat.setSy((float) bnds.getHeight() / mDesc.getHeight());
		mWidth = bnds.getWidth();
		mHeight = bnds.getHeight();
		// Without a sequence the matrix is only stored, and the next setGWorld uses it.
		if (seq != null) {
			seq.setMatrix(mat);
		}
		this.mat = mat;
		this.bnds = bnds;
	}
	
	/**
	 * Moves this image to the given location, keeping its size
	 * @param x int
	 * @param y int
	 * @throws QTException
	 */
	public void setLocation(int x, int y) throws QTException {
		// Changes the stored rectangle in place, keeping its width and height, then rebuilds the
		// matrix from it.
		bnds.setX(x); bnds.setY(y);
		setDisplayBounds(bnds);
	}	
	
	/**
	 * Returns Boundaries 
	 * @return QDRect
	 */
	public QDRect getDisplayBounds() { return bnds; }
	
	/**
	 * Redraw the current frame under the clip region.
	 * @param clip
	 */
	public final synchronized void redraw(Region clip) throws StdQTException {
		if (seq == null) return;
		// The given clip masks this one draw only. The stored clip, possibly null, is put back
		// afterwards.
		if (clip != null) {
			seq.setMask(clip);
			drawCurrentFrame(flags);
			seq.setMask(this.clip);
		}
		else drawCurrentFrame(flags);
	}

	/**
	 * Get the current clip
	 * @return Region
	 */
	public Region getClip() throws StdQTException {return clip;}
	
	/**
	 * Set the current clip
	 * @param clip
	 */
	public void setClip(Region clip) throws StdQTException {
		if (seq != null) seq.setMask(clip);
		this.clip = clip;
	}
	
	/**
	 * Gets the image description for this object. 
	 * @return The image description object for this image.
	 */
	public ImageDescription getDescription() throws QTException
		{return mDesc;}
	
	/**
	 * Note that this method just returns the stored data buffer of the current frame.
	 * If more than one piece of data is needed, the caller should copy the 
	 * data.
	 * @return the data associated with this image.
	 */
	public EncodedImage getImage() throws StdQTException {
		// Throws if the current frame is outside 1 to size().
		if (frames != null)
			return (EncodedImage) frames.elementAt(getCurrentFrame()-1);
		else return null;
	}
	
	/**
	 * Returns size of the frame collection
	 * @return int
	 */
	public int size() { 
		if (frames != null) return frames.size();
		else return 0;
	}

	/**
	 * Draws the current image synchronously
	 * @param flg int 
	 * @return int result of decompressFrameS
	 * @throws StdQTException
	 */
	public int drawCurrentFrame(int flg) throws StdQTException {
		// Returns 0 without drawing when there is no sequence.
		if (seq == null) return 0;
		EncodedImage ei = getImage();
		return seq.decompressFrameS(ei,flg);
	}

	/**
	 * Sets the current graphic mode
	 * @param gmode
	 */
	public void setGraphicsMode(GraphicsMode gmode) throws QTException {
		if (seq != null) seq.setGraphicsMode(gmode);
		this.gMode = gmode;
	}

	/**
	 * Get the current graphic mode
	 * @return GraphicsMode 
	 */	
	public GraphicsMode getGraphicsMode() {return gMode;}
	
	public Invalidator addedToCompositor(SWCompositor compositor,TwoDSprite spr) {
		// Starts from the current frame, so the first tickle redraws only once the frame has
		// moved.
		return new SeqInvalidator(spr,getCurrentFrame());
	}

	public void removedFromCompositor(SWCompositor compositor) {}

	public DSequence getSequence() {return seq;}

	public String toString() 
		{return getClass().getName()+"[size="+size()+"]";}
}
