package quicktime.qd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.qtcomponents.ImageCompressionDialog;
import quicktime.std.sg.SequenceGrabber;
import quicktime.streaming.Presentation;
import quicktime.streaming.Stream;
import quicktime.util.EndianOrder;
import quicktime.util.QTHandleRef;
import quicktime.util.RawEncodedImage;

/**
 * PICT - QuickDraw picture files.
 * Provides access to QuickDraw structures and methods, and normally wraps QuickDraw native data.
 * There is normally no need to create objects or call methods in this class.<br>
 * <BR>
 * In addition to their QuickDraw uses, PICTs are used in QuickTime for thumbnail previews of movies.<br>
 * 
 * @see QDGraphics
 * @see GWorld
 */
public final class Pict extends QTHandleRef implements QuickTimeLib, Cloneable, QTStreamingLib {

	/**
	 * Builds a thumbnail from the pixels of src into a new 4-byte Pict, which the native call
	 * fills and resizes. The shared savedPort and savedDevice arrays are only touched while
	 * holding globalsLock. The caller's port is saved and restored only on Mac OS and Mac OS X;
	 * elsewhere src stays the current port afterwards.
	 */
	public static Pict thumbnailFromQDGraphics(QDGraphics src, QDRect bounds, int thumbnailDepth) throws QTException {
		Pict p = new Pict(4, false);
		if (src == null)
			throw new StdQTException(-50);
		short err;
		synchronized (QTNative.globalsLock) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				GetGWorld(savedPort, savedDevice);
			SetGWorld(ID(src), 0);
			int pm = GetGWorldPixMap(ID(src));
			LockPixels(pm);
			// thumbnailDepth is narrowed to short, so values outside -32768..32767 wrap.
			err = MakeThumbnailFromPixMap(pm, bounds.getRect(), (short)thumbnailDepth, ID(p), 0);
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		// The error is checked outside the lock, so the current port is already restored when this
		// throws.
		QDException.checkError(err);
		return p;
	}

	/** get a picture of track <tt>t</tt>
	 * @param t source track
	 * @param index index in <tt>t</tt>
	 * @throws QTException */
	public static Pict fromTrack(Track t, int index) throws QTException {
		int p = GetTrackPict(ID(t), index);
		StdQTException.checkError(GetMoviesError());
		return new Pict(p);
	}

	/** get a picture of movie <tt>m</tt>
	 * @param m source movie
	 * @param index source index
	 * @throws QTException */
	public static Pict fromMovie(Movie m, int index) throws QTException {
		int p = GetMoviePict(ID(m), index);
		StdQTException.checkError(GetMoviesError());
		return new Pict(p);
	}

	/** get poster pict from Movie <tt>m</tt>.
	 * @param m an existing movie
	 * @throws QTException */
	public static Pict fromMovie(Movie m) throws QTException {
		// Reading the error while other threads make QuickTime calls may report their error,
		// because this call does not hold globalsLock.
		int p = GetMoviePosterPict(ID(m));
		StdQTException.checkError(GetMoviesError());
		return new Pict(p);
	}
	
	/** Generate a PICT describing a presentation.
	 * @throws StdQTException */
	public static Pict fromPresentation(Presentation p, Stream stream) throws QTException {
		// Returns null rather than throwing when the call succeeds but yields no picture handle.
		int[] i = new int[1];
		StdQTException.checkError(QTSPresGetPicture(ID(p), ID(stream), i));
		if (i[0] == 0)
			return null;
		return new Pict(i[0]);
	}
	
	/** Get a PICT which is the current output from SequenceGrabber
	 * @param g the SequenceGrabber
	 * @param bounds the bounds of the returned PICT
	 * @throws StdQTException 
	 */
	public static Pict fromSequenceGrabber(SequenceGrabber g, QDRect bounds, int idleTimeout, int uncompressedDataType) throws QTException {
		// idleTimeout is narrowed to short. A zero handle gives null, as in fromPresentation.
		int[] i = new int[1];
		StdQTException.checkError(SGGrabPict(ID(g), i, bounds.getRect(), (short)idleTimeout, uncompressedDataType));
		if (i[0] == 0)
			return null;
		return new Pict(i[0]);
	}

