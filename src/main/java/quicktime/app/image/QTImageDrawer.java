package quicktime.app.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.PixelGrabber;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.app.QTAppException;
import quicktime.app.actions.Invalidator;
import quicktime.app.actions.Notifier;
import quicktime.app.actions.NotifyListener;
import quicktime.app.anim.SWCompositor;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.display.QTDrawable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.RawEncodedImage;

/**
* The QTImageDrawer allows images to be drawn by its Paintable implementation.
* The QTImageDrawer can display its Paintable implementation in a QTCanvas
* (AWT or Swing).
*
* @see Paintable
*/

public class QTImageDrawer implements Notifier, QTDrawable, DynamicImage, Redrawable {
	/**
	 * Does nothing once iData is null, that is, after single-frame conversion or before buffers
	 * exist. Otherwise it repaints if redrawing, or re-hands the int buffer to the sprite.
	 */
	class RedrawInvalidator extends Invalidator {
		RedrawInvalidator(TwoDSprite s) {
			super(s);
		}
		
		public boolean tickle(float time, int frameNum) throws QTException {
			if (iData != null) {
				if (isRedrawing())
					redraw(null);
				else
					s.setImage(iData);
			}
			return true;
		}
	}
	
	private static final boolean debug = false;
	private static final boolean isWin = QTSession.isCurrentOS(QTSession.kWin32);
	
	/**
	 * A flag of 1 means single frame, with redrawing off. Any other value turns redrawing on. No
	 * pixel buffers exist until addedTo calls setSize.
	 */
	public QTImageDrawer(Paintable p, Dimension d, int singleFrameFlag) {
		mSize = d;
		painter = p;
		image = new ImagePresenter(new QDRect(mSize));
		this.singleFrameFlag = singleFrameFlag;
		mRedrawFlag = singleFrameFlag!= 1;
	}
	
    public QTImageDrawer(Image im) throws QTAppException {
    	int ii = im.getWidth(null);
    	// AWT reports -1 while the width is not yet known.
    	if (ii == -1) {
    		throw new QTAppException("Image size must be known");
    	}
    	int jj = im.getHeight(null);
    	mSize = new Dimension(ii, jj);
    	image = new ImagePresenter(new QDRect(mSize));
    	painter = new JImagePainter(im);
    	singleFrameFlag = 1;
    	mRedrawFlag = false;
    }
  
    public QTImageDrawer(Image i, Dimension d) {
      this(new JImagePainter(i), d, 1);
    }
  
	public Paintable getPaintable() {
	  return painter;
	}
  
	/**
   	* Exports the image of this QTImageDrawer with the given GraphicsExporter.
   	*
   	* @param gi GraphicsExporter 
   	*
   	* @see quicktime.std.image.GraphicsExporter
   	* @see #export(GraphicsExporter, QDGraphics)
   	**/
	public int export(GraphicsExporter gi) throws QTException {
	   return export(gi, new QDGraphics(getDescription(), 0));
	}
  
	/**
   	* Exports the image of this QTImageDrawer with the given GraphicsExporter.
   	*
   	* @param gi GraphicsExporter 
   	* @param g QDGraphics into which the image will be rendered before export
    *         Use of this parameter will allow the programmer to specify eg: a color table.
    *
   	* @see quicktime.std.image.GraphicsExporter
   	* @see #export(GraphicsExporter)
   	**/
	public int export(GraphicsExporter gi, QDGraphics g) throws QTException {
		// Buffers exist only after addedTo, hence the canvas check. The current GWorld is swapped
		// out, the image redrawn into g, then restored, and g is handed to the exporter.
		if (canv == null) {
			throw new QTAppException("QTImageDrawer must be added to a QTCanvas before it can export");
		}
		
		if (!g.isOffscreen()) {
			throw new QTAppException("QTImageDrawer.export must be supplied an offscreen QDGraphics");
		}
		
		QDGraphics cgw = getGWorld();
		setGWorld(g);
		
		redraw(null);
		
		setGWorld(cgw);
		
		gi.setInputGWorld(g);
		int size = gi.doExport();
		
		g = null;
		return size;
	}

