package quicktime.std.movies.media;

/**
 * Holds what TextMediaFindNextText returns: the offset and size of the found text and its similarity.
 */
public class FoundTextInfo {

    FoundTextInfo(int foundOffset, int foundSize, int similarity) {
        this.foundOffset = foundOffset;
        this.foundSize = foundSize;
        this.similarity = similarity;
    }

    public int foundOffset;
    public int foundSize;
    public int similarity;
}
