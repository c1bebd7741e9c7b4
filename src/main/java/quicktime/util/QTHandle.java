package quicktime.util;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.SoundDescription;
import quicktime.std.qtcomponents.TimeCodeDescription;
import quicktime.std.qtcomponents.TimeCodeInfo;
import quicktime.std.qtcomponents.TimeCodeTime;
import quicktime.std.qtcomponents.TimeCoder;

/**
 * A QTHandle is a mutable QuickTime handle ('Handle').
 * It is based on QTHandleRef and it adds the possibility to
 * resize and expand the QuickTime handle at any time.
 *
 */
public class QTHandle extends QTHandleRef implements QuickTimeLib {


	private static Object linkage = QTNative.linkNativeMethods(quicktime.util.QTHandle.class);

	/**
	 * Each factory below takes the handle that the native call stores in a one-element array. It
	 * wraps it with no owner and autodispose false. checkError throws before wrapping if the call
	 * fails.
	 */
	public static QTHandle fromGraphicsExporterText(GraphicsExporter ge) throws quicktime.QTException {
		int ints [] = new int [1];

		StdQTException.checkError(GraphicsExportGetSettingsAsText (QTObject.ID(ge), ints));
		return new QTHandle(ints[0], null, false);	
	}

	public static QTHandle fromGraphicsExporterInput(GraphicsExporter ge) throws quicktime.QTException {
		int ints [] = new int [1];

		StdQTException.checkError(GraphicsExportGetInputHandle (QTObject.ID(ge), ints));
		return new QTHandle(ints[0], null, false);	
	}

	public static QTHandle fromGraphicsExporterOutput(GraphicsExporter ge) throws quicktime.QTException {
		int ints [] = new int [1];

		StdQTException.checkError(GraphicsExportGetOutputHandle (QTObject.ID(ge), ints));
		return new QTHandle(ints[0], null, false);	
	}

	public static QTHandle fromSoundDescription(SoundDescription sd, int whichExtension) throws quicktime.QTException {

		int ints [] = new int [1];
		StdQTException.checkError(GetSoundDescriptionExtension(QTObject.ID(sd), ints, whichExtension));
		return new QTHandle(ints[0], null, false);
	}

	public static QTHandle fromImageDescription(ImageDescription id, int idType, int idSeed) throws StdQTException {
		int ints[] = new int[1];
		StdQTException.checkError(GetImageDescriptionExtension(QTObject.ID(id), ints, idType, idSeed));
		return new QTHandle(ints[0], null, false);
	}

	/**
	 * Returns the data handle of the given graphics importer.
	 */
	public static QTHandle fromGraphicsImporterData (GraphicsImporter raw) throws quicktime.QTException {
		int ints [] = new int [1];
		StdQTException.checkError(GraphicsImportGetDataHandle (QTObject.ID(raw), ints));
		return new QTHandle(ints[0], null, false);
	}

	public static QTHandle fromGraphicsImporterAlias (GraphicsImporter raw) throws quicktime.QTException {
		int ints [] = new int [1];
		int ints2[] = new int [1];
		// The second output is discarded; only the first handle is returned.
		StdQTException.checkError(GraphicsImportGetAliasedDataReference (QTObject.ID(raw), ints, ints2));
		return new QTHandle(ints[0], null, false);
	}

	public static TimeCodeInfo fromTimeCoderTime (TimeCoder tc, int atTime) throws quicktime.QTException
	{
		int time[] = new int[1];
		TimeCodeTime t	   = new TimeCodeTime();
		int    uData[] = new int[1];
		TimeCodeInfo tci	   = new TimeCodeInfo();

		StdQTException.checkError(TCGetTimeCodeAtTime (QTObject.ID(tc), atTime,
															time, tci.definition.getBytes (),
															t.getBytes(),
															uData));
		// A zero handle means no user data, so userData stays null instead of wrapping 0.
		if (uData[0] != 0)
			tci.userData = new QTHandle(uData[0], null, false);
		else
			tci.userData = null;

		tci.counter = t.toCounter();
		tci.time = t;
		// The frame number comes back through the one-element array.
		tci.frameNumber = time[0];
		return tci;
	}

