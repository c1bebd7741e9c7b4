/*
 * Wraps QuickDraw color-table handles obtained from an image description, a movie, a pixmap or a
 * compression dialog, and reads the seed, flags and entry count at fixed offsets in the handle.
 * Every factory creates the wrapper with dispose set to false, and the native lookups pass their
 * error codes through StdQTException.checkError.
 */
package quicktime.qd;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Movie;
import quicktime.std.qtcomponents.ImageCompressionDialog;
import quicktime.util.QTHandleRef;

/**
 * Represents a QuickDraw color table.
 */
public final class ColorTable extends QTHandleRef implements QuickTimeLib {
	/**
	 * Runs while colorTableClass still has its default null, so classForName resolves the class
	 * and caches it; the returned linkage is kept referenced, as QTNative.linkNativeMethods
	 * requires on Mac OS X.
	 */
	private static Object linkage = QTNative.linkNativeMethods(ColorTable.colorTableClass != null ? ColorTable.colorTableClass : (colorTableClass = classForName("quicktime.qd.ColorTable")));

    public static final int kNativeSize = 16;

    static Class colorTableClass;

  	public static ColorTable fromImageDescription(ImageDescription desc) throws QTException {
		int retVal[] = new int[1];
		// A clut ID of 0 or -1 returns null without calling native code.
		if (desc.getClutID() == -1 || desc.getClutID() == 0) return null;
		StdQTException.checkError(GetImageDescriptionCTable(QTObject.ID(desc), retVal));
		// The native call can succeed yet yield a handle of 0 or -1, which is also reported as
		// null rather than wrapped.
		if (retVal[0] == -1 || retVal[0] == 0) return null;
		return new ColorTable(retVal[0], false);
	}

  	public static ColorTable fromMovie(Movie movie) throws QTException {
		int[] myCT = new int[1];
		StdQTException.checkError(GetMovieColorTable(QTObject.ID(movie), myCT));
		if (myCT[0] == -1 || myCT[0] == 0) return null;
		return new ColorTable(myCT[0], false);
	}

  	public static ColorTable fromPixMap(PixMap pm) {
		// Reads the int stored at byte offset 42 of the pixmap's handle and passes the pixmap as
		// the anchor, unlike the other factories, which pass null.
		int rawCT = getIntFromHandle(QTObject.ID(pm), 42);
		return new ColorTable(rawCT, pm, false);
	}

  	public static ColorTable fromCompressionDialog(ImageCompressionDialog icd) throws QTException {
		int[] myCT = new int[1];
		// 1668052340 is the 'clut' info selector
		StdQTException.checkError(SCGetInfo(QTObject.ID(icd),
										1668052340,
										myCT));
		// Only 0 means no table here; a -1 handle would be wrapped.
		if (myCT[0] == 0) return null;
		return new ColorTable(myCT[0], false);
	}

    private ColorTable(int id, boolean dispose) throws QTException {
  		super(id, null, dispose);
  	}

    private ColorTable(int id, Object anchor, boolean dispose) {
  		super(id, anchor, dispose);
  	}

    /**
     * Returns the color table seed.
     */
    public int getCtSeed() { return getIntAt(0); }

    /**
     * Returns the color table size.
     */
    public int getCtSize() { return getShortAt(6); }

    public String toString() {
        return super.toString()+
            "[ctSeed="+getCtSeed()+
            ",ctFlags=0x"+Integer.toHexString(getShortAt(4))+
            ",numEntries="+getCtSize()+"]";
    }
	
	private static native short GetImageDescriptionCTable(int desc, int[] retVal);
	private static native short GetMovieColorTable(int movie, int[] retVal);
	private static native int SCGetInfo(int component, int infoSelector, int[] infoDataPtr);
    private static native int getIntFromHandle(int handle, int offset);

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
