/*
 * Plays a QuickTime Movie into an offscreen QDGraphics whose pixels back this ImagePresenter, so
 * the movie can be shown as a dynamic image such as a compositor sprite. Each frame drawn fires
 * the movie's drawing-complete callback, which is this object's execute method: it draws to the
 * destination when presenting, marks the image as changed and notifies drawing listeners. When
 * placed in a compositor, an MPInvalidator tasks the movie on each tick and invalidates the sprite
 * only after a frame was drawn, clearing the shared mChanged flag. The callback stays installed
 * while either a sprite or a listener needs it. Rate and volume handling match MoviePlayer: rates
 * start through a prePreroll callback and a negative volume means muted.
 */
package quicktime.app.players;

import java.util.Vector;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.actions.Invalidator;
import quicktime.app.anim.SWCompositor;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.audio.AudioSpec;
import quicktime.app.display.DrawingListener;
import quicktime.app.display.DrawingNotifier;
import quicktime.app.image.DynamicImage;
import quicktime.app.image.ImagePresenter;
import quicktime.app.time.TaskAllMovies;
import quicktime.qd.PixMap;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieDrawingComplete;
import quicktime.std.movies.MoviePrePreroll;

/**
  * MoviePresenter is a player and image presenter that plays
  * a QuickTime movie managed as a QTJ Movie into an offscreen
  * QDGraphics and presents it as a DynamicImage, for instance
  * as a sprite in a compositor.
  */

