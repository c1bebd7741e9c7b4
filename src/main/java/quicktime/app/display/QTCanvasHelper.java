/*
 * Manages the Drawable client of a QTCanvas on the canvas's behalf: it swaps clients, sizes them
 * from given bounds or the canvas, and points a QTDrawable's graphics world at the canvas port
 * while showing or at the scratch port otherwise. doSetClient removes any previous client first,
 * then sets the world and calls addedTo only once the canvas has a peer. It reads and writes the
 * canvas's size and flag fields directly, so the two classes share that state.
 */
package quicktime.app.display;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.image.ImageDrawer;
import quicktime.app.players.QTPlayer;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.util.QTUtils;

class QTCanvasHelper {
  private static final boolean debug = false;

  // the QTDrawable that this canvas client owns
  transient Drawable mClient;
  private QTCanvas canvas;
  
  QTCanvasHelper(QTCanvas canvas) {
    this.canvas = canvas;
  }

  /**
   * The scratch world is set only while the session is initialized, any QTException is swallowed,
   * and the finally block clears mClient, so removal always ends with no client.
   */
  void doRemoveClient() {
    try {
      if (mClient != null) {
        if (QTSession.isInitialized())
          doSetGWorld(false);
        mClient.removedFrom(canvas);
      }
    } catch (QTException e) {}
    finally { mClient = null; }
  }

  void doSetClient(Drawable c, QDRect bounds, Dimension min, Dimension max, boolean newSize) throws QTException {
    // Passing the current client again returns at once, so it is not detached and reattached.
    if (c == mClient) return;

    if (mClient != null) doRemoveClient();

    if (c != null) {
      mClient = c;
      
      int oldw=canvas.currentWidth;
      int oldh=canvas.currentHeight;
      
      if (newSize) {
        QDRect q;
        // Null bounds fall back to the canvas's current size at origin 0,0.
        if(bounds!=null) q=bounds;
        else q=new QDRect(0,0,canvas.getSize().width,canvas.getSize().height);
        canvas.setInitialWidthAndHeight(q, min, max);
        canvas.currentX = q.getX();
        canvas.currentY = q.getY();
        canvas.currentWidth  = canvas.initialWidth;
        canvas.currentHeight = canvas.initialHeight;
        canvas.doParentLayout();
				canvas.deferResize = true;
      } else{
      	 canvas.setInitialWidthAndHeight(bounds,canvas.getMinimumSize(),canvas.getMaximumSize());
      	doClientSetBounds();
      }

      try {
				doSetGWorld(canvas.isVisible());
				if (canvas.getPeer() != null) {
					mClient.addedTo(canvas);
					canvas.repaint();
				}
				
				if(!canvas.isVisible()) return;
				
				// oldw and oldh were taken before resizing, so a repaint happens here only on
				// Windows when the size really changed; otherwise the redraw is deferred.
				if(canvas.isWin && newSize && (oldw!=canvas.currentWidth || oldh!=canvas.currentHeight)) {
					canvas.repaint();
				}
				else canvas.deferRedraw=true;
				
      }
			catch (QTException e) {
		mClient.removedFrom(canvas);
				throw e;
			}
    }
  }

  void doSetGWorld(boolean showing) throws QTException {
    if (mClient instanceof QTDrawable) {
      QTDrawable c = (QTDrawable) mClient;
      QDGraphics port;
      
      if (showing && canvas.getPeer() != null)
				port = canvas.getPort();
      else
				port = QDGraphics.scratch;

      // The world is reassigned and clientListener notified only when the port changes, so
      // repeated calls with the same port send no events.
      if (!port.equals(c.getGWorld())) {
				c.setGWorld(port);
				if (showing) {
					QTUtils.checkFreeMemory();
					if (canvas.clientListener != null)
						canvas.clientListener.componentShown(new ComponentEvent(canvas, ComponentEvent.COMPONENT_SHOWN));
				} else {
					if (canvas.clientListener != null)
						canvas.clientListener.componentHidden(new ComponentEvent(canvas, ComponentEvent.COMPONENT_HIDDEN));
				}
      }
    }
  }

  boolean shouldRedrawQTPlayer(Rectangle rport)
  {
    // If we represent a QTPlayer and it isn't JUST changing location
    // a complete redraw is necessary.
    if (!canvas.isWin && (mClient instanceof QTPlayer|| mClient instanceof GroupDrawable
                    || mClient instanceof ImageDrawer)
        && canvas.isShowing()) {
      // Rectangle equality covers x, y, width and height, so any difference from rport, including
      // position, returns true.
      if (!rport.equals(canvas.getBounds()))
				return true;
    }
    return false;
  }

  void doClientSetBounds() throws QTException {
    Point p=canvas.getNGLocation();
    // The client's bounds combine the canvas location from getNGLocation with the current, already
    // constrained width and height.
    mClient.setDisplayBounds(new QDRect(p.x,p.y,canvas.currentWidth,canvas.currentHeight));
  }
}
