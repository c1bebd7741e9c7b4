package quicktime.std.music;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
  You use a NoteChannel to play instuments over the time intervals defined in your track.
  You should start by allocating the NoteChannels that you need all at once, and 
  then using them as needed.

  <p> Typically, you'll start with something like:
  <p>
  <p>NoteAllocator na = NoteAllocator.getDefault();
  <p>TunePlayer tp = new TunePlayer(t, na, fixedPointResolution);
  <p>
  <p>then
  <p>NoteRequest nr = new NoteRequest(9999, 3);
  <p>NoteChannel origNC = new NoteChannel(na, nr);
**/
public final class NoteChannel extends QTObject implements QuickTimeLib {

  /** resolution unit for micro tones **/
  public static final float kMicrotonalResolution = 1/128F;
  /** resolution unit for micro controller settings **/
  public static final float kMicroControllerResolution = 1/128F;
  
  /**
   * The allocator that owns this channel. Every native call passes its id together with the
   * channel's own id.
   */
  private NoteAllocator na;
  
  private static native int NANewNoteChannel(int id, byte[] nr, int[] noteChannelID);
  private static native int NAGetNoteChannelInfo(int id, int chanID, int[] indx, int[] part);
  private static native int NAPrerollNoteChannel(int id, int chanID);
  private static native int NAUnrollNoteChannel(int id, int chanID);
  private static native int NAResetNoteChannel(int id, int chanID);
  private static native int NASetNoteChannelVolume(int id, int chanID, int volume);
  private static native int NAPlayNote(int id, int chanID, int pitch, int velocity);
  private static native int NAGetController(int id, int chanID, int controller, int[] value);
  private static native int NASetController(int id, int chanID, int controller, int value);
  private static native int NAGetKnob(int id, int chanID, int knob, int[] value);
  private static native int NASetKnob(int id, int chanID, int knob, int value);
  private static native int NAFindNoteChannelTone(int id, int chanID, byte[] td, int[] tone);
  private static native int NASetAtomicInstrument(int id, int chanID, int ai, int part);
  private static native int NASetInstrumentNumber(int id, int chanID, int inum);
  private static native int NAGetNoteRequest(int id, int chanID, byte[] nr);
  private static native int NAPickEditInstrument(int id, int flags, byte[] prompt, int altPict, 
                                                 int chanID, int unusedFuture, int editFlags);  
  private static native int NASendMIDI(int id, int chanID, byte[] mp);
  private static native int NASetNoteChannelSoundLocalization(int id, int chanID, int sl);
  private static native int NASetNoteChannelBalance(int id, int chanID, int balance);
  private static native int NAGetRegisteredMusicDevice(int id, int synthNum, int unusedTypeInfo, int unusedNameInfo, int unusedPossCon, int[] compInfo);
  
  /**
   * Returns the new channel id so it can be handed to super() before this object exists.
   */
  private static int allocate(NoteAllocator na, NoteRequest nr) throws QTException {
    int[] o_noteChannelID = new int[1];
    StdQTException.checkError(NANewNoteChannel(QTObject.ID(na), nr.getBytes(), o_noteChannelID));
    return o_noteChannelID[0];
  }
  
