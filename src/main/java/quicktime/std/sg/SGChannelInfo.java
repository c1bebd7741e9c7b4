package quicktime.std.sg;

/**
 * The sound input parameters of a SGSoundChannel: the sample size in bits,
 * the number of channels and the compression type (a four-character code such as 'twos').
 */
public final class SGChannelInfo {

  SGChannelInfo(int sampleSize, int numChannels, int compressionType) {
    this.sampleSize = sampleSize;
    this.numChannels = numChannels;
    this.compressionType = compressionType;
  }

  public int sampleSize;
  public int numChannels;
  public int compressionType;
}
