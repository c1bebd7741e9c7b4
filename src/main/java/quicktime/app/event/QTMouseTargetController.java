package quicktime.app.event;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.display.QTDrawable;
import quicktime.app.spaces.Collection;
import quicktime.app.spaces.Space;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;

/**
 * A QTMouseTargetController is a QTMouseController that is associated with a collection of Space members.
 * This mouse controller listens for simple mouse events and notifies a MouseTargetListener if the target of
 * the mouse event is a member of the collection of Space members.
 * The target must be hit by (identified by) the mouse. That is, if the target happens to be located
 * immediately under the cursor point, then the target is a hit.
 * <p>
 * Subclasses of QTMouseTargetController can override the doX methods in order to intercept and change or
 * possibly block the flow of mouse events to the listeners.
 * The controller remembers the pressed target and the current target under the mouse between calls.
 */

public class QTMouseTargetController extends QTMouseController implements Collection {

   /**
    * Construct a QTMouseTargetController with default parameters.
    * The QTMouseTargetController collection contains member objects of the associated MouseTargetListener's
    * TwoDSprite or TimeBasedSpriteTrack objects.
    * The QTMouseTargetController collection is not associated with any particular object.
    */
   public QTMouseTargetController() {
      this(true);
   }

   /**
    * Construct a QTMouseTargetController.
    * @param wholespace true if mouse events anywhere in the DrawSpace apply to this QTMouseTargetController;
    *                   false if mouse events anywhere in the DrawSpace apply only if they are in one of the
    *                         TwoDSprite or TimeBasedSpriteTrack objects that are members of this
    *                         QTMouseTargetController collection.
    */
   public QTMouseTargetController(boolean wholespace) {
      this.wholespace = wholespace;
      memberVec = new Vector();
   }

   /**
    * Reused point for sprite hit testing
    */
   private QDPoint cachePoint = new QDPoint(0, 0);

   /*	Listener references	*/
   MouseTargetListener mouseTargetListener;

   /*	State variables	*/
   private boolean wholespace;
   private Object mousePressTarget;
   private boolean inPressDraggingTarget;
   private Object currentMouseMovedTarget;

   /*	Keeps track of objects the controller is associated with	*/
   private Vector memberVec;

   /**
    * Overrides QTMouseController.addedToSpace()
    */
   public synchronized void addedToSpace(Space space) {
      super.addedToSpace(space);
      //Verify that member objects are still members of the comp space
      for (int i = 0; i < memberVec.size(); i++) {
         Object obj = memberVec.elementAt(i);
         if (compSpace != null) {
            if (!(obj instanceof TwoDSprite)) {
               //must be a TimeBasedSpriteTrack instance
               //Need to replace with TwoDSprite member instance
               memberVec.removeElementAt(i);
               TwoDSprite member =
                  compSpace.getMemberSprite(obj);
               if (member != null) {
                  memberVec.insertElementAt(member, i);
               } else {
                  // no longer a member so continue
                  i--;
               }
            } else {
               // Sprite members stay only if this.space still reports them as members.
               if (!this.space.hasMember(obj)) {
                  memberVec.removeElementAt(i);
                  i--;
               }
            }
         } else {
            if (!this.space.hasMember(obj)) {
               memberVec.removeElementAt(i);
               i--;
            }
         }
      }
   }

   /**
    * Overrides QTMouseController.removeActiveHandler() to fire mouseTargetExited if needed
    */
   protected void removeActiveHandler() {
      /*	Remove current target, if any	*/
      if ((mouseTargetListener != null) && (currentMouseMovedTarget != null)) {
         // A synthetic exit with coordinates -1,-1 is fired before the handler is detached, so a
         // listener never stays believing the pointer is on a target.
         QTMouseEvent event = new QTMouseEvent(space);
         event.initialiseEventProfile(
            508, // target exited
            -1,
            -1,
            0,
            0,
            0);
         event.setTarget(currentMouseMovedTarget);
         doMouseTargetExit(event);
         // Cleared so a later exit path cannot report the same target twice.
         currentMouseMovedTarget = null;
      }
      super.removeActiveHandler();
   }

