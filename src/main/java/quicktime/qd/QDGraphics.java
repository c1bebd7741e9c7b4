/*
 * Wraps a native graphics port (an offscreen world or a window port) so Java code can draw on it,
 * clip it and query it. Instances come either from static factories that ask another QuickTime
 * object (movie, importer, exporter, codec sequence, grabber, controller, presentation or native
 * window) for its port, or from constructors that allocate a new offscreen world through
 * QTNewGWorld, SCNewGWorld or NewImageGWorld. Most factories fall back to the shared 1x1 scratch
 * port when the object reports no port. Most drawing, clipping, color, pen and text methods take
 * QTNative.globalsLock, make this port current with SetGWorld, call one native routine, and on Mac
 * OS and Mac OS X restore the port and device saved in the shared static arrays savedPort and
 * savedDevice. Several getters read the native record directly at fixed byte offsets, and a number
 * of paths switch on whether the OS is Mac OS X.
 */
package quicktime.qd;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.CSequence;
import quicktime.std.image.DSequence;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.qtcomponents.ImageCompressionDialog;
import quicktime.std.sg.SequenceGrabber;
import quicktime.streaming.Presentation;
import quicktime.streaming.Stream;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

public final class QDGraphics extends QTPointerRef implements QuickTimeLib,
        QTStreamingLib {

    /**
     * Holds the result of linking the native methods below to this class. It is assigned during
     * class initialization, so the links exist before any native call. The conditional caches the
     * Class object in the static field declared at the end of the class, so the lookup by name
     * happens only when that field is still null.
     */
    private static Object linkage = QTNative.linkNativeMethods(QDGraphics.class$quicktime$qd$QDGraphics != null
            ? QDGraphics.class$quicktime$qd$QDGraphics
            : (QDGraphics.class$quicktime$qd$QDGraphics = class$("quicktime.qd.QDGraphics")));
    /**
     * Byte size handed to the superclass with every wrapped pointer. The fixed offsets the getters
     * read (6, 16, 24, 28 and 68 through 74) all lie inside it.
     */
    public static final int kNativeSize = 108;
    /**
     * Shared 1x1 port that the from... factories return when the queried object reports a zero
     * port, so those callers get an object rather than null. Every such caller receives this same
     * instance, so drawing through it is visible to all of them.
     */
    public static QDGraphics scratch;
    /**
     * A second 1x1 port built with the same arguments as scratch but kept as a separate instance.
     */
    public static QDGraphics validScratch;
    /**
     * Pixel format that QDGraphics(QDRect) uses. It is assigned in the static block below from the
     * OS test: 32 on Mac OS and Mac OS X, the other constant elsewhere.
     */
    public static final int kDefaultPixelFormat;

    /**
     * One-element out-arrays shared by all instances. They hold the port and device that were
     * current before a method switches to this port. They are written and read only while
     * QTNative.globalsLock is held.
     */
    private static final int[] savedPort;
    private static final int[] savedDevice;
    private static final int kFontInfoSz = 4;

    static {
        // Both scratch ports are 1x1 offscreen worlds on the main device, created with flag value
        // 2. A QTException thrown here is caught, and the field that was being assigned stays
        // null.
        try {
            scratch = new QDGraphics(QDGraphics.kDefaultPixelFormat, new QDRect(1, 1), null, GDevice.getMain(), 2);
            validScratch = new QDGraphics(QDGraphics.kDefaultPixelFormat, new QDRect(1, 1), null, GDevice.getMain(), 2);
        } catch (QTException e) {
        }
        // 1111970369 is the 'BGRA' pixel format
        kDefaultPixelFormat = !QTSession.isCurrentOS(QTSession.kMacOS) && !QTSession.isCurrentOS(QTSession.kMacOSX) ? 1111970369 : 32;
        savedPort = new int[1];
        savedDevice = new int[1];
    }

    /**
     * Native bindings. Most take object IDs as ints and return results through one-element arrays,
     * which each Java wrapper allocates and then reads back at index 0.
     */
    private static native int GraphicsExportGetInputGWorld(int exporter, int gworld[]);

    private static native short QTGetPixelSize(int pixelFormat);

    private static native int GraphicsImportGetGWorld(int importer, int port[], int device[]);

    private static native void GetMovieGWorld(int movie, int port[], int device[]);

    private static native short GetMoviesError();

    private static native int MCGetControllerPort(int controller);

    private static native int SGGetGWorld(int grabber, int port[], int device[]);

    private static native short GetCSequencePrevBuffer(int sequence, int gworld[]);

    private static native short GetDSequenceImageBuffer(int sequence, int gworld[]);

    private static native short GetDSequenceScreenBuffer(int sequence, int gworld[]);

    private static native int GetNativeWindowPort(int hWnd);

    private static native int GetGWorldPixMap(int gworld);

    private static native byte LockPixels(int pixMap);

    /**
     * Writes the new world's pointer into gworld[0] and returns an error code. The rectangle
     * arrives in the byte form produced by QDRect.getRect, and the color table and device arrive
     * as IDs.
     */
    private static native short QTNewGWorld(int gworld[], int pixelFormat, byte rect[], int colorTable, int device, int flags);

    private static native int SCNewGWorld(int dialog, int gworld[], byte rect[], int flags);

    private static native short NewImageGWorld(int gworld[], int description, int flags);

    private static native void GetBackColor(byte color[]);

    private static native void RGBBackColor(byte color[]);

    private static native void EraseRect(byte rect[]);

    private static native void FrameRect(byte rect[]);

    private static native void MacFrameRect(byte rect[]);

    private static native void EraseRgn(int region);

    private static native void GetForeColor(byte color[]);

    private static native void RGBForeColor(byte color[]);

    private static native void PaintRect(byte rect[]);

    private static native void MacPaintRgn(int region);

    private static native void MacFrameRgn(int region);

    private static native void GetPort(int port[]);

    private static native void SetGWorld(int port, int device);

    private static native void PaintRgn(int region);

    private static native void FrameRgn(int region);

    private static native void CopyRgn(int srcRegion, int dstRegion);

    private static native void SetRectRgn(int region, short left, short top, short right, short bottom);

    private static native void OffsetRgn(int region, short dh, short dv);

    private static native void UnionRgn(int srcRegion1, int srcRegion2, int dstRegion);

    private static native void XorRgn(int srcRegion1, int srcRegion2, int dstRegion);

    private static native byte EqualRgn(int region1, int region2);

    private static native void SectRgn(int srcRegion1, int srcRegion2, int dstRegion);

    private static native void GetClip(int region);

    private static native void SetClip(int region);

    private static native void ClipRect(byte rect[]);

    private static native void ClipRect(int rectPtr);

    private static native void GetGWorld(int port[], int device[]);

    private static native void Move(short dh, short dv);

    private static native void MoveTo(short h, short v);

    private static native void MacLineTo(short h, short v);

    private static native void LineTo(short h, short v);

    private static native void Line(short dh, short dv);

    private static native void SetCPixel(short h, short v, byte color[]);

    private static native void GetCPixel(short h, short v, byte color[]);

    private static native void PenSize(short width, short height);

    private static native void PenNormal();

    private static native void FrameArc(byte rect[], short startAngle, short arcAngle);

    private static native void PaintArc(byte rect[], short startAngle, short arcAngle);

    private static native void EraseArc(byte rect[], short startAngle, short arcAngle);

    private static native void InvertArc(byte rect[], short startAngle, short arcAngle);

    private static native void FrameRoundRect(byte rect[], short ovalWidth, short ovalHeight);

    private static native void PaintRoundRect(byte rect[], short ovalWidth, short ovalHeight);

    private static native void EraseRoundRect(byte rect[], short ovalWidth, short ovalHeight);

    private static native void InvertRoundRect(byte rect[], short ovalWidth, short ovalHeight);

    private static native void FrameOval(byte rect[]);

    private static native void PaintOval(byte rect[]);

    private static native void EraseOval(byte rect[]);

    private static native void InvertOval(byte rect[]);

    private static native void FramePoly(int polygon);

    private static native void PaintPoly(int polygon);

    private static native void ErasePoly(int polygon);

    private static native void InvertPoly(int polygon);

    /**
     * Raw memory accessors for reading and writing fields of the native port record by byte
     * offset. The non-Mac OS X paths of isOffscreen and getVisClipRgn use them.
     */
    private static native short getShortFromPointer(int ptr, int offset);

    private static native void setIntInPointer(int ptr, int offset, int value);

    private static native int getIntFromPointer(int ptr, int offset);

    private static native void TextFont(short font);

    private static native void TextFace(short face);

    private static native void TextMode(short mode);

    private static native void TextSize(short size);

    private static native void DrawChar(short ch);

    private static native void MacDrawText(byte text[], short firstByte, short byteCount);

    private static native void DrawText(byte text[], short firstByte, short byteCount);

    private static native short CharWidth(short ch);

    private static native short TextWidth(byte text[], short firstByte, short byteCount);

    private static native void MeasureText(short count, byte text[], int charLocs[]);

    private static native void StdText(short count, byte text[], int numer, int denom);

    private static native short StdTxMeas(short count, byte text[], int numer[], int denom[], short fontInfo[]);

    private static native void GetFontInfo(short fontInfo[]);

    /**
     * Port accessor routines. They are called only on the Mac OS X branches of isOffscreen,
     * getPortRect, getBounds and getVisClipRgn, where the record is not read by offset.
     */
    private static native byte IsPortOffscreen(int port);

    private static native int GetPortBounds(int port, byte rect[]);

    private static native int GetPortClipRegion(int port, int region);

    private static native short QTSPresGetGWorld(int presentation, int stream, int gworld[], int device[]);

    /**
     * Returns the exporter's input world, paired with the exporter as the second constructor
     * argument. A nonzero error code throws StdQTException before the pointer is examined. A zero
     * world yields the shared scratch port instead of a wrapper around pointer 0.
     */
    public static QDGraphics fromGraphicsExporter(GraphicsExporter gi) throws StdQTException {
        int gworld[] = new int[1];
        int err = GraphicsExportGetInputGWorld(QTObject.ID(gi), gworld);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            return scratch;
        } else {
            return new QDGraphics(gworld[0], gi);
        }
    }

    /**
     * Wraps whichever port is current at the moment of the call, read under the globals lock so no
     * other locked switch is in progress. A new plain Object is passed as the second constructor
     * argument. The port value is not checked for zero.
     */
    public static QDGraphics getPort() {
        int port[] = new int[1];
        synchronized (QTNative.globalsLock) {
            GetPort(port);
        }
        return new QDGraphics(port[0], new Object());
    }

    /**
     * Passes the format straight to the native routine and widens its short result to int.
     */
    public static int getPixelSize(int pixelFormat) throws StdQTException {
        return QTGetPixelSize(pixelFormat);
    }

    /**
     * Follows the same pattern as fromGraphicsExporter. The native call also fills a device array,
     * which is read into device and then ignored. Only gworld[0] decides between scratch and a new
     * wrapper.
     */
    public static QDGraphics fromGraphicsImporter(GraphicsImporter gi) throws StdQTException {
        int gworld[] = new int[1];
        int device[] = new int[1];
        int err = GraphicsImportGetGWorld(QTObject.ID(gi), gworld, device);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            return scratch;
        } else {
            return new QDGraphics(gworld[0], gi);
        }
    }

    /**
     * The native call returns no status, so the error is fetched afterwards with GetMoviesError.
     * Both calls run inside one globalsLock block, so no other locked call can land between them
     * and change the reported error. The device out-array is passed as null because only gworld is
     * read back.
     */
    public static QDGraphics fromMovie(Movie m) throws StdQTException {
        QDGraphics qdgraphics;
        synchronized (QTNative.globalsLock) {
            int gworld[] = new int[1];
            GetMovieGWorld(QTObject.ID(m), gworld, null);
            StdQTException.checkError(GetMoviesError());
            if (gworld[0] == 0) {
                qdgraphics = scratch;
            } else {
                qdgraphics = new QDGraphics(gworld[0], m);
            }
        }
        return qdgraphics;
    }

    /**
     * Fetches the world for stream s of presentation p. A nonzero status throws, and a zero world
     * yields scratch. The wrapper is paired with p, not with s.
     */
    public static QDGraphics fromPresentation(Presentation p, Stream s) throws StdQTException {
        QDGraphics qdgraphics;
        synchronized (QTNative.globalsLock) {
            int gworld[] = new int[1];
            int device[] = new int[1];
            StdQTException.checkError(QTSPresGetGWorld(QTObject.ID(p), QTObject.ID(s), gworld, device));
            if (gworld[0] == 0) {
                qdgraphics = scratch;
            } else {
                qdgraphics = new QDGraphics(gworld[0], p);
            }
        }
        return qdgraphics;
    }

    /**
     * The controller routine returns the port directly rather than through an array, so failures
     * are detected only through GetMoviesError, which is read inside the same lock as the call. A
     * zero port gives scratch.
     */
    public static QDGraphics fromMovieController(MovieController mc) throws StdQTException {
        QDGraphics qdgraphics;
        synchronized (QTNative.globalsLock) {
            int port = MCGetControllerPort(QTObject.ID(mc));
            StdQTException.checkError(GetMoviesError());
            if (port == 0) {
                qdgraphics = scratch;
            } else {
                qdgraphics = new QDGraphics(port, mc);
            }
        }
        return qdgraphics;
    }

    /**
     * The grabber routine returns its own error code, and unlike fromMovie this path takes no
     * lock. The device out-array is filled but not used, and a zero world gives scratch.
     */
    public static QDGraphics fromSequenceGrabber(SequenceGrabber sg) throws StdQTException {
        int gworld[] = new int[1];
        int device[] = new int[1];
        int err = SGGetGWorld(QTObject.ID(sg), gworld, device);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            return scratch;
        } else {
            return new QDGraphics(gworld[0], sg);
        }
    }

    /**
     * Wraps the compression sequence's previous-frame buffer (GetCSequencePrevBuffer) and pairs it
     * with the sequence. A nonzero code throws, and a zero buffer gives scratch.
     */
    public static QDGraphics fromCSequence(CSequence cs) throws StdQTException {
        int gworld[] = new int[1];
        int err = GetCSequencePrevBuffer(QTObject.ID(cs), gworld);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            return scratch;
        } else {
            return new QDGraphics(gworld[0], cs);
        }
    }

    /**
     * Wraps the decompression sequence's image buffer. fromDSequenceScreen below does the same for
     * the screen buffer, and both pair the wrapper with the same DSequence.
     */
    public static QDGraphics fromDSequenceImage(DSequence ds) throws StdQTException {
        int gworld[] = new int[1];
        int err = GetDSequenceImageBuffer(QTObject.ID(ds), gworld);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            return scratch;
        } else {
            return new QDGraphics(gworld[0], ds);
        }
    }

    /**
     * Only the native routine differs from fromDSequenceImage. The error and zero-pointer handling
     * is identical.
     */
    public static QDGraphics fromDSequenceScreen(DSequence ds) throws StdQTException {
        int gworld[] = new int[1];
        int err = GetDSequenceScreenBuffer(QTObject.ID(ds), gworld);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            return scratch;
        } else {
            return new QDGraphics(gworld[0], ds);
        }
    }

    /**
     * Rejects a zero window handle before asking for its port, and then rejects a zero port as
     * well. Unlike the other factories, it throws NativeGraphicsException rather than falling back
     * to scratch.
     */
    public static QDGraphics fromNativeGraphics(WinNativeGraphics wng) throws NativeGraphicsException {
        if (wng.hWnd == 0) {
            throw new NativeGraphicsException("invalid HWnd");
        }
        int port = GetNativeWindowPort(wng.hWnd);
        if (port == 0) {
            throw new NativeGraphicsException("invalid Port");
        } else {
            return new QDGraphics(port, wng);
        }
    }

    /**
     * The surface lock is released in the finally block whether the lookup returns or throws. On
     * Mac systems the current world is saved before mng.nd.getPort() and restored before the port
     * is checked, so the earlier world is back in place even when the port turns out to be 0 and
     * an exception follows.
     */
    public static QDGraphics fromNativeGraphics(MacNativeGraphics mng) throws NativeGraphicsException {
        int port = 0;
        synchronized (QTNative.globalsLock) {
            try {
                if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                    GetGWorld(savedPort, savedDevice);
                }
                mng.dsi.lock();
                port = mng.nd.getPort();
                if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                    SetGWorld(savedPort[0], savedDevice[0]);
                }
                if (port == 0) {
                    throw new NativeGraphicsException("invalid Port");
                }
                return new QDGraphics(port, mng);
            } finally {
                mng.dsi.unlock();
            }
        }
    }

    /**
     * Takes a freshly allocated world pointer with no companion object. If the port is offscreen,
     * its pixel map is locked at once so its pixel buffer stays in place while being drawn into;
     * the return value of LockPixels is not used.
     */
    private QDGraphics(int ptr) throws QTException {
        super(ptr, kNativeSize, null);
        if (isOffscreen()) {
            LockPixels(GetGWorldPixMap(_ID()));
        }
    }

    /**
     * The factory counterpart of the constructor above. It wraps a port obtained from another
     * object, passes that object as the third superclass argument, and applies the same offscreen
     * pixel lock.
     */
    private QDGraphics(int ptr, Object obj) {
        super(ptr, kNativeSize, obj);
        if (isOffscreen()) {
            LockPixels(GetGWorldPixMap(_ID()));
        }
    }

    /**
     * Allocates a world sized and configured through the compression dialog. The allocation is
     * done by allocate(dlg, r, flags) before the private constructor runs, so any failure throws
     * before a wrapper exists.
     */
    public QDGraphics(ImageCompressionDialog dlg, QDRect r, int flags) throws QTException {
        this(allocate(dlg, r, flags));
    }

    /**
     * Allocates a world matching the image description, using the given flags.
     */
    public QDGraphics(ImageDescription id, int flags) throws QTException {
        this(allocate(id, flags));
    }

    /**
     * Uses kDefaultPixelFormat with no color table and no device, and flags 0x1000.
     */
    public QDGraphics(QDRect r) throws QTException {
        this(kDefaultPixelFormat, r, null, null, 0x1000);
    }

    /**
     * Same as QDGraphics(QDRect) but with a caller-chosen pixel format.
     */
    public QDGraphics(int pixelFormat, QDRect r) throws QTException {
        this(pixelFormat, r, null, null, 0x1000);
    }

    /**
     * Lets the caller choose both the pixel format and the flags, still with no color table or
     * device.
     */
    public QDGraphics(int pixelFormat, QDRect r, int flags) throws QTException {
        this(pixelFormat, r, null, null, flags);
    }

    /**
     * The constructor the shorter variants funnel into. allocate calls QTNewGWorld, then the
     * private constructor wraps the pointer and locks its pixels if the port is offscreen.
     */
    public QDGraphics(int pixelFormat, QDRect r, ColorTable ct, GDevice gd, int flags) throws QTException {
        this(allocate(pixelFormat, r, ct, gd, flags));
    }

    /**
     * QDException.checkError throws on a nonzero code, so gworld[0] is returned only after a
     * successful call. The shorter constructors pass null for ct and gd.
     */
    private static int allocate(int pixelFormat, QDRect r, ColorTable ct, GDevice gd, int flags) throws QDException {
        int gworld[] = new int[1];
        int err = QTNewGWorld(gworld, pixelFormat, r.getRect(), QTObject.ID(ct), QTObject.ID(gd), flags);
        QDException.checkError(err);
        return gworld[0];
    }

    /**
     * A null r sends null in place of the rectangle bytes. Even when the status is success, a zero
     * world is turned into StdQTException with code -50, so this path never hands pointer 0 to the
     * constructor.
     */
    private static int allocate(ImageCompressionDialog dlg, QDRect r, int flags) throws QTException {
        int gworld[] = new int[1];
        int err = SCNewGWorld(QTObject.ID(dlg), gworld, r != null ? r.getRect() : null, flags);
        StdQTException.checkError(err);
        if (gworld[0] == 0) {
            throw new StdQTException(-50);
        } else {
            return gworld[0];
        }
    }

    /**
     * Only the returned status is checked here. The resulting pointer is returned as the native
     * call left it.
     */
    private static int allocate(ImageDescription id, int flags) throws QTException {
        int gworld[] = new int[1];
        int err = NewImageGWorld(gworld, QTObject.ID(id), flags);
        StdQTException.checkError(err);
        return gworld[0];
    }

    /**
     * Makes this port current and hands it to the drawer. The drawer's calls on this object run on
     * the same thread and take globalsLock again; Java monitors are reentrant, so they do not
     * block. On Mac systems the previously saved world is put back after draw returns.
     */
    public void beginDraw(QDDrawer qdd) throws QTException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            qdd.draw(this);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * On Mac OS X, only a result of 1 from IsPortOffscreen counts as offscreen. Elsewhere the
     * short at offset 6 is masked with 0xc001 and must equal 49153 (0xc001), meaning bits 15, 14
     * and 0 must all be set. Sign extension of the short does not matter because the mask clears
     * the upper bits. For example, 0xC001 or 0xFFFF give true and 0x8001 gives false.
     */
    public boolean isOffscreen() {
        if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            byte b = IsPortOffscreen(_ID());
            if (b == 1) {
                return true;
            }
        } else {
            if ((getShortFromPointer(_ID(), 6) & 0xc001) == 49153) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to PixMap.fromQDGraphics with this port.
     */
    public PixMap getPixMap() {
        return PixMap.fromQDGraphics(this);
    }

    /**
     * This is the rectangle that the shape and rect methods substitute when given a null QDRect.
     * On Mac OS X, GetPortBounds writes into the bytes of a new QDRect. Elsewhere the eight bytes
     * at offset 16 of the native record are copied out and parsed as a rect.
     */
    public QDRect getPortRect() {
        if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            QDRect r = new QDRect();
            GetPortBounds(_ID(), r.getBytes());
            return r;
        } else {
            byte[] bytes = new byte[8];
            getBytesAt(16, 8, bytes, 0);
            return QDRect.fromArray(bytes, QDRect.kIsRect);
        }
    }

    /**
     * Delegates to Pict.thumbnailFromQDGraphics, passing this port, the region r and the flags.
     */
    public Pict makeThumbnail(QDRect r, int flags) throws QTException {
        return Pict.thumbnailFromQDGraphics(this, r, flags);
    }

    /**
     * On Mac OS X this takes the same GetPortBounds path as getPortRect, and elsewhere it calls
     * getPortRect, so the two methods return the same rectangle on every OS.
     */
    public QDRect getBounds() {
        QDRect r = new QDRect();
        if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetPortBounds(_ID(), r.getBytes());
            return r;
        } else {
            return getPortRect();
        }
    }

    /**
     * Off Mac OS X, intersects the two region handles stored at offsets 28 and 24 of the record
     * into a new Region. On Mac OS X, the port's clip region is copied into it with
     * GetPortClipRegion. Neither path takes the lock or switches ports.
     */
    public Region getVisClipRgn() throws QTException {
        Region r = new Region();
        if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetPortClipRegion(_ID(), QTObject.ID(r));
        } else {
            SectRgn(getIntFromPointer(_ID(), 28), getIntFromPointer(_ID(), 24), QTObject.ID(r));
        }
        return r;
    }

    /**
     * GetClip reads the clip of the current port, which is why this port is made current first.
     * The clip is copied into the new Region r that is returned.
     */
    public Region getClip() throws QTException {
        Region r = new Region();
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            GetClip(QTObject.ID(r));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return r;
    }

    /**
     * SetClip applies to the current port, so this port is switched in first. Only the region's ID
     * is passed to the native routine.
     */
    public void setClip(Region r) {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            SetClip(QTObject.ID(r));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Passes the address 16 bytes into the native record, the same bytes getPortRect reads off Mac
     * OS X. The clip therefore becomes the rectangle stored there, and no Java rectangle is built.
     */
    public void clipRect() {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            ClipRect(_ID() + 16);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Unlike the shape methods, this has no port-rectangle default, so r must be non-null for
     * r.getRect() to succeed.
     */
    public void clipRect(QDRect r) {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            ClipRect(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Reads the current port's background color into six bytes (the three 16-bit components of an
     * RGB color) and parses them with kIsRGBColor. It runs after the switch, so the color belongs
     * to this port.
     */
    public QDColor getBackColor() {
        byte[] bytes = new byte[6];
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            GetBackColor(bytes);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return QDColor.fromArray(bytes, QDColor.kIsRGBColor);
    }

    /**
     * Sets this port's background color, which later erase calls on this port use. The color is
     * passed in its RGB byte form.
     */
    public void setBackColor(QDColor clr) {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            RGBBackColor(clr.getRGBColor());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * A null rect means the whole port rectangle, which is fetched before the lock is taken. The
     * angles are cast to short, so values outside -32768..32767 wrap; for example, 40000 becomes
     * -25536.
     */
    public void frameArc(QDRect r, int startAngle, int arcAngle) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            FrameArc(r.getRect(), (short) startAngle, (short) arcAngle);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Same flow as frameArc: null defaults to the port rectangle and the angles are narrowed to
     * short. The wedge is filled with PaintArc.
     */
    public void paintArc(QDRect r, int startAngle, int arcAngle) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PaintArc(r.getRect(), (short) startAngle, (short) arcAngle);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Same flow as frameArc, but the wedge is cleared with EraseArc.
     */
    public void eraseArc(QDRect r, int startAngle, int arcAngle) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            EraseArc(r.getRect(), (short) startAngle, (short) arcAngle);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Same flow as frameArc, but the wedge's pixels are inverted with InvertArc.
     */
    public void invertArc(QDRect r, int startAngle, int arcAngle) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            InvertArc(r.getRect(), (short) startAngle, (short) arcAngle);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * A null rect defaults to the port rectangle. The oval width and height that round the corners
     * are narrowed to short like the arc angles.
     */
    public void frameRoundRect(QDRect r, int ovalWidth, int ovalHeight) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            FrameRoundRect(r.getRect(), (short) ovalWidth, (short) ovalHeight);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Same defaults and narrowing as frameRoundRect, filling with PaintRoundRect.
     */
    public void paintRoundRect(QDRect r, int ovalWidth, int ovalHeight) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PaintRoundRect(r.getRect(), (short) ovalWidth, (short) ovalHeight);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Same defaults and narrowing as frameRoundRect, clearing with EraseRoundRect.
     */
    public void eraseRoundRect(QDRect r, int ovalWidth, int ovalHeight) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            EraseRoundRect(r.getRect(), (short) ovalWidth, (short) ovalHeight);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Same defaults and narrowing as frameRoundRect, inverting with InvertRoundRect.
     */
    public void invertRoundRect(QDRect r, int ovalWidth, int ovalHeight) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            InvertRoundRect(r.getRect(), (short) ovalWidth, (short) ovalHeight);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Outlines the oval inscribed in r, or in the port rectangle when r is null.
     */
    public void frameOval(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            FrameOval(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Fills the oval inscribed in r, with the same null default as frameOval.
     */
    public void paintOval(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PaintOval(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Erases the oval inscribed in r, with the same null default as frameOval.
     */
    public void eraseOval(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            EraseOval(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Inverts the oval inscribed in r, with the same null default as frameOval.
     */
    public void invertOval(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            InvertOval(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Has no null default: the polygon's ID is passed to FramePoly as is.
     */
    public void framePoly(Polygon poly) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            FramePoly(QTObject.ID(poly));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Fills the polygon by its ID inside the usual port switch.
     */
    public void paintPoly(Polygon poly) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PaintPoly(QTObject.ID(poly));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Erases the polygon by its ID inside the usual port switch.
     */
    public void erasePoly(Polygon poly) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            ErasePoly(QTObject.ID(poly));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Inverts the polygon by its ID inside the usual port switch.
     */
    public void invertPoly(Polygon poly) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            InvertPoly(QTObject.ID(poly));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * A null rect defaults to the port rectangle. The native entry point depends on the OS:
     * FrameRect on Mac OS and Mac OS X, MacFrameRect elsewhere.
     */
    public void frameRect(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                FrameRect(r.getRect());
            } else {
                MacFrameRect(r.getRect());
            }
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Erases r, or the port rectangle when r is null, inside the usual port switch.
     */
    public void eraseRect(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            EraseRect(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Erases the region inside the usual port switch. There is no null default for rgn.
     */
    public void eraseRgn(Region rgn) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            EraseRgn(QTObject.ID(rgn));
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * The coordinates are narrowed to short before the native call, and the six-byte RGB result is
     * parsed after the lock is released.
     */
    public QDColor getCPixel(int hh, int vv) throws QDException {
        byte[] bytes = new byte[6];
        synchronized (QTNative.globalsLock) {

            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            GetCPixel((short) hh, (short) vv, bytes);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return QDColor.fromArray(bytes, QDColor.kIsRGBColor);
    }

    /**
     * Writes one pixel at (hh, vv), narrowed to short, using the color's RGB bytes.
     */
    public void setCPixel(int hh, int vv, QDColor clr) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            SetCPixel((short) hh, (short) vv, clr.getRGBColor());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * The pen size is stored in the port, so the setting affects only this port and is used by
     * later frame and line calls on it. Both dimensions are narrowed to short.
     */
    public void penSize(int width, int height) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PenSize((short) width, (short) height);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Resets this port's pen state through PenNormal inside the usual port switch.
     */
    public void penNormal() throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PenNormal();
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Reads this port's foreground color into six bytes inside the switch and parses them after
     * the lock is released.
     */
    public QDColor getForeColor() {
        byte[] clr = new byte[6];
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            GetForeColor(clr);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return QDColor.fromArray(clr, QDColor.kIsRGBColor);
    }

    /**
     * Sets the foreground color that the paint and frame calls on this port use.
     */
    public void setForeColor(QDColor clr) {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            RGBForeColor(clr.getRGBColor());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Fills r, or the whole port rectangle when r is null, inside the usual port switch.
     */
    public void paintRect(QDRect r) throws QDException {
        if (r == null) {
            r = getPortRect();
        }
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            PaintRect(r.getRect());
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Draws from the pen location to (hh, vv) in this port's coordinates. The call goes to LineTo
     * on Mac OS and Mac OS X and to MacLineTo elsewhere.
     */
    public void lineTo(int hh, int vv) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                LineTo((short) hh, (short) vv);
            } else {
                MacLineTo((short) hh, (short) vv);
            }
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Draws relative to the pen location. For example, with the pen at (10, 10), line(5, -3) ends
     * at (15, 7).
     */
    public void line(int dh, int dv) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            Line((short) dh, (short) dv);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Moves the pen to (hh, vv) without drawing. The pen position is kept in this port for later
     * lineTo and line calls.
     */
    public void moveTo(int hh, int vv) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            MoveTo((short) hh, (short) vv);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Moves the pen by (dh, dv) without drawing. From (15, 7), move(-15, 3) leaves it at (0, 10).
     */
    public void move(int dh, int dv) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            Move((short) dh, (short) dv);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Fills the region using PaintRgn on Mac OS and Mac OS X and MacPaintRgn elsewhere.
     */
    public void paintRgn(Region r) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                PaintRgn(QTObject.ID(r));
            } else {
                MacPaintRgn(QTObject.ID(r));
            }
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Outlines the region using FrameRgn on Mac OS and Mac OS X and MacFrameRgn elsewhere.
     */
    public void frameRgn(Region r) throws QDException {
        synchronized (QTNative.globalsLock) {
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                FrameRgn(QTObject.ID(r));
            } else {
                MacFrameRgn(QTObject.ID(r));
            }
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * The OS test is computed once before the lock and reused for both the save and the restore.
     * The font number is narrowed to short.
     */
    public final void textFont(int font) {
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            TextFont((short) font);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Reads the short at offset 68 of the native record directly, with no lock and no port switch.
     */
    public int getTextFont() {
        return getShortAt(68);
    }

    /**
     * Sets the style bits for later text on this port, narrowed to short.
     */
    public void textFace(int face) {
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            TextFace((short) face);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Reads the byte at offset 70 as unsigned, so values above 127 come back positive; for
     * example, byte 0x81 gives 129.
     */
    public int getTextFace() {
        return QTUtils.UByte2Int(getByteAt(70));
    }

    /**
     * Sets this port's text transfer mode, narrowed to short.
     */
    public void textMode(int mode) {
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            TextMode((short) mode);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Reads the short at offset 72 directly, with no lock or port switch.
     */
    public int getTextMode() {
        return getShortAt(72);
    }

    /**
     * Sets this port's text size, narrowed to short.
     */
    public void textSize(int size) {
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            TextSize((short) size);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * Reads the short at offset 74 directly, with no lock or port switch.
     */
    public int getTextSize() {
        return getShortAt(74);
    }

    /**
     * Draws a single character code, narrowed to short, at the pen location of this port.
     */
    public void drawChar(int ch) {
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            DrawChar((short) ch);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * getBytes uses the platform default charset, so firstByte and byteCount index that byte
     * array, not the String's chars; with a multi-byte encoding, one char can span several bytes.
     * On Mac systems DrawText is used and the saved world is restored. Elsewhere MacDrawText is
     * used.
     */
    public void drawText(String s, int firstByte, int byteCount) {
        byte[] buf1 = s.getBytes();
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            if (flag) {
                DrawText(buf1, (short) firstByte, (short) byteCount);
                SetGWorld(savedPort[0], savedDevice[0]);
            } else {
                MacDrawText(buf1, (short) firstByte, (short) byteCount);
            }
        }
    }

    /**
     * Measures the character with this port's current font, size and face, which is why the port
     * switch happens before CharWidth.
     */
    public int charWidth(int ch) {
        short width = 0;
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            width = CharWidth((short) ch);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return width;
    }

    /**
     * Uses the same default-charset byte indexing as drawText and returns the native short width
     * widened to int.
     */
    public int textWidth(String s, int firstByte, int byteCount) {
        short width = 0;
        byte buf[] = s.getBytes();
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            width = TextWidth(buf, (short) firstByte, (short) byteCount);
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return width;
    }

    /**
     * Each scale becomes a whole-number numerator over 100, truncated. For example, hscale 1.5 and
     * vscale 0.5 give a numerator of (150, 50) over (100, 100), and any factor below 0.01, such as
     * 0.004, truncates to 0. count is the number of bytes taken from the start of the encoded
     * string.
     */
    public void drawTextScaled(int count, String s, float hscale, float vscale) {
        QDPoint numer = new QDPoint((int) (hscale * 100F), (int) (vscale * 100F));
        QDPoint denom = new QDPoint(100, 100);
        byte buf[] = s.getBytes();
        boolean flag = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (flag) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            StdText((short) count, buf, numer.getPoint(), denom.getPoint());
            if (flag) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
    }

    /**
     * GetFontInfo first fills a four-short array for this port's font, and that array is then
     * passed to StdTxMeas. The width is measured with the same numerator and denominator scheme as
     * drawTextScaled, and the short result is returned widened to int.
     */
    public int measureScaledText(int count, String s, float hscale, float vscale) {
        int numer[] = new int[1];
        int denom[] = new int[1];
        numer[0] = (new QDPoint((int) (hscale * 100F), (int) (vscale * 100F))).getPoint();
        denom[0] = (new QDPoint(100, 100)).getPoint();
        byte buf1[] = s.getBytes();
        short buf2[] = new short[4];
        short result = 0;

        boolean needPortSwitch = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        synchronized (QTNative.globalsLock) {
            if (needPortSwitch) {
                GetGWorld(savedPort, savedDevice);
            }
            SetGWorld(_ID(), 0);
            GetFontInfo(buf2);
            result = StdTxMeas((short)count, buf1, numer, denom, buf2);
            if (needPortSwitch) {
                SetGWorld(savedPort[0], savedDevice[0]);
            }
        }
        return result;
    }

    /**
     * Calls getPortRect and isOffscreen, so it reads the native record and needs a valid port
     * pointer.
     */
    public String toString() {
        return super.toString() + "[PortRect=" + getPortRect() + ",isOffscreen=" + isOffscreen() + "]";
    }

    /**
     * Loads a class by name and converts ClassNotFoundException into NoClassDefFoundError carrying
     * the same message. The linkage initializer at the top of the class uses it.
     */
    static Class class$(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Cache for the Class object of this class. The linkage initializer fills it the first time,
     * when it is still null.
     */
    static Class class$quicktime$qd$QDGraphics;
}
