package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.QTNullPointerException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;

/**
 * An abstract class that allows the developer to run code with a QuickTime callback.
 * 
 *
 * NOTE: The execute() method is run on a separate Java thread created for the
 *       callback, not on the thread that registered the callback.
 */
public abstract class QTCallBack extends QTObject 
    implements QuickTimeLib
{
  private static Object linkage = QTNative.linkNativeMethods(QTCallBack.qtCallBackClass != null ? QTCallBack.qtCallBackClass : (qtCallBackClass = loadClass("quicktime.std.clocks.QTCallBack")));
  /**
   * Use this constant to get callbacks at a specific time
   * 
   */
  static final int callBackAtTime = 1;
  /**
   * Use this constant to get callbacks at a certain rate
   * 
   */
  static final int callBackAtRate = 2;
  /**
   * Use this constant to get callbacks when the time jumps
   * 
   */
  static final int callBackAtTimeJump = 3;
  
	static final int callBackAtExtremes = 4;
  /**
   * This is the same bit that allocate always ORs into the creation flags.
   */
  static final int callBackAtInterrupt  = 1 << 15;
	static final int callBackAtDeferredTask = 1 << 14;
  
  private TimeBase tb;

  /**
   * The callback runner associated with this object
   * 
   */
  public CBRunner upp; 

  /**
   * The time when the callback was supposed to be called. Filled in before the <code>execute()</code>
   * method is called.
   * 
   */
  public int timeWhenCalledMsecs; 

  /**
   * The rate when the callback was supposed to be called. Filled in before the <code>execute()</code>
   * method is called.
   * 
   */
  public float rateWhenCalled;

  QTCallBack(TimeBase tb, int flags) throws QTException
  {
    super(allocate(tb, flags));
    this.tb = tb;
  }
  /**
   * Returns the native reference. A zero reference means creation failed, and StdQTException is
   * thrown.
   */
  private static int allocate(TimeBase tb, int flags) throws QTException  
  {
    int ref;
    synchronized(QTNative.globalsLock) {
			// 0x8000 equals callBackAtInterrupt, so that bit is always set whatever flags are
			// passed.
			ref = NewCallBack(QTObject.ID(tb), (short)(0x8000 | flags));
		}  	
  	if (ref == 0) 
  		throw new StdQTException("QTCallback.<init>");
  	return ref;
  }

  final void callMeWhen(int whenFlags, int value1, int value2) throws StdQTException 
  {
    // The runner and its thread are created once and reused for later registrations until
    // cancelAndCleanup runs.
    if (upp == null)
      upp = new CBRunner(this);
			
		short result;
		synchronized(QTNative.globalsLock) {
       result = CallMeWhen(_ID(), upp.getClosure(), 0, whenFlags, value1, value2);
    }
    StdQTException.checkError(result);
  }
  
	/**
	 * Register this QTCallBack instance with QuickTime. When the event this callback
	 * was set up for occurs, execute() is run on the callback thread.
	 * Depending on what type of callback object you created (time, timeJump, rate,
	 * extremes) and the values it was created with, the callback triggers at
	 * different events.
	 */
  public abstract void callMeWhen() throws StdQTException;

	/**
	 * Called on the callback thread after QuickTime has fired the callback.
	 * Before the call the <code>timeWhenCalledMsecs</code> and <code>rateWhenCalled</code>
	 * values are filled in.
	 * 
	 */
  public abstract void execute();
  
  /**
   * Cancel the callback
   * 
   */
  public final void cancel()
  {    
  	// Leaves the runner thread waiting, so callMeWhen can register again without creating a new
  	// thread.
  	synchronized(QTNative.globalsLock) {
			CancelCallBack(_ID());  	
  	}
  }

  /**
   * Cancel the callback and clean up the associated runner
   * 
   */
  public final void cancelAndCleanup()
  {
    // A QTNullPointerException from the cancel is ignored, so the runner is still cleaned up.
    try {
			synchronized(QTNative.globalsLock) {
				CancelCallBack(_ID());
			}
    }
    catch(QTNullPointerException qtnpe) {}
    
    if (upp != null) {
      upp.cleanup();
      // Dropping the reference makes the next callMeWhen create a fresh runner.
      upp = null;
    }
  }

  /**
   * The timebase that this callback object get called for
   * 
   */  
  public final TimeBase getTimeBase() 
  {
    // Returns a new wrapper on each call.
    return TimeBase.fromQTCallBack(this);
  }

  /**
   * Query the QTCallBack object for it's type 
   * 
   * @return int this callback objects type 
   * 
   */  
  public final int getType() 
  {
  	return GetCallBackType(_ID());
  }

  public String toString() 
  {
    return new StringBuffer(getClass().getName()).append("[timeWhenCalled=").append(timeWhenCalledMsecs).append(",rateWhenCalled=").append(rateWhenCalled).append("]").toString();
  }
  
	private static native short CallMeWhen(int i, int closure, int i2, int i3, int i4, int i5);
	private static native short GetCallBackType(int i);
	private static native void CancelCallBack(int i);
	private static native int NewCallBack(int i, short pFlags);

  static Class qtCallBackClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
