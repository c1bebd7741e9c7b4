package quicktime.std.music;

import quicktime.QTException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.util.QTUtils;

/**
 * MusicComponent forms the software-synthesis back end of the Music Architecture.
 */
public final class MusicComponent extends Component implements QuickTimeLib {
    static private Object linkage;

    static Class c;

    static {
    	linkage = QTNative.linkNativeMethods((c != null) ? c : (c = classForName("quicktime.std.music.MusicComponent")));
    }

    /**
     * Creates a new MusicComponent instance with the first
     * music component found on the system.
     */
    public MusicComponent() throws QTException {
	this(0);
    }
    
    /**
     * Creates a new MusicComponent instance with the music 
     * component at the given index (starting at 1).
     */
    public MusicComponent(int index) throws QTException {
	// Looks up a component of type 'musi' at the given index. The no-argument constructor passes
	// 0.
	super(1836413801, index); // 'musi'
    }

    /**
     * Wraps an existing component instance id with the given owner.
     */
    MusicComponent(int id, Object owner) {
	super(id,owner);
    }

    /**
     * A wrapper for MusicGetDescription. 
     */
    public SynthesizerDescription getDescription() throws StdQTException {
	// desc.getBytes() is filled in place by the native call, so desc is returned only after
	// checkError passes.
	SynthesizerDescription desc = new SynthesizerDescription();

	StdQTException.checkError(MusicGetDescription(this._ID(), desc.getBytes()));
	return desc;
    }

    /**
     * A wrapper for MusicGetPartAtomicInstrument. 
     */
    public AtomicInstrument getPartAtomicInstrument(int part, int knobCurrent) throws StdQTException {
	int[] id = new int[1];

	StdQTException.checkError(MusicGetPartAtomicInstrument(this._ID(), part, id, knobCurrent));
	// A zero id means the part has no atomic instrument. This returns null rather than an empty
	// wrapper.
	if (id[0] == 0) return null;
	// This component is recorded as the owner of the returned instrument.
	return new AtomicInstrument(id[0], this);
    }

    /**
     * A wrapper for MusicGetKnob. 
     */
    public int getKnob(int flag) throws StdQTException {
	int res = MusicGetKnob(this._ID(), flag);
	// A result whose high 16 bits are 0x8000 is treated as an error, not as a knob value.
	if ((res >>> 16) == 0x8000 && ((res | 0xFFFF) != 0)) throw new StdQTException(res | 0xFFFF);
	return res;
    }

    /**
     * A wrapper for MusicSetKnob. 
     */
    public void setKnob(int flag, int val) throws StdQTException {
	StdQTException.checkError(MusicSetKnob(this._ID(), flag, val));
    }

    /**
     * A wrapper for MusicGetPartName. 
     */
    public String getPartName(int flag) throws StdQTException {
	// 32 bytes hold a Pascal string: one length byte and up to 31 characters. This matches the
	// 31-character limit in setPartName.
	byte[] s = new byte[32];

	StdQTException.checkError(MusicGetPartName(this._ID(), flag, s));
	return QTUtils.PString2String(s, 0);
    }

    /**
     * A wrapper for MusicSetPartName. 
     */
    public void setPartName(int flag, String val) throws StdQTException {
	// Names longer than 31 characters are limited to 31 when converted.
	StdQTException.checkError(MusicSetPartName(this._ID(), 
						  flag, 
						  QTUtils.String2PString(val, 31)));
    }

    /**
     * A wrapper for MusicSetMasterTune. 
     */
    public void setMasterTune(float val) throws StdQTException {
	// The float is sent to the native call as a Fixed value.
	StdQTException.checkError(MusicSetMasterTune(this._ID(), 
						  QTUtils.X2Fix(val)));
    }

    /**
     * A wrapper for MusicGetMasterTune. 
     */
    public float getMasterTune() throws StdQTException {
	int result = MusicGetMasterTune(this._ID());
	// Any negative result is taken as an error code, so a tune whose Fixed value is negative
	// cannot be read back.
	if(result < 0) throw new StdQTException(result);
	return QTUtils.Fix2X(result);
    }

    /**
     * A wrapper for MusicGetInstrumentKnobDescription. 
     */
    public KnobDescription getInstrumentKnobDescrption(int flag) throws StdQTException {
	// k is filled in place by the native call and returned only if checkError passes.
	KnobDescription k = new KnobDescription();
	StdQTException.checkError(
	    MusicGetInstrumentKnobDescription(this._ID(), flag, k.getBytes()));
	return k;
    }

    /**
     * A wrapper for MusicGetDrumKnobDescription. 
     */
    public KnobDescription getDrumKnobDescrption(int flag) throws StdQTException {
	// Filled in place, as in getInstrumentKnobDescrption. Here flag is passed as the key number.
	KnobDescription k = new KnobDescription();
	StdQTException.checkError(
	    MusicGetDrumKnobDescription(this._ID(), flag, k.getBytes()));
	return k;
    }

    /**
     * A wrapper for MusicGetKnobDescription. 
     */
    public KnobDescription getKnobDescrption(int flag) throws StdQTException {
	// Filled in place, as above. Here flag is passed as the knob index.
	KnobDescription k = new KnobDescription();
	StdQTException.checkError(
	    MusicGetKnobDescription(this._ID(), flag, k.getBytes()));
	return k;
    }

    /**
     * A wrapper for MusicGetDescription. 
     */
    private static native int MusicGetDescription(int ci, byte[] desc);

    /**
     * A wrapper for MusicGetPartAtomicInstrument. 
     */
    private static native int MusicGetPartAtomicInstrument(int ci, int part, int[] id, int knobCurrent);

    /**
     * A wrapper for MusicGetPartName. 
     */
    private static native int MusicGetPartName(int ci, int part, byte[] s);

    /**
     * A wrapper for MusicSetPartName. 
     */
    private static native int MusicSetPartName(int ci, int part, byte[] s);

    /**
     * A wrapper for MusicGetKnob. 
     */
    private static native int MusicGetKnob(int ci, int flag);

    /**
     * A wrapper for MusicSetKnob. 
     */
    private static native int MusicSetKnob(int ci, int flag, int val);

    /**
     * A wrapper for MusicGetMasterTune. 
     */
    private static native int MusicGetMasterTune(int ci);    

    /**
     * A wrapper for MusicSetMasterTune. 
     */
    private static native int MusicSetMasterTune(int ci, int val);    

    /**
     * A wrapper for MusicGetInstrumentKnobDescription. 
     */
    private static native int MusicGetInstrumentKnobDescription(int ci, int part, byte[] k);

    /**
     * A wrapper for MusicGetDrumKnobDescription. 
     */
    private static native int MusicGetDrumKnobDescription(int ci, int inKeyNum, byte[] k);

    /**
     * A wrapper for MusicGetKnobDescription. 
     */
    private static native int MusicGetKnobDescription(int ci, int index, byte[] k);

    
    /**
     * Turns the checked ClassNotFoundException into an Error, so this can be called from the
     * static initializer.
     */
    static Class classForName(String s) {
	try { return Class.forName(s); }
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
