/*
 * Wraps a native sound channel, identified by the int id that SndNewChannel returns, and exposes
 * playback, commands, status and info selectors on it. Most public methods pass that id (from
 * _ID()) and a byte or int buffer to a native routine, then hand its short result to
 * SoundException.checkError. When a SoundCallBack is given, a SoundRunner is built during
 * allocation and its closure is handed to native code. The runner is then attached to this channel
 * after construction and cleaned up in _dispose.
 */
package quicktime.sound;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.SoundLib;
import quicktime.std.clocks.Clock;
import quicktime.std.movies.media.LevelMeterInfo;
import quicktime.std.movies.media.MediaEQSpectrumBands;
import quicktime.util.QTUtils;

/**
 *  This class represents a sound channel.
 */
public final class SndChannel extends QTObject implements InterfaceLib, SoundLib
{
    /**
     * Static, so the native methods below are linked when the class loads, before any constructor
     * can call SndNewChannel.
     */
    private static Object linkage = QTNative.linkNativeMethods(SndChannel.class);
    
    private boolean quietNow = false;
    /**
     * Hands the SoundRunner from the static allocate call across the super call, since no instance
     * exists yet while allocate runs. Being per thread, channels built at the same time on
     * different threads cannot swap runners.
     */
    private static final ThreadLocal tempUPP = new ThreadLocal();
    /**
     * Lazily created status buffer that isFinished and isPaused reuse, so repeated polling
     * allocates only once.
     */
    private byte[] scratchArray;
    private SoundRunner sndUPP;
    public SndChannel() throws QTException{
        this(5, 192);
    }

    public SndChannel(int compressionId, int rate) throws QTException{
        super(allocate((short)compressionId, rate));
    }

    public SndChannel(SoundCallBack snd) throws QTException{
        this(5, 192, snd);
    }

    /**
     * The channel id must come from allocate, evaluated as the argument to super, so the runner
     * has to be stored before this object exists.
     */
    public SndChannel(int compressionId, int rate, SoundCallBack snd) throws QTException{
        super(allocate((short)compressionId, rate, snd));
        if (snd != null) {
            // Picks up the runner that allocate stored on this same thread and links it back to
            // this channel.
            sndUPP = (SoundRunner)tempUPP.get();
            sndUPP.setSndChannel(this);
        }
        // Cleared on both paths so a later construction on this thread cannot pick up a stale
        // runner.
        tempUPP.set(null);
    }

    private static int allocate(short compressionId, int rate, SoundCallBack snd) throws QTException{
        // One-element array used as an out parameter; the native call writes the new channel id
        // into slot 0.
        int [] id = new int[1];
        if(snd != null){
            tempUPP.set(new SoundRunner(snd));
            SoundException.checkError(SndNewChannel(id,compressionId, rate, ((SoundRunner)tempUPP.get()).getClosure()));
        }else{
            SoundException.checkError(SndNewChannel(id,compressionId, rate, 0));
        }
        return id[0];
    }

    private static int allocate(short compressionId, int rate) throws SoundException{
        int [] id = new int[1];
        SoundException.checkError(SndNewChannel(id,compressionId, rate, 0));
        return id[0];
    }

    /**
     * Only channels built with a callback hold a runner. Nulling it keeps a second dispose from
     * cleaning it up again.
     */
    protected void _dispose() throws QTException{
        if (sndUPP != null) {
            sndUPP.cleanup();
            sndUPP = null;
        }
    }

    public boolean isQuietNow() {
        return quietNow;
    }

    public void setQuietNow(boolean quietNow) {
        this.quietNow = quietNow;
    }

    /**
     * plays the given sound.
     */
    public void play(SndHandle sound)throws SoundException{
        // The final byte 1 is passed as SndPlay's async argument.
        SoundException.checkError(SndPlay(_ID(), ID(sound), (byte)1));
    }

    /**
     * checks that the channel is neither busy nor paused.
     */
    public boolean isFinished()throws SoundException{
        if (scratchArray == null)
            scratchArray = new byte[24];
        SoundException.checkError(SndChannelStatus(_ID(), (short)24, scratchArray));
	// True only when both byte 12 and byte 14 of the 24-byte status are zero; isPaused tests byte
	// 14 alone.
	return (scratchArray[12] == 0 && scratchArray[14] == 0);
    }

    /**
     * checks if the channel is paused
     */
    public boolean isPaused()throws SoundException{
        if (scratchArray == null)
            scratchArray = new byte[24];
        SoundException.checkError(SndChannelStatus(_ID(), (short)24, scratchArray));
        return (scratchArray[14] != 0);
    }

    public SCStatus status() throws SoundException{
	SCStatus r = new SCStatus();
	// Unlike isFinished, each call fills a fresh SCStatus, so the returned object is not
	// overwritten by later calls.
	SoundException.checkError(SndChannelStatus(_ID(), (short)24, r.getBytes()));
	return r;
    }

    /**
     * used to issue commands to an active channel.
     */
    public void doCommand(SndCommand cmd)throws SoundException{
        // Defaults the async flag to true, which is sent to SndDoCommand as noWait = 1.
        doCommand(cmd, true);
    }

    /**
     * used to issue commands to an active channel.
     */
    public void doCommand(SndCommand cmd, boolean async)throws SoundException{
        SoundException.checkError(SndDoCommand(_ID(), ID(cmd), (byte)(async ? 1 : 0)));
    }