	public static TimeCodeInfo fromTimeCoderCurrent (TimeCoder tc) throws quicktime.QTException
	{
		int time[] = new int[1];
		TimeCodeTime t	   = new TimeCodeTime();
		int    uData[] = new int[1];
		TimeCodeInfo tci	   = new TimeCodeInfo();

		StdQTException.checkError(TCGetCurrentTimeCode (QTObject.ID(tc),
															time, tci.definition.getBytes (),
															t.getBytes(),
															uData));
		if (uData[0] != 0)
			tci.userData = new QTHandle(uData[0], null, false);
		else
			tci.userData = null;

		tci.counter = t.toCounter();
		tci.time = t;
		tci.frameNumber = time[0];
		return tci;
	}

	public static QTHandle fromTimeCoderSource (TimeCoder tc, TimeCodeDescription tcd) throws quicktime.QTException
	{
		int ints [] = new int [1];
		StdQTException.checkError(TCGetSourceRef (QTObject.ID(tc), QTObject.ID(tcd), ints));
		return new QTHandle(ints[0], null, false);
	}

	/**
	 * Retrieve the Sound Localization Settings data of the given track.
	 *
	 * @param track the track from which data is requested.
	 * @return The handle to the Sound Localization Settings data.
	 */
	public static QTHandle fromTrack (Track track) throws quicktime.QTException
	{
		int ints [] = new int [1];
		StdQTException.checkError(GetTrackSoundLocalizationSettings (QTObject.ID(track), ints));
		return new QTHandle (ints [0], null, false);
	}

	/**
	 * Creates a QTHandle holding the data of the given EncodedImage.
	 * Returns null if the kind of EncodedImage is not supported.
	 */
	public static QTHandle fromEncodedImage(EncodedImage image) throws quicktime.QTException
	{
		if (image instanceof ByteEncodedImage) {
			return new QTHandle(((ByteEncodedImage) image).getBytes());
		} else if (image instanceof IntEncodedImage) {
			// The handle size is 4 bytes per int, while copyFromArray gets the int count, not the
			// byte count.
			QTHandle qth = new QTHandle(image.getSize(), false);
			int[] ints = ((IntEncodedImage) image).getInts();
			qth.copyFromArray(0, ints, 0, ints.length);
			return qth;
		} else if (image instanceof RawEncodedImage) {
			return new QTHandle(((RawEncodedImage) image), 0, image.getSize());
		}

		// Other kinds of EncodedImage are not converted.
		return null;
	}

	public static void reserveMemory(int bytes) throws UtilException {
		// ReserveMem returns no result itself, so MemError must be read right after it, before any
		// other memory call.
		ReserveMem(bytes);
		UtilException.checkError(MemError());
	}

	/**
	 * Create a new QTHandle of initially 4 bytes and clear it.
	 */
	public QTHandle() throws quicktime.QTException {
		this(4, true);
	}
	
	/**
	 * Create a new QTHandle of given size and if clear is true, set all bytes to 0
	 */
	public QTHandle(int size, boolean clear) throws quicktime.QTException {
		super(size, clear);
	}

	/**
	 * Create a new QTHandle from a Java byte array.
	 */
	public QTHandle(byte[] bytes) throws quicktime.QTException {
		// Not cleared, because every byte is overwritten on the next line.
		super(bytes.length, false);
		setBytesAt(0, bytes.length, bytes, 0);
	}
	
	/**
	 * Create a new QTHandle from a given QuickTime pointer ref starting from a given offset and len number of bytes.
	 
	 * The len bytes starting from offset inside the given QuickTime pointer are being copied into the new
	 * QuickTime handle!
	 */
	public QTHandle(QTPointerRef ptr, int offset, int len) throws QTException {
		// Copies the bytes rather than sharing the pointer's memory.
		this(copyPtr(ptr, offset, len), null, false);
	}
	
