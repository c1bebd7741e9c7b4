package quicktime.util;

import java.util.Enumeration;

import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 * <p>QTUtils contains utility functions that could not be put anywhere else.</p>
 */

public final class QTUtils implements QuickTimeLib 
{
  // Links the native methods declared in this class.
  private static Object linkage = QTNative.linkNativeMethods( QTUtils.cachedClass != null ? QTUtils.cachedClass : (QTUtils.cachedClass = loadClass("quicktime.util.QTUtils")));
  
  private QTUtils() {}

  /**
   * True on every OS except classic Mac OS, since Mac OS X also counts as kMacOS. checkFreeMemory
   * only probes the native heap when this is false.
   */
  private static boolean isWin = 
    !QTSession.isCurrentOS(QTSession.kMacOS) || 
    QTSession.isCurrentOS(QTSession.kMacOSX);

  /**
   * Format codes passed from endianFlip to the flip helpers. Each is a distinct value and 0 means
   * no format was found.
   */
  private static final int kIsPointer    = 0x01;
  private static final int kIsByteArray  = 0x10;
  private static final int kIsIntArray   = 0x100;
  private static final int kIsFloatArray = 0x1000;
  
  /**
   * Bit positions in the QuickTime modifier word. For example, Shift becomes 1 << 9 = 0x200.
   */
  private static int kShiftModShiftMask   = 9; 
  private static int kControlModShiftMask = 12; 
  private static int kCommandModShiftMask = 8; 
  private static int kOptionModShiftMask  = 11; 
  

/** 
  * Converts an AWT modifier into a QuickTime modifier. 
  * Needed when using Java events and working with Mac OS.<br>
  **/
  public static int convertEventModifier(int awtModifiers) 
  {
    // No modifiers in gives no modifiers out on every OS.
    if (awtModifiers == 0)
      return 0;
    int modifiers = 0;
    // On Mac each AWT bit maps on its own. On Windows Ctrl+Alt together give only Option, Ctrl
    // alone gives Command and Alt alone gives Control, and Shift is always added. Any other OS
    // yields 0.
    if (QTSession.isCurrentOS(QTSession.kMacOSX) || QTSession.isCurrentOS(QTSession.kMacOS)) {
      if ((awtModifiers & java.awt.event.InputEvent.SHIFT_MASK) != 0)     modifiers |= 1 << kShiftModShiftMask ;
      if ((awtModifiers & java.awt.event.InputEvent.CTRL_MASK) != 0)      modifiers |= 1 << kControlModShiftMask ;
      if ((awtModifiers & java.awt.event.InputEvent.META_MASK) != 0)      modifiers |= 1 << kCommandModShiftMask ;
      if ((awtModifiers & java.awt.event.InputEvent.ALT_MASK) != 0)       modifiers |= 1 << kOptionModShiftMask ;
    } else if (QTSession.isCurrentOS(QTSession.kWin32)) {
      // Windows example: CTRL|SHIFT gives (1 << 8) | (1 << 9) = 0x300.
      if (((awtModifiers & java.awt.event.InputEvent.CTRL_MASK) != 0) && ((awtModifiers & java.awt.event.InputEvent.ALT_MASK) != 0))
	modifiers = 1 << kOptionModShiftMask;
      else if (((awtModifiers & java.awt.event.InputEvent.CTRL_MASK) != 0))
	modifiers = 1 << kCommandModShiftMask;
      else if (((awtModifiers & java.awt.event.InputEvent.ALT_MASK) != 0))
	modifiers = 1 << kControlModShiftMask;
      if ((awtModifiers & java.awt.event.InputEvent.SHIFT_MASK) != 0)
	modifiers |= 1 << kShiftModShiftMask;
    }
    return modifiers;
  }

/** 
  * Converts an AWT keycode (from java.awt.event.KeyEvent) into a QuickTime keycode. 
  * Needed when using Java events and working with Mac OS.<br>
  * It remaps the following keys:
  <pre>
  VK_ENTER, 
  VK_HOME, 
  VK_PAGE_UP, 
  VK_PAGE_DOWN,
  VK_END, 
  VK_LEFT, 
  VK_UP, 
  VK_RIGHT, 
  VK_DOWN </pre>
  **/
  public static int convertKeyValue(int key) 
  {
    int code;
    switch(key) {
    case java.awt.event.KeyEvent.VK_ENTER:
      code = 13;	// return
      break;
    case java.awt.event.KeyEvent.VK_HOME : 
      code = 1;	// home
      break;
    case java.awt.event.KeyEvent.VK_PAGE_UP : 
      code = 11;	// page up
      break;
    case java.awt.event.KeyEvent.VK_PAGE_DOWN :	
      code = 12;	// page down
      break;
    case java.awt.event.KeyEvent.VK_END :	
      code = 4;	// end
      break;
    case java.awt.event.KeyEvent.VK_LEFT:
      code = 28;	// left arrow
      break;
    case java.awt.event.KeyEvent.VK_UP :
      code = 30;	// up arrow
      break;
    case java.awt.event.KeyEvent.VK_RIGHT:
      code = 29;	// right arrow
      break;
    case java.awt.event.KeyEvent.VK_DOWN:
      code = 31;	// down arrow
      break;
    // Only the nine keys above are remapped; every other key code passes through unchanged.
    default:
      code = key;
    }
    return code;
  }

