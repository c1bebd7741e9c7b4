/*
 * Builds the 16-byte native callback block for a sourcer, holding the version at offset 0 and the
 * flags at 4. Offset 8 holds the ID of a StreamDispatcher that wraps a Java StreamNotifyProc. The
 * public constructors default the version to 1, and the block is handed to
 * Sourcer.setCallbackParams.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.util.QTPointer;

/**
 	Callback interface for sourcer component 
 	
  	@see quicktime.streaming.Sourcer
 */
public final class SourcerCallbackParams extends QTPointer
{
	public static final int kNativeSize = 16;
	/**
	 * Holds the dispatcher whose ID is written at offset 8, so the Java side keeps it reachable
	 * while the native block refers to it.
	 */
	private StreamDispatcher notifyUPP;
	
	SourcerCallbackParams() throws QTException {
		super(kNativeSize,true);
	}
	
	SourcerCallbackParams(byte[] mem) throws QTException {
		super(mem);
	}
		
	public SourcerCallbackParams(int flags, StreamNotifyProc notificationFunc) throws QTException {
		this(1,flags,notificationFunc);
	}
		
	public SourcerCallbackParams(int version, int flags, StreamNotifyProc notificationFunc) throws QTException {
		super(kNativeSize,true);
		setVersion(version);
		setFlags(flags);
		setProc(notificationFunc);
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
	
	public void setProc(StreamNotifyProc proc) {
		// A null proc zeroes offset 8 and cleans up any existing dispatcher before dropping the
		// reference.
		if (proc==null) {
			setIntAt(8, 0);
			if (notifyUPP!=null) {
				notifyUPP.cleanup();
				notifyUPP = null;
			}
		}
		else {
			notifyUPP = new StreamDispatcher(proc);
			setIntAt(8, notifyUPP.ID());
		}
	}
	
	public String toString() {
		return getClass().getName()+"[version="+getVersion()+",flags="+getFlags()+",proc"+notifyUPP+"]";
	}
}
