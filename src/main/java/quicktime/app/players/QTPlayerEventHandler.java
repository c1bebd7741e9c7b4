/*
 * Chooses an event handler for a player's display target. Registered makers are tried in the order
 * they were added, and the first non-null handler is used. Otherwise the built-in AWT handler is
 * used when the target's topmost class below Object is java.awt.Component.
 */
package quicktime.app.players;

import java.util.Vector;

public abstract class QTPlayerEventHandler {
	public static void registerEventHandlerMaker(QTPlayerEventHandlerMaker m) {
	    if (vec == null) vec = new Vector();
	    vec.addElement(m);
	}    
	
  public static void removeEventHandlerMaker(QTPlayerEventHandlerMaker m) {
        if (vec != null) vec.removeElement(m); 
        // An empty list is dropped so make skips the maker loop.
        if (vec != null && vec.size() == 0) vec = null;
	  }
	
  static QTPlayerEventHandler make(QTPlayer p, Object target) {
	   if (vec != null) {
	      QTPlayerEventHandler h;
	      for(int i = 0; i < vec.size(); i++) {
	          h = ((QTPlayerEventHandlerMaker)vec.elementAt(i)).make(p,target);
	          if (h != null) return h;
	      }
      }
      Class targetClass = target.getClass();
      String clName = targetClass.getName();
      // Leaves clName as the class just below Object; for example, a Canvas goes Canvas to
      // Component to Object and yields "java.awt.Component".
      while (!(targetClass.getName().equals("java.lang.Object"))) {
          clName = targetClass.getName();
          targetClass = targetClass.getSuperclass();
      }
      
      if (clName.equals("java.awt.Component")) return new QTPlayerAWTEventHandler(p, target);	
      return null; 
    }
	
  protected QTPlayerEventHandler() {}
  protected abstract void removedFrom();
  protected abstract void addedTo();
	
  private static Vector vec;	
}
