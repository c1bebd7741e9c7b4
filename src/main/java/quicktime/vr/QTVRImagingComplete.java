package quicktime.vr;

import quicktime.qd.QDGraphics;

/**
 * The callback a QTVRInstance calls when it has finished drawing
 * an image into its prescreen buffer.
 * @see QTVRInstance#setPrescreenImagingCompleteProc
 */
public interface QTVRImagingComplete
{
  /**
   * Called when the prescreen buffer has been drawn.
   * @param vr the QTVRInstance
   * @param drawingPort the port drawn into
   * @return an error code, 0 for none
   */
  int execute (QTVRInstance vr, QDGraphics drawingPort);
}
