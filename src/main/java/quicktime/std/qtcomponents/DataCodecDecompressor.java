/*
 * Decompresses one native memory block into another with a data codec component, passing each
 * buffer's native id and current size. Any error status from the codec becomes a StdQTException,
 * and nothing is returned.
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

public class DataCodecDecompressor extends Component implements QuickTimeLib {
  private static Class cachedClass;
  private static Object linkage = QTNative.linkNativeMethods(
    (cachedClass != null)
    ? cachedClass
    : (cachedClass = loadClass("quicktime.std.qtcomponents.DataCodecDecompressor"))
  );

  public DataCodecDecompressor(int id) throws QTException {
    super(1684301155, id);
  }//DataCodecDecompressor

  
  /**
   * Looks up the component from an identifier, using the same fixed type code as the int
   * constructor.
   */
  public DataCodecDecompressor(ComponentIdentifier ci) throws QTException {
    super(ci, 1684301155);
  }//DataCodecDecompressor


  //===========================================================================
  // Public methods
  
  public void decompress(QTPointerRef src, QTPointerRef dest) throws StdQTException {
  	// The codec is told dest's current size as the space it may write into.
  	StdQTException.checkError(DataCodecDecompress(_ID(), QTObject.ID(src), src.getSize(), QTObject.ID(dest), dest.getSize()));
  }

  //===========================================================================
  // NativeMethods

  private static native int DataCodecDecompress(int id, int src, int srcSize, int dest, int destSize);

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}//DataCodecDecompressor
