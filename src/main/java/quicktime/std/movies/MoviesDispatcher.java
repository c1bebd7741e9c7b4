/*
 * Turns Java movie listeners into native callbacks. Each constructor picks one callback by setting
 * the method name, signature and proc info, and stores only the listener that callback uses; ID()
 * lazily wraps this object in a MethodClosure for that method, and cleanupMethodClosure discards
 * it. The largest callback, mcFilterProc, sorts controller action codes by the shape of their
 * parameter, decodes it from the raw int or from native memory and calls the matching ActionFilter
 * overload. For short, flag, int and fixed values passed by pointer, it writes the changed value
 * back only when the filter returns true.
 */
package quicktime.std.movies;

import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.std.clocks.TimeRecord;
import quicktime.util.QTUtils;
import quicktime.util.StringHandle;

final class MoviesDispatcher implements PrimitivesLib, InterfaceLib
{
  static Class moviesDispatcherClass;
  private static Object linkage = QTNative.linkNativeMethods(moviesDispatcherClass != null ? moviesDispatcherClass : (moviesDispatcherClass = classForName("quicktime.std.movies.MoviesDispatcher")));
  private Movie mov;
  private MovieProgress mp;
  private MoviePrePreroll mppr;
  private MovieDrawingComplete mdc;
  private ExecutingWiredAction wa;
  private ActionFilter filter;
  private MovieController movCont;
  private boolean dontDoIdle;
  private MoviesMethodClosure mMethodClosure;
  private String methodName;
  private String methodSig;
  private int procInfo;
  
  /**
   * These helpers read and write a value at a byte offset from a raw native address, as used below
   * with offsets 0 and 4.
   */
  private static native short getShortFromPointer(int paramInt1, int paramInt2);
  
  private static native void setShortInPointer(int paramInt1, int paramInt2, short paramShort);
  
  private static native void setIntInPointer(int paramInt1, int paramInt2, int paramInt3);
  
  private static native int getIntFromPointer(int paramInt1, int paramInt2);
  
  private static native byte getByteFromPointer(int paramInt1, int paramInt2);
  
  private static native void setByteInPointer(int paramInt1, int paramInt2, byte paramByte);
  
  private static native void copyPointerToArray(int paramInt1, int paramInt2, byte[] paramArrayOfByte, int paramInt3, int paramInt4);
  
  private static native short PtrToHand(int paramInt1, int[] paramArrayOfInt, int paramInt2);
  
  MoviesDispatcher(Movie mov, MovieProgress mp)
  {
    methodName = "movieProgress";
    methodSig = "(ISSII)S";
    procInfo = 64224;
    
    this.mp = mp;
    this.mov = mov;
  }
  
  private short movieProgress(int refCon, short message, short whichAction, int intTime, int duration)
  {
    // intTime arrives as a fixed-point number and is converted to float with Fix2X before reaching
    // the listener.
    return (short)mp.execute(mov, message, whichAction, QTUtils.Fix2X(intTime));
  }
  
  MoviesDispatcher(Movie mov, MoviePrePreroll mppr)
  {
    methodName = "moviePrePrerollCompleteProc";
    methodSig = "(ISI)V";
    procInfo = 3776;
    
    this.mov = mov;
    this.mppr = mppr;
  }
  
  private void moviePrePrerollCompleteProc(int refCon, short property, int error)
  {
    mppr.execute(mov, property);
    // Clearing the closure after the single completion call means a later ID() builds a new
    // closure.
    mMethodClosure = null;
  }
  
  MoviesDispatcher(Movie mov, MovieDrawingComplete mdc)
  {
    methodName = "movieDrawingCompleteProc";
    methodSig = "(II)S";
    procInfo = 992;
    
    this.mov = mov;
    this.mdc = mdc;
  }
  
  private short movieDrawingCompleteProc(int refCon, int r)
  {
    return (short)mdc.execute(mov);
  }
  
  MoviesDispatcher(Movie mov, ExecutingWiredAction wa)
  {
    methodName = "executeWiredActions";
    methodSig = "(IIII)S";
    procInfo = 16352;
    
    this.mov = mov;
    this.wa = wa;
  }
  
