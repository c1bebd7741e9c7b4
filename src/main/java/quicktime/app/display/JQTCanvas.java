package quicktime.app.display;

import java.awt.AWTEventMulticaster;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MacDirectColorModel;
import java.awt.image.MemoryImageSource;

import javax.swing.JComponent;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.app.anim.Compositor;
import quicktime.app.anim.SWCompositor;
import quicktime.app.image.QTImageProducer;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.util.RawEncodedImage;

/**
 * Displays a QTDrawable object.
 * <p>
 * JQTCanvas maps the QTDrawable's display bounds to the canvas's size,
 * and manages any subsequent requests to resize and reposition the canvas,
 * as if it were the QTDrawable's display area.
 * <p>
 * The setClient() method must be called with your
 * QTDrawable object as an argument. Optionally, you may specify an alignment
 * and resize flag in the constructor. For valid alignment values, see the
 * JComponent getAlignmentX() and getAlignmentY() methods. The resize charateristics
 * of JQTCanvas can be set or changed anytime. The default resize characteristic
 * is <b>kFreeResize</b>, which allows the image to be stretched in all
 * dimensions. A list of valid resize flags is below:
 * <ul>
 * <li><b>kInitialSize</b>
 * sets the canvas size and locks it
 * <li><b>kIntegralResize</b>
 * constrains the image to multiples of its original size
 * <li><b>kFreeResize</b>
 * allows the canvas to be stretched in all dimensions
 * <li><b>kAspectResize</b>
 * allows the canvas to be stretched in all dimensions, but confined to the movie's aspect ratio
 * <li><b>kPerformanceResize</b>
 * scales the image by powers of two
 * <li><b>kHorizontalResize</b>
 * stretch to canvas width, maintain movie aspect
 * <li><b>kVerticalResize</b>
 * stretch to canvas height, maintain movie aspect
 * <li><b>kInitialSizeNoResize</b>
 * Sets the canvas size and locks it.
 * </ul>
 */
