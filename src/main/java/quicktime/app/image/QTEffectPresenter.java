package quicktime.app.image;

import java.util.Vector;

import quicktime.QTException;
import quicktime.app.actions.Invalidator;
import quicktime.app.anim.SWCompositor;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.display.DrawingListener;
import quicktime.app.display.DrawingNotifier;
import quicktime.qd.PixMap;
import quicktime.qd.QDConstants;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.image.ImageDescription;

/**
* An ImagePresenter that gets its data from a QTEffect.
*
*/

public class QTEffectPresenter extends ImagePresenter implements DynamicImage, DrawingNotifier {
	/**
	 * On each compositor tickle, re-renders the effect only while it is redrawing, then notifies
	 * listeners and invalidates the sprite. It always returns true.
	 */
	class EFInvalidator extends Invalidator {
		QTEffectPresenter pres;
		
		EFInvalidator(TwoDSprite s, QTEffectPresenter pres) {
			super(s);
			this.pres = pres;
		}
		
		public boolean tickle(float time, int frameNum) throws QTException {
			if (ef.isRedrawing()) {
				ef.redraw(null);
				// This locks the presenter, the same lock addDrawingListener and
				// removeDrawingListener hold, so the list cannot change while it is being walked.
				synchronized(QTEffectPresenter.this) {
					for (int i = 0; i < listenerList.size(); i++) {
						((DrawingListener)listenerList.elementAt(i)).drawingComplete(pres);
					}
				}
				s.invalidate();
			}
		
			return true;
		}
	}
	
	private Vector listenerList = new Vector();
	private QDGraphics g;
	private QTEffect ef;
	TwoDSprite sprite;
	
	
	/**
	 * This moves the given rectangle in place and returns that same object, not a new one.
	 */
	private static QDRect moveToZero(QDRect r) {
		r.move(0,0);
		
		return r;
	}
	
	/**
	 * Creates a new ImagePresenter that draws the given QTEffect into a new 32 bit GWorld.
	 * @param src The QTEffect to wrap in the ImagePresenter
	 * @throws QTException if the effect or the GWorld cannot be set up
	 */
	public QTEffectPresenter(QTEffect src) throws QTException {
		this(src, new QDGraphics(QDConstants.k32ARGBPixelFormat, src.getDisplayBounds(), 4096));
	}
	
	/**
	 * Creates a new ImagePresenter that draws the given QTEffect into the given GWorld.
	 * <p>The first frame of the effect is rendered when the ImagePresenter is created.</p>
	 * @param src The QTEffect to wrap in the ImagePresenter
	 * @param in  The GWorld to use when creating the new ImagePresenter
	 * @throws QTException if the effect or the GWorld cannot be set up
	 */
	public QTEffectPresenter(QTEffect src, QDGraphics in) throws QTException {
		// The presenter keeps the effect's size but with its origin at 0,0.
		super(moveToZero(src.getDisplayBounds()));
		
		this.ef = src;
		this.g = in;
		
		// The GWorld must be attached before the first redraw so that frame lands in the pixmap
		// read just below.
		src.setGWorld(in);
		src.redraw(null); // Force the QTEffect to render the first frame 
		                  // so we don't have an empty image to create the 
		                  // encoded image with.
		
		PixMap p = in.getPixMap();
		
		setImageData(p.getPixelData(), new ImageDescription(p));
		
		// This gives a transition a back-reference to the presenter that wraps it.
		if (src instanceof QTTransition)
			((QTTransition)src).thePresenter = this;
	}
	
	/**
	 * Redraws the associated QTEffect if it is redrawing and then
	 * redraws this ImagePresenter.
	 * @param updateRegion The update region for the QTEffect to use when drawing.
	 *                     Suporting this is up to the effect.
	 */
	public void redraw(Region updateRegion) throws QTException {
		if (ef.isRedrawing())
			ef.redraw(updateRegion); // Force an update
		
		super.redraw(updateRegion); 
	}
	
	/**
	 * Returns this ImagePresenter's QTEffect
     * @return The QTEffect associated with this presenter 
	 */
	public QTEffect getEffect() {
		return ef;
	}
	
	/**
	 * Tells the underlying QTEffect to start a transition. This only applies to
	 * Transition effects. This method only applies to those wrapped in a 
	 * QTTransition. If the QTEffectPresenter's source is not a QTTransiton
	 * the method returns without doing anything.
	 */
	public void doTransition() throws QTException {
		if (ef instanceof QTTransition)
			((QTTransition)ef).doTransition();
	}
	
	/**
	 * A single-frame effect gets no invalidator, so compositor ticks never re-render it.
	 */
	public Invalidator addedToCompositor(SWCompositor c, TwoDSprite s) {
		sprite = s;
		
		if (ef.isSingleFrame())
			return null;
		
		return new EFInvalidator(s, this);
	}
	
	public void removedFromCompositor(SWCompositor c) {
		sprite = null;
	}
	
	/**
	 * Duplicate listeners are ignored, so each is told once per rendered frame.
	 */
	public synchronized void addDrawingListener(DrawingListener l) {
		if (listenerList.contains(l)) {
			return;
		}
		
		listenerList.addElement(l);
	}
	
	public synchronized void removeDrawingListener(DrawingListener l) {
		if (listenerList.contains(l)) {
			listenerList.removeElement(l);
		}
	}
}