  /**
   * Converts float into QuickTime fixed
   */
  public static int X2Fix(float x) { return (int)(65536 * x); }
  /**
   * Converts QuickTime fixed into float
   */
  public static float Fix2X(int l) { return (float)(l / 65536.0); }
  
  /**
   * Converts float into unsigned QuickTime fixed
   */
  public static int X2UFix(float x) { return (int)((long)(65536 * x) & 0xffffffffL); }
  /**
   * Converts unsigned QuickTime fixed into float
   */
  public static float UFix2X(int f) { return (float) ((f & 0xffffffffL) / 65536.0); }
  /**
   * Converts float into QuickTime fract
   */
  public static int X2Fract(float x) { return (int)(1073741824 * x); }
  /**
   * Converts QuickTime fract into float
   */
  public static float Fract2X(int l) { return (float)(l / 1073741824.0); }
  
  /**
   * Converts float into QuickTime ShortFixed (8.8)
   */
  public static short X2ShortFix(float x) { return (short)(256 * x); }

  /**
   * Converts QuickTime ShortFixed (8.8) into float
   */
  public static float ShortFix2X(short l) { return (float)(l / 256.0); }

  /** 
    * Converts an unsigned byte into an int. <br>
    */
  public static int UByte2Int(byte b){ return  (int)b & 0x000000ff; }

  /** 
    * Converts an unsigned short into an int. <br>
    */
  public static int UShort2Int(short s){ return (int)s & 0x0000ffff; }

  /** 
    * Converts an unsigned int into a long. <br>
    */
  public static long UInt2Long(int i){ return (long)i & 0x00000000ffffffffl; }
  
  /** 
    * converts a <code>java.lang.String</code> to a CStr (like C's NULL terminated strings) <br>
    * returns a byte array which you can pass to method where you need a CStr.
    **/
  public static byte[] String2CString(String s){
    // Sized by character count plus one for the trailing zero. Only s.length() bytes of the
    // default-charset encoding are copied.
    byte[] buf =  new byte[s.length()+1];
    System.arraycopy(s.getBytes(),0,buf,0,s.length());
    buf[s.length()]=0;
    return buf;
  }
    
  /** 
    * converts a String to a PStr (like Pascals length preceding strings)
    **/
  public static byte[] String2PString(String s, int maxLength)
  {
    int len;
    byte[] bytes = s.getBytes();
    if (QTSession.isCurrentOS(QTSession.kMacOS)) {
      // The length byte holds at most 255, so len is capped by both maxLength and 255. Classic Mac
      // OS counts encoded bytes; other systems count characters. For example, 300 bytes with
      // maxLength 400 gives len 255 and a 256-byte buffer.
      len= (bytes.length > maxLength ? (maxLength > 255 ? 255: maxLength) : bytes.length);
    } else {
      len= (s.length() > maxLength ? (maxLength > 255 ? 255: maxLength) : s.length());
    }
    if (len > 255) len = 255;
    byte[] buf=new byte[len+1];
    // Lengths 128..255 are stored as negative bytes; PString2String reads them back unsigned.
    buf[0]= (byte)len;
    System.arraycopy(bytes,0,buf,1,len);
    return buf;
  }

