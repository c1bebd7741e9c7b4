package quicktime.std.movies;

/**
 * Holds what GetMovieStatus returns: the error status and the track it was found in.
 */
public class StatusInfo {

    StatusInfo(int status, Track track) {
        this.status = status;
        this.track = track;
    }

    public int status;
    public Track track;
}
