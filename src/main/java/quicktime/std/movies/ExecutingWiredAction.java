package quicktime.std.movies;

/**
 * Called back by QuickTime before it executes the wired actions of a movie (QTMovieExecuteWiredActionsProc).
 */
public interface ExecutingWiredAction {
  /**
   * @param m the movie whose actions are executed
   * @param flags the flags of the execution
   * @param actions the wired actions to be executed
   * @return an error, or 0
   */
  short execute(Movie m, int flags, AtomContainer actions);
}
