/*
 * Wraps a native sequence-grabber component. Constructors open the component and run initialize().
 * After that, each method passes the component ID from _ID() to a private native function and
 * hands the integer result to StdQTException.checkError, which turns errors into exceptions.
 * Output values come back through one-element arrays that the native side fills. Calls that touch
 * the current graphics port (initialize, idle, update) run under QTNative.globalsLock, and on Mac
 * OS and Mac OS X they save and restore that port around the native call. The upp field holds a
 * data callback from setDataProc until removeDataProc.
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.GDevice;
import quicktime.qd.Pict;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.comp.Component;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.UserData;

/**
  * note that this class cannot be instantiated under security restrictions unless the class is signed
  */

public final class SequenceGrabber extends Component implements QuickTimeLib {
	/**
	 * Links the native methods declared at the bottom of this class when the class loads, and
	 * keeps the result in a static field.
	 */
	private static Object linkage = QTNative.linkNativeMethods(SequenceGrabber.class);

	/**
	 * Dispatcher for the current data callback, or null when none is set; setDataProc replaces it,
	 * and removeDataProc cleans it up and clears it.
	 */
	private SGDispatcher upp;
	
    /**
     * Delegates with 0 as seqGrabCompType.
     */
    public SequenceGrabber() throws QTException {
        this(0);
    }

	/**
	 * Opens a component of the 'barg' type with the given value, then initializes it; if
	 * initialize throws, no usable object is returned.
	 */
	public SequenceGrabber(int seqGrabCompType) throws QTException {
		super(1650553447 /* 'barg' */, seqGrabCompType);
		initialize();
	}
	
	/**
	 * Hands creator and id straight to Component, so the type is not fixed to 'barg';
	 * initialization still runs.
	 */
	public SequenceGrabber(int creator, int id) throws QTException {
		super(creator, id);
		initialize();
	}

	/**
	 * Refuses to run under security restrictions, then initializes the grabber with the scratch
	 * graphics world as its port.
	 */
	private void initialize() throws QTException {
        if (QTSession.hasSecurityRestrictions()) throw new java.lang.SecurityException("Only able to capture media with security settings when class is signed");

		int err;

	  {
		int[] origPort = new int[1];
		int[] origDev  = new int[1];
		// The lock serializes changes to the process-wide current port, so another thread cannot
		// swap it between save, set and restore.
		synchronized (QTNative.globalsLock) {
			// the current graphics port is saved and restored on these platforms
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				 	GetGWorld(origPort, origDev);

			// The scratch world is made current and also given to the grabber before SGInitialize
			// runs; on other platforms it stays current afterward.
			SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
			setGWorld(QDGraphics.scratch, null);

			err = SGInitialize(_ID());
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
					 SetGWorld(origPort[0], origDev[0]);
		}
		// On a negative result the half-built component is released via finalize, any Throwable
		// from that is ignored, and checkError then throws with the original code.
		if (err < 0) {
			try { finalize(); } catch (Throwable t) {}
			StdQTException.checkError(err);
		}
	  }
	}

	/**
	 * A null port is rejected with -50 before any native call; a null dev is passed on through
	 * QTObject.ID.
	 */
	public void setGWorld(QDGraphics port, GDevice dev) throws StdQTException {
		if (port == null) throw new StdQTException(-50); //paramErr
		StdQTException.checkError(SGSetGWorld(_ID(), QTObject.ID(port), QTObject.ID(dev)));
	}

	public QDGraphics getGWorld() throws StdQTException {
		return QDGraphics.fromSequenceGrabber(this);
	}

	public GDevice getGWorldDevice() throws StdQTException {
		return GDevice.fromSequenceGrabber(this);
	}

	public void disposeChannel(SGChannel c) throws StdQTException {
		c.disposeChannel(this);
	}

	/**
	 * Sends the DataRef's ID together with its own type; ref.getType() is called, so ref cannot be
	 * null.
	 */
	public SGOutput newOutput(DataRef ref, int flags) throws StdQTException {
		return new SGOutput(this, QTObject.ID(ref), ref.getType(), flags);
	}
	
	public void disposeOutput(SGOutput o) throws QTException {
		o.disposeQTObject();
	}

