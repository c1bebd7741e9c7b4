package quicktime.std.sg;

import quicktime.util.QTPointerRef;

/**
 * The data function of a SequenceGrabber: it is called with the data
 * that a channel captures.
 * @see SequenceGrabber#setDataProc
 */
public interface SGDataProc {
	/**
	 * Called when a channel has captured data.
	 * @param chan the channel that captured the data
	 * @param dataToWrite the captured data
	 * @param offset the offset in the output at which the data would be written
	 * @param chRefCon the channel's reference constant
	 * @param time the time at which the data was captured, in the grabber's time scale
	 * @param writeType seqGrabWriteAppend, seqGrabWriteReserve or seqGrabWriteFill
	 * @return an error code, or 0 to go on capturing
	 */
	int execute(SGChannel chan, QTPointerRef dataToWrite, int offset, int chRefCon, int time, int writeType);
}
