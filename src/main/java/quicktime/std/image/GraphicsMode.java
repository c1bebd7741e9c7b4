/*
 * Stores a drawing mode and its color in a 10-byte buffer in native byte order: an int mode at
 * offset 0 and an RGB color of three shorts at offsets 4, 6 and 8. Getters and setters read and
 * write those offsets directly. Java serialization writes the same 10 bytes in big-endian order
 * and converts them back on reading.
 */
package quicktime.std.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class GraphicsMode extends QTByteObject implements QuickTimeLib, Cloneable{
	private static Object linkage;
	
	static {
        linkage = QTNative.linkNativeMethods((GraphicsMode.graphicsModeClass != null ? GraphicsMode.graphicsModeClass : (GraphicsMode.graphicsModeClass = classForName("quicktime.std.image.GraphicsMode"))));
    }


	/**
	 * Ten bytes: four for the int mode plus six for the RGB color.
	 */
	public static final int kNativeSize = 10;
		

	private static final long serialVersionUID = -7245842945216323992L;
	
	public GraphicsMode() {
		super(kNativeSize);
	}

	public GraphicsMode(int mode, QDColor color) {
		this();
		setGraphicsMode(mode);
		setColor(color);
	}

	private GraphicsMode(byte[] data){
		super(data);
	}

	/**
	 * Reads the big-endian bytes, then converts each field to native order in place: the int
	 * through setGraphicsMode, and each of the three color shorts at offsets 4, 6 and 8.
	 */
	private void readObject(ObjectInputStream ois) throws IOException {
		bytes = new byte[kNativeSize];
		ois.read(bytes);
		setGraphicsMode(EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, 0)));
		for (int i = 4; i < kNativeSize ; i=i+2) {
			short flipped = EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes, i));
			setShortInArray(getBytes(), i, flipped);
		}
	}

	/**
	 * Writes into a separate array, so the object's own buffer stays in native order after
	 * serialization.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		int mode = getGraphicsMode();
		byte[] data = new byte[10];
		setIntInArray(data, 0, EndianOrder.flipNativeToBigEndian32(mode));
		for (int i = 4; i < kNativeSize ; i=i+2) {
			short flipped = EndianOrder.flipNativeToBigEndian16(getShortFromArray(getBytes(), i));
			setShortInArray(data, i, flipped);
		}
		oos.write(data);
	}

	public void setGraphicsMode(int graphicsMode) {
		setIntAt(0, graphicsMode);
	}

	public int getGraphicsMode() {
		return getIntAt(0);
	}

	/**
	 * Exactly three mode values count as opaque; any other value returns false.
	 */
	public boolean isGraphicsModeOpaque() {
		switch (getIntAt(0)) {
			case 0 : 
			case 64 : 
			case 259 : 
				return true;
		}
		return false;
	}

	/**
	 * Copies the color's 6 RGB bytes into offsets 4 through 9, leaving the mode untouched.
	 */
	public void setColor(QDColor color) {
		// a null color clears the stored color
		if (color == null) {
			byte[] fake = new byte[6];
			System.arraycopy(fake, 0, getBytes(), 4, 6);
		} else {
			System.arraycopy(color.getRGBColor(), 0, getBytes(), 4, 6);
		}
	}

	/**
	 * Copies offsets 4 through 9 into a new array before building the QDColor.
	 */
	public QDColor getColor() {
		byte[] rgb = new byte[6];
		System.arraycopy(getBytes(), 4, rgb, 0, 6);
		return QDColor.fromArray(rgb, QDColor.kIsRGBColor);
	}

	public String toString(){
		return super.toString() + "[graphicsMode=" + String.valueOf(getGraphicsMode()) + ",color=" + getColor() + "]";
	}

	/**
	 * Builds a new instance from this object's byte buffer through the private constructor.
	 */
	public Object clone(){
		return new GraphicsMode(this.getBytes());
	}

	/* native methods */
	private static native void setShortInArray(byte[] data, int offset, short value);
	private static native short getShortFromArray(byte[] data, int offset);
	private static native void setIntInArray(byte[] data, int offset, int value);
	private static native int getIntFromArray(byte[] data, int offset);
	
	
	static Class graphicsModeClass;
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError(c.getMessage());
		}
	}

}
