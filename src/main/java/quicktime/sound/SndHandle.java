package quicktime.sound;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.jdirect.SoundLib;
import quicktime.util.QTByteObject;
import quicktime.util.QTHandle;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
 * The SndHandle is a Handle with extensions for managing Sound Data.
 */
public final class SndHandle extends QTHandle implements QuickTimeLib, SoundLib {
  static {
    // Native methods must be linked before any native call; the Class is looked up once and
    // cached.
    Object linkage = QTNative.linkNativeMethods((SndHandle.sndHandleClass!=null) ? SndHandle.sndHandleClass : (sndHandleClass=classForName("quicktime.sound.SndHandle")));
  }

  /**
   * Keeps the pointer given to setSoundData reachable while the header holds only its native
   * address; cleared whenever data is placed inside the handle.
   */
  private QTPointerRef buf;

  /**
   * Create a new SndHandle
   */
  public SndHandle() throws QTException {
    super(200, false);
  }

  /**
   * Create a new SndHandle, passing both arguments on to the QTHandle constructor.
   * @exception quicktime.QTException
   */
  public SndHandle(int aRef, boolean copyRef) throws QTException {
    super(aRef, copyRef);
  }

  /**
   * Create a new SndHandle, and initialize the SoundHeader area.
   * @param numChannels number of channels
   * @param sampleRate the sample rate
   * @param sampleSize the sample size
   * @param format the compression type
   * @exception quicktime.QTException
   */
  public SndHandle(int numChannels, float sampleRate, int sampleSize, int format) throws QTException {
    this(numChannels, sampleRate, sampleSize, format, 60);
  }

  /**
   * Create a new SndHandle, and initialize the SoundHeader area.
   * @param numChannels number of channels
   * @param sampleRate the sample rate
   * @param sampleSize the sample size
   * @param format the compression type
   * @param baseNote the default musical note
   * @exception quicktime.QTException
   */
  public SndHandle(int numChannels, float sampleRate, int sampleSize, int format, int baseNote) throws QTException {
    super(100, false);
    // Sizing to the returned offset leaves a header with no sound data yet.
    setSize(setupHeader(numChannels, sampleRate, sampleSize, format, baseNote, 0));
  }

  /**
   * Initializes the Sound Header area of a SndHandle, using a base note of 60.
   * @param numChannels the number of channels
   * @param sampleRate the sample rate
   * @param sampleSize the sample size
   * @exception quicktime.QTException
   * @return the offset into the sound area.
   */
  public int setupHeader(int numChannels, float sampleRate, int sampleSize, int format, int codecType) throws SoundException {
    // Uses 60 as the base note.
    return setupHeader(numChannels, sampleRate, sampleSize, format, 60, codecType);
  }

  /**
   * Initializes the Sound Header area of a SndHandle.
   * @param numChannels the number of channels
   * @param sampleRate the sample rate
   * @param sampleSize the sample size
   * @exception quicktime.QTException
   * @return the offset into the sound area.
   */
  public int setupHeader(int numChannels, float sampleRate, int sampleSize, int format, int baseNote, int codecType) throws SoundException {
    short[] rl = new short[1];
    // Channels, sample size and base note are narrowed to short and wrap above 32767; the rate is
    // passed as unsigned fixed point.
    SoundException.checkError(SetupSndHeader(_ID(), (short)numChannels, QTUtils.X2UFix(sampleRate), (short)sampleSize, format, (short)baseNote, codecType, rl));
    // The native offset is a short, so offsets above 32767 come back negative.
    return (int)rl[0];
  }

  /**
   * This method parses the sound handle, and returns an integer

   * which is the byte offset from the beginning of the handle to the first byte of sound data.

   * @return the offset into the sound area.
   * @exception quicktime.QTException
   */
  public final int getSoundHeaderOffset() throws SoundException {
    int[] rl = new int[1];
    SoundException.checkError(GetSoundHeaderOffset(_ID(), rl));
    return rl[0];
  }

