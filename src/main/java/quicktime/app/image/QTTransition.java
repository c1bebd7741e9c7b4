package quicktime.app.image;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.qd.QDDimension;
import quicktime.std.movies.Atom;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.AtomData;
import quicktime.util.EndianOrder;
import quicktime.util.QTUtils;
import quicktime.util.RawEncodedImage;

/**
  * QTTransition applies a QuickTime transition between two images.  Since
  * QuickTime transitions are implemented as effects, you select
  * which transition to apply by adding it as an effect (twoStreamEffect
  * video codec).  The duration and frame rate are controllable by
  * providing the duration in milliseconds or frames and the frame rate.
  */

public class QTTransition extends QTFilter {
    /**
     * Holds the destination image. It is prepared as source srcB, and swapImages exchanges it with
     * drawSourceListener.
     */
    QTFilter.ImageContainer drawDestListener;
    public QTTransition() throws QTException {
        this(new QDDimension(0,0));
    }
    
    public QTTransition(Dimension size) throws QTException {
        this(new QDDimension(size.width, size.height));
    }
    
    /**
     * Two sources: srcA and srcB. Field initializers run after super() returns, so
     * setFramesPerSecond(20) sees mEffectDuration of 2000 and sets 40 frames (2000/1000*20 + 0.5,
     * truncated).
     */
    public QTTransition(QDDimension size) throws QTException {
        super(2, size);
        setFramesPerSecond(20);
        currentFrame = 0;
    }
    
    private int srcB = QTUtils.toOSType("srcB");
    
    /** Installs an effect as the transitioning sequence.
      * Any source atoms in the effect sample are replaced by the two
      * sources of this transition (src A and src B), the effect's
      * description type is taken from the sample and the sequence is
      * set up again. Passing null removes the current effect.
      */
    public void setEffect(AtomContainer effectSample) throws QTException {
        // Clearing unlocks the sample that was locked when it was installed.
        if (effectSample == null) {
            effectSamplePtr = null;
            if (this.effectSample != null)
                this.effectSample.unlock();
            this.effectSample = null;
            return;
        }
        
        this.effectSample = effectSample;
        Atom kParentIsContainer = Atom.kParentIsContainer;
        /* 1936876320 is the 'src ' atom type */
        int count = this.effectSample.countChildrenOfType(kParentIsContainer,
                                                     1936876320);
        /* remove any source atoms from the sample, and replace with exact ones */
        for (int i = 0; i < count; i++) {
            // Always index 1: each removal shifts the remaining 'src ' atoms down, and count was
            // taken before the loop.
            Atom ref =
                this.effectSample.findChildByIndex_Atom(kParentIsContainer,
                                                   1936876320,
                                                   1);
            this.effectSample.removeAtom(ref);
        }
        
        /* create the sources we have */
        this.effectSample.insertChild(kParentIsContainer, 1936876320,
                                 1, 0, EndianOrder.flipNativeToBigEndian32(srcA));
        // Atom IDs 1 and 2 carry srcA and srcB. Atom data is big-endian, so the native OSType
        // values are flipped before insertion.
        this.effectSample.insertChild(kParentIsContainer, 1936876320,
                                 2, 0, EndianOrder.flipNativeToBigEndian32(srcB));
        
        /* 2003329396 is the 'what' atom type holding the effect type */
        Atom descAtom =
            this.effectSample.findChildByID_Atom(kParentIsContainer,
                                            2003329396,
                                            1);
        // Locked so the data pointer read next and the pointer handed to the sequence stay valid.
        // setEffect(null) unlocks it.
        this.effectSample.lock();
        AtomData ptr = this.effectSample.getAtomData(descAtom);
        // The first four bytes of the 'what' atom are the effect type, stored big-endian. They
        // become the codec type of effectDesc.
        effectDesc.setCType(EndianOrder.flipBigEndianToNative32(ptr.getInt(0)));
        // This pointer is the data decompressed for every frame in drawAdvanceCurrentFrame.
        effectSamplePtr = RawEncodedImage.fromQTPointer(this.effectSample.toQTPointer());
        setUpSequence();
    }
    
    /**
     * Sets the destination image for the transition. To apply the
     * transition, you must call setEffect() to supply the specific
     * transition to apply, use setFrames(), setFramesPerSecond(), or
     * setTime() to change the transition duration, then call
     * doTransition() to perform the transition between
     * source and destination images.
     *
     * @see doTransition()
     */
    public void setDestinationImage(ImageSpec image) throws QTException {
        if (image != null) {
            // A replaced destination is disposed before its successor is built.
            if (drawDestListener != null)
                drawDestListener.dispose();
            drawDestListener = new QTFilter.ImageContainer(this, image);
        } else {
            drawDestListener.dispose();
            drawDestListener = null;
        }
        // Rebinding is needed so the new image becomes srcB.
        setUpSequence();
    }
    
