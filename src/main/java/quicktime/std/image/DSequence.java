package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.qd.PixMap;
import quicktime.qd.QDColor;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.qtcomponents.TimeCodeDef;
import quicktime.std.qtcomponents.TimeCodeTime;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.RawEncodedImage;

/**
 * This class is the primary interface to the decompression sequence APIs in QuickTime. 
 * It provides a simple class to use for capturing best-buffering abilities of modern IMAGE codecs.
 */

public final class DSequence extends CDSequence
{
	/**
	 * @param desc the image descritption
	 * @param gd the destination for the uncompressed image
	 * @param src the region of the compressed image to decompress
	 * @param m the transformation matrix to be applied
	 * @param mask the additional masking region to use
	 * @param dFlags the flags on this specific frame of video
	 * @param cFlags various setup flags
	 * @param codec the specific codec for this decompressor to use
	 */
	public DSequence(ImageDescription desc, QDGraphics gd, QDRect src, Matrix m, Region mask, int dFlags, int cFlags, CodecComponent codec) throws QTException {
	  // begin is static and runs inside the super call, so the native sequence exists before
	  // CDSequence is built. Its ID and gd are handed to the superclass. A null gd throws before
	  // anything is created, and the description is stored only after the super call returns.
	  super(begin(desc, gd, src, m, mask, dFlags, cFlags, codec), gd);
	  mImageDescription = desc;
	}
	
	/**
	 * Works like the first constructor, but the first frame's data in tdata goes to the begin
	 * call. tdata must be a ByteEncodedImage, IntEncodedImage or RawEncodedImage, otherwise
	 * construction fails with error -50.
	 */
	public DSequence(ImageDescription desc, EncodedImage tdata, QDGraphics gd, QDRect src, Matrix m, Region mask, int dFlags, int cFlags, CodecComponent codec) throws QTException {
	  super(beginS(desc, tdata, gd, src, m, mask, dFlags, cFlags, codec), gd);
	  mImageDescription = desc;
	}	
  
	/**
	 * Shared storage for the caller's port and device. Both arrays are written and read only while
	 * QTNative.globalsLock is held, so two threads beginning sequences cannot overwrite each
	 * other's saved values.
	 */
	private static final int[] savedPort = new int[1];	
  private static final int[] savedDevice = new int[1];
  
	private static int begin(ImageDescription desc, QDGraphics gd, QDRect src, Matrix m, Region mask, int dFlags, int cFlags, CodecComponent codec) throws StdQTException {
		// One-element arrays act as out parameters for the native call.
		short[] err = new short[1];
		int[] sequenceID = new int[1];
		
    // This check runs before the lock is taken, so a null destination never changes the current
    // GWorld.
    if (gd == null) {
      throw new StdQTException(-50);
    }
    // The current GWorld is process-wide state. Holding globalsLock from SetGWorld until the
    // restore keeps other threads from switching the port during the begin call.
    synchronized(QTNative.globalsLock) {
      // on OS ids 1 and 4 the current GWorld is saved and restored around the call
      if ((QTSession.isCurrentOS(QTSession.kMacOS)) || (QTSession.isCurrentOS(QTSession.kMacOSX))) {
        GetGWorld(DSequence.savedPort, DSequence.savedDevice);
      }
      // The destination must be the current port while the sequence begins. On other OSes nothing
      // restores the previous port, so gd is still current after this method returns.
      SetGWorld(ID(gd), 0);
			// A null src or m is passed as a null array. The gDH and mode arguments are always 0,
			// and dFlags is narrowed to 16 bits.
			err[0] =  DecompressSequenceBegin(sequenceID, ID(desc), ID(gd), 0, 
        (src == null) ? null : src.getRect(), 
        (m == null) ? null : m.getBytes(), (short)0, ID(mask), (short)dFlags, cFlags, ID(codec));
      // The saved port is restored even when the begin failed, because err is examined only after
      // this block.
      if ((QTSession.isCurrentOS(QTSession.kMacOS)) || (QTSession.isCurrentOS(QTSession.kMacOSX))) {
        SetGWorld(DSequence.savedPort[0], DSequence.savedDevice[0]);
      }
    }

    // The error is checked outside the lock, so any exception is raised with the caller's GWorld
    // back in place.
    StdQTException.checkError(err[0]);

		// Only on Mac OS X does the new sequence also get codecDSeqFlushInstdOfDirtying, passed as
		// both the flags value and the operation value. Its result code is checked like the begin
		// result.
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			StdQTException.checkError(DSequence.SetDSequenceFlags(sequenceID[0], 
				(int)DSequence.codecDSeqFlushInstdOfDirtying, (int)DSequence.codecDSeqFlushInstdOfDirtying));
		}
		
