package quicktime.std.movies;

/**
 * Holds what ITextGetString returns: the string and the region code for which it was found.
 */
public class IStringInfo {

    IStringInfo(String string, int foundRegion) {
        this.string = string;
        this.foundRegion = foundRegion;
    }

    public String string;
    public int foundRegion;
}
