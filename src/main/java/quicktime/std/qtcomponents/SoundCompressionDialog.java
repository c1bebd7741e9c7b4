/*
 * Wraps a sound-type compression dialog and exposes its expert settings as typed getters and
 * setters. Each scalar accessor passes the component id from _ID(), a selector and a one-element
 * array to a native SCGetInfo or SCSetInfo overload. The array is int for 32-bit values and short
 * for 16-bit ones. The returned status then goes to StdQTException.checkError. The
 * compression-list accessors instead move data through a native handle: allocate, copy ints in or
 * out, dispose, and only then check the status, so the handle is released even when the call
 * failed.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;

public final class SoundCompressionDialog extends CompressionDialog 
    implements QuickTimeLib {
    /**
     * Binds this class's native methods during class initialisation; linkedClass caches the Class
     * object so the name lookup runs only when it is still null.
     */
    private static Object linkage = QTNative.linkNativeMethods
        (SoundCompressionDialog.linkedClass != null ? SoundCompressionDialog.linkedClass : (linkedClass = CompressionDialog.class$("quicktime.std.qtcomponents.SoundCompressionDialog")));
    static Class linkedClass;

  public SoundCompressionDialog() throws QTException {
    // Selects the sound kind of dialog through the base-class constructor, which may throw
    // QTException.
    super(1936684398); // 'soun'
  }

  // expert settings
  // /////////////////////////////////////////////////////////////////////////////

  public float getInfoSampleRate() throws StdQTException {
      int[] ret = new int[1];
    StdQTException.checkError(SCGetInfo(_ID(), 1936945780, ret)); // 'ssrt'
    // The native call fills ret with a 16.16 fixed-point value that Fix2X turns into a float, so a
    // raw 0x56220000 comes back as 22050.0.
    return QTUtils.Fix2X(ret[0]);
  }

  public void setInfoSampleRate(float sampleRate) throws StdQTException {
      int[] ret = new int[1];
      // Converts the float to the fixed-point form the native side expects, so the rate must lie
      // within that format's range.
      ret[0] = QTUtils.X2Fix(sampleRate);
    StdQTException.checkError(SCSetInfo(_ID(), 1936945780, ret)); // 'ssrt'
  }

  public int getInfoSampleSize() throws StdQTException {
      short[] ret = new short[1];
    StdQTException.checkError(SCGetInfo(_ID(), 1936946035, ret)); // 'ssss'
    // The 16-bit value is widened to int with its sign kept.
    return ret[0];
  }

  public void setInfoSampleSize(int sampleSize) throws StdQTException {
    short[] ret = new short[1];
    // The cast keeps only the low 16 bits, so 40000 is stored as -25536.
    ret[0] = (short) sampleSize;
    StdQTException.checkError(SCSetInfo(_ID(), 1936946035, ret)); // 'ssss'
  }

  public int getInfoChannelCount() throws StdQTException {
      short[] ret = new short[1];
    StdQTException.checkError(SCGetInfo(_ID(), 1936941923, ret)); // 'sscc'
    return ret[0];
  }

  public void setInfoChannelCount(int channelCount) throws StdQTException {
    short[] ret = new short[1];
    // Same 16-bit truncation as the sample size applies to the channel count.
    ret[0] = (short) channelCount;
    StdQTException.checkError(SCSetInfo(_ID(), 1936941923, ret)); // 'sscc'
  }

  public void setInfoCompression(int type) throws StdQTException {
      int[] ret = new int[1];
      ret[0] = type;
    StdQTException.checkError(SCSetInfo(_ID(), 1936941940, ret)); // 'ssct'
  }

  public int getInfoCompression() throws StdQTException {
      int[] ret = new int[1];
      StdQTException.checkError(SCGetInfo(_ID(), 1936941940, ret)); // 'ssct'
    return ret[0];
  }

  public void setInfoCompressionList(int[] list) throws StdQTException {
    int err;
    // A null list is forwarded as a null pointer and no handle is allocated.
    if (list == null) {
      err = SCSetInfo(_ID(), 1668577644, (int[])null); // 'ctyl'
      StdQTException.checkError(err);
      return;
    }
    // Each entry takes four bytes, so a three-entry list gets a 12-byte handle;
    // getIntFromPointer(dataH, 0) dereferences the handle to reach its data block.
    int dataH = NewHandle(list.length * 4);
    copyArrayToPointer(list, 0, getIntFromPointer(dataH, 0), 0, list.length * 4);
    err = SCSetInfo(_ID(), 1668577644, dataH);
    // Disposed before the status check so a thrown error cannot leave the handle allocated; the
    // native side must be done with the data once SCSetInfo returns.
    DisposeHandle(dataH);
    StdQTException.checkError(err);
  }

  public int [] getInfoCompressionList() throws StdQTException {
    int err;
    // The handle travels inside an int array, and its size is read back after the call rather than
    // assumed to still be four bytes.
    int dataH = NewHandle(4);
    err = SCGetInfo(_ID(), 1668577644, new int[] { dataH }); // 'ctyl'
    int size = GetHandleSize(dataH);
    int [] ret = null;
    // Fewer than four bytes holds no whole entry, so null is returned; a 12-byte handle yields
    // three ints.
    if (size > 3) {
      ret = new int[size / 4];
      copyPointerToArray(getIntFromPointer(dataH, 0), 0, ret, 0, size);
    }
    DisposeHandle(dataH);
    StdQTException.checkError(err);
    return ret;
  }

  /**
   * Overloads differ by element type so the native side reads or writes 32-, 16- or 8-bit values
   * straight into the caller's array, while the plain-int SCSetInfo passes a handle.
   */
  private native static int SCGetInfo(int c, int whichInfo, int[] infoDataPtr);

  private native static int SCSetInfo(int c, int whichInfo, int infoDataPtr);

  private native static int SCSetInfo(int c, int whichInfo, int [] infoDataPtr);

  private native static int SCGetInfo(int c, int whichInfo, short[] infoDataPtr);

  private native static int SCSetInfo(int c, int whichInfo, short[] infoDataPtr);

  private native static int SCGetInfo(int c, int whichInfo, byte[] infoDataPtr);

  private native static int SCSetInfo(int c, int whichInfo, byte[] infoDataPtr);


  private native static void copyArrayToPointer(int[] src, int inOffset, int dst,
	int outOffset, int len);
  private native static void DisposeHandle(int h);
  private native static int NewHandle(int size);
  private native static int GetHandleSize(int h);
  private native static void copyPointerToArray(int src, int inOffset, int[] dst,
	int outOffset, int len);
  private native static int getIntFromPointer(int h, int offset);

}
