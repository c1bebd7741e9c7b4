package quicktime.std.movies;

/**
 * Holds what ITextGetString returns: the string and the index at which it was found.
 */
public class IStringInfo {

    IStringInfo(String string, int findIndex) {
        this.string = string;
        this.findIndex = findIndex;
    }

    public String string;
    public int findIndex;
}
