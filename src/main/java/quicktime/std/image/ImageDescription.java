/*
 * Wraps a native image description handle, an 86-byte record describing compressed image data, and
 * exposes its fields through accessors at fixed offsets. Static factories obtain handles from
 * graphics exporters and importers, sprites, pixmaps, effect types and the standard compression
 * dialog. Each factory wraps its handle with the protected two-argument constructor. makeED adds
 * this record's fields to the parent sample description's endian descriptor so byte order can be
 * flipped field by field, and getEndianDescriptor caches the result. Native entry points are
 * linked when the class initialises.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.ColorTable;
import quicktime.qd.PixMap;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.anim.Sprite;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.qtcomponents.ImageCompressionDialog;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;
import quicktime.util.RawEncodedImage;
import quicktime.util.UtilException;

/**
 * A structure with information about compressed image data.
 */
public class ImageDescription extends SampleDescription
    implements QuickTimeLib {
  public static final int kNativeSize = 86;

  /**
   * Scratch slots for the graphics world saved around compression; they are shared by all calls
   * and touched only while QTNative.globalsLock is held.
   */
  private static final int[] savedPort = new int[1];

  private static final int[] savedDevice = new int[1];

  private static EndianDescriptor ed;

  private static Object linkage = QTNative.linkNativeMethods(ImageDescription.selfClass != null ? ImageDescription.selfClass
      : (ImageDescription.selfClass = classForName("quicktime.std.image.ImageDescription")));

  static Class selfClass;

  static Class classForName(String cname) {
    try {
      return Class.forName(cname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Read as offset, field width and field count, each spec lines up with the accessors below: the
   * spec at 32 spans width and height, and the one at 82 spans depth and clutID. The name bytes at
   * 50 through 81 get no spec.
   */
  protected static EndianDescriptor makeED() {
    EndianDescriptor endianDescriptor = SampleDescription.makeED();
    endianDescriptor.addFlipSpec(new EndianFlipSpec(16, 2, 2)); // version
    endianDescriptor.addFlipSpec(new EndianFlipSpec(20, 4, 3)); // vendor
    endianDescriptor.addFlipSpec(new EndianFlipSpec(32, 2, 2)); // Width
    endianDescriptor.addFlipSpec(new EndianFlipSpec(36, 4, 2)); // hRes
    endianDescriptor.addFlipSpec(new EndianFlipSpec(44, 4, 1)); // datasize
    endianDescriptor.addFlipSpec(new EndianFlipSpec(48, 2, 1)); // frameCount
    endianDescriptor.addFlipSpec(new EndianFlipSpec(82, 2, 2)); // depth
    return endianDescriptor;
  }

  /**
   * Built on the first call and reused on every later one.
   */
  public static EndianDescriptor getEndianDescriptor() {
    if (ed == null) {
      ed = makeED();
    }
    return ed;
  }

  /**
   * The native call fills res with a handle, and checkError examines the result before that handle
   * is wrapped with no owner.
   */
  public static ImageDescription fromGraphicsExporter(GraphicsExporter exporter) throws StdQTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(GraphicsExportGetInputImageDescription(QTObject.ID(exporter), res));
    return new ImageDescription(res[0], null);
  }

  /**
   * Unlike the importer and plain exporter factories, this one records the exporter as owner of
   * the wrapped handle; the slaves container reaches the native call only by id.
   */
  public static ImageDescription fromGraphicsExporterCompressor(GraphicsExporter exporter, AtomContainer slaves)
      throws StdQTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(GraphicsExportDoUseCompressor(QTObject.ID(exporter), QTObject
        .ID(slaves), res));
    return new ImageDescription(res[0], exporter);
  }

  public static ImageDescription fromGraphicsImporter(GraphicsImporter importer) throws StdQTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(GraphicsImportGetImageDescription(QTObject.ID(importer), res));
    return new ImageDescription(res[0], null);
  }

  /**
   * Reads the sprite's property 2 into res and records the sprite as owner of the resulting
   * handle.
   */
  public static ImageDescription fromSprite(Sprite sprite) throws StdQTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(GetSpriteProperty(QTObject.ID(sprite),
        2, res));
    return new ImageDescription(res[0], sprite);
  }

  /**
   * Compresses the pixmap of gw with the dialog's settings, optionally limited to rect, and pairs
   * the resulting description handle with the compressed data as a QTImage. A null gw is rejected
   * before any native call is made.
   */
  public static QTImage fromImageCompressionDialog(ImageCompressionDialog dialog, QDGraphics gw, QDRect rect)
      throws QTException {
    byte[] ar = null;
    if (rect != null) {
      ar = rect.getRect();
    }

    int[] idescPointer = new int[1];
    int[] dataPointer = new int[1];

    int error = 0;
    if (gw != null) {
      synchronized (QTNative.globalsLock) {// avoid other classes messing with global state
        // Only the Mac OS platforms save and later restore the current graphics world; on other
        // systems gw stays current after the call.
        if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
          GetGWorld(savedPort, savedDevice);
        }
        // SCCompressImage is handed only the pixmap, so gw is made the current graphics world
        // before the call.
        SetGWorld(QTObject.ID(gw), 0);
        error = SCCompressImage(QTObject.ID(dialog), QTObject.ID(gw.getPixMap()), ar, idescPointer, dataPointer);
        if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
          SetGWorld(savedPort[0], savedDevice[0]);
        }
      }
    } else {
      throw new StdQTException(-50);
    }
    if (error == 1) // user canceled dialog
      throw new StdQTException(-128);
    else
      quicktime.std.StdQTException.checkError(error);

    // The data handle is wrapped and locked high before RawEncodedImage.fromQTHandle reads from
    // it.
    QTHandleRef dref = new ImageHdl(dataPointer[0], null);
    dref.lockHigh();
    return new QTImage(new ImageDescription(idescPointer[0], null), RawEncodedImage.fromQTHandle(dref));
  }

  /**
   * Exposes QTHandleRef's three-argument constructor so a raw data handle id can be wrapped.
   */
  private static class ImageHdl extends QTHandleRef {
    ImageHdl(int dataHandle, Object owner) {
      super(dataHandle, owner, false);
    }
  }

  /**
   * Both branches yield depth 32 (1 << 5), 72 by 72 resolution, one frame and clutID -1; only the
   * compressor type differs, and Win32 uses QDGraphics.kDefaultPixelFormat. For 640 by 480 the
   * bounds become 0, 0, 640, 480. The caller receives the clone rather than imgDescr itself.
   */
  public static ImageDescription getJavaDefaultPixelDescription(int width, int height) throws QTException {
    ImageDescription imgDescr;
    if (QTSession.isCurrentOS(QTSession.kWin32))
      imgDescr = new ImageDescription(QDGraphics.kDefaultPixelFormat);
    else
      imgDescr = new ImageDescription(1918990112); // 'raw '
    imgDescr.setDepth(1 << 5);
    imgDescr.setSpatialQuality(512);
    imgDescr.setWidth(width);
    imgDescr.setHeight(height);
    imgDescr.setHRes(72f);
    imgDescr.setVRes(72f);
    imgDescr.setFrameCount(1);
    imgDescr.setClutID(-1);
    return (ImageDescription) imgDescr.clone();
  }

  public static ImageDescription forEffect(int effectType) throws QTException {
    return new ImageDescription(allocate(effectType), null);
  }

  /**
   * Allocates a fresh record of kNativeSize bytes; callers in this file pass a compressor type
   * such as the 'raw ' value.
   */
  public ImageDescription(int id) throws QTException {
    super(kNativeSize, true, id);
  }

  public ImageDescription(PixMap pix) throws QTException {
    this(allocate(pix), null);
  }

  /**
   * Wraps an existing native handle id; owner is the object the handle came from, or null.
   */
  protected ImageDescription(int id, Object owner) {
    super(id, owner, false);
  }

  /**
   * The handle id is read from res only after checkError has examined the native result.
   */
  private static int allocate(PixMap pix) throws QTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(MakeImageDescriptionForPixMap(QTObject.ID(pix), res));
    return res[0];
  }

  private static int allocate(int effectType) throws QTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(MakeImageDescriptionForEffect(effectType, res));
    return res[0];
  }

  /**
   * Wraps the handle from makeAndCopyHandle with no owner, in the same form the static factories
   * use.
   */
  public Object clone() {
    return new ImageDescription(makeAndCopyHandle(), null);
  }

  public void setCTable(ColorTable _ctable) throws StdQTException {
    quicktime.std.StdQTException.checkError(SetImageDescriptionCTable(_ID(), QTObject.ID(_ctable)));
  }

  public ColorTable getCTable() throws QTException {
    return ColorTable.fromImageDescription(this);
  }

  public int countExtensionType(int extensionType) throws StdQTException {
    int[] res = new int[1];
    quicktime.std.StdQTException.checkError(CountImageDescriptionExtensionType(_ID(), extensionType, res));
    return res[0];
  }

  public int getNextExtensionType() throws StdQTException {
    int[] exType = new int[1];
    quicktime.std.StdQTException.checkError(GetNextImageDescriptionExtensionType(_ID(), exType));
    return exType[0];
  }

  public void addExtension(int type, QTHandle data) throws StdQTException {
    quicktime.std.StdQTException.checkError(AddImageDescriptionExtension(_ID(), QTObject.ID(data), type));
  }

  public void removeExtension(int type, int index) throws StdQTException {
    quicktime.std.StdQTException.checkError(RemoveImageDescriptionExtension(_ID(), type, index));
  }

  public QTHandle getExtension(int type, int index) throws StdQTException {
    return QTHandle.fromImageDescription(this, type, index);
  }

  public QDGraphics newGWorld(int depth) throws QTException {
    return new QDGraphics(this, depth);
  }

  public int getIdSize() {
    return getIntAt(0);
  }

  public int getCType() {
    return getIntAt(4);
  }

  public int getVersion() {
    return getShortAt(16);
  }

  public int getRevisionLevel() {
    return getShortAt(18);
  }

  public int getVendor() {
    return getIntAt(20);
  }

  public int getTemporalQuality() {
    return getIntAt(24);
  }

  public int getSpatialQuality() {
    return getIntAt(28);
  }

  /**
   * Width and height are 16-bit fields and setWidth casts to short, so a width of 40000 is stored
   * as -25536 and read back negative.
   */
  public int getWidth() {
    return getShortAt(32);
  }

  public int getHeight() {
    return getShortAt(34);
  }

  /**
   * Bounds always start at the origin, with width and height read straight from offsets 32 and 34.
   */
  public QDRect getBounds() {
    return new QDRect(0, 0, getShortAt(32), getShortAt(34));
  }

  public float getHRes() {
    return QTUtils.Fix2X(getIntAt(36));
  }

  public float getVRes() {
    return QTUtils.Fix2X(getIntAt(40));
  }

  public int getDataSize() {
    return getIntAt(44);
  }

  public int getFrameCount() {
    return getShortAt(48);
  }

  /**
   * Pascal string field: setName limits it to 31 characters, which with the length byte fills
   * offsets 50 through 81, just before depth at 82.
   */
  public String getName() throws UtilException {
    return getPStringAt(50);
  }

  public int getDepth() {
    return getShortAt(82);
  }

  public int getClutID() {
    return getShortAt(84);
  }

  public void setCType(int cType) {
    setIntAt(4, cType);
  }

  public void setVersion(int version) {
    setShortAt(16, (short) version);
  }

  public void setRevisionLevel(int revisionLevel) {
    setShortAt(18, (short) revisionLevel);
  }

  public void setVendor(int vendor) {
    setIntAt(20, vendor);
  }

  public void setTemporalQuality(int temporalQuality) {
    setIntAt(24, temporalQuality);
  }

  public void setSpatialQuality(int spatialQuality) {
    setIntAt(28, spatialQuality);
  }

  public void setWidth(int width) {
    setShortAt(32, (short) width);
  }

  public void setHeight(int height) {
    setShortAt(34, (short) height);
  }

  public void setHRes(float hRes) {
    setIntAt(36, QTUtils.X2Fix(hRes));
  }

  public void setVRes(float vRes) {
    setIntAt(40, QTUtils.X2Fix(vRes));
  }

  public void setDataSize(int dataSize) {
    setIntAt(44, dataSize);
  }

  public void setFrameCount(int frameCount) {
    setShortAt(48, (short) frameCount);
  }

  public void setName(String name) throws UtilException {
    setPStringAt(50, 31, name);
  }

  public void setDepth(int depth) {
    setShortAt(82, (short) depth);
  }

  public void setClutID(int clutID) {
    setShortAt(84, (short) clutID);
  }

  /**
   * A failed name read is ignored and leaves the name empty, so toString does not throw because of
   * it.
   */
  public String toString() {
    String name = "";
    try {
      name = getName();
    } catch (QTException e) {
    }

    return getClass().getName() + "[cType=" + QTUtils.fromOSType(getCType()) + ",temporalQuality="
        + getTemporalQuality() + ",spatialQulity=" + getSpatialQuality() + ",width=" + getWidth()
        + ",height=" + getHeight() + ",dataSize=" + getDataSize() + ",frameCount=" + getFrameCount()
        + ",name=" + name + ",depth=" + getDepth() + "]";
  }

  private native static short CountImageDescriptionExtensionType(int p0, int p1, int[] p2);

  private native static int GraphicsExportDoUseCompressor(int p0, int p1, int[] p2);

  private native static int GraphicsExportGetInputImageDescription(int p0, int[] p2);

  private native static int GraphicsImportGetImageDescription(int p0, int[] p2);

  private native static short GetSpriteProperty(int id, int propertyID, int[] res);

  private native static short GetNextImageDescriptionExtensionType(int p0, int[] p2);

  private native static int SCCompressImage(int p0, int p1, byte[] p2, int[] p3, int[] p4);

  private native static short MakeImageDescriptionForPixMap(int p0, int[] p2);

  private native static short SetImageDescriptionCTable(int p0, int p1);

  private native static short GetImageDescriptionExtension(int p0, int[] p2, int p3, int p4);

  private native static short AddImageDescriptionExtension(int p0, int p1, int p2);

  private native static short RemoveImageDescriptionExtension(int p0, int p1, int p2);

  private native static short MakeImageDescriptionForEffect(int p0, int[] p2);

  private native static void SetGWorld(int port, int device);

  private native static void GetGWorld(int[] oldPort, int[] oldDevice);
}
