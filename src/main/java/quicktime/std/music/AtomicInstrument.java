package quicktime.std.music;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.movies.AtomContainer;
import quicktime.util.QTUtils;

/**
 * An atomic instrument, held as an atom container.
 */
public final class AtomicInstrument extends AtomContainer implements QuickTimeLib {
    /**
     * Holds the result of binding this class's native methods, so the binding happens once, when
     * the class loads.
     */
    static private Object linkage;

    static Class c;

    static {
    	// c caches the Class object. The lookup goes through classForName so that a missing class
    	// fails with an Error.
    	linkage = QTNative.linkNativeMethods((c != null) ? c : (c = classForName("quicktime.std.music.AtomicInstrument")));
    }

    /**
     * Creates a new instrument atoms container.
     */
    public AtomicInstrument() throws QTException {
	// The native container is allocated before the superclass is built. If allocation fails, the
	// constructor throws and no object is created.
	super(allocate(), null, false);
    }

    /**
     * Wraps an existing container id. The owner is passed through unchanged; null is used when the
     * instrument has no owner.
     */
    AtomicInstrument(int id, Object owner) {
	super(id, owner, false);
    }

    private static int allocate() throws StdQTException {
	int[] id = new int[1];
	short misc_err;

	// id[0] is read only after a zero result.
	if ((misc_err = QTNewAtomContainer(id)) != 0)
	    throw new StdQTException(misc_err);
	return id[0];
    }

    /**
     * A wrapper for NAPickEditInstrument.
     */
    public void pickEditInstrument(NoteAllocator na, String defaultSynthName,
				     int editInstType)
	throws StdQTException 
    {
	// Final copies, so the anonymous CarbonEventClient can capture them.
	final String text = defaultSynthName;
  final NoteAllocator  alloc  = na;
  final int eIT = editInstType;
  final int id = this._ID();
	if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
	  // the dialog call is routed through the Carbon event client
	  System.out.println("New NAPickEditInstrument");
	  // On Mac OS X the native call runs inside the Carbon event client, and its int result is
	  // boxed to pass through invoke(). The other path calls directly while holding the globals
	  // lock.
	  StdQTException.checkError(((Integer) CarbonAccess.invokeCarbonEventClient(new CarbonEventClient() {
			public Object invoke() {
				// Title, offset and cookie are passed as 0. The synth name goes as a Pascal string
				// with a limit of 255.
				int pResult = NAPickEditInstrument(QTObject.ID(alloc), 0, QTUtils.String2PString(text, 255), 0, 0, 
					id, eIT);
				return new Integer(pResult);
			}
		})).intValue());
	} else {
	    synchronized (QTNative.globalsLock) {
		StdQTException.checkError(
		    NAPickEditInstrument(QTObject.ID(na), 0, QTUtils.String2PString(defaultSynthName, 255), 0, 0, 
		    this._ID(), editInstType));
	    }
	}
    }
    
    /**
     * Returns a new note channel object from the default note allocator
     * and the contents of this atomic instrument.
     */
    public NoteChannel newNoteChannel(int polyphony) throws QTException{
	return newNoteChannel(NoteAllocator.getDefault(), polyphony);
    }
    /**
     * Returns a new note channel object from the specified note allocator 
     * and the contents of this atomic instrument.
     */
    public NoteChannel newNoteChannel(NoteAllocator na, int polyphony)
	throws StdQTException
    {
	int[] ch = new int[1];
	int err = NANewNoteChannelFromAtomicInstrument(QTObject.ID(na), 
						       this.getPtr(),
						       polyphony, ch);
	if (!isLocked()) unlock();
	StdQTException.checkError(err);
	// The channel object is built only after checkError passes.
	return new NoteChannel(na, ch[0], null);
    }

    int getPtr() {
	return lockAndDeref(0);
    }

    /**
     * A wrapper for QTNewAtomContainer.
     */
    private static native short QTNewAtomContainer(int[] qtAtom);

    /**
     * A wrapper for NAPickEditInstrument.
     */
    private static native int NAPickEditInstrument(int na, int title, byte[] defaultSynthName, int ofst, int cookie, int theAtomicInstrument, int editInstType);

    /**
     * A wrapper for NANewNoteChannelFromAtomicInstrument.
     */
    private static native int NANewNoteChannelFromAtomicInstrument(int na, int theAtomicInstrument, int polyphonyCount, int[] chan);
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
