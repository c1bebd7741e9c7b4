/*
 * Wraps a native streaming source component and forwards each call to its native functions, which
 * are linked once when the class loads. Every constructor ends by calling initialize, so an object
 * is never used before the native initializer has run. Getters make a byte buffer sized to the
 * target structure's native size, let the native call fill it and wrap the bytes in a Java object.
 * Setters pass the native ID of the given object instead. Each native status code goes through
 * QTException.checkError, and single scalar results come back through one-element arrays.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.std.comp.Component;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.util.QTPointer;

/** 
	The Sourcer class represents a source-creating component 
	that creates streaming tracks
*/

public class Sourcer extends Component implements QTStreamingLib
{
	/**
	 * Holds the result of linking the native methods in the static block.
	 */
	private static Object linkage;
	private static Object  owner = new Object();

	/**
	 * Caches the Class object so that classForName is called at most once.
	 */
	static Class sourcerClass;
	
	static {
		// These checks run before linking, so a failed check throws out of the static initializer
		// and leaves the class unusable and the natives unlinked.
		if (QTSession.hasSecurityRestrictions())
			throw new SecurityException("Only able to broadcast with security settings when class is signed");
		if (QTSession.isCurrentOS(QTSession.kWin32))
			throw new RuntimeException("The broadcaster API is not supported on windows");
		// On first load sourcerClass is null, so classForName loads the class and the assignment
		// caches it.
		linkage = QTNative.linkNativeMethods(sourcerClass != null ? sourcerClass : (sourcerClass = classForName("quicktime.streaming.Sourcer")));
	}

	/**
	 * Takes the ID of an existing component rather than looking one up.
	 */
	Sourcer(int id) throws QTException
	{
		super(id);
		initialize(null);
	}

	public Sourcer(ComponentIdentifier identifier) throws QTException
	{
		super(identifier);
		initialize(null);
	}

	public Sourcer(int type, int subType, int manufacturer) throws QTException {
		// allocate runs before the superclass constructor, so the component is found by its three
		// codes before the object exists.
		super(allocate(type,subType,manufacturer));
		initialize(null);
	}
	public Sourcer(int type, int subType, int manufacturer, SourcerInitParams ref) throws QTException {
		super(allocate(type,subType,manufacturer));
		initialize(ref);
	}
	
	private static int allocate(int type, int subType, int manufacturer) throws QTException
	{
  		// The type goes into the constructor while the sub type and manufacturer are set
  		// afterward, and the identifier found from the full description is turned into a raw ID.
  		ComponentDescription compDesc = new ComponentDescription(type);
    		compDesc.setSubType(subType);
    		compDesc.setManufacturer(manufacturer);  
 		return QTObject.ID(ComponentIdentifier.find(compDesc));
	}
	
	protected void initialize(SourcerInitParams ref) throws QTException {
		// Without parameters the native initializer receives 0 in place of a parameter ID.
		if (ref == null) {
			QTException.checkError(QTSSourcerInitialize(_ID(),0));
		}
		else {
			QTException.checkError(QTSSourcerInitialize(_ID(),QTObject.ID(ref)));
		}
	}
	public void setInfo(int infoType, QTPointer ref) throws QTException {
		QTException.checkError(QTSSourcerSetInfo(_ID(),infoType,QTObject.ID(ref)));
	}

