/*
 * Wraps one native sequence grabber output as a Java object whose operations each forward to a
 * static native function, passing the owning grabber's ID together with this output's own ID. A
 * constructor either allocates a new native output or wraps an existing ID, then stores the
 * grabber in owner, which later calls depend on. Native status codes go through
 * StdQTException.checkError, which turns failures into exceptions. Values wider than a Java int,
 * such as the maximum offset, travel as 8-byte arrays that native helpers pack and unpack.
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.DataRef;
import quicktime.util.QTUtils;

/**
 * 
 * Provides methods for QuickTime Sequence Grabber outputs. 
 * 
 */
public final class SGOutput extends QTObject implements QuickTimeLib,
                                                        PrimitivesLib {
  
  /**
   * Runs when the class initialises, so the native methods are linked before any instance uses
   * them; the Class is looked up by name once and stored in sgOutputClass.
   */
  private static Object linkage = QTNative.linkNativeMethods( 
      (SGOutput.sgOutputClass != null) ? SGOutput.sgOutputClass :
      (sgOutputClass = classForName("quicktime.std.sg.SGOutput"))
    );

  /**
   * Grabber this output belongs to; every native call passes its ID, and disposeQTObject checks
   * its validity before doing anything.
   */
  private SequenceGrabber owner;
  
	/**
	 * Allocates a new native output for the data reference; dataRef must be non-null because its
	 * ID and type are read before the superclass constructor runs.
	 */
	public SGOutput(SequenceGrabber grabber, DataRef dataRef, int usage) throws StdQTException {
		super(allocate(grabber, QTObject.ID(dataRef), dataRef.getType(), usage), grabber);
		setOwner(grabber);
	}
	
	/**
	 * Package-level variant that takes a raw data reference handle and its type instead of a
	 * DataRef.
	 */
	SGOutput(SequenceGrabber grabber, int dataRefHandle, int dataRefHandleType, int usage) throws StdQTException {
		super(allocate(grabber, dataRefHandle, dataRefHandleType, usage), grabber);
		setOwner(grabber);
	}
  
  /**
   * Wraps an already existing native output ID without allocating one, as getNextOutput does.
   */
  SGOutput(int id, SequenceGrabber grabber) throws StdQTException {
  	super(id, grabber);
  	setOwner(grabber);
  }

  /**
   * The one-element array is the native out-parameter; checkError raises on failure, so id[0] is
   * returned only after a successful call.
   */
  private static int allocate(SequenceGrabber grabber, int dataRefHandle, int dataRefHandleType, int usage) throws StdQTException {
		int[] id = new int[1];
		StdQTException.checkError(SGNewOutput(QTObject.ID(grabber), dataRefHandle, dataRefHandleType, usage, id));
		return id[0];
  }

  /**
   * Rejecting null here means owner is set for every instance whose construction completes.
   */
  private void setOwner(SequenceGrabber grabber) throws StdQTException {
		if (grabber != null)
			owner = grabber;
		else
			throw new StdQTException(-50); // paramErr
	}

  /**
	 * Dispose this Output. 
	 */
  public void disposeQTObject() throws QTException {
  	// When the owning grabber is no longer valid, neither the native dispose nor the superclass
  	// dispose runs.
  	if (!owner.isValid()) return; // nothing to dispose
		// Native dispose comes first; if it fails, the exception skips super.disposeQTObject.
		StdQTException.checkError(SGDisposeOutput(QTObject.ID(owner), _ID()));
    super.disposeQTObject();
  }

	/**
	 * The 64-bit offset is written into an 8-byte buffer by a native helper because the native
	 * call takes a wide value rather than a Java long.
	 */
	public void setMaximumOffset(long maxOffset) throws StdQTException {
		byte[] maxOffsetBytes = new byte[8];
		setLongInArray(maxOffsetBytes, 0, maxOffset);
		StdQTException.checkError(SGSetOutputMaximumOffset(QTObject.ID(owner), _ID(), maxOffsetBytes));
	}

	public long getMaximumOffset() throws StdQTException {
		byte[] maxOffsetBytes = new byte[8];
		// The native call fills the 8-byte buffer, and getLongFromArray reassembles it from offset
		// 0.
		StdQTException.checkError(SGGetOutputMaximumOffset(QTObject.ID(owner), _ID(), maxOffsetBytes));
		return getLongFromArray(maxOffsetBytes, 0);
	}

	public void setOutputFlags(int outputFlags) throws StdQTException {
		StdQTException.checkError(SGSetOutputFlags(QTObject.ID(owner), _ID(), outputFlags));
	}

	public void setChannel(SGChannel chan) throws StdQTException {
		StdQTException.checkError(SGSetChannelOutput(QTObject.ID(owner), QTObject.ID(chan), _ID()));
	}

	public long getDataStorageSpaceRemaining() throws StdQTException {
		int[] freespace = new int[1];
		StdQTException.checkError(SGGetDataOutputStorageSpaceRemaining(QTObject.ID(owner), _ID(), freespace));
		// The native comment marks this value as a UInt32; UInt2Long turns it into a long before
		// it is returned.
		return QTUtils.UInt2Long(freespace[0]);
	}

	public SGOutput getNextOutput() throws StdQTException {
		int[] output = new int[1];
		StdQTException.checkError(SGGetOutputNextOutput(QTObject.ID(owner), _ID(), output));
		// Every call builds a fresh Java wrapper with the same owner, so two calls return distinct
		// objects for one native output.
		return new SGOutput(output[0], owner);
	}

	public void setNextOutput(SGOutput nextOutput) throws StdQTException {
		StdQTException.checkError(SGSetOutputNextOutput(QTObject.ID(owner), _ID(), QTObject.ID(nextOutput)));
	}

	public DataRef getDataReference() throws StdQTException {
		// The data reference is built by DataRef from both the owner and this output.
		return DataRef.fromSGOutput(owner, this);
	}

	private static native int SGNewOutput(int sg, int dataRef, int dataRefType, int seqGrabUsage, int[] sgOut);
	private static native int SGDisposeOutput(int sg, int sgOut);
	private static native int SGSetOutputMaximumOffset(int sg, int sgOut, byte[] /* wide */ maxOffset);
	private static native int SGGetOutputMaximumOffset(int sg, int sgOut, byte[] /* wide */ maxOffset);
	private static native int SGSetOutputFlags(int sg, int sgOut, int outputFlags);
	private static native int SGSetChannelOutput(int sg, int channel, int sgOut);
	private static native int SGGetDataOutputStorageSpaceRemaining(int sg, int sgOut, int[] /* UInt32 * */ spaceRemaining);
	private static native int SGGetOutputNextOutput(int sg, int sgOut, int[] /* SGOutput * */ nextOut);
	private static native int SGSetOutputNextOutput(int sg, int sgOut, int nextOut);

  private static native void setLongInArray(byte array[], int offset,long longValue);
  private static native long getLongFromArray(byte array[], int offset);

  static Class sgOutputClass;
  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked error, so it can be
   * thrown from the static linkage initialiser.
   */
  static Class classForName(String s) {
  	try {
  		return Class.forName(s);
  	} catch (ClassNotFoundException e) {
  		throw new NoClassDefFoundError(e.getMessage());
  	}
  }  
}
