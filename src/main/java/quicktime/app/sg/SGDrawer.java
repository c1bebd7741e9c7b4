/*
 * Adapts a SequenceGrabber video channel to QTDrawable, with all instances tasked by one shared
 * TaskThread. Tasking starts late: a real port only sets deferTasking, and the next
 * setDisplayBounds starts tasking once the channel bounds are in place. The scratch port stops
 * tasking and the grabber. Each task call idles the grabber while holding QTNative.globalsLock.
 * When idleMore returns false, tasking and the grabber stop, and any registered callback's finish
 * runs on a new thread.
 */
package quicktime.app.sg;

import java.awt.Dimension;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.app.time.TaskThread;
import quicktime.app.time.Tasking;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.Matrix;
import quicktime.std.sg.SGVideoChannel;
import quicktime.std.sg.SequenceGrabber;

public class SGDrawer extends Tasking implements QTDrawable {
	private static TaskThread sgTasker = new TaskThread("Default SG Tasker", 20);

	public SGDrawer(SGVideoChannel c) throws QTException {
		chan = c;
		setDefaultTasker(sgTasker);
	}

	public SGVideoChannel getSGChannel() { return chan; }	
    public SequenceGrabber getSequenceGrabber() { return chan.getSequenceGrabber(); }
    public void addedTo(Object targetComponentOrCanvas) { }
    public void removedFrom(Object targetComponentOrCanvas) { }
    public QDGraphics getGWorld()    throws StdQTException { 
	  	return chan.getSequenceGrabber().getGWorld();
    }
    public synchronized void setGWorld(QDGraphics p) throws QTException  {
    	chan.getSequenceGrabber().setGWorld(p, null);
		// Tasking is not started here; setDisplayBounds starts it after the bounds are set.
		if (!QDGraphics.scratch.equals(p)) { deferTasking = true; }
	  	else {
	  		stopTasking();
	  		chan.getSequenceGrabber().stop();
	  	}
      }
    
    /**
     * True from the moment a real port is attached until the next setDisplayBounds starts tasking.
     */
    private boolean deferTasking = false;
	
	public Dimension getInitialSize() throws QTException{
		QDRect r = chan.getBounds();
		Matrix m = chan.getMatrix();
		// Divides the channel bounds by the matrix scale to undo it, and the int cast drops any
		// fraction.
		return new Dimension((int)(r.getWidth()/m.getSx()),
							 (int)(r.getHeight()/m.getSy()));
	}
	
	public QDDimension getOriginalSize() throws QTException {
		QDRect r = chan.getBounds();
		Matrix m = chan.getMatrix();
		return new QDDimension(r.getWidth()/m.getSx(),r.getHeight()/m.getSy());
	}
	
	public Matrix getMatrix() throws StdQTException { return chan.getMatrix(); }
	
	public void setMatrix(Matrix m) throws QTException { chan.setMatrix(m);  }
	
	public synchronized void setDisplayBounds(QDRect r) throws StdQTException {
	    chan.setBounds(r);
	    if (deferTasking) { 
		deferTasking = false; 
		startTasking(); 
	    }
	}
	
	public void setLocation(int x,int y) throws QTException {
	    QDRect r = getDisplayBounds();
	    r.setX(x); r.setY(y);
	    setDisplayBounds(r);
	}
	
	public QDRect getDisplayBounds() throws StdQTException { return chan.getBounds(); }
	
	public final synchronized void redraw(Region rgn) throws StdQTException {chan.getSequenceGrabber().update(rgn); }
	
	public Region     getClip()          throws QTException  { return chan.getClip(); }
	
	public void       setClip(Region clip) throws StdQTException{chan.setClip(clip); }
	
	/**
	 * Optional; while it is null, nothing is notified when capture tasking stops.
	 */
	private SGCaptureCallback stopTimeCallback;
	
	public final void task() throws StdQTException  {
	    synchronized (QTNative.globalsLock) {
		// When idleMore returns false, tasking and the grabber are stopped while the lock is still
		// held.
		if (!chan.getSequenceGrabber().idleMore()) {
		    stopTasking();
		    chan.getSequenceGrabber().stop();
		    if (stopTimeCallback != null) {
			// The callback runs on its own thread, so it runs outside the globals lock and off the
			// tasking thread.
			new Thread(new Runnable() {
			    public void run() {
				stopTimeCallback.finish(SGDrawer.this);
			    }
			}).start();
		    }
		}
	    }
	}
	
	public void setSGCaptureCallback(SGCaptureCallback cb) {
	    stopTimeCallback = cb;
	}
	
	public SGCaptureCallback getSGCaptureCallback() {
	    return stopTimeCallback;
	}

	public String toString() {
	    return getClass().getName() + "[" + chan + "]";
	}
	
	private SGVideoChannel chan;
	
 }
