package quicktime.std.music;

import quicktime.QTException;
import quicktime.util.QTHandle;

/**
 * The sound localization data of a NoteChannel, held in a handle.
 */
public final class SoundLocalization extends QTHandle {
    /**
     * Creates a SoundLocalization holding a copy of data.
     */
    public SoundLocalization(byte[] data) throws QTException {
	super(data);
    }
}