  /** converts a CStr (like C's NULL terminated strings) to a String **/
  public static String CString2String(byte[] buf, int index)
  {
    int i=0;
    // Scans to the first zero byte, or to the array end when there is none. A zero at index gives
    // an empty string.
    for (i=index; (i<buf.length) && (buf[i] != 0); i++);
    byte[] b= new byte[i-index];
    System.arraycopy(buf, index, b, 0, b.length);
    return new String(b);
  }

  /** converts a PStr (like pascals length preceding strings) to a String **/
  public static String PString2String(byte[] buf, int startIndex)
  {
    // the length byte is unsigned
    int len = buf[startIndex] & 0xff;
    byte[] b=new byte[len];
    System.arraycopy(buf, startIndex+1, b, 0, len);
    return new String(b);
  }
  
  /** returns a QuickTime OSType as an integer. QuickTime returns these since an OSType is actually 4 chars packed into an int. 
  E.g. use it like this: 
<pre>
  int osType = toOSType("abcd");

  do mor stuff...

</pre>
  
**/
  public static final int toOSType(String s)
  {
    // Shorter codes are padded with spaces, so "ab" becomes "ab  ". Characters past the fourth are
    // ignored.
    while (s.length() < 4)
	s = s + " ";
    return toOSType(s.charAt(0), s.charAt(1), s.charAt(2), s.charAt(3));
  }
  
/** returns a QuickTime OSType as an integer. QuickTime returns these since an OSType is actually 4 chars packed into an int. 
  E.g. use it like this: 
<pre>
  int osType=toOSType('a','b','c','d');

  do mor stuff...

</pre>
  
**/
  public static final int toOSType(char a, char b, char c, char d)
  {
    int value=0;
    // a needs no mask because shifting left 24 pushes its upper byte out of the int. For example,
    // 'a','b','c','d' gives 0x61626364.
    value+= (a << 24);
    value+= ((b & 0xff )<< 16);
    value+= ((c & 0xff )<< 8);
    value+= (d & 0xff);
    return value;
  }

  public static String fromOSType(int osType)
  {
    char[] s=new char[4];
    // Each byte becomes one char in 0..255. This reverses toOSType for codes built from
    // single-byte chars.
    s[0]=(char)((osType & 0xff000000) >>> 24);
    s[1]=(char)((osType & 0x00ff0000) >>> 16);
    s[2]=(char)((osType & 0x0000ff00) >>> 8);
    s[3]=(char) (osType & 0x000000ff);
    return new String(s);
  }

/** 
  * Causes the Garbage Collector to be run and the heap to be reclaimed. <br>
  **/

  public static void reclaimMemory() 
  {
    Runtime rt=Runtime.getRuntime();
    // gc() is only a request. Repeating it and running finalization gives finalizers of
    // unreachable objects a chance to free what they hold before the caller retries.
    rt.gc(); rt.gc(); rt.gc();
    rt.runFinalization();
  }

/** 
  * Causes an UtilException to be thrown if not at least 128k of memory are free. <br>
  **/

  public static void checkFreeMemory() throws UtilException {
    if(!isWin) {
    // Probe allocation of 128k. It is retried once after reclaiming memory and is always disposed
    // when it succeeds.
    int h = NewHandle(131072);
    if (h == 0) {
      reclaimMemory();
      h = NewHandle(131072);
      if (h == 0)
	throw new UtilException(-108);	// out of memory
    }
    DisposeHandle(h);
    }
  }
  
  /**
   * Change from Big Endian to Little Endian or vice versa
   */
  public static short endianFlip16(short v1) {
     // The masks drop the sign extension from promoting a negative short to int. For example,
     // 0x1234 becomes 0x3412.
     return (short)((v1 << 8) & 0xFF00 | (v1 >>> 8) & 0xFF);
  }
  
  /**
   * Change from Big Endian to Little Endian or vice versa
   */
  public static int endianFlip32(int v1)
  {
    // Example: 0x11223344 becomes 0x44332211.
    return ((v1 << 24) & 0xFF000000 | (v1 << 8) & 0x00FF0000 |
            (v1 >>> 8) & 0x0000FF00 | (v1 >>> 24) & 0x000000FF);
  }
  
  /**
   * Change from Big Endian to Little Endian or vice versa
   */
  public static long endianFlip64(long v)
  {
    return
      ((v << 56) & 0xFF00000000000000L) |
	((v << 40) & 0x00FF000000000000L) |
	((v << 24) & 0x0000FF0000000000L) |
	((v <<  8) & 0x000000FF00000000L) |
	((v >>>  8) & 0x00000000FF000000L) |
	((v >>> 24) & 0x0000000000FF0000L) |
	((v >>> 40) & 0x000000000000FF00L) |
	((v >>> 56) & 0x00000000000000FFL);
  }