    /**
     * Returns the current Destination Image.
     */
    public ImageSpec getDestinationImage() {
        return drawDestListener.image;
    }
    
    /**
     * True only when the base sequence is set up and a destination exists. The destination is then
     * bound as srcB.
     */
    protected synchronized boolean setUpSequence() throws QTException {
        if (super.setUpSequence() && drawDestListener != null) {
            drawDestListener.prepareSequence(srcB);
            return true;
        } else
            return false;
    }
    
    /**
     * Without a sequence this does nothing. Afterwards the images swap, so a second call runs the
     * transition back.
     */
    public synchronized void doTransition() throws QTException {
        if (effectSequence == null)
            return;
        _doEffect();
        swapImages();
    }
    
    public void swapImages() throws QTException {
        // After swapping, each container must be prepared under its new source type, or the effect
        // would read them the old way round. The redraw shows the new source.
        QTFilter.ImageContainer tmp = drawSourceListener;
        drawSourceListener = drawDestListener;
        drawDestListener = tmp;
        
        drawSourceListener.prepareSequence(srcA);
        drawDestListener.prepareSequence(srcB);
        redraw(null);
    }
    
    public synchronized void setFrames(int frames) throws QTException {
        // At least one frame. Duration follows from the frame rate, rounded: 30 frames at 20 fps
        // give 1500 ms.
        mNumberOfFrames  = frames < 1? 1 : frames;
        mEffectDuration  = (int) ((float)mNumberOfFrames/getFramesPerSecond()*1000 + 0.5);
        if (mEffectDuration < 1) mEffectDuration = 1;
        // Scale, duration and virtual duration all equal the frame count, so one frame is one time
        // unit.
        ft.setScale(mNumberOfFrames);
        ft.setDuration(mNumberOfFrames);
        ft.setVirtualDuration(mNumberOfFrames);
        if (currentFrame > mNumberOfFrames) currentFrame = mNumberOfFrames;
    }
    
    private int fps;
    public void setFramesPerSecond(int fps) throws QTException {
        // Keeps the duration and recomputes the count: 2000 ms at 20 fps gives 40 frames. Unlike
        // setTime, the result is not raised to 1.
        mNumberOfFrames = (int) (mEffectDuration/1000f * fps + 0.5f);
        ft.setScale(mNumberOfFrames);
        ft.setDuration(mNumberOfFrames);
        ft.setVirtualDuration(mNumberOfFrames);
        if (currentFrame > mNumberOfFrames)
            currentFrame = mNumberOfFrames;
        ft.setFrameNumber(currentFrame);
        // Stored last. setFrames and setTime read it through getFramesPerSecond.
        this.fps = fps;
    }
    
    public int getFramesPerSecond() {
        return fps;
    }
    
    public void setCurrentFrame(int frame) {
        // Only the upper bound is enforced.
        currentFrame = frame;
        if (currentFrame > mNumberOfFrames)
            currentFrame = mNumberOfFrames;
    }
    
    private int mEffectDuration = 2000;
    private boolean mDoTime = true;
    public synchronized void setTime(int ms) throws QTException {
        // At least 1 ms. Frames are rounded: 1500 ms at 20 fps give 30, and 10 ms give 0.7,
        // truncated to 0 and then raised to 1.
        mEffectDuration = ms < 1 ? 1 : ms;
        mNumberOfFrames = (int) (mEffectDuration/1000.0 * getFramesPerSecond() + 0.5);
        if (mNumberOfFrames < 1)
            mNumberOfFrames = 1;
        ft.setScale(mNumberOfFrames);
        ft.setDuration(mNumberOfFrames);
        ft.setVirtualDuration(mNumberOfFrames);
        if (currentFrame > mNumberOfFrames)
            currentFrame = mNumberOfFrames;
    }
    
    public int getTime() { return mEffectDuration; }
    
    /**
     * True times the effect against mEffectDuration. False renders every frame as fast as
     * possible.
     */
    public synchronized void doTime(boolean t) { mDoTime = t; }
    public boolean isTime() { return mDoTime; }
    
