package quicktime.std.sg;

import quicktime.std.StdQTException;

/**
 * The base class of the Sequence Grabber's audio channels.
 */
public abstract class AudioChannel extends SGChannel {

	AudioChannel(int channel, SequenceGrabber grabber) throws StdQTException {
		super(channel, grabber);
	}

	AudioChannel(SequenceGrabber grabber, int type) throws StdQTException {
		super(grabber, type);
	}
}
