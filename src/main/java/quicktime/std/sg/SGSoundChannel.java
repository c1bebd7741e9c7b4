/*
 * Represents a sound channel of a sequence grabber, adding audio input settings to AudioChannel
 * through static native calls keyed by the channel's own ID. Each setter converts its arguments
 * into the native form (narrowed to short, converted to unsigned fixed point, or turned into a
 * length-limited string) and passes the status to checkError. Getters either fill one-element
 * arrays or take the native return value itself. makeDescription returns a SoundDescription, and
 * getSoundDescription casts the inherited getSampleDescription result to that type.
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.sound.SPBDevice;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.movies.media.SoundDescription;
import quicktime.util.QTUtils;

/**
 * AudioChannel extension for the Sequence Grabber.
 * 
 */
public final class SGSoundChannel extends AudioChannel implements QuickTimeLib {

  /**
   * Links the native methods at class initialisation, caching the class found by SGChannel's
   * lookup helper in sgSoundChannelClass.
   */
  private static Object linkage = QTNative.linkNativeMethods( 
      (SGSoundChannel.sgSoundChannelClass != null) ? SGSoundChannel.sgSoundChannelClass :
      (sgSoundChannelClass = SGChannel.class$("quicktime.std.sg.SGSoundChannel"))
    );

  static Class sgSoundChannelClass;

  /**
   * Wraps an existing native channel ID without creating a new channel.
   */
  SGSoundChannel(int id, SequenceGrabber grabber) throws StdQTException {
  	super(id, grabber);
  }
  	
  public SGSoundChannel(SequenceGrabber grabber) throws StdQTException {
    super(grabber, 1936684398); // 'soun'
  }
  
  final SampleDescription makeDescription() throws QTException {
  	return new SoundDescription(0);
  }
  
  public final SoundDescription getSoundDescription() throws QTException {
    return (SoundDescription)getSampleDescription();
  }
  
  private static native int SGSetSoundInputParameters(int c, short numChannels, short sampleSize, int sampleRate);
  
  private static native int SGGetSoundInputParameters(int c, short[] numChannels, short[] sampleSize, int[] sampleRate);
  
  /**
   * Channel count and sample size are cast to short, so values outside -32768..32767 wrap, e.g.
   * 65538 becomes 2; the rate passes unchanged.
   */
  public void setSoundInputParameters(int numChannels, int sampleSize, int sampleRate) throws StdQTException {
    StdQTException.checkError(SGSetSoundInputParameters(_ID(), (short)numChannels, (short)sampleSize, sampleRate));
  }
  
  public SGChannelInfo getSoundInputParameters() throws StdQTException {
    short[] numChannels = new short[1];
    short[] sampleSize = new short[1];
    int[] sampleRate = new int[1];
    // All three out-values come back through one-element arrays and are bundled into an
    // SGChannelInfo.
    StdQTException.checkError(SGGetSoundInputParameters(_ID(), numChannels, sampleSize, sampleRate));
    return new SGChannelInfo(numChannels[0], sampleSize[0], sampleRate[0]);
  }
  
  private static native int SGSetSoundInputRate(int c, int rate);
  
  public void setSoundInputRate(float rate) throws StdQTException {
    // X2UFix converts the float to an unsigned fixed-point int; getSoundInputRate applies the
    // reverse conversion, UFix2X.
    StdQTException.checkError(SGSetSoundInputRate(_ID(), QTUtils.X2UFix(rate)));
  }  
  
  private static native int SGGetSoundInputRate(int c);

  public float getSoundInputRate() throws StdQTException {
    // The native function returns the rate itself, not a status code, so no checkError is applied.
    return QTUtils.UFix2X(SGGetSoundInputRate(_ID()));
  }
  
  public SPBDevice getInputDriver() throws StdQTException {
  	return SPBDevice.fromSoundChannel(this);
  }
  
  private static native int SGSetSoundRecordChunkSize(int c, int size);
  
  public void setRecordChunkSize(int chunkSize) throws StdQTException {
    StdQTException.checkError(SGSetSoundRecordChunkSize(_ID(), chunkSize));
  }
  
  private static native int SGGetSoundRecordChunkSize(int c);
  
  public int getRecordChunkSize() throws StdQTException {
    // Returns the native value directly, with no error check.
    return SGGetSoundRecordChunkSize(_ID());
  }
  
  private static native int SGSetSoundInputDriver(int c, byte[] driverName);  
  
  private static native int SGSoundInputDriverChanged(int  c);
  
  public void setInputDriver(String driverName) throws StdQTException {
  	// The name is converted by String2PString with a limit of 255; if setting the driver fails,
  	// the exception stops SGSoundInputDriverChanged from being called.
  	StdQTException.checkError(SGSetSoundInputDriver(_ID(), QTUtils.String2PString(driverName, 255)));
  	StdQTException.checkError(SGSoundInputDriverChanged(_ID()));
  }
  
}