	public QTPointer getInfo(int infoType) throws QTException {
		// room for the largest of a sourcer's infos, its timing params
		byte buffer[] = new byte[SourcerTimingParams.kNativeSize];
		// If the native call reports an error, checkError throws and the partly filled buffer is
		// discarded.
		QTException.checkError(QTSSourcerGetInfo(_ID(),infoType,buffer));
		return new QTPointer(buffer);
	}
	// 'scbp'
	public void setCallbackParams(SourcerCallbackParams ref) throws QTException {
		// Uses the same info selector as getCallbackParams, so a value set here is the one read
		// back there.
		QTException.checkError(QTSSourcerSetInfo(_ID(),1935893104,QTObject.ID(ref)));
	}
	public SourcerCallbackParams getCallbackParams() throws QTException {
		byte buffer[] = new byte[SourcerCallbackParams.kNativeSize];
		QTException.checkError(QTSSourcerGetInfo(_ID(),1935893104,buffer));
		return new SourcerCallbackParams(buffer);
	}
	// 'loop'
    	public void setLoopParams(SourcerLoopParams ref) throws QTException {
		QTException.checkError(QTSSourcerSetInfo(_ID(),1819242352,QTObject.ID(ref)));
	}
	public SourcerLoopParams getLoopParams() throws QTException {
		byte buffer[] = new byte[SourcerLoopParams.kNativeSize];
		QTException.checkError(QTSSourcerGetInfo(_ID(),1819242352,buffer));
		return new SourcerLoopParams(buffer);
	}
	// 'trak'
	public void setSourcerTrackParams(SourcerTrackParams ref) throws QTException {
		QTException.checkError(QTSSourcerSetInfo(_ID(),1953653099,QTObject.ID(ref)));
	}
	public SourcerTrackParams getSourcerTrackParams() throws QTException {
		byte buffer[] = new byte[SourcerTrackParams.kNativeSize];
		QTException.checkError(QTSSourcerGetInfo(_ID(),1953653099,buffer));
		return new SourcerTrackParams(buffer);
	}
	/**
	 * The native call writes the resulting event into the single slot of the array, and that value
	 * is returned.
	 */
	public int idle(long presentationTime, int flags) throws QTException {
		int buffer[] = new int[1];
		QTException.checkError(QTSSourcerIdle(_ID(),presentationTime,flags,buffer));
		return buffer[0];
	}
	/**
	 * Uses flags 0, as isEnable() does.
	 */
	public void setEnable(boolean value) throws QTException {
		setEnable(value,0);
	}
	public void setEnable(boolean value, int flags) throws QTException {
		QTException.checkError(QTSSourcerSetEnable(_ID(),value?(byte)1:(byte)0,flags));
	}
	public boolean isEnable() throws QTException {
		return isEnable(0);
	}
	public boolean isEnable(int flags) throws QTException {
		byte buffer[] = new byte[1];
		QTException.checkError(QTSSourcerGetEnable(_ID(),buffer,flags));
		// Only a zero byte means disabled, so any nonzero value the native side writes counts as
		// enabled.
		if (buffer[0] == (byte)0) {
			return false;
		}
		return true;
	}
	public void setTimeScale(int timescale) throws QTException {
		QTException.checkError(QTSSourcerSetTimeScale(_ID(),timescale));
	}
		
	public int getTimeScale() throws QTException {
		int buffer[] = new int[1];
		QTException.checkError(QTSSourcerGetTimeScale(_ID(),buffer));
		return buffer[0];
	}

	// QTSSourcerInitialize
	public static native int QTSSourcerInitialize(int Sourcer,int init);
	// QTSSourcerSetInfo
	public static native int QTSSourcerSetInfo(int Sourcer,int infoType, int ref);
	// QTSSourcerGetInfo
	public static native int QTSSourcerGetInfo(int Sourcer,int infoType, byte[] ref);
	// QTSSourcerIdle
	public static native int QTSSourcerIdle(int Sourcer,long presentationTime,int flags,int[] event);
	// QTSSourcerSetEnable
	public static native int QTSSourcerSetEnable(int Sourcer,byte enable,int flags);
	// QTSSourcerGetEnable
	public static native int QTSSourcerGetEnable(int Sourcer,byte[] enable,int flags);
	// QTSSourcerSetTimeScale
	public static native int QTSSourcerSetTimeScale(int Sourcer,int timescale);
	// QTSSourcerGetTimeScale
	public static native int QTSSourcerGetTimeScale(int Sourcer,int[] timescale);

		/**
		 * Turns the checked ClassNotFoundException into an Error, so the static initializer can
		 * call this without a try block.
		 */
		static Class classForName(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
