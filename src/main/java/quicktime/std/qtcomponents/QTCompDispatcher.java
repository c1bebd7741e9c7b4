package quicktime.std.qtcomponents;

import quicktime.jdirect.MethodClosure;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.util.QTUtils;

/**
 * Forwards the progress callbacks of movie importers and exporters
 * to a MovieProgress object. The movie passed on to it is the one the
 * importer or exporter is working on, set in <code>theCurrentMov</code>
 * before each operation.
 */
final class QTCompDispatcher {
  static class QTCompMethodClosure extends MethodClosure {
    QTCompMethodClosure (Object obj, String method, String sig, int procInfo) {
      super (obj, method, sig, procInfo);
    }
    int getClosure () { return closure; }
  }

  /**
   * A progress procedure for an exporter that has no MovieProgress:
   * it lets the operation go on.
   */
  QTCompDispatcher (MovieExporter exporter) {
  }

  QTCompDispatcher (MovieProgress mp) {
    this.mp = mp;
  }

  private QTCompMethodClosure mMethodClosure;
  private MovieProgress mp;
  Movie theCurrentMov;
  private String methodName = "movieProgress";
  private String methodSig = "(ISSII)S";
  private int procInfo = 64224;

  // invoked from native code through the method closure, looked up by methodName
  private final short movieProgress (int theMovie, short message, short whatOperation, int percentDone, int refCon) {
    if (mp == null)
      return 0;
    return (short) mp.execute (theCurrentMov, message, whatOperation, QTUtils.Fix2X (percentDone));
  }

  int ID () {
    if (mMethodClosure == null)
      mMethodClosure = new QTCompMethodClosure (this, methodName, methodSig, procInfo);
    return mMethodClosure.getClosure ();
  }

  void cleanupMethodClosure () {
    mMethodClosure = null;
  }
}
