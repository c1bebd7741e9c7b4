/*
 * Bridges native sound callbacks to Java. A runner holds either an SPB plus an SICompletion or a
 * SoundCallBack, and getClosure gives native code a closure that calls siCompletion or
 * sndCallBack. Each such call sets notified and wakes a runner thread at maximum priority, which
 * then runs completion.execute or callback.execute. cleanup sets completionDone, wakes the thread
 * so its loop ends, and drops the closures. On Mac OS a shared idler thread runs while any runner
 * is active.
 */
package quicktime.sound;

import com.apple.mrj.jdirect.CompletionRoutineNotifier;

import java.security.AccessController;
import java.security.PrivilegedAction;

import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.MethodClosure;

final class SoundRunner {
  private static Thread idleThread;
  /**
   * Static and shared by all runners; whichThread only numbers thread names.
   */
  private static int activeCallbacks, whichThread;

  private Thread runnerThread;
  private SICompletion completion;
  private SPB soundParamBlock;
  private SoundCallBack callback;
  private SoundMethodClosure mMethodClosure;
  private SInterruptClosure mInterruptClosure;
  /**
   * Cleared before each execute, so a notify that comes during execute is kept for the next
   * doWait.
   */
  private boolean notified = false;
  private boolean completionDone = false;
  private SndChannel sndChan;

  /**
   * A non-null SPB selects siCompletion, a 192-size closure and CompletionRunner.
   */
  SoundRunner(SPB spb, SICompletion aCompletion) {
    soundParamBlock = spb;
    completion = aCompletion;
  }

  /**
   * soundParamBlock stays null, which selects sndCallBack, size 960 and SndCallbackRunner; sndChan
   * is whatever setSndChannel last stored.
   */
  SoundRunner(SoundCallBack scb) {
    callback = scb;
  }

  final void setSndChannel(SndChannel aChan) {
    sndChan = aChan;
  }

  private void siCompletion(int commandAlwaysZero) {
    doNotify();
  }

  private void sndCallBack(int chan, int cmd) {
    doNotify();
  }
  
  /**
   * An interrupt leaves notified false, and the runner loops treat that as the signal to stop.
   */
  private synchronized void doWait() {
    try {
      if (notified) return;
      wait();
      notified = true;
    } catch (InterruptedException e) {
      notified = false;
    }
  }

  private synchronized void doNotify() {
    notified = true;
    notifyAll();
  }

  /**
   * When the count falls below 1 it is reset to 0, so more than one cleanup cannot drive it
   * negative.
   */
  final void cleanup() {
    completionDone = true;
    if(QTSession.isCurrentOS(QTSession.kMacOS)) {
      if(--activeCallbacks < 1) {
        idleThread = null;
        activeCallbacks = 0;
      }
    }
    if(!notified) doNotify();
    mInterruptClosure = null;
    mMethodClosure = null;
    runnerThread = null;
  }
  
  /**
   * Starts the runner on first use, then returns the native entry address.
   */
  final int getClosure() {
    setUpThread();
    if(mInterruptClosure != null)
      return (mInterruptClosure.fetchPointer());
    else if(mMethodClosure != null)
      return (mMethodClosure.getClosure());
    else
      throw new QTRuntimeException("No Method Closure object created");
  }    
  
  private void setUpThread() {
    // A live runner keeps its closure and thread; after cleanup nulls runnerThread, the next call
    // builds new ones.
    if(runnerThread != null) return;
    if(QTSession.isCurrentOS(QTSession.kMacOS)) {
      mInterruptClosure = ((soundParamBlock != null) ?
                           new SInterruptClosure(192, this) :
                           new SInterruptClosure(960, this));
      activeCallbacks++;
      if(idleThread == null) {
        idleThread = new Thread(new MRJIdler());
        idleThread.start();
      }
    } else
      mMethodClosure = ((soundParamBlock != null) ?
                        new SoundMethodClosure(this, "siCompletion", "(I)V", 192) :
                        new SoundMethodClosure(this, "sndCallBack", "(II)V", 960));
    // For the value 65537 the thread is made directly; otherwise it is made inside
    // AccessController.doPrivileged.
    if(QTSession.getJavaVersion() == 65537) {
      runnerThread = ((soundParamBlock != null) ?
                     new Thread(new CompletionRunner(), "Sound Completion Thread:" + Integer.toString(++whichThread)) :
                     new Thread(new SndCallbackRunner(), "SndChannel CallBack Thread:" + Integer.toString(++whichThread)));
    } else {
      runnerThread = (Thread)new QTJPrivelegedAction().doPrivelegedAction();
    }
    runnerThread.setPriority(Thread.MAX_PRIORITY);
    // Both flags are reset so that state from an earlier run cannot end the new thread at once.
    notified = false;
    completionDone = false;
    runnerThread.start();
  }

  private class QTJPrivelegedAction {
    Object doPrivelegedAction() {
      return AccessController.doPrivileged(
       new PrivilegedAction() {
            public Object run() { 
                return ((soundParamBlock != null) ?
                     new Thread(new CompletionRunner(), "Sound Completion Thread:" + Integer.toString(++whichThread)) :
                     new Thread(new SndCallbackRunner(), "SndChannel CallBack Thread:" + Integer.toString(++whichThread)));
            }
        }
      );
    }
  }
  
  // keeps running while sound callbacks are active
  static class MRJIdler implements Runnable {
    /**
     * Polls every 10 ms until no callbacks are active.
     */
    public void run() {
      try {
        while(activeCallbacks >= 1) Thread.sleep(10);
      } catch (InterruptedException e) {
      }
      idleThread = null;
    }
  }
  
  class CompletionRunner implements java.lang.Runnable {
    public void run() {
      while(true) {
        doWait();
        if (notified) {
          // completionDone is checked before executing, so nothing runs after cleanup.
          if (completionDone) break;
          synchronized (SoundRunner.this) { notified = false; }
          completion.execute(soundParamBlock);
        } else break;
      }
      cleanup();
    }
  }

  class SndCallbackRunner implements java.lang.Runnable {
    public void run() {
      while(true) {
        doWait();
        if (notified) {
          if (completionDone) break;
          synchronized (SoundRunner.this) { notified = false; }
          callback.execute(sndChan);
        } else break;
      }
      cleanup();
    }
  } // end SndCallbackRunner
  
  static class SInterruptClosure extends CompletionRoutineNotifier {
    SInterruptClosure(int closerSize, Object who) {
      super(closerSize, who);
    }
    /**
     * Exposes the notifier's native pointer for getClosure.
     */
    int fetchPointer() {
      return (getPointer());
    }
  } // end SInterruptClosure
    
  static class SoundMethodClosure extends MethodClosure {
    SoundMethodClosure(Object who, String method, String proto, int stubSize) {
      super(who, method, proto, stubSize);
    }
    /**
     * Returns the native closure address built by MethodClosure.
     */
    int getClosure() {
      return(closure);
    }
  } // end SoundMethodClosure    
} // end SoundRunner
