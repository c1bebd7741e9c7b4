package quicktime.std.movies;

import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.std.clocks.TimeRecord;
import quicktime.util.StringHandle;

/**
 * The action filter of a movie controller (MCActionFilterWithRefCon). The movie controller calls
 * the execute method that matches the kind of parameter of each action. Subclasses override the
 * methods of the actions they want to filter: return true when the action was handled and the
 * movie controller should not handle it, false to let the movie controller handle it.
 * Each method here returns false.
 *
 * @see MovieController#setActionFilter
 */
public class ActionFilter
{
  /**
   * An action without parameters.
   */
  public boolean execute(MovieController mc, int action)
  {
    return false;
  }

  /**
   * An action whose parameter is a fixed point value.
   */
  public boolean execute(MovieController mc, int action, float value)
  {
    return false;
  }

  /**
   * An action whose parameter is a fixed point value that the filter may change.
   */
  public boolean execute(MovieController mc, int action, float[] value)
  {
    return false;
  }

  /**
   * An action whose parameter is an integer value.
   */
  public boolean execute(MovieController mc, int action, int value)
  {
    return false;
  }

  /**
   * An action whose parameter is an integer value that the filter may change.
   */
  public boolean execute(MovieController mc, int action, int[] value)
  {
    return false;
  }

  /**
   * An action whose parameter is a boolean value.
   */
  public boolean execute(MovieController mc, int action, boolean value)
  {
    return false;
  }

  /**
   * An action whose parameter is a boolean value that the filter may change.
   */
  public boolean execute(MovieController mc, int action, boolean[] value)
  {
    return false;
  }

  /**
   * An action whose parameter is a time record.
   */
  public boolean execute(MovieController mc, int action, TimeRecord tr)
  {
    return false;
  }

  /**
   * An action whose parameters are a time record and a string.
   */
  public boolean execute(MovieController mc, int action, TimeRecord tr, String str)
  {
    return false;
  }

  /**
   * The action whose parameter is a rectangle.
   */
  public boolean execute(MovieController mc, QDRect rect)
  {
    return false;
  }

  /**
   * An action whose parameter is a point.
   */
  public boolean execute(MovieController mc, int action, QDPoint where)
  {
    return false;
  }

  /**
   * An action whose parameter is a string.
   */
  public boolean execute(MovieController mc, int action, StringHandle str)
  {
    return false;
  }

  /**
   * An action whose parameters are an integer value and a string.
   */
  public boolean execute(MovieController mc, int action, int value, StringHandle str)
  {
    return false;
  }

  /**
   * An action whose parameter is a resolved event specification.
   */
  public boolean execute(MovieController mc, int action, ResolvedQTEventSpec spec)
  {
    return false;
  }

  /**
   * An action whose parameter is a request for an external movie.
   */
  public boolean execute(MovieController mc, int action, QTGetExternalMovieRecord rec)
  {
    return false;
  }

  /**
   * An action whose parameters are an atom container and an atom in it.
   */
  public boolean execute(MovieController mc, int action, AtomContainer container, Atom atom)
  {
    return false;
  }
}
