package quicktime.std.movies;

import quicktime.QTObject;

/**
 * A movie's edit state, made by Movie.newEditState and given back to Movie.useEditState.
 * The native edit state is disposed with DisposeMovieEditState when this object is disposed.
 */
public final class MovieEditState extends QTObject {

    MovieEditState(Movie movie, int id) {
        super(id);
        this.movie = movie;
    }

    // the movie whose edits this state holds is kept alive as long as the state
    private Movie movie;
}
