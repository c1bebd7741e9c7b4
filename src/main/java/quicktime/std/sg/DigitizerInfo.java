package quicktime.std.sg;

import quicktime.util.QTByteObject;

/**
 * The DigitizerInfo structure of a video digitizer: its type, its input and
 * output capabilities and current flags, and its destination size limits.
 */
public final class DigitizerInfo extends QTByteObject {

	public static final int kNativeSize = 42;

	public DigitizerInfo() {
		super(kNativeSize);
	}
}
