package quicktime.std.movies;

/**
 * Holds the preload time, duration, flags and default hints of a track.
 */
public class LoadSettings {

    public LoadSettings(int time, int duration, int preloadFlags, int defaultHints) {
        this.time = time;
        this.duration = duration;
        this.preloadFlags = preloadFlags;
        this.defaultHints = defaultHints;
    }

    public int time;
    public int duration;
    public int preloadFlags;
    public int defaultHints;
}