   /**
    * Overrides QTMouseController.addHandler() to add target listener if needed
    */
   protected void addHandler() {
      super.addHandler();

      // The handler only exists after super.addHandler(), so a target listener registered earlier
      // is attached here.
      if (hasMouseTargetListener()) {
         handler.addMouseTargetListener();
      }
   }

   /**
    * Checks if flag for wholespace is set
    * @return		true if this MouseController records events that occur anywhere in the space it controls
    *               false if it records only those events that occur on its member objects
    */
   public boolean isWholespace() {
      return wholespace;
   }

   /**
    * Sets the wholespace flag
    * @param in boolean
    */
   public void setWholespace(boolean in) {
      wholespace = in;
   }

   /*
    *	Methods to implement Collection
    */

   /**
    * Need to check that object is really a member of what ever
    * space it needs to be a member of
    */

   public synchronized boolean addMember(Object obj) {
      if (!isAppropriate(obj)) {
         return false;
      } else if (!hasMember(obj)) {
         if (compSpace != null) {
            if (!(obj instanceof TwoDSprite)) {
               //must be a TimeBasedSpriteTrack instance
               //Need to replace with TwoDSprite member instance
               TwoDSprite member =
                  compSpace.getMemberSprite(obj);
               if (member != null) {
                  memberVec.addElement(member);
               } else {
                  return false;
               }
            } else if (!compSpace.hasMember(obj)) {
               return false;
            } else {
               memberVec.addElement(obj);
            }
         } else if ((space != null) && !space.hasMember(obj)) {
            return false;
         } else {
            memberVec.addElement(obj);
         }
      }
      return true;
   }

   /**
    * Returns true if the Space this MouseController belongs to accepts the newMember,
    * or if it is not associated with a particular Space.
    *
    * @param	newMember - the member to check for appropriateness
    * @return	true if newMember is an appropriate member
    */
   public boolean isAppropriate(Object newMember) {
      /*	If associated with a Space, check if the Space says OK	*/
      if (space != null) {
         return (space.isAppropriate(newMember));
      }

      return true;
   }

   /**
    * Removes the object from the members of this controller
    */
   public void removeMember(Object obj) {
      memberVec.removeElement(obj);
   }

   /**
    * @return		an Enumeration object for this QTMouseTargetController object that lists the sub member objects.
    */
   public Enumeration members() {
      return memberVec.elements();
   }

   /**
    * @return		true if a QTMouseTargetController object is empty (no members);
    *				otherwise, returns false.
    */
   public boolean isEmpty() {
      return memberVec.isEmpty();
   }

   /**
    * @return		the number of member objects in a QTMouseTargetController object.
    */
   public int size() {
      return memberVec.size();
   }

   /**
    * Returns true if the object is a member of this controller
    */
   public boolean hasMember(Object member) {
      if (member == null) {
         return false;
      }
      return memberVec.contains(member);
   }

   /*
    *	EventListener methods
    */

   /**
    * Overrides the standard adding of QTMouseListeners and further
    * checks for an added MouseTargetListener
    */

   public void addQTMouseListener(QTMouseListener newListener) {
      if (newListener instanceof MouseTargetListener) {
         addMouseTargetListener((MouseTargetListener) newListener);
      }
      super.addQTMouseListener(newListener);
   }

   /**
    * Overrides the standard removal of QTMouseListeners and further
    * checks for a removed MouseTargetListener
    */
   public void removeQTMouseListener(QTMouseListener oldListener) {
      if (oldListener instanceof MouseTargetListener) {
         removeMouseTargetListener((MouseTargetListener) oldListener);
      }
      super.removeQTMouseListener(oldListener);
   }

