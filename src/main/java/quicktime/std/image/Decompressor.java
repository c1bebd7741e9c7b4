package quicktime.std.image;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;

/**
 * Class that provides access to decompression codec type operations.
 */
public final class Decompressor extends CodecComponent implements QuickTimeLib {

	Decompressor(int id) {
    super(id);
  }
	/**
	 * This figures out which components should be used for a codec operation.
	 * The caller can use this to get the correct codec to use to decompress a frame
	 * of video.
	 * @param codecType the type of codec to use
	 * @param spoolAt the codec component to narrow the search to
	 * @return a reference to the correct codec, or null if none was found
	 */
	public static Decompressor findCodec(int codecType, CodecComponent spoolAt) throws StdQTException {
    int[] result = new int[1];
    // The third argument is always 0. Only the matching component's ID comes back in result.
    StdQTException.checkError( FindCodec(codecType, QTObject.ID(spoolAt), 0, result ));
    // An ID of 0 means no codec matched, so null is returned instead of a Decompressor wrapping 0.
    return (result[0] == 0) ? null : new Decompressor(result[0]);
  }
	private static native short FindCodec(int codecType, int spoolAt, int acodec, int[] result);
	
	
	static Class decompressorClass; //For linkNativeMethods.

	private static Object linkage = QTNative.linkNativeMethods(decompressorClass != null ? decompressorClass : (decompressorClass = CodecComponent.class$("quicktime.std.image.Decompressor")));

}
