/*
 * Base for sequence-grabber channels that have a visual area. It adds bounds, clip-region and
 * transformation-matrix calls on top of SGChannel, each forwarding the channel's _ID() to a native
 * function and checking the result. Rectangles and matrices cross to native code as byte arrays
 * taken from getRect() and getBytes().
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.image.Matrix;

public abstract class VisualChannel extends SGChannel implements QuickTimeLib {
	private static Object linkage = QTNative.linkNativeMethods(VisualChannel.class);

	VisualChannel(int channel, SequenceGrabber grabber) throws StdQTException {
		super(channel, grabber);
	}

	VisualChannel(SequenceGrabber grabber, int type) throws StdQTException {
		super(grabber, type);
	}

	/**
	 * The rect's bytes are sent as they are, so r cannot be null.
	 */
	public void setBounds(QDRect r) throws StdQTException {
		StdQTException.checkError(SGSetChannelBounds(_ID(), r.getRect()));
	}

	/**
	 * A fresh QDRect's bytes are filled by the native call, and that rect is returned.
	 */
	public QDRect getBounds() throws StdQTException {
		QDRect r = new QDRect();
		StdQTException.checkError(SGGetChannelBounds(_ID(), r.getRect()));
		return r;
	}

	/**
	 * The region is passed to native code by its ID.
	 */
	public void setClip(Region rgn) throws StdQTException {
		StdQTException.checkError(SGSetChannelClip(_ID(), QTObject.ID(rgn)));
	}

	public Region getClip() throws QTException {
		return Region.fromVideoChannel(this);
	}

	/**
	  * <b>null</b> may be passed; it is handed on to the native call as null
	  */
	public void setMatrix(Matrix matrix) throws StdQTException {
		StdQTException.checkError(SGSetChannelMatrix(_ID(), (matrix == null) ? null : matrix.getBytes()));
	}

	/**
	 * A new Matrix's bytes are filled by the native call, and that matrix is returned.
	 */
	public Matrix getMatrix() throws StdQTException {
		Matrix m = new Matrix();
		StdQTException.checkError(SGGetChannelMatrix(_ID(), m.getBytes()));
		return m;
	}
	
	
	private static native int SGSetChannelBounds(int ci, byte r[]);
	private static native int SGGetChannelBounds(int ci, byte r[]);
	private static native int SGSetChannelClip(int ci, int rgn);
	private static native int SGSetChannelMatrix(int ci, byte[] m);
	private static native int SGGetChannelMatrix(int ci, byte[] m);
}