   /**
    * This method adds a mouse target listener to this controller.
    * <p>
    * @param   listener	the MouseTargetListener to notify when a mouse target event occurs.
    */
   void addMouseTargetListener(MouseTargetListener listener) {
      // Capturing the state before and after lets the handler be toggled only on the transition
      // between no listener and some listener, not on every add or remove.
      boolean had = hasMouseTargetListener();
      mouseTargetListener = QTEventCaster.add(mouseTargetListener, listener);
      updateMouseTargetListener(had);
   }

   /**
    * This method removes a mouse target listener from this controller.
    * <p>
    * @param   listener	the MouseTargetListener to remove.
    */
   void removeMouseTargetListener(MouseTargetListener listener) {
      boolean had = hasMouseTargetListener();
      mouseTargetListener = QTEventCaster.remove(mouseTargetListener, listener);
      updateMouseTargetListener(had);
   }
   
   /**
    * Updates the handler if a mouse target listener has been added or
    * removed
    */
   void updateMouseTargetListener(boolean didHaveListener){
		// With no handler yet nothing is toggled; addHandler attaches the listener once the
		// controller joins a space.
		if(handler!=null){
			if(didHaveListener && ! hasMouseTargetListener()){
				handler.removeMouseTargetListener();
			}else if(hasMouseTargetListener() && ! didHaveListener){
				handler.addMouseTargetListener();
			}
		}
		//	otherwise a handler will be added when we add it to a space
   }
   

   /**
	* Checks if this controller has a MouseTargetListener
	*/
	boolean hasMouseTargetListener(){
		if(mouseTargetListener == null){
			return false;
		}else{
			return true;
		}
	}

   /**
    * Overrides QTMouseController to look for mouse target listeners
    */
   boolean isInterestedInMouseMoveEvents(QTMouseEvent evt) {
      boolean result = false;
      // Move events are needed even with no move listener, because target enter and exit are
      // derived from moves.
      if (mouseTargetListener != null && mouseTargetListener.matchModifierFilter(evt.getModifiers())) {
         result = true;
      } else if (super.isInterestedInMouseMoveEvents(evt)) {
         result = true;
      }
      return result;
   }
   
   /**
    * Check for hit target during mouse pressed
    */
   protected void doMousePressed(QTMouseEvent evt){
		// A press is forwarded only when it hits a target; presses on empty space never reach
		// mouseButtonListener.
		mousePressTarget = getHitTarget(evt.getX(),evt.getY());
		if(mousePressTarget != null){
			inPressDraggingTarget = true;
			evt.setTarget(mousePressTarget);
			mouseButtonListener.mousePressed(evt);
			// Cleared because during a press the pressed target and inPressDraggingTarget take
			// over tracking; the release restores it.
			currentMouseMovedTarget = null;
		}
   }

   /**
    * Handles a mouse released notification.  If the button listener of this
    * MouseController is interested in the event, the release is passed on to
    * doMouseReleased, either because it is within the space or because a target
    * was pressed before.
    * <p>
    * This method overrides the mouseReleased method in QTMouseController.
    * <p>
    * @param	evt The object that represents the mouse event (button up or key up).
    */
   public void mouseReleased(QTMouseEvent evt) 
   {
      if ((mouseButtonListener != null) && 
         mouseButtonListener.matchModifierFilter(evt.getModifiers()))
      {
         // A release outside is still forwarded when a target was pressed, so every forwarded
         // press gets a matching release.
         if(translateAndIsWithin(evt))
   		{
   			doMouseReleased(evt,true);
   		}else if (mousePressTarget != null) 
   		{
   			/*	Only do up transitions if we had a press transition	*/
            // I.E. mouse pressed in target
   			doMouseReleased(evt,false);
   		}
      }
   }

