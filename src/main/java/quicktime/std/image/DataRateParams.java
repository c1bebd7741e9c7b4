package quicktime.std.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

/**
 * Clients who want to control data rates when they are using compressed images with a 
 * controller component use this data type to record data rate values.
 */
 
public final class DataRateParams extends QTByteObject implements PrimitivesLib, Cloneable
{
	static final long serialVersionUID = 7326971667474597100L;

	/**
	 * Six 4-byte ints at offsets 0, 4, 8, 12, 16 and 20, making 24 bytes in all.
	 */
	public static final int kNativeSize = 24;

	public DataRateParams() {
		super(kNativeSize);
	}

	public DataRateParams(int dataRate, int dataOverrun, int frameDuration, int keyFrameRate, int minSpatialQuality, int minTemporalQuality) {
		this();
		setDataRate(dataRate);
		setDataOverrun(dataOverrun);
		setFrameDuration(frameDuration);
		setKeyFrameRate(keyFrameRate);
		setMinSpatialQuality(minSpatialQuality);
		setMinTemporalQuality(minTemporalQuality);
	}

	// The serialized form stores each int field big-endian.
	private void readObject(ObjectInputStream in) throws IOException {
		// The storage is replaced with a fresh 24-byte array before it is filled.
		bytes = new byte[kNativeSize];

		final byte[] nativeBytes = new byte[kNativeSize];
		in.read(nativeBytes);

		// Each of the six ints is read big-endian from the stream and stored in native order. For
		// example, the key frame rate comes from stream bytes 12 to 15.
		for (int byteIter = 0; byteIter < kNativeSize; byteIter += 4) {
			final int flippedInt = EndianOrder.flipBigEndianToNative32(getIntFromArray(nativeBytes, byteIter));
			setIntInArray(getBytes(), byteIter, flippedInt);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		final byte[] nativeBytes = new byte[kNativeSize];

		// The mirror of readObject: native-order ints are written big-endian, so the stream has
		// the same layout on any byte order.
		for (int byteIter = 0; byteIter < kNativeSize; byteIter += 4) {
			final int flippedInt = EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), byteIter));
			setIntInArray(nativeBytes, byteIter, flippedInt);
		}

		out.write(nativeBytes);
	}

	/*
	  typedef SInt32  CodecDataRate;
	  typedef SInt32  CodecKeyFrameRate;
	  typedef SInt32  CodecSpatialQuality;
	  typedef SInt32  CodecTemporalQuality;

	  struct CDRateParams {
		CodecDataRate targetDataRate;     bytes/sec for the compressed data stream 
		SInt32  dataOverrun;              add this number of bytes after the target data rate is reached 
		TimeValue frameDuration;            sample duration 
		CodecKeyFrameRate keyFrameRate;     frames between key frames 
		CodecSpatialQuality minSpatialQuality;  normalized to 0-1024 
	    CodecTemporalQuality  minTemporalQuality; normalized to 0-1024 
	  };
	  typedef struct CDRateParams CDRateParams;

	*/

	//CodecDataRate targetDataRate;     bytes/sec for the compressed data stream
	public int getDataRate() {
		return getIntAt(0);
	}

	//SInt32  dataOverrun;              add this number of bytes after the target data rate is reached
	public int getDataOverrun() {
		return getIntAt(4);
	}

	//TimeValue frameDuration;          sample duration
	public int getFrameDuration() {
		return getIntAt(8);
	}

	//CodecKeyFrameRate keyFrameRate;   frames between key frames
	public int getKeyFrameRate() {
		return getIntAt(12);
	}

	//CodecSpatialQuality minSpatialQuality;  normalized to 0-1024 
	public int getMinSpatialQuality() {
		return getIntAt(16);
	}

	//CodecTemporalQuality minTemporalQuality; normalized to 0-1024
	public int getMinTemporalQuality() {
		return getIntAt(20);
	}


	//CodecDataRate targetDataRate;     bytes/sec for the compressed data stream
	public void setDataRate(int dataRate) {
		setIntAt(0, dataRate);
	}

	//SInt32  dataOverrun;              add this number of bytes after the target data rate is reached
	public void setDataOverrun(int dataOverrun) {
		setIntAt(4, dataOverrun);
	}

	//TimeValue frameDuration;          sample duration
	public void setFrameDuration(int frameDuration) {
		setIntAt(8, frameDuration);
	}

	//CodecKeyFrameRate keyFrameRate;   frames between key frames
	public void setKeyFrameRate(int keyFrameRate) {
		setIntAt(12, keyFrameRate);
	}

	//CodecSpatialQuality minSpatialQuality;  normalized to 0-1024
	public void setMinSpatialQuality(int minSpatialQuality) {
		setIntAt(16, minSpatialQuality);
	}

	//CodecTemporalQuality minTemporalQuality; normalized to 0-1024
	public void setMinTemporalQuality(int minTemporalQuality) {
		setIntAt(20, minTemporalQuality);
	}


	private static native int getIntFromArray(byte[] bytes, int offset);
	private static native void setIntInArray(byte[] bytes, int offset, int value);

	@Override
	public Object clone() {
		// Uses the private byte[] constructor rather than super.clone().
		return new DataRateParams(getBytes());
	}


	private DataRateParams(byte[] bytes) {
		super(bytes);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so this can be called from a static
	 * field initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	 static Class dataRateParamsClass; //For linkNativeMethods.

	/**
	 * Binds the native helpers at class initialization.
	 */
	private static Object linkage = QTNative.linkNativeMethods(dataRateParamsClass != null ? dataRateParamsClass : (dataRateParamsClass = loadClass("quicktime.std.image.DataRateParams")));

}