  /**
   * Returns a QTPointerRef object for the sound data in this handle.
   */
  public QTPointerRef getSoundData() throws QTException {
    // Once setSoundData has run, its pointer is returned without reparsing the header.
    if(buf != null) return buf;
    int[] r1 = new int[1], r2 = new int[1];
    QTByteObject sndData = new SoundComponentData();
    SoundException.checkError(ParseSndHeader(_ID(), sndData.getBytes(), r1, r2));
    // A handle holding only its header fails here, e.g. straight after the four- or five-argument
    // constructor, whose size equals the data offset.
    if(r2[0] >= getSize()) throw new quicktime.QTException("No data in SoundHandle yet");
    // The handle stays locked so its memory does not move while the returned pointer refers into
    // it; nothing here unlocks it.
    lock();
    // Length is everything after the header, e.g. size 1054 with offset 54 gives 1000 bytes.
    return toQTPointer(r2[0], getSize()-r2[0]);
  }

  /**
   * appends sound data from the pointer to the handle.

   * @param a the pointer holding the sound data, or null to truncate the handle to the header.
   * @exception quicktime.QTException
   */
  public void appendSoundData(QTPointerRef a) throws QTException {
    int[] r1 = new int[1], r2 = new int[1];
    QTByteObject sndData = new SoundComponentData();
    SoundException.checkError(ParseSndHeader(_ID(), sndData.getBytes(), r1, r2));
    if(a != null) {
      // Resize first: setSize may move the block, so the destination address is taken by
      // lockAndDeref only afterwards.
      setSize(r2[0] + a.getSize());
      BlockMove(QTObject.ID(a), lockAndDeref(r2[0]), a.getSize());
    } else
       setSize(r2[0]);
    buf = null;
    // Zeroing drops any external pointer stored by setSoundData, whose Java object was just
    // released from buf and would otherwise be left referenced only by address.
    setIntAt(getSoundHeaderOffset(), 0); // clear out pointer to data
  }

  /**
   * grows the handle to hold a sound buffer of the given size after the header.

   * @param soundSampleBufferSize the size of the sound buffer in bytes.
   * @exception quicktime.QTException
   */
  public void appendSoundBuffer(int soundSampleBufferSize) throws QTException {
    int[] r1 = new int[1], r2 = new int[1];
    QTByteObject sndData = new SoundComponentData();
    SoundException.checkError(ParseSndHeader(_ID(), sndData.getBytes(), r1, r2));
    // The new bytes after the header are not filled in.
    setSize(r2[0] + soundSampleBufferSize);
    buf = null;
    setIntAt(getSoundHeaderOffset(), 0); // clear out pointer to data
  }

  /**
   * sets the sound data of the handle to the given pointer.

   * @param a the pointer object, kept referenced so that it doesn't get finalized while in use.
   * @exception quicktime.QTException
   */
  public void setSoundData(QTPointerRef a) throws QTException {
    // The header stores only the native address; buf keeps the Java object alive.
    setIntAt(getSoundHeaderOffset(), QTObject.ID(a)); // store pointer to data
    buf = a;
    int[] r1 = new int[1], r2 = new int[1];
    QTByteObject sndData = new SoundComponentData();
    SoundException.checkError(ParseSndHeader(_ID(), sndData.getBytes(), r1, r2));
    // Truncate to the header, since the sound data now lives behind the stored pointer.
    setSize(r2[0]);
  }

  /**
   * Returns a SndInfo object describing the sound header.
   * @exception quicktime.sound.SoundException
   */
  public final SndInfo parseSndHeader() throws SoundException {
    int[] r1 = new int[1], r2 = new int[1];
    SoundComponentData sndData = new SoundComponentData();
    // r1 becomes numFrames and r2 dataOffset of the SndInfo.
    SoundException.checkError(ParseSndHeader(_ID(), sndData.getBytes(), r1, r2));
    return new SndInfo(sndData, r1[0], r2[0]);
  }

  private native static short SetupSndHeader(int theHandle, short numchannels, int samplerate, short samplesize, int cmpType, short baseNote, int inOffset, short[] outOffset);
  private native static short GetSoundHeaderOffset(int theHandle, int[] rl);
  private native static void BlockMove(int src, int dst, int bytes);
  private native static short ParseSndHeader(int theHandle, byte[] sr, int[] r1, int[] r2);
  static Class sndHandleClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