   /**
    * Overrides QTMouseController.doMouseReleased so that we can insure that a release
    *	for a target has been done even if we are not in the space
    */
   protected void doMouseReleased(QTMouseEvent evt,boolean pressWithin){		
           	/*	Pass on to the target if we press here found it	*/
           	evt.setTarget(mousePressTarget);
           	// Also reached for releases within the space with no pressed target; the event target
           	// is then null.
           	mouseButtonListener.mouseReleased(evt);

           	// Still over the pressed target: it becomes the hover target without a new enter,
           	// since it was never reported as exited.
           	if (inPressDraggingTarget) {
              	/*	Add back in when going out as currentTarget	*/
              	currentMouseMovedTarget = mousePressTarget;
             } else {
              	//  otherwise, we need to check for new target
              	//  Could be released outside of Space if spill exclusive
              	currentMouseMovedTarget = getHitTarget(evt.getX(), evt.getY());
              	// When a target listener matches, the assignment above is replaced: an enter is
              	// sent only for releases inside the space, and a release outside leaves no hover
              	// target.
              	if ((mouseTargetListener != null) && mouseTargetListener.matchModifierFilter(evt.getModifiers()))
              	{
	              	if(pressWithin){  
	                	Object temp = getHitTarget(evt.getX(), evt.getY());
	                	if (temp != null) {
	                      evt.setEventType(507); // target entered
	                      evt.setTarget(temp);
	                      doMouseTargetEnter(evt);
	                      // The type is restored so the event still reads as a release after the
	                      // enter notification.
	                      evt.setEventType(502); // mouse released
	                	}
	                	currentMouseMovedTarget = temp;
	              	}else{
		            	currentMouseMovedTarget = null;
	              	}
             	}
             }
             // Clearing the press makes mouseDragged ignore drags until the next press hits a
             // target.
             mousePressTarget = null;
             evt.setTarget(null);
          }

   /**
    * Overrides QTMouseController.doMouseClicked to interact with targets
    */
   protected void doMouseClicked(QTMouseEvent evt){
   	Object temp =
         getHitTarget(evt.getX(), evt.getY());
       	if (temp != null) {
	    	evt.setTarget(temp);
         	mouseButtonListener.mouseClicked(evt);
	      	evt.setTarget(null);
        }
   }
   /**
   	 * Ignores drags that did not start on a target
     */
   public void mouseDragged(QTMouseEvent evt){
   	// Drags that began off every target are dropped before QTMouseController sees them.
   	if(mousePressTarget == null){
   		return;
   	}
   	super.mouseDragged(evt);
   	
   }

   /**
    * Overrides the QTMouseController.doMouseDragged method to handle targets
    */
   protected void doMouseDragged(QTMouseEvent evt){	   
   	/*	Set the target	*/
   	evt.setTarget(mousePressTarget);

   	if ((mouseMoveListener != null) && mouseMoveListener.matchModifierFilter(evt.getModifiers())) {
	  	if (drawSpace != null) {
		    try {
		       	// Assumes the pressed target is a QTDrawable; any other target throws
		       	// ClassCastException here.
		       	QTDrawable drawable = (QTDrawable) mousePressTarget;
			    Region changesToProcess = null;
		       	// Bounds must be captured before the listener moves the drawable and again after
		       	// it.
		       	Region regionOne = new Region(drawable.getDisplayBounds());
		       	mouseMoveListener.mouseDragged(evt);
		       	Region regionTwo = new Region(drawable.getDisplayBounds());
		       	// Union minus the new bounds is the area the move uncovered; e.g. bounds moving
		       	// from x 0..10 to x 5..15 leave the strip x 0..5 to redraw.
		       	changesToProcess = regionOne.union(regionTwo).diff(regionTwo);
		    	// A drag that did not move the drawable uncovers nothing, so no redraw is
		    	// requested.
		    	if(!changesToProcess.empty()){
		            drawSpace.redrawMember(drawable, changesToProcess);
		        }
		    }catch (QTException err) {
		        QTRuntimeException.handleOrThrow(new QTRuntimeException(err), this, "mouseDragged");
		    }
	  	}else{
	       	mouseMoveListener.mouseDragged(evt);      	
	  	}
	}
	
   	if ((mouseTargetListener != null) && 
   		mouseTargetListener.matchModifierFilter(evt.getModifiers())) 
   	{
		Object temp = getHitTarget(evt.getX(), evt.getY());
	    // Leaving the pressed target mid-drag sends one exit (target is still mousePressTarget)
	    // and stops tracking until it is re-entered.
	    if ((temp == null) && inPressDraggingTarget) {
	    	evt.setEventType(508); // target exited
	        doMouseTargetExit(evt);
	        evt.setEventType(506); // mouse dragged
	      	inPressDraggingTarget = false;
	      	
	      	return;
	     }
	     if (temp != null) {
			// Passing onto a different target during a drag only exits the pressed one; other
			// targets get no enter while a press is active.
			if(inPressDraggingTarget && (temp != mousePressTarget)){
	            /*	Sending path exited status	*/
				evt.setEventType(508); // target exited
		        doMouseTargetExit(evt);
			    evt.setEventType(506); // mouse dragged
	       	   	inPressDraggingTarget = false;

		      	return;
			}else if(!inPressDraggingTarget && (temp == mousePressTarget)){
	            /*	Sending entered status	*/
				evt.setEventType(507); // target entered
		        doMouseTargetEnter(evt);
			    evt.setEventType(506); // mouse dragged
	       	 	inPressDraggingTarget = true;
			}
		}
	}
}

