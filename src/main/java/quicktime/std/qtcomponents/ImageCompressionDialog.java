/*
 * Specialises the compression dialog for still images and image sequences. Default settings can be
 * seeded from a pixel map, a picture or a picture file, the user can then be asked for image or
 * sequence settings, and the chosen settings drive compressImage, compressPicture,
 * compressPictureFile and compressSequenceBegin. Spatial, temporal and data-rate settings travel
 * as the raw byte buffers of their settings objects through the shared SCGetInfo and SCSetInfo
 * overloads, each under its own numeric selector. File-based calls narrow the OpenFile id to a
 * short before passing it on.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.io.OpenFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.ColorTable;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.QTImage;

public final class ImageCompressionDialog extends CompressionDialog implements QuickTimeLib {
  private static Class cachedClass;  
  /**
   * Links this class's own native methods, resolving the class through the package-visible
   * CompressionDialog.loadClass.
   */
  private static Object linkage = QTNative.linkNativeMethods(
    (cachedClass != null)
    ? cachedClass
    : (cachedClass = CompressionDialog.loadClass("quicktime.std.qtcomponents.ImageCompressionDialog"))
  );

  public ImageCompressionDialog() throws QTException {
    // Passes a fixed subtype code to CompressionDialog, which pairs it with the component type.
    super(1768776039);
  }//constructor

  //===========================================================================
  // Public methods

  public void defaultPixMapSettings(PixMap src, boolean capture) throws StdQTException {
    // capture is sent to the native call as a short flag, 1 for true and 0 for false.
    StdQTException.checkError(SCDefaultPixMapSettings(_ID(), QTObject.ID(src), capture ? (short)1 : (short)0));
  }//defaultPixMapSettings

  public void defaultPictSettings(Pict src, boolean capture) throws StdQTException {
    StdQTException.checkError(SCDefaultPictHandleSettings(_ID(), QTObject.ID(src), capture ? (short)1 : (short)0));
  }//defaultPictSettings
  
  public void defaultPictFileSettings(OpenFile src, boolean capture) throws StdQTException {
    // The OpenFile id is narrowed to a short to fit the native file reference parameter.
    StdQTException.checkError(SCDefaultPictFileSettings(_ID(), (short)QTObject.ID(src), capture ? (short)1 : (short)0));
  }//defaultPictFileSettings

  public void requestImageSettings() throws StdQTException {
    // Goes through requestSettings, so on Mac OS X it takes the Carbon event path, unlike
    // requestSequenceSettings.
    requestSettings();
  }//requestImageSettings

  public void requestSequenceSettings() throws StdQTException {
  	// Always runs the native call under QTNative.globalsLock, whatever the operating system.
  	synchronized (QTNative.globalsLock) {
    	int result = SCRequestSequenceSettings(_ID());
    	// a result of 1 means the user cancelled the dialog
    	if (result == 1)
      		throw new StdQTException(-128);
    	StdQTException.checkError(result);
  	}
  }//requestSequenceSettings
  
  public QTImage compressImage(QDGraphics gw, QDRect frame) throws QTException{
    return ImageDescription.fromImageCompressionDialog(this, gw, frame);
  }//compressImage

  public Pict compressPicture(Pict src) throws QTException{
    return Pict.fromImageCompressionDialog(this, src);
  }//compressPicture

  public void compressPictureFile(OpenFile srcFile, OpenFile dstFile) throws QTException{
    StdQTException.checkError(SCCompressPictureFile(_ID(), (short)QTObject.ID(srcFile), (short)QTObject.ID(dstFile)));
  }//compressPictureFile

  public SCSequence compressSequenceBegin(QDGraphics src, QDRect bounds) throws QTException{
    // The returned SCSequence is built from this dialog, the source graphics and the bounds.
    return new SCSequence(this, src, bounds);
  }//compressSequenceBegin

  public void setInfoSpatialSettings(SpatialSettings ss) throws StdQTException{
    StdQTException.checkError(SCSetInfo(_ID(), 1936749676, ss.getBytes()));
  }//setInfoSpatialSettings

  public SpatialSettings getInfoSpatialSettings() throws StdQTException{
    // A fresh settings object supplies the buffer: SCGetInfo is given result.getBytes() to write
    // into, and result is returned after the status check.
    SpatialSettings result = new SpatialSettings();
    StdQTException.checkError(SCGetInfo(_ID(), 1936749676, result.getBytes()));
    return result;
  }//getInfoSpatialSettings

  public void setInfoTemporalSettings(TemporalSettings ts) throws StdQTException{
    StdQTException.checkError(SCSetInfo(_ID(), 1953526380, ts.getBytes()));
  }//setInfoTemporalSettings

  public TemporalSettings getInfoTemporalSettings() throws StdQTException{
    TemporalSettings result = new TemporalSettings();
    StdQTException.checkError(SCGetInfo(_ID(), 1953526380, result.getBytes()));
    return result;
  }//getInfoTemporalSettings

  public void setInfoDataRateSettings(DataRateSettings ds) throws StdQTException{
    StdQTException.checkError(SCSetInfo(_ID(), 1685217652, ds.getBytes()));
  }//setInfoDataRateSettings

  public DataRateSettings getInfoDataRateSettings() throws StdQTException{
  	// Uses the package-private constructor to get a 16-byte buffer for SCGetInfo to fill.
  	DataRateSettings result = new DataRateSettings();
    StdQTException.checkError(SCGetInfo(_ID(), 1685217652, result.getBytes()));
    return result;
  }//getInfoDataRateSettings

  public void setInfoColorTable(ColorTable newCTable) throws StdQTException{
    // The color table's native id is passed in a one-element int array, as the handle-valued
    // settings are.
    int[] result = {QTObject.ID(newCTable)};
    StdQTException.checkError(SCSetInfo(_ID(), 1668052340, result));
  }//setInfoColorTable

  public ColorTable getInfoColorTable() throws QTException{
    return ColorTable.fromCompressionDialog(this);
  }//getInfoColorTable

  public void setTestImagePict(Pict testPict, QDRect bounds, int flags) throws StdQTException{
    // A null bounds is passed on as a null rectangle without calling getRect(), and flags is
    // narrowed to a short; the two other test-image setters do the same.
    StdQTException.checkError(SCSetTestImagePictHandle(_ID(), QTObject.ID(testPict), (bounds != null ? bounds.getRect() : null), (short) flags));
  }//setTestImagePict
  
  public void setTestImagePictFile(OpenFile testFile, QDRect bounds, int flags) throws StdQTException{
    StdQTException.checkError(SCSetTestImagePictFile(_ID(), (short)QTObject.ID(testFile), (bounds != null ? bounds.getRect() : null), (short) flags));
  }//setTestImagePictFile
  
  public void setTestImagePixMap(PixMap testPixMap, QDRect bounds, int flags) throws StdQTException{
    StdQTException.checkError(SCSetTestImagePixMap(_ID(), QTObject.ID(testPixMap), (bounds != null ? bounds.getRect() : null), (short) flags));
  }//setTestImagePixMap

  public QDGraphics newGWorld(QDRect bounds, int pixelDepth) throws QTException{
    // Creates a QDGraphics through a constructor that takes this dialog, the bounds and the pixel
    // depth.
    return new QDGraphics(this, bounds, pixelDepth);
  }//newGWorld
  
  public void setCompressFlags(int flags) throws StdQTException {
    StdQTException.checkError(SCSetCompressFlags(_ID(), flags));
  }
  
  public int getCompressFlags() throws StdQTException {
    int[] result = new int[1];
    // The one-element array receives the current flags from the native call.
    StdQTException.checkError(SCGetCompressFlags(_ID(), result));
    return result[0];
  }

  //===========================================================================
  // NativeMethods

  private static native int SCDefaultPixMapSettings(int id, int src, short motion);
  private static native int SCDefaultPictHandleSettings(int id, int src, short motion);
  private static native int SCDefaultPictFileSettings(int id, short srcRef, short motion);
  private static native int SCRequestSequenceSettings(int id);
  private static native int SCCompressPictureFile(int id, short srcRef, short dstRef);
  /**
   * Declared again here because private native methods of CompressionDialog cannot be reached from
   * this subclass.
   */
  private static native int SCGetInfo(int id, int infoType, int[] info);
  private static native int SCSetInfo(int id, int infoType, int info);
  private static native int SCSetInfo(int id, int infoType, int[] info);
  private static native int SCGetInfo(int id, int infoType, short[] info);
  private static native int SCSetInfo(int id, int infoType, short[] info);
  private static native int SCGetInfo(int id, int infoType, byte[] info);
  private static native int SCSetInfo(int id, int infoType, byte[] info);
  private static native int SCSetTestImagePictHandle(int id, int testPict, byte[] testRect, short testFlags);
  private static native int SCSetTestImagePictFile(int id, short testFileRef, byte[] testRect, short testFlags);
  private static native int SCSetTestImagePixMap(int id, int testPixMap, byte[] testRect, short testFlags);
  private static native int SCSetCompressFlags(int id, int flags);
  private static native int SCGetCompressFlags(int id, int[] flags);
}//ImageCompressionDialog
