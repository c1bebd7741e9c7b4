/*
 * Maps font IDs to names and back through two native calls, converting between Java strings and
 * length-prefixed Pascal strings.
 */
package quicktime.qd;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.util.QTUtils;

public final class QDFont implements QuickTimeLib {

	public final static String getFontName(int id) {
		byte[] str = new byte[256];
		GetFontName((short) id, str);
		return QTUtils.PString2String(str, 0);
	}

	public final static int getFNum(String name) {
		byte[] str = QTUtils.String2PString(name, 255);
		// The one-element array lets the native call hand back its short result.
		short[] result = new short[1];
		GetFNum(str,result);
		return (int)result[0];
	}

	private native static void GetFontName(short id, byte[] str);

	private native static void GetFNum(byte[] str, short [] id);

	// get an object of the linkage var will result in the JNI initializing.
	private static Object linkage = QTNative.linkNativeMethods(QDFont.class);

}
