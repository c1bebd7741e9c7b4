package quicktime.sound;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTPointer;
import quicktime.util.QTUtils;

/**
 * The SoundComponentData is a description of some sound data, retrieving sound
 * from SPB, parsing a SndHandle.

 0 long flags;           // extended sound component flags
 4 OSType format;        // sound format ID
 8 short numChannels;    // number of channels of audio
10 short sampleSize;      // number of bits per sample
12 UnsignedFixed sampleRate;      // current frequency of the audio
16 long sampleCount;     // number of sound frames in the buffer
20 Ptr buffer;        // location to submit/receive sound data
24 long reserved;        // must be set to zero
 */
public final class SoundComponentData extends QTByteObject implements PrimitivesLib {
  static {
    Object linkage = QTNative.linkNativeMethods((SoundComponentData.soundComponentDataClass!=null) ? SoundComponentData.soundComponentDataClass : (soundComponentDataClass=classForName("quicktime.sound.SoundComponentData")));
  }

  /**
   * Matches the layout above: reserved at offset 24 plus 4 bytes.
   */
  public final static int kNativeSize = 28;

  /**
   * setBuffer stores only the native ID at offset 20; this field keeps the object reachable.
   */
  private QTPointer buff;

  /**
   * To create a sound buffer that is compatible with QuickTime, you must
   * create a SoundComponentData, and set an instance of buffer as the buffer in SoundComponentData.
   */
  public SoundComponentData() {
    super(kNativeSize);
  }

  private void readObject(ObjectInputStream aStream) throws IOException {
    // Stream data is big-endian; each field is converted to native order with its own width.
    bytes = new byte[kNativeSize];
    aStream.read(bytes);
     // swap the bytes
    int idx;
    // Offsets 0 and 4: flags and format, 32-bit.
    for(idx = 0; idx < 8; idx+=4) setIntInArray(bytes, idx, EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, idx)));
    // Offsets 8 and 10: channel count and sample size, 16-bit.
    for(idx = 8; idx < 12; idx+=2) setShortInArray(bytes, idx, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes, idx)));
    // Offsets 12 to 24: rate, count, buffer and reserved, 32-bit.
    for(idx = 12; idx < 28; idx+=4) setIntInArray(bytes, idx, EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, idx)));
  }

  private void writeObject(ObjectOutputStream aStream) throws IOException {
    // A separate array leaves the live native-order bytes untouched.
    byte[] tmp = new byte[kNativeSize];
     // swap the bytes
    int idx;
    for(idx = 0; idx < 8; idx+=4) setIntInArray(tmp, idx, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), idx)));
    for(idx = 8; idx < 12; idx+=2) setShortInArray(tmp, idx, EndianOrder.flipNativeToBigEndian16(getShortFromArray(getBytes(), idx)));
    for(idx = 12; idx < 28; idx+=4) setIntInArray(tmp, idx, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), idx)));
    // The buffer address at offset 20 is written as 0, so a deserialized object never holds a
    // native address from another process.
    setIntInArray(tmp, 20, 0);
    aStream.write(tmp);
  }

  private static final long serialVersionUID = -7514870412490785051L;

  public final int getFlags() {
    return getIntAt(0);
  }

  public final void setFlags(int someFlags) {
    setIntAt(0, someFlags);
  }

  public final int getFormat() {
    return getIntAt(4);
  }

  public final void setFormat(int aFormat) {
    setIntAt(4, aFormat);
  }

  public final int getNumChannels() {
    // The short is sign-extended, so values above 32767 read back negative.
    return getShortAt(8);
  }

  public final void setNumChannels(int aNumChannels) {
    setShortAt(8, (short)aNumChannels);
  }

  public final int getSampleSize() {
    return getShortAt(10);
  }

  public final void setSampleSize(int aSampleSize) {
   setShortAt(10, (short)aSampleSize);
  }

  public final float getSampleRate() {
    return QTUtils.UFix2X(getIntAt(12));
  }

  public final void setSampleRate(float aSampleRate) {
    setIntAt(12, QTUtils.X2UFix(aSampleRate));
  }

  public final int getSampleCount() {
    return getIntAt(16);
  }

  public final void setSampleCount(int aSampleCount) {
    setIntAt(16, aSampleCount);
  }

  public final QTPointer getBuffer() {
    return QTPointer.fromSCData(this);
  }

  public final void setBuffer(QTPointer aBuff) throws SoundException {
    // Required size is whole bytes per sample times sampleCount, e.g. 16 bits and 1000 samples
    // need 2000 bytes; integer division makes 12 bits count as 1 byte.
    if(aBuff.getSize() < (getSampleSize()/8)*getSampleCount()) throw new SoundException(-50);
    setIntAt(20, QTObject.ID(aBuff));
    buff = aBuff; // save it so the gc doesn't get it
  }

  public String toString() {
    // The buffer address is left out.
    return getClass().getName() + "[flags=" + getFlags() + ",format=" + QTUtils.fromOSType(getFormat()) +
           ",numChannels=" + getNumChannels() + ",sampleSize=" + getSampleSize() + ",sampleRate=" + getSampleRate() +
           ",sampleCount=" + getSampleCount() + "]";
  }

  private native static short getShortFromArray(byte[] me, int off);
  private native static int getIntFromArray(byte[] me, int off);
  private native static void setShortInArray(byte[] me, int off, short val);
  private native static void setIntInArray(byte[] me, int off, int val);

  static Class soundComponentDataClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
