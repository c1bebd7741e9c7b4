/*
 * Adapts a streaming Presentation to QTDrawable by forwarding port, matrix, clip, redraw and idle
 * calls to it, passing null wherever the presentation method takes an extra argument. Every
 * instance is tasked by one shared TaskThread. Sizes are worked out by dividing the presentation's
 * dimensions by the matrix scale. Attaching to and detaching from a display do nothing.
 */
package quicktime.app.sg;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.app.time.TaskThread;
import quicktime.app.time.Tasking;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.image.Matrix;
import quicktime.streaming.Presentation;

public class PresentationDrawer extends Tasking implements QTDrawable {
	/**
	 * One TaskThread shared by all instances; the constructor makes it the default tasker.
	 */
	private static TaskThread idleTasker = new TaskThread("Default Pres Tasker", 20);

	public PresentationDrawer(Presentation p) throws QTException {
		pres = p;
		setDefaultTasker(idleTasker);
	}

	public Presentation getPresentation() { return pres; }

  public void addedTo(Object targetComponentOrCanvas) { }

  public void removedFrom(Object targetComponentOrCanvas) { }

  public QDGraphics getGWorld()  throws QTException { 
	  	return pres.getGWorld();
  }

  public synchronized void setGWorld(QDGraphics gWorld) throws QTException  {
	  	pres.setGWorld(gWorld);
  }

  public Dimension getInitialSize() throws QTException{
      // Undoes the current scale; for example, 640x480 dimensions with a scale of 2 in both
      // directions give 320x240, and the int cast drops any fraction.
      QDDimension qd = pres.getDimensions(null);
 	  Matrix m = pres.getMatrix(null);
	  return new Dimension((int)(qd.getWidth()/m.getSx()),
		  		(int)(qd.getHeight()/m.getSy()));
  }

  public QDDimension getOriginalSize() throws QTException {
       QDDimension qd = pres.getDimensions(null);
       Matrix m = pres.getMatrix(null);
       return new QDDimension(qd.getWidth()/m.getSx(),qd.getHeight()/m.getSy());
  }

  public Matrix getMatrix() throws QTException {
       return pres.getMatrix(null);
  }

  public void setMatrix(Matrix m) throws QTException {
       pres.setMatrix(null, m);
  }

  public synchronized void setDisplayBounds(QDRect r) throws QTException {
      // The new matrix replaces the old one, moving to the rectangle's origin and scaling by the
      // new size over the current size. For example, going from 320x240 to 640x480 at (10,20)
      // gives a scale of 2 with offsets 10 and 20. The dimensions are then updated so the next
      // call measures from the new size.
      QDRect oldbounds = getDisplayBounds();

      Matrix m = new Matrix();
      m.setTx (r.getX());
      m.setTy (r.getY());
      m.setSx ((float)r.getWidth()/oldbounds.getWidth());
      m.setSy ((float)r.getHeight()/oldbounds.getHeight());

      setMatrix(m);

      pres.setDimensions(null, r.getWidth(), r.getHeight());
  }

  public void setLocation(int x,int y) throws QTException {
      QDRect r = getDisplayBounds();
      r.setX(x); 
      r.setY(y); 
      setDisplayBounds(r);
  }

  public QDRect getDisplayBounds() throws QTException {
      return new QDRect(pres.getDimensions(null));
  }

  /**
   * Marks the region invalid in the presentation rather than drawing here.
   */
  public final synchronized void redraw(Region rgn) throws QTException { pres.invalidateRegion(rgn); }

  public Region     getClip()          throws QTException  { return pres.getClip(null); }
  public void       setClip(Region clip) throws QTException{ pres.setClip(null, clip); }

  public final synchronized void task() throws QTException  {
	  	// Each tick idles the presentation.
	  	pres.idle(null);
  }

  public String toString() {
      return getClass().getName() + "[" + pres + "]";
  }

  
  private Presentation pres;

}
