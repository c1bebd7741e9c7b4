package quicktime.qd;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**	 
 *  Represents a color value specified by red-green-blue color components plus an
 *  alpha value. Both the color and alpha values are specified in a range of 0 to 0xffff. 
 *  Constructors for QDColor accept <code>int</code> values in that range or
 *  <code>float</code> color values in the range 0 to 1.
 *  <p>
 *  QDColor defines a set of predefined colors and provides observing
 *  and manipulating methods. 
 * 
 */
 
public final class QDColor extends QTByteObject implements QuickTimeLib, Cloneable {
	// get an object of the linkage var will result in the JNI initializing.
	private static Object linkage = QTNative.linkNativeMethods(QDColor.class);

	/**
	 * Holds only red, green and blue as three 16-bit values; alpha and endPercent are kept in
	 * fields outside this buffer.
	 */
	private final static int kNativeSize = 6;

	public final static QDColor black = new QDColor(0, 0, 0);
	public final static QDColor white = new QDColor(0xFFFF, 0xFFFF, 0xFFFF);
	public final static QDColor red = new QDColor(0xFFFF, 0x0000, 0x0000);
	public final static QDColor green = new QDColor(0x0000, 0xFFFF, 0x0000);
	public final static QDColor blue = new QDColor(0x0000, 0x0000, 0xFFFF);
	public final static QDColor yellow = new QDColor(0xFFFF, 0xFFFF, 0x0000);
	public final static QDColor magenta = new QDColor(0xFFFF, 0x0000, 0xFFFF);
	public final static QDColor cyan = new QDColor(0x0000, 0xFFFF, 0xFFFF);
	public final static QDColor darkGray = new QDColor(0x3FFF, 0x3FFF, 0x3FFF);
	public final static QDColor gray = new QDColor(0x7FFF, 0x7FFF, 0x7FFF);
	public final static QDColor lightGray = new QDColor(0xBFFF, 0xBFFF, 0xBFFF);
	public final static QDColor pink = new QDColor(0xffff, 0xafb0, 0xafb0);
	public final static QDColor orange = new QDColor(0xffff, 0xc8c8, 0x0000);
	public final static QDColor brown = new QDColor(0x7fff, 0x3fff, 0x0000);

	public static final int kMaximumValue                 = 65535;
	/**
	 * Each kIs constant equals the byte length of its layout (6, 8, 12, 16), except
	 * kIsGradientColor, whose layout is 12 bytes.
	 */
	public static final int kIsRGBColor                   = 6;
	public static final int kIsARGBColor                  = 8;
	public static final int kIsTQ3ColorRGB                = 12;
	public static final int kIsGradientColor              = 14;
	public static final int kIsTQ3ColorARGB               = 16;

	private static EndianDescriptor ed = null;
	public static final EndianDescriptor getEndianDescriptorRGBColor() {
		return EndianDescriptor.flipAll16;
	}
	public static final EndianDescriptor getEndianDescriptorARGBColor() {
		return EndianDescriptor.flipAll16;
	}
	public static final EndianDescriptor getEndianDescriptorGradientColor() {
		// Built on the first call and then reused. The gradient layout mixes 16-bit fields in
		// bytes 0-7 with a 32-bit endPercent at byte 8, so neither flipAll16 nor flipAll32 fits.
		if(ed==null) {
			ed = new EndianDescriptor(0);
			EndianFlipSpec flip = new EndianFlipSpec(0, 2, 4);
			ed.addFlipSpec(flip);
			flip = new EndianFlipSpec(8, 4, 1);
			ed.addFlipSpec(flip);
		}
		return ed;
	}
	public static final EndianDescriptor getEndianDescriptorTQ3Color() {
		return EndianDescriptor.flipAll32;
	}
	public static final EndianDescriptor getEndianDescriptorTQ3ColorARGB() {
		return EndianDescriptor.flipAll32;
	}


	/**
	 * Repeats the low byte into both halves so the full range maps end to end, e.g. 0xAB ->
	 * 0xABAB, 0xFF -> 0xFFFF, 0 -> 0. Higher bits are masked away, so callers can pass shifted
	 * words.
	 */
	static public int convert8to16(int v) {
		return ( (v & 0xff) << 8) | (v & 0xff);			// convert to 16 bit
	}

	/**
	 * Keeps only the high byte, e.g. 0xABCD -> 0xAB. Bits above 16 are dropped.
	 */
	static public int convert16to8(int v) {
		return ( (v & 0xff00) >> 8);
	}

