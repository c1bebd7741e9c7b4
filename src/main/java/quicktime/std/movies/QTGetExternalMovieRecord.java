/*
 * Reads the fields of a 20-byte native record through the pointer it wraps: a target type at
 * offset 0, a name pointer at 4, an ID at 8, and movie and controller handles at 12 and 16.
 */
package quicktime.std.movies;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTPointerRef;

public final class QTGetExternalMovieRecord extends QTPointerRef implements PrimitivesLib {
  QTGetExternalMovieRecord(int ptr, Object ref) {
    super(ptr, kNativeSize, ref);
  }

  public int getTargetType() {
    return getIntAt(0);
  }

  public String getMovieName() {
  // The name is a length byte followed by that many bytes, so a length of 5 copies bytes 1 to 5;
  // these are decoded with the default charset.
  int src = getIntAt(4);
  int len = getByteFromPointer(src, 0) & 0xff;
  byte[] dst = new byte[len];
  copyPointerToArray(src, 1, dst, 0, len);
  return new String(dst);
  }

  public int getMovieID() {
    return getIntAt(8);
  }

  public Movie getMovie() {
    return new Movie(getIntAt(12), this);
  }

  public MovieController getMovieController() {
    return new MovieController(getIntAt(16), this);
  }

  public static final int kNativeSize = 20;

  private static native void copyPointerToArray(int src, int offset, byte[] dst, int dstStart, int len);
  private static native byte getByteFromPointer(int src, int offset);

  private static Object linkage = QTNative.linkNativeMethods(QTGetExternalMovieRecord.class);
}