  /**
   * Change from Big Endian to Little Endian or vice versa
   */
  public static void endianFlip(Object o, int offset, EndianDescriptor endianDescriptor) 
    throws UtilException
  {
    // Flips in place: the same object and offset serve as both source and destination.
    endianFlip(o, offset, o, offset, endianDescriptor);
  }
  
  /**
   * Change from Big Endian to Little Endian or vice versa
   */
  public static void endianFlip(Object src, int srcOffset, 
				Object dst, int dstOffset,
				EndianDescriptor endianDescriptor) 
    throws UtilException
  {
    if (endianDescriptor == null)
      throw new UtilException("EndianDescriptor is not specified");

    int format = 0;	// invalid value
    int ssize = 0, dsize = 0;
    
    // Source and destination must be the same kind. Sizes are recorded in bytes before wrappers
    // are unwrapped, so int and float arrays count 4 bytes per element.
    if (src instanceof QTPointerRef) {
      if (!(dst instanceof QTPointerRef))
	throw new UtilException("src and dest must be same Type");
      format = kIsPointer;
      ssize = ((QTPointerRef) src).getSize();
      dsize = ((QTPointerRef) dst).getSize();
    } else if (src instanceof QTHandleRef) {
      if (!(dst instanceof QTHandleRef))
	throw new UtilException("src and dest must be same Type");
      format = kIsPointer;
      ssize = ((QTHandleRef) src).getSize();
      dsize = ((QTHandleRef) dst).getSize();
      // Handles are read through pointers from here on, so both use the kIsPointer path.
      src = ((QTHandleRef) src).toQTPointer();
      dst = ((QTHandleRef) dst).toQTPointer();
    } else if (src instanceof QTByteObject) {
      if (!(dst instanceof QTByteObject))
	throw new UtilException("src and dest must be same Type");
      format = kIsByteArray;
      ssize = ((QTByteObject) src).getSize();
      dsize = ((QTByteObject) dst).getSize();
      src = ((QTByteObject) src).getBytes();
      dst = ((QTByteObject) dst).getBytes();        
    }  else if (src instanceof byte[]) {
      if (!(dst instanceof byte[]))
	throw new UtilException("src and dest must be same Type");
      format = kIsByteArray;
      ssize = ((byte[]) src).length;
      dsize = ((byte[]) dst).length;
    } else if (src instanceof int[]) {
      if (!(dst instanceof int[]))
	throw new UtilException("src and dest must be same Type");
      format = kIsIntArray;
      ssize = ((int[]) src).length * 4;
      dsize = ((int[]) dst).length * 4;
    } else if (src instanceof IntEncodedImage) {
      if (!(dst instanceof IntEncodedImage))
	throw new UtilException("src and dest must be same Type");
      format = kIsIntArray;
      ssize = ((IntEncodedImage) src).getInts().length * 4;
      dsize = ((IntEncodedImage) dst).getInts().length * 4;
      src = ((IntEncodedImage) src).getInts();
      dst = ((IntEncodedImage) dst).getInts();
    } else if (src instanceof float[]) {
      if (!(dst instanceof float[]))
	throw new UtilException("src and dest must be same Type");
      format = kIsFloatArray;
      ssize = ((float[]) src).length * 4;
      dsize = ((float[]) dst).length * 4;
    } 
    
    // Also reached when src is null or of an unsupported type.
    if (format == 0)	// no supported source type
      throw new UtilException("unknown format");
      
    int format_offset = 0;
    switch(endianDescriptor.getFormatFlag()) {
    // Each spec flips spec.num values of spec.sizeFlag bytes, starting spec.offset bytes past the
    // given offsets. A failed bounds check throws after earlier values have already been written.
    case 0: {	// layout given by the descriptor's flip specs
      Enumeration e = endianDescriptor.flipSpecs();
      EndianFlipSpec spec;
      while (e.hasMoreElements()) {
	spec = (EndianFlipSpec) e.nextElement();
	int i;
	switch(spec.sizeFlag) {
	case 2:
	  for (i = 0; i < spec.num; i++) {
	    int soff = srcOffset + i * 2 + spec.offset;
	    int doff = dstOffset + i * 2 + spec.offset;
	    if ((soff + 2 > ssize) || (doff + 2) > dsize)
	      throw new UtilException("Attempt to read or write beyond size");
	    flip16(src, soff, dst, doff, format);
	  }
	  break;
	case 4:
	  for (i = 0; i < spec.num; i++) {
	    int soff = srcOffset + i * 4 + spec.offset;
	    int doff = dstOffset + i * 4 + spec.offset;
	    if ((soff + 4 > ssize) || (doff + 4) > dsize)
	      throw new UtilException("Attempt to read or write beyond size");
	    flip32(src, soff, dst, doff, format);
	  }
	  break;
	case 8:
	  for (i = 0; i < spec.num; i++) {
	    int soff = srcOffset + i * 8 + spec.offset;
	    int doff = dstOffset + i * 8 + spec.offset;
	    if ((soff + 8 > ssize) || (doff + 8) > dsize)
	      throw new UtilException("Attempt to read or write beyond size");
	    flip64(src, soff, dst, doff, format);
	  }
	  break;
	default:
	  throw new UtilException("Unknown Endian Flip Spec value");
	}
      }
      break;
    }
    case 1:	// flat 16 bit values
      // The value count comes from the source alone and trailing partial bytes stay untouched. For
      // example, ssize 10 and srcOffset 1 flip four values at 1, 3, 5 and 7. The destination is
      // still checked for each value.
      format_offset = (ssize - srcOffset)/2 ;
      for (int i = 0; i <  format_offset ; i++) {
	int soff = srcOffset + i * 2;
	int doff = dstOffset + i * 2;
	if ((soff + 2 > ssize) || (doff + 2) > dsize)
	  throw new UtilException("Attempt to read or write beyond size");
	flip16(src, soff, dst, doff, format);
      }
      break;
    case 16:	// flat 32 bit values
      format_offset = (ssize - srcOffset)/4 ;
      for (int i = 0; i <  format_offset ; i++) {
	int soff = srcOffset + i * 4;
	int doff = dstOffset + i * 4;
	if ((soff + 4 > ssize) || (doff + 4) > dsize)
	  throw new UtilException("Attempt to read or write beyond size");
	flip32(src, soff, dst, doff, format);
      }
      break;
    case 256:	// flat 64 bit values
      format_offset = (ssize - srcOffset) / 8;
      for (int i = 0; i < format_offset; i++) {
	int soff = srcOffset + i * 8;
	int doff = dstOffset + i * 8;
	if ((soff + 8 > ssize) || (doff + 8) > dsize)
	  throw new UtilException("Attempt to read or write beyond size");
	flip64(src, soff, dst, doff, format);
      }
      break;
    // Accepted but leaves the data unchanged.
    case 4096:
      // nothing is flipped for this format
      break;
    default:
      throw new UtilException("Unknown Format flag");
    }
    
  }
    
  
  private static void flip16(Object src, int soff,
			     Object dst, int doff, int fmt)
    throws UtilException
  {
    short val;
    switch(fmt) {
    case kIsPointer:
      // QTObject.ID gives the native address; soff and doff are the byte offsets checked by the
      // caller.
      int sptr = QTObject.ID((QTPointerRef) src);
      int dptr = QTObject.ID((QTPointerRef) dst);
      val = getShortFromPointer(sptr, soff);
      val = endianFlip16(val);
      setShortInPointer(dptr, doff, val);
      break;
    case kIsByteArray:
      val = getShortFromArray((byte[]) src, soff);
      val = endianFlip16(val);
      setShortInArray((byte[]) dst, doff, val);
      break;
    case kIsIntArray:
      val = getShortFromArray((int[]) src, soff);
      val = endianFlip16(val);
      setShortInArray((int[]) dst, doff, val);
      break;
    case kIsFloatArray:
      val = getShortFromArray((float[]) src, soff);
      val = endianFlip16(val);
      setShortInArray((float[]) dst, doff, val);
      break;
    default:
      throw new UtilException("Unknown Format");
    }
  }
  
