package quicktime.std.music;

import quicktime.util.QTByteObject;

/**
 * A KnobDescription describes a knob of a MusicComponent.
 */
public final class KnobDescription extends QTByteObject {
    /**
     * The size in bytes of the native structure.
     */
    public static final int kNativeSize = 84;

    /**
     * Creates an empty KnobDescription.
     */
    public KnobDescription() {
	super(kNativeSize);
    }
}