  private static int allocate(NoteAllocator na, int preloadInstrumentID) throws QTException {
    // Builds a tone description for the instrument and wraps it in a request, so the channel is
    // allocated with that instrument.
    ToneDescription td = new ToneDescription(na, preloadInstrumentID);
    NoteRequest nr = new NoteRequest(td);
    int[] o_noteChannelID = new int[1];
    StdQTException.checkError(NANewNoteChannel(QTObject.ID(na), nr.getBytes(), o_noteChannelID));
    return o_noteChannelID[0];
  }
  /**
    Allocate a NoteChannel with maximal maxPoly polyphony and maxParts parts.
  **/
  public NoteChannel(int maxPoly, int maxParts)throws QTException {
    this(new NoteRequest(maxPoly, maxParts));
  }
  /**
    Allocate a NoteChannel with nr.
  **/
  public NoteChannel(NoteRequest nr) throws QTException {
    this(NoteAllocator.getDefault(), nr);
  }
  /**
    Allocate a NoteChannel with nr using the NoteAllocator na.
  **/
  public NoteChannel(NoteAllocator na, NoteRequest nr) throws QTException {
    // The allocator's id is passed as the superclass's second argument.
    super(allocate(na, nr), QTObject.ID(na));
    this.na = na;
  }
  /**
    Allocate a NoteChannel with the instrument ins.
  **/
  public NoteChannel(NoteAllocator na, int ins) throws QTException {
    super(allocate(na, ins), QTObject.ID(na));
    this.na = na;
  }
  /**
   * Wraps a channel id that already exists, such as one returned by
   * NoteAllocator.getIndNoteChannel. No new channel is allocated.
   */
  NoteChannel(NoteAllocator na, int chanID, Object y) {
    super(chanID, y);
    this.na = na;
  }
  /**
    Return the NoteAllocator in use.
  **/
  public final NoteAllocator getNoteAllocator() { return na; }
  /**
    This is the index of the sound component that implements this noteChannel.
  **/
  public final int getIndexInfo() throws StdQTException {
    int[] o_indx = new int[1];
    int[] o_part = new int[1];
    // One native call yields both index and part. This method keeps only the index; getPartInfo
    // keeps only the part.
    StdQTException.checkError(NAGetNoteChannelInfo(QTObject.ID(na), _ID(), o_indx, o_part));
    return o_indx[0];
  }
  /**
    The is the part of the sound component that implements this noteChannel.
  **/
  public final int getPartInfo() throws StdQTException {
    int[] o_indx = new int[1];
    int[] o_part = new int[1];
    StdQTException.checkError(NAGetNoteChannelInfo(QTObject.ID(na), _ID(), o_indx, o_part));
    return o_part[0];
  }
  /**
    Returns the MusicComponent that plays this noteChannel.
  **/
  public MusicComponent getMusicComponent() throws StdQTException {
    int err;
    int[] o_compInfo = new int[1];
    // The component index identifies the registered device. The three unused info arguments are 0,
    // and a negative result is an error.
    err = NAGetRegisteredMusicDevice(QTObject.ID(na), getIndexInfo(), 0, 0, 0, o_compInfo);
    if(err<0) StdQTException.checkError(err);
    // This channel is passed as the component's second constructor argument.
    return new MusicComponent(o_compInfo[0], this);
  }
  /**
    Brings a noteChannel to life by preloading the instrument (math tables, samples, etc.).
    It may be a while until the method returns.
  **/
  public final void preroll() throws StdQTException {
    StdQTException.checkError(NAPrerollNoteChannel(QTObject.ID(na), _ID()));
  }
  /**
    Unrolls the note channel.
  **/
  public final void unroll() throws StdQTException {
    StdQTException.checkError(NAUnrollNoteChannel(QTObject.ID(na), _ID()));
  }
  /**
    Restore all controllers and all knobs to the default settings.
  **/
  public final void reset() throws StdQTException {
    StdQTException.checkError(NAResetNoteChannel(QTObject.ID(na), _ID()));
  }
  /**
    Set the note channel's volume. 1 is a good value.
  **/
  public final void setVolume(float volume) throws StdQTException {
    // The volume is sent as 16.16 fixed point, so 1.0 becomes 0x10000.
    StdQTException.checkError(NASetNoteChannelVolume(QTObject.ID(na), _ID(), QTUtils.X2Fix(volume)));
  }
  /**
    Set the note channel's balance.
  **/
  public final void setBalance(int balance) throws StdQTException {
    StdQTException.checkError(NASetNoteChannelBalance(QTObject.ID(na), _ID(), balance));
  }
  /**
    Begin playing note with pitch and velocity.
    @param pitch    is the number returned from CalcNoteNum
    @param velocity is the velocity (relative loudness of the noet)
  **/
  public final void playNoteRaw(int pitch, int velocity) throws StdQTException {
    StdQTException.checkError(NAPlayNote(QTObject.ID(na), _ID(), pitch, velocity));
  }
  /**
    Begin playing note with pitch and velocity.
    @param note   is the number returned from CalcNoteNum
    @param cents  is the fractional part of the note in 100ths--you could use 50 for halfway sharp
    @param velocity is the velocity (relative loudness of the noet)
  **/
  public final void playNoteCents(int note, int cents, int velocity) throws StdQTException {
    // The note is shifted into the high byte and cents are scaled to 1/256 steps, rounded. For
    // note 60 and 50 cents: 60<<8 = 15360, 2.56*50+0.5 = 128.5 truncates to 128, giving 15488.
    // Cents of 100 or more carry into the next note.
    playNoteRaw((note << 8) + (int)(2.56F * cents + 0.5F), velocity);
  }
  /**
    Play a note with decimal value. Some instruments can't play microtones.
  **/
  public final void playNote(float pitch, int velocity) throws StdQTException {
    // The pitch is sent as 8.8 fixed point. For example, 60.5 becomes 0x3C80 = 15488, the same as
    // playNoteCents(60, 50, v).
    StdQTException.checkError(NAPlayNote(QTObject.ID(na), _ID(), QTUtils.X2ShortFix(pitch), velocity));
  }
  /**
    getController returns the current setting of the controller. Not all implementations of this
    method will always return the same value you set.
    @param controller is the controller you want associated with this note channel. 
  **/
  public final float getController(int controller) throws StdQTException {
    int[] o_value = new int[1];
    StdQTException.checkError(NAGetController(QTObject.ID(na), _ID(), controller, o_value));
    // Only the low 16 bits of the result are used, read as 8.8 fixed point.
    return QTUtils.ShortFix2X((short)o_value[0]);
  }
  /**
   * The value is passed through unconverted, so it must already be in the controller's raw 8.8
   * fixed-point form.
   */
  public final void setControllerRaw(int controller, int defVal) throws StdQTException {
    StdQTException.checkError(NASetController(QTObject.ID(na), _ID(), controller, defVal));
  }