  private static void flip32(Object src, int soff,
			     Object dst, int doff, int fmt)
    throws UtilException
  {
    int val;
    switch(fmt) {
    case kIsPointer:
      int sptr = QTObject.ID((QTPointerRef) src);
      int dptr = QTObject.ID((QTPointerRef) dst);
      val = getIntFromPointer(sptr, soff);
      val = endianFlip32(val);
      setIntInPointer(dptr, doff, val);
      break;
    case kIsByteArray:
      val = getIntFromArray((byte[]) src, soff);
      val = endianFlip32(val);
      setIntInArray((byte[]) dst, doff, val);
      break;
    case kIsIntArray:
      val = getIntFromArray((int[]) src, soff);
      val = endianFlip32(val);
      setIntInArray((int[]) dst, doff, val);
      break;
    case kIsFloatArray:
      val = getIntFromArray((float[]) src, soff);
      val = endianFlip32(val);
      setIntInArray((float[]) dst, doff, val);
      break;
    default:
      throw new UtilException("Unknown Format");
    }
  }
  
  private static void flip64(Object src, int soff,
			     Object dst, int doff, int fmt)
    throws UtilException
  {
    long val;
    switch(fmt) {
    case kIsPointer:
      int sptr = QTObject.ID((QTPointerRef) src);
      int dptr = QTObject.ID((QTPointerRef) dst);
      val = getLongFromPointer(sptr, soff);
      val = endianFlip64(val);
      setLongInPointer(dptr, doff, val);
      break;
    case kIsByteArray:
      val = getLongFromArray((byte[]) src, soff);
      val = endianFlip64(val);
      setLongInArray((byte[]) dst, doff, val);
      break;
    case kIsIntArray:
      val = getLongFromArray((int[]) src, soff);
      val = endianFlip64(val);
      setLongInArray((int[]) dst, doff, val);
      break;
    case kIsFloatArray:
      val = getLongFromArray((float[]) src, soff);
      val = endianFlip64(val);
      setLongInArray((float[]) dst, doff, val);
      break;
    default:
      throw new UtilException("Unknown Format");
    }
  }
    
