package quicktime.std.sg;

import java.util.Hashtable;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.MethodClosure;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTPointerRef;

/**
 * Forwards the data function callbacks of a SequenceGrabber
 * to its SGDataProc.
 */
final class SGDispatcher implements PrimitivesLib
{
	SGDispatcher(SequenceGrabber grabber, SGDataProc proc)
	{
		this.grabber = grabber;
		this.proc = proc;
	}

	int ID()
	{
		if (mMethodClosure == null)
			mMethodClosure = new SGMethodClosure(this, methodName, methodSig, procInfo);
		return mMethodClosure.getClosure();
	}

	void cleanup()
	{
		mMethodClosure = null;
	}

	/*	native callback: SGDataProcPtr (SGChannel c, Ptr p, long len, long *offset,
		long chRefCon, TimeValue time, short writeType, long refCon)
	*/
	private short sgDataProc(int c, int p, int len, int offset, int chRefCon, int time, short writeType, int refCon)
	{
		SGChannel chan = channelFor(c);
		QTPointerRef data = (p != 0) ? new SGData(p, len, this) : null;
		int off = (offset != 0) ? getIntFromPointer(offset, 0) : 0;
		return (short)proc.execute(chan, data, off, chRefCon, time, writeType);
	}

	// the channel object of the grabber whose native channel is c
	private SGChannel channelFor(int c)
	{
		Integer key = new Integer(c);
		SGChannel chan = (SGChannel)channels.get(key);
		if (chan != null)
			return chan;
		try {
			// channel indices start at 1
			for (int i = 1; ; i++) {
				SGChannel ch = grabber.getIndChannel(i);
				if (QTObject.ID(ch) == c) {
					channels.put(key, ch);
					return ch;
				}
			}
		} catch (QTException e) {
			// no more channels
		}
		return null;
	}

	static class SGData extends QTPointerRef
	{
		SGData(int ptr, int size, Object owner)
		{
			super(ptr, size, owner);
		}
	}

	static class SGMethodClosure extends MethodClosure
	{
		SGMethodClosure(Object target, String methodName, String methodSig, int procInfo)
		{
			super(target, methodName, methodSig, procInfo);
		}
		int getClosure()
		{
			return closure;
		}
	}

	private static native int getIntFromPointer(int who, int where);

	private SequenceGrabber		grabber;
	private SGDataProc			proc;
	private Hashtable			channels = new Hashtable();

	// procInfo: short result, params (4, 4, 4, 4, 4, 4, 2, 4 bytes)
	private String				methodName = "sgDataProc";
	private String				methodSig = "(IIIIIISI)S";
	private int					procInfo = 3932128;

	private SGMethodClosure		mMethodClosure;

	static Class sgDispatcherClass;
	private static Object linkage = QTNative.linkNativeMethods((sgDispatcherClass != null) ? sgDispatcherClass : (sgDispatcherClass = SGChannel.class$("quicktime.std.sg.SGDispatcher")));
}
