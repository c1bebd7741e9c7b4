/*
 * Holds the result of parsing a sound header: a SoundComponentData with the format fields, a frame
 * count and a byte offset to the data. The two static methods call native code to write or read an
 * AIFF header in an open file. The static initializer links the native methods when the class
 * loads, before any of them can run.
 */
package quicktime.sound;

import quicktime.QTObject;
import quicktime.io.OpenFile;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.SoundLib;
import quicktime.util.QTUtils;

/**
 * SndInfo structure
 */
public final class SndInfo implements SoundLib, InterfaceLib {
  static {
    // The Class object is cached in sndInfoClass and looked up by name only the first time.
    Object linkage = QTNative.linkNativeMethods((SndInfo.sndInfoClass!=null) ? SndInfo.sndInfoClass : (sndInfoClass=classForName("quicktime.sound.SndInfo")));
  }

  /**
   * creates an 'AIFF' header for the sound data in the file.
   */
  public static void setupAIFFHeader(OpenFile file, int numChannels, float sampleRate, int sampleSize, int compressionType, long numFrames, long dataLength) throws SoundException {
    // The sample rate is sent as unsigned fixed point through X2UFix; the file ID, channels and
    // sample size are cut to short, and the long frame count and data length are cut to int.
    SoundException.checkError(SetupAIFFHeader((short)QTObject.ID(file), (short)numChannels, QTUtils.X2UFix(sampleRate), (short)sampleSize, compressionType, (int)numFrames, (int)dataLength));
  }

  public static SndInfo parseAIFFHeader(OpenFile file) throws SoundException {
    int[] r1 = new int[1], r2 = new int[1];
    SoundComponentData sndData = new SoundComponentData();
    // The native call fills sndData's byte array, r1 with the frame count and r2 with the data
    // offset, in the order the constructor takes them.
    SoundException.checkError(ParseAIFFHeader((short)QTObject.ID(file), sndData.getBytes(), r1, r2));
    return new SndInfo(sndData, r1[0], r2[0]);
  }

  public SoundComponentData sndData;
  public int numFrames;
  public int dataOffset;

  /**
   * Package-private, so instances come from parseAIFFHeader here and from
   * SndHandle.parseSndHeader.
   */
  SndInfo(SoundComponentData sndData, int numFrames, int dataOffset) {
    this.sndData = sndData;
    this.numFrames = numFrames;
    this.dataOffset = dataOffset;
  }

  private native static short ParseAIFFHeader(short fileRef, byte[] as, int[] r1, int[] r2);
  private native static short SetupAIFFHeader(short fileRef, short numChannels, int sampleRate, short sampleSize, int compressionType, int numFrames, int dataLength);

  static Class sndInfoClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
