package quicktime.vr;

/**
 * The callback a QTVRInstance calls when it leaves a node.
 * @see QTVRInstance#setLeavingNodeProc
 */
public interface QTVRLeavingNode
{
  /**
   * Called when the QTVRInstance leaves the node fromNodeID for the node toNodeID.
   * @param vr the QTVRInstance
   * @param fromNodeID the node that is left
   * @param toNodeID the node that is entered next
   * @param cancel set cancel[0] to true to stay in fromNodeID
   * @return an error code, 0 for none
   */
  int execute (QTVRInstance vr, int fromNodeID, int toNodeID, boolean[] cancel);
}