public class JQTCanvas extends JComponent 
  implements DrawingListener {
  // resize flags
  public static final int kIntegralResize    = 1;
  public static final int kInitialSize       = 2;
  public static final int kFreeResize        = 3;
  public static final int kAspectResize      = 4;
  public static final int kPerformanceResize = 5;
  public static final int kHorizontalResize = 6;
  public static final int kVerticalResize = 7;
  public static final int kInitialSizeNoResize = 8;

  /**
   * This is static, so setFlashScaling on any canvas changes it for every canvas.
   */
  public static boolean flashScaling = false;
  /**
   * Read only on Mac OS X. When true, the screen image is built over the GWorld instead of copying
   * its pixels into pixels.
   */
  public static boolean useMacOSXAcceleration = true;

  // the QTDrawable that this canvas client owns
  transient QTDrawable client;

  /**
   * The client's display size when it was set; every resize mode scales from it.
   */
  int initialWidth;
  int initialHeight;
  /**
   * The size last chosen by setCurrentWidthHeight, which may be smaller than the bounds offered.
   */
  int currentWidth;
  int currentHeight;
  private int currentX;
  private int currentY;
  /**
   * Any value other than the eight flags is handled as kFreeResize.
   */
  private int resizeFlag;

  /** Default constructor.
  Alignment is set in x and y directions and flag equal to 3 */
  public JQTCanvas() {
    this(kFreeResize,0.0f,0.0f);
  }

  /** Sets the resize flag, alignments and minimum/maximum sizing for 
  this JQTCanvas.
  */
  public JQTCanvas(int resizeFlag, float alignmentX, float alignmentY) {  
    this.resizeFlag = resizeFlag;
    this.setAlignmentX(alignmentX);
    this.setAlignmentY(alignmentY);
    // A 1x1 start lets every resize mode compute a size before any client sets its bounds.
    initialWidth = 1;
    initialHeight = 1;
    setMinimumSize(new Dimension(1,1));
    setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
  }



  private transient boolean inited = false;
  private boolean debug = false;
  private boolean paintlock = false;

  /** paint the QTImageProducer's image onto the screen */
  public void paint(Graphics g) {
    // inited is set once, so addedTo runs only on the first paint that finds a client. Later
    // paints only draw image.
    if (!inited && client != null) {
      // first paint with a client: add the client to this canvas
      client.addedTo(this);
      inited = true;
      super.paint(g);
    } else if (image != null) {
      // client's ready, so paint to screen
      Dimension d = getSize();
      // The image is stretched to the component's size.
      g.drawImage(image,0,0,d.width,d.height,this);
    }
  }

  public void setFlashScaling(boolean flag)
  {
    flashScaling = flag;
  }

  public boolean isFlashScaling() { return flashScaling; }


  
  public QTImageProducer ip;
  // the Image to paint to the screen
  Image image;
  QDGraphics gw;
  QDRect gwBounds;
  int[] pixels;

  /**
   * Copies the client's raw pixels into pixels and wraps them as an AWT image. The scan size is
   * rowBytes/4 because each 32-bit pixel is four bytes and rows can be padded. For example,
   * rowBytes 1288 on a 320-wide image gives a scan of 322, which skips two padding ints per row.
   * The caller must size pixels to rowBytes/4 times the height.
   */
  Image imageFromEncodedImage(RawEncodedImage pImage,  QDRect bounds )
  {
    pImage.copyToArray(0,pixels,0,pixels.length);
		MemoryImageSource mis=new MemoryImageSource(bounds.getWidth(),bounds.getHeight(),colorModel, pixels, 0, pImage.getRowBytes()/4);
		return getToolkit().createImage(mis);
  }
  /**
   * Uses 32-bit pixels with red, green and blue in bits 16-23, 8-15 and 0-7. There is no alpha
   * mask, so every pixel is opaque.
   */
  DirectColorModel colorModel = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0);


  /**
   * Sets the drawable client of the canvas. 
   * @param c a QTDrawable object
   */
  public void setClient(QTDrawable c, boolean newSize) throws QTException {
    // With newSize false, the canvas keeps its present sizing and only the client changes. Passing
    // null removes the current client.
    doSetClient(c, (c != null) ? c.getDisplayBounds() : null, this.getMinimumSize(), this.getMaximumSize(), newSize);
  }

  /**
   * Always adopts bounds as the new preferred, initial and current size.
   */
  public synchronized void setClient(QTDrawable c, QDRect bounds) throws QTException {
    doSetClient(c, bounds, this.getMinimumSize(), this.getMaximumSize(),
                true);
  }

  /**
   * Removes the current QTDrawable client. 
   */
  public final void removeClient() {
    // Expects a current client; doSetClient calls this only when one is set. The canvas
    // unregisters as listener, detaches the client, then drops the image so the next paint draws
    // nothing.
    if (client instanceof DrawingNotifier)
		((DrawingNotifier) client).removeDrawingListener(this);
    
    client.removedFrom(this);
    client = null;
    if (QTSession.isCurrentOS(QTSession.kMacOSX))
       gw = null;
    image = null;
    repaint();
  }

  private void doSetClient(QTDrawable c, QDRect bounds, Dimension min, Dimension max, boolean newSize) throws QTException {
    // Setting the same client again does nothing, including any resize.
    if (c == client) return;

    if (client != null) removeClient();
    
    if (c != null) {
      client = c;

      // The client's bounds become the preferred, initial and current size. The parent then
      // re-lays out so setBounds applies the resize mode.
      if (newSize) {
        this.setMinimumSize(min);
        this.setMaximumSize(max);
        this.setPreferredSize(new Dimension(bounds.getWidth(), bounds.getHeight()));
        initialWidth  = bounds.getWidth();
        initialHeight = bounds.getHeight();
        currentX      = bounds.getX();
        currentY      = bounds.getY();
        currentWidth  = initialWidth;
        currentHeight = initialHeight;
        doParentLayout();
      }
	
			// A compositor draws into an offscreen GWorld. The canvas reuses the compositor's
			// GWorld, or gives it one sized to its display bounds.
			if (client instanceof SWCompositor || client instanceof Compositor) {
			  SWCompositor c1=(SWCompositor)client;
			  gwBounds = c1.getDisplayBounds();
			  gw = c1.getGWorld();
			  if (gw == null) {
			       gw = new QDGraphics(gwBounds);
			       c1.setGWorld(gw);
			  }
			  
			  if (!QTSession.isCurrentOS(QTSession.kMacOSX) || !useMacOSXAcceleration) {
			       // One int per 32-bit pixel, row padding included: rowBytes/4 per row times the
			       // height.
			       pixels = new int[((RawEncodedImage)c1.getImage()).getRowBytes()/4*bounds.getHeight()];
				   image=imageFromEncodedImage((RawEncodedImage)c1.getImage(),c1.getDescription().getBounds());
			    } else {
			      // The image is built over the GWorld, so nothing is copied into pixels.
			      image = MacDirectColorModel.GetWrappedGWorldImage(QTObject.ID(gw), 32, gwBounds.getWidth(), gwBounds.getHeight(), false);
			    }
			    prepareImage(image, this); 
			    c1.addDrawingListener(this);
			} else {
				client.redraw(null);
			  ip = new QTImageProducer(client, new Dimension(bounds.getWidth(), bounds.getHeight()));
			  // create an image from the image producer for drawing to screen
			  image = createImage(ip);
			  prepareImage(image, this);
			}
      
        if (client instanceof DrawingNotifier)
          ((DrawingNotifier) client).addDrawingListener(this);
      }
    repaint();
  }

  /**
   * On Mac OS X with acceleration, every producer passed here must be a QTImageProducer. Its
   * GWorld becomes gw and the image is built over it.
   */
  public Image createImage(ImageProducer ip)
  {
    if (QTSession.isCurrentOS(QTSession.kMacOSX) && useMacOSXAcceleration) {
        boolean useTransparency = false;
    	QTImageProducer mip = (QTImageProducer) ip;
    	Dimension ipSize = mip.getSize();
    	QDGraphics gWorld = mip.getGWorld();
    	gw = gWorld;
    	return MacDirectColorModel.GetWrappedGWorldImage(QTObject.ID(gWorld), 32, ipSize.width, ipSize.height, useTransparency);
   	} else {
        return super.createImage(ip);    
    }


  }
  /** Overriden from Component.  setBounds() is called by the JQTCanvas's parent
  after a layout or user action.  This method resets the size and position of the JQTCanvas
  based on the setAlignmentX(), setAlignmentY(), and setResizeFlag() settings applied.
  */
  public void setBounds(int x, int y, int width, int height) { 
    if (debug)
      System.out.println("setBounds( " + x + ", " + y + ", " + width + ", " + height + ")");

    // The resize mode picks the actual size, which can differ from the width x height offered.
    Dimension drawBounds = setCurrentWidthHeight(width, height);
    // With flash scaling, the offered size becomes the new initial size and the offscreen image is
    // rebuilt at it, instead of stretching the old frame.
    if ( flashScaling )
    {
        setPreferredSize(drawBounds);
        initialWidth = width;
        initialHeight = height;
        try {
      
	        if (client instanceof SWCompositor || client instanceof Compositor) {
	      	  SWCompositor c1=(SWCompositor)client;
	          gwBounds = new QDRect(getX(),getY(),width,height);
           gw = new quicktime.qd.QDGraphics(gwBounds);
           c1.setGWorld(gw);
           if (QTSession.isCurrentOS(QTSession.kMacOSX) &&  useMacOSXAcceleration) {
              image = MacDirectColorModel.GetWrappedGWorldImage(QTObject.ID(gw), 32, gwBounds.getWidth(), gwBounds.getHeight(), false);
            } else {
              pixels = new int[((RawEncodedImage)c1.getImage()).getRowBytes()/4*gwBounds.getHeight()];
              image=imageFromEncodedImage((RawEncodedImage)c1.getImage(),gwBounds);
          }
   	       prepareImage(image, this);
	        } else {
	              client.redraw(null);
                         ip = new QTImageProducer(client, drawBounds);
            // create an image from the image producer for drawing to screen
            image = createImage(ip);
      	    prepareImage(image, this);
	        }
        } catch (QTException e) {
          e.printStackTrace();
          }

	repaint();


    }
    // This is the gap between the initial and the chosen size, floored at 0. Alignment places the
    // image within that gap. For example, initial 320, current 160 and alignment 0.5 give
    // widthDiff 160 and shift x by 80.
    int widthDiff = initialWidth - currentWidth;
    if (widthDiff < 0)
      widthDiff = 0;
    
    int heightDiff = initialHeight - currentHeight;
    if (heightDiff < 0)
      heightDiff = 0;

    currentX = x + (int) (this.getAlignmentX() * widthDiff);
    currentY = y + (int) (this.getAlignmentY() * heightDiff);

    if (debug) {
      System.out.println("setBounds(" + x + ", " + y + ", " + width + ", " + height + ")");
      System.out.println("Alignment x: " + this.getAlignmentX() + ", y: " + this.getAlignmentY());
      System.out.println("widthDiff: " + widthDiff);
      System.out.println("heightDiff: " + heightDiff);
      System.out.println("currentX:" + currentX);
      System.out.println("currentY:" + currentY);}

    // super.reshape is used because this class's setSize, setBounds(Rectangle) and reshape all
    // route back into setBounds.
    super.reshape(currentX, currentY, drawBounds.width, drawBounds.height);
  }

  public void setBounds(Rectangle r) {
    if (debug)
      System.out.println("setBounds( " + r + ")");
    setBounds(r.x, r.y, r.width, r.height);
  }

  public void setSize(Dimension d) {
    if (debug)
      System.out.println("setSize( " + d + ")");
    setSize(d.width, d.height);
  }

  public void setSize(int w, int h) {
    if (debug)
      System.out.println("setSize( " + w + ", " + h + ")");
    // Keeps the current position; only the size goes through the resize mode.
    setBounds(currentX, currentY, w, h);
  }

  /**
   * Final and routed through setBounds so this entry point also applies the resize rules.
   */
  public final void reshape(int x, int y, int w, int h) {
    if (debug)
      System.out.println("reshape( " + x + ", " + y + ", " + w + ", " + h + ")");
    setBounds(x, y, w, h);
  }

  /**
   * With a parent, invalidating and validating makes the layout call setBounds again. Without one,
   * only the stored position is applied at the present size.
   */
  private final void doParentLayout() {
    if (debug)
      System.out.println("doParentLayout()");
    Container parent = getParent();
    if (parent != null) {
      invalidate();
      parent.validate();
    } else {
      // We've probably not been "add"ed yet.
      super.reshape(currentX, currentY, getWidth(), getHeight());
    }
  }

  /**
   * Sets currentWidth and currentHeight from the offered size according to the resize flag, and
   * returns them. Most modes first clamp into the minimum and maximum sizes.
   */
  private Dimension setCurrentWidthHeight(int w, int h) {
    if (debug)
      System.out.println("setCurrentWidthHeight( " + w + ", " + h + "), flag " + getResizeFlag());

    Dimension minSize = getMinimumSize();
    Dimension maxSize = getMaximumSize();
    int minWidth = minSize.width;
    int minHeight = minSize.height;
    int maxWidth = maxSize.width;
    int maxHeight = maxSize.height;

    switch (getResizeFlag()) {
    case kIntegralResize:
      {
        // correct for minimum bounds
        if (w < minWidth)
          w = minWidth;
        else if (w > maxWidth)
          w = maxWidth;
        
        if (h < minHeight)
          h = minHeight;
        else if (h > maxHeight)
          h = maxHeight;

        // This is the largest whole multiple of the initial size that fits both axes. For example,
        // 320x240 offered 700x500 gives min(2,2)=2, so the size is 640x480.
        int x = Math.min((initialWidth == 0 ? 0 : w / initialWidth), (initialHeight == 0 ? 0 : h / initialHeight));
        // When even 1x does not fit, the size is divided by a whole number chosen by the tighter
        // axis. For example, 320x240 offered 150x200 gives divisor 320/150+1=3, so the size is
        // 106x80.
        if (x < 1) {
          float hScale = (initialWidth == 0 ? 0 : (float) w / (float) initialWidth);
          float vScale = (initialHeight == 0 ? 0 : (float) h / (float) initialHeight);
          int divisor = 0;
          if (hScale <= vScale)
            divisor = (int) (initialWidth / w) + 1;
          else
            divisor = (int) (initialHeight / h) + 1;
          currentWidth = (int) ((float) initialWidth / (float) divisor);
          currentHeight = (int) ((float) initialHeight / (float) divisor);
        }
        else {
          currentWidth = initialWidth * x;
          currentHeight = initialHeight * x;
        }
        break;
      }
    case kInitialSize:
      {
        currentWidth = initialWidth;
        currentHeight = initialHeight;
        // correct for minimum bounds
        if (currentWidth < minWidth)
          currentWidth = minWidth;
        else if (currentWidth > maxWidth)
          currentWidth = maxWidth;

        if (currentHeight < minHeight)
          currentHeight = minHeight;
        else if (currentHeight > maxHeight)
          currentHeight = maxHeight;

        // The initial size is kept unless it overflows the offered space; then it shrinks to fit
        // with the aspect kept.
        if (currentWidth > w || currentHeight > h) {
          Dimension d = getAspectSize(w, h);
          currentWidth = d.width;
          currentHeight = d.height;
	}
      }
      break;
	
    // Same as kInitialSize, but it never shrinks to fit the offered space.
    case kInitialSizeNoResize:
      {
        currentWidth = initialWidth;
        currentHeight = initialHeight;
        // correct for minimum bounds
        if (currentWidth < minWidth)
          currentWidth = minWidth;
        else if (currentWidth > maxWidth)
          currentWidth = maxWidth;

        if (currentHeight < minHeight)
          currentHeight = minHeight;
        else if (currentHeight > maxHeight)
          currentHeight = maxHeight;

      }
      break;

    case kAspectResize:
      {
        Dimension d = getAspectSize(w, h);
        currentWidth = d.width;
        currentHeight = d.height;
      }
      break;

    // Scales by powers of two. Below the initial size it halves until both axes fit: 320x240
    // offered 100x100 tries 160x120, then takes 80x60. Above it, it doubles while both axes still
    // fit: 320x240 offered 1000x800 reaches 1280x960, halves back and takes 640x480.
    case kPerformanceResize:
      {
        if (w < minWidth)
          w = minWidth;
        else if ( w > maxWidth)
          w = maxWidth;

        if (h < minHeight)
          h = minHeight;
        else if (h > maxHeight)
          h = maxHeight;

        boolean resize = false;
        int factor = 2;
        while (!resize) {
          if (w < initialWidth || h < initialHeight) {
            int iw = initialWidth /factor;
            int ih = initialHeight /factor;
            if (iw > w || ih > h) {
              factor *= 2;
              continue;
            }
            resize = true;
            int wdone = 0;
            currentWidth = iw;
            currentHeight = ih;

            while (wdone != 0) {
              if (currentWidth >= minWidth && currentHeight >= minHeight)
                wdone = 1;
              currentWidth *= 2;
              currentHeight *= 2;
            }
          }
          else {
            int iw = initialWidth * factor;
            int ih = initialHeight * factor;
            if (iw < w && ih < h) {
              factor *= 2;
              continue;
            }
            resize = true;
            int wdone = 0;
            if (iw > w || ih > h) {
              iw /= 2;
              ih /= 2;
            }
            currentWidth = iw;
            currentHeight = ih;

            while (wdone != 0) {
              if (currentWidth <= maxWidth && currentHeight <= maxHeight)
                wdone = 1;
              currentWidth /= 2;
              currentHeight /= 2;
            }
          }
          factor *= 2;
        }
        break;
      }
      
    // Width follows the offered width. Height stays initial unless it overflows, and then takes
    // the aspect-fit height.
    case kHorizontalResize:
      {
        currentWidth = w;
        currentHeight = initialHeight;
        // correct for minimum bounds
        if (currentWidth < minWidth)
          currentWidth = minWidth;
        else if (currentWidth > maxWidth)
          currentWidth = maxWidth;
        if (currentHeight < minHeight)
          currentHeight = minHeight;
        else if (currentHeight > maxHeight)
          currentHeight = maxHeight;

        if (currentHeight > h) {
          Dimension d = getAspectSize(w, h);
          currentHeight = d.height;}
	}
        break;
      
    // Height follows the offered height. Width stays initial unless it overflows, and then takes
    // the aspect-fit width.
    case kVerticalResize:
      {
        currentWidth = initialWidth;
        currentHeight = h;
        // correct for minimum bounds
        if (currentWidth < minWidth)
          currentWidth = minWidth;
        else if (currentWidth > maxWidth)
          currentWidth = maxWidth;
        if (currentHeight < minHeight)
          currentHeight = minHeight;
        else if (currentHeight > maxHeight)
          currentHeight = maxHeight;

        if (currentWidth > w)
          {
            Dimension d = getAspectSize(w, h);
            currentWidth = d.width;
          }
      }
      break;
    // Also used for any unknown flag: the offered size clamped into the minimum and maximum sizes.
    case kFreeResize:
    default:
      {
        if (w < minWidth)
          w = minWidth;
        else if (w > maxWidth)
          w = maxWidth;
        if (h < minHeight)
          h = minHeight;
        else if (h > maxHeight)
          h = maxHeight;

        currentWidth = w;
        currentHeight = h;
      }
      break;
    }
    return new Dimension(currentWidth, currentHeight);
  }


  /**
   * Finds the largest size with the initial aspect ratio that fits w x h after clamping into the
   * minimum and maximum sizes. For example, 320x240 offered 800x480 has ratios 2.5 and 2.0; the
   * smaller wins, giving 640x480.
   */
  private Dimension getAspectSize(int w, int h) {
    Dimension minSize = getMinimumSize();
    Dimension maxSize = getMaximumSize();
    int minWidth = minSize.width;
    int minHeight = minSize.height;
    int maxWidth = maxSize.width;
    int maxHeight = maxSize.height;

    float h_ratio;
    int width;
    int height;
    if (w < minWidth)
      w = minWidth;
    else if (w > maxWidth)
      w = maxWidth;
    if (h < minHeight)
      h = minHeight;
    else if (h > maxHeight)
      h = maxHeight;

    // Initial sizes below 1 count as 1 so the ratios never divide by zero.
    h_ratio = (float) w / (initialWidth < 1 ? 1 : initialWidth);
    float v_ratio = (float) h / (initialHeight < 1 ? 1 : initialHeight);
    if (h_ratio < v_ratio) {
      width = (int) (initialWidth * h_ratio);
      height = (int) (initialHeight * h_ratio);
    }
    else {
      width = (int) (initialWidth * v_ratio);
      height = (int) (initialHeight * v_ratio);
    }
    return new Dimension(width, height);
  }

  /** Set the alignment of the canvas, 0 == left/top, 1 == right/bottom alignment.
  @param xAlignment horizontal alignment
  @param yAlignment vertical alignment
  */
  public void setAlignment(float xAlignment, float yAlignment) {
    this.setAlignmentX(xAlignment);
    this.setAlignmentY(yAlignment);
  }

  /**
   * Set resize flag to change how the JQTCanvas resizes.
   * @param newFlag one of the resize flags
   */
  public void setResizeFlag(int newFlag) {
    // Takes effect through doParentLayout, which makes the parent call setBounds under the new
    // mode.
    resizeFlag = newFlag;
    getBounds();
    doParentLayout();
  }

  /**
   * Get the resize flag
   */
  public int getResizeFlag() {
    return resizeFlag;
  }


