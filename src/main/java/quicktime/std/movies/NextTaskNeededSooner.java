/*
 * Declares one callback method, execute, which returns an int.
 */
package quicktime.std.movies;

public interface NextTaskNeededSooner {
  int execute();
}
