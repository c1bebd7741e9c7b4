package quicktime.app;

import quicktime.std.movies.Movie;

/**
 * Called by a RecordMovie once it has recorded all the frames it was asked to.
 *
 * @see RecordMovie
 */
public interface RecordMovieCallback
{
  /**
   * Called when recording into the movie has finished.
   * @param m the movie that was recorded
   */
  public void finish(Movie m);
}
