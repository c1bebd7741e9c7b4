package quicktime.std.movies;

/**
 * Receives what QuickTime returns beside a new movie: the resource ID and name of the movie resource
 * and whether the data references of the movie were changed.
 */
public class MovieInfo {

    void setMovieInfo(int resID, boolean dataRefWasChanged, String resName) {
        this.resID = resID;
        this.dataRefWasChanged = dataRefWasChanged;
        this.resName = resName;
    }

    public int resID;
    public boolean dataRefWasChanged;
    public String resName;
}
