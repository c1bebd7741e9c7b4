package quicktime.qd;

import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.movies.Track;
import quicktime.util.QTHandleRef;
import quicktime.util.RawEncodedImage;

/**
 * PixMap is a QuickDraw-native data structure holding the pixel image for an entire offscreen graphics world.
 * <BR>
 * There is normally no need to create objects or call methods in this class.
 * PixMaps normally are not visible in Java code.
 * 
 * @see GWorld
 * @see RawEncodedImage
 */
public final class PixMap extends QTHandleRef implements QuickTimeLib {

    public static PixMap fromGraphicsExporter(GraphicsExporter ge) {
    	int[] i = new int[1];
    	GraphicsExportGetInputPixmap(ID(ge), i);
    	// Wraps the exporter's input PixMap with ge as owner. The native return code is not
    	// checked, so a zero handle is wrapped as is.
    	return new PixMap(i[0], ge, false);
    }

	/**
	 * Get the PixMap which corresponds to a QDGraphics object
	 */
	public static PixMap fromQDGraphics(QDGraphics qd) {
		// The offscreen flag comes from qd at construction time and is not re-read later.
		return new PixMap(GetGWorldPixMap(ID(qd)), qd, qd.isOffscreen());
	}
	
	public static PixMap fromGDevice(GDevice gd) {
		// The handle is read from offset 22 of the device record. The offscreen flag is the
		// negation of attribute 13.
		return new PixMap(getIntFromHandle(ID(gd), 22), gd, !gd.testAttribute(13));
	}

	public static PixMap fromTrack(Track track) throws StdQTException {
		int i;
		// Holding globalsLock keeps another thread's call from changing the movies error between
		// these two lines.
		synchronized(QTNative.globalsLock) {
			i = GetTrackMatte(ID(track));
			StdQTException.checkError(GetMoviesError());
		}
		// Returns null when the track has no matte.
		return  (i==0) ? null : new PixMap(i, null, true);
	}
	
	public static final int kNativeSize = 50;
	private boolean isOff;
	
	/**
	 * Pixels are locked as soon as the wrapper is built. doUnlock is the matching release.
	 */
	private PixMap(int i, Object owner, boolean isOffscreen) {
		super(i, owner, true);
		doLock();
		isOff = isOffscreen;
	}

	/**
	 * Return whether the image is offscreen.
	 * Offscreen images are typically memory-based.
	 * @return	<tt>true</tt> if the image is offscreen.
	 */
	public boolean isOffscreen() {
		return isOff;
	}
	
	/**
	 * Get the stored rowBytes value.
	 *
	 * @return	the <tt>rowBytes</tt> value.
	 */
	public int getRowBytes() {
	// The mask keeps the low 14 bits. For example, a stored 0x8140 gives 0x0140, which is 320.
	return (getShortAt(4) & 0x3fff);
	}

	/**
	 * Get the stored pixel size.
	 *
	 * @return	the <tt>pixelSize</tt> value.
	 */
	public int getPixelSize() {
		return getShortAt(32);
	}
	
	
	/**
	 * Get the stored pixel format, or the pixel size if no format is stored.
	 *
	 * @return	the <tt>pixelFormat</tt> value.
	 */
	public int getPixelFormat() {
		// A zero format means none is stored, so the pixel size is returned instead. For example,
		// 0 at offset 38 with size 32 returns 32.
		int pf = getIntAt(38);
		if (pf != 0) return pf;
		return getPixelSize();
	}
	
    /**
     * Get stored RawEncodedImage.
     *
     * @return	the pointed-to pixel data.
     */
    public RawEncodedImage getPixelData() {
    	return RawEncodedImage.fromPixMap(this);
    }

    /**
     * Get stored QDRect bounds.
     *
     * @return	the stored bounds value.
     */

	public QDRect getBounds() {
		// On Mac OS X the bounds come from GetPixBounds. Elsewhere they are read from bytes 6 to
		// 13 of the record.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			QDRect r = new QDRect();
			GetPixBounds(_ID(), r.getBytes());
			return r;
		}
		byte[] b = new byte[8];
		getBytesAt(6, 8, b, 0);
		return QDRect.fromArray(b, QDRect.kIsRect);
	}
	
	public ColorTable getColorTable() {
		return ColorTable.fromPixMap(this);		
	}

    /**
     * lock the pixMap.
     */
    protected void doLock() {
    		LockPixels(_ID());
    }
    
    /**
     * unlock the pixMap.
     */
    protected void doUnlock() {
    		UnlockPixels(_ID());
    }

    /**
     * Get string describing the object.
     *
     * @return	the string description.
     */
	public String toString() {
		return super.toString() + "[Bounds=" + getBounds() +	"]";
	}

	private static Object linkage = QTNative.linkNativeMethods(PixMap.class);
	
	private native static int GraphicsExportGetInputPixmap(int ge, int[] i);
	private native static int GetGWorldPixMap(int qd);
	private native static byte LockPixels(int pmH);
	private native static void UnlockPixels(int pmH);
	private native static int GetTrackMatte(int track);
	private native static short GetMoviesError();
	private native static int getIntFromHandle(int x, int y);
	private native static int GetPixBounds(int port, byte[] r);
}
