package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.util.QTPointerRef;

/**
 * Class containing a value (long) and a scale (int).
 * It's used to represent a time point that might have
 * any kind of unit for the time axis (scale).
 * TimeBase objects use this type to internally handle
 * timing exchanges between components and such.
 * 
 */

public class TimeRecord extends QTPointerRef 
  implements QuickTimeLib
{
  /**
   * Native layout: long value at 0, int scale at 8, and at 12 the time base reference read by
   * TimeBase.fromTimeRecord.
   */
  private final static int kNativeSize = 16;

  private static Object linkage = QTNative.linkNativeMethods(TimeRecord.timeRecordClass != null ? TimeRecord.timeRecordClass : (timeRecordClass = loadClass("quicktime.std.clocks.TimeRecord")));

	/**
	 * Create a new timeRecord
	 * @throws QTException Memory errors
	 * 
	 */
	public TimeRecord() throws QTException
  {
  	super(kNativeSize, true);
  }

  /**
   * use to construct Time records on the fly.
   * 
   * @param scale is the time scale of the value.
   * @param value represents an amount of time at the specified scale.
   */
	public TimeRecord(int scale, long value) throws QTException{
		super(kNativeSize, true);
		// Value and scale are written into fresh native memory; the base field at offset 12 is not
		// set here.
		setValue(value);
		setScale(scale);
	}

  /**
   * Wraps existing native memory owned by creator instead of allocating new memory.
   */
  protected TimeRecord(int ref, Object creator)
  {
    super(ref, kNativeSize, creator);
  }

	/** 
	 * Get the time value
	 * 
	 */
  public final long getValue()
  {
    return getLongAt(0);
  }
  
	/** 
	 * Get the time scale 
	 * 
	 */
  public final int getScale()
  {
    return getIntAt(8);
  }

	/** 
	 * Set the time value
	 * 
	 */
  public final void setValue(long value)
  {
    setLongAt(0, value);
  }
  
	/** 
	 * Set the time scale 
	 * 
	 */
  public final void setScale(int value)
  {
    setIntAt(8, value);
  }

  /** 
   * Convert the coordinates of a TimeRecord to a new TimeBase.
   *
   * @param newBase The TimeBase to convert to.
   */
  public final void convertTime(TimeBase newBase)
  {
    // Converts in place, so this record's value and scale change.
    ConvertTime(_ID(), QTObject.ID(newBase));
  }

	/**
	 * Convert the coordinates of a TimeRecord to a new timing scale.
	 *
	 */ 
  public final void convertTimeScale(int newScale)
  {
    ConvertTimeScale(_ID(), newScale);
  }

  /** 
   * Add two timeRecords and save the result in this instance.
   * Convert to the same time base beforehand.
   * @param y the time record to add.
   */
	public final void addTime(TimeRecord y) 
	{
		// The sum replaces this record's contents; y is only the second operand.
		AddTime(_ID(), QTObject.ID(y));
	}

  /** 
   * subtract two timeRecords and save the result in this instance.
   * Convert to the same time base beforehand.
   * @param y the time record to subtract. 
   */
	public final void subtractTime(TimeRecord y) 
	{
		SubtractTime(_ID(), QTObject.ID(y));
	}


  /**
   * Get the timebase referenced by this TimeRecord
   * 
   */
  public final TimeBase getTimeBase()
  {
    // Returns null when the base field at offset 12 is zero.
    return TimeBase.fromTimeRecord(this);
  }

  public String toString()
  {
    return new StringBuffer(super.toString()).
      append("[value=").append(getValue()).
      append(",scale=").append(getScale()).
      append("]").toString();
  }
  
	private static native void ConvertTime(int i, int i1);
	private static native void ConvertTimeScale(int i, int i1);
	private static native void AddTime(int tr, int dur);
	private static native void SubtractTime(int tr, int dur);

  static Class timeRecordClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
