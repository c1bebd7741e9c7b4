/*
 * Runs a QTCallBack's execute() on its own maximum-priority Java thread, which sleeps until
 * QuickTime fires the native callback. The constructor builds the native entry point and starts
 * that thread: on Mac OS it is a completion-routine notifier targeting this runner, and elsewhere
 * a method closure bound to callBackProc. getClosure hands that pointer to QuickTime, and each
 * firing reaches doNotify, which wakes run. run copies the time base's time and rate into the
 * callback, calls execute under the session termination lock, then waits again. cleanup sets
 * callbackDone and wakes the thread so the loop ends.
 */
package quicktime.std.clocks;

import java.security.AccessController;
import java.security.PrivilegedAction;

import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 * A class that allows the developer to run code with a QuickTime callback.
 * The CBRunner class does not have any public methods and classes that use
 * it should not implement Runnable. Instead, a class that uses CBRunner should
 * implement the execute() method of QTCallBack.
 *		
 */
final class CBRunner implements QuickTimeLib, Runnable
{
	private QTCallBack        cb;
	private CBMethodClosure   mMethodClosure;
	private InterruptClosure  mInterruptClosure;
	
  private Thread              cbThread;
  private boolean             notified = false;
  private boolean             executing, callbackDone = false;
  private int                 callBackTimeBase;
  private static int          nCBThreads;
  private static String       privActStrCached;
  /**
   * Polls every 10 ms while any Mac OS callback is active, then clears idleThread; an interrupt
   * also ends it.
   */
  static class MRJIdler implements Runnable
  {
    public void run(){
      try {
        while(CBRunner.activeCallbacks >= 1) {
          Thread.sleep(10);
        }
      }
      catch(InterruptedException ie) {
      }
      CBRunner.idleThread = null;
    }
  }
  /**
   * Links the native methods once at class load, resolving the class through loadClass on first
   * use.
   */
  private static Object linkage = QTNative.linkNativeMethods(CBRunner.cbRunnerClass != null ? CBRunner.cbRunnerClass : (cbRunnerClass = loadClass("quicktime.std.clocks.CBRunner")));
	
	
  
  
  /**
   * Create a new CBRunner object.
   * @param cb the QTCallBack implementation whose execute method
   * will be invoked when QuickTime runs the callback.
   * 
   */  
  CBRunner(QTCallBack cb)
  {
    this.cb = cb;
    // Cached so run can read time and rate straight from the time base on every firing.
    callBackTimeBase = GetCallBackTimeBase(QTObject.ID(cb));
    if (QTSession.isCurrentOS(QTSession.kMacOS)) {
      mInterruptClosure = new InterruptClosure(960, this);
       // Counts live Mac OS runners so cleanup knows when the shared idler is no longer needed.
       activeCallbacks++;
      if (idleThread == null) {
        idleThread = new Thread(new MRJIdler());
        idleThread.start();
      }
    }
    else {
      // The "(II)V" signature matches callBackProc(int, int).
      mMethodClosure =  new CBMethodClosure(this, "callBackProc", 
          "(II)V", 960);
    }

    // Name the callback thread after a running counter and the callback type
    privActStrCached = new StringBuffer("CBThread-").append(nCBThreads++).append("-").toString();
    
    // Appends a callback-type suffix; for example the third runner created, for a TimeCallBack, is
    // named CBThread-2-TC.
    if( cb instanceof TimeCallBack )
    	privActStrCached = new StringBuffer(privActStrCached).append("TC").toString();
    else if( cb instanceof TimeJumpCallBack )
    	privActStrCached = new StringBuffer(privActStrCached).append("TJ").toString();
    else if( cb instanceof RateCallBack )
    	privActStrCached = new StringBuffer(privActStrCached).append("RC").toString();
    else if( cb instanceof ExtremesCallBack )
    	privActStrCached = new StringBuffer(privActStrCached).append("EC").toString();
		
		if (quicktime.QTSession.getJavaVersion() == 65537) {
			cbThread = new Thread(this, privActStrCached);
		}
		else {
			// Builds the thread inside doPrivileged, reading the static name set just above, so
			// that name must be set first.
			cbThread = (Thread)new QTJPrivelegedAction().doPrivelegedAction();
		}
		
		cbThread.setPriority(Thread.MAX_PRIORITY);
		cbThread.start();
	}


