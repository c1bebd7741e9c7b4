/*
 * Filters mouse events for one set of listeners and delivers them in the coordinate frame of the
 * space this controller is attached to. An EventDispatcher is made when a source object is set
 * through addedTo, or in addedToSpace if a source is already set. The dispatcher is told which
 * listener kinds are registered, and the add and remove methods keep it in step as each set goes
 * from empty to non-empty and back. Incoming events pass a modifier filter, then
 * translateAndIsWithin shifts their coordinates in place and tests them against the display
 * bounds. The flags isWithinItsSpace and isInEnclosingSpace persist between calls, so move and
 * drag events can be turned into enter and exit notifications.
 */
package quicktime.app.event;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.anim.SWCompositor;
import quicktime.app.display.GroupDrawable;
import quicktime.app.display.QTDisplaySpace;
import quicktime.app.spaces.ListenerController;
import quicktime.app.spaces.Space;
import quicktime.qd.QDRect;

public class QTMouseController implements quicktime.app.spaces.ListenerController
{
  private Object listenerSource;
  /**
   * Result of the last bounds test; each new result is compared with it to detect the pointer
   * crossing into or out of the display bounds.
   */
  private boolean isWithinItsSpace = false;
  /**
   * Set by mouseEntered and cleared by mouseExited; mouseDragged reports enter and exit crossings
   * only while this is true.
   */
  private boolean isInEnclosingSpace = false;
  SWCompositor  compSpace;
  QTDisplaySpace displaySpace;
  GroupDrawable  drawSpace;
  EventDispatcher handler;
  MouseButtonListener mouseButtonListener;
  MouseEnterExitListener  mouseEnterExitListener;
  MouseMoveListener  mouseMoveListener;

  protected Space space;

  public Space getSpace() {return space;}

  public void addedToSpace(Space sink)
  {
    space= sink;
    // The compositor and group-drawable casts exclude each other, but the display-space cast is
    // separate, so one space can fill both compSpace and displaySpace, which translateAndIsWithin
    // needs to add nested compositor offsets.
    if(space instanceof SWCompositor)
      compSpace = (SWCompositor) space;
    else
    if(space instanceof GroupDrawable)
      drawSpace = (GroupDrawable) space;
    if(space instanceof QTDisplaySpace)
      displaySpace = (QTDisplaySpace) space;
		// A dispatcher needs a source; without one it is made later by addedTo.
		if (listenerSource != null && handler == null)
			addHandler();
  }

  public void removedFromSpace()
  {
    space = null;
    compSpace = null;
    displaySpace = null;
    drawSpace = null;
		// The dispatcher is dropped while listenerSource is kept, so a later addedToSpace makes a
		// new one.
		if (listenerSource != null && handler != null)
			removeActiveHandler();
 }

  public void addedTo(Object source)
  {
    listenerSource = source;
		if (handler == null)
			addHandler();
  }

  public void removedFrom(Object source)
  {
    listenerSource = null;
		if (handler != null)
			removeActiveHandler();
  }

	protected void addHandler() {
		// The result is checked for null; while handler stays null the update methods return early
		// and nothing is forwarded.
		handler= EventDispatcher.makeDispatcher(this,getSpace(),listenerSource);
		if (handler != null) {
			// The update methods skip forwarding while handler is null, so the listener kinds
			// already registered are announced here.
			handler.addedTo();
			if (hasMouseButtonListener ())
				handler.addMouseButtonListener();
			if (hasMouseMoveListener ())
				handler.addMouseMoveListener();
			if (hasMouseEnterExitListener ())
				handler.addMouseEnterExitListener();
		}
	}
	protected void removeActiveHandler() {
		handler.removedFrom();handler= null;
	}

  /**
   * Mutates e in place, so a second call on the same event shifts it twice. Returns true without
   * translating when no display space is set, and also after a QTException if handleOrThrow
   * returns instead of throwing.
   */
  protected boolean translateAndIsWithin(QTMouseEvent e)  {
    if (displaySpace!=null) {
      try {
				QDRect r= displaySpace.getDisplayBounds();
				int x= r.getX();
				int y= r.getY();
				if (compSpace!=null) {
					int ox= x;
					int oy= y;

					// add the offsets of all enclosing compositors
					SWCompositor cp= compSpace.getParent();
					while (cp!=null) {
						QDRect cr= cp.getDisplayBounds();
						ox+= cr.getX();
						oy+= cr.getY();
						cp= cp.getParent();
					}
					// Example: origin (10,20) inside a parent compositor at (100,0) gives offset
					// (110,20), so an event at (115,25) becomes (5,5).
					e.translate(-ox,-oy);
				} else {
					e.translate(-x,-y);
				}
				// Only this space's own origin is added back, which puts the point in the same
				// frame as r: the (5,5) from the example is tested as (15,25).
				if (!r.inside(e.getX()+x,e.getY()+y))
					return false;
			} catch (QTException ex) {
				QTRuntimeException.handleOrThrow (new QTRuntimeException(ex),compSpace,"getDisplayBounds");
			}
		}
		return true;
	}