	/**
	 * Notifies the MouseTargetListener that the mouse has left a target
	 */
	protected void doMouseTargetExit(QTMouseEvent evt) {
		mouseTargetListener.mouseTargetExited(evt);
	}

	/**
	 * Notifies the MouseTargetListener that the mouse has entered a target
	 */
	protected void doMouseTargetEnter(QTMouseEvent evt) {
		mouseTargetListener.mouseTargetEntered(evt);
	}

	/**
	 * Method to process the mouse moved event for the specified target.
	 * <p>
	 * @param   evt	the object that represents the mouse moved event.
	 * @param   within	true if the mouse moved event was inside the controller, false otherwise.
	 */
	protected void doMouseMoved(QTMouseEvent evt,boolean within){

		if ((mouseTargetListener != null) && mouseTargetListener.matchModifierFilter(evt.getModifiers()))
		{
	   		// Moving outside the controller ends hover with an exit for the previous target and
	   		// nothing else.
	   		if(!within && currentMouseMovedTarget!=null){
				/*	Send a out moved message out if there was a previous target	*/
	   			evt.setEventType(508); // target exited
	   			evt.setTarget(currentMouseMovedTarget);
	   			doMouseTargetExit(evt);
	   			evt.setEventType(503); // mouse moved
	   			currentMouseMovedTarget=null;
	   			return;
	   		}
	   		
	   		Object temp =
	            getHitTarget(evt.getX(), evt.getY());
		        // Moves over empty space are never passed to mouseMoveListener; at most they end
		        // the current hover.
		        if (temp == null) {
		         /*	mouse moved somewhere that was a miss	*/
		            if (currentMouseMovedTarget != null) {
	    				evt.setEventType(508); // target exited
	   					evt.setTarget(currentMouseMovedTarget);
	   					doMouseTargetExit(evt);
	   					evt.setEventType(503); // mouse moved
		            	currentMouseMovedTarget=null;
		            } 
	      	      	return;
		        }else{
					/*	We have a hit, if currentTarget null, then send entered	*/
		            if (currentMouseMovedTarget == null) {
		               /*	Send entered	*/
	   					evt.setEventType(507); // target entered
	   					evt.setTarget(temp);
	   					doMouseTargetEnter(evt);
	   					evt.setEventType(503); // mouse moved
		               	currentMouseMovedTarget = temp;
		               	// The first move onto a target reports only the enter, not a move.
		               	return;
		            }else if (currentMouseMovedTarget == temp) {
		            	//	Right target, process normal mouse moved
						if((mouseMoveListener!=null)
							&& mouseMoveListener.matchModifierFilter(evt.getModifiers()))
						{
							evt.setTarget(currentMouseMovedTarget);
							mouseMoveListener.mouseMoved(evt);
						}
		               	// mouseMoveListener sees only moves over the target already being hovered.
		               	return;                                 
		            }else{
		            /*	Have a new target	*/
	            	evt.setEventType(508); // target exited
		               	// Switching directly between targets always exits the old one before
		               	// entering the new one.
		               	evt.setTarget(currentMouseMovedTarget);
		               	doMouseTargetExit(evt);
		               	
	
		               	evt.setEventType(507); // target entered
		               	evt.setTarget(temp);
		               	doMouseTargetEnter(evt);
	
		    			evt.setEventType(503); // mouse moved
						currentMouseMovedTarget=temp;               							
			           	return;
		            
		            }
		        
		        }
			}
	}

