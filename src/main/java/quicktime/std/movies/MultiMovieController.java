/*
 * Extends the movie controller so one controller can hold several movies, sending each add,
 * remove, change and lookup to native calls made under the shared globals lock. Alongside the
 * native state, it keeps the Java Movie objects in a Vector stored in the inherited mcHashtable
 * under this controller's ID. Adding appends to that list, removing one movie drops it, and
 * removing all movies clears it. setMovie replaces the controller's contents by removing the
 * current movie before adding the new one.
 */
package quicktime.std.movies;

import java.util.Vector;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;

public final class MultiMovieController extends MovieController implements QuickTimeLib {

  public MultiMovieController(Movie movie) throws QTException {
    // Controller type 0 is used when the caller gives none.
    this(movie, 0);
  }

  public MultiMovieController(Movie movie, int controllerType) throws QTException {
    super(movie, controllerType);
  }
  public MultiMovieController (int id, Movie movie, QDGraphics offscreen, QDPoint where) throws QTException {
    super(id, movie, offscreen, where);
  }

  public final void movieChanged(Movie movie) throws StdQTException {
    synchronized (QTNative.globalsLock) {
      StdQTException.checkError(MCMovieChanged(_ID(), QTObject.ID(movie)));
    }
  }

  public final void setMovie(Movie movie, QDGraphics offscreen, QDPoint where) throws StdQTException {
    synchronized (QTNative.globalsLock) {
      // The current movie is removed first, so if that removal fails, checkError throws and the
      // new movie is never added.
      StdQTException.checkError(MCRemoveMovie(_ID()));
      addMovie(movie, offscreen, where);
    }
  }

  public final void addMovie(Movie movie, QDGraphics offscreen, QDPoint where) throws StdQTException {
    synchronized (QTNative.globalsLock) {
      // On Mac OS X the offscreen graphics are ignored and 0 is passed in their place. Elsewhere a
      // non-null movie with a null offscreen port throws error -50 before any native call.
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
        StdQTException.checkError(MCSetMovie(_ID(), QTObject.ID(movie), 0, where.getPoint()));
      } else {
        if (movie != null && offscreen == null) throw new StdQTException(-50);
        StdQTException.checkError(MCSetMovie(_ID(), QTObject.ID(movie), QTObject.ID(offscreen), where.getPoint()));
      }
    }
    // The Java-side list changes only after the native call passed its error check; a null movie,
    // or a controller with no list entry, leaves it unchanged.
    Object v = mcHashtable.get(new Integer(_ID()));
    if (movie != null && v != null) ((Vector)v).addElement(movie);
  }

  public final Movie getIndMovie(int index) throws QTException {
    int movie = 0;
    synchronized (QTNative.globalsLock) {
      // The index is narrowed to short, so values outside the short range wrap before they reach
      // native code.
      movie = MCGetIndMovie(_ID(), (short)index);
    }
    // The result is checked through the separate movies error state rather than the call's return
    // value, and this check happens outside the lock.
    StdQTException.checkError(GetMoviesError());
    return  new Movie(movie, this);
  }

  public final void removeAllMovies() throws StdQTException {
    synchronized (QTNative.globalsLock) {
      StdQTException.checkError(MCRemoveAllMovies(_ID()));
    }
    Object v = mcHashtable.get(new Integer(_ID()));
    // Clearing the list mirrors the native removal, so no Movie objects stay recorded for this
    // controller.
    if (v != null) ((Vector)v).removeAllElements();
  }

  public final void removeAMovie(Movie movie) throws StdQTException {
    synchronized (QTNative.globalsLock) {
      StdQTException.checkError(MCRemoveAMovie(_ID(), QTObject.ID(movie)));
    }
    Object v = mcHashtable.get(new Integer(_ID()));
    if (movie != null && v != null) ((Vector)v).removeElement(movie);
  }

  public final void removeMovie() throws StdQTException {
    super.removeMovie();
  }

  /**
   * Loading the class binds the native methods declared below.
   */
  private static Object linkage = QTNative.linkNativeMethods(MultiMovieController.class);

  private static native int MCMovieChanged(int mc, int m);
  private static native int MCRemoveMovie(int mc);
  private static native int MCSetMovie(int mc, int movie, int wid, int where);
  private static native int MCGetIndMovie(int mc, short delta);
  private static native short GetMoviesError(); // not a MC func
  private static native int MCRemoveAllMovies(int mc);
  private static native int MCRemoveAMovie(int mc, int m);
}
