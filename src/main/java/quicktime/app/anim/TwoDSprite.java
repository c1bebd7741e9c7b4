package quicktime.app.anim;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.app.QTAppException;
import quicktime.app.actions.Notifier;
import quicktime.app.actions.NotifyListener;
import quicktime.app.display.Layerable;
import quicktime.app.image.Compositable;
import quicktime.app.image.ImageDataSequence;
import quicktime.app.image.ImageSettable;
import quicktime.app.image.ImageSpec;
import quicktime.app.image.Transformable;
import quicktime.app.time.Timer;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.std.anim.Sprite;
import quicktime.std.anim.SpriteWorld;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.EncodedImage;
import quicktime.util.RawEncodedImage;

/**
 * TwoDSprite provides a wrapper for the QuickTime Sprite class, as well 
 * as providing a set of image manipulation routines.  Unlike Sprite, this 
 * class may be used without a SpriteWorld to hold it.  A TwoDSpriteInfo 
 * class is associated with the TwoDSprite in order to maintain information 
 * such as the position and image data in case this TwoDSprite is not 
 * currently held by a QuickTime Sprite structure.  Thus, methods that query 
 * the information (ie getMatrix) will not need to access QuickTime to get the 
 * information when no Sprite exists.
 *
 * A TwoDSprite can carry a Label, which can be used to identify it, and it 
 * can listen to an ImageSpec supplied through setNotifier; when notified it 
 * takes over that ImageSpec's image data and description.
 * <br><br>
 * Other points of possible interest :
 * <ul>
 *   <li>A shared dummy 1x1 image is used when no image is supplied.  Its 
 *       ImageDescription differs between Windows and other systems.  
 *       QTSession must be initialized.
 * </ul>
 */