   /**
    * Processes the mouseEntered notification received from the Space object.
    * <p>
    * This method overrides the mouseEntered method in QTMouseController.
    * <p>
    * @param   evt	The object that represents the mouse entered event.
    */
   public void mouseEntered(QTMouseEvent evt) {
	   
   		// Enter order is space first, then target; when the enter/exit listener matches, the
   		// target enter comes through doMouseEntered, so it is not fired again here.
   		super.mouseEntered(evt);
   		/*	Then mouse was in space and not fired by super	*/
		if((mouseEnterExitListener!=null)
					&& mouseEnterExitListener.matchModifierFilter(evt.getModifiers()))
		{
			//our listener was interested so don't double fire
		}else{
			doMouseEnter_Target(evt);
		}
   }
   
   protected void doMouseEntered(QTMouseEvent evt){
   		super.doMouseEntered(evt);
   		doMouseEnter_Target(evt);
   }


   /**
    * Processes the mouseExited notification received from the Space object.
    * <p>
    * This method overrides the mouseExited method in QTMouseController.
    * <p>
    * @param   evt	The object that represents the mouse exited event.
    */
   public void mouseExited(QTMouseEvent evt) {
		/*	 Then mouse was in space and not fired by super (onlyEnterExit)	*/
		if((mouseEnterExitListener!=null)
					&& mouseEnterExitListener.matchModifierFilter(evt.getModifiers()))
		{
			//our listener was interested so don't double fire
		}else{
			// Exit order mirrors enter: target exit first, then the space exit.
			doMouseExit_Target(evt);
		}
		super.mouseExited(evt);
   }
   
   protected void doMouseExited(QTMouseEvent evt){
		doMouseExit_Target(evt);
		super.doMouseExited(evt);
   }

   /**
    * Notifies the MouseTargetListener that the mouse has entered a target when the
    * mouse enters the associated Space object.
    * <p>
    * While a target is pressed, only the pressed target is reported, and only if the
    * mouse re-enters on it.
    * <p>
    * @param	evt the object that represents the mouse entered event.
    */
   private void doMouseEnter_Target(QTMouseEvent evt) {
	   if ((mouseTargetListener != null) && mouseTargetListener.matchModifierFilter(evt.getModifiers()))
	   {
	      // While a target is pressed, entering the space reports only the pressed target, and
	      // only when the pointer comes back onto it.
	      if (mousePressTarget!=null) {
	            Object target = getHitTarget(evt.getX(),evt.getY());
	         if((target != null) && (!inPressDraggingTarget) && (target==mousePressTarget)){
	     		/*	Special Case:  We Started a drag inside space and pressed there,
	     		 dragged out of space or out of target, and mouse entered space
	     		 in the object that we pressed originally.  Send entered*/
	     		evt.setEventType(507); // target entered
	     		evt.setTarget(mousePressTarget);
	     		doMouseTargetEnter(evt);
	     		inPressDraggingTarget = true;
	         }  	               
	      } else {
	         Object temp =
	            getHitTarget(evt.getX(), evt.getY());
	         if (temp != null) {
	            	evt.setEventType(507); // target entered
	     			evt.setTarget(temp);
	               	doMouseTargetEnter(evt);
	               	currentMouseMovedTarget = temp;      	               	
	         }
	      }
	      // Target and type are reset so the caller still sees the original space-entered event.
	      evt.setTarget(null);
	      evt.setEventType(504); // mouse entered
	   }
   }

