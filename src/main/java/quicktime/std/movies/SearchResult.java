package quicktime.std.movies;

/**
 * Holds where MovieSearchText found the text: the track, the time and the offset of the found text.
 */
public class SearchResult {

    SearchResult(Track track, int time, int offset) {
        this.track = track;
        this.time = time;
        this.offset = offset;
    }

    public Track track;
    public int time;
    public int offset;
}