  /**
    setController sets the controller with value.
    @param controller is the controller you want associated with this note channel.
    @param value      is the value you want for this controller.
  **/
  public final void setController(int controller, float value) throws StdQTException {
    StdQTException.checkError(NASetController(QTObject.ID(na), _ID(), controller, QTUtils.X2ShortFix(value)));
  }
  /**
    Gets the knob by id
  **/
  public final int getKnob(int knobID) throws StdQTException {
    int[] o_value = new int[1];
    StdQTException.checkError(NAGetKnob(QTObject.ID(na), _ID(), knobID, o_value));
    return o_value[0];
  }
  /**
    Sets the knob by id
    @param knobID   which Knob to you want to change
    @param currentKnobValue the new value
  **/
  public final void setKnob(int knobID, int currentKnobValue) throws StdQTException {
    StdQTException.checkError(NASetKnob(QTObject.ID(na), _ID(), knobID, currentKnobValue));
  }
  /**
    findTone finds the tone that best matches the ToneDescription.
  **/
  public final int findTone(ToneDescription td) throws StdQTException {
    int[] o_tone = new int[1];
    StdQTException.checkError(NAFindNoteChannelTone(QTObject.ID(na), _ID(), td.getBytes(), o_tone));
    return o_tone[0];
  }
  /**
    Sets a note channel to a certain instrument.
  **/
  public final void setAtomicInstrument(AtomicInstrument ai, int partNum) throws StdQTException {
    QTPointerRef qp = ai.toQTPointer();
    int err = NASetAtomicInstrument(QTObject.ID(na), _ID(), QTObject.ID(qp), partNum);
    if(!ai.isLocked()) ai.unlock();
    // The error is checked only after the pointer step above, so that step runs even when the call
    // fails.
    StdQTException.checkError(err);
  }
  /**
    Sets a note channel to a certain instrument by number.
  **/
  public final void setInstrumentNumber(final int instrumentNumber) throws StdQTException {
    StdQTException.checkError(NASetInstrumentNumber(QTObject.ID(na), _ID(), instrumentNumber));
  }
  /**
    Get the NoteRequest that specifies the part information for this note channel.
  **/
  public final NoteRequest getNoteRequest() throws QTException {
    NoteRequest c_nr = new NoteRequest();
    StdQTException.checkError(NAGetNoteRequest(QTObject.ID(na), _ID(), c_nr.getBytes()));
    return c_nr;
  }
  /**
    Brings up a dialog to choose an instrument for this note channel.
  **/
  public final void pickEditInstrument(final String prompt, final int flags) throws StdQTException {
    final String f_prompt = prompt;
    final int f_flags = flags;
    final int f_id = _ID();
    if (quicktime.QTSession.isCurrentOS(quicktime.QTSession.kMacOSX))
    {
      // On Mac OS X the call is run through a Carbon event client.
      int err = ((Integer)
        com.apple.mrj.macos.carbon.CarbonAccess.
          invokeCarbonEventClient (
            new com.apple.mrj.macos.carbon.CarbonEventClient() {
              public Object invoke() {
                // The allocator id is taken from the enclosing channel's na field when the client
                // runs.
                int err = NAPickEditInstrument (QTObject.ID (na), 0, quicktime.util.QTUtils.String2PString (f_prompt, 255), 0, f_id, 0, f_flags);
                return new Integer(err);
         }
      })).intValue();
      StdQTException.checkError (err);
    }
    else
    {
      // On other systems the dialog runs while holding QTNative.globalsLock for its whole
      // duration.
      synchronized (quicktime.jdirect.QTNative.globalsLock) {StdQTException.checkError(NAPickEditInstrument(QTObject.ID(na), 0, QTUtils.String2PString(prompt, 255), 0, _ID(), 0, flags));}
    }
  }
  public final void sendMIDI(MusicMIDIPacket mp) throws StdQTException {
    StdQTException.checkError(NASendMIDI(QTObject.ID(na), _ID(), mp.getBytes()));
  }
  public final void setSoundLocalization(SoundLocalization sl) throws StdQTException {
    StdQTException.checkError(NASetNoteChannelSoundLocalization(QTObject.ID(na), _ID(), QTObject.ID(sl)));
  }
  static Class noteChannelClass;
  private static Object linkage = QTNative.linkNativeMethods((noteChannelClass!=null)?noteChannelClass:(noteChannelClass = loadClass("quicktime.std.music.NoteChannel")));
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
