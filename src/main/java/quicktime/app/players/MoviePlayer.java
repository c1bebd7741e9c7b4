/*
 * Wraps a QuickTime Movie so it can be drawn into a QDGraphics, played, listened to and have its
 * volume set, passing most calls straight through to the movie. Connecting it to a real graphics
 * registers the movie with TaskAllMovies and activates it, and connecting it to QDGraphics.scratch
 * unregisters it, stops it and deactivates it. A non-zero rate is started asynchronously:
 * prePreroll hands the rate to a PrerollCallback, which checks the last requested rate under the
 * player's lock before prerolling and starting. Drawing listeners share one MovieComplete callback
 * that is installed with the first listener and removed with the last. Muting is stored as a
 * negative movie volume.
 */
package quicktime.app.players;

import java.awt.Dimension;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.audio.AudioSpec;
import quicktime.app.display.DrawingListener;
import quicktime.app.display.DrawingNotifier;
import quicktime.app.display.QTDrawable;
import quicktime.app.time.TaskAllMovies;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.image.Matrix;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieDrawingComplete;
import quicktime.std.movies.MoviePrePreroll;

/**
  * MoviePlayer is a player capable of playing any QuickTime movie
  * managed as a QTJ Movie into the QDGraphics it is given.
  * 
  * Giving it QDGraphics.scratch stops the movie and deactivates it.
  */

