package quicktime.std.image;

import quicktime.qd.QDPoint;
import quicktime.util.QTByteObject;

/**
 * A path made of vectors: a vector count, one int control flag per vector,
 * then one 8-byte point per vector.
 */
public final class GXPath extends QTByteObject {

  /**
	* Creates a GXPath instance with storage for the requested number of vectors
	* (a pair of X and Y fixed fraction values for each vector).
	*/
	public GXPath(int vectors) {
		// Layout is a header int, then one control int per vector, then one 8-byte point per
		// vector. For example, 3 vectors take 4 + 12 + 24 = 40 bytes.
		super(4 + 4 * vectors + 8 * vectors);
		setIntAt(0, vectors);
  }

  /**
	* Retrieve the number of vector points in the GXPath structure
	**/
	public int getVectors() {
		return getIntAt(0);
	}
  /**
	 * Returns true if the vector with the specified index falls on a curve.
	 * At least one vector must be present.
	 * @param index the index to retrieve (0=first vector)
	 * @return true if the vector falls on a curve
	 */
	public boolean getControlBit(int index) {
		// Any non-zero control int counts as on a curve. index must be below getVectors().
		if (getIntAt(4 + index * 4) == 0)
			return false;
		else
			return true;
	}
  /**
	* Set the control data of the vector to indicate whether the vector is on a
	* curve (true) or not (false). At least one vector must be present.
	* The vector point itself (X, Y) is not affected.
	* @param index the index to set (0=first vector)
	* @param flag true if the vector falls on a curve
	**/
	public void setControlBit(int index, boolean flag) {
		setIntAt(4 + index * 4, (flag) ? 1 : 0);
  }
  /**
  * Returns the vector point with the specified index from the path data.
  * (0=first vector)
	* @param index the index of the vector
	*/
	public QDPoint getVector(int index) {
  	getVectors(); 
    // Points start after all the control ints, so with 3 vectors point 1 sits at 4 + 12 + 8 = 24.
    // The offset uses the stored count, so changing the int at offset 0 moves every point.
    return QDPoint.fromArray(getBytes(), QDPoint.kIsGXPoint, 4 + getVectors() * 4 + index * 8);
  }
  /**
	* Set the vector point to create either a line segment or a curve segment.
	* @param index the index to set (0=first vector)
	* @param point The new position of the vector.
	**/
	public void setVector(int index, QDPoint point) {
		int vecptr  = 4 + getVectors() * 4 + index * 8;
		// Copies exactly 8 bytes of the point's GX form into the slot at that offset. index must
		// be below getVectors().
		System.arraycopy(point.getGXPoint(), 0, getBytes(), vecptr, 8);
	}

}