  /**
   * A listener implementing several of these interfaces is registered with each matching set.
   */
  public void addQTMouseListener (final QTMouseListener qmil) {
    if (qmil instanceof MouseButtonListener)
      addMouseButtonListener((MouseButtonListener) qmil);
    if (qmil instanceof MouseMoveListener)
      addMouseMoveListener((MouseMoveListener) qmil);
    if (qmil instanceof MouseEnterExitListener)
      addMouseEnterExitListener((MouseEnterExitListener) qmil);
  }

  public void removeQTMouseListener (final QTMouseListener qmil) {
    if (qmil instanceof MouseButtonListener)
      removeMouseButtonListener((MouseButtonListener) qmil);
    if (qmil instanceof MouseMoveListener)
      removeMouseMoveListener((MouseMoveListener) qmil);
    if (qmil instanceof MouseEnterExitListener)
      removeMouseEnterExitListener((MouseEnterExitListener) qmil);
  }

// MouseButtonListener
  void addMouseButtonListener (final MouseButtonListener l)
  {
		final boolean had= hasMouseButtonListener();
    mouseButtonListener= QTEventCaster.add(mouseButtonListener,l);
		updateMouseButtonListener(had);
  }
  void removeMouseButtonListener(final MouseButtonListener l)
  {
		final boolean had= hasMouseButtonListener();
    mouseButtonListener= QTEventCaster.remove(mouseButtonListener,l);
		updateMouseButtonListener(had);
  }
  /**
   * Forwards only transitions. Interest is added when the set goes from empty to non-empty and
   * removed on the reverse, and nothing is forwarded while no dispatcher exists.
   */
  void updateMouseButtonListener(final boolean hadOnes) {
		if (handler==null) return;
		if (hadOnes && !hasMouseButtonListener())
			handler.removeMouseButtonListener();
		else if (hasMouseButtonListener() && !hadOnes)
			handler.addMouseButtonListener();
	}
  boolean hasMouseButtonListener () {
		return mouseButtonListener==null?false:true;
	}

  public void mouseClicked(final QTMouseEvent e)
  {
    // The short-circuit order checks the modifier filter first, so an event rejected by it is left
    // untranslated.
    if (mouseButtonListener!=null && mouseButtonListener.matchModifierFilter(e.getModifiers())
				&& translateAndIsWithin(e))
      doMouseClicked(e);
  }
	protected void doMouseClicked (final QTMouseEvent e) {
		mouseButtonListener.mouseClicked(e);
	}
  public void mousePressed(final QTMouseEvent e)
  {
    if (mouseButtonListener!=null && mouseButtonListener.matchModifierFilter(e.getModifiers())
				&& translateAndIsWithin(e))
      doMousePressed(e);
  }
	protected void doMousePressed (final QTMouseEvent e) {
		mouseButtonListener.mousePressed(e);
	}
  public void mouseReleased(final QTMouseEvent e)
  {
    if (mouseButtonListener!=null && mouseButtonListener.matchModifierFilter(e.getModifiers())
				&& translateAndIsWithin(e))
      doMouseReleased(e);
  }
	protected void doMouseReleased (final QTMouseEvent e) {
		mouseButtonListener.mouseReleased(e);
	}

// MouseMoveListener
  void addMouseMoveListener (final MouseMoveListener mml) {
		final boolean had= hasMouseMoveListener();
    mouseMoveListener= QTEventCaster.add(mouseMoveListener,mml);
		updateMouseMoveListener(had);
  }
  void removeMouseMoveListener(final MouseMoveListener mml){
		final boolean had= hasMouseMoveListener();
    mouseMoveListener= QTEventCaster.remove(mouseMoveListener,mml);
		updateMouseMoveListener(had);
	}
  void updateMouseMoveListener (final boolean hadOnes){
		if (handler==null) return;
		if (hadOnes && !hasMouseMoveListener())
			handler.removeMouseMoveListener();
		else if (hasMouseMoveListener() && !hadOnes)
			handler.addMouseMoveListener();
	}
	boolean hasMouseMoveListener () {
		return mouseMoveListener==null?false:true;
	}
	// utility called from two methods below.
  boolean isInterestedInMouseMoveEvents (final QTMouseEvent e) {
		return (mouseMoveListener!=null && mouseMoveListener.matchModifierFilter(e.getModifiers()));
  }
	public void mouseDragged(final QTMouseEvent e) {
		// Prevents translating the event twice.
		boolean checked= false;
		if (isInEnclosingSpace && mouseEnterExitListener!=null
			 && mouseEnterExitListener.matchModifierFilter(e.getModifiers())) {
			final boolean oldIsWithinItsSpace= isWithinItsSpace;
			isWithinItsSpace= translateAndIsWithin(e);
			checked= true;
			if (oldIsWithinItsSpace && !isWithinItsSpace) {
				// The type is switched only for the exit or enter callback and restored
				// afterwards, so the drag listener still sees a drag.
				e.setEventType(QTMouseEvent.kMouseExited);
				doMouseExited(e);
				e.setEventType(QTMouseEvent.kMouseDragged);
			} else if (isWithinItsSpace && !oldIsWithinItsSpace) {
				e.setEventType(QTMouseEvent.kMouseEntered);
				doMouseEntered(e);
				e.setEventType(QTMouseEvent.kMouseDragged);
			}
		}
		if (isInterestedInMouseMoveEvents(e)) {
			// Drags go to the move listener whether or not the pointer is inside; here the bounds
			// test is used only to translate the coordinates.
			if (!checked) translateAndIsWithin(e);
			doMouseDragged(e);
		}
	}

