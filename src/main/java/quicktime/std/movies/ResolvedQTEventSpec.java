/*
 * Reads a 16-byte native record: a container at offset 0, an atom at 4 and a track at 8.
 */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.util.QTPointerRef;

public final class ResolvedQTEventSpec extends QTPointerRef {
  ResolvedQTEventSpec(int ptr, Object ref) {
    super(ptr, kNativeSize, ref);
  }

  public AtomContainer getContainer() {
  return new AtomContainer(getIntAt(0), this, false);
  }

  public Atom getAtom() {
  int atom = getIntAt(4);
  // A zero atom value yields null instead of an Atom.
  if (atom == 0) return  null;
  return  new Atom(atom);
  }

  public Track getTargetTrack() throws QTException {
    return new Track(getIntAt(8), this);
  }

  public static final int kNativeSize = 16;
}
