/*
 * Builds the 32-byte native track block for Sourcer.setSourcerTrackParams. Version and flags are
 * ints at 0 and 4, the track's ID sits at 8, start offset and duration are longs at 12 and 20, and
 * a loop block's ID sits at 28. The Java Track and SourcerLoopParams are also kept in fields, so
 * getTrack and getLoopParams return those objects while the other getters read native memory.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.std.movies.Track;
import quicktime.util.QTPointer;

/**
 	Descriptor for sourcer tracks  
 	
  	@see quicktime.streaming.Sourcer
 */
public final class SourcerTrackParams extends QTPointer
{
	/**
	 * The size is 4 + 4 + 4 + 8 + 8 + 4 = 32 bytes, matching the offsets used below.
	 */
	public static final int kNativeSize = 32;
	private Track itsTrack;
	private SourcerLoopParams itsParams;
			
	SourcerTrackParams() throws QTException {
		super(kNativeSize,true);
	}
	
	/**
	 * Built from a byte array, itsTrack and itsParams stay null, so getTrack and getLoopParams
	 * return null even if offsets 8 and 28 hold IDs.
	 */
	SourcerTrackParams(byte[] mem) throws QTException {
		super(mem);
	}
	
	public SourcerTrackParams(int flags, Track sourceTrack) throws QTException {
		// The two-argument form uses version 1, zero start offset and duration, and no loop
		// parameters.
		this(1, flags, sourceTrack, 0, 0, null);
	}
	
	public SourcerTrackParams(int flags,									
		Track sourceTrack,														//sourceTrack  -- at intAt 8
		long trackStartOffset,												//trackStartOffset  -- long  at intAt 12
		long duration, 																//duration  -- long  at intAt 20
		SourcerLoopParams p)
		throws QTException {
		this(1, flags, sourceTrack, trackStartOffset, duration, p);
	}
	
	public SourcerTrackParams(int version,
			int flags, 
			Track sourceTrack, 
			long trackStartOffset,
			long duration,
			SourcerLoopParams p) throws QTException {
		super(kNativeSize,true);
		setVersion(version);
		setFlags(flags);
		setTrack(sourceTrack);
		setTrackStartOffset(trackStartOffset);
		setDuration(duration);
		setLoopParams(p);
	}
	
	public void setVersion(int value) {
		setIntAt(0,value);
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
        
	/**
	 * A track is required: null throws QTRuntimeException and leaves offset 8 and itsTrack
	 * unchanged, whereas setLoopParams accepts null.
	 */
	public void setTrack(Track value) throws QTRuntimeException {
		if (value!=null) {
			setIntAt(8, QTObject.ID(value));
			itsTrack = value;
		}
		else {
			throw new QTRuntimeException("Track must not be null");
		}
	}
        public Track getTrack() {
                return itsTrack;
        }
        
	public void setTrackStartOffset(long value) {
		setLongAt(12, value);
	}
	public long getTrackStartOffset() {
		return getLongAt(12);
	}
	
	public void setDuration(long value) {
		setLongAt(20, value);
	}
	public long getDuration() {
		return getLongAt(20);
	}
	
	/**
	 * Null writes 0 at offset 28 and clears itsParams, so the native ID and the Java field stay in
	 * step.
	 */
	public void setLoopParams(SourcerLoopParams value) {
		if (value!=null) {
			setIntAt(28, QTObject.ID(value));
			itsParams = value;
		}
		else {
			setIntAt(28, 0);
			itsParams = null;
		}
	}
        public SourcerLoopParams getLoopParams() {
                return itsParams;
        }
	public String toString() {
		return getClass().getName()+"[version="+getVersion()+",flags="+getFlags()+",track="+getTrack()+",trackStartOffset"+getTrackStartOffset()+",duration"+getDuration()+",loopParams"+getLoopParams()+"]";
	}
}
