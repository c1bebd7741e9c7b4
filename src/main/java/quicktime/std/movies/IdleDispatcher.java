/*
 * Adapts a NextTaskNeededSooner listener into a native callback: ID() lazily builds a
 * MethodClosure that targets the method named in methodName on this object and returns its closure
 * value. cleanupMethodClosure drops the closure so the next ID() builds a fresh one.
 */
package quicktime.std.movies;

import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;

final class IdleDispatcher implements PrimitivesLib, InterfaceLib
{
  static Class idleDispatcherClass;
  private static Object linkage = QTNative.linkNativeMethods(idleDispatcherClass != null ? idleDispatcherClass : (idleDispatcherClass = classForName("quicktime.std.movies.IdleDispatcher")));
  private NextTaskNeededSooner tns;
  /**
   * Must match the name of the private callback method below, since the closure is built from this
   * string.
   */
  private String methodName = "NewQTNextTaskNeededSoonerCallbackProc";
  private String methodSig = "(III)V";
  private int procInfo = 4032;
  private IdleMethodClosure mMethodClosure;
  
  private short NewQTNextTaskNeededSoonerCallbackProc()
  {
    // The listener's int result is narrowed to short.
    return (short)tns.execute();
  }
  
  IdleDispatcher(NextTaskNeededSooner tns)
  {
    this.tns = tns;
  }
  
  int ID()
  {
    if (mMethodClosure == null) {
      mMethodClosure = new IdleMethodClosure(this, methodName, methodSig, procInfo);
    }
    return mMethodClosure.getClosure();
  }
  
  void cleanupMethodClosure()
  {
    mMethodClosure = null;
  }
  
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  static class IdleMethodClosure
    extends MethodClosure
  {
    IdleMethodClosure(Object o, String methodName, String methodSig, int procInfo)
    {
      super(o, methodName, methodSig, procInfo);
    }
    
    int getClosure()
    {
      return closure;
    }
  }
}