public class TwoDSprite implements NotifyListener, Transformable, Layerable, 
	ImageSettable, Compositable
{
	private static EncodedImage dummyImage = null;
	/** 
	 * The default EncodedImage used by TwoDSprite.  This is a singleton, so
	 * one instance is shared by all TwoDSprites 
	 */
	private static EncodedImage getDummyEI() throws QTException
	{
		// Created once and shared by every TwoDSprite. setImageData, setImage and createSprite
		// compare against this instance by identity, so it must never be replaced once set.
		if (dummyImage == null) {
			dummyImage = new RawEncodedImage(4, true); // a single 4-byte pixel
		}
		return dummyImage;
	}

	private static ImageDescription dummyDescription = null;
	private transient Sprite sprite;
	private TwoDSpriteInfo info;
	private transient ImageSpec is;
	transient SWCompositor spriteIsCompositor;
	private transient SWCompositor parentCompositor;
	private transient Timer parentsTimer;
	protected String label;
	
	/** A reasonable default ImageDescription */
	private static ImageDescription getDummyID() throws QTException
	{
		// Shared description, built once per process. createSprite compares against it by identity
		// to decide whether the sprite starts hidden.
		if (dummyDescription == null) {
			// The codec type and depth differ between Windows and other systems; the rest of the
			// description is the same on both.
			if (QTSession.isCurrentOS(QTSession.kWin32)) {
				dummyDescription = new ImageDescription(32);
				dummyDescription.setDepth(0);
			}
			else {
				dummyDescription = new ImageDescription(1918990112);
				dummyDescription.setDepth(32);
			}
			dummyDescription.setSpatialQuality(512);
			dummyDescription.setWidth(1);
			dummyDescription.setHeight(1);
			dummyDescription.setHRes(72.0f);
			dummyDescription.setVRes(72.0f);
			// Four bytes: one pixel, matching the 4-byte dummy image buffer.
			dummyDescription.setDataSize(4);
			dummyDescription.setFrameCount(1);
			dummyDescription.setClutID(-1);
		}
		return dummyDescription;
	}
	
	/**
	 * This constructor exists for subclasses to be able to provide their own spriteInfo
	 * @param info The TwoDSpriteInfo object for this instance to use
	 */
	public TwoDSprite(TwoDSpriteInfo info) throws QTException
	{
		this.info = info;
	}

	/** A default TwoDSprite.  It has the dummy image, an identity matrix, 
	 *  layer = 1 and no GraphicsMode. */
	public TwoDSprite() throws QTException
	{
		// Identity matrix, layer 1, no GraphicsMode; the sprite starts with the dummy image and is
		// invisible.
		this(new Matrix(), 1, null);
	}

	public TwoDSprite(Matrix matrix, int layer, GraphicsMode gm) throws QTException
	{
		// Visibility is false here, and createSprite also forces any sprite using the dummy image
		// to be hidden.
		info = new TwoDSpriteInfo(getDummyEI(), getDummyID(), matrix, false, layer, gm);
	}
	
	public TwoDSprite(ImageSpec img, Matrix matrix, boolean visible, int layer) throws QTException
	{
		// No GraphicsMode is given, so it stays null until set.
		info = new TwoDSpriteInfo(img.getImage(), img.getDescription(), matrix, visible, layer);		
	}

	public TwoDSprite(ImageSpec img, Matrix matrix, boolean visible, int layer, GraphicsMode gm) throws QTException	
	{
		info = new TwoDSpriteInfo(img.getImage(), img.getDescription(), matrix, visible, layer, gm);		
	}

	/**
     * A convenience constructor for passing in an ImageDataSequence and an index 
     * on that sequence in order to create the Sprite.  For a longer more generic
     * constructor, see TwoDSprite(ImageSpec, Matrix, boolean, int)
     *
     *  @param imgs An ImageDataSequence to source the new TwoDSprites image data
     *  @param index The index into this ImageDataSequence of data to use
     *  @param m The location of the new TwoDSprite
     *  @param visible Whether the new TwoDSprite is visible or not
     *  @param lay The layer that this new TwoDSprite is on.
     *  @throws QTException
     */
	public TwoDSprite(ImageDataSequence imgs, int index, Matrix m, boolean visible, int lay) throws QTException
	{
		info = new TwoDSpriteInfo(imgs.getImage(index), imgs.getDescription(), m, visible, lay);
	}

	public TwoDSprite(ImageDataSequence imgs, int index, Matrix m, boolean visible, int lay, GraphicsMode gm) throws QTException
	{
		info = new TwoDSpriteInfo(imgs.getImage(index), imgs.getDescription(), m, visible, lay, gm);
	}

	TwoDSprite(Sprite spr) throws QTException
	{
		this.sprite = spr;
		// The state is copied from the existing Sprite. The graphics mode is not copied and stays
		// null in info.
		info = new TwoDSpriteInfo(sprite.getImageData(),
						sprite.getImageDescription(),
						sprite.getMatrix(),
						sprite.getVisible(),
						sprite.getLayer());
	}
	
	/** 
	 * Sets the Label for this TwoDSprite.
	 * @param aLabel The String to label this TwoDSprite.
	 */	 
	public void setLabel(String aLabel) 
	{
		label = aLabel;
	}
	
	/** 
	 * Gets the label of this TwoDSprite 
	 * @return The String label of this TwoDSprite 
	 */	 
	public String getLabel()
	{
		return label;
	}
	
	/** 
	 * Sets the supplied notifier as the image source for this TwoDSprite.  
	 * It will replace any ImageSpec being used currently by this TwoDSprite.
	 * @param n The Notifier to monitor for a new ImageSpec.
	 * @return returns true if that Notifier can be used by this TwoDSprite or false if not.
	 */
	public boolean setNotifier(Notifier n)
	{
		// Any other Notifier clears the current source, which turns notifyComplete into a no-op.
		if (n instanceof ImageSpec)
		{
			is = (ImageSpec)n;
			return true;
		}
		else	
		{
			is = null;
			return false;
		}
	}

	/**
	 * Complete the notification process.  This only has an effect when an ImageSpec 
	 * was passed into setNotifier.  It will then set the image data of this TwoDSprite 
	 * from that ImageSpec.
	 */
	public void notifyComplete()
	{
		if (is == null) return;
		try
		{
			// The lock is held across both reads and the update, so the image and description are
			// taken from the same state of the ImageSpec.
			synchronized(is)
				{setImageData(is.getImage(), is.getDescription());}
		}
		catch(QTException qtE)
			{QTRuntimeException.handleOrThrow(new QTRuntimeException(qtE), (Object)this, "setImageData");}
	}
	
	/**
	 * Sets the image data and description of the Sprite.
	 * @param i new image data for the Sprite. If this is null, then 
	 * a fixed dummy Image will be used.
	 * @param id new ImageDescription for the Sprite.  If this is null,
	 * then a fixed dummy ImageDescription will be used.
	 */
	public void setImageData(EncodedImage i, ImageDescription id) throws QTException
	{
		if (i == null)
			i = getDummyEI();

		if (id == null)
			id = getDummyID();

		// The description is recorded before any Sprite call, so info keeps it even if a later
		// call throws.
		info.desc = id;

		if (sprite != null)
		{
			sprite.setImageDescription(info.desc);
	//		If the previous image was the dummy, and this is not,
	//		then we must set this sprite's visible to on again.
			if ((i != getDummyEI()) && (info.image == getDummyEI()))
			{
				sprite.setGraphicsMode(info.graphicsMode);
				sprite.setVisible(true);
				info.visible = true;
			}
			setImage(i);
		}
		else 
			setImage(i);
	}
		
	/**
	 * Sets the image data of the Sprite.  If the new imageData
	 * is not the same, then the parent is triggered to redraw itself.
	 * @param i new image data for the Sprite.  If this is null, 
	 * then a fixed dummy Image will be used.
	 */
	public void setImage(EncodedImage i) throws QTException
	{
		if (i == null) i = getDummyEI();
		if (sprite != null)
		{
			// Repaints if the old image did not equal the new one
			boolean doRepaint = sprite.setImageDataIfDifferent(i);
			// The dummy image is never shown; switching to it always hides a live Sprite.
			if (i == getDummyEI()) sprite.setVisible(false);
			if (doRepaint)
			{
				doParentRedraw(true);
			}
		}
		// Recorded last, so setImageData's check above sees the old image.
		info.image = i;
	}

	/**
	 * Asks the parent compositor to redraw when its timer is not running
	 * and it redraws automatically.
	 * @param checkVisible Only repaint if we are actually visible.
	 */
	private final void doParentRedraw(boolean checkVisible) throws QTException
	{
		// The parent idles only when all of these hold: visibility was requested, a parent and its
		// timer exist, the timer is stopped, and the parent redraws automatically.
		if ((checkVisible) && 
			 (parentsTimer != null) && 
			 (!parentsTimer.isTicking()) && 
			 (parentCompositor != null) && 
			 (parentCompositor.isAutoRedrawing())) 
				parentCompositor.idle();
	}

	/**
	 * Returns the compositor that is the parent of this TwoDSprite
	 * @return The SWCompositor that is this TwoDSprite's parent.
	 */
	public SWCompositor getParent()
	{
		return parentCompositor;
	}

	/**
	 * Set the compositor to be the parent of this TwoDSprite
	 * @param parent SWCompositor to set as the parent.
	 */
	void setParent(SWCompositor parent)
	{
		parentCompositor = parent;
		// The parent's timer is cached at this moment. A timer the parent adopts later is not seen
		// until setParent is called again.
		if (parent != null)
			parentsTimer = parentCompositor.getTimer();
		else
			parentsTimer = null;
	}


	/** 
	 * Returns the <code>Sprite</code> contained inside this object.
	 * Do not hold onto/cache this Sprite, since TwoDSprite is trying to
	 * give the user a layer of abstraction over the Sprite functionality
	 */
	Sprite getSprite()
		{return sprite;}

	/**
	 * Returns a boolean value that indicates whether this TwoDSprite
	 * is currently valid, that is, associated with some Sprite.
	 * @return a <b>true</b> if this TwoDSprite is valid, <b>false</b> if 
	 * this TwoDSprite is not valid.
	 */
	public boolean isValid()
	{
		if (sprite == null)
			return false;
		else
			return true;
	}

	/**
	 * Removes the underlying Sprite, leaving this TwoDSprite invalid.
	 * The parent is asked to redraw if the Sprite was visible.
	 */
	public void remove() throws QTException
	{
		if (sprite != null)
		{
			// Visibility must be read while the Sprite still exists. Afterwards getVisible would
			// fall back to info.visible.
			boolean oldVis = getVisible();
			sprite.remove();
			doParentRedraw(oldVis);
			sprite = null;	
		}
	}

	/**
	 * Returns the TwoDSpriteInfo that holds this TwoDSprite's information.
	 */
	public TwoDSpriteInfo getSpriteInfo() throws QTException
	{
		return info;
	}

	/**
	 * Drops the underlying Sprite.  If this sprite is a SWCompositor, its 
	 * GWorld is set to the scratch QDGraphics.
	 */
	protected void removeNotify() throws QTException
	{
		if (spriteIsCompositor != null)
			spriteIsCompositor.setGWorld(QDGraphics.scratch);
		// Only the reference is dropped, without calling sprite.remove. Afterwards isValid returns
		// false and the getters read from info.
		sprite = null;
	}

	/**
	 * Creates the underlying Sprite in the given SpriteWorld, replacing any 
	 * existing one.  If this sprite is a SWCompositor, its GWorld is set to 
	 * the valid scratch QDGraphics.
	 * @param addTo The SpriteWorld to add this to.
	 */
	public void createSprite(SpriteWorld addTo) throws QTException
	{

		// Any existing Sprite is removed first, so repeated calls never leave two Sprites for this
		// object.
		if (sprite != null)
			sprite.remove();
		if (info == null)
			throw new QTAppException("Can't create sprite with no information");
		// If either part is missing, both are replaced by the dummies so the image and description
		// always match. This covers info restored by deserialization, where both fields are
		// transient.
		if ((info.image == null) || (info.desc == null))
		{
			info.image = getDummyEI();
			info.desc = getDummyID();
		}
		// The dummies are never shown, whatever info.visible said.
		if ((info.image == getDummyEI()) || (info.desc == getDummyID()))
			info.visible = false;

		sprite = new Sprite(addTo, info.desc, info.image, info.matrix, info.visible, info.layer);
		// Set after construction because the Sprite constructor takes no GraphicsMode; a null mode
		// is passed through as is.
		sprite.setGraphicsMode(info.graphicsMode);

		if (spriteIsCompositor != null)
		{
			spriteIsCompositor.setGWorld(QDGraphics.validScratch);
		}
		doParentRedraw(getVisible());
	}

	/**
	 * Get the current TwoDSprite matrix.
	 */
	public Matrix getMatrix() throws QTException
	{
		// A live Sprite is authoritative; info is read only when there is no Sprite. The other
		// getters below follow the same rule.
		if (sprite != null)
			return sprite.getMatrix();
		else 
			return info.matrix;
	}

	/**
	 * Set current TwoDSprite matrix.  If this sprite is a SWCompositor, its matrix 
	 * is set as well.  If a Sprite exists, the parent is asked to redraw when visible.
	 */
	public void setMatrix(Matrix m) throws QTException
	{
		if (sprite != null)
			sprite.setMatrix(m);
		// info is updated even without a Sprite, so createSprite later uses this matrix.
		info.matrix = m;
		if (spriteIsCompositor != null)
			spriteIsCompositor.setMatrix(m);
		if (sprite != null)
			doParentRedraw(getVisible());
	}

	/**
	 * Gets the initial size of the TwoDSprite from its ImageDescription.
	 */
	public Dimension getInitialSize() throws QTException
	{
		// This reads the cached description, not the live Sprite's.
		return new Dimension(info.desc.getWidth(), info.desc.getHeight());
	}

	/**
	 * Gets the original size of the TwoDSprite from its ImageDescription.
	 */
	public QDDimension getOriginalSize() throws QTException
	{
		return new QDDimension(info.desc.getWidth(), info.desc.getHeight());
	}
	
	/**
	 * Invalidates the TwoDSprite, using its image Data.
	 * The invalidation of the sprite may not take affect right away.  If the 
	 * image is not a RawEncodedImage, the image data is set on the Sprite again.
	 */
	public final void invalidate() throws QTException
	{
		if (sprite == null)
		{
			// If the handler does not throw, nothing is invalidated and the call returns quietly.
			QTRuntimeException.handleOrThrow(new SpriteInvalidException(toString()), (Object)this, "invalidate");
			return;
		}
		else
		{
			sprite.invalidate();
			// Images other than raw images are set again
			if (!(info.image instanceof RawEncodedImage))
				sprite.setImageData(info.image);
			doParentRedraw(getVisible());
		}
	}
	
	/**
	 * Determines whether this TwoDSprite currently occupies a particular point.
	 * @param PtInRgn_flags flags passed to the Sprite hit test.
	 * @param p the QDPoint being tested
	 * @exception QTException if an error occurs during this operation.
	 */
	public boolean hitTest(int PtInRgn_flags, QDPoint p) throws QTException
	{
		if (sprite == null)
		{
			// False is returned when the handler does not throw.
			QTRuntimeException.handleOrThrow(new SpriteInvalidException(toString()), (Object)this, "hitTest");
			return false;
		}
		else
			return sprite.hitTest(PtInRgn_flags, p);
	}

	/**
	 * Retrieve the ImageDescription for this TwoDSprite.
	 * @return the ImageDescription
	 */
	public ImageDescription getDescription() throws QTException
	{
		if (sprite != null)
			return sprite.getImageDescription();
		else
			return info.desc;
	}

	/**
	 * Sets the ImageDescription for this TwoDSprite.
	 * @param idesc is the ImageDescription of the TwoDSprite 
	 *  to set.
	 * @exception QTException if an error occurs during this operation.
	 * @see quicktime.std.image.ImageDescription
	 */
	public void setDescription(ImageDescription idesc) throws QTException
	{
		if (sprite != null)
			sprite.setImageDescription(idesc);
		info.desc = idesc;
	}

	/**
	 * Retrieve the EncodedImage for this TwoDSprite.
	 * @return the EncodedImage
	 */
	public EncodedImage getImage() throws QTException
	{
		if (sprite != null)
			return sprite.getImageData();
		else
			return info.image;
	}

	/**
	 * Returns true if the TwoDSprite is currently visible, false if 
	 * not.
	 * @return boolean 
	 * @exception QTException if an error occurs during this operation.
	 */
	public boolean getVisible() throws QTException
	{
		if (sprite != null)
			return sprite.getVisible();
		else
			return info.visible;
	}

	/**
	 * Turn on or off the visibility for this TwoDSprite.
	 * If this TwoDSprite is made visible, then the parent is asked to repaint
	 * itself.  
	 * @param visible boolean
	 * @exception QTException if an error occurs during this operation.
	 */
	public void setVisible(boolean visible) throws QTException
	{
		if (sprite != null)
		{
			sprite.setVisible(visible);
			// The parent redraws only when the sprite becomes visible. Hiding it does not force a
			// redraw here.
			doParentRedraw(visible);
		}
		info.visible = visible;
	}

	/**
	 * Retrieves the layer for this TwoDSprite.
	 * @return The current layer that this TwoDSprite is on.
	 * @exception QTException if an error occurs during this operation.
	 */
	public int getLayer() throws QTException
	{
		if (sprite != null)
			return sprite.getLayer();
		else
			return info.layer;
	}

	/** Set the layer that this TwoDSprite is on */
	public void setLayer(int layerNum) throws QTException
	{
		if (sprite != null)
		{
			sprite.setLayer(layerNum);
			doParentRedraw(getVisible());
		}
		info.layer = layerNum;
	}

	/**
	* Return the GraphicsMode for this TwoDSprite
	* @return the current GraphicsMode
	* @exception QTException if an error occurs during this operation.	 
	*/
	public GraphicsMode getGraphicsMode() throws QTException
	{
		if (this.sprite != null)
			return sprite.getGraphicsMode();
		else
			return info.graphicsMode;
	}
	
	
	/**
	 * Sets the graphics mode for this TwoDSprite. 
	 * @param mode is the GraphicsMode type of the 
	 * TwoDSprite currently.
	 * @exception QTException if an error occurs during this operation.
	 */
	public void setGraphicsMode(GraphicsMode mode) throws QTException
	{
		if (sprite != null)
		{
			sprite.setGraphicsMode(mode);
			doParentRedraw(getVisible());
		}
		info.graphicsMode = mode;
	}

	/** 
	 * Compares this TwoDSprite with o, specifically if they share the same
	 * underlying sprite.
	 * @param o - The object being compared to this.
	 * @return boolean based on the equality of this object.
 	 */
	public boolean equals(Object o)
	{
		// Equality depends on sharing the same Sprite, so two distinct TwoDSprites without Sprites
		// are never equal.
		if (this == o)	return true;
		if (o instanceof TwoDSprite)
		{
			TwoDSprite s2 = (TwoDSprite) o;
			// a distinct TwoDSprite without a sprite never equals this one
			if(s2.sprite == null) return false; 
			return s2.sprite.equals(sprite);
		}
		else
			return false;
	}

	/** 
	 * Returns this object's label, Sprite and matrix
	 */
	public String toString()
	{
		try
		{
			String labelString = "";
			if (label != null) labelString = "label=" + label;
			return getClass().getName() + "["  + labelString + "sprite= " + sprite + ",matrix=" + getMatrix() + "]";
		}
		catch (QTException qtE)
		{
			// If getMatrix fails, only the class name is returned.
			return getClass().getName();
		}
	}
}
