package quicktime.std.music;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.Pict;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;
import quicktime.util.QTUtils;

/**
  This class allocates instrument and drum note channels and is used
  to control the process of playing notes.
**/
public final class NoteAllocator extends quicktime.std.comp.Component implements QuickTimeLib {

  /**
   * The shared allocator handed out by getDefault. It is replaced whenever it stops being valid,
   * so callers should not hold on to it across sessions.
   */
  static NoteAllocator defaultNA = null;
  
  /**
    getDefault returns a default NoteAllocator.
  **/
  public static NoteAllocator getDefault() throws QTException {
    // A new allocator is opened when none is cached or the cached one is no longer valid. Two
    // calls may therefore return different objects.
    if(defaultNA == null) 
      defaultNA = new NoteAllocator();
    else if(!defaultNA.stillValid()) 
      defaultNA = new NoteAllocator();
    return defaultNA;
  }
  
  private static native int NAGetIndNoteChannel(int id, int indx, int[] chan, int[] part);
  private static native int NATask(int id);
  private static native int NAPickArrangement(int id, int unused1, byte[] prompt, int altPict, int unused2, int track, byte[] songName);
  private static native int NACopyrightDialog(int id, int pict, byte[] name1, byte[] name2, byte[] name3, byte[] name4, int flags, int proc);
  private static native int NAGetRegisteredMusicDevice(int id, int synthNumber, int[] conType, byte[] info, byte[] possCon, int[] mc);
  private static native int NARegisterMusicDevice(int id, int musicComponentType, byte[] name, byte[] inputConnections);
  private static native int NAUnregisterMusicDevice(int id, int musicComponentType);
  private static native int NAGetDefaultMIDIInput(int id, byte[] connections);
  private static native int NASetDefaultMIDIInput(int id, byte[] connections);
  private static native int NASaveMusicConfiguration(int id);
  private static native int NAGetMIDIPorts(int id, int[] inPorts, int[] outPorts);
  private static native int NALoseDefaultMIDIInput(int id);
  
  public NoteAllocator() throws QTException {
    this(0);
  }
  
  public NoteAllocator(int flags) throws QTException {
    super(1852798049, flags); // 'nota'
  }
  