	/**
	 * Without a canvas only the size is recorded. Otherwise this allocates an offscreen AWT image
	 * and a width*height int buffer, for example 320x240 giving 76800 ints. The painter is told
	 * the new size and the first paint is grabbed.
	 */
	private synchronized void setSize(Dimension d) {
		mSize = d;
		if(canv == null) return;
		offscreenImage = canv.createImage(mSize.width, mSize.height);

    if(offscreenImage == null) {
      QTRuntimeException.handleOrThrow(new QTRuntimeException("must have a valid offscreen image"), canv,"createImage");
      return;
    }
 
	  // In retain mode one Graphics is kept across paints. For other flags prepaint obtains it
	  // lazily.
	  if(singleFrameFlag == kMultiFrameRetain)
		  offscreenGraphics = offscreenImage.getGraphics();
  
		try {
			ImageDescription imgDesc = ImageDescription.getJavaDefaultPixelDescription(mSize.width, mSize.height);
			iData = new IntEncodedImage(mSize.width * mSize.height);
			imgDesc.setDataSize(iData.getSize());
			image.setImageData(iData, imgDesc);
			painter.newSizeNotified(this, mSize);
			if(painter instanceof JImagePainter) {
			  ((JImagePainter)painter).prepareImage(canv);
			}
			
			prepaint();
			
			// If the grab was interrupted, the single-frame conversion waits for redraw to retry.
			if (!interruptedGrab && isSingleFrame())
				doSingleFrame();
		} catch (QTException e) {
			QTRuntimeException.handleOrThrow(new QTRuntimeException(e), this, "addedTo");
		}
	}
	
	/**
	 * This moves the pixels into a RawEncodedImage and drops iData and the offscreen image. From
	 * then on prepaint returns null and RedrawInvalidator does nothing.
	 */
	private final void doSingleFrame() throws QTException {
		rei = new RawEncodedImage(iData.getInts());
		image.setImageData(rei);
		
		iData = null;
		offscreenImage.flush();
    offscreenImage = null;
	}

  /*
 	* Get the dimensions of this QTImageDrawer in AWT form.
 	* @return the size of this QTImageDrawer in AWT form
 	* @see java.awt.Dimension
 	*/
	public Dimension getSize() { return new Dimension(mSize.width, mSize.height); }
  
	public final Region getClip() throws QTException {
		return image.getClip();
	}
	
	public final void setClip(Region newClip) throws StdQTException {
		image.setClip(newClip);
	}

	/**
  	 * This method will produce an ImagePresenter of the data found in the painter.
   	*/
	public ImagePresenter toImagePresenter() throws QTException {
		if (iData == null) {
			if (rei == null) return null;

			// Single-frame data never changes, so it is shared. Otherwise the pixels are cloned.
			if (isSingleFrame())
				return ImagePresenter.fromQTImage(rei, (ImageDescription)image.getDescription().clone());
			else
				return ImagePresenter.fromQTImage((EncodedImage)rei.clone(), (ImageDescription)image.getDescription().clone()); 
		} else
			return ImagePresenter.fromQTImage(new RawEncodedImage(iData.getInts()), (ImageDescription)image.getDescription().clone());
	}

  public ImageDescription getDescription() throws QTException {
  	return image.getDescription();
  }
  
   /**
  	* Get the image data for this QTImageDrawer.
  	* <p>Defined in the ImageSpec Interface.</p>
  	* @return the image data for this QTImageDrawer.
  	* @see quicktime.util.IntEncodedImage
  	* @see quicktime.util.RawEncodedImage
  	* @see ImageSpec
  	*/
	public synchronized EncodedImage getImage() throws QTException {
		// After single-frame conversion the raw image replaces the int buffer.
		if (iData == null)
			return rei;

		return iData;
	}

