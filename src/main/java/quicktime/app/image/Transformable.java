package quicktime.app.image;

import quicktime.QTException;
import quicktime.qd.QDDimension;
import quicktime.std.image.Matrix;

/**
 * An object whose display is transformed by a Matrix.
 */
public interface Transformable
{
  /**
   * Returns the Matrix that transforms this object.
   * @return the current Matrix
   */
  public Matrix getMatrix() throws QTException;

  /**
   * Sets the Matrix that transforms this object.
   * @param matrix the new Matrix
   */
  public void setMatrix(Matrix matrix) throws QTException;

  /**
   * Returns the size of this object before it is transformed.
   * @return the original size
   */
  public QDDimension getOriginalSize() throws QTException;
}
