package quicktime.std.qtcomponents;

/**
 * The result of a data codec compression: the size of the compressed data
 * and the decompression slop (the extra bytes a decompression of it needs).
 */
public final class DataCodecInfo {

  DataCodecInfo(int actualDstSize, int decompressSlop) {
    this.actualDstSize = actualDstSize;
    this.decompressSlop = decompressSlop;
  }

  public int actualDstSize;
  public int decompressSlop;
}
