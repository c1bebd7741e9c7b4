package quicktime.std.movies;

/**
 * Called back by QuickTime with the progress of a long movie operation (MovieProgressProc).
 */
public interface MovieProgress {
  /**
   * @param m the movie the operation works on
   * @param message the progress message (open, update percent, close)
   * @param whatOperation the operation in progress
   * @param percentDone how much of the operation is done, from 0 to 1
   * @return an error to stop the operation, or 0 to go on
   */
  int execute(Movie m, int message, int whatOperation, float percentDone);
}
