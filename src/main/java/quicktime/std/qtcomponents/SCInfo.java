package quicktime.std.qtcomponents;

import quicktime.util.QTHandleRef;

/**
 * The result of compressing a frame with an SCSequence: the compressed data,
 * its size and whether the frame is not a sync (key) frame.
 */
public final class SCInfo {

  public SCInfo(QTHandleRef data, int dataSize, short notSyncFlag) {
    this.data = data;
    this.dataSize = dataSize;
    this.notSyncFlag = notSyncFlag;
  }

  public QTHandleRef data;
  public int dataSize;
  public short notSyncFlag;
}