	/** get a PICT representing the GraphicsImporters current content 
	 * @throws StdQTException */
	public static Pict fromGraphicsImporter(GraphicsImporter gi) throws QTException {
		int[] i = new int[1];
		StdQTException.checkError(GraphicsImportGetAsPicture(ID(gi), i));
		return new Pict(i[0]);
	}

	/** get a PICT representing the GraphicsExporter's input content 
	 * @throws StdQTException */
	public static Pict fromGraphicsExporter(GraphicsExporter ge) throws QTException {
		int[] i = new int[1];
		StdQTException.checkError(GraphicsExportGetInputPicture(ID(ge), i));
		return new Pict(i[0]);
	}
	
	/** compress a pict given compression dialog settings
	 * @param cParam component parameters e.g from popup
	 * @param p the source pict
	 * @throws QTException */
	public static Pict fromImageCompressionDialog(ImageCompressionDialog cParam, Pict p) throws QTException {
		// Result 1 is turned into an exception before the general error check, so a cancel never
		// returns a Pict.
		Pict retP = new Pict(4,true);
		int err = SCCompressPicture(ID(cParam), ID(p), ID(retP));
		// the user cancelled the dialog
		if (err == 1)
			throw new StdQTException(-128);
		StdQTException.checkError(err);
		return retP;
	}

	/** read a pict from a file 
	 * @throws QTException
	 * @throws IOException */
	public static Pict fromFile(File file) throws QTException, IOException {
		// Reads the file written by writeToFile: a 512-byte header that is skipped, then the
		// picture data. A file shorter than 512 bytes makes the array size negative and throws.
		// The data length comes from available() before the skip.
		FileInputStream s = new FileInputStream(file);
		// skip the 512-byte file header
		byte[] data = new byte[s.available() - 512];
		s.skip(512);
		s.read(data, 0, data.length);
		s.close();
		Pict p = new Pict(data.length, false);
		p.copyFromArray(0, data, 0, data.length);
		return p;
	}

	/** open a picture for recording in the destination graphics world 
	 * @param gw graphics world to draw into
	 * @param params picture parameters
	 * @throws QTException */
	public static Pict open(QDGraphics gw, OpenCPicParams params) throws QTException {
		// Only one picture can record at a time in the whole process. A second open throws while
		// the first is still recording.
		if (Pict.gw != null)
			throw new QDException(-9);
		int resultID;
		synchronized (QTNative.globalsLock) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				GetGWorld(savedPort, savedDevice);
			SetGWorld(ID(gw), 0);
			// gw is set before OpenCPicture, so isOpen is already true. If the error check fails,
			// it is cleared again so a later open can proceed.
			Pict.gw = gw;
			resultID = OpenCPicture(params.getBytes());
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);

