package quicktime.sound;

/**
 * The callback of a SndChannel: it is called when the channel
 * processes a callBackCmd sound command.
 * @see SndChannel#SndChannel(SoundCallBack)
 */
public interface SoundCallBack {
    /**
     * Called when the channel chan processes a callBackCmd.
     * @param chan the sound channel
     */
    void execute(SndChannel chan);
}
