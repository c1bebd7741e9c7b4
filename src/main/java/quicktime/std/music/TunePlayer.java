package quicktime.std.music;

import java.util.Vector;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.util.QTUtils;

/**
 * The TunePlayer (tune sequencer component) plays sequences of music events.
 */
public final class TunePlayer extends Component implements QuickTimeLib {
    static private Object linkage;

    static Class c;

    private MusicData header;

    private Vector queuedTunes = new Vector();

    static {
    	linkage = QTNative.linkNativeMethods((c != null) ? c : (c = classForName("quicktime.std.music.TunePlayer")));
    }

    /**
     * Opens the default tune player.
     */
    public TunePlayer() throws QTException {
	super(1953853029, 0); // 'tune'
    }

    /**
     * A wrapper for TuneSetHeader. The header stays locked, as the tune player
     * keeps a pointer to its events.
     */
    public void setHeader(MusicData header) throws StdQTException {
	StdQTException.checkError(TuneSetHeader(this._ID(), QTObject.ID(header.toQTPointer())));
	// Stored only after TuneSetHeader succeeds, so a failed call keeps the old header; holding it
	// keeps the MusicData reachable while the tune player points into its events.
	this.header = header;
    }

    /**
     * A wrapper for TuneQueue, with no callback. The tune stays locked while
     * the tune player reads it.
     */
    public void queue(MusicData tune, float tuneRate, int tuneStartPosition, int tuneStopPosition, int queueFlags) throws StdQTException {
	StdQTException.checkError(TuneQueue(this._ID(), QTObject.ID(tune.toQTPointer()), QTUtils.X2Fix(tuneRate),
					    tuneStartPosition, tuneStopPosition, queueFlags, 0, 0));
	// Holding the tune keeps it reachable until stop; it is recorded only when TuneQueue succeeds.
	queuedTunes.addElement(tune);
    }

    /**
     * A wrapper for TuneStop. 
     */
    public void stop(int stopFlags) throws StdQTException {
	StdQTException.checkError(TuneStop(this._ID(), stopFlags));
	// Released only after TuneStop succeeds; on failure the tunes stay held.
	queuedTunes.removeAllElements();
    }

    /**
     * A wrapper for TuneGetStatus. 
     */
    public TuneStatus getStatus() throws StdQTException {
	TuneStatus status = new TuneStatus();

	StdQTException.checkError(TuneGetStatus(this._ID(), status.getBytes()));
	return status;
    }

    private static native int TuneSetHeader(int tp, int header);

    /**
     * The last two arguments are the callback and its refCon; queue passes 0 for both.
     */
    private static native int TuneQueue(int tp, int tune, int tuneRate, int tuneStartPosition, int tuneStopPosition, int queueFlags, int callBackProc, int refCon);

    private static native int TuneStop(int tp, int stopFlags);

    private static native int TuneGetStatus(int tp, byte[] status);

    static Class classForName(String s) {
	try { return Class.forName(s); }
	catch (ClassNotFoundException e) {
	    // An Error, because a static initializer cannot throw a checked exception.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