        /* Runs the effect sequence frame by frame. When timed, frames are
           advanced against real time so the whole effect takes about
           mEffectDuration milliseconds, skipping frames when behind.
         */
    private final void _doEffect() throws QTException {
        if (effectSequence == null)
            return;
        // currentFrame is restored in the finally block, so a run does not move the position seen
        // by callers.
        int oldCurrent = currentFrame;
        currentFrame = 1;
        
        Thread current = Thread.currentThread();
        int savedPriority = current.getPriority();
        // Raised for the run and restored in finally, even when drawing throws.
        current.setPriority(Thread.MAX_PRIORITY);
        long startTime = System.currentTimeMillis();
        // framesRendered counts every drawn frame and is reset here only while profiling.
        if (doProfile) framesRendered = 0;
        try {
            inEffect = true;
            if (!isTime()) {
                currentFrame = 1;
                do {
                    /* Just do it as fast as possible */
                    drawAdvanceCurrentFrame();
                    // drawAdvanceCurrentFrame wraps to 1 after the last frame, so this stops once
                    // frames 1 to mNumberOfFrames have each drawn once.
                    if (currentFrame == 1)
                        break;
                    Thread.yield();
                } while (true);
            } else {
                getFramesPerSecond();
                float period = 0;
                
                // Frame 1 is drawn first. With a single frame nothing more is drawn.
                drawAdvanceCurrentFrame();
                if (mNumberOfFrames > 1) {
                    do {
                        long start = System.currentTimeMillis();
                        int last = currentFrame;
                        drawAdvanceCurrentFrame();
                        // After frame mNumberOfFrames - 1 is drawn, the count equals
                        // mNumberOfFrames. The last frame is then drawn unless it was the one just
                        // drawn.
                        if (currentFrame >= mNumberOfFrames)  {
                            if (last != mNumberOfFrames)
                                drawAdvanceCurrentFrame();
                            break;
                        }
                        
                        long now = System.currentTimeMillis();
                        float thisFrameTime = now - start;
                        
                        long left = mEffectDuration - (now - startTime);
                        
                        // Out of time: jump to the last frame and draw it, so the run always ends
                        // on it.
                        if (left <= 0) {
                            currentFrame = mNumberOfFrames;
                            drawAdvanceCurrentFrame();
                            break;
                        }
                        
                        // currentFrame is below mNumberOfFrames here, so the divisor is positive.
                        // Example: 1000 ms left and 10 frames to go give 100 ms a frame, and a
                        // frame that took 250 ms skips (int)(2.5 + 0.5) = 3 frames.
                        period = (float) left / (mNumberOfFrames - currentFrame);
                        float snooze = period - thisFrameTime;
                        if (snooze < 0) {
                            currentFrame += (int) (thisFrameTime/period + 0.5f);
                            // A skip past the end is clamped, and the last frame is still drawn.
                            if (currentFrame >= mNumberOfFrames) {
                                currentFrame = mNumberOfFrames;
                                drawAdvanceCurrentFrame();
                                break;
                            }
                        } else {
                            try {
                                // An interrupt only shortens this sleep, and the loop carries on.
                                Thread.sleep((long) snooze);
                            } catch (InterruptedException ie) {
                            }
                        }
                    } while (true);
                }
                if (doProfile)
                    profileTime = System.currentTimeMillis() - startTime;
            }
            inEffect = false;
        } finally {
            current.setPriority(savedPriority);
            currentFrame = oldCurrent;
            inEffect = false;
        }
        if (doProfile)
            profileTime = System.currentTimeMillis() - startTime;
    }
    
    private boolean doProfile = false;
    
    /** Turns on reporting of how many frames this transition
     * rendered and how long it took to render them.
     */
    public void setProfiled(boolean onOff) { doProfile = onOff; }
    public boolean isProfiled() { return doProfile; }
    
    private long profileTime;
    private int framesRendered;
    
    /**
     * Reports the counted number of frames rendered by doTransition()
     * when setProfiled() is TRUE. Aggregate over 
     * time duration of the transition.
     */
    public int profileFramesRendered() {
        // Reports 0 while profiling is off, whatever was counted.
        if (!doProfile) return 0;
        return framesRendered;
    }
    
    /**
     * Reports the time to render the last transition by doTransition()
     * when setProfiled() is TRUE.
     */
    public int profileDuration() {
        if (!doProfile) return 0;
        return (int) profileTime;
    }
    
        // the frame advancing and wrap-around here is relied on by _doEffect()
    private void drawAdvanceCurrentFrame() throws QTException {
        // Frames run from 1 to mNumberOfFrames. tb is set to currentFrame out of mNumberOfFrames.
        tb.setValue(currentFrame, mNumberOfFrames);
        ft.setValue(currentFrame);
        effectSequence.decompressFrameWhen(effectSamplePtr, 0, ft);
        currentFrame++;
        framesRendered++;
        if (currentFrame > mNumberOfFrames)
            currentFrame = 1;
        // Marks the presenter's sprite for redraw after each frame.
        if (thePresenter != null)
            thePresenter.sprite.invalidate();
    }
    
    QTEffectPresenter thePresenter;
}
