package quicktime.std.sg;

import quicktime.util.QTUtils;

/**
 * The sound input parameters of a SGSoundChannel: the number of channels,
 * the sample size in bits and the sample rate.
 */
public final class SGChannelInfo {

  SGChannelInfo(int numChannels, int sampleSize, int sampleRate) {
    this.numChannels = numChannels;
    this.sampleSize = sampleSize;
    // the rate comes as an unsigned fixed-point number
    this.sampleRate = QTUtils.UFix2X(sampleRate);
  }

  public int numChannels;
  public int sampleSize;
  public float sampleRate;
}