  static void doBoundsChecks(int o1, int l1, int numEl, int numA, int o2, int l2)
  {
    // The first region needs numEl * numA slots and the second numEl. For example, o1 2, numEl 3
    // and numA 4 require l1 of at least 14. Negative offsets are rejected.
    if (o1 + numEl * numA > l1 || o2 + numEl > l2 || o1 < 0 || o2 < 0)
      throw new ArrayIndexOutOfBoundsException();
  }


  private static native void BlockMove(int src, int dst, int size);
  private static native int NewHandle(int size);
  private static native void DisposeHandle(int h);

  private static native short getShortFromArray(byte[] ba, int offset);
  private static native short getShortFromArray(int[] ba, int offset);
  private static native short getShortFromArray(float[] ba, int offset);
  private static native short getShortFromPointer(int ptr, int offset);

  private static native void setShortInArray(byte[] ba, int offset, short val);
  private static native void setShortInArray(int[] ba, int offset, short val);
  private static native void setShortInArray(float[] ba, int offset, short val);
  private static native void setShortInPointer(int ptr, int offset, short val);

  private static native int getIntFromArray(byte[] ba, int offset);
  private static native int getIntFromArray(int[] ba, int offset);
  private static native int getIntFromArray(float[] ba, int offset);
  private static native int getIntFromPointer(int ptr, int offset);

  private static native void setIntInArray(byte[] ba, int offset, int val);
  private static native void setIntInArray(int[] ba, int offset, int val);
  private static native void setIntInArray(float[] ba, int offset, int val);
  private static native void setIntInPointer(int ptr, int offset, int val);

  private static native long getLongFromArray(byte[] ba, int offset);
  private static native long getLongFromArray(int[] ba, int offset);
  private static native long getLongFromArray(float[] ba, int offset);
  private static native long getLongFromPointer(int ptr, int offset);

  private static native void setLongInArray(byte[] ia, int offset, long val);
  private static native void setLongInArray(int[] ia, int offset, long val);
  private static native void setLongInArray(float[] ia, int offset, long val);
  private static native void setLongInPointer(int ptr, int offset, long val);

  /**
   * Turns the checked exception into an error so this can be called from static field
   * initializers.
   */
  static Class loadClass(String name) {
    try { 
      return Class.forName(name); 
    } catch (ClassNotFoundException e) { 
      throw new NoClassDefFoundError(e.getMessage()); 
    } 
  }
  
  /**
   * Holds the Class used to link the native methods, so lookup happens once.
   */
  static Class cachedClass;
}
