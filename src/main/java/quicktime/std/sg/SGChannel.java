package quicktime.std.sg;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.std.movies.media.SampleDescription;

/**
 * The base class of the Sequence Grabber's channels: a channel component
 * that belongs to a SequenceGrabber.
 */
public abstract class SGChannel extends Component implements QuickTimeLib {
	private static Object linkage = QTNative.linkNativeMethods(
		(SGChannel.sgChannelClass != null) ? SGChannel.sgChannelClass :
		(sgChannelClass = class$("quicktime.std.sg.SGChannel"))
	);

	static Class sgChannelClass;

	private SequenceGrabber grabber;

	SGChannel(int channel, SequenceGrabber grabber) throws StdQTException {
		super(channel, grabber);
		this.grabber = grabber;
	}

	SGChannel(SequenceGrabber grabber, int type) throws StdQTException {
		super(allocate(grabber, type), grabber);
		this.grabber = grabber;
	}

	private static int allocate(SequenceGrabber grabber, int type) throws StdQTException {
		int[] channel = new int[1];
		StdQTException.checkError(SGNewChannel(QTObject.ID(grabber), type, channel));
		return channel[0];
	}

	/**
	 * Makes the empty sample description of this channel's kind
	 * that <code>getSampleDescription</code> fills in.
	 */
	abstract SampleDescription makeDescription() throws QTException;

	/**
	 * Returns the SequenceGrabber this channel belongs to.
	 */
	public SequenceGrabber getSequenceGrabber() {
		return grabber;
	}

	/**
	 * Returns the sample description of the data this channel captures.
	 */
	public SampleDescription getSampleDescription() throws QTException {
		SampleDescription sd = makeDescription();
		StdQTException.checkError(SGGetChannelSampleDescription(_ID(), QTObject.ID(sd)));
		return sd;
	}

	/**
	 * Disposes the channel: it can no longer be used afterwards.
	 * @see SequenceGrabber#disposeChannel
	 */
	void disposeChannel(SequenceGrabber sg) throws StdQTException {
		StdQTException.checkError(SGDisposeChannel(QTObject.ID(sg), _ID()));
		setNR(0);
	}

	private static native int SGNewChannel(int sg, int channelType, int[] ref);
	private static native int SGDisposeChannel(int sg, int c);
	private static native int SGGetChannelSampleDescription(int c, int sampleDesc);

	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
