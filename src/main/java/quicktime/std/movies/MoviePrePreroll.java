package quicktime.std.movies;

/**
 * Called back by QuickTime when the asynchronous pre-preroll of a movie is complete (MoviePrePrerollCompleteProc).
 */
public interface MoviePrePreroll {
  /**
   * @param m the movie that was pre-prerolled
   * @param err the result of the pre-preroll
   */
  void execute(Movie m, int err);
}
