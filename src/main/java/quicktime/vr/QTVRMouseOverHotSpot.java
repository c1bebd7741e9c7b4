package quicktime.vr;

/**
 * The callback a QTVRInstance calls when the mouse is over a hot spot.
 * @see QTVRInstance#setMouseOverHotSpotProc
 */
public interface QTVRMouseOverHotSpot
{
  /**
   * Called when the mouse is over the hot spot hotSpotID.
   * @param vr the QTVRInstance
   * @param hotSpotID the hot spot under the mouse
   * @param flags the state of the mouse over the hot spot
   * @return an error code, 0 for none
   */
  int execute (QTVRInstance vr, int hotSpotID, int flags);
}