   /**
    * Notifies the MouseTargetListener that the mouse has left a target when the
    * mouse leaves the associated Space object.
    * <p>
    * @param   evt  the object that represents the mouse exited event.
    */
   private void doMouseExit_Target(QTMouseEvent evt) {
   	if ((mouseTargetListener != null) && mouseTargetListener.matchModifierFilter(evt.getModifiers())){
      		if (mousePressTarget!=null){
      			Object target = getHitTarget(evt.getX(),evt.getY());
    			// Leaving the space while still over the pressed target sends nothing; the exit
    			// comes only when no target is under the point.
    			if ((target==null) && inPressDraggingTarget) {
					/*	If we are dragging something when leaving window
						send an exit message	*/
					evt.setEventType(508); // target exited
					evt.setTarget(mousePressTarget);
					doMouseTargetExit(evt);
					inPressDraggingTarget=false;
				} 
			}
			else if (currentMouseMovedTarget!=null){
				evt.setEventType(508); // target exited
				evt.setTarget(currentMouseMovedTarget);
				doMouseTargetExit(evt);
				currentMouseMovedTarget = null;				      				
			}
   		evt.setTarget(null);
   		evt.setEventType(505); // mouse exited
   	
   	}
   }

   /**
    * This method gets the topmost object, if any, that is hit at the specified point.
    *<p>
    * If there are more than one objects containing the point, then the topmost object is returned.
    *<p>
    * If there isn't any object containing the point, then null is returned.
    * <p>
    * @param   x	the x coordinate, relative to the display space.
    * @param   y	the y coordinate, relative to the display space.
    * @return	The topmost object.
    **/
   
   protected Object getHitTarget(int x, int y) {
      // Without a displaySpace nothing can be hit and null is returned.
      if(displaySpace != null){
          try{
            QDRect bounds = displaySpace.getDisplayBounds();
            // Event coordinates are relative to the display space; adding its origin makes them
            // absolute, e.g. origin (100,50) and event (10,20) give (110,70).
            x += bounds.getX();
            y += bounds.getY();
			if(!bounds.inside(x,y)){
   				return null;
			}else if( isWholespace() ){
      			return displaySpace.hitTest(x,y);
      		}else if(drawSpace != null){
      			Object hit = displaySpace.hitTest(x,y);
      			// A null hit is rejected here too, since hasMember(null) is false.
      			if(hasMember(hit)){
      				return hit;
      			}
      			return null;
      		}else{
				Enumeration memberEn = members();
				TwoDSprite member = null;
				TwoDSprite card = null;
            	cachePoint.setX(x);
            	cachePoint.setY(y);
				while(memberEn.hasMoreElements()){
	                  // This branch needs compSpace non-null and every member a TwoDSprite;
	                  // otherwise it throws.
	                  member = (TwoDSprite) memberEn.nextElement();
	                  /*	hit test flags of the space plus the click flag (0x10)	*/
	                  if(member.hitTest(compSpace.hitTestFlag | 0x10,cachePoint)){
						if(card != null){
						/*	Pick the topmost sprite when two overlap	*/
							if(member.getLayer() < card.getLayer()){
								card = member;
							}
						}else{
							card = member;                        
						}
	                  }
				}
            	return card;
      		}
         }catch(QTException err){
         	// When the error is handled rather than thrown, the point counts as a miss.
         	QTRuntimeException.handleOrThrow(new QTRuntimeException(err), displaySpace, "getDisplayBounds");
      	}
      }
      return null;
   }

}
