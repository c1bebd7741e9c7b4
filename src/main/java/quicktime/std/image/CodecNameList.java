/*
 * Wraps native codec-name memory that GetCodecNameList allocates and hands out CodecName objects
 * that point into that memory rather than copying entries.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTPointerRef;

public final class CodecNameList extends QTPointerRef implements QuickTimeLib{

	static private Object linkage = QTNative.linkNativeMethods(CodecNameList.class);

	public static final  int kNativeSize  = 6;

	private static int allocate(final short codecManagerVersion) throws StdQTException{
		int[] codecInformations = new int[1];
		StdQTException.checkError(
				GetCodecNameList(codecInformations, codecManagerVersion));
		return codecInformations[0];
	}

	public CodecNameList(final int codecManagerVersion) throws QTException {
		// The version is narrowed to a short and passed as the native flags argument. The returned
		// pointer becomes this object's address.
		super(allocate((short)codecManagerVersion), kNativeSize, null); 
	}

	public CodecName getNth(int index) throws StdQTException{
		// Any index at or past the stored count is rejected.
		if (index >= getCount())
			throw new StdQTException("CodecName.getNth");	

		// entries of 44 bytes follow the 2-byte count
		return new CodecName(_ID() + 2 + 44 * index,
				this);
	}

	public int getCount(){
		return getShortAt(0);
	}

	private static native short GetCodecNameList(final int[] codecNameList, final short flags);

}
