package quicktime.std.sg;

import quicktime.QTObject;
import quicktime.util.QTHandleRef;

/**
 * The list of devices of a Sequence Grabber channel (an SGDeviceList handle).
 * It belongs to the SequenceGrabber it came from, which disposes it
 * (SGDisposeDeviceList) when it is no longer used.
 */
public final class SGDeviceList extends QTHandleRef {

	SGDeviceList(int list, SequenceGrabber grabber) {
		super(list, null, false, QTObject.ID(grabber));
	}
}