public class MoviePresenter extends ImagePresenter 
    implements AudioSpec, Playable, DynamicImage,
    MovieDrawingComplete, DrawingNotifier
{
    /** 
     * construct a MoviePresenter for the given Movie
     */
    public MoviePresenter(Movie m) throws QTException {
        // 32 bit pixel format offscreen of the movie's size, creation flags 4096
        this(m, new QDGraphics(32, m.getBounds(), 4096));
    }
    
    /**
     * Moves the rect it is given in place so its origin is 0,0, letting the presenter's image
     * bounds start at the origin whatever the movie's position.
     */
    private static QDRect moveToZero(QDRect r) {
        r.move(0,0); /* move the rect to origin 0,0 */
        return r;
    }
    
    public MoviePresenter(Movie m, QDGraphics offscreen)
        throws QTException
    {
        // The presenter's bounds have the movie's size with a 0,0 origin.
        super(moveToZero(m.getBounds()));
        mMovie = m;
        g = offscreen;
        
        // The movie draws into the offscreen, and the image data refers to that offscreen's own
        // pixel data, so what the movie draws is what this presenter shows.
        mMovie.setGWorld(g, null);
        PixMap pm = g.getPixMap();
        setImageData(pm.getPixelData(), new ImageDescription(pm));
        gModeOpaque = true;
        // Tasking once draws the first frame into the offscreen.
        mMovie.task(0);
    }
                
    private Movie mMovie;
    private QDGraphics g;
    private boolean gModeOpaque;
    /**
     * Set after each drawing-complete callback or movieChanged call; cleared by MPInvalidator
     * after it invalidates the sprite.
     */
    private boolean mChanged = false;
    /**
     * True only when attached to a graphics other than scratch or validScratch; decides whether
     * execute draws the image.
     */
    private boolean isPres = false;
    
    /**
     * Set to a different offscreen drawing surface, or set to
     * QDGraphics.scratch to disconnect your Movie from this
     * MoviePresenter.  Use DrawingNotifier to be notified of drawing
     * completed on this new destination.
     * 
     * @see addDrawingListener();
     */
    public void setGWorld(QDGraphics newG)
                 throws QTException {
        if (getGWorld().equals(newG))
            return; /* same buffer */
        // The ImagePresenter switches destination before the movie's activity and callback are
        // changed.
        super.setGWorld(newG);
        if (QDGraphics.scratch.equals(newG)) {
            TaskAllMovies.removeMovie();
            isPres = false;
            mMovie.removeDrawingCompleteProc();
            mMovie.setActive(false);
        } else {
            // validScratch keeps the movie active and calling back, but execute then only marks
            // changes and notifies listeners without drawing.
            if (QDGraphics.validScratch.equals(newG))
                isPres = false;
            else
                isPres = true;
            mMovie.setDrawingCompleteProc(0, this);
            TaskAllMovies.addMovieAndStart();
            mMovie.setActive(true);
        }
    }
    
    public boolean isPresenting() {
        return isPres;
    }
    
    /**
     * Runs after each frame the movie draws. A QTException while drawing is not thrown but
     * returned as its error code.
     */
    public int execute(Movie m) {
        try {
            if (isPres)
                doDraw();
            mChanged = true;
            if (listenerList != null) {
                synchronized (this) {
                    for (int i = 0; i < listenerList.size(); i++)
                        ((DrawingListener) listenerList.elementAt(i)).drawingComplete
                                                                          (this);
                }
            }
            return 0;
        } catch (QTException e) {
            return e.errorCode();
        }
    }
    
    public Movie getMovie() { return mMovie; }
    public QDGraphics getOffscreenBuffer() { return g; }
    
    public void redraw(Region r) throws QTException {
        if (r != null)
            mMovie.invalidateRegion(r);
        else /* invalidate the entire drawable */
            mMovie.invalidateRegion(new Region(mMovie.getBounds()));
        mMovie.task(0);
        // The sprite is invalidated only when one is attached and still valid, so the compositor
        // picks up the new frame.
        if (spritePresenter != null)
            if (spritePresenter.isValid())
                spritePresenter.invalidate();
        // The ImagePresenter is redrawn after the movie has updated the offscreen.
        super.redraw(r); /* redraw the ImagePresenter */
    }
    
    public TimeBase getTimeBase() throws QTException {
        return mMovie.getTimeBase();
    }
    
    /**
     * Same role as in MoviePlayer: the last requested rate, which a late preroll callback checks
     * before starting playback.
     */
    private float lastRate;
    public void setRate(float newRate)
                 throws QTException
    {
        synchronized (this) {
            lastRate = newRate;
        }
        // Zero stops the movie at once; other rates begin in PrerollCallback after prePreroll.
        if (newRate == 0) {
            mMovie.stop();
        } else {
            mMovie.prePreroll(mMovie.getTime(), newRate, new PrerollCallback(newRate));
        }
    }
    
    public float getRate() throws QTException {
        return mMovie.getRate();
    }
    
    public void setTime(int newTime) throws QTException {
        mMovie.setTimeValue(newTime);
    }
    
    public int getTime() throws QTException {
        return mMovie.getTime();
    }
    
    public int getDuration() throws QTException {
        return mMovie.getDuration();
    }
    
    public int getScale() throws QTException {
        return mMovie.getTimeScale();
    }
    
    // ================= Volumetric Methods ==================
    
    public float getVolume() throws QTException {
        return Math.abs(mMovie.getVolume());
    }
    
    public void setVolume(float newVolume) throws QTException {
        newVolume = Math.abs(newVolume);
        if (isMuted()) 
            mMovie.setVolume(-1*newVolume);
        else
            mMovie.setVolume(newVolume);
    }
    
    public boolean isMuted() throws QTException {
        float current = mMovie.getVolume();
        return current < 0;
    }
    
    public void setMuted(boolean off) throws QTException {
        float current = Math.abs(mMovie.getVolume());
        if (off)
            mMovie.setVolume(-1*current);
        else
            mMovie.setVolume(current);
    }
    
    // ================= DynamicImage Methods ==================
    
    public void movieChanged() {
        mChanged = true;
    }
    
    protected TwoDSprite spritePresenter;
    
    /**
     * Records the sprite, activates the movie and installs the callback once, shared with the
     * listener code through drawCompleteListening.
     */
    public Invalidator addedToCompositor(SWCompositor comp, TwoDSprite spr)
                       throws QTException {
        spritePresenter = spr;
        mMovie.setActive(true);
        if (!drawCompleteListening) {
            mMovie.setDrawingCompleteProc(0, this);
            drawCompleteListening = true;
        }
        return new MPInvalidator(spritePresenter);
    }
    
    /**
     * The callback is removed only when no drawing listeners remain, and the movie is deactivated
     * only if its graphics is scratch.
     */
    public void removedFromCompositor(SWCompositor comp) throws QTException {
        if (listenerList == null) {
            mMovie.removeDrawingCompleteProc();
            drawCompleteListening = false;
        }
        spritePresenter = null;
        if (QDGraphics.scratch.equals(getGWorld()))
            mMovie.setActive(false);
    }
    
    /**
     * True while this object is installed as the movie's drawing-complete callback; read by both
     * the compositor and the listener code.
     */
    private boolean drawCompleteListening = false;
    
    // =====================  DrawingNotifier methods ================================

    private Vector listenerList; /* synchronize access */
    
    public synchronized void addDrawingListener(DrawingListener l) {
        if (listenerList == null)
            listenerList = new Vector();
        if (listenerList.contains(l))  /* already registered */
            return;
        listenerList.addElement(l);
        if (!drawCompleteListening) {
            try {
                mMovie.setDrawingCompleteProc(0, this);
                drawCompleteListening = true;
            } catch (StdQTException e) {
                return;
            }
        }
    }
    
    /**
     * The last listener's removal drops the callback only when no sprite still needs it.
     */
    public synchronized void removeDrawingListener(DrawingListener l) {
        listenerList.removeElement(l);
        if (listenerList.isEmpty()) {
            if (spritePresenter == null) {
                try {
                    mMovie.removeDrawingCompleteProc();
                    drawCompleteListening = false;
                } catch (StdQTException e) { }
            }
            listenerList = null;
        }
    }
    
    // ================= Inner classes ==================
    
    class MPInvalidator extends Invalidator {
        MPInvalidator(TwoDSprite s) {
            super(s);
        }
        
        /**
         * Tasks the movie on every tick and invalidates the sprite only if a frame was drawn since
         * the last tick; returns true in all cases.
         */
        public boolean tickle(float timebaseTime, int duration)
                       throws QTException
        {
            mMovie.task(0);
            if (MoviePresenter.this.mChanged) {
                spritePresenter.invalidate();
                MoviePresenter.this.mChanged = false;
            }
            return true;
        }
    }
    
    /**
     * Same as MoviePlayer's callback but locks on this presenter, so the lastRate check sees the
     * latest setRate.
     */
    class PrerollCallback implements MoviePrePreroll {
        PrerollCallback(float rate) {
            r = rate;
        }
        private float r;
        public void execute(Movie m, int error) {
            synchronized (MoviePresenter.this) {
                  // nothing to do once the rate has been reset to zero
                if (lastRate == 0)
                    return;
                // Zero means prePreroll succeeded; otherwise the error code is reported through
                // handleOrThrow.
                if (error == 0) {
                    try {
                        m.preroll(m.getTime(), r);
                        m.setRate(r);
                    } catch (QTException e) {
                        QTRuntimeException.handleOrThrow
                            (new QTRuntimeException(e), m, "preroll");
                    }
                } else
                    QTRuntimeException.handleOrThrow
                        (new QTRuntimeException(error), m,
                         "prePreroll");
            }
        }
    }
}