	boolean isValid() {
		return stillValid();
	}

	/**
	 * The 64-bit length is packed into an 8-byte array by the native setLongInArray, because the
	 * native call takes it as bytes; the other arguments are passed as given.
	 */
	public void writeExtendedMovieData(SGChannel ch, int p, int refOrSoundDescriptionHandleOrSomething, long length, SGOutput out) throws StdQTException {
		byte[] lengths = new byte[8];
		setLongInArray(lengths, 0, length);
		StdQTException.checkError(SGWriteExtendedMovieData(_ID(), QTObject.ID(ch), p, refOrSoundDescriptionHandleOrSomething, lengths, QTObject.ID(out)));
	}

	public void startPreview() throws StdQTException {
		StdQTException.checkError(SGStartPreview(_ID()));
	}

	public void startRecord() throws StdQTException {
		StdQTException.checkError(SGStartRecord(_ID()));
	}

	/**
	 * Uses the same lock and Mac port save/restore as initialize but sets no port, so the grabber
	 * runs with whatever port is current; the port is put back before the error is checked.
	 */
	public void idle() throws StdQTException {
		int err;

	  {
		int[] origPort = new int[1];
		int[] origDev  = new int[1];
		synchronized (QTNative.globalsLock) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				 	GetGWorld(origPort, origDev);

			err = SGIdle(_ID());
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
					 SetGWorld(origPort[0], origDev[0]);
		}
		StdQTException.checkError(err);
	  }
	}

	/**
	 * Calls SGIdle directly, with no lock or port save. A result of -9401 returns false instead of
	 * throwing, any other error throws, and success returns true.
	 */
	public boolean idleMore() throws StdQTException {
	  {
		int err;

		err = SGIdle(_ID());
		if (err == -9401)
			return false;
		StdQTException.checkError(err);
		return true;
	  }
	}

	/**
	 * Passes the region's ID to SGUpdate inside the same lock and Mac port save/restore as idle.
	 */
	public void update(Region r) throws StdQTException {
		int err;

	  {
		int[] origPort = new int[1];
		int[] origDev  = new int[1];
		synchronized (QTNative.globalsLock) {
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
				 	GetGWorld(origPort, origDev);

			err = SGUpdate(_ID(), QTObject.ID(r));
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
					 SetGWorld(origPort[0], origDev[0]);
		}
		StdQTException.checkError(err);
	  }
	}

	public void stop() throws StdQTException {
		StdQTException.checkError(SGStop(_ID()));
	}

	/**
	 * Only the low 8 bits of pause reach native code; for example, 257 is sent as 1.
	 */
	public void pause(int pause) throws StdQTException {
		StdQTException.checkError(SGPause(_ID(), (byte) pause));
	}

	/**
	 * The byte is sign-extended, so a stored 0xFF reads back as -1.
	 */
	public int getPause() throws StdQTException {
		byte[] b = new byte[1];
		StdQTException.checkError(SGGetPause(_ID(), b));
		return b[0];
	}

	/**
	 * Each boolean is sent as byte 1 or 0.
	 */
	public void prepare(boolean prepPreview, boolean prepRecord) throws StdQTException {
		byte pp = (byte) (prepPreview ? 1 : 0);
		byte pr = (byte) (prepRecord ? 1 : 0);
		StdQTException.checkError(SGPrepare(_ID(), pp, pr));
	}

	public void release() throws StdQTException {
		StdQTException.checkError(SGRelease(_ID()));
	}

	public Movie getMovie() {
		return Movie.fromSequenceGrabber(this);
	}
	
    /**
     * The trailing 0 is passed as the flags argument.
     */
    public void setSettings(UserData ud) throws StdQTException {
        StdQTException.checkError(SGSetSettings(_ID(), QTObject.ID(ud), 0));
    }

    public UserData getSettings() throws StdQTException {
        return UserData.fromSequenceGrabber(this);
    }

	public Pict grabPict(QDRect r, int offscreenDepth, int grabPictFlags) throws QTException {
		return Pict.fromSequenceGrabber(this, r, offscreenDepth, grabPictFlags);
	}

	/**
	 * A null file is passed through as null only when captureSettingsID is 32. In every other case
	 * f.getFSSpec(false, 256) is called, so f must be non-null.
	 */
	public void setDataOutput(QTFile f, int captureSettingsID) throws QTException {
		int err;

	  {
		if (captureSettingsID == 32 && f == null)
			err = SGSetDataOutput(_ID(), null, captureSettingsID);
		else
			err = SGSetDataOutput(_ID(), f.getFSSpec(false, 256), captureSettingsID);
		StdQTException.checkError(err);
	  }
	}

	public QTFile getDataOutputFile() throws QTException {
		return QTFile.fromSequenceGrabber(this);
	}

	/**
	 * Only the flags are returned. The FSSpec buffer, sized 70 bytes on Mac OS and 262 elsewhere,
	 * is filled and then discarded.
	 */
	public int getDataOutputFlags() throws QTException {
		int[] flags = new int[1];
		byte[] outFSSpec = new byte[QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX) ? 70 : 262];
		StdQTException.checkError(SGGetDataOutput(_ID(), outFSSpec, flags));
		return flags[0];
	}

	/**
	 * A null ref is sent as ID 0 and type 0; otherwise the ref's own type accompanies its ID.
	 */
	public void setDataRef(DataRef ref, int seqGrabDataRefUsageReservedForFutureUse) throws StdQTException {
		int err;

	  {
		if (ref != null) {
			err = SGSetDataRef(_ID(), QTObject.ID(ref), ref.getType(), seqGrabDataRefUsageReservedForFutureUse);
		} else {
			err = SGSetDataRef(_ID(), 0, 0, seqGrabDataRefUsageReservedForFutureUse);
		}
		StdQTException.checkError(err);
	  }
	}

	public DataRef getDataRef() throws StdQTException {
		return DataRef.fromSequenceGrabber(this);
	}

	public int getDataRefFlags() throws StdQTException {
		int[] flags = new int[1];
		int[] oredFlags = new int[1];
		int[] maxRetries = new int[1];
		StdQTException.checkError(SGGetDataRef(_ID(), flags, oredFlags, maxRetries));
		return maxRetries[0];
	} 

	/**
	 * millis is passed unchanged; the native side decides its valid range.
	 */
	public void setMaximumRecordTime(int millis) throws StdQTException {
		StdQTException.checkError(SGSetMaximumRecordTime(_ID(), millis));
	}

	public int getMaximumRecordTime() throws StdQTException {
		int[] i = new int[1];
		StdQTException.checkError(SGGetMaximumRecordTime(_ID(), i));
		return i[0];
	}

	public int getStorageSpaceRemaining() throws StdQTException {
		int[] i = new int[1];
		StdQTException.checkError(SGGetStorageSpaceRemaining(_ID(), i));
		return i[0];
	}

	public int getTimeRemaining() throws StdQTException {
		int[] i = new int[1];
		StdQTException.checkError(SGGetTimeRemaining(_ID(), i));
		return i[0];
	}

	/**
	 * Returns whether the first mode byte is nonzero.
	 */
	public boolean isPreviewMode() throws StdQTException {
		byte[] b        = new byte[1];
		byte[] overcomm = new byte[1];
		StdQTException.checkError(SGGetMode(_ID(), b, overcomm));
		if (b[0] == 0)
			return false;
		else
			return true;
	}

	/**
	 * Returns whether the second mode byte, the one written into overcomm, is nonzero.
	 */
	public boolean isRecordMode() throws StdQTException {
		byte[] b        = new byte[1];
		byte[] overcomm = new byte[1];
		StdQTException.checkError(SGGetMode(_ID(), b, overcomm));
		if (overcomm[0] == 0)
			return false;
		else
			return true;
	}

	public TimeBase getTimeBase() throws StdQTException {
		return TimeBase.fromSequenceGrabber(this);
	}

	/**
	 * Passes 0 where getIndChannel passes an array, which selects the other native overload; only
	 * the type is returned, and index is truncated to a short.
	 */
	public int getIndChannelType(int index) throws StdQTException {
		int[] i = new int[1];
		StdQTException.checkError(SGGetIndChannel(_ID(), (short) index, 0, i));
		return i[0];
	}

	/**
	 * Wraps the channel ID in the subclass that matches its four-character type; any other type
	 * throws, and no channel object is created.
	 */
	public SGChannel getIndChannel(int index) throws QTException {
		int[] id = new int[1];
		int[] type = new int[1];
		StdQTException.checkError(SGGetIndChannel(_ID(), (short) index, id, type));
		switch (type[0]) {
			case 1986618469 /* 'vide' */: return new SGVideoChannel(id[0], this);
			case 1936684398 /* 'soun' */: return new SGSoundChannel(id[0], this);
			case 1836413801 /* 'musi' */: return new SGMusicChannel(id[0], this);
			case 1952807028 /* 'text' */: return new SGTextChannel (id[0], this);
			default:
				throw new QTException("Unknown SGChannel - please report bug");
		}
	}

	/**
	 * A null proc removes any callback. Otherwise the old dispatcher is removed and cleaned up
	 * before the new one replaces it. The new dispatcher's ID is then registered with refCon 0,
	 * and upp keeps it referenced while it is registered.
	 */
	public void setDataProc(SGDataProc proc) throws StdQTException {
		if (proc == null) {
			removeDataProc();
			return;
		}
		if (upp != null) removeDataProc();
		upp = new SGDispatcher(this, proc);
		StdQTException.checkError(SGSetDataProc(_ID(), upp.ID(), 0));
	}

	/**
	 * The native callback is cleared before the dispatcher is cleaned up, so the grabber no longer
	 * holds its ID. When no callback is set, the native clear still runs and upp stays null.
	 */
	public void removeDataProc() throws StdQTException {
		StdQTException.checkError(SGSetDataProc(_ID(), 0, 0));
		if (upp != null) {
			upp.cleanup();
			upp = null;
		}
	}

	private static native void GetGWorld(int[] qdgrPort, int[] qdgrDev);
	private static native void SetGWorld(int qdgrPort, int qdgrDev);
	private static native int SGInitialize(int grabber);
	private static native int SGSetGWorld(int grabber, int port, int dev);
	private static native int SGWriteExtendedMovieData(int grabber, int ch, int p, int refOrSoundDescriptionHandleOrSomething, byte[] len, int out);
	private static native int SGStartPreview(int grabber);
	private static native int SGStartRecord(int grabber);
	private static native int SGIdle(int grabber);
	private static native int SGUpdate(int grabber, int r);
	private static native int SGStop(int grabber);
	private static native int SGPause(int grabber, byte b);
	private static native int SGGetPause(int grabber, byte[] b);
	private static native int SGPrepare(int grabber, byte pp, byte pr);
	private static native int SGRelease(int grabber);
	private static native int SGSetSettings(int grabber, int ud, int flags);
	private static native int SGSetDataOutput(int grabber, byte[] f, int captureSettingsID);
	private static native int SGGetDataOutput(int grabber, byte[] outFSSpec, int[] outFlags);
	private static native int SGSetDataRef(int grabber, int ref, int refType, int seqGrabDataRefUsageReservedForFutureUse);
	private static native int SGGetDataRef(int grabber, int[] flags, int[] oredFlags, int[] maxRetries);
	private static native int SGSetMaximumRecordTime(int grabber, int millis);
	private static native int SGGetMaximumRecordTime(int grabber, int[] i);
	private static native int SGGetStorageSpaceRemaining(int grabber, int[] i);
	private static native int SGGetTimeRemaining(int grabber, int[] i);
	private static native int SGGetMode(int grabber, byte[] preview, byte[] overcomm);
	private static native int SGGetGWorld(int grabber, int[] port, int[] dev);
	private static native int SGGrabPict(int grabber, int[] pict, byte[] r, short offscreenDepth, int grabPictFlags);
	/**
	 * Two overloads: getIndChannelType uses the int form with 0, and getIndChannel uses the array
	 * form to receive the channel ID.
	 */
	private static native int SGGetIndChannel(int grabber, short index, int what, int[] type);
	private static native int SGGetIndChannel(int grabber, short index, int[] what, int[] type);
	private static native int SGSetDataProc(int grabber, int proc, int refCon);
	private static native void setLongInArray(byte[] lengths, int i, long length);
}