  /**
   * Wraps an existing allocator id instead of opening a new component. The second argument is
   * passed straight to the superclass.
   */
  NoteAllocator(int id, Object unused) {
    super(id, unused); 
  }
  /**
    numNoteChannels returns the number of open NoteChannels. 
  **/ 
  public int numNoteChannels() throws StdQTException {
    // With index 0 and null output arrays, the native call returns the channel count instead of
    // filling a slot. Only a negative result is an error code.
    int err = NAGetIndNoteChannel(_ID(), 0, null, null);
    if(err<0) StdQTException.checkError(err);
    return err;
  }
  /**
    getIndNoteChannel lets you get the NoteChannel at index indx from this NoteAllocator.
    @param indx     which NoteChannel do you want
  **/
  public NoteChannel getIndNoteChannel(int indx) throws StdQTException {
    
    int[] chan = new int[1];
    int[] part = new int[1];
    // A negative result is an error code; any other value is ignored here. The part number is
    // fetched but discarded.
    int err = NAGetIndNoteChannel(_ID(), indx, chan, part);
    if(err<0) StdQTException.checkError(err);
    // The channel keeps this allocator as its owner and also passes it as the superclass's second
    // argument.
    return new NoteChannel(this, chan[0], this);
  }
  /**
    task must be called every now and then to keep things running smoothly.
  **/
  public void task() throws StdQTException {
    StdQTException.checkError(NATask(_ID()));
  }
  /**
    Bring up a dialog box from which the user can pick an instrument arrangement
    for the whole multipart musical result.
    @param prompt   the prompt to put at the top of the dialog
    @param track    if non-null, we'll suggest an arrangement based on the NoteRequest info in this track
    @param prevSettings   if you have a previous setting from a previous session, supply it
  **/
  public void pickArrangement(String prompt, final Track track, final String prevSettings) throws StdQTException {
  
    final String f_prompt = prompt;
    final Track f_track = track;
    final String f_songName = prevSettings;
    // Values are copied into final locals so the anonymous Carbon client can read them.
    final int f_id = _ID();
    if (quicktime.QTSession.isCurrentOS(quicktime.QTSession.kMacOSX))
    {
      // On Mac OS X the call is run through a Carbon event client.
      int err = ((Integer)
        com.apple.mrj.macos.carbon.CarbonAccess.
          invokeCarbonEventClient (
            new com.apple.mrj.macos.carbon.CarbonEventClient() {
              public Object invoke() {
                // Both strings are converted to Pascal strings of at most 255 characters. The
                // unused and alternate-picture arguments are passed as 0.
                int err = NAPickArrangement (f_id, 0, quicktime.util.QTUtils.String2PString (f_prompt, 255), 0, 0, quicktime.QTObject.ID (f_track), quicktime.util.QTUtils.String2PString (f_songName, 255));
                return new Integer(err);
         }
      })).intValue();
      StdQTException.checkError (err);
    }
    else
    {
      // On other systems the dialog runs while holding QTNative.globalsLock for its whole
      // duration.
      synchronized (quicktime.jdirect.QTNative.globalsLock) {StdQTException.checkError(NAPickArrangement(_ID(), 0, QTUtils.String2PString(prompt, 255), 0, 0, QTObject.ID(track), QTUtils.String2PString(prevSettings, 255)));}
    }
  }
  /**
    Bring up a dialog box where the user can enter copyright info.
    It's expected that you'll embed this copyright information into your file
    with the addUserDataText method.
    @param pict       a Pict for the dialog
    @param author     the author's name
    @param copyright  the copyright text
    @param other      other comments
    @param title      the title
  **/
  public void copyrightDialog(final quicktime.qd.Pict pict, final String author, final String copyright, final String other, final String title) throws StdQTException {
    final String f_author = author;
    final String f_copyright = copyright;
    final String f_other = other;
    final Pict f_p = pict;
    final String f_title = title;
    final int f_id = _ID();
    if (quicktime.QTSession.isCurrentOS(quicktime.QTSession.kMacOSX))
    {
      // On Mac OS X the call is run through a Carbon event client.
      int err = ((Integer)
        com.apple.mrj.macos.carbon.CarbonAccess.
          invokeCarbonEventClient (
          new com.apple.mrj.macos.carbon.CarbonEventClient() {
              public Object invoke() {
                // Each text field is limited to 255 characters as a Pascal string. Flags and proc
                // are always 0.
                int err = NACopyrightDialog(f_id, QTObject.ID(f_p), QTUtils.String2PString(f_author, 255), QTUtils.String2PString(f_copyright, 255), QTUtils.String2PString(f_other, 255), QTUtils.String2PString(f_title, 255), 0, 0);
                return new Integer(err);
         }
      })).intValue();
      StdQTException.checkError (err);
    }
    else
    {
      synchronized (quicktime.jdirect.QTNative.globalsLock) {StdQTException.checkError(NACopyrightDialog(_ID(), QTObject.ID(pict), QTUtils.String2PString(author, 255), QTUtils.String2PString(copyright, 255), QTUtils.String2PString(other, 255), QTUtils.String2PString(title, 255), 0, 0));}
    }
  }
  /**
    Return how many music components are available.
  **/
  public int numMusicComponents() throws StdQTException {
    // Synth number 0 with null outputs makes the call return the number of components. Only a
    // negative result is an error.
    int err = NAGetRegisteredMusicDevice(_ID(), 0, null, null, null, null);
    if(err<0) StdQTException.checkError(err);
    return err;
  }
  /**
    Register a music component for a sound bank file.
  **/
  public String registerMusicDevice_SoundBank(final quicktime.io.QTFile f) throws QTException {
    // 32 bytes hold the name the call reports, as a length byte plus up to 31 characters.
    byte[] o_name = new byte[32];
    // Component type 0 registers against the sound bank file described by the connections built
    // from f.
    StdQTException.checkError(NARegisterMusicDevice(_ID(), 0, o_name, new SynthesizerConnections(f).getBytes()));
    return QTUtils.PString2String(o_name, 0);
  }
  /**
    Register a music component.
  **/
  public void registerMusicDevice(final int comp, final String name, final SynthesizerConnections connections) throws StdQTException {
    // The name is capped at 31 characters, so with its length byte it fits in 32 bytes.
    StdQTException.checkError(NARegisterMusicDevice(_ID(), comp, QTUtils.String2PString(name, 31), connections.getBytes()));
  }
  /**
    Unregister a music component previously registered.
  **/
  public void unregisterMusicDevice(final int comp) throws StdQTException {
    StdQTException.checkError(NAUnregisterMusicDevice(_ID(), comp));
  }
  /**
    Retrieve information about a registered music component.
  **/
  public MusicComponentInfo getRegisteredMusicDevice(final int synthNumber) throws StdQTException {
    // 256 bytes fit a Pascal string of up to 255 characters.
    byte[] o_name = new byte[256];
    int[] o_conType = new int[1];
    SynthesizerConnections con = new SynthesizerConnections();
    int[] o_mc = new int[1];
    int err = NAGetRegisteredMusicDevice(_ID(), synthNumber, o_conType, o_name, con.getBytes(), o_mc);
    if(err<0) StdQTException.checkError(err);
    MusicComponentInfo mci = new MusicComponentInfo();
    mci.synthType = o_conType[0];
    // The first byte is the length and the text follows it. For example, bytes {3,'A','B','C'}
    // give "ABC".
    mci.name = new String(o_name, 1, o_name[0]);
    mci.mc = new MusicComponent(o_mc[0], null);
    mci.connections = con;
    return mci;
  }
  /**
    Get the default MIDI input information.
  **/
  public SynthesizerConnections getDefaultMIDIInput() throws StdQTException {
    SynthesizerConnections sc = new SynthesizerConnections();
    StdQTException.checkError(NAGetDefaultMIDIInput(_ID(), sc.getBytes()));
    return sc;
  }
  /**
    Set the default MIDI input.
  **/
  public void setDefaultMIDIInput(final SynthesizerConnections connections) throws StdQTException {
    StdQTException.checkError(NASetDefaultMIDIInput(_ID(), connections.getBytes()));
  }
  /**
    Save the current music configuration.
  **/
  public void saveMusicConfiguration() throws StdQTException {
    StdQTException.checkError(NASaveMusicConfiguration(_ID()));
  }
  /**
    Return a list of the MIDI input ports available.
  **/
  public QTMIDIPortList getMIDIInPorts() throws QTException {
    int[] o_inPorts = new int[1];
    // Null is passed for the output list, so only the input port list is requested.
    StdQTException.checkError(NAGetMIDIPorts(_ID(), o_inPorts, null));
    return new QTMIDIPortList(o_inPorts[0]);
  }
  /**
    Return a list of the MIDI output ports available.
  **/
  public QTMIDIPortList getMIDIOutPorts() throws QTException {
    int[] o_outPorts = new int[1];
    // Null is passed for the input list, so only the output port list is requested.
    StdQTException.checkError(NAGetMIDIPorts(_ID(), null, o_outPorts));
    return new QTMIDIPortList(o_outPorts[0]);
  }
  /**
    Give up the default MIDI input.
  **/
  public void loseDefaultMIDIInput() throws StdQTException {
    StdQTException.checkError(NALoseDefaultMIDIInput(_ID()));
  }
  static Class noteAllocatorClass;
  /**
   * Native methods are linked when the class is initialized. The class reference is cached in the
   * static field above.
   */
  private static Object linkage = QTNative.linkNativeMethods((noteAllocatorClass!=null)?noteAllocatorClass:(noteAllocatorClass = loadClass("quicktime.std.music.NoteAllocator")));
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      // Rethrowing as an Error lets the failure escape a static initializer, which cannot throw
      // checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
