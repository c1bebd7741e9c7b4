package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDGraphics;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;

/**
 * Contains the common methods to compress and decompress image sequences.
 */
public class CDSequence
	extends QTObject
	implements QuickTimeLib
{
	private static Object linkage = QTNative.linkNativeMethods(
		CDSequence.cdSequenceClass != null
			? CDSequence.cdSequenceClass
			: (cdSequenceClass = loadClass("quicktime.std.image.CDSequence")));

	/**
	 * Set by the subclass constructor and null until then.
	 */
	ImageDescription mImageDescription;
	/**
	 * Keeps a reference to the graphics the sequence was begun with.
	 */
	protected QDGraphics cdPort;

	CDSequence(int id, QDGraphics g)
		throws QTException
	{
		super(id);
		cdPort = g;
	}

	/**
	 * Returns the ImageDescription associated with the sequence.
	 * @return An ImageDescription that describes the sequence.
	 */
	public final ImageDescription getDescription()
	{
		return mImageDescription;
	}

	/**
	 * Use this method to set the image sequence's time base.
	 * @param timeBase The sequence's new time base.
	 * @throws StdQTException
	 */
	public final void setTimeBase(TimeBase timeBase)
		throws StdQTException
	{
		StdQTException.checkError(CDSequenceSetTimeBase(_ID(), ID(timeBase)));	
	}

	/**
	 * This method checks to see if an operation has been performed asynchronously and is not finished yet.
	 * @throws StdQTException
	 * @return true if there is an operation still in progress and false otherwise.
	 */
	public boolean busy()
		throws StdQTException
	{
		// A negative result is an error. Zero means idle, and any positive value means an
		// operation is still running.
		short busy = CDSequenceBusy(_ID());
		if (busy < 0) StdQTException.checkError(busy);
		if (busy == 0) return false;
		return true;
	}

	/**
	 * This method checks to see if the passed ImageDescription matches the sequence's current image description.
	 * @param desc An ImageDescription with which you want to compare the sequence's image description.
	 * @throws StdQTException
	 * @return true if sequence's ImageDescription matches the passed description and false otherwise. 
	 */
	public final boolean equivalentImageDescription(ImageDescription desc)
		throws StdQTException
	{
		// The native call writes a single flag byte, and any nonzero value means the descriptions
		// are equivalent.
		byte[] equiv = new byte[1];
		StdQTException.checkError(CDSequenceEquivalentImageDescription(_ID(), ID(desc), equiv));
		if (equiv[0] == 0) return false;
		return true;
	}

    private static native short CDSequenceSetTimeBase(int decomSeq, int timeBase);
    private static native short CDSequenceBusy(int seqID);
    private static native short CDSequenceEquivalentImageDescription(int seqID, int desc, byte[] equivalent);

	static Class cdSequenceClass;
	static Class loadClass(String name)
	{
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Delegates to loadClass, so a missing class surfaces as NoClassDefFoundError.
	 */
	static Class class$(String className) {
		return loadClass(className);
	}
}
