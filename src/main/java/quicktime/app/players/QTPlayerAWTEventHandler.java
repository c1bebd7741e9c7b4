/*
 * Links an AWT Component to a QTPlayer's controller. Mouse presses and key presses on the
 * component are passed on as controller clicks and key events. If the component sits inside a
 * Window, activating or deactivating that window activates or deactivates the controller and
 * redraws the player. addedTo registers the listeners and removedFrom unregisters the same ones,
 * so the two calls are meant to be paired.
 */
package quicktime.app.players;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.qd.QDPoint;

/** <br>This class handles events for AWT components.  The methods are not for
    public consumption and should not be called directly.
    */
public class QTPlayerAWTEventHandler 
        extends   QTPlayerEventHandler
        implements MouseListener,KeyListener {
    
    protected QTPlayerAWTEventHandler(QTPlayer p, Object rc) {
        player = p;
        // The target must be a Component, or the cast throws ClassCastException.
        component = (Component) rc;
    }

    protected void addedTo() {
        component.addMouseListener(this);
        component.addKeyListener(this);
        // Walks up the parent chain and stops at the first Window or at the top; a component with
        // no parent leaves ancestor null, so no window listener is added.
        Component ancestor = component.getParent();
        // walk up to the nearest enclosing window
        for (Component tempAncestor = ancestor;
             tempAncestor != null; 
             tempAncestor = ancestor.getParent()) {
            ancestor = tempAncestor;
            if (ancestor instanceof Window) break;
        }
        if (ancestor instanceof Window) {
            parentWindow = ((Window)ancestor);
            wa = new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    try {
                        // Activates the controller for the player's port and redraws it; any
                        // QTException is ignored.
                        player.controller.activate(player.getGWorld(),true);
                        player.controller.activate();
                        player.redraw(null);
                    } catch (QTException ex) { ; }
                }
                public void windowDeactivated(WindowEvent e) {
                    // Holding the session termination lock keeps the session from closing during
                    // this call; once the session is gone, the player is detached instead of using
                    // the controller.
                    synchronized(QTSession.terminationLock()) {
                        if (QTSession.isInitialized()) {
                            try {
                                player.controller.deactivate();
                                player.controller.activate(player.getGWorld(),false);
                                player.redraw(null);
                            } catch (QTException ex) { ; }
                        }        
                        else {
                            player.removedFrom(component);
                        }    
                    }
                }
            };
            // The adapter is kept in wa so removedFrom can remove exactly this listener.
            parentWindow.addWindowListener(wa);
        }
    }

    protected void removedFrom() {
        component.removeMouseListener(this);
        component.removeKeyListener(this);
        // parentWindow stays null when addedTo found no enclosing Window.
        if (parentWindow != null) {
            parentWindow.removeWindowListener(wa);
            parentWindow = null;           
            wa = null;   
        }
    }
    
  public void keyPressed  (KeyEvent k) {
  	try {
  		// A QTException is wrapped in a QTRuntimeException and passed to handleOrThrow with the
  		// method name.
  		player.controller.key(k.getKeyCode(),k.getModifiers());
  	}  	catch (QTException qte) {
			QTRuntimeException.handleOrThrow(new QTRuntimeException(qte), this, "keyPressed");
		}
	}

  /**
   * Only key presses and mouse presses are passed on; the other callbacks ignore their events.
   */
  public void keyReleased (KeyEvent k) {}
  public void keyTyped    (KeyEvent k) {}

  public void mousePressed (MouseEvent m) {
  	try {
  		// Component-relative mouse coordinates are handed to the controller as a QDPoint, together
  		// with the event modifiers.
  		player.controller.click(new QDPoint(m.getX(),m.getY()), m.getModifiers());
  	}  	catch (QTException qte) {
			QTRuntimeException.handleOrThrow(new QTRuntimeException(qte), this, "mousePressed");
		}
	}

  public void mouseClicked (MouseEvent m) {}
  public void mouseEntered (MouseEvent m) {}
  public void mouseExited  (MouseEvent m) {}
  public void mouseReleased(MouseEvent m) {}

  protected QTPlayer player;
  protected Component component;
  private   WindowAdapter wa;
  private   Window parentWindow;
}
