/*
 * Wraps a MovieController so a movie can be drawn, tasked and played through the QTDrawable,
 * Playable and AudioSpec contracts, and nearly every call is forwarded to the controller or its
 * movie. Attaching a real graphics port starts tasking and marks a redraw as pending. The scratch
 * port stops playback and tasking. setDisplayBounds uses up that pending redraw, and it hides or
 * restores the controller bar depending on whether the requested rectangle can hold the
 * controller's required size. Muting is kept as the sign of the controller volume, so the volume
 * and mute methods work on absolute values.
 */
package quicktime.app.players;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.audio.AudioSpec;
import quicktime.app.display.QTDrawable;
import quicktime.app.time.Tasking;
import quicktime.qd.QDDimension;
import quicktime.qd.QDException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.image.Matrix;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public class QTPlayer extends Tasking implements QTDrawable,Playable,AudioSpec
{
	MovieController controller;

	public QTPlayer(MovieController theController) throws StdQTException {
		controller = theController;
	}
    
  /**
   * Set only when setDisplayBounds hid the controller because the rectangle was too small, so a
   * later large enough rectangle shows it again; setControllerVisible(false) clears it so an
   * explicit hide stays in effect.
   */
  private boolean  setControllerVisibleFlag = false;
  /**
   * When true, the display bounds are the controller bounds even while the bar is hidden; when
   * false and the bar is hidden, setDisplayBounds grows the rectangle and getDisplayBounds reports
   * the movie bounds.
   */
  private boolean reserveSize = true;

  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#addedTo</tt>.
      */
  private QTPlayerEventHandler eventHandler;
	public void addedTo(Object targetComponentOrCanvas) {
	    // The handler is built once, on the first attach; make can return null for a target it
	    // does not recognise, and then no events are wired.
	    if (eventHandler == null) 
	        eventHandler = QTPlayerEventHandler.make(this, targetComponentOrCanvas);

	    if (eventHandler != null) 
	        eventHandler.addedTo();
	}

  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#removedFrom</tt>.
      */
	public void removedFrom(Object targetComponentOrCanvas) { 
	    if (eventHandler != null) 
	        eventHandler.removedFrom(); 
	    // Clearing the handler makes the next addedTo build a new one for whatever target it is
	    // given.
	    eventHandler = null;      
	}

  /**
    Get the MovieController for this Player.
    @returns The movie controller for this Player.
    @see #getMovieController
  */
	public MovieController getMovieController() { return controller; }
	
  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#getInitialSize</tt>.
      */
	public Dimension getInitialSize() throws QTException{
		QDDimension qdDimension = getOriginalSize();
		return new Dimension(qdDimension.getWidth(),qdDimension.getHeight());
	}
	
  /** <br>Required by the QTDrawable interface. For more information, see
       <tt>quicktime.app.display.QTDrawable#getOriginalSize</tt>.
      */
	public QDDimension getOriginalSize() throws QTException {
		// Adds the controller's required size to the movie's natural bounds in both directions;
		// for example, a 320x240 movie whose controller reports 10x16 gives 330x256.
		QDDimension controllerSize = controller.getRequiredSize();
		Movie theMovie = controller.getMovie();
		QDRect nonControllerQDRect = theMovie.getNaturalBoundsRect();
		QDDimension nonControllerSize = new QDDimension(nonControllerQDRect.getWidth(),nonControllerQDRect.getHeight());
		QDDimension sumQDDimension = 
			    new QDDimension(
				    nonControllerSize.getWidth()+controllerSize.getWidth(),
				    nonControllerSize.getHeight()+controllerSize.getHeight());
		return sumQDDimension;
	}
	
  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#getMatrix</tt>.
      */
	public Matrix getMatrix()        throws StdQTException { return controller.getMovie().getMatrix(); }

  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#setMatrix</tt>.
      */
	public void setMatrix(Matrix m)  throws QTException {
		controller.getMovie().setMatrix(m);
		// movieChanged makes the controller pick up the new matrix, and idle lets it act on the
		// change at once.
		controller.movieChanged();
		controller.idle();
	}
	
  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#getGWorld</tt>.
      */
	public QDGraphics getGWorld()    throws StdQTException { return controller.getPort(); }
	
  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#setGWorld</tt>.
      */
	public synchronized void setGWorld(QDGraphics gw) throws QDException, StdQTException  {
		// An unchanged port returns early, so tasking is not restarted and no redraw is marked.
		if (getGWorld().equals(gw)) {return;}
		
		controller.setPort(gw);
		
		// A real port starts tasking, activates the movie and flags a redraw for the next
		// setDisplayBounds; the scratch port sets the rate to 0, stops tasking and deactivates the
		// movie.
		if (!QDGraphics.scratch.equals(gw)) {
			startTasking();
			redrawRequired = true;		
			controller.getMovie().setActive(true);
		}
		else {
			setRate(0);
			stopTasking();
			controller.getMovie().setActive(false);
		}
	}
	
  /**
   * Set by setGWorld when a real port is attached, and cleared by setDisplayBounds once the bounds
   * are applied.
   */
  private boolean  redrawRequired = false;
  /** <br>Required by the QTDrawable interface. For more information, see
      <tt>quicktime.app.display.QTDrawable#redraw</tt>.
      */
  public final void redraw(Region rgn) throws QTException {
    // With a region, that area is invalidated in the current port and idle redraws it; if
    // invalidation throws StdQTException, the whole controller is drawn instead. A null region
    // always draws everything.
    if (rgn != null) {
      try {
        controller.invalidate(this.getGWorld(), rgn);
        controller.idle();
      }  catch (StdQTException x) {
			  	controller.draw();
      }
    }
    else {
    	controller.draw();    
    }   	
	}
    
    public synchronized void setDisplayBounds(QDRect r) throws QTException {
		// If the rectangle is smaller than the controller's required size in either dimension, the
		// bar is hidden and the rectangle grows by that size. For example, a required size of
		// 200x16 and a 150x100 rectangle give 350x116 with the bar hidden. The caller's rectangle
		// is changed in place.
		QDDimension qdd = controller.getRequiredSize();
		if (r.getHeight() < qdd.getHeight() || r.getWidth() < qdd.getWidth()) {
			if (controller.getVisible()) {
				controller.setVisible(false);
				setControllerVisibleFlag = true;
			}
			r.setHeight(r.getHeight() + qdd.getHeight());
			r.setWidth (r.getWidth()  + qdd.getWidth());
		}
		else {
			// Only a bar that this method hid is shown again.
			if (setControllerVisibleFlag) {
				controller.setVisible(true);
				setControllerVisibleFlag = false;
			}
		
			// With no reserved space and the bar hidden, the rectangle still grows by the
			// controller's required size before it is applied.
			if (!reserveSize && !controller.getVisible()) {
				r.setHeight (r.getHeight() + qdd.getHeight());
				r.setWidth  (r.getWidth()  + qdd.getWidth());
			}
		}
		
		controller.setBounds(r);
		
		// The redraw flagged by setGWorld happens here, after the bounds are set, and only while
		// the controller is visible.
		if (redrawRequired) {
		  redrawRequired = false;
			if (controller.getVisible()) redraw(null);
		}
	}

	/**
	 * Keeps the current size and moves the origin through setDisplayBounds, so the same hide, show
	 * and grow rules apply again.
	 */
	public void setLocation(int x, int y) throws QTException {
	    QDRect r = getDisplayBounds();
	    r.setX(x); r.setY(y);
	    setDisplayBounds(r);
	}
	
	/**
	 * Reports the controller bounds while the bar is visible or its space is reserved; otherwise
	 * it reports the movie's own bounds.
	 */
	public QDRect getDisplayBounds() throws StdQTException {
		if (controller.getVisible())     return controller.getBounds();
		if (reserveSize)  return controller.getBounds();
		
		return controller.getMovie().getBounds();
	}
	
  /** <br>Required by the QTDrawable interface. For more information, see
           <tt>quicktime.app.display.QTDrawable#task</tt>.
      */
	public final void task() throws QTException {
		controller.idle();
	}
	
  public void setClip(Region r) throws QTException       { controller.setClip(r); }
	public Region     getClip()   throws QTException       { return controller.getClip(); }
	
	/**
	 * movieChanged makes the controller update its display after the time is moved.
	 */
	public void setTime(int t) throws StdQTException   {
	    controller.getMovie().setTimeValue(t);
		controller.movieChanged();
	}
	
  public int getTime()       throws StdQTException   { return controller.getMovie().getTime(); }
	
  public int getDuration()   throws StdQTException   { return controller.getMovie().getDuration(); }
	
	public TimeBase getTimeBase() throws QTException      { return controller.getMovie().getTimeBase(); }
	
  public void setRate(float rate) throws StdQTException  { 
		// A zero rate stops through play(0); any other rate prerolls the movie before playing.
		if (rate == 0f) controller.play(rate);
		else            controller.prerollAndPlay(rate);
	}
	
	public float getRate()          throws StdQTException  { return controller.getMovie().getRate(); }	 
	public int   getScale()         throws QTException    { return controller.getMovie().getTimeScale(); }
	/**
	 * The absolute value is taken because a negative controller volume means muted.
	 */
	public float getVolume()        throws QTException    { return Math.abs(controller.getVolume()); }
	
	public void  setVolume(float vol) throws QTException {
		// The current mute state is kept; for example, while muted, setVolume(0.5f) stores -0.5.
		vol = Math.abs(vol);
		if(isMuted()) controller.setVolume(vol * -1);
		else          controller.setVolume(vol);
	}
	
	public boolean isMuted()        throws QTException    { return (controller.getVolume() < 0); }	 
	
	public void setMuted(boolean m) throws QTException    { 
		// Keeps the volume's size and changes only its sign, so unmuting restores the earlier
		// level.
		float vol = Math.abs(controller.getVolume());
	    if(m) controller.setVolume(vol * -1);
	    else  controller.setVolume(vol);
	}

  public void setControllerVisible(boolean v) throws QTException { 
    controller.setVisible(v);
    if (setControllerVisibleFlag  && !v) setControllerVisibleFlag = false;  // we set it off
  }

  public boolean isControllerVisible() throws QTException { 
     return controller.getVisible(); 
  }

  public void setControllerSizeReserved(boolean b) throws QTException {
      reserveSize = b;
      // The bounds are applied again so a change to the reserve rule takes effect at once.
      setDisplayBounds(getDisplayBounds());
  }

  public boolean isControllerSizeReserved() {
	     return reserveSize;
  }

}