	/**
 	 * <p> Returns this QTImageDrawer's "display matrix", which can be thought of as a transformation applied 
 	 * to image data as it is displayed.</p>
 	 * 
 	 * <p> Defined in the ImageSpec Interface.</p>
 	 * 
 	 * @return the display matrix
 	 * 
 	 * @see quicktime.std.image.Matrix
 	 * @see ImageSpec
 	 */
	public final Matrix getMatrix() throws StdQTException {
		return image.getMatrix();
	}

    /**
  	* After this call has been made, the "display matrix" will be set 
  	* to the specified value.  This has the effect of applying a graphical transform to 
  	* the image data when it is displayed.
  	*
  	* <p> Defined in the ImageSpec Interface.</p>
  	*
  	* @param matrix a QuickTime Matrix designed to function as the new display matrix
  	*
  	* @see quicktime.std.image.Matrix
  	* @see ImageSpec
  	*/
	public final void setMatrix(Matrix matrix) throws QTException {
		image.setMatrix(matrix);
	}
	
	/**
  	* Get the size of the ImagePresenter so that clients can provide their own buffer
  	* to retrieve its data.
  	* Defined in the ImageSpec Interface.
  	* @return an AWT Dimension object that stores the ImagePresenter's width and height
  	* @see java.awt.Dimension
  	* @see ImageSpec
  	*/
	public Dimension getInitialSize() throws QTException {
		return image.getInitialSize();
  }

  public QDDimension getOriginalSize() throws QTException {
    return image.getOriginalSize();
  }

	public final QDGraphics getGWorld() {
		return image.getGWorld();
	}

	public void setGWorld(QDGraphics g) throws QTException {
		image.setGWorld(g);
	}

	public synchronized void setDisplayBounds(QDRect bounds) throws StdQTException {
		image.setDisplayBounds(bounds);
	}
	
	public void setLocation(int x, int y) throws QTException {
		QDRect r = getDisplayBounds();
		r.setX(x);
		r.setY(y);
		setDisplayBounds(r);
	}
	
	/**
 	 * Get a Bounds object that represents the rectangle where this ImageDrawer is to be
 	 * drawn on the screen.
  	 * @return the Bounds in which this ImageDrawer will be drawn
  	 */
	public QDRect getDisplayBounds() {
		return image.getDisplayBounds();
	}

	/**
	 * Nothing is drawn before buffers exist. An interrupted grab is retried first, and the
	 * single-frame conversion is completed if the retry succeeds. The painted region is merged
	 * only when newClip is non-null.
	 */
	public synchronized void redraw(Region newClip) throws QTException {
		if (iData == null && rei == null) return;
		
		if (interruptedGrab) {
			Region rgn = prepaint();
			if (rgn != null && newClip != null) newClip = rgn.union(newClip);
			if (!interruptedGrab && isSingleFrame())
				doSingleFrame();
		} else if (!isSingleFrame() && isRedrawing()) {
			Region rgn = prepaint();
			if (rgn != null && newClip != null) newClip = rgn.union(newClip);
		}
		
		image.redraw(newClip);
	}
	
	public void setRedrawing(boolean flag) {
		mRedrawFlag = flag;
	}
	
	public boolean isSingleFrame() {
		if (singleFrameFlag != 1) return false;
		return true;
	}
	
	public boolean isRedrawing() {
		return mRedrawFlag;
	}
	
