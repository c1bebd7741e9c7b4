package quicktime.std.music;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.io.QTFile;
import quicktime.util.QTByteObject;
import quicktime.util.QTPointer;

/**
 * SynthesizerConnections describes how a music device is connected.
 */
public final class SynthesizerConnections extends QTByteObject {
    /**
     * The size in bytes of the native structure.
     */
    public static final int kNativeSize = 32;

    // the file specification the connections point to
    private transient QTPointer fileSpec;

    /**
     * Creates empty SynthesizerConnections.
     */
    public SynthesizerConnections() {
	super(kNativeSize);
    }

    /**
     * Creates SynthesizerConnections for the sound bank file f: they
     * hold a pointer to its file specification.
     */
    public SynthesizerConnections(QTFile f) throws QTException {
	this();
	fileSpec = new QTPointer(f.getFSSpec(false, QTFile.kReadPermission));
	setIntAt(24, QTObject.ID(fileSpec));
    }
}
