package quicktime.std.music;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**
  A ToneDescription describes the instrument (the tone) a note channel plays.
**/
public final class ToneDescription extends QTByteObject implements QuickTimeLib {
    static private Object linkage;

    static Class c;

    static {
    	linkage = QTNative.linkNativeMethods((c != null) ? c : (c = classForName("quicktime.std.music.ToneDescription")));
    }

    public static final int kNativeSize = 76;

    /**
     * Creates the ToneDescription of the General MIDI instrument
     * instrumentNumber, filled in by the NoteAllocator na.
     */
    public ToneDescription(NoteAllocator na, int instrumentNumber) throws StdQTException {
	super(kNativeSize);
	StdQTException.checkError(NAStuffToneDescription(QTObject.ID(na), instrumentNumber, getBytes()));
    }

    ToneDescription(byte[] data) {
	super(data);
    }

    /**
     * Returns the name of the instrument.
     */
    public String getInstrumentName() {
	return QTUtils.PString2String(getBytes(), 36);
    }

    private static native int NAStuffToneDescription(int na, int gmNumber, byte[] td);

    static Class classForName(String s) {
	try { return Class.forName(s); }
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