    return sequenceID[0];
	}

	private static int beginS(ImageDescription desc, EncodedImage tdata, QDGraphics gd, QDRect src, Matrix m, Region mask, int dFlags, int cFlags, CodecComponent codec) throws StdQTException {
		short[] err = new short[1];
		int[] sequenceID = new int[1];
		
    // err starts as error -50. If tdata is of an unsupported subclass, no native call runs and
    // checkError below still fails, after the port has been restored.
    err[0] = -50;
    if (gd == null) {
      throw new StdQTException(-50);
    }
    synchronized(QTNative.globalsLock) {
      if ((QTSession.isCurrentOS(QTSession.kMacOS)) || (QTSession.isCurrentOS(QTSession.kMacOSX))) {
        GetGWorld(DSequence.savedPort, DSequence.savedDevice);
      }
      SetGWorld(ID(gd), 0);
      // The three branches differ only in how the first frame's data is handed over: a Java
      // byte[], an int[], or the native handle ID of a RawEncodedImage. The size always comes from
      // getSize().
      if ((tdata instanceof ByteEncodedImage)) {
        err[0] =  DecompressSequenceBeginS(sequenceID, ID(desc), ((ByteEncodedImage)tdata).getBytes(), tdata.getSize(), ID(gd), 0, 
          (src == null) ? null : src.getRect(), 
          (m == null) ? null : m.getBytes(), (short)0, ID(mask), (short)dFlags, cFlags, ID(codec));
      }
      else if ((tdata instanceof IntEncodedImage)) {
        err[0] =  DecompressSequenceBeginS(sequenceID, ID(desc), ((IntEncodedImage)tdata).getInts(), tdata.getSize(), ID(gd), 0, 
          (src == null) ? null : src.getRect(), 
          (m == null) ? null : m.getBytes(), (short)0, ID(mask), (short)dFlags, cFlags, ID(codec));
      }
      else if ((tdata instanceof RawEncodedImage)) {
        err[0] = DecompressSequenceBeginS(sequenceID, ID(desc), ID((RawEncodedImage)tdata), tdata.getSize(), ID(gd), 0, 
          (src == null) ? null : src.getRect(), 
          (m == null) ? null : m.getBytes(), (short)0, ID(mask), (short)dFlags, cFlags, ID(codec));
      }
      // The restore runs on every path, including an unsupported tdata type.
      if ((QTSession.isCurrentOS(QTSession.kMacOS)) || (QTSession.isCurrentOS(QTSession.kMacOSX))) {
        SetGWorld(DSequence.savedPort[0], DSequence.savedDevice[0]);
      }
    }

    StdQTException.checkError(err[0]);
    
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
			StdQTException.checkError(DSequence.SetDSequenceFlags(sequenceID[0], (int)DSequence.codecDSeqFlushInstdOfDirtying, (int)DSequence.codecDSeqFlushInstdOfDirtying));
		}
		
    return sequenceID[0];
	}	
	
	/**
	 * This begins the decompression of a sequence of images, setting up the decompression
	 * session, and initializing all buffers required during the decoding process.
	 */
	private static native short DecompressSequenceBegin(int[] pSequenceID, int image, int port, int gDH, byte[] src, byte[] m, short mode, int mask, short dFlags, int cFlags, int codec);

	/**
	 * This begins the decompression of a sequence of images, setting up the decompression
	 * session, and initializing all buffers required during the decoding process.
	 */
	private static native short DecompressSequenceBeginS(int[] pSequenceID, int image, int imageDataPtr, int imageDataSize, int port, int gDH, byte[] src, byte[] m, short mode, int mask, short dFlags, int cFlags, int codec);

	/**
	 * This begins the decompression of a sequence of images, setting up the decompression
	 * session, and initializing all buffers required during the decoding process.
	 */
	private static native short DecompressSequenceBeginS(int[] pSequenceID, int image, byte[] imageDataPtr, int imageDataSize, int port, int gDH, byte[] src, byte[] m, short mode, int mask, short dFlags, int cFlags, int codec);

	/**
	 * This begins the decompression of a sequence of images, setting up the decompression
	 * session, and initializing all buffers required during the decoding process.
	 */
	private static native short DecompressSequenceBeginS(int[] pSequenceID, int image, int[] imageDataPtr, int imageDataSize, int port, int gDH, byte[] src, byte[] m, short mode, int mask, short dFlags, int cFlags, int codec);
	
	/**
	 * Placeholder for installing data procs; does nothing.
	 */
	private void setDataProc(Object obj, int key) {

	}	
	
	/**
	 * This decompresses a new frame and sends the decompressed result to the output port managed by the | DSequence|.
	 * @param theData an EncodedImage containing the frame of data to be decompressed.  This may be resident
	 * either in a capi handle or in a java array.  The following subclasses are supported:
	 * <BR> RawEncodedImage
	 * <BR> IntEncodedImage
	 * <BR> ByteEncodedImage
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 */
	public int decompressFrameS(EncodedImage theData, int fnum) throws StdQTException {
		// Dispatches on the runtime type and checks RawEncodedImage first. A null or any other
		// subclass throws error -50 without a native call.
		if (theData instanceof RawEncodedImage) {
			return decompressFrameS((RawEncodedImage)theData, fnum);
		}
		else if (theData instanceof IntEncodedImage) {
			return decompressFrameS((IntEncodedImage)theData, fnum);
		}
		else if (theData instanceof ByteEncodedImage) {
			return decompressFrameS((ByteEncodedImage)theData, fnum);
		}
		else {
			throw new StdQTException(-50);
		}
	}

	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses "safe savage" programming to make it safe to use a byte[] rather than having to use a Handle or avoid
	 * session safety.
	 * @param theData a ByteEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameS(ByteEncodedImage theData, int fnum) throws StdQTException {
    short[] result = new short[1];
    // fnum is narrowed to 16 bits, so 65537 arrives as 1 and 40000 arrives as -25536. The size
    // comes from getSize() rather than the array length, and the last argument is always 0.
    StdQTException.checkError( DecompressSequenceFrameS(_ID(), theData.getBytes(), theData.getSize(), (short)fnum, result, 0) );
    // The short result widens with sign extension, so a native value of 0xFFFF comes back as -1.
    return result[0];
	}

	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses "safe savage" programming to make it safe to use an int[] rather than having to use a Handle or avoid
	 * session safety.
	 * @param theData an IntEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameS(IntEncodedImage theData, int fnum) throws StdQTException {
    short[] result = new short[1];
    // Same rules as the byte[] form: getSize() is passed alongside the int[] from getInts(), and
    // fnum is narrowed to a short.
    StdQTException.checkError( DecompressSequenceFrameS(_ID(), theData.getInts(), theData.getSize(), (short)fnum, result, 0) );
    return result[0];
	}

	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses direct program style and thus uses a Handle.
	 * @param theData a RawEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameS(RawEncodedImage theData, int fnum) throws StdQTException {
    short[] result = new short[1];
    // ID(theData) passes the native handle rather than a Java array, so the frame data stays in
    // native memory.
    StdQTException.checkError( DecompressSequenceFrameS(_ID(), ID(theData), theData.getSize(), (short)fnum, result, 0) );
    return result[0];
	}
	
	// Native frame decompression with explicit data size; the data is a handle, a byte[] or an int[].
	private static native short DecompressSequenceFrameS(int seq, int theData, int dSize, short fnum, short[] result, int future);

	private static native short DecompressSequenceFrameS(int seq, byte[] theData, int dSize, short fnum, short[] result, int future);

	private static native short DecompressSequenceFrameS(int seq, int[] theData, int dSize, short fnum, short[] result, int future);
	
	/**
	 * This decompresses a new frame and sends the decompressed result to the output port managed by the | DSequence|.
	 * @param theData an EncodedImage containing the frame of data to be decompressed; a RawEncodedImage,
	 * IntEncodedImage or ByteEncodedImage
	 * @param fnum the number of the frame to be decoded
	 */
	public int decompressFrame(EncodedImage theData, int fnum) throws StdQTException {
		// Same dispatch rule as decompressFrameS: a null or an unknown subclass throws error -50.
		if (theData instanceof RawEncodedImage) {
			return decompressFrame((RawEncodedImage)theData, fnum);
		}
		else if (theData instanceof IntEncodedImage) {
			return decompressFrame((IntEncodedImage)theData, fnum);
		}
		else if (theData instanceof ByteEncodedImage) {
			return decompressFrame((ByteEncodedImage)theData, fnum);
		}
		else {
			throw new StdQTException(-50);
		}
	}

	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses "safe savage" programming to make it safe to use a byte[] rather than having to use a Handle or a
	 * avoid session safety.
	 * @param theData a ByteEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrame(ByteEncodedImage theData, int fnum) throws StdQTException {
    short[] result = new short[1];
    // Unlike decompressFrameS, no size is passed, so the native side receives only the array. fnum
    // is still narrowed to a short.
    StdQTException.checkError( DecompressSequenceFrame(_ID(), theData.getBytes(), (short)fnum, result, 0) );
    return result[0];
	}

	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses "safe savage" programming to make it safe to use an int[] rather than having to use a Handle or
	 * avoid session safety.
	 * @param theData an IntEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrame(IntEncodedImage theData, int fnum) throws StdQTException {
    short[] result = new short[1];
    StdQTException.checkError( DecompressSequenceFrame(_ID(), theData.getInts(), (short)fnum, result, 0) );
    return result[0];
	}
	
	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses direct program style and thus uses a Handle.
	 * @param theData a RawEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrame(RawEncodedImage theData, int fnum) throws StdQTException {
    short[] result = new short[1];
    // The handle form of decompressFrame. As with the array forms, no size is sent.
    StdQTException.checkError( DecompressSequenceFrame(_ID(), ID(theData), (short)fnum, result, 0) );
    return result[0];
	}

	// Native frame decompression; the data is a handle, a byte[] or an int[].
	private static native short DecompressSequenceFrame(int seq, int theData, short fnum, short[] result, int future);

	private static native short DecompressSequenceFrame(int seq, byte[] theData, short fnum, short[] result, int future);

	private static native short DecompressSequenceFrame(int seq, int[] theData, short fnum, short[] result, int future);
	
	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * This method takes the time flags and time value of the frame.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses"safe savage" programming to make it safe to use a byte[] rather than having to use a Handle or a
	 * avoid session safety.
	 * @param theData a ByteEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @param frameTime the time that this frame is to appear
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameWhen(ByteEncodedImage theData, int fnum, ICMFrameTime frameTime) throws StdQTException {
    short[] result = new short[1];
    // frameTime must not be null. Its byte form is passed as the time record for this frame, after
    // the data size and the narrowed fnum.
    StdQTException.checkError( DecompressSequenceFrameWhen(_ID(), theData.getBytes(), theData.getSize(), (short)fnum, result, 0, frameTime.getBytes()) );
    return result[0];
	}
	
	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * This method takes the time flags and time value of the frame.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses"safe savage" programming to make it safe to use an int[] rather than having to use a Handle or a
	 * avoid session safety.
	 * @param theData an IntEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @param frameTime the time that this frame is to appear
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameWhen(IntEncodedImage theData, int fnum, ICMFrameTime frameTime) throws StdQTException {
    short[] result = new short[1];
    StdQTException.checkError( DecompressSequenceFrameWhen(_ID(), theData.getInts(), theData.getSize(), (short)fnum, result, 0, frameTime.getBytes()) );
    return result[0];
	}
	
	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * This method takes the time flags and time value of the frame.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method uses direct program style and thus uses a Handle.
	 * @param theData a RawEncodedImage containing the frame of data to be decompressed
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @param frameTime the time that this frame is to appear
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameWhen(RawEncodedImage theData, int fnum, ICMFrameTime frameTime) throws StdQTException {
    short[] result = new short[1];
    StdQTException.checkError( DecompressSequenceFrameWhen(_ID(), ID(theData), theData.getSize(), (short)fnum, result, 0, frameTime.getBytes()) );
    return result[0];
	}
	
	/**
	 * This decompresses a new frame.  This may be either a dependent frame that relies upon the previous frame, 
	 * or an independent frame (also called a key frame) that represents an entire image.
	 * The frame is expected to be in time order and it is an error to decode earlier or later frames.
	 * This method takes the time flags and time value of the frame.
	 * @param theData an EncodedImage containing the frame of data to be decompressed; a RawEncodedImage,
	 * IntEncodedImage or ByteEncodedImage
	 * @param fnum the number of the frame to be decoded. In addition to code specific values, |fnum| 
	 * may have the constants either ICMFrameTimeType.kForceUpdate or ICMFrameTimeType.kForcePrevious included. 
	 * Including ICMFrameTimeType.kForceUpdate ensures that the ICOs will see this frame, 
	 * and including ICMFrameTimeType.kForcePrevious specifies that the frame is not to be dropped, 
	 * perhaps because it contains a good background for subsequent compressed differential frames. 
	 * @param frameTime the time that this frame is to appear
	 * @return An int encoding various result codes:
	 * <BR> codecErr if an error occurs
	 * <BR> ICMCompletionProcRecord.internalOnly
	 * <BR> ICMCompletionProcRecord.completionRequestedMask
	 * <BR> ICMCompletionProcRecord.asyncOKMask 
	 * @throws StdQTException
	 */
	public int decompressFrameWhen(EncodedImage theData, int fnum, ICMFrameTime frameTime) throws StdQTException {
		// Same dispatch rule as the other entry points: a null or an unknown subclass throws error
		// -50.
		if (theData instanceof RawEncodedImage) {
			return decompressFrameWhen((RawEncodedImage)theData, fnum, frameTime);
		}
		else if (theData instanceof IntEncodedImage) {
			return decompressFrameWhen((IntEncodedImage)theData, fnum, frameTime);
		}
		else if (theData instanceof ByteEncodedImage) {
			return decompressFrameWhen((ByteEncodedImage)theData, fnum, frameTime);
		}
		else {
			throw new StdQTException(-50);
		}	
	}	
	
	// Native timed frame decompression; the data is a handle, a byte[] or an int[].
	private static native short DecompressSequenceFrameWhen(int seq, int theData, int dsize, short fnum, short[] result, int future, byte[] frameTime);

	private static native short DecompressSequenceFrameWhen(int seq, byte[] theData, int dsize, short fnum, short[] result, int future, byte[] frameTime);
	
	private static native short DecompressSequenceFrameWhen(int seq, int[] theData, int dsize, short fnum, short[] result, int future, byte[] frameTime);
	
	/**
	 * This sets the transfer mode used when copying images to the destination image buffer.
	 * @param mode the graphics mode and color to use for blitting
	 */
	public void setGraphicsMode(GraphicsMode mode) throws StdQTException {
    // Both the mode and its color come from the GraphicsMode. The mode is narrowed to a short
    // before the native call.
    StdQTException.checkError( SetDSequenceTransferMode(_ID(), (short)mode.getGraphicsMode(), mode.getColor().getRGBColor()) );
	}
	/**
	 * This sets the transfer mode used when copying images to the destination image buffer.
	 * @param mode the mode to use for blitting 
	 *{@link QDConstants}
	 * @param opcolor the color to use in conjunction with the mode {@link QDConstants}
	 */
	public void setTransferMode(int mode, QDColor opcolor) throws StdQTException {
		// Wraps the arguments in a GraphicsMode so that both setters share one native path.
		setGraphicsMode(new GraphicsMode(mode, opcolor));
	}
	
	private native static short SetDSequenceTransferMode( int seqID, short mode, byte[] opcolor);
	
	/**
	 * This sets the source rectangle used when copying images to the destination image buffer.
	 * This is the rectangle within the source image that will be used when draw.
	 * @param srcRect the source buffer rectangle to use 
	 */
	public void setSrcRect(QDRect srcRect) throws StdQTException {
    // srcRect must not be null, since getRect() supplies its native byte form.
    StdQTException.checkError( SetDSequenceSrcRect(_ID(), srcRect.getRect()) );
	}

	private native static short SetDSequenceSrcRect( int seqID, byte[] srcRect);
	
	/**
	 * This sets the matrix controlling transformations like rotations and scaling.
	 * This is the matrix that will control the drawing, note, if this is not the identity matrix real-time performance will suffer.
	 * @param m the mmatrix
	 */
	public void setMatrix(Matrix m) throws StdQTException {
    // m must not be null, since its bytes are sent as the new matrix.
    StdQTException.checkError( SetDSequenceMatrix(_ID(), m.getBytes()) );
	}

	private native static short SetDSequenceMatrix( int seqID, byte[] m);

	/**
	 * Returns a new Matrix filled in by the native call. The sequence itself is left unchanged.
	 */
	public Matrix getMatrix() throws StdQTException {
		Matrix m = new Matrix();
    // The native call writes into the array returned by m.getBytes().
    StdQTException.checkError( GetDSequenceMatrix(_ID(), m.getBytes()) );
    return m;
	}
	private native static short GetDSequenceMatrix( int seqID, byte[] m);
	
	/**
	 * Sets the flags field of the decompress sequence to the given value.
	 * @param flags the new value of the flags field
	 * @param operation - 0 --> overwrite current flags with new flags
	 * - 1 --> do a logical or (|) with current flags and new flags
	 * - 2 --> do a logical and (&) with current flags and new flags
	 */
	public void setFlags(int flags, int operation) throws StdQTException {
    // flags and operation go to the native call as given. For example, flags 0x100 with operation
    // 1 ORs that bit into the current flags.
    StdQTException.checkError( SetDSequenceFlags(_ID(), flags, operation) );
	}

	private native static short SetDSequenceFlags( int seqID, int flags, int operation);

	/**
	 * This sets the mask used when copying images to the destination image buffer.
	 * This is the mask that will be used for drawing the decompressed image, note, if this is not the empty mask then real-time performance may suffer.
	 */
	public void setMask(Region mask) throws StdQTException {
    StdQTException.checkError( SetDSequenceMask(_ID(), ID(mask)) );
	}

	private native static short SetDSequenceMask( int seqID, int mask);

	/**
	 * This sets the matte information used when copying images to the destination image buffer.
	 * This is similar to a graphics world in the first parameter, but it has already been color-converted to the same depth.
	 * This will not be used if the mask is null. The matte is scaled to the given matte rectangle (expressed in destination coordinates).
	 */
	public void setMatte(PixMap matte, QDRect matteRect) throws StdQTException {
    // matteRect must not be null. The matte PixMap is passed by its native ID.
    StdQTException.checkError( SetDSequenceMatte( _ID(),ID(matte), matteRect.getRect()) );
	}

	private native static short SetDSequenceMatte( int seqID, int matte, byte[] matteRect);
	
	/**
	 * This sets the accuracy used when copying images to the destination image buffer.
	 * This lets the developer specify the accuracy required of the copy operation, values range from icmAccuracyDefault to icmAccuracyHigh.
	 * Note that the accuracy of the final image is determined from this, along with the transform being applied.
	 * @param accuracy ICMAccuracy.defaultValue, ICMAccuracy.lowQuality, ICMAccuracy.midQuality or ICMAccuracy.highQuality
	 */
	public void setAccuracy(int accuracy) throws StdQTException {
    StdQTException.checkError( SetDSequenceAccuracy(_ID(), accuracy) );
	}

	private native static short SetDSequenceAccuracy( int seqID, int accuracy);	
	
	/**
	 * Returns the buffer an image is being decompressed into.
	 * @return the current destination buffer
	 */
	public QDGraphics getImageBuffer() throws StdQTException {
		return QDGraphics.fromDSequenceImage(this);
	}
	
	

	/**
	 * Returns the buffer to be used during the decompress.
	 * This returns the buffer that is being decompressed on, you can ask for this buffer 
	 * and queue lots of images to be decompressed on it and then copy that buffer up later.
	 * @return the buffer the current decompress is taking place in
	 */
	public QDGraphics getScreenBuffer() throws StdQTException {
		return QDGraphics.fromDSequenceScreen(this);
	}
	
	/**
	 * This method is provided so that code can decide what part of an image in data to decompress based on the coordinate passed in point.
	 * This point is then converted to the associated point in the source image, and tested against the origional image, 
	 * this means clipping, etc. will not come into play, it will test against the original image, not the image decompressed.
	 * @param theData an EncodedImage containing the frame of data to be decompressed
	 * @param pt the point to test for
	 * @return true if the point is within the image, false otherwise
	 */
	public boolean ptInData(EncodedImage theData, QDPoint pt) throws StdQTException {
    // result is a one-byte out parameter, and any non-zero byte means the point is inside.
    byte[] result = new byte[1];
    // Same starting value as in beginS: an unsupported or null EncodedImage skips the native call,
    // and checkError then throws.
    short err = -50;
		if ((theData instanceof ByteEncodedImage)) {
      err = PtInDSequenceData(_ID(), ((ByteEncodedImage)theData).getBytes(), theData.getSize(), pt.getPoint(), result);
		}
    else if ((theData instanceof IntEncodedImage)) {
      err = PtInDSequenceData(_ID(), ((IntEncodedImage)theData).getInts(), theData.getSize(), pt.getPoint(), result);
    }
    else if ((theData instanceof RawEncodedImage)) {
      err = PtInDSequenceData(_ID(), ID( ((RawEncodedImage)theData)), theData.getSize(), pt.getPoint(), result);
    }
    StdQTException.checkError( err );
    if (result[0] == (byte)0) {
      return false;
    }
    else {
      return true;
    }
	}
	
	private native static short PtInDSequenceData( int seqID, int theData, int dSize, int pt, byte[] hit);
	private native static short PtInDSequenceData( int seqID, byte[] theData, int dSize, int pt, byte[] hit);
	private native static short PtInDSequenceData( int seqID, int[] theData, int dSize, int pt, byte[] hit);
	
	/**
	 * This method is provided to flush any work waiting to be done in a multi pass codec.
	 * Normally, codecs don't have to do any additional work at the end of a decompression, 
	 * but if for some reason your codec is a chain or multi-pass codec, this will complete
	 * whatever you started.
	 * The flush happens to the current gworld (the destination), this can cause the final frame to appear at the end of the sequence. 
	 */
	public void flush() throws StdQTException {
    StdQTException.checkError( CDSequenceFlush(_ID()) );
	}
	
	private native static short CDSequenceFlush( int seqID);
	
	/**
	 * This API is needed if the caller receives update events regarding a callback they have set up asynchronously.
	 * You need to let the sequence perform the BeginUpdate, since the update may be for a floater, so its port is set up correctly.
	 * @param rgnHandle a handle to a Region to be marked dirty
	 */
	public void invalidate(Region rgnHandle) throws StdQTException {
    StdQTException.checkError( CDSequenceInvalidate(_ID(), ID(rgnHandle)) );
	}
	
	private native static short CDSequenceInvalidate( int seqID, int rgnHandle);
	
	/**
	 * This hides the cursor from the sequence.
	 * Use this to hide the cursor from the Movie Magnifier, or other interested code.
	 */
	public void shieldCursor() throws StdQTException {
    StdQTException.checkError( ICMShieldSequenceCursor(_ID()) );
	}

	private native static short ICMShieldSequenceCursor( int seqID);
	
	/**
	 * This method allows the caller to HitTest on the sequence's data.
	 * This is what indexing digitizers need to do.
	 * @param theData contains the data that should have a hittest called on it. The bounds of the image must be the same as when the frame was decompressed
	 * @param testPt the point to work from in testing. The point in the decompressed frame
	 * @param whichPlane 0 to act like an alpha bit, 
	 * 1 to act like the luma bit, and any other value is assumed to be the color bit and will return false when (<PRE>!(SCHAR_MAX &gt; theData[testPt])</PRE>) 
	 */
	public boolean hitTestData(EncodedImage theData, QDPoint testPt, int whichPlane) throws StdQTException {
    int[] result = new int[1];
    // Unlike ptInData, err starts at 0. An unsupported or null EncodedImage runs no native call,
    // passes checkError, and the method returns false.
    short err = 0;	
		if ((theData instanceof ByteEncodedImage)) {
      err = HitTestDSequenceData( _ID(),((ByteEncodedImage)theData).getBytes(), theData.getSize(), testPt.getPoint(), result, whichPlane);
		}
    else if ((theData instanceof IntEncodedImage)) {
      err = HitTestDSequenceData( _ID(),((IntEncodedImage)theData).getInts(), theData.getSize(), testPt.getPoint(), result, whichPlane);
    }
    else if ((theData instanceof RawEncodedImage)) {
      err = HitTestDSequenceData( _ID(), ID( ((RawEncodedImage)theData)), theData.getSize(), testPt.getPoint(), result, whichPlane);
    }
    StdQTException.checkError( err );
    // Any non-zero int reported by the native call counts as a hit.
    if (result[0] == 0) {
      return false;
    }
    else {
      return true;
    }
	}

	private native static short HitTestDSequenceData( int seqID, int theData, int dSize, int testPt, int[] hit, int whichPlane);
	private native static short HitTestDSequenceData( int seqID, int[] theData, int dSize, int testPt, int[] hit, int whichPlane);
	private native static short HitTestDSequenceData( int seqID, byte[] theData, int dSize, int testPt, int[] hit, int whichPlane);
	
	/**
	 * This tells a decompress sequence which timecodes to display.
	 * @param timeCodeDef
	 * @param timeCodeTime
	 */
	public void setTimeCode(TimeCodeDef timeCodeDef, TimeCodeTime timeCodeTime) throws StdQTException {
    // Neither record may be null; their byte forms are passed as given.
    StdQTException.checkError( SetDSequenceTimeCode(_ID(), timeCodeDef.getBytes(), timeCodeTime.getBytes()) );
	}
	
	private native static short SetDSequenceTimeCode( int seqID, byte[] timeCodeDef, byte[] timeCodeTime);

  /**
   * SetGWorld and GetGWorld are called only from begin and beginS, and only while globalsLock is
   * held.
   */
  private static native void SetGWorld(int paramInt1, int paramInt2);
	
	private static native void GetGWorld(int[] paramArrayOfInt1, int[] paramArrayOfInt2);
	/**
	 * Set on every new sequence under Mac OS X by begin and beginS.
	 */
	private static int codecDSeqFlushInstdOfDirtying = 256;
	
	/**
	 * Caches the Class for the linkage call; it is filled on first use.
	 */
	static Class dSequenceClass; //For linkNativeMethods.

	/**
	 * Runs during class initialization, so the native methods are bound before any of them can be
	 * called. codecDSeqFlushInstdOfDirtying is initialized earlier in textual order.
	 */
	private static Object linkage = QTNative.linkNativeMethods(dSequenceClass != null ? dSequenceClass : (dSequenceClass = CDSequence.class$("quicktime.std.image.DSequence")));

}
