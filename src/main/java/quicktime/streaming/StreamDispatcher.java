/*
 * Bridges native streaming notifications to a Java StreamNotifyProc. ID() lazily builds a closure
 * whose native entry calls notifyProc. notifyProc reads the notification's parameter block
 * according to its four-character type, calls the matching execute overload and returns its int
 * result to native code. The only shared state is the cached closure and the handler passed to the
 * constructor.
 */
package quicktime.streaming;

import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTUtils;

final class StreamDispatcher implements PrimitivesLib {
	/**
	 * Created by ID() and reused, so repeated ID() calls return the same closure until cleanup()
	 * clears it.
	 */
	private StreamNotifyClosure mMethodClosure;
	private static Object linkage = QTNative.linkNativeMethods(quicktime.streaming.StreamDispatcher.class);

	private StreamNotifyProc notifyExecute;

	/**
	 * The name and signature must match notifyProc exactly (four int parameters, int result)
	 * because the closure finds the method by them.
	 */
	private String methodName 		= "notifyProc";
	private String methodSig 		= "(IIII)I";
	// four 4-byte stack parameters and a 4-byte result
	private int    procInfo 		= 16368;

	StreamDispatcher(final StreamNotifyProc execute)
	{
		notifyExecute = execute;
	}

	/**
	 * Convenience class that makes it possible to know for which
	 * object the method has to be called.
	 */
	static class StreamNotifyClosure extends MethodClosure {
		StreamNotifyClosure(final Object  instance_,
							final String methodName_,
							final String methodSig_,
							final int procInfo) {
			super(instance_, methodName_, methodSig_, procInfo);
		}

		int getClosure() {
			return closure;
		}
	}

	/**
	 * notifyParam is a native pointer whose layout depends on notifyType; unrecognised types
	 * return 0 without touching it.
	 */
	private int notifyProc (final int refCon, final int notifyType, final int notifyParam, final int dispRefCon)
	{
		// notifyType values are four-character codes
		switch (notifyType)
		{
			case 1651990892: // 'bwal'
			{
				// The parameter block holds two consecutive 4-byte ints, at offsets 0 and 4.
				final int param1 = getIntFromPointer(notifyParam, 0);
				final int param2 = getIntFromPointer(notifyParam, 4);
				return notifyExecute.execute(notifyType, param1, param2);
			}

			case 1685418593: // 'dura'
			{
				final int param1 = getIntFromPointer(notifyParam, 0);
				final int param2 = getIntFromPointer(notifyParam, 4);
				// A 64-bit value follows the two ints, starting at byte offset 8.
				final long longParam = getLongFromPointer(notifyParam, 8);
				return notifyExecute.execute(notifyType, param1, param2, longParam);
			}

			case 1701999136: // 'err '
			{
				// The first field points to a zero-terminated string, and getStringFromPointer
				// turns a zero pointer into "".
				final int stringPtr = getIntFromPointer(notifyParam, 0);
				final int status = getIntFromPointer(notifyParam, 4);
				final String string = getStringFromPointer(stringPtr);
				return notifyExecute.execute(refCon, notifyType, string, status);
			}

			case 1835365473: // 'meta'
			case 1853189228: // 'null'
			case 1885630318: // 'pdon'
			case 1886544738: // 'prcb'
			case 1886544740: // 'prcd'
			case 1886544744: // 'prch'
				return notifyExecute.execute(notifyType);

			case 1852143472: // 'newp'
				return notifyExecute.execute(notifyType);

			case 1852863091: // 'nprs'
			case 2020635251: // 'xprs'
				return notifyExecute.execute(notifyType, new Presentation(notifyParam, this));

			case 1885430635: // 'pack'
			case 1886806379: // 'pvak'
			case 1935762283: // 'sack'
			case 1937007458: // 'stcb'
			case 1937007460: // 'stcd'
			case 2019648363: // 'xack'
				return notifyExecute.execute(notifyType, new Stream(notifyParam, this));

			case 1937006964: // 'stat'
				return notifyExecute.execute(notifyType, new StatusParams(notifyParam, this));

			case 1937007464: // 'stch'
			{
				final int streamID = getIntFromPointer(notifyParam, 0);
				// Unlike 'stgn' and 'stnw', which wrap notifyParam itself, this reads the stream
				// ID out of the block.
				return notifyExecute.execute(notifyType, new Stream(streamID, this), null);
			}

			case 1937008494: // 'stgn'
			case 1937010295: // 'stnw'
				return notifyExecute.execute(notifyType, new Stream(notifyParam, this));

			case 1970433056: // 'url '
			{
				// The length is given explicitly, so exactly strLen bytes are copied from strPtr
				// with no scan for a terminator.
				final int strLen = getIntFromPointer(notifyParam, 0);
				final int strPtr = getIntFromPointer(notifyParam, 4);
				final String statustext;
				{
					final byte[] bytes = new byte[strLen];
					copyPointerToArray(strPtr, 0, bytes, 0, strLen);
					statustext = QTUtils.CString2String(bytes, 0);
				}
				return notifyExecute.execute(notifyType, statustext);
			}

			default:
				return 0;
		}
	}
	
	/**
	 * Counts bytes up to the first zero and copies only those, without the terminator. For
	 * example, "ab" followed by a zero byte gives len 2.
	 */
	private String getStringFromPointer(final int ptr) {
		String result = "";
		
		if (ptr != 0) {
			int len = 0;
			int offset = 0;
			
			while (getByteFromPointer(ptr, offset++) != 0) {
				len ++;
			}
			
			final byte[] bytes = new byte[len];
			copyPointerToArray(ptr, 0, bytes, 0, len);
			result = QTUtils.CString2String(bytes, 0);
		}
		
		return result;
	}

	int ID() {
		if (mMethodClosure == null) mMethodClosure = new StreamNotifyClosure(this,
																	  		 methodName,
																	  		 methodSig,
																	  		 procInfo);
		// Returns the inherited closure value, the handle that native code uses to call back into
		// notifyProc.
		return mMethodClosure.getClosure();
	}

	void cleanup() {
		// Only the Java reference is dropped, so a later ID() call builds a new closure.
		this.mMethodClosure = null;
	}


	private static native int getIntFromPointer(int ptr, int offset);
	private static native void copyPointerToArray (int ptr, int pointerOffset, byte target [], int arrayOffset, int bytes);
	private static native long getLongFromPointer(int ptr, int offset);
	private static native byte getByteFromPointer(int ptr, int offset);

}
