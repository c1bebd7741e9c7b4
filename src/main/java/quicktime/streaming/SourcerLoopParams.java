/*
 * Builds the 20-byte native loop block used by Sourcer.setLoopParams and referenced from
 * SourcerTrackParams. Five ints at offsets 0, 4, 8, 12 and 16 hold version, flags, loop flags,
 * flags mask and loop count. Each accessor reads or writes its field directly in native memory
 * with no validation.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.util.QTPointer;

/**
 	Descriptor for sourcer component loop parameters 
 	
  	@see quicktime.streaming.Sourcer
 */
public final class SourcerLoopParams extends QTPointer
{
	public static final int kNativeSize = 20;
			
	SourcerLoopParams() throws QTException {
		super(kNativeSize,true);
	}
	
	SourcerLoopParams(byte[] mem) throws QTException {
		super(mem);
	}
	
	public SourcerLoopParams(int loopFlags, int flagsMask, int numLoops) throws QTException {
		// The short form fixes version at 1 and flags at 0, leaving only the loop-specific fields
		// to the caller.
		this(1, 0, loopFlags, flagsMask, numLoops);
	}
		
	public SourcerLoopParams(int version, int flags, int loopFlags, int flagsMask, int numLoops) throws QTException {
		super(kNativeSize,true);
		setVersion(version);
		setFlags(flags);
		setLoopFlags(loopFlags);
		setFlagsMask(flagsMask);
		setNumLoops(numLoops);
	}
	
	public void setVersion(int value) {
		setIntAt(0, value);
	}
	public int getVersion() {
		return getIntAt(0);
	}
	
	public void setFlags(int value) {
		setIntAt(4, value);
	}
	public int getFlags() {
		return getIntAt(4);
	}
	public void setLoopFlags(int value) {
		setIntAt(8, value);
	}
	public int getLoopFlags() {
		return getIntAt(8);
	}
	/**
	 * Offsets step by 4 because every field is a 32-bit int, so a new field would need kNativeSize
	 * raised to match.
	 */
	public void setFlagsMask(int value) {
		setIntAt(12, value);
	}
	public int getFlagsMask() {
		return getIntAt(12);
	}
	public void setNumLoops(int value) {
		setIntAt(16, value);
	}
	public int getNumLoops() {
		return getIntAt(16);
	}
        
	public String toString() {
		return getClass().getName()+"[version="+getVersion()+",flags="+getFlags()+",loopFlags="+getLoopFlags()+",flagsMask"+getFlagsMask()+",numLoops"+getNumLoops()+"]";
	}
}
