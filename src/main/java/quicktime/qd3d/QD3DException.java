package quicktime.qd3d;

import quicktime.QTException;

/**
 * The exception of QuickDraw 3D in <code>quicktime.qd3d</code>.
 */
public class QD3DException extends QTException
{
  public QD3DException(int errCode)
  {
    super(errCode);
  }
}