//************* DrawingListener methods ***********

	public void drawingComplete(QTDrawable d) {


	  // Called after the client draws a frame. Without acceleration, a compositor's pixels are
	  // copied into a new image each frame. Other clients either repaint directly or push the
	  // frame through the producer.
	  if (d instanceof SWCompositor  || d instanceof Compositor) {
         try {
           if (!QTSession.isCurrentOS(QTSession.kMacOSX) || !useMacOSXAcceleration) {
              image=imageFromEncodedImage((RawEncodedImage)((SWCompositor)d).getImage(),((SWCompositor)d).getDescription().getBounds());
	      } else {
			  image = MacDirectColorModel.GetWrappedGWorldImage(QTObject.ID(gw), 32, gwBounds.getWidth(), gwBounds.getHeight(), false);
		  }
                } catch (QTException e) {
                  e.printStackTrace();
                  }
         repaint();
            
	  } else 
	    if (QTSession.isCurrentOS(QTSession.kMacOSX) && useMacOSXAcceleration) {
	      repaint();
	    } else
		  try {
			ip.updateConsumers(null); 
		  } catch (QTException e) { e.printStackTrace(); }  
	  
  
	} 
  
  // *********** ComponentListenerSupport methods ************

  /** Adds a listener for QT client events.
  */
  public void addQTClientListener(ComponentListener l) {
    // AWTEventMulticaster accepts null on either side, so the first add and last remove need no
    // special case.
    clientListener = AWTEventMulticaster.add(clientListener, l);
  }

  public void removeQTClientListener(ComponentListener l) {
    clientListener = AWTEventMulticaster.remove(clientListener, l);
  }

  private ComponentListener clientListener;
}
