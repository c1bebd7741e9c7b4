package quicktime.std.image;

import quicktime.util.QTPointerRef;

/**
 * One entry (a CodecNameSpec) of a CodecNameList: the codec component, the
 * codec type, its type name and a handle to its name.
 */
public final class CodecName extends QTPointerRef {

	public static final int kNativeSize = 44;

	CodecName(int ptr, Object owner) {
		super(ptr, kNativeSize, owner);
	}
}
