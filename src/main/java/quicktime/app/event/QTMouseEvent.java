/*
 * Carries one mouse event: a type code, position, modifier bits, timestamp, click count, optional
 * target and consumed flag. Instances can be reused, since initialiseEventProfile overwrites the
 * event data and clears consumed and target. The position is changed in place by translate, as
 * QTMouseController does to make it relative to a display space.
 */
package quicktime.app.event;

import java.util.EventObject;

import quicktime.qd.QDPoint;

public class QTMouseEvent extends EventObject
{
	/**
	 * Event type codes stored in eventType; toString maps each to a name and any other value to
	 * unknown.
	 */
	public static final int kMouseClick=500;
	public static final int kMousePressed=501;
	public static final int kMouseReleased=502;
	public static final int kMouseMoved=503;
	public static final int kMouseEntered=504;
	public static final int kMouseExited=505;
	public static final int kMouseDragged=506;
	public static final int kMouseTargetEnter=507;
	public static final int kMouseTargetExit=508;

	int modifiers;
	int x;
	int y;
	int eventType;
	int clickCount;
	long when;
	Object target;
	/**
	 * Reused by getLocation, so each call returns the same QDPoint refreshed with the current x
	 * and y; a point kept from an earlier call changes on the next call.
	 */
	private QDPoint cacheLocationPt;

	public QTMouseEvent(Object source)
	{
		super(source);
	}

	public QTMouseEvent(Object source,
		int eventType, int x,int y,long when, int modifiers,int clickCount)
	{
		super(source);
		this.eventType = eventType;
		this.modifiers = modifiers;
		this.x = x;
		this.y = y;
		this.when = when;
		this.clickCount = clickCount;
	}

	private QTMouseEvent(Object source,int eventType, int x,int y,
		long when, int modifiers,int clickCount,boolean dummy)
	{
		super(source);
	}


	public QDPoint getLocation()
	{
		if (cacheLocationPt == null)
			cacheLocationPt = new QDPoint();
		cacheLocationPt.setX(x);
		cacheLocationPt.setY(y);
		return cacheLocationPt;
	}

	public int getModifiers()
	{
		return modifiers;
	}

	public Object getTarget()
	{
		return target;
	}

	public void setTarget(Object target)
	{
		this.target = target;
	}

	public int getX() {return x;}
	public int getY() {return y;}

	public long getWhen() {return when;}
	public int getClickCount() {return clickCount;}

	public int getEventType() {return eventType;}
	/**
	 * Package-private; QTMouseController uses it to relabel a drag or move as an enter or exit.
	 */
	void setEventType(int typ) {eventType= typ;}

	/**
	 * Adds the offsets to the current position; QTMouseController passes negative origins to
	 * convert into display-space coordinates.
	 */
	public synchronized void translate(int nx, int ny)
  {
    this.x+= nx;
    this.y+= ny;
  }

  /**
   * Prepares the instance for a new event: type, position, time, modifiers and clicks are
   * overwritten, and consumed and target are cleared, while source stays as constructed.
   */
  public synchronized void initialiseEventProfile(int eventType,
		int x,int y,long when, int modifiers,int clickCount) {
		this.eventType = eventType;
		this.modifiers = modifiers;
    this.x = x;
    this.y = y;
    this.when=when;
    this.clickCount=clickCount;
		consumed=  false;
		target= null;
	}

	/**
	 * Reset only by initialiseEventProfile; nothing here reads it except isConsumed and toString.
	 */
	private boolean consumed=  false;
 	public void consume()
 	{
    consumed = true;
 	}

 	public boolean isConsumed()
 	{
  	return consumed;
 	}

	public String toString()
	{
		String	stype= null;
		switch (eventType) {
			case QTMouseEvent.kMouseClick:
				stype= "click";
				break;
			case QTMouseEvent.kMousePressed:
				stype= "pressed";
				break;
			case QTMouseEvent.kMouseReleased:
				stype= "released";
				break;
			case QTMouseEvent.kMouseMoved:
				stype= "moved";
				break;
			case QTMouseEvent.kMouseEntered:
				stype= "entered";
				break;
			case QTMouseEvent.kMouseExited:
				stype= "exited";
				break;
			case QTMouseEvent.kMouseDragged:
				stype= "dragged";
				break;
			case QTMouseEvent.kMouseTargetEnter:
				stype= "targetEnter";
				break;
			case QTMouseEvent.kMouseTargetExit:
				stype= "targetExit";
				break;
			default:
				stype= "unknown";
			}
    // The target part is appended only when a target is set.
    String ctarget= "";
    if (target!=null)
      ctarget= new StringBuffer(",target=").append(target).toString();
		return new StringBuffer(getClass().getName())
			.append("[eventType=").append(stype)
			.append(",(").append(x).append(",").append(y).append(")")
			.append(",mods=").append(modifiers)
			.append(",when=").append(when)
			.append(",clicks=").append(clickCount)
			.append(",consumed=").append(consumed)
			.append(",source=").append(source)
			.append(ctarget)
			.append("]").toString();
	}
}