    /**
     * Used to issue commands to an active channel. Commands are processed immediately.
     */
    public void doImmediate(SndCommand cmd)throws SoundException{
        SoundException.checkError(SndDoImmediate(_ID(), ID(cmd)));
    }

    /**
     * determines if the level meter is on off
     */
    public boolean getLevelMeterOnOff()throws SoundException{
        byte[] temp = new byte[1];
        SoundException.checkError(SndGetInfo(_ID(), 1819108724,temp)); // 'lmet'
        // Any nonzero byte counts as on, not just 1.
        return  temp[0] == 0 ? false : true;
    }

    public void setLevelMeterOnOff(boolean on)throws SoundException{
        SoundException.checkError(SndSetInfo(_ID(), 1819108724,(byte)(on ? 1 : 0))); // 'lmet'
    }

    /**
     * Enables the sound channel's playing position meter.
     * @param enable true to enable the sound clock, false to disable the sound clock
     */
    public void enableClock(boolean enable) throws SoundException{
	SoundException.checkError(SndSetInfo(_ID(), 1935895659, (byte)(enable ? 1 : 0))); // 'sclk'
    }

    /**
     * Get the sound channel playing position meter
     * @return the 'Clock' object associated with this sound channel
     */
    public Clock getClock() throws SoundException{
	// Builds the clock from this channel. enableClock(true) is the call here that turns on the
	// channel's playing position meter.
	return Clock.fromSndChannel(this);
    }

    public LevelMeterInfo getActiveLevels()throws SoundException{
        LevelMeterInfo r = new LevelMeterInfo();
        SndGetInfo(_ID(), 1819107683, r.getBytes()); // 'lmac'
        return r;
    }

    public MediaEQSpectrumBands getEQSpectrumBands(int numBands)throws SoundException{
        // The buffer is sized by numBands before the native call fills it, so the caller chooses
        // how many bands come back.
        MediaEQSpectrumBands r = new MediaEQSpectrumBands(numBands);
        SoundException.checkError(SndGetInfo(_ID(), 1701933922, r.getBytes())); // 'eqsb'
        return r;
    }

    public void setEQSpectrumBands(MediaEQSpectrumBands levels)throws SoundException{
        SoundException.checkError(SndSetInfo(_ID(), 1701933922, levels.getBytes())); // 'eqsb'
    }

    public int[] getEQSpectrumLevels(int numLevels)throws SoundException{
        byte scratch[] = new byte[numLevels];
        SoundException.checkError(SndGetInfo(_ID(), 1701932150, scratch)); // 'eqlv'
	// Each returned byte is widened through QTUtils.UByte2Int rather than by plain sign extension.
	int r[] = new int[scratch.length];
	for (int i=0; i<r.length; i++)
	    r[i] = QTUtils.UByte2Int(scratch[i]);
        return r;
    }

    public boolean getEQToneControlOnOff()throws SoundException{
        byte[] scratch = new byte[1];
        SoundException.checkError(SndGetInfo(_ID(), 1701934179, scratch)); // 'eqtc'
        return (scratch[0] == 0) ? false : true;
    }

    public void setEQToneControlOnOff(boolean b)throws SoundException{
        SoundException.checkError(SndSetInfo(_ID(), 1701934179,(byte)(b ? 1 : 0))); // 'eqtc'
    }

    public void setEQToneControlGain(int bass, int treble)throws SoundException{
        // Packs bass into the low 16 bits and treble into the high 16. Masking bass with 0xFFFF
        // stops a negative short from sign-extending over treble's half. For example, 0x0100 for
        // bass and 0x0200 for treble give 0x02000100.
        int scratch = (QTUtils.X2ShortFix(bass) & 0xFFFF) | (QTUtils.X2ShortFix(treble) << 16);
        SoundException.checkError(SndSetInfo(_ID(), 1701934183, scratch)); // 'eqtg'
    }

    public int[] getEQToneControlGain()throws SoundException{
        int[] r = new int[2];
        SoundException.checkError(SndGetInfo(_ID(), 1701934183, r)); // 'eqtg'
	// The native call returns both gains packed in r[0]; this unpacks them the same way
	// setEQToneControlGain packed them.
	int i = r[0];
	r[0] = (int)QTUtils.ShortFix2X((short)i);		//bass
	// The unsigned shift moves the high half down, and the short cast keeps only those 16 bits, so
	// 0x02000100 yields 0x0200 for treble.
	r[1] = (int)QTUtils.ShortFix2X((short)(i >>> 16));	//treble
	return r;
    }

    /**
     * Every native returns a short status code that callers pass to checkError. The int chan
     * arguments are channel ids, not Java objects.
     */
    private static native short SndNewChannel(int[] chan, short synth, int init, int userRoutine);
    private static native short SndPlay(int chan, int sndHandle, byte async);
    private static native short SndChannelStatus(int chan, short theLength, byte[] theStatus);
    private static native short SndDoCommand(int chan, int cmd, byte noWait);
    private static native short SndDoImmediate(int chan, int cmd);
    private static native short SndSetInfo(int chan, int selector, byte[] sndInfo);
    private static native short SndSetInfo(int chan, int selector, byte val);
    private static native short SndSetInfo(int chan, int selector, int list);
    private static native short SndGetInfo(int chan, int selector, byte[] sndInfo);
    private static native short SndGetInfo(int chan, int selector, int[] sndInfo);
}