	/**
	* get a color from raw colorspace
	* @param colorspace format of source colorbytes. according to kIs...Color
	* @param src source colorbytes.
	*/
	public static QDColor fromArray(final byte[] src, final int colorspace) {
		// A colorspace flag doubles as the minimum length, except gradient, which needs 12 bytes.
		// Longer arrays are accepted and the extra bytes are ignored.
		if ((colorspace == kIsGradientColor ? 12 : colorspace) > src.length)
			throw new IllegalArgumentException("Mismatch between flag and supplied colorBytes");

		switch (colorspace) {
			case kIsRGBColor:
				{
					QDColor qdc = new QDColor();
					System.arraycopy(src, 0, qdc.bytes, 0, kNativeSize);
					return qdc;
				}

			// ARGB layout is alpha at bytes 0-1 followed by the 6 RGB bytes, matching
			// getARGBColor.
			case kIsARGBColor:
				{
					QDColor qdc = new QDColor();
					System.arraycopy(src,2,qdc.bytes,0,kNativeSize);
					qdc.setAlpha(QTUtils.UShort2Int(getShortFromArray(src,0)));
					return qdc;
				}

			// The float constructor clamps to [0, 1], so out-of-range floats in src are accepted.
			case kIsTQ3ColorRGB:
				{
					float r = getFloatFromArray(src,0);
					float g = getFloatFromArray(src,4);
					float b = getFloatFromArray(src,8);
					return new QDColor(r,g,b);
				}
			// Gradient layout is the ARGB layout followed by a 32-bit endPercent at byte 8,
			// matching getGradientColor.
			case kIsGradientColor:
				{
					QDColor qdc = new QDColor();
					System.arraycopy(src,2,qdc.bytes,0,kNativeSize);
					qdc.setAlpha(QTUtils.UShort2Int(getShortFromArray(src,0)));
					qdc.endPercent=getIntFromArray(src,8);
					return qdc;
				}

			case kIsTQ3ColorARGB:
				{
					float a = getFloatFromArray(src,0);
					float r = getFloatFromArray(src,4);
					float g = getFloatFromArray(src,8);
					float b = getFloatFromArray(src,12);
					return new QDColor(r,g,b,a);
				}

			default:
				throw new IllegalArgumentException("Unknown color format");
		}
	}

	/**
	 * The shifts keep the sign bit, but convert8to16 masks to 8 bits, so a negative value is fine.
	 * For example, 0x80FF0000 gives alpha 0x8080, red 0xFFFF, green 0 and blue 0.
	 */
	public static QDColor fromARGBColor(int value) {
		return new QDColor(
			convert8to16(value >> 16),
			convert8to16(value >> 8),
			convert8to16(value),
			convert8to16(value >> 24) );
	}

	/**
	 * Transient because writeObject and readObject stream these fields by hand after the RGB
	 * bytes.
	 */
	private transient int alpha;
	private transient int endPercent;
	/**
	 * Default constructor creates a color set to black.
	 */
	public QDColor() {
		// All RGB bytes start at zero, and alpha stays 0 here rather than the 0xffff the other
		// constructors give.
		super(6);
	}

	/**
	 * Creates QDColor with r,g,b values in the range [0, 0xFFFF].
	 * @param r the red component of the color.
	 * @param g the green component of the color.
	 * @param b the blue component of the color.
	 */
	public QDColor(int r, int g, int b) {
		// Alpha defaults to fully opaque.
		this(r, g, b, 0xffff);
	}

	/**
	 * Creates QDColor with r,g,b, values, and a alpha value all in the range [0, 0xFFFF].
	 * @param r the red component of the color.
	 * @param g the green component of the color.
	 * @param b the blue component of the color.
	 * @param a the alpha component of the color.
	 */
	public QDColor(int r, int g, int b, int a) {
		this();
		// Each component keeps only its low 16 bits, so 0x10000 becomes 0.
		setRed(r);
		setGreen(g);
		setBlue(b);
		setAlpha(a);
	}

	/**
	 * Creates QDColor with r,g,b values in the range of 0-1.0.
	 * Values outside that range are clamped.
	 * @param r the red component of the color.
	 * @param g the green component of the color.
	 * @param b the blue component of the color.
	 */
	public QDColor(float r, float g, float b) {
		this(r, g, b, 1.0f);
	}

