package quicktime.std.music;

/**
 * The information about a registered music device that
 * NoteAllocator.getRegisteredMusicDevice returns.
 */
public final class MusicComponentInfo {
    MusicComponentInfo() {
    }

    /**
     * The type of synthesizer.
     */
    public int synthType;

    /**
     * The name of the synthesizer.
     */
    public String name;

    /**
     * The MusicComponent of the device.
     */
    public MusicComponent mc;

    /**
     * The connections of the device.
     */
    public SynthesizerConnections connections;
}
