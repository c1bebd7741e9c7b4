package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.ICMFrameTime;
import quicktime.std.movies.Movie;
import quicktime.std.music.TunePlayer;
import quicktime.std.sg.SequenceGrabber;
import quicktime.streaming.Presentation;
import quicktime.util.QTUtils;

/**
 * Class that represents a QuickTime time base. There are many 
 * sorts of TimeBases in quicktime, all of which are represented by this
 * class.<br> There are get methods to return different
 * time bases. These methods are static and each
 * return a new TimeBase if applicable, null if not, and push any QTErrors to
 * the generic QTException handlers.<br>
 * You can directly construct a TimeBase
 * object from <code>fromTimeRecord</code>, <code>fromICMFrameTime</code>
 * and <code>fromQTCallBack</code>.<br>
 * 
 */
public final class TimeBase extends QTObject 
    implements QuickTimeLib, QTStreamingLib
{

  private static Object linkage = QTNative.linkNativeMethods(TimeBase.timeBaseClass != null ? TimeBase.timeBaseClass : (timeBaseClass = loadClass("quicktime.std.clocks.TimeBase")));

	/**
	 * Reads an int at a byte offset inside native memory.
	 */
	private static native int getIntFromPointer(int t, int pos);

  /**
   * Create a static TimeBase object from an existing TimeRecord.
   * If the TimeRecord isn't associated with a TimeBase, NULL will be returned.
   * 
   * @param tr The TimeRecord from which to create the timebase 
   */
	public static TimeBase fromTimeRecord(TimeRecord tr) 
	{
   	// Offset 12 is the time base field of the 16-byte TimeRecord: value at 0–7, scale at 8–11,
   	// base at 12–15. A zero base means there is no time base.
   	if (getIntFromPointer(QTObject.ID(tr), 12) == 0) {
      return null;
    }
    else {
    	// The field is read a second time here; the record is kept as parent of the wrapper.
    	return new TimeBase(getIntFromPointer(QTObject.ID(tr), 12), tr);
    }
 	}

  /**
   * Create a static TimeBase object from an existing QTCallBack
   * 
   * @param cb The callback 
   */
  public static TimeBase fromQTCallBack(QTCallBack cb) 
  { 
  	int ref;
		synchronized(QTNative.globalsLock) {
    	// Unlike fromTimeRecord, a zero reference is not turned into null.
    	ref = GetCallBackTimeBase(QTObject.ID(cb));
		}
    return new TimeBase(ref, cb);
  }

  /**
   * Create a static TimeBase object from an existing ICMFrameTime.
   * If the frame time isn't associated with a TimeBase, NULL will be returned.
   * 
   * @param ft The ICMFrameTime from which to create the timebase 
   */
  public static TimeBase fromICMFrameTime(ICMFrameTime ft) 
  {
    byte[] b = ft.getBytes();
    // Uses the same offset as fromTimeRecord; a zero value means there is no time base.
    int ct = getIntFromArray(b, 12);
    // 12 is for this one dependent upon the size of the C structure!
    if (ct == 0) 
    	return null;
    else 
      return new TimeBase(ct, ft);

  }

  /**
   * Create a static TimeBase object from an existing Movie.
   * 
   * @param m The movie from which to create the timebase 
   */
	public static TimeBase fromMovie(Movie m) throws StdQTException 
	{
		int ref;
		synchronized(QTNative.globalsLock) {
    	ref = GetMovieTimeBase(QTObject.ID(m));
      // Checked inside the lock, so no other wrapped call can change the movies error between
      // these two calls.
      StdQTException.checkError(GetMoviesError());
		}
    // The movie is kept as parent of the returned wrapper, and each call returns a new wrapper.
    return new TimeBase(ref, m);
	}

  /**
   * Create a static TimeBase object from an existing TunePlayer.
   * 
   * @param tp The Tuneplayerfrom which to create the timebase 
   */
	public static TimeBase fromTunePlayer(TunePlayer tp) throws StdQTException 
	{
		int[] tb = new int[1];
		synchronized(QTNative.globalsLock) {
			// The out parameter is read only after the error check passes.
			StdQTException.checkError(TuneGetTimeBase(QTObject.ID(tp), tb));
		}
    return new TimeBase(tb[0], tp);
	}

  /**
   * Create a static TimeBase object for a presentation.
   * 
   * @param p The presentation from which to create the timebase 
   */
  public static TimeBase fromPresentation(Presentation p) throws StdQTException 
  {
    int[] tb = new int[1];
    synchronized(QTNative.globalsLock) {
      StdQTException.checkError(QTSPresGetTimeBase(QTObject.ID(p), tb));
    }
    return new TimeBase(tb[0], p);
  }

	/**
	 * Create a static TimeBase object from a SequenceGrabber object.
	 * 
	 * @param sg SequenceGrabber representing recording machine
	 */
  public static TimeBase fromSequenceGrabber(SequenceGrabber sg) throws StdQTException 
  {
    int[] tb = new int[1];
    synchronized(QTNative.globalsLock) {
      StdQTException.checkError(SGGetTimeBase(QTObject.ID(sg), tb));
    }
    return new TimeBase(tb[0], sg);
  }
  

  /**
   * The wall clock timebase for that system
   * 
   */
	public TimeBase fromWallClock() throws StdQTException {
		// An instance method; the wall clock base is returned with this timebase as its parent.
		int[] qtb = new int[1];
		synchronized (QTNative.globalsLock) {
			StdQTException.checkError(QTGetWallClockTimeBase(qtb));
		}
		return new TimeBase(qtb[0], this);
	}

	public TimeBase() throws QTException 
	{
		super(allocate());
	}
  /**
   * NewTimeBase runs outside QTNative.globalsLock; MemError is read right after it.
   */
  private static int allocate() throws QTException 
  {
    int ref = NewTimeBase();
    StdQTException.checkError(MemError());
    return ref;
  }
	private TimeBase(int id, Object parent)
	{
		super(id, parent);
	}

  /**
   * The current time of the timebase, requested with a time scale of 0.
	 * 
   * @return The current time of the timebase, relative to the base to which it is attached.
   */
  public int getTime() 
  {
  	// Passes scale 0 on to the native unchanged.
  	return getTime(0);
  }
  
	/**
   * The current time of the timebase, relative to the base to which it is attached in the
   * specified timeScale
   * 
   * @param newScale An int time scale in which to return the timebase. 
   */
	public int getTime(int newScale)
	{
		synchronized(QTNative.globalsLock) {
   		// The last argument 0 means no TimeRecord is filled, and only the int result is used.
   		return GetTimeBaseTime(_ID(), newScale, 0);			
		}
	}

	/**
   * The current time of the timebase as a TimeRecord, requested with a time scale of 0.
	 * 
   * @return The current time of the timebase, relative to the base to which it is attached.
   */
  public TimeRecord getTRTime() throws QTException 
  {
  	return getTRTime(0);
  }

	/**
   * The current time of the timebase, relative to the base to which it is attached in the
   * specified timeScale
   * 
   * @param timeScale An int time scale for where to return the timebase. 
   */
  public TimeRecord getTRTime(int timeScale) throws QTException 
  {
  	TimeRecord tr = new TimeRecord();
		synchronized(QTNative.globalsLock) {
			// Here the record pointer is passed, so the native fills tr and the int result is
			// ignored.
			GetTimeBaseTime(_ID(), timeScale, QTObject.ID(tr));			
		}
	  return tr;
  }

  /**
   * Explicitly set the current time of the timebase, including the timeScale
   * 
   * @param tr The TimeRecord representing the time to set the timebase.
   */
  public void setTime(TimeRecord tr) 
  {
		synchronized(QTNative.globalsLock) {
    	SetTimeBaseTime(_ID(), QTObject.ID(tr));
		}
  }
  
  public void setValue(int newBaseTime, int newScale)
  {
		synchronized(QTNative.globalsLock) {
    	SetTimeBaseValue(_ID(), newBaseTime, newScale);
		}
  }

  /**
   * The current rate for the TimeBase.
   * 
   */
  public float getRate() 
  {
		synchronized(QTNative.globalsLock) {
    	// The native rate is fixed point; Fix2X converts it, just as CBRunner divides by 65536.
    	return QTUtils.Fix2X(GetTimeBaseRate(_ID()));			
		}
  }

  /**
   * Set the time base rate.
   * @param newRate The new rate.
   * 
   */
  public void setRate(float newRate) 
  {
		synchronized(QTNative.globalsLock) {
    	// X2Fix converts the float into the fixed-point form the native takes.
    	SetTimeBaseRate(_ID(), QTUtils.X2Fix(newRate));
		}
  }


  /**
   * Report this timebase's effective rate. If this timebase is linked to a master timebase its effective rate will be 
	 * the product of its master's effective rate and its own rate, otherwise its effective rate will be equal to its rate.
	 * 
   */
  public float getEffectiveRate() 
  {
		synchronized(QTNative.globalsLock) {
    	return QTUtils.Fix2X(GetTimeBaseEffectiveRate(_ID()));
		}
  }

	/**
	 * Get the start time of this timebase, requested with a time scale of 0.
	 * 
	 */
	public int getStartTime()
	{
		return  getStartTime(0);
	}
  
	/**
	 * Get the start time of this timebase in the given time scale.
	 * 
	 * @param timeScale the time scale of the returned value
	 * 
	 */
	public int getStartTime(int timeScale)
	{
		synchronized(QTNative.globalsLock) {
			return GetTimeBaseStartTime(_ID(), timeScale, 0);					
		}
	}

  public TimeRecord getTRStartTime() throws QTException 
  {
    return getTRStartTime(0);
  }
  public TimeRecord getTRStartTime(int timeScale) throws QTException 
  {
		TimeRecord tr = null;
		synchronized(QTNative.globalsLock) {
			// The record is allocated inside the lock here, unlike in getTRTime.
			tr = new TimeRecord();
			GetTimeBaseStartTime(_ID(), timeScale, QTObject.ID(tr));						
		}
    return tr;
  }

  /**
   * Set the start time of this timebase.
	 * 
	 */

	public void setStartTime(TimeRecord startTime)
	{
		synchronized(QTNative.globalsLock) {
			SetTimeBaseStartTime(_ID(), QTObject.ID(startTime));					
		}
	}

	public int getStopTime()
	{
		return getStopTime(0);
	}
	public int getStopTime(int timeScale)
	{
		synchronized(QTNative.globalsLock) {
			return GetTimeBaseStopTime(_ID(), timeScale, 0);					
		}
	}
  public TimeRecord getTRStopTime() throws QTException 
  {
    return getTRStopTime(0);
  }
  public TimeRecord getTRStopTime(int timeScale) throws QTException {
		TimeRecord tr = new TimeRecord();
		synchronized(QTNative.globalsLock) {
			GetTimeBaseStopTime(_ID(), timeScale, QTObject.ID(tr));						
		}
    return tr;
  }

	/**
	 * Set the stop time of this timebase.
	 * 
	 */
	public void setStopTime(TimeRecord stopTime)
	{
		synchronized(QTNative.globalsLock) {
			SetTimeBaseStopTime(_ID(), QTObject.ID(stopTime));				
		}
	}

	/**
	 * Get the current flags for this TimeBase
   * 
	 */
  public int getFlags() 
  {
		synchronized(QTNative.globalsLock) {
    	return GetTimeBaseFlags(_ID());
		}
  }

  /**
   * Set the flags for this TimeBase
   * 
   */
  public void setFlags(int flags) 
  {
		synchronized(QTNative.globalsLock) {
    	SetTimeBaseFlags(_ID(), flags);	
		}
  }

	/**
	 * Get the status of this timebase.
	 * 
	 */
	public int getStatus(TimeRecord unused) 
	{
		synchronized(QTNative.globalsLock) {
			// The record is passed straight to the native.
			return GetTimeBaseStatus(_ID(), QTObject.ID(unused));				
		}
	}

  /**
   * Set the zero point of this timebase
   * 
   */
  public void setZero(TimeRecord zero) 
  {
		synchronized(QTNative.globalsLock) {
    	SetTimeBaseZero(_ID(), QTObject.ID(zero));	
		}
  }

  /**
   * Set a master timebase from which this timebase will derive its time
   * 
   */
  public void setMasterTimeBase(TimeBase master, TimeRecord offset) 
  {
		synchronized(QTNative.globalsLock) {
			SetTimeBaseMasterTimeBase(_ID(), QTObject.ID(master), QTObject.ID(offset));
		}
  }

  /**
   * Return any current linked master timebase. Null if none.
   * 
   */
  public TimeBase getMasterTimeBase() 
  {
  	int mb = 0;
		synchronized(QTNative.globalsLock) {
    	mb = GetTimeBaseMasterTimeBase(_ID());
		}
    // Zero means there is no master; otherwise a new wrapper parented to this timebase is
    // returned.
    if (mb == 0)  
    	return null;
    else 
      return new TimeBase(mb, this);
  }

  /**
   * Set a master clock from which this timebase will derive its time
   * 
   */
  public void setMasterClock(Clock master, TimeRecord offset) 
  {
		synchronized(QTNative.globalsLock) {
			SetTimeBaseMasterClock(_ID(), QTObject.ID(master), QTObject.ID(offset));
		}
  }

  /**
   * If this timebase is linked to a master clock return that master clock, otherwise null
   * 
   */
  public Clock getMasterClock() 
  {
  	int cmp = 0;
		synchronized(QTNative.globalsLock) {
			cmp = GetTimeBaseMasterClock(_ID());
		}
    // Zero means there is no master clock. Otherwise the Clock is built through the owner
    // constructor, which takes no component type.
    if (cmp == 0)
    	return null;
    else 
      return new Clock(cmp, this);
	}
  
  /**
   * getRate and getFlags each take the global lock, so rate and flags are read separately, not as
   * one snapshot.
   */
  public String toString() 
  {
    return new StringBuffer(super.toString()).
    	append("[rate=").append(getRate()).
    	append(",flags=").append(getFlags()).
    	append("]").toString();
  }

	private static native int getIntFromArray(byte[] b, int pos);
	private static native int GetCallBackTimeBase(int cb);
	private static native int GetMovieTimeBase(int m);
	private static native int TuneGetTimeBase(int tp, int[] tb);
	private static native short GetMoviesError();
	private static native short MemError();
	private static native int NewTimeBase();
	private static native int GetTimeBaseTime(int tb, int scale, int tr);
	private static native void SetTimeBaseTime(int tb, int tr);
	private static native void SetTimeBaseValue(int tb, int time, int scale);
	private static native int GetTimeBaseRate(int tb);
	private static native void SetTimeBaseRate(int tb, int rate);
	private static native int GetTimeBaseEffectiveRate(int tb);
	private static native int GetTimeBaseStartTime(int tb, int scale, int tr);
	private static native void SetTimeBaseStartTime(int tb, int tr);
	private static native int GetTimeBaseStopTime(int tb, int scale, int tr);
	private static native void SetTimeBaseStopTime(int tb, int tr);
	private static native int GetTimeBaseFlags(int tb);
	private static native void SetTimeBaseFlags(int tb, int flags);
	private static native int GetTimeBaseStatus(int tb, int tr);
	private static native void SetTimeBaseZero(int tb, int tr);
	private static native void SetTimeBaseMasterTimeBase(int tb, int master, int tr);
	private static native int GetTimeBaseMasterTimeBase(int tb);
	private static native void SetTimeBaseMasterClock(int tb, int clock, int tr);
	private static native int GetTimeBaseMasterClock(int tb);
	private static native int SGGetTimeBase(int sg, int[] tb);
	private static native short QTSPresGetTimeBase(int p, int[] tb);
	private static native short QTGetWallClockTimeBase(int[] tb);

  static Class timeBaseClass;	
	static Class loadClass(String className) {
	  try {
	    return Class.forName(className);
	  }
	  catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
}
