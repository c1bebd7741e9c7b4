/*
 * Packs a start and an end tween value of one kind into a single byte buffer tagged with an
 * integer type code. Each constructor first gets the buffer size from allocSize, which rejects
 * unknown codes. It then records the code and writes the two values at fixed offsets. getType
 * reports the code afterwards.
 */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.qd.QDColor;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.std.image.Matrix;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class TweenData extends QTByteObject {
	public static final int kQDPointNativeSize = 4;
	public static final int kQDRectNativeSize = 8;
	public static final int kRGBNativeSize = 6;
	public static final int kModifierTrackGraphicsModeNativeSize = 10;
	public static final int kMatrixNativeSize = 36;
	public static final int kFixedPointNativeSize = 8;
	public static final int kQTFloatDoubleNativeSize = 8;

	public TweenData(short c1, short c2) throws QTException {
		super(allocSize(1));
		type = 1;
		setShortAt(0, c1);
		setShortAt(2, c2);
	}

	public TweenData(int c1, int c2) throws QTException {
		super(allocSize(2));
		type = 2;
		setIntAt(0, c1);
		setIntAt(4, c2);
	}

	public TweenData(int type, float n1, float n2) throws QTException {
		super(allocSize(type));
		this.type = type;
		switch (this.type) {
			// Both floats are converted to Fixed with X2Fix and stored as 32-bit ints at offsets 0
			// and 4 of the 8-byte buffer.
			case 3: { // float+float => Fixed+Fixed
				setIntAt(0, QTUtils.X2Fix(n1));
				setIntAt(4, QTUtils.X2Fix(n2));
				break;
			}
			case 10: {
				setFloatAt(0, n1);
				setFloatAt(4, n2);
				break;
			}
		}
	}

	public TweenData(double n1, double n2) throws QTException {
		super(allocSize(11));
		type = 11;
		setDoubleAt(0, n1);
		setDoubleAt(8, n2);
	}

	public TweenData(QDPoint a, QDPoint b) throws QTException {
		super(allocSize(4));
		type = 4;
		setIntAt(0, a.getPoint());
		setIntAt(4, b.getPoint());
	}

	public TweenData(QDRect a, QDRect b) throws QTException {
		super(allocSize(5));
		type = 5;
		setBytesAt(0, kQDRectNativeSize, a.getBytes(), 0);
		setBytesAt(kQDRectNativeSize, kQDRectNativeSize, b.getBytes(), 0);
	}

	public TweenData(Matrix a, Matrix b) throws QTException {
		super(allocSize(7));
		type = 7;
		setBytesAt(0, kMatrixNativeSize, a.getBytes(), 0);
		setBytesAt(kMatrixNativeSize, kMatrixNativeSize, b.getBytes(), 0);
	}

	public TweenData(QDColor a, QDColor b) throws QTException {
		super(allocSize(8));
		type = 8;
		setBytesAt(0, kRGBNativeSize, a.getBytes(), 0);
		setBytesAt(kRGBNativeSize, kRGBNativeSize, b.getBytes(), 0);
	}

	/**
	 * Type 9 fills a 20-byte buffer as two 10-byte records: scale at 0, color a at 4 through 9,
	 * scale again at 10, and color b at 14 through 19.
	 */
	public TweenData(QDColor a, QDColor b, int scale) throws QTException {
		super(allocSize(9));
		type = 9;
		// bogus hower for compat. with ModifierTrackGraphicsModeRecord
		setIntAt(0, scale);		
		setBytesAt(4, kRGBNativeSize, a.getBytes(), 0);

		setIntAt(4 + kRGBNativeSize, scale);
		// end bogus hower
		
		setBytesAt(4 + kRGBNativeSize + 4, kRGBNativeSize, b.getBytes(), 0);
	}

	/**
	 * Type 12 reserves two 8-byte values, so the four floats fill offsets 0, 4, 8 and 12 of the
	 * 16-byte buffer.
	 */
	public TweenData(float c1x, float c1y, float c2x, float c2y) throws QTException {
		super(allocSize(12));
		type = 12;
		setFloatAt(0, c1x);
		setFloatAt(4, c1y);
		setFloatAt(8, c2x);
		setFloatAt(12, c2y);
	}
	
	/**
	 * Returns the type of this TweenData.
	 */
	public int getType() {
		return type;
	}

	// size of one tween value; the data holds a start and an end value
	private static int allocSize(int type) throws QTException {
		// n stays 0 for any code without a case, such as 6, and the check below turns that into a
		// QTException before any buffer is allocated.
		int n = 0;
		switch (type) {
		case 1: {
			n = 2;
			break;
		}
		case 2:
		case 3:
		case 10: {
			n = 4;
			break;
		}
		case 4: {
			n = kQDPointNativeSize;
			break;
		}
		case 5: {
			n = kQDRectNativeSize;
			break;
		}
		case 7: {
			n = kMatrixNativeSize;
			break;
		}
		case 8: {
			n = kRGBNativeSize;
			break;
		}
		case 9: {
			n = kModifierTrackGraphicsModeNativeSize;
			break;
		}
		case 11: {
			n = kQTFloatDoubleNativeSize;
			break;
		}
		case 12: {
			n = kFixedPointNativeSize;
			break;
		}
		}
		if (n == 0) throw new QTException("unsupported tween type");
		// The size is doubled because the buffer holds two values; for example, a matrix pair
		// needs 36 + 36 = 72 bytes.
		return n + n;
	}

	/**
	 * Every constructor assigns this before writing values.
	 */
	private int type = 0;
}
