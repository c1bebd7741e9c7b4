package quicktime.std.movies;

/**
 * Called back by QuickTime when it has drawn the movie (MovieDrawingCompleteProc).
 */
public interface MovieDrawingComplete {
  /**
   * @param m the movie that was drawn
   * @return an error, or 0
   */
  int execute(Movie m);
}
