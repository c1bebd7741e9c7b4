/*
 * Builds a native block describing sourcer timing. Three ints (version, flags, timescale) come
 * first, followed by six 64-bit times: presentation start, end and current, then local start, end
 * and current. Getters and setters read and write the native memory directly without range checks,
 * so the object reflects whatever the block currently holds. Built from a byte array, it presents
 * a block returned by native code in the same layout.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.util.QTPointer;

/**
 	Descriptor for sourcer tracks timing parameters 
 	
  	@see quicktime.streaming.Sourcer
 */
public final class SourcerTimingParams extends QTPointer
{
	/**
	 * The size is 3 ints × 4 bytes + 6 longs × 8 bytes = 12 + 48 = 60, so the last time field ends
	 * exactly at the end of the block.
	 */
	public static final int kNativeSize = 60;
			
	SourcerTimingParams() throws QTException {
		super(kNativeSize,true);
	}
	
	SourcerTimingParams(byte[] mem) throws QTException {
		super(mem);
	}
	
	public SourcerTimingParams(int flags, int timeScale,
		long presentationStartTime, long presentationEndTime,
		long presentationCurrentTime,
		long localStartTime, long localEndTime, long localCurrTime) throws QTException {
		// The short form fixes the version at 1 and passes every other field through unchanged.
		this(1, flags, timeScale, presentationStartTime, presentationEndTime,
			presentationCurrentTime, localStartTime, localEndTime, localCurrTime);
	}
		
	public SourcerTimingParams(int version, int flags, int timeScale,
		long presentationStartTime, long presentationEndTime,
		long presentationCurrentTime,
		long localStartTime, long localEndTime, long localCurrTime) throws QTException {
		// Fields are written one by one after allocation; none depends on another, so their order
		// has no effect on the result.
		super(kNativeSize,true);
		setVersion(version);
		setFlags(flags);
		setTimeScale(timeScale);
		setPresentationStartTime(presentationStartTime);
		setPresentationEndTime(presentationEndTime);
		setPresentationCurrentTime(presentationCurrentTime);
		setLocalStartTime(localStartTime);
		setLocalEndTime(localEndTime);
		setLocalCurrentTime(localCurrTime);
	}
	
	public void setVersion(int value) {
		setIntAt(0, value);
	}
	public int getVersion() {
		return getIntAt(0);
	}
	
	public void setFlags(int value) {																//flags
		setIntAt(4, value);
	}
	public int getFlags() {
		return getIntAt(4);
	}
	
	public void setTimeScale(int value) {
		setIntAt(8, value);
	}
	public int getTimeScale() {																	//timeScale  -- units per second
		return getIntAt(8);
	}
	
	public void setPresentationStartTime(long value) {										//presentationStartTime
		// The longs start at offset 12, not 16, so the layout is packed with no padding before the
		// first 64-bit field.
		setLongAt(12, value);
	}
	public long getPresentationStartTime() {
		return getLongAt(12);
	}
	public void setPresentationEndTime(long value) {
		setLongAt(20, value);
	}
	public long getPresentationEndTime() {													//presentationEndTime
		return getLongAt(20);
	}
	
        /**
         * Each time field starts 8 bytes after the previous one: 12, 20, 28, 36, 44, 52.
         */
        public void setPresentationCurrentTime(long value) {
        	setLongAt(28, value);
        }
        public long getPresentationCurrentTime() {									//presentationCurrTime
                return getLongAt(28);
        }
        
        public void setLocalStartTime(long value) {
        	setLongAt(36, value);
        }
        public long getLocalStartTime() {																//localStartTime
                return getLongAt(36);
        }
        
        public void setLocalEndTime(long value) {
        	setLongAt(44, value);
        }
        public long getLocalEndTime() {                                        									//localEndtime
                return getLongAt(44);
        }
        
        public void setLocalCurrentTime(long value) {
        	setLongAt(52, value);
        }
        public long getLocalCurrentTime() {																	//localCurrTime
                return getLongAt(52);
        }
	public String toString() {
		// Builds the text by mixing + with concat; each time goes through String.valueOf twice,
		// which gives the same text as once.
		return getClass().getName()+"[version="+getVersion()+",flags="+getFlags()+
			",timeScale="+getTimeScale()+",presentationStartTime"+getPresentationStartTime()+",presentationEndTime ".concat(
				String.valueOf(String.valueOf(getPresentationEndTime()))).concat(",presentationCurrTime,").concat(
					String.valueOf(String.valueOf(getPresentationCurrentTime()))).concat(
						",localStartTime,").concat(
							String.valueOf(String.valueOf(getLocalStartTime()))).concat(
								",localEndtime,").concat(
									String.valueOf(String.valueOf(getLocalEndTime()))).concat(
										"localCurrTime,").concat(
											String.valueOf(String.valueOf(getLocalCurrentTime()))).concat("]");
	}
}
