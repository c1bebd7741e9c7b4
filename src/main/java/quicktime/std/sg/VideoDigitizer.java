/*
 * Wraps a native video digitizer component. Each method passes _ID() and its arguments to a
 * private native VD function, reads any outputs from one-element arrays, and throws through
 * StdQTException.checkError on error. An instance is either opened as a new 'vidg' component or,
 * through the package factory, wraps an existing component ID together with an owner.
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;

public final class VideoDigitizer extends Component implements QuickTimeLib {
	private static Object linkage = QTNative.linkNativeMethods(VideoDigitizer.class);

	/**
	 * Returns null for ID 0; any other ID is wrapped, and the owner is passed on to Component.
	 */
	static VideoDigitizer makeVideoDigitizer(int id, Object owner) {
		if (id == 0) return null;
		return new VideoDigitizer(id, owner);
	}

	private VideoDigitizer(int id, Object owner) {
		super(id, owner);
	}

	public VideoDigitizer() throws QTException {
		this(0);
    }

	/**
	 * Opens a component of type 'vidg', with id as the second argument.
	 */
	public VideoDigitizer(int id) throws QTException {
		super(1986618471 /* 'vidg' */, id);
	}

	/**
	 * The native short output widens to int, so the value keeps its sign.
	 */
	public int getNumberOfInputs() throws StdQTException {
		short[] inputs = new short[1];
		StdQTException.checkError(VDGetNumberOfInputs(_ID(), inputs));
		return inputs[0];
	}

	/**
	 * input is cast to short, so values outside the short range wrap before reaching native code.
	 */
	public void setInput(int input) throws StdQTException {
		StdQTException.checkError(VDSetInput(_ID(), (short) input));
	}

	public int getInput() throws StdQTException {
		short[] input = new short[1];
		StdQTException.checkError(VDGetInput(_ID(), input));
		return input[0];
	}

	public void setClipRgn(Region rgn) throws StdQTException {
		StdQTException.checkError(VDSetClipRgn(_ID(), QTObject.ID(rgn)));
	}

	public void clearClipRgn(Region rgn) throws StdQTException {
		StdQTException.checkError(VDClearClipRgn(_ID(), QTObject.ID(rgn)));
	}

	/**
	 * Sends the flag as short 1 or 0.
	 */
	public void setClipState(boolean clipEnable) throws StdQTException {
		StdQTException.checkError(VDSetClipState(_ID(), (short) (clipEnable ? 1 : 0)));
	}

	/**
	 * Any nonzero native state reads as true.
	 */
	public boolean getClipState() throws StdQTException {
		short[] s = new short[1];
		StdQTException.checkError(VDGetClipState(_ID(), s));
		if (s[0] == 0) return false;
		return true;
	}

	/**
	 * The native call writes into the array from i.getBytes(), and the same DigitizerInfo is
	 * returned.
	 */
	public DigitizerInfo getDigitizerInfo() throws StdQTException {
		DigitizerInfo i = new DigitizerInfo();
		StdQTException.checkError(VDGetDigitizerInfo(_ID(), i.getBytes()));
		return i;
	}

	/**
	 * input is truncated to a short, and the short format code is widened to int for the caller.
	 */
	public int getInputFormat(int input) throws StdQTException {
		short[] format = new short[1];
		StdQTException.checkError(VDGetInputFormat(_ID(), (short) input, format));
		return format[0];
	}

	public void setInputStandard(int format) throws StdQTException {
		StdQTException.checkError(VDSetInputStandard(_ID(), (short) format));
	}

	private static native int VDGetNumberOfInputs(int digitizer, short[] inputs);
	private static native int VDSetInput(int digitizer, short input);
	private static native int VDGetInput(int digitizer, short[] input);
	private static native int VDSetClipRgn(int digitizer, int rgn);
	private static native int VDClearClipRgn(int digitizer, int rgn);
	private static native int VDSetClipState(int digitizer, short clipEnable);
	private static native int VDGetClipState(int digitizer, short[] clipState);
	private static native int VDGetDigitizerInfo(int digitizer, byte[] ppInfo); 
	private static native int VDGetInputFormat(int digitizer, short input, short[] rec); 
	private static native int VDSetInputStandard(int digitizer, short inputStandard); 
}
