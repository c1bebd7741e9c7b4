/*
 * Applies an effect to a single source image that the caller supplies. setEffect rewrites the
 * effect's atom container so it names exactly one source, tagged srcA. setSourceImage wraps the
 * image in an ImageContainer. Both then call setUpSequence, which binds the container's data to
 * the effect sequence once the base class has built it. When the source is a DrawingNotifier, each
 * completed drawing refreshes the sequence data and wakes a per-source thread that redraws the
 * filter.
 */
package quicktime.app.image;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.display.DrawingListener;
import quicktime.app.display.DrawingNotifier;
import quicktime.app.display.QTDrawable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.ImageSequenceDataSource;
import quicktime.std.movies.Atom;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.AtomData;
import quicktime.util.EncodedImage;
import quicktime.util.EndianOrder;
import quicktime.util.QTUtils;
import quicktime.util.RawEncodedImage;

public class QTFilter extends QTEffect {
	/**
	 * Shared counter used only to give each draw thread a distinct name.
	 */
	private static int nThreads;
	static class ImageContainer extends Thread implements DrawingListener {
		private QTFilter owner;
		ImageSpec image;
		EncodedImage encImage;
		ImageDescription imgDesc;
		
		ImageSequenceDataSource imgDataSeq;
		
		private volatile boolean disposed;
		
		/**
		 * A helper thread is started only for DrawingNotifier sources; other images feed the
		 * sequence once and are never redrawn by this container.
		 */
		ImageContainer(QTFilter owner, ImageSpec imageSpec) throws QTException {
			super("Draw Thread:" + nThreads++);
			this.owner = owner;
			this.owner = owner;
			image = imageSpec;
			imgDesc = image.getDescription();
			encImage = image.getImage();
			
			if (image instanceof DrawingNotifier) {
				((DrawingNotifier)image).addDrawingListener(this);
				if (image instanceof QTDrawable)
					((QTDrawable)image).setGWorld(QDGraphics.validScratch);
				start();
			}
		}
		
		/**
		 * Any earlier data source is disposed first, so each container holds at most one, bound to
		 * the owner's effectSequence under srcProp.
		 */
		void prepareSequence(int srcProp) throws QTException {
			if (imgDataSeq != null)
				imgDataSeq.dispose();
			
			imgDataSeq = new ImageSequenceDataSource(owner.effectSequence, srcProp, 1, imgDesc);
			imgDataSeq.setSourceData(encImage);
		}
		
		/**
		 * disposed is set before resume() so that the woken run loop exits instead of redrawing.
		 */
		void dispose() throws QTException {
			if (imgDataSeq != null)
				imgDataSeq.dispose();
			
			if (image instanceof DrawingNotifier) {
				((DrawingNotifier)image).removeDrawingListener(this);	
				if (image instanceof QTDrawable)
					((QTDrawable)image).setGWorld(QDGraphics.scratch);
				disposed = true;
				resume();
			}
		}
		
		/**
		 * The data source is refreshed on every drawing, but the redraw thread is woken only when
		 * the owner is not inEffect and this container is still the owner's current source.
		 */
		public void drawingComplete(QTDrawable d) {
			if (imgDataSeq != null) {
				try {
					imgDataSeq.setSourceData(encImage);
					imgDataSeq.changedSourceData();
				} catch (QTException e) {e.printStackTrace();}
				if (!owner.inEffect && this == owner.drawSourceListener)
					resume();
			}
		}
		
		/**
		 * Sleeps until drawingComplete or dispose resumes it; each wake-up that is not a disposal
		 * triggers one full redraw of the owner.
		 */
		public void run() {
			while (!disposed) {
				suspend();
				if (disposed)
					break;
				
				try {
					owner.redraw(null);
				} catch (QTException e) {e.printStackTrace();}
			}
		}
	}
	
	/**
	 * Default format value 1 and a zero size; the size is set later from the source image.
	 */
	public QTFilter() throws QTException {
		this(1, new QDDimension(0, 0));
	}
	
	public QTFilter(Dimension dim) throws QTException {
		this(1, dim);
	}
	
	public QTFilter(QDDimension dim) throws QTException {
		this(1, dim);
	}

	public QTFilter(int pixelFormat) throws QTException {
		this(pixelFormat, new QDDimension(0, 0));
	}
	
	public QTFilter(int pixelFormat, Dimension dim) throws QTException {
		this(pixelFormat, new QDDimension(dim.width, dim.height));
	}
	
	public QTFilter(int pixelFormat, QDDimension size) throws QTException {
		super(pixelFormat, size);	
	}

	/**
	 * Tag under which the one source is named in the effect sample and bound in prepareSequence.
	 */
	int srcA = QTUtils.toOSType("srcA");

	boolean inEffect = false;
	
	public void setEffect(AtomContainer ac) throws QTException {
		if (ac == null) {
			effectSamplePtr = null;
			
			if (effectSample != null) {
				effectSample.unlock();
			}
			
			effectSample = null;
			return;
		}
		
		effectSample = ac;
		Atom ep = Atom.kParentIsContainer;

		// The count is taken once; the loop always removes index 1, so three existing source atoms
		// take three passes.
		int cntAtoms = effectSample.countChildrenOfType(ep, QTUtils.toOSType("src "));

		// Replace any existing source atoms with a single one naming srcA
		for (int i = 0; i < cntAtoms; i++) {
			Atom srcAtom = effectSample.findChildByIndex_Atom(ep, QTUtils.toOSType("src "), 1);
			effectSample.removeAtom(srcAtom);
		}
		
		effectSample.insertChild(ep, QTUtils.toOSType("src "), 1, 0, EndianOrder.flipNativeToBigEndian32(srcA));

		// Find out what our pixel format is going to be
		Atom sampD = effectSample.findChildByID_Atom(ep, QTUtils.toOSType("what"), 1);
        // The container is locked before its data and pointer are read; the null branch of
        // setEffect unlocks it.
        effectSample.lock();
		AtomData ad = effectSample.getAtomData(sampD);
		
		// The first int of the 'what' atom is stored big-endian and becomes the codec type of the
		// effect description.
		effectDesc.setCType(EndianOrder.flipBigEndianToNative32(ad.getInt(0)));
		effectSamplePtr = RawEncodedImage.fromQTPointer(effectSample.toQTPointer());
		
		setUpSequence();
	}

	public QDDimension getOriginalSize() throws QTException {
		return super.getOriginalSize();
	}
	
	public void setSourceImage(ImageSpec imgSpec) throws QTException {
		if (imgSpec != null) {
			if (drawSourceListener != null)
				drawSourceListener.dispose();
			
			drawSourceListener = new ImageContainer(this, imgSpec);
			// The original size follows the source, for example a 320x240 description gives
			// 320x240.
			initSize = new QDDimension(drawSourceListener.imgDesc.getWidth(),
					drawSourceListener.imgDesc.getHeight());
		} else {
			if (drawSourceListener != null)
				drawSourceListener.dispose();
			drawSourceListener = null;
		}
		
		setUpSequence();
	}
	
	public ImageSpec getSourceImage() {
		if (drawSourceListener != null)
			return drawSourceListener.image;
		return null;
	}

	/**
	 * Returns false with no source; otherwise the source data is attached only if the base
	 * sequence setup succeeded.
	 */
	protected synchronized boolean setUpSequence() throws QTException {
		if (drawSourceListener == null)
			return false;
		
		if (super.setUpSequence()) {
			drawSourceListener.prepareSequence(srcA);
			return true;
		} else
			return false;
		
	}
	
	ImageContainer drawSourceListener;
}
