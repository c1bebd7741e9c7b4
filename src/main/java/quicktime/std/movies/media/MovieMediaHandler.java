/*
 * Wraps a native media handler for media that embeds movies, reading properties of the current
 * child movie and its tracks and managing the child movie's data references. Each public method
 * allocates an output holder, passes it with the handler's native id from _ID() to a static native
 * call, hands the returned status to StdQTException.checkError, and then returns the holder's
 * contents.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.image.Matrix;

public class MovieMediaHandler extends VisualMediaHandler implements QuickTimeLib {
   /**
    * Runs during class initialization, so the natives declared below are linked before any method
    * of this class can execute.
    */
   private static Object linkage = QTNative.linkNativeMethods(MovieMediaHandler.class);

   /**
    * The native handle id and the owner are both passed straight to the superclass.
    */
   MovieMediaHandler(int id, Object owner) {
      super(id, owner);
   }

   public int getCurrentMoviePropertyDuration() throws StdQTException {
      // A one-element array serves as the out-parameter that the native call writes into.
      int[] result = new int[1];
      // The status is checked before result[0] is read, so a failed call is handed to checkError
      // rather than silently returning the array's initial 0.
      StdQTException.checkError(MovieMediaGetCurrentMovieProperty(this._ID(), 1685418593, result));
      return result[0];
   }

   public int getCurrentMoviePropertyTimeScale() throws StdQTException {
      int[] result = new int[1];
      StdQTException.checkError(MovieMediaGetCurrentMovieProperty(this._ID(), 1953066355, result));
      return result[0];
   }

   public TimeRecord getCurrentMoviePropertyTime() throws QTException {
      TimeRecord record = new TimeRecord();
      // The TimeRecord's native id goes through the plain int overload, so the native side writes
      // into the record's own storage.
      StdQTException.checkError(MovieMediaGetCurrentMovieProperty(this._ID(), 1953066358, QTObject.ID(record)));
      return record;
   }

   public QDRect getCurrentMoviePropertyNaturalBounds() throws StdQTException {
      QDRect rect = new QDRect();
      StdQTException.checkError(MovieMediaGetCurrentMovieProperty(this._ID(), 1851880546, rect.getRect()));
      return rect;
   }

   public Matrix getCurrentMoviePropertyMatrix() throws StdQTException {
      Matrix matrix = new Matrix();
      StdQTException.checkError(MovieMediaGetCurrentMovieProperty(this._ID(), 1836348024, matrix.getBytes()));
      return matrix;
   }

   public int[] getCurrentMoviePropertyTrackList() throws StdQTException {
      int[] result = new int[1];
      // The whole one-element array is returned, not its element, so callers receive an array of
      // length 1.
      StdQTException.checkError(MovieMediaGetCurrentMovieProperty(this._ID(), 1953264500, result));
      return result;
   }

   public int getCurrentTrackPropertyMediaType(int index) throws StdQTException {
      int[] result = new int[1];
      // index selects which track of the current movie is queried.
      StdQTException.checkError(MovieMediaGetCurrentTrackProperty(this._ID(), 1836349808, index, result));
      return result[0];
   }

   public DataRef getChildMovieDataReference(int dataRefID, int dataRefIndex) throws QTException {
      int[] dataRefType = new int[1];
      int[] dataRef = new int[1];
      // The final two arrays receive an id and an index from the native call; both are discarded.
      StdQTException.checkError(
         MovieMediaGetChildMovieDataReference(this._ID(), dataRefID, dataRefIndex, dataRefType, dataRef, new int[1], new short[1])
      );
      return new DataRef(dataRef[0], dataRefType[0], 0);
   }

   public void setChildMovieDataReference(int dataRefID, int dataRefIndex, DataRef dataRef) throws StdQTException {
      // A null dataRef throws NullPointerException at getType() before any native call is made.
      StdQTException.checkError(MovieMediaSetChildMovieDataReference(this._ID(), dataRefID, dataRefIndex, dataRef.getType(), QTObject.ID(dataRef)));
   }

   public void loadChildMovieFromDataReference(int dataRefID) throws StdQTException {
      StdQTException.checkError(MovieMediaLoadChildMovieFromDataReference(this._ID(), dataRefID));
   }

   /**
    * These three overloads differ only in how the destination for the property value is passed: an
    * int array, a byte array, or a raw int id.
    */
   private static native int MovieMediaGetCurrentMovieProperty(int handler, int property, int[] value);

   private static native int MovieMediaGetCurrentMovieProperty(int handler, int property, byte[] value);

   private static native int MovieMediaGetCurrentMovieProperty(int handler, int property, int value);

   private static native int MovieMediaGetCurrentTrackProperty(int handler, int property, int index, int[] value);

   private static native int MovieMediaGetChildMovieDataReference(
      int handler, int dataRefID, int dataRefIndex, int[] dataRefType, int[] dataRef, int[] dataRefIDOut, short[] dataRefIndexOut
   );

   private static native int MovieMediaSetChildMovieDataReference(int handler, int dataRefID, int dataRefIndex, int dataRefType, int dataRef);

   private static native int MovieMediaLoadChildMovieFromDataReference(int handler, int dataRefID);

   private static native void copyArrayToPointer(int[] source, int sourceOffset, int pointer, int pointerOffset, int length);

   private static native int getIntFromArray(byte[] array, int offset);
}