public class MoviePlayer implements QTDrawable, Playable, AudioSpec,
    DrawingNotifier
{
    /** 
     * construct a MoviePlayer for the given Movie
     */
    public MoviePlayer(Movie m) throws StdQTException {
        // The movie is kept as given and no graphics is assigned here, so it draws wherever it is
        // already set until setGWorld is called.
        mMovie = m;
          // play hints flag 256 (high quality)
        mMovie.setPlayHints(256, 256);
    }
    
    public Movie getMovie() { return mMovie; }
    
    // =================  QTDrawable methods ==================
        
    public QDGraphics getGWorld() throws StdQTException {
        return mMovie.getGWorld();
    }
    
    public void addedTo(Object player) {
        
    }
    
    public void removedFrom(Object player) {
        
    }
    
    private Movie mMovie;
    
    /**
     * Set to a different offscreen drawing surface, or set to
     * QDGraphics.scratch to disconnect your Movie from this
     * MoviePlayer.  Use DrawingNotifier to be notified of drawing
     * completed on this new destination.
     * 
     * @see addDrawingListener();
     */
    public synchronized void setGWorld(QDGraphics newG)
                 throws StdQTException {
        // Returning early keeps a repeated call from registering the movie with TaskAllMovies a
        // second time or toggling its active state.
        if (getGWorld().equals(newG))
            return; /* same buffer */
        // The movie is moved to the new graphics first; for scratch, setRate(0) also sets lastRate
        // to 0, so a preroll still pending from an earlier setRate call does not start playback
        // again.
        mMovie.setGWorld(newG, null);
        if (QDGraphics.scratch.equals(newG)) {
            TaskAllMovies.removeMovie();
            setRate(0);
            mMovie.setActive(false);
        } else {
            TaskAllMovies.addMovieAndStart();
            mMovie.setActive(true);
        }
    }
    
    /**
     * Uses the movie's natural bounds rather than its current display bounds, keeping only width
     * and height.
     */
    public Dimension getInitialSize() throws QTException {
        QDRect size = mMovie.getNaturalBoundsRect();
        return new Dimension(size.getWidth(), size.getHeight());
    }
    
    public QDDimension getOriginalSize() throws QTException {
        QDRect size = mMovie.getNaturalBoundsRect();
        return new QDDimension(size.getWidth(), size.getHeight());
    }
    
    /**
     * Get the matrix for transforming (scaling, rotating, etc)
     * the presentation of this movie.
     */
    public Matrix getMatrix() throws StdQTException {
        return mMovie.getMatrix();
    }
    
    /**
     * Set the matrix for transforming (scaling, rotating, etc)
     * the presentation of this movie.
     */
    public void setMatrix(Matrix m) throws QTException {
        mMovie.setMatrix(m);
        // Tasking once makes the new transform show now instead of at the next idle tasking.
        mMovie.task(0);
    }
    
    /*
     * Invalidates the given region (or the whole movie when null)
     * and lets the movie draw.
     */
    public final void redraw(Region r) throws QTException {
        if (r != null)
            mMovie.invalidateRegion(r);
        else /* invalidate the entire drawable */
            mMovie.invalidateRegion(new Region(mMovie.getBounds()));
        // Tasking once after invalidating lets the movie redraw the invalid area straight away.
        mMovie.task(0);
    }
    
    public synchronized void setDisplayBounds(QDRect r)
                  throws StdQTException {
        mMovie.setBounds(r);
    }
    
    public void setLocation(int x, int y) throws QTException {
        // Starts from the current display bounds, so only the origin is set by this call.
        QDRect r = getDisplayBounds();
        r.setX(x);
        r.setY(y);
        setDisplayBounds(r);
    }
    
    public QDRect getDisplayBounds() throws StdQTException {
        return mMovie.getBounds();
    }
    
    public void setClip(Region clip) throws QTException {
        mMovie.setDisplayClipRgn(clip);
    }
    
    public Region getClip() throws QTException {
        return mMovie.getDisplayClipRgn();
    }
    
    // ================= Playable Methods==================

    public void setTime(int newTime) throws StdQTException {
        mMovie.setTimeValue(newTime);
    }
    
    public int getTime() throws StdQTException {
        return mMovie.getTime();
    }
    
    public int getDuration() throws StdQTException {
        return mMovie.getDuration();        
    }
    
    public TimeBase getTimeBase() throws QTException {
        return mMovie.getTimeBase();
    }
    
    /**
     * The rate asked for most recently, written and read under this object's lock; PrerollCallback
     * reads it so a preroll that finishes after the rate has been reset to zero does nothing.
     */
    private float lastRate;
    public void setRate(float newRate) throws StdQTException {
        synchronized (this) {
            lastRate = newRate;
        }
        // Zero stops the movie at once. Any other rate starts prePreroll from the current time,
        // and playback begins only in the callback; for example setRate(1) followed by setRate(0)
        // before the callback runs leaves the movie stopped.
        if (newRate == 0) {
            mMovie.stop();
        } else {
            mMovie.prePreroll(mMovie.getTime(), newRate, new PrerollCallback(newRate));
        }
    }
    
    public float getRate() throws StdQTException {
        return mMovie.getRate();
    }
    
    public int getScale() throws QTException {
        return mMovie.getTimeScale();
    }
    
    // ================= Callbacks ==================
    
    class PrerollCallback implements MoviePrePreroll {
        PrerollCallback(float rate) {
            r = rate;
        }
        /**
         * The rate this preroll was started for, applied with setRate once preroll succeeds.
         */
        private float r;
        public void execute(Movie m, int error) {
            synchronized (MoviePlayer.this) {
                                  // nothing to do once the rate has been reset to zero
                if (lastRate == 0)
                    return;
                // An error of zero means the prePreroll succeeded; any other code is wrapped and
                // passed to handleOrThrow.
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
    
    /**
     * Forwards each drawing-complete notice to every registered listener, holding the player's
     * lock so the list cannot change during the loop. It returns 0 in all cases.
     */
    class MovieComplete implements MovieDrawingComplete {
        
        public int execute(Movie m) {
            synchronized (MoviePlayer.this) {
                for (int i = 0; i < listenerList.size(); i++)
                    ((DrawingListener) listenerList.elementAt(i)).drawingComplete
                                                                      (MoviePlayer.this);
            }
            return 0;
        }
    }
    
    /**
     * Non-null only while the drawing-complete callback is installed on the movie.
     */
    private MovieComplete mComplete;
    private Vector listenerList;
    
    /**
     * The list is created lazily and duplicates are ignored. The callback is installed once; if
     * that fails, mComplete is reset so a later add tries again, while the listener stays in the
     * list.
     */
    public synchronized void addDrawingListener(DrawingListener l) {
        if (listenerList == null) {
            listenerList = new Vector();
        }
        if (listenerList.contains(l))  /* already registered */
            return;
        listenerList.addElement(l);
        if (mComplete == null) {
            try {
                mComplete = new MovieComplete();
                mMovie.setDrawingCompleteProc(0, mComplete);
            } catch (StdQTException e) {
                mComplete = null;
            }
        }
    }
    
    /**
     * When the last listener goes, the callback is removed (a failure is ignored) and both the
     * callback and the list are dropped, so the next add starts afresh.
     */
    public synchronized void removeDrawingListener(DrawingListener l) {
        listenerList.removeElement(l);
        if (listenerList.isEmpty()) {
            try {
                mMovie.removeDrawingCompleteProc();
            } catch (StdQTException e) { }
            mComplete = null;
            listenerList = null;
        }
    }
    
    // ================= Volumetric Methods ==================
    
    public float getVolume() throws QTException {
        // A negative movie volume marks the player as muted, so the magnitude is the real volume.
        return Math.abs(mMovie.getVolume());
    }
    
    /**
     * The sign follows the current mute state; for example a muted volume of -0.5 set to 0.8
     * becomes -0.8, so the player stays muted.
     */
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
    
    /**
     * The volume level is kept and only its sign changes; 0.7 muted becomes -0.7, and getVolume
     * still reports 0.7.
     */
    public void setMuted(boolean off) throws QTException {
        float current = Math.abs(mMovie.getVolume());
        if (off)
            mMovie.setVolume(-1*current);
        else
            mMovie.setVolume(current);
    }
}
