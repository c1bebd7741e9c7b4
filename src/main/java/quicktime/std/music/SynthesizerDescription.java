package quicktime.std.music;

import quicktime.util.QTByteObject;

/**
 * A SynthesizerDescription describes the synthesizer of a MusicComponent.
 */
public final class SynthesizerDescription extends QTByteObject {
    /**
     * The size in bytes of the native structure.
     */
    public static final int kNativeSize = 132;

    /**
     * Creates an empty SynthesizerDescription.
     */
    public SynthesizerDescription() {
	super(kNativeSize);
    }
}
