/*
 * Wraps a native data source attached to a CDSequence. One constructor creates a new source bound
 * to a data handle, and the other looks up an existing source by description and type. Either way,
 * the native identifier obtained becomes the QTObject ID. After construction, setSourceData passes
 * image data to the source and changedSourceData reports updates to it. Both refuse to run once
 * dispose has succeeded.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.std.StdQTException;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.QTHandleRef;
import quicktime.util.RawEncodedImage;

public final class ImageSequenceDataSource extends QTObject implements quicktime.jdirect.QuickTimeLib {

  static Class imageSequenceDataSourceClass;
  /**
   * Linking runs during class initialization, so the native methods are bound before any
   * constructor can call them; the Class object is cached in imageSequenceDataSourceClass.
   */
  static Object           linkage = QTNative.linkNativeMethods((imageSequenceDataSourceClass != null) ? imageSequenceDataSourceClass : (imageSequenceDataSourceClass = class$("quicktime.std.image.ImageSequenceDataSource")));

  
  
  /**
   * The native call writes the new identifier into the one-element array, and checkError runs
   * before that slot is returned. The handle's ID is the data reference, and the last two
   * arguments are passed as 0.
   */
  private static int allocate(CDSequence q, int desc, int type, QTHandleRef data) throws StdQTException {
    int[] id = new int[1];
    StdQTException.checkError(CDSequenceNewDataSource(QTObject.ID(q), id, desc, type, QTObject.ID(data), 0, 0));
    return id[0];
  }

  /**
   * Unlike the other allocate, this supplies no data handle; it retrieves a source for the given
   * description and type.
   */
  private static int allocate(CDSequence q, int desc, int type) throws StdQTException {
    int[] id = new int[1];
    StdQTException.checkError(CDSequenceGetDataSource(QTObject.ID(q), id, desc, type));
    return id[0];
  }

  public ImageSequenceDataSource(CDSequence q, int desc, int type, QTHandleRef data) throws QTException {
    super(allocate(q, desc, type, data));
  }

  public ImageSequenceDataSource (CDSequence q, int desc, int type) throws QTException {
    super(allocate(q, desc, type));
  }

  /**
   * Cleared only by dispose, and checked first by both data methods, which throw
   * StdQTException(-50) once it is false.
   */
  private boolean isValid = true;
  public void changedSourceData() throws StdQTException {
    if (!isValid) throw new StdQTException(-50);
    StdQTException.checkError(CDSequenceChangedSourceData(_ID()));
  }

  public void setSourceData(EncodedImage src) throws StdQTException {
    if (!isValid) throw new StdQTException(-50);
    // Starts at -50, so a src that is none of the three handled kinds, including null, reaches
    // checkError with that code and makes no native call.
    short err = -50;
    if (src instanceof ByteEncodedImage)
      err = CDSequenceSetSourceData(_ID(), ((ByteEncodedImage)src).getBytes(), src.getSize());
    else if (src instanceof IntEncodedImage)
      err = CDSequenceSetSourceData(_ID(), ((IntEncodedImage)src).getInts(), src.getSize());
    else if (src instanceof RawEncodedImage)
      err = CDSequenceSetSourceData(_ID(), QTObject.ID((RawEncodedImage) src), src.getSize());
    
    StdQTException.checkError(err);
  }
      
  

  /**
   * isValid is cleared only after checkError returns, so a disposal that raises leaves the object
   * still usable by the data methods.
   */
  public void dispose() throws StdQTException {
    StdQTException.checkError(CDSequenceDisposeDataSource(_ID()));
    isValid = false;
  }

  private static native short CDSequenceNewDataSource(int id, int[] dataSourceOut, int description, int dataSourceIdentifier, int dataReference, int dataReferenceType, int clientReferenceConstant);
  private static native short CDSequenceGetDataSource(int id, int[] dataSourceOut, int description, int dataSourceIdentifier);
  private static native short CDSequenceChangedSourceData(int dataSource);
  private static native short CDSequenceSetSourceData(int dataSource, byte[] sourceData, int size);
  private static native short CDSequenceSetSourceData(int dataSource, int[] sourceData, int size);
  private static native short CDSequenceSetSourceData(int dataSource, int sourceData, int size);
  private static native short CDSequenceDisposeDataSource(int dataSource);
  
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
