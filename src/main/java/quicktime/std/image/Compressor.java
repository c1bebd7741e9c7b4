/*
 * Represents a compressor component by its native ID. Two static factories produce one: reading
 * the current compressor settings of a sequence-grabber video channel, or searching for a codec of
 * a given type.
 */
package quicktime.std.image;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.sg.SGVideoChannel;
import quicktime.std.sg.SGVideoCompressorInfo;

public final class Compressor extends CodecComponent implements QuickTimeLib
{
	private static Object linkage = QTNative.linkNativeMethods(Compressor.class);
	
	/**
	 * Wraps an existing native component ID. Code outside the package gets instances from the
	 * static factories.
	 */
	Compressor(int id) {super(id);}
	
	public static SGVideoCompressorInfo fromSGVideoChannel(SGVideoChannel channel) throws StdQTException {
		short[] codecType = new short[1];
		int[] compressor = new int[1];
		int[] spatialQuality = new int[1];
		int[] depth = new int[1];
		int[] keyFrameRate = new int[1];
		
		// SGGetVideoCompressor fills each one-element array as an out parameter. The results are
		// bundled with the compressor ID wrapped in a new Compressor.
		StdQTException.checkError(
			SGGetVideoCompressor(
					QTObject.ID(channel),
					codecType, compressor,
					spatialQuality, depth, keyFrameRate));
		return new SGVideoCompressorInfo(
					codecType[0], new Compressor(compressor[0]),
					spatialQuality[0], depth[0], keyFrameRate[0]);			
	}	
	
	public static Compressor findCodec(int codecType, CodecComponent defaultComp) throws StdQTException {
		int[] codec = new int[1];
		// Passes the default component's ID as the one to use, the out array that receives the
		// found codec's ID, and zero flags.
		StdQTException.checkError(
				FindCodec(
						codecType, QTObject.ID(defaultComp), 
						codec, 0));
		return new Compressor(codec[0]);
	}    

	
	private static native short 
		FindCodec(int codecType, int componentToUse, int[] specs, int flags);
		
	private static native int 
		SGGetVideoCompressor(int chanID, short[] type, int[] codec, 
							int[] qual, int[] depth, int[] rate);
}