	/**
	 * Marks the callback as done and wakes up the runner thread.
	 * Called from cancelAndCleanup().
	 */
  final void cleanup() 
  {
  	// Set before doNotify so the woken thread sees it and exits instead of executing.
  	callbackDone = true;
    if (QTSession.isCurrentOS(QTSession.kMacOS)) {
      activeCallbacks--;
      if (activeCallbacks < 1) {
        idleThread = null; 
        activeCallbacks = 0;
      }
    }
    doNotify();
  }



  private static int activeCallbacks;
  private static Thread idleThread;

	/**
	 * Throws if neither closure exists, for example after run has cleared mMethodClosure.
	 */
	final int getClosure() {
		if (mInterruptClosure != null) {
      return mInterruptClosure.fetchPointer();
    }
    else if (mMethodClosure != null) {
      return mMethodClosure.getClosure();
    }
    else
      throw new QTRuntimeException("No Method Closure object created");
	}

	static class CBMethodClosure extends MethodClosure
	{
		CBMethodClosure(Object target, String method, String procedureInfo, int flags)
		{
			super(target, method, procedureInfo, flags);
		}

		int getClosure() { return closure; }
	}
  
  /**
   * The time and rate arguments are ignored because run re-reads both from the time base.
   */
  private final void callBackProc(int time, int rate)
  {
    doNotify();
  }

  public void run()
  {
		doWait();
		boolean cancelled = callbackDone;

    // Loop while we are either waiting OR set up
    while(!cancelled) {
			notified = false;
			// execute runs under the termination lock; the loop stops if the session is no longer
			// initialized.
			synchronized(QTSession.terminationLock()) {
				if (!QTSession.isInitialized())
					break;
	      // Recheck status under mutex
				if (callbackDone)
					break;
				cb.timeWhenCalledMsecs = GetTimeBaseTime(callBackTimeBase, 1000, 0);
				// The effective rate is 16.16 fixed point, so 0x18000 / 65536 gives 1.5.
				cb.rateWhenCalled = GetTimeBaseEffectiveRate(callBackTimeBase) / 65536.0f;
				if (cb.rateWhenCalled < 0.0)
					++cb.timeWhenCalledMsecs;
				if (callbackDone) 
					break;
				// While this is set, doNotify only records a firing, and the doWait after execute
				// then returns at once instead of blocking.
				executing = true;
				cb.execute();
			}

	    if (callbackDone)
	      break;

	    doWait();

      // doWait leaves notified false only when interrupted, which ends the thread.
      if (notified != true)
      	break;
    }
		
		// Detaches only if the callback still points at this runner.
		if (cb.upp == this) {
			cb.upp = null;
		}
		cbThread = null;
		mMethodClosure = null;
	}

	private synchronized void doWait()
	{
	   executing = false;
	   // Skips waiting when a firing or cleanup has already happened.
	   if (!notified && !callbackDone) {
			try {
				wait();
				notified = true;
			}
			catch (InterruptedException e) {
				notified = false;
			}
		}
	}

	synchronized void doNotify()
	{
		if (executing) {
			// already in execution inhibit another
			notified = true;
		}
		else {
			notified = true;
			notifyAll();
		}
	}
	
	private static native int GetTimeBaseEffectiveRate(int i);
	private static native int GetTimeBaseTime(int i, int i1, int i2);
	private static native int GetCallBackTimeBase(int i);
  
	static Class cbRunnerClass;
	static Class loadClass(String className) {
	  try {
	    return Class.forName(className);
	  }
	  catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}

	
	private class QTJPrivelegedAction {
		Object doPrivelegedAction () {
			return AccessController.doPrivileged(
			          new PrivilegedAction() {
				            public Object run() {
				            	Thread reUseThread = new Thread(CBRunner.this, privActStrCached);
					            return reUseThread;
					          }
					        });
				}
	}
}
