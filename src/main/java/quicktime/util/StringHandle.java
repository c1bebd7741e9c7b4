/*
 * Wraps a QuickTime handle holding text either zero-terminated (C form) or length-prefixed (Pascal
 * form), remembers which in strFormat, and converts to and from Java strings through the inherited
 * C and Pascal string accessors.
 */
package quicktime.util;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.image.CodecName;

//
//  A class for accessing data stored in QuickTime string handles.
//

public class
StringHandle extends QTHandleRef implements QuickTimeLib
{
  private static Object linkage = QTNative.linkNativeMethods(StringHandle.class);

  public final static int kCStringFormat = 1;
  public final static int kPStringFormat = 2;


  protected StringHandle(int id, Object lockedPtr, int sFormat)
  {
    super(id, lockedPtr, false);
    strFormat = sFormat;
  }

  public static StringHandle fromCodecName(CodecName n)
  {
    // Reads the 32-bit value at offset 40 of the codec name record as the handle and keeps the
    // record as lock reference; the text is treated as a Pascal string.
    return new StringHandle(getIntFromPointer(QTObject.ID(n), 40), n, kPStringFormat);
  }

  public int getStringLength()
  {
    // One byte of the handle goes to the terminator or length byte, so a 6-byte handle holds 5
    // characters.
    return getSize()-1;
  }

  public int getFormat()
  {
    return strFormat;
  }

  public String toJavaString() throws UtilException
  {
    if (strFormat == kCStringFormat)
      return getCStringAt(0);
    else
      return getPStringAt(0);
  }

  public void fromJavaString(String s) throws UtilException
  {
    if (strFormat == kCStringFormat)
      setCStringAt(0, getSize(), s);
    else
      setPStringAt(0, ((getSize() < 255) ? getSize() : 255), s);
  }

  public StringHandle(String str, int stringFormat) throws QTException
  {
    // Allocates one byte more than the text for the terminator or the length byte.
    super(str.length()+1, false);
    strFormat = stringFormat;
    if (strFormat == kCStringFormat)
      setCStringAt(0, str.length(), str);
    else if (strFormat == kPStringFormat)
    {
      // Longer text cannot be stored with a one-byte length and is rejected with error -50, as is
      // any format other than the two constants.
      if (str.length() <= 255)
        setPStringAt(0, str.length(), str);
      else
        throw new QTException(-50);
    }
    else
    {
      throw new QTException(-50);
    }
  }

  public String toString()
  {
    try {
      // If the text cannot be read, toString falls back to empty brackets instead of throwing.
      return getClass().getName() + "[" + toJavaString() + "]";
    } catch(UtilException e) {
      return getClass().getName() + "[]";
    }
  }

  private int strFormat;
  private static native int getIntFromPointer(int h, int o);
}
