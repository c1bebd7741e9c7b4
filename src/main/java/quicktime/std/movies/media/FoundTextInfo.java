package quicktime.std.movies.media;

/**
 * Holds what TextMediaFindNextText returns: the time and duration of the sample holding the found text, and the text's offset in it.
 */
public class FoundTextInfo {

    FoundTextInfo(int foundTime, int foundDuration, int offset) {
        this.foundTime = foundTime;
        this.foundDuration = foundDuration;
        this.offset = offset;
    }

    public int foundTime;
    public int foundDuration;
    public int offset;
}
