package quicktime.std.music;

import quicktime.util.QTHandle;

/**
 * The list of MIDI ports that a NoteAllocator returns
 * (a QTMIDIPortListHandle).
 */
public final class QTMIDIPortList extends QTHandle {
    QTMIDIPortList(int handle) {
	super(handle, null, false);
    }
}
