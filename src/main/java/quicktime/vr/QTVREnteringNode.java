package quicktime.vr;

/**
 * The callback a QTVRInstance calls when it enters a node.
 * @see QTVRInstance#setEnteringNodeProc
 */
public interface QTVREnteringNode
{
  /**
   * Called when the QTVRInstance enters the node nodeID.
   * @param vr the QTVRInstance
   * @param nodeID the node that is entered
   * @return an error code, 0 for none
   */
  int execute (QTVRInstance vr, int nodeID);
}
