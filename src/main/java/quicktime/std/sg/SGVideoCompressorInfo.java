package quicktime.std.sg;

import quicktime.std.image.Compressor;

/**
 * The compression parameters of a SGVideoChannel: the pixel depth, the compressor,
 * the spatial and temporal quality and the key frame rate.
 */
public final class SGVideoCompressorInfo {

  public SGVideoCompressorInfo(int depth, Compressor compressor, int spatialQuality, int temporalQuality, int keyFrameRate) {
    this.depth = depth;
    this.compressor = compressor;
    this.spatialQuality = spatialQuality;
    this.temporalQuality = temporalQuality;
    this.keyFrameRate = keyFrameRate;
  }

  public int depth;
  public Compressor compressor;
  public int spatialQuality;
  public int temporalQuality;
  public int keyFrameRate;
}
