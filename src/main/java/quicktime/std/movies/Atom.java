/*
 * Wraps one int atom value, read through getAtom and printed by toString as the class name plus
 * that value.
 */
package quicktime.std.movies;

public final class Atom {
    /**
     * Shared instance holding the value 0.
     */
    public static final Atom kParentIsContainer = new Atom(0);

    int atom;

    public Atom(int atom) {
        this.atom = atom;
    }

    public int getAtom() {
        return atom;
    }

    public String toString() {
        return new StringBuffer(getClass().getName()).append("[atom=").append(atom).append("]").toString();
    }
}
