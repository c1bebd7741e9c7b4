package quicktime.app.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.security.AccessController;
import java.security.PrivilegedAction;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.display.Drawable;
import quicktime.qd.QDRect;
import quicktime.qd.Region;

/**
 * The Drawable implementation for basic display of a plain AWT Image.
 */

public class ImageDrawer implements Drawable {
    /**
     * Loaded lazily on the first getQTLogo call. It stays null if loading fails, so later calls
     * try again.
     */
    private static ImageDrawer logo = null;

    public static final ImageDrawer getQTLogo() {
	    if (logo == null)
		try {
		    Class cl = Class.forName("quicktime.app.image.ImageDrawer"); // this class
		    Object contents = null;
		    // For Java version 0x10001 the resource is read directly. Every other version reads it
		    // inside a privileged action.
		    if (QTSession.getJavaVersion() == 0x10001)
			contents = cl.getResource("/qt3logo.jpg").getContent();
		    else
			contents = (new PrivilegedGetLogoAction(cl)).getContent();
		    Image im = Toolkit.getDefaultToolkit().createImage((ImageProducer)contents);
		    // The logo drawer always reports a fixed 162x162 size.
		    logo   = new ImageDrawer(new Dimension(162,162),im);
		}
	    catch (Exception e) {}
	    // Any failure above leaves this null.
	    return logo;
    }

    private static class PrivilegedGetLogoAction {

	Class clazz;

	PrivilegedGetLogoAction(Class clazz) {
	    this.clazz = clazz;
	}

	Object getContent() {

	    return (Object)(

		AccessController.doPrivileged(

		    new PrivilegedAction() {

			public Object run() {
			    Object contents = null;

			    try {
				// Any exception, including a missing resource, yields null content.
				contents = clazz.getResource("/qt3logo.jpg").getContent();
			    }
			    catch (Exception e) {}
			    
			    return contents;
			}
		    }
		)
	    );

	}
    }


	public ImageDrawer() {}

	public ImageDrawer(Dimension dim, Image im) {
		bounds = new QDRect(dim);
		this.im = im;
	}

	protected Image im;
	private QDRect bounds = new QDRect();
	protected Component canv;


/**
 * Keeps the Component this is added to and prepares the image for it.
 */

	public void addedTo(Object audience) {
		if (audience instanceof Component) {
			canv = (Component)audience;
			// Starts loading the image for the component so that a later redraw has data to paint.
			if (im != null) canv.prepareImage(im,canv);
		}
	}

/**
 * Forgets the Component this was added to.
 */

	public void removedFrom(Object audience) {
		if (audience instanceof Component) {
			// Clears the component on removal from any Component, not only the one it was added
			// to.
			canv = null;
		}
	}

/**
 * Allows access to the Java Image in case this drawer is cast.
 */
 
 	public Image getImage() {return im;}

	public void setDisplayBounds(QDRect bounds) throws QTException {
		this.bounds = bounds;
	}

	public QDRect getDisplayBounds() throws QTException
		{return bounds;}


/**
 * Actually performs the drawing.
 */
	public void redraw(Region clip) throws QTException {
		if (canv != null && im != null) {
			// the clip region is ignored
			Graphics g = canv.getGraphics();
			QDRect bounds = this.bounds;
			// With no bounds the component's size is used. The image is always drawn at 0,0, so
			// the bounds' x and y have no effect.
			if (bounds == null) bounds = new QDRect(canv.getSize());
			g.drawImage(im,0,0,bounds.getWidth(),bounds.getHeight(),canv);
		}
	}

}