			try { QDException.checkError(QDError()); } catch (QTException e) {
				Pict.gw = null;
				throw e;
			}
		}
		// The QDError check comes first. A zero handle with no error still throws.
		if (resultID == 0) {
			throw new QDException(-108);
		}
		// The handle wrapped here is the one _dispose compares against, so disposing it ends the
		// recording.
		Pict.recordingPict = new Pict(resultID);
		return Pict.recordingPict;
	}

	/** create a Pict from a byte array
	 * @throws QTException */
	public Pict(byte[] from)
		throws QTException
	{
		super(from.length, false);
		copyFromArray(0, from, 0, from.length);
	}

	private static int kNativeSize = 10;

	private static Object linkage = QTNative.linkNativeMethods(Pict.class);
	// graphics world of the picture currently being recorded
	private static transient QDGraphics gw = null;
	// the picture currently being recorded
	private static Pict recordingPict = null;
	/**
	 * Shared by every method that swaps the current port. They are only read or written inside
	 * globalsLock.
	 */
	private static final int[] savedPort = new int[1], savedDevice = new int[1];

	/**
	 * Wraps an existing native handle, with null passed as the owner.
	 */
	private Pict(int h) throws QTException {
		super(h, null, false);
	}

	private Pict(int size, boolean createUninitialized) throws QTException {
		super(size, createUninitialized);
	}

	/** get frame (bounding rectangle) of the picture */
	public QDRect getPictFrame() {
		// Reads the four 16-bit coordinates that follow the first two bytes of the picture data.
		byte[] bytes = new byte[8];
		getBytesAt(2, 8, bytes, 0);

		// On Windows each of the four shorts is byte-swapped before parsing. Other platforms pass
		// the stored bytes unchanged.
		if (QTSession.isCurrentOS(QTSession.kWin32)) {
			for (int i = 0; i < 8; i +=2) {
				setShortInArray(bytes, i, EndianOrder.flipNativeToBigEndian16(getShortFromArray(bytes, i)));
			}
		}
		return QDRect.fromArray(bytes, QDRect.kIsRect);
	}

	/** determine whether picture is open for recording drawing in primitives */
	public boolean isOpen() {
		// Reports the process-wide recording state, not whether this particular Pict is the one
		// recording.
		return gw != null;
	}

	/** conclude picture recording 
	 * @see #open
	 * @throws QDException */
	public void close() throws QDException {
		// Can be called when nothing is recording. Both static fields are cleared either way.
		if (gw != null){
			synchronized (QTNative.globalsLock) {
				if (QTSession.isCurrentOS(QTSession.kMacOS) ||
						QTSession.isCurrentOS(QTSession.kMacOSX))
				GetGWorld(savedPort, savedDevice);
				SetGWorld(ID(gw), 0);
				ClosePicture();
				if (QTSession.isCurrentOS(QTSession.kMacOS) ||
						QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
			}
		}
		gw = null;
		recordingPict = null;
	}

	/** compress the picture into a new Pict
	 * @throws QTException */
	public Pict compress(int param, int flags) throws QTException {
		// Like draw, makeThumbnail and writeToFile, this refuses to run while any picture is
		// recording.
		if (isOpen())
			throw new QDException(-9);
		Pict d = new Pict(4, true);
		QDException.checkError(CompressPicture(_ID(), ID(d), param, flags));
		return d;
	}

	/** extended compress the picture into a new Pict
	 * @throws QTException */
	public Pict fCompress(int param, int flags, int compressionRoutine, int compressionTable, int globals, int refCon) throws QTException {
		if (isOpen())
			throw new QDException(-9);
		Pict d = new Pict(4, true);
		QDException.checkError(FCompressPicture(_ID(), ID(d), (short)param, 0, flags, (short)compressionRoutine, (short)compressionTable, 0, globals, refCon));
		return d;
	}

	/** draw the picture into dest within window bounds
	 * @param inGW destination graphics world
	 * @param dstRect destination rectangle
	 * @throws QTException */
	public void draw(QDGraphics inGW, QDRect dstRect) throws QTException {
		if (isOpen())
			throw new QDException(-9);
		if (inGW == null)
			throw new StdQTException(-50);
		synchronized (QTNative.globalsLock) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				GetGWorld(savedPort, savedDevice);
			SetGWorld(ID(inGW), 0);
			DrawPicture(_ID(), dstRect.getBytes());
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		// QDError is read after the port is restored and outside the lock.
		QDException.checkError(QDError());
	}


	/** draw the picture into dest within window bounds supporting clipping
	 * @throws QTException */
	public void drawTrimmed(QDGraphics inGW, QDRect dstRect, Region clipping, int drawingMode) throws QTException {
		if (isOpen())
			throw new QDException(-9);
		if (inGW == null)
			throw new StdQTException(-50);
		short err;
		synchronized (QTNative.globalsLock) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				GetGWorld(savedPort, savedDevice);
			SetGWorld(ID(inGW), 0);
			err = DrawTrimmedPicture(_ID(), dstRect.getBytes(), ID(clipping), (short)drawingMode, 0);
			if (QTSession.isCurrentOS(QTSession.kMacOS) ||
					QTSession.isCurrentOS(QTSession.kMacOSX))
				SetGWorld(savedPort[0], savedDevice[0]);
		}
		QDException.checkError(err);
	}

	/** make a thumbnail image of a PICT
	 * @param thumbnailDepth depth of destination GWorld
	 * @throws QTException */
	public Pict makeThumbnail(int thumbnailDepth) throws QTException {
		if (isOpen())
			throw new QDException(-9);
		Pict p = new Pict(4, false);
		// Unlike thumbnailFromQDGraphics, this does not change the current port.
		QDException.checkError(MakeThumbnailFromPicture(_ID(), (short)thumbnailDepth, ID(p), 0));
		return p;
	}

	/** extract the raw pixel data from a pict object 
	 * @throws QDException */
	public RawEncodedImage toEncodedImage() throws QDException {
		if (isOpen())
			throw new QDException(-9);
		return RawEncodedImage.fromQTHandle(this);
	}

	/** write pict to a file 
	 * @throws QDException
	 * @throws IOException */
	public void writeToFile(File file) throws QDException, IOException {
		if (isOpen())
			throw new QDException(-9);
		FileOutputStream s = new FileOutputStream(file);
		// Writes 512 zero bytes as the header so that fromFile can skip it on reading.
		s.write(new byte[512]);
		byte[] b = getBytes();
		s.write(b, 0, b.length);
		s.close();	
	}
	
	/** get string description of this object */
	public String toString() {
		return super.toString() + "[pictFrame=" + getPictFrame() + ",isOpen="+isOpen()+"]";
	}

	/**
	 * Ends recording only if this object is the picture being recorded. A close failure goes to
	 * handleOrThrow instead of propagating.
	 */
	protected void _dispose() {
		try {
			if (recordingPict == this)
				close();
		} catch (QDException ex) {
			QTRuntimeException.handleOrThrow(new QTRuntimeException(ex), this, "close"); //$NON-NLS-1$
		}
	}
	
	private native static int GetGWorldPixMap(int gworld);
	private native static byte LockPixels(int pixMap);
	private native static short MakeThumbnailFromPixMap(int pixMap, byte[] srcRect, short colorDepth, int thePict, int progressProc);
	private native static void UnlockPixels(int pixMap);
	private native static int GetTrackPict(int m, int index);
	private native static short GetMoviesError();
	private native static int GetMoviePict(int m, int index);
	private native static int GetMoviePosterPict(int m);
	private native static int SGGrabPict(int g, int[] pict, byte[] bounds, short timeoutSecs, int offscreenPixDepth);
	private native static int GraphicsImportGetAsPicture(int gi, int[] pict);
	private native static int SCCompressPicture(int c, int sourcePict, int destPict);
	private native static int OpenCPicture(byte[] params);
	private native static short QDError();
	private native static void ClosePicture();
	private native static short CompressPicture(int sourcePict, int destPict, int param, int flags);
	private native static short FCompressPicture(int sourcePict, int destPict, short param, int flags, int user, short compressionRoutine, short compressionTable, int filter, int globals, int refCon);
	private native static void DrawPicture(int myPicture, byte[] dstRect);
	private native static short DrawTrimmedPicture(int myPicture, byte[] dstRect, int clipping, short eraseFlag, int action);
	private native static short MakeThumbnailFromPicture(int sourcePict, int thumbnailDepth, int destGWorld, int flags);
	private native static int GraphicsExportGetInputPicture(int ge, int[] pict);
	private native static void SetGWorld(int x, int y);
	private native static void GetGWorld(int[] x, int[] y);
	private native static void setShortInArray(byte[] x, int y, short z);
	private native static short getShortFromArray(byte[] x, int y);
	private native static short QTSPresGetPicture(int p, int s, int[] pict);
}