	/**
	 * Creates QDColor with r,g,b, values, and alpha value all in the range of 0-1.0.
	 * Values outside that range are clamped.
	 * @param r the red component of the color.
	 * @param g the green component of the color.
	 * @param b the blue component of the color.
	 * @param a the alpha component of the color.
	 */
	public QDColor(float r, float g, float b, float a) {
		this();
		r = checkRange(r);
		g = checkRange(g);
		b = checkRange(b);
		a = checkRange(a);
		// Scaling rounds to nearest, e.g. 0.5f -> 32767.5 + 0.5 -> 32768. NaN passes checkRange
		// unchanged and casts to 0.
		setRed((int)(r * kMaximumValue + 0.5f));
		setGreen((int)(g * kMaximumValue + 0.5f));
		setBlue((int)(b * kMaximumValue + 0.5f));
		setAlpha((int)(a * kMaximumValue + 0.5f));
	}

	/**
	 * Creates QDColor with r,g,b, values, and alpha value all in the range of 0-1.0.
	 * and a ending percentag value in the range of 0-1.0.
	 * @param r the red component of the color.
	 * @param g the green component of the color.
	 * @param b the blue component of the color.
	 * @param a the alpha component of the color.
	 * @param e the percentag value
	 */
	public QDColor(float r, float g, float b, float a, float e) {
		this(r, g, b, a);
		setAlpha((int)(a * kMaximumValue + 0.5f));
		// Stored in the form getEndingPercentage reads back with Fix2X.
		endPercent = QTUtils.X2Fix(e);
	}

	/**
	 * Creates QDColor from a java.awt.Color
	 * @param awtColor the color to copy
	 */
	public QDColor(Color awtColor) {
		// The AWT alpha is not copied, so the result is always opaque. A null awtColor throws
		// NullPointerException.
		this(convert8to16(awtColor.getRed()),
			 convert8to16(awtColor.getGreen()),
			 convert8to16(awtColor.getBlue()));
	}

	private QDColor(byte[] rgb, int a) {
		super(rgb);
		alpha = a;
	}

	private static float checkRange(float f) {
		return f < 0f ? 0f : f > 1.0f ? 1f : f;
	}

	/**
	 * The stream holds 6 big-endian RGB bytes and then a 32-bit word. A word of -1 marks the
	 * longer form, where 8 more bytes carry alpha and endPercent. Any other word is the alpha
	 * itself, and endPercent becomes 0.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException {
		bytes = new byte[kNativeSize];
		byte buf[] = new byte[kNativeSize + 4];
		in.read(buf);
		for (int i = 0; i < kNativeSize; i += 2) {
			setShortInArray(getBytes(), i,
			  EndianOrder.flipBigEndianToNative16(
			    getShortFromArray(buf, i)));
		}
		alpha = EndianOrder.flipBigEndianToNative32(getIntFromArray(buf, kNativeSize));
		if(alpha == -1) {
			byte buf2[] = new byte[8];
			in.read(buf2);
			alpha = EndianOrder.flipBigEndianToNative32(getIntFromArray(buf2, 0));
			endPercent = EndianOrder.flipBigEndianToNative32(
				getIntFromArray(buf2, 4));
		} else
			endPercent=0;
	}

	private void writeObject(ObjectOutputStream out)
		throws IOException {
		// Always writes the 18-byte form: RGB, the -1 marker, alpha, endPercent.
		byte buf[] = new byte[kNativeSize+12];
		for (int i = 0; i < kNativeSize; i += 2) {
			setShortInArray(buf, i,
				EndianOrder.flipNativeToBigEndian16(
					getShortFromArray(getBytes(), i)));
		}
		setIntInArray(buf, kNativeSize, -1);	
		setIntInArray(buf, kNativeSize + 4, 
			EndianOrder.flipNativeToBigEndian32(alpha));	
		setIntInArray(buf, kNativeSize + 8, 
			EndianOrder.flipNativeToBigEndian32(endPercent));	
		out.write(buf);
	}

	/**
	 * Returns the RGBColor as an array of bytes
	 * @return the RGB color byte array
	 */
	public byte[] getRGBColor() {
		// Returns the backing array itself, so writing into it changes this color.
		return bytes;
	}

	public byte[] getARGBColor() {
		byte[] b = new byte[8];
		// The cast stores alpha's low 16 bits, which is all setAlpha keeps.
		setShortInArray(b,0,(short)alpha);
		System.arraycopy(bytes,0,b,2,kNativeSize);
		return b;
	}

	public byte[] getGradientColor() {
		byte[] b = new byte[12];
		setShortInArray(b,0,(short)alpha);
		System.arraycopy(bytes,0,b,2,kNativeSize);
		setIntInArray(b,8,endPercent);
		return b;
	}

	public byte[] getTQ3ColorRGB() {
		byte[] b = new byte[12];
		// Each component is scaled to [0, 1], e.g. 0x7FFF -> about 0.49999.
		setFloatInArray(b,0,(float)getRed()/kMaximumValue);
		setFloatInArray(b,4,(float)getGreen()/kMaximumValue);
		setFloatInArray(b,8,(float)getBlue()/kMaximumValue);
		return b;
	}