	protected void doMouseDragged (final QTMouseEvent e) {
		mouseMoveListener.mouseDragged(e);
	}
  public void mouseMoved(final QTMouseEvent e) {
		if (mouseEnterExitListener!=null
			&& mouseEnterExitListener.matchModifierFilter(e.getModifiers())) {
			final boolean oldIsWithinItsSpace= isWithinItsSpace;
			isWithinItsSpace= translateAndIsWithin(e);
			// A crossing is reported as exit or enter instead of a move; a move is delivered only
			// when the inside state is unchanged.
			if (oldIsWithinItsSpace && !isWithinItsSpace) {
				e.setEventType(QTMouseEvent.kMouseExited);
				doMouseExited(e);
			} else if (isWithinItsSpace && !oldIsWithinItsSpace) {
				e.setEventType(QTMouseEvent.kMouseEntered);
				doMouseEntered(e);
			} else if (isInterestedInMouseMoveEvents(e)) {
				doMouseMoved(e,isWithinItsSpace);
			}
		} else if (isInterestedInMouseMoveEvents(e)) {
			// This path leaves isWithinItsSpace unchanged, but moves are still dropped outside the
			// bounds by doMouseMoved.
			doMouseMoved(e,translateAndIsWithin(e));
		}
	}

	/**
	 * Moves outside the bounds are dropped here, unlike drags.
	 */
	protected void doMouseMoved(QTMouseEvent e, final boolean within) {
		if (within) {
			mouseMoveListener.mouseMoved(e);
		}
	}

  void addMouseEnterExitListener (final MouseEnterExitListener meel) {
		final boolean had= hasMouseEnterExitListener();
    mouseEnterExitListener=
				QTEventCaster.add(mouseEnterExitListener,meel);
		updateMouseEnterExitListener(had);
  }
  void removeMouseEnterExitListener(final MouseEnterExitListener meel) {
		final boolean had= hasMouseEnterExitListener();
    mouseEnterExitListener=
				QTEventCaster.remove(mouseEnterExitListener,meel);
		updateMouseEnterExitListener(had);
  }
  void updateMouseEnterExitListener(final boolean hadOnes) {
		if (handler==null) return;
		if (hadOnes && !hasMouseEnterExitListener())
			handler.removeMouseEnterExitListener();
		else if (hasMouseEnterExitListener() && !hadOnes)
			handler.addMouseEnterExitListener();
	}
	boolean hasMouseEnterExitListener() {
		return mouseEnterExitListener==null?false:true;
	}

  public void mouseEntered(final QTMouseEvent e)  {
		if (mouseEnterExitListener!=null
			&& mouseEnterExitListener.matchModifierFilter(e.getModifiers())) {
			// The enter callback fires only if the entry point lies inside the display bounds;
			// otherwise a later move or drag inside reports it.
			isWithinItsSpace= translateAndIsWithin(e);
			if (isWithinItsSpace)
				doMouseEntered(e);
		}
		// Set even when no enter/exit listener matches, so mouseDragged can track crossings
		// afterwards.
		isInEnclosingSpace= true;
	}
	protected void doMouseEntered(final QTMouseEvent e)  {
		mouseEnterExitListener.mouseEntered(e);
	}
  public void mouseExited(final QTMouseEvent e)  {
		isInEnclosingSpace= false;
		if (mouseEnterExitListener!=null
			&& mouseEnterExitListener.matchModifierFilter(e.getModifiers())) {
			final boolean old= isWithinItsSpace;
			// Called only to translate the event into local coordinates; the result is ignored
			// because leaving the enclosing space always ends being within.
			translateAndIsWithin(e);
			isWithinItsSpace= false;
			// Exit is reported only if the pointer was last recorded as inside.
			if (old)
				doMouseExited(e);
		}
	}
	protected void doMouseExited(final QTMouseEvent e) {
		mouseEnterExitListener.mouseExited(e);
	}
}