	/**
	 * Create a new QTHandle as concatenation of two QuickTime handle references.
	 */
	public QTHandle(QTHandleRef head, QTHandleRef tail) throws QTException {
		// Starts from a copy of head, then appends tail to it.
		this(head.makeAndCopyHandle(), null, false);
		concatenate(tail);
	}

	/** 
	 * Wraps an existing QuickTime handle.
	 */
	protected QTHandle(int id, Object owner, boolean autodispose) {
		super(id, owner, autodispose);
	}

	private static int copyPtr(QTPointerRef ptr, int offset, int len) throws UtilException {
		// Clamps len to the bytes left after offset; size 100, offset 90 and len 20 copy 10 bytes.
		if (len + offset > ptr.getSize()) {
			len = ptr.getSize() - offset;
		}
		
		int[] handle = new int[1];
		handle[0] = NewHandleClear(4);

		// The pointer ID plus offset addresses the first byte to copy. PtrToHand stores the
		// resulting handle in handle[0].
		UtilException.checkError(PtrToHand(QTObject.ID(ptr) + offset, handle, len));
		return handle[0];
	}

	/**
	 * Resize this QTHandle.
	 */
	public void setSize(int size) throws UtilException
	{
		// As in reserveMemory, the result is visible only through MemError read immediately
		// afterwards.
		SetHandleSize(_ID(), size);
		UtilException.checkError(MemError());
	}

	/**
	 * Concatenate a given QTHandleRef to the end of this QuickTime handle.
	 */
	public void concatenate(QTHandleRef tail) throws UtilException {
		// tail is locked for the duration of HandAndHand, which appends tail's data to this
		// handle.
		tail.doLock();
		short err = HandAndHand(QTObject.ID(tail), _ID());
		
		if (!tail.isLocked()) {
			tail.unlock();
		}
		
		// The error is checked only after the lock handling, so an exception does not skip it.
		UtilException.checkError(err);
	}
	
	/**
	 * Clone this QTHandle. Cloning a QTHandle will create a new QuickTime API handle
	 * and copy all the data from the original QTHandle to the new QTHandle
	 *
	 * @return an identical copy of this QTHandle, newly created.
	 */
	public Object clone() {
		// The copy is a separate native handle, so changes to one do not show in the other.
		QTHandle clone = new QTHandle(makeAndCopyHandle(), null, false);
		return clone;
	}

	private static native short GetSoundDescriptionExtension (int id, int data [], int extensionToGet);
	private static native short GetImageDescriptionExtension(int id, int[] data, int idType, int idSeed);
	private static native int GraphicsImportGetDataHandle (int id, int[] data);
	private static native int GraphicsImportGetAliasedDataReference (int id, int[] data, int[] dataums);
	private static native int TCGetTimeCodeAtTime (int id, int time, int[] frameNumber, byte[] tcDef, byte[] t, int[] uData);
	private static native int TCGetCurrentTimeCode (int id, int[] frameNumber, byte[] tcDef, byte[] t, int[] uData);
	private static native int TCGetSourceRef (int id, int tc, int[] data);
	private static native short GetTrackSoundLocalizationSettings (int id, int[] data);
	private static native void ReserveMem (int cancelSizeRequest);
	private static native short MemError();
	private static native int NewHandleClear (int byteCount);
	private static native short PtrToHand (int ptr, int[] userHandle, int size);
	private static native void SetHandleSize (int h, int nuSize);
	private static native short HandAndHand (int srcHandle, int targHandle);

	private static native int GraphicsExportGetInputHandle (int id, int[] data);
	private static native int GraphicsExportGetOutputHandle (int id, int[] data);
	private static native int GraphicsExportGetSettingsAsText (int id, int[] data);

}
