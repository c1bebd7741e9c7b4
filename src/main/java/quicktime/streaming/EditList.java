package quicktime.streaming;

import quicktime.QTException;
import quicktime.util.QTHandle;

/**
 * 
 * An edit list: the handle to a QTSEditList, the count of its
 * entries followed by the entries
 * 
 * @see quicktime.streaming.EditEntry
 */

public final class EditList extends QTHandle {

  /**
   * Create a new edit list that holds a copy of the given entries
   * @param edits the entries of the list
   */
  public EditList(EditEntry[] edits) throws QTException {
    super(4 + edits.length * EditEntry.kNativeSize, true);
    setIntAt(0, edits.length);
    for (int i = 0; i < edits.length; i++)
      setBytesAt(4 + i * EditEntry.kNativeSize, EditEntry.kNativeSize, edits[i].getBytes(), 0);
  }
}