	/**
	 * Paints offscreen, then copies only the rectangles the painter reports into iData. It stops
	 * at the first null entry. Each grab starts at sy*width+sx, for example (10,20) in a 100-wide
	 * image gives 2010.
	 */
	public Region prepaint() throws QTException {
		if (offscreenImage == null) {
			return null;
		}

		Region retRegion = null;
    try {
      if(offscreenGraphics == null) {
        offscreenGraphics = offscreenImage.getGraphics();
      }
 
      Rectangle rect[] = painter.paint(offscreenGraphics);
			if (rect != null) {

        for(int i = 0; i < rect.length && rect[i] != null; i++) {
  				int sx = rect[i].x;
        	int sy = rect[i].y;
          
          int pgWidth = (rect[i].width > mSize.width) ? mSize.width : rect[i].width;
          int pgHeight = (rect[i].height > mSize.height) ? mSize.height : rect[i].height;
          PixelGrabber pg = new PixelGrabber(offscreenImage, 
      				sx, sy, pgWidth, pgHeight, iData.getInts(), 
      				sy*mSize.width + sx, mSize.width);
      		pg.grabPixels();
					if (retRegion == null)
						retRegion = new Region(new QDRect(rect[i].x, rect[i].y, rect[i].width, rect[i].height));
					else
						retRegion = retRegion.union(new QDRect(rect[i].x, rect[i].y, rect[i].width, rect[i].height));
        }
      }
    } catch (InterruptedException e) {
      // An interrupt leaves interruptedGrab set and returns null so redraw tries again.
      interruptedGrab = true;
      // With flag 2, the Graphics is discarded after every paint and fetched anew next time.
      if (singleFrameFlag == 2)
        offscreenGraphics = null;
      return null;
    }

		interruptedGrab = false;
		
		// Only a multi-frame image invalidates its sprite, and only while the sprite is valid.
		if (sprite != null && !isSingleFrame() && sprite.isValid())
			sprite.invalidate();

    if (singleFrameFlag == 2)
	    offscreenGraphics = null;

    return retRegion;
	}
  
  public void setGraphicsMode(GraphicsMode gm) throws QTException {
    image.setGraphicsMode(gm);
  }
  
  public GraphicsMode getGraphicsMode() {
    return image.getGraphicsMode();
  }
  
  public Invalidator addedToCompositor(SWCompositor c, TwoDSprite s) {
  	sprite = s;
  	if (isSingleFrame())
  		return null;

    return new RedrawInvalidator(s);
  }
  
  public void removedFromCompositor(SWCompositor c) {
  	sprite = null;
  }

	/**
	 * Moving to a new canvas detaches the old one first. The buffers are rebuilt for the new
	 * canvas before the listener is told.
	 */
	public synchronized void addedTo(Object canvas) {
		if (canvas instanceof Component) {
			if (this.canv != null) {
				removedFrom(this.canv);
			}
			
			this.canv = (Component)canvas; 
			
      setSize(mSize);
		
			if (nl != null)
				nl.notifyComplete();
		}
	}
  
	/**
	 * The int buffer is kept. Without an offscreen image, prepaint returns null until the drawer
	 * is added again.
	 */
	public void removedFrom(Object canvas) {
		if (canvas instanceof Component) {
			this.canv = null;
			this.offscreenImage = null;
		}
	}

	public boolean addNotifyListener(NotifyListener nl) {
		this.nl = nl;
		
		if (!nl.setNotifier(this)) {
			nl = null;
			return false;
		}
		
		// If we've already been addedTo, we tell the nl here.
		if (canv != null)
			nl.notifyComplete();
		
		return true;
	}

	private boolean interruptedGrab = false;
	private Component canv;
	private boolean mRedrawFlag = false;
	private NotifyListener nl;
	private int singleFrameFlag;
	private RawEncodedImage rei;
	private IntEncodedImage iData;
	private Dimension mSize;
  private Image offscreenImage;
  private Image jPainterImage;
  private Graphics  offscreenGraphics;
	private Paintable painter;
	private ImagePresenter image;
	private TwoDSprite sprite;
	
	/**
	 * The singleFrameFlag value under which setSize keeps one offscreen Graphics for all paints.
	 */
	public static final int kMultiFrameRetain = 6;
}