  public short executeWiredActions(int refCon, int event, int flags, int params)
  {
    return wa.execute(mov, flags, new AtomContainer(params, this, false));
  }
  
  MoviesDispatcher(MovieController movCont, ActionFilter filter, boolean doIdle)
  {
    methodName = "mcFilterProc";
    methodSig = "(ISII)B";
    procInfo = 16080;
    
    this.movCont = movCont;
    this.filter = filter;
    dontDoIdle = (!doIdle);
  }
  
  private byte mcFilterProc(int refCon, short action, int params, int r)
  {
    // With idling disabled, action 1 returns 0 at once without reaching the filter.
    if ((action == 1) && (dontDoIdle)) {
      return 0;
    }
    boolean result = false;
    // Actions not listed in any case leave result false, so the callback returns 0.
    switch (action)
    {
    case 1: 
    case 2: 
    case 3: 
    case 4: 
    case 26: 
    case 50: 
    case 58: 
    case 61: 
    case 77: 
    case 86: 
      result = filter.execute(movCont, action);
      break;
    case 8: 
    case 55: 
    case 83: 
    case 84: 
      result = filter.execute(movCont, action, QTUtils.Fix2X(params));
      break;
    case 12: 
    case 29: 
    case 30: 
    case 53: 
    case 54: 
      // Pointer-based cases check params for zero first; a zero pointer leaves result false.
      if (params != 0) {
        result = filter.execute(movCont, action, new AFTimeRecord(params, this));
      }
      break;
    case 14: 
    case 82: 
      // Only the low 16 bits of params are used, read as a short fixed-point value.
      result = filter.execute(movCont, action, QTUtils.ShortFix2X((short)params));
      break;
    case 15: 
      if (params != 0)
      {
        float[] value = { QTUtils.ShortFix2X(getShortFromPointer(params, 0)) };
        result = filter.execute(movCont, action, value);
        if (result) {
          // The value is written back to native memory only when the filter returns true, so a
          // false result leaves the original short untouched.
          setShortInPointer(params, 0, QTUtils.X2ShortFix(value[0]));
        }
      }
      break;
    case 18: 
    case 38: 
    case 85: 
      result = filter.execute(movCont, action, params);
      break;
    case 21: 
    case 23: 
    case 32: 
    case 34: 
    case 36: 
    case 40: 
    case 48: 
    case 52: 
    case 57: 
      result = filter.execute(movCont, action, params != 0);
      break;
    case 22: 
    case 24: 
    case 33: 
    case 35: 
    case 37: 
    case 41: 
    case 43: 
    case 44: 
    case 51: 
    case 56: 
    case 92: 
      if (params != 0)
      {
        // The flag byte is read as true when nonzero and written back as exactly 1 or 0.
        boolean[] b = { getByteFromPointer(params, 0) != 0 };
        result = filter.execute(movCont, action, b);
        if (result) {
          setByteInPointer(params, 0, b[0] ? (byte)1 : 0);
        }
      }
      break;
    case 25: 
    case 49: 
      if (params != 0)
      {
        QDRect theRect = new QDRect();
        // The rectangle is copied out of native memory into the QDRect's own array; changes to
        // theRect are not written back.
        copyPointerToArray(params, 0, theRect.getRect(), 0, theRect.getRect().length);
        result = filter.execute(movCont, theRect);
      }
      break;
    case 91: 
    case 39: 
      if (params != 0)
      {
        int[] i = { getIntFromPointer(params, 0) };
        result = filter.execute(movCont, action, i);
        if (result) {
          setIntInPointer(params, 0, i[0]);
        }
      }
      break;
    case 42: 
      if (params != 0)
      {
        // The int is a fixed-point value: it is read with Fix2X and, if the filter accepts,
        // converted back with X2Fix before the write.
        float[] f = { QTUtils.Fix2X(getIntFromPointer(params, 0)) };
        result = filter.execute(movCont, action, f);
        if (result) {
          setIntInPointer(params, 0, QTUtils.X2Fix(f[0]));
        }
      }
      break;
    case 59: 
    case 76: 
      if (params != 0)
      {
        AFStringHandle ps = new AFStringHandle(params, this, false);
        result = filter.execute(movCont, action, ps);
      }
      break;
    case 63: 
    case 64: 
      if (params != 0) {
        result = filter.execute(movCont, action, new ResolvedQTEventSpec(params, this));
      }
      break;
    case 67: 
      // params packs two 16-bit halves: the low half becomes the first QDPoint argument and the
      // unsigned high half the second, so 0x00200010 gives 16 and 32.
      result = filter.execute(movCont, action, new QDPoint(params & 0xFFFF, params >>> 16));
      break;
    case 68: 
      if (params != 0)
      {
        int[] newH = new int[1];
        // Pascal string length byte is unsigned
        PtrToHand(params, newH, (getByteFromPointer(params, 0) & 0xFF) + 1);
        AFStringHandle ps = new AFStringHandle(newH[0], null, true);
        result = filter.execute(movCont, action, ps);
      }
      break;
    case 69: 
      if (params != 0)
      {
        int[] newH = new int[1];
        int len = 0;
        // params holds an int at offset 0 and a string pointer at offset 4; a zero string pointer
        // breaks out with result false.
        int thePs = getIntFromPointer(params, 4);
        if (thePs == 0) {
          break;
        }
        // length of the C string including its terminating zero
        while (getByteFromPointer(thePs, len++) != 0) {}
        // For the bytes a, b, c, 0 the loop ends with len 4, so the terminator is copied into the
        // handle too.
        PtrToHand(thePs, newH, len);
        AFStringHandle ps = new AFStringHandle(newH[0], null, false);
        result = filter.execute(movCont, action, getIntFromPointer(params, 0), ps);
      }
      break;
    case 70: 
      if (params != 0) {
        result = filter.execute(movCont, action, new QTGetExternalMovieRecord(params, this));
      }
      break;
    case 71: 
      if (params != 0)
      {
        int ptr = getIntFromPointer(params, 0);
        // The string is length-prefixed; masking with 0xFF reads a length byte of 0xC8 as 200
        // rather than -56, and the characters start at offset 1.
        int strsize = getByteFromPointer(ptr, 0) & 0xFF;
        byte[] strarg = new byte[strsize];
        copyPointerToArray(ptr, 1, strarg, 0, strsize);
        // The time record sits at params + 4, after the string pointer; the bytes are decoded with
        // the platform default charset.
        result = filter.execute(movCont, action, new AFTimeRecord(params + 4, this), new String(strarg));
      }
      break;
    case 72: 
      if (params != 0)
      {
        int extAtomHandle = getIntFromPointer(params, 4);
        // The second handle at offset 4 may be zero, in which case the filter receives null
        // instead of an Atom.
        result = filter.execute(movCont, action, new AtomContainer(getIntFromPointer(params, 0), this, false), extAtomHandle == 0 ? null : new Atom(extAtomHandle));
      }
      break;
    }
    return (byte)(result ? 1 : 0);
  }
  
  int ID()
  {
    if (mMethodClosure == null) {
      mMethodClosure = new MoviesMethodClosure(this, methodName, methodSig, procInfo);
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
  
  static class MoviesMethodClosure
    extends MethodClosure
  {
    MoviesMethodClosure(Object o, String methodName, String methodSig, int procInfo)
    {
      super(o, methodName, methodSig, procInfo);
    }
    
    int getClosure()
    {
      return closure;
    }
  }
  
  static class AFStringHandle
    extends StringHandle
  {
    private AFStringHandle(int h, Object ctlr, boolean isPascal)
    {
      // isPascal selects the third StringHandle argument: 2 when true, 1 otherwise.
      super(h, ctlr, isPascal ? 2 : 1);
    }
  }
  
  static class AFTimeRecord
    extends TimeRecord
  {
    AFTimeRecord(int ptr, Object actionFilter)
    {
      super(ptr, actionFilter);
    }
  }
}
