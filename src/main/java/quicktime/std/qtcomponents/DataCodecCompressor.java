/*
 * Compresses a block of native memory with a data codec component. compress passes the native id
 * and size of both buffers to the codec and returns the byte counts it reports, wrapped in a
 * DataCodecInfo. getCompressBufferSize asks the codec what destination size goes with a given
 * source size.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.util.QTPointerRef;

public class DataCodecCompressor extends Component implements QuickTimeLib {
  private static Class cachedClass;
  private static Object linkage = QTNative.linkNativeMethods(
    (cachedClass != null)
    ? cachedClass
    : (cachedClass = loadClass("quicktime.std.qtcomponents.DataCodecCompressor"))
  );

  public DataCodecCompressor(int id) throws QTException {
    super(1684238189, id);
  }//DataCodecCompressor
  
  
  /**
   * Takes its arguments in the order (identifier, type), rather than the (type, id) order the int
   * constructor uses.
   */
  public DataCodecCompressor(ComponentIdentifier ci) throws QTException {
    super(ci, 1684238189);
  }//DataCodecCompressor

  //===========================================================================
  // Public methods
  
  public DataCodecInfo compress(QTPointerRef src, QTPointerRef dest) throws StdQTException {
  	// Single-element arrays receive the final source and destination byte counts from the native
  	// call.
  	int [] finalSrcSize = new int[1];
  	int [] finalDestSize = new int[1];
  	StdQTException.checkError(DataCodecCompress(_ID(), QTObject.ID(src), src.getSize(), QTObject.ID(dest), dest.getSize(), finalSrcSize, finalDestSize));
  	// Built only after checkError, so a failing call yields an exception rather than counts.
  	return new DataCodecInfo(finalSrcSize[0], finalDestSize[0]);
  }
  
  public int getCompressBufferSize(int srcSize) throws StdQTException {
  	int[] result = new int[1];
  	StdQTException.checkError(DataCodecGetCompressBufferSize(_ID(), srcSize, result));
  	return result[0];
  }

  //===========================================================================
  // NativeMethods

  private static native int DataCodecCompress(int id, int src, int srcSize, int dest, int destSize, int[] finalSrcSize, int[] finalDestSize);
  private static native int DataCodecGetCompressBufferSize(int id, int srcSize, int[] result);
  
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}//DataCodecCompressor
