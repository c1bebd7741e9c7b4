package quicktime.std.movies;

/**
 * Holds a time and a duration, as QuickTime returns them for a selection, an active segment,
 * a preview or the next interesting time of a movie, a track or a media.
 */
public class TimeInfo {

    public TimeInfo(int time, int duration) {
        this.time = time;
        this.duration = duration;
    }

    public int time;
    public int duration;
}