	public byte[] getTQ3ColorARGB() {
		byte[] b = new byte[16];
		setFloatInArray(b,0,(float)getAlpha()/kMaximumValue);
		setFloatInArray(b,4,(float)getRed()/kMaximumValue);
		setFloatInArray(b,8,(float)getGreen()/kMaximumValue);
		setFloatInArray(b,12,(float)getBlue()/kMaximumValue);
		return b;
	}


	/**
	 * Returns the red component of the color in the range [0, 0xFFFF].
	 * @return an int representing the red component.
	 */
	public int getRed() {
		return QTUtils.UShort2Int(getShortAt(0));
	}

	/**
	 * Returns the red component of the color as a float in the range [0.0, 1.0].
	 * @return an float representing the red component.
	 */
	public float getRedF() {
		return (float)QTUtils.UShort2Int(getShortAt(0)) / (float)kMaximumValue;  // float division
	}

	/**
	 * Returns the green component of the color in the range [0, 0xFFFF].
	 * @return an int representing the green component.
	 */
	public int getGreen() {
		return QTUtils.UShort2Int(getShortAt(2));
	}

	/**
	 * Returns the green component of the color as a float in the range [0.0, 1.0].
	 * @return an float representing the green component.
	 */
	public float getGreenF() {
		return (float)QTUtils.UShort2Int(getShortAt(2)) / (float)kMaximumValue;  // float division
	}

	/**
	 * Returns the blue component of the color in the range [0, 0xFFFF].
	 * @return an int representing the blue component.
	 */
	public int getBlue() {
		return QTUtils.UShort2Int(getShortAt(4));
	}

	/**
	 * Returns the blue component of the color as a float in the range [0.0, 1.0].
	 * @return an float representing the blue component.
	 */
	public float getBlueF() {
		return (float)QTUtils.UShort2Int(getShortAt(4)) / (float)kMaximumValue;  // float division
	}

	/**
	 * Returns the alpha component of the color in the range [0, 0xFFFF].
	 * @return an int representing the alpha component.
	 */
	public int getAlpha() {
		return alpha;
	}

	/**
	 * Returns the alpha component of the color as a float in the range [0.0, 1.0].
	 * @return an float representing the alpha component.
	 */
	public float getAlphaF() {
		return (float)alpha / (float)kMaximumValue;  // float division
	}

	/**
	 * Returns the ending percentage of the color as a float.
	 * @return an float representing the ending percentage of a transition.
	 */
	public float getEndingPercentage() {
		return QTUtils.Fix2X(endPercent);
	}

	public Object clone() {
		return new QDColor(getRGBColor(), getAlpha() );
	}


	public int getARGB() {
		// Packs the high byte of each component as 0xAARRGGBB. An alpha of 0x8000 or above yields
		// a negative int.
		return (convert16to8(getAlpha()) << 24) | (convert16to8(getRed()) << 16 | (convert16to8(getGreen()) << 8 | convert16to8(getBlue())));
	}

	public int getRGB() {
		return (convert16to8(getRed()) << 16 | (convert16to8(getGreen()) << 8 | convert16to8(getBlue())));
	}

	/**
	 * Converts to a string representation of this QDColor
	 * @return A String.
	 */
	public String toString() {
		return super.toString() + "[red=0x" + Integer.toHexString(getRed())
			+ ",green=0x" + Integer.toHexString(getGreen())
			+ ",blue=0x" + Integer.toHexString(getBlue())
			+ ",alpha=0x" + Integer.toHexString(getAlpha())
			+ "]";
	}

	private void setRed(final int red) {
		setShortAt(0, (short)red);
	}
	private void setGreen(final int green) {
		setShortAt(2, (short)green);
	}
	private void setBlue(final int blue) {
		setShortAt(4, (short)blue);
	}
	private void setAlpha(final int alpha) {
		// Masked so alpha always stays in [0, 0xFFFF], e.g. -1 -> 0xFFFF.
		this.alpha = 0xFFFF & alpha;
	}

	private static native short getShortFromArray(byte[] b, int offs);
	private static native float getFloatFromArray(byte[] b, int offs);
	private static native int getIntFromArray(byte[] b, int offs);

	private static native void setShortInArray(byte[] b, int offs, short val);
	private static native void setFloatInArray(byte[] b, int offs, float val);
	private static native void setIntInArray(byte[] b, int offs, int val);


	static final long serialVersionUID = -6088195721752787215L;

}
