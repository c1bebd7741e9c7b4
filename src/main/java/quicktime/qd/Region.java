package quicktime.qd;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.Track;
import quicktime.std.sg.VisualChannel;
import quicktime.streaming.Presentation;
import quicktime.streaming.Stream;
import quicktime.util.QTHandleRef;

/**
 * Region is some kind of description for the pixels which form an area -
 * whether a set of scan lines or a collection of rectangles. One Region may
 * for example define the overlapping area of two Rectangles, the clipping area
 * for an drawing operation, the invalid area of a movieController and many
 * others.
 * Once created like
 * <pre>
 * Region r = new Region();
 * </pre>
 * all QuickDraw-like functions may be performed on it.
 * <p>
 * Regions can also be obtained from other components through the static
 * <code>from...</code> methods.
 * <p>
 * @see QDGraphics
 */
public final class Region extends QTHandleRef implements QuickTimeLib, QTStreamingLib, Cloneable {
    
    private static Object linkage = QTNative.linkNativeMethods(Region.class);
    
    // graphics world used while recording the region between open() and close()
    private QDGraphics recordingGraphics;
    
    /**
     * True on classic Mac OS or Mac OS X. Chooses between the plain and the Mac-prefixed native
     * entry points.
     */
    private static final boolean isMacOS = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
    
    /**
     * Create a Region based on the clip of a graphics importer.
     *
     * @param gi          The graphics importer.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromGraphicsImporter(GraphicsImporter gi) throws QTException {
        int[] rgnHandle = new int[1];
        QTException.checkError(GraphicsImportGetClip(QTObject.ID(gi), rgnHandle));
        // A zero handle means there is no clip, so null is returned instead of a Region.
        if (rgnHandle[0] == 0) {
            return null;
        }
        else if (rgnHandle[0] == 0) {
            return null;
        }
        else return new Region(rgnHandle[0]);
    }
    
    /**
     * Create a Region based on the default clip of a graphics importer.
     *
     * @param gi          The graphics importer.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromGraphicsImporterDefault(GraphicsImporter gi) throws QTException {
        int[] rgnHandle = new int[1];
        QTException.checkError(GraphicsImportGetDefaultClip(QTObject.ID(gi), rgnHandle));
        if (rgnHandle[0] == 0) {
            return null;
        }
        else return new Region(rgnHandle[0]);
    }
    
    /**
     * Creates a Region based on the Movie's display clip.
     *
     * @param movie       The movie.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromMovieDisplayClip(Movie movie) throws QTException {
        // The call returns the handle directly. Errors are reported afterwards through
        // GetMoviesError.
        int result = GetMovieDisplayClipRgn(QTObject.ID(movie));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Creates a Region based on the Movie's display bounds.
     *
     * @param movie       The movie.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromMovieDisplayBounds(Movie movie) throws QTException {
        int result = GetMovieDisplayBoundsRgn(QTObject.ID(movie));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }    
    
    /**
     * Creates a Region based on the Movie's clip.
     *
     * @param movie       The movie.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromMovieClip(Movie movie) throws QTException {
        int result = GetMovieClipRgn(QTObject.ID(movie));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Get a Region based on the Presentation's clip.
     *
     * @param p           The Presentation.
     * @param maxStream   The stream.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromPresentationClip(Presentation p, Stream maxStream) throws QTException {
        int[] regionHandle = new int[1];
        StdQTException.checkError(QTSPresGetClip(QTObject.ID(p), QTObject.ID(maxStream), regionHandle));
        // A zero handle yields null rather than an empty Region.
        if (regionHandle[0] == 0) {
            return null;
        }
        else return new Region(regionHandle[0]);
    }
    
    // Gets a Region based on the Movie's bounds.
    // @param movie       The movie.
    // @return            The newly created Region.
    // @exception QTException
    public static Region fromMovieBounds(Movie movie) throws QTException {
        int result = GetMovieBoundsRgn(QTObject.ID(movie));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    public static Region fromMovieSegment(Movie movie, int startTime, int duration) throws QTException {
        int result = GetMovieSegmentDisplayBoundsRgn(QTObject.ID(movie), startTime, duration);
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    public static Region fromMovieControllerBounds(MovieController mc) throws QTException {
        int result = MCGetControllerBoundsRgn(QTObject.ID(mc));
        StdQTException.checkError(GetMoviesError());
        return new Region(result);
    }
    
    public static Region fromMovieControllerWindow(MovieController mc, QDGraphics world) throws QTException {
        if (world == null) throw new StdQTException(-50);
        int result = 0;
        
        // The lock guards the process-wide current port and the static savedPort/savedDevice
        // arrays that every method of this class shares.
        synchronized (QTNative.globalsLock) {
            // save our current graphics port
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            
            // The world must be the current port while MCGetWindowRgn runs. The caller's port is
            // saved and restored only on Mac OS and Mac OS X.
            SetGWorld(QTObject.ID(world), 0);
            
            result = MCGetWindowRgn(QTObject.ID(mc), QTObject.ID(world));
            
            // restore the graphics port
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        } // synchronized
        
        // The error is checked after the lock is released and the port is restored, so a failure
        // never leaves the world current.
        StdQTException.checkError(GetMoviesError());
        return new Region(result);
    }
    
    public static Region fromMovieControllerClip(MovieController mc) throws QTException {
        Region region;
        synchronized (QTNative.globalsLock) {
            int[] newClip = new int[1];
            // Null is passed for the old clip, so only the new clip handle is returned.
            StdQTException.checkError(MCGetClip(QTObject.ID(mc), newClip, null));
            region = new Region(newClip[0]);
        } // synchronized
        
        return region;
        
    }
    
    public static Region fromMovieControllerBadge(MovieController mc, Region whereRgn, boolean getBadgeRgn) throws QTException {
        int[] idHolder = null;
        // The holder exists only when the badge region is requested. Otherwise null is passed and
        // nothing is returned.
        if (getBadgeRgn) idHolder = new int[1];
        StdQTException.checkError(MCDrawBadge(QTObject.ID(mc), QTObject.ID(whereRgn), idHolder));
        if (getBadgeRgn) return new Region(idHolder[0]);
        else return null;
    }
    
    /**
     * Creates a Region based on the Track's clip.
     *
     * @param track       The track.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromTrackClip(Track track) throws QTException {
        int result = GetTrackClipRgn(QTObject.ID(track));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Creates a Region based on the Track's Display bounds.
     *
     * @param track       The track.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromTrackDisplay(Track track) throws QTException {
        int result = GetTrackDisplayBoundsRgn(QTObject.ID(track));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Creates a Region based on the Track's Movie bounds.
     *
     * @param track       The track.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromTrackMovieBounds(Track track) throws QTException {
        int result = GetTrackMovieBoundsRgn(QTObject.ID(track));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Creates a Region based on the Track's bounds.
     *
     * @param track       The track.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromTrackBounds(Track track) throws QTException {
        int result = GetTrackBoundsRgn(QTObject.ID(track));
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Creates a Region based on the part of the Track inside a segment.
     *
     * @param track       The track.
     * @param start       The starttime within the track.
     * @param duration    The duration within the track.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromTrackSegment(Track track, int start, int duration) throws QTException {
        int result = GetTrackSegmentDisplayBoundsRgn(QTObject.ID(track), start, duration);
        StdQTException.checkError(GetMoviesError());
        if (result == 0) {
            return null;
        }
        else return new Region(result);
    }
    
    /**
     * Creates a Region based on the clip of a video channel.
     *
     * @param vc          The Channel.
     * @return            The newly created Region.
     * @exception QTException
     */
    public static Region fromVideoChannel(VisualChannel vc) throws QTException {
        int[] rgnHandle = new int[1];
        StdQTException.checkError(SGGetChannelClip(QTObject.ID(vc), rgnHandle));
        if (rgnHandle[0] == 0) {
            return null;
        }
        else return new Region(rgnHandle[0]);
    }    
    
    /**
     * These are shared by all instances and are touched only inside QTNative.globalsLock.
     */
    private static final int[] savedPort = new int[1];
    private static final int[] savedDevice = new int[1];
    
    /**
     * Creates a new empty Region.
     * @exception QTException if memory allocation fails (-108).
     */
    public Region() throws QTException {
        // The handle is allocated before the superclass wraps it, and allocation failure throws.
        super(Region.allocate(), null, false);
    }
    
    /**
     * Creates a new Region of a particular size and location.
     * @param boundingBox  the area the Region covers
     * @exception QTException if memory allocation fails (-108).
     */
    public Region(QDRect boundingBox) throws QTException {
        this();
        rect(boundingBox);
    }
    
    /**
     * Creates a new Region based on the bits of a PixMap.
     * @param pixels  the pix map
     * @exception QTException if the Region cannot be created.
     */
    public Region(PixMap pixels) throws QTException {
        this();
        boolean unlock = false;
        // The PixMap is locked only if it was not already locked, and only a lock taken here is
        // released, so the caller's lock state is kept.
        if (! pixels.isLocked()) {
            pixels.lock();
            unlock = true;
        }
        // The pixel address is read while the PixMap is locked.
        int addr = getIntFromPointer(QTObject.ID(pixels), 0);
        short result = BitMapToRegion(_ID(), addr);
        if (unlock) pixels.unlock();
        // The result is checked after unlocking, so the lock is released even when the conversion
        // fails.
        QDException.checkError(result);
    }
    
    private static int allocate() throws QTException {
        int h = NewRgn();
        // NewRgn returns no error itself, so MemError is checked right after it.
        StdQTException.checkError(MemError());
        return h;
    }
    
    /**
     * Wraps an existing region handle returned by a native call.
     */
    private Region(int i) throws QTException { super(i, null, false); }
    
    public int getSize() { return super.getSize(); }
    
    /**
     * Returns the smallest rectangle enclosing the entire Region.
     */
    public QDRect getRgnBBox() {
        // On Mac OS X the bounds are obtained through GetRegionBounds instead of reading the
        // handle's bytes.
        if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
            QDRect r = new QDRect();
            GetRegionBounds(_ID(), r.getBytes());
            return r;
        } else {
            byte[] dest = new byte[8];
            // The bounding box is read directly from the region data as the 8 bytes (four 16-bit
            // coordinates) that follow its first 2 bytes.
            getBytesAt(2, 8, dest, 0);
            return QDRect.fromArray(dest, QDRect.kIsRect);
        }
    }
    
    /**
     * Same as getRgnBBox: the bounding box of the Region.
     */
    public QDRect getBounds() { return getRgnBBox(); }
    
    // NOTE: calls to OpenRgn and CloseRgn *cannot* be nested
    public void open(QDGraphics gw) throws QDException {
        if (gw == null) throw new QDException("Graphics must be specified for Open Region");
        // OpenRgn and CloseRgn cannot nest, so a recording still in progress is closed before a
        // new one starts.
        if (recordingGraphics != null) close();
        
        // The world is kept so that close() makes the same port current before CloseRgn.
        recordingGraphics = gw;
        
        synchronized (QTNative.globalsLock) {
            // save our current graphics port
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            
            // OpenRgn records into whatever port is current, so the given world is made current
            // first. On Mac systems the caller's port is restored afterwards.
            SetGWorld(QTObject.ID(recordingGraphics), 0);
            
            OpenRgn();
            
            // restore the graphics port
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        } // synchronized
    }
    
    /**
     * Closes the region recording started with open(), using the graphics
     * world given there. Does nothing if no recording is in progress.
     */
    public void close() throws QDException {
        if (recordingGraphics != null) {
            synchronized (QTNative.globalsLock) {
                // save our current graphics port
                if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
                
                SetGWorld(QTObject.ID(recordingGraphics), 0);
                
                // CloseRgn stores the recorded outline in this region's handle.
                CloseRgn(_ID());
                
                // restore the graphics port
                if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
            } // synchronized
        }
        // This is cleared even when nothing was recording, so calling close() twice does nothing.
        recordingGraphics = null;
    }
    
    /**
     * Sets this region to a rectangle.
     * @param r the rectangle
     */
    public void rect(QDRect r) { RectRgn(_ID(), r.getRect()); }
    
    /**
     * Returns a copy of this region.
     */
    public Region copy() throws QTException {
        int result = NewRgn();
        // A zero handle means NewRgn could not allocate, reported as -108.
        if (result == 0) QDException.checkError(-108);
        
        // Off Mac systems the Mac-prefixed entry point is used. On Mac OS and Mac OS X the plain
        // name is used. The same split applies to setRect, offset, union, xor and equalRgn.
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) MacCopyRgn(_ID(), result);
        else CopyRgn(_ID(), result);
        return new Region(result);
    }
    
    /**
     * Same as copy but returns an Object.
     * @return Object this region copied
     */
    public Object clone() {
        try {
            return copy();
        }
        catch (QTException e) {
            // clone() cannot declare QTException, so a failed copy surfaces as an unchecked
            // QTRuntimeException.
            throw new QTRuntimeException(e);
        }
    }
    
    /**
     * Make this region empty.
     */
    public void setEmpty() { SetEmptyRgn(_ID()); }
    
    /**
     * Change the region to a size and position relative to its origin.
     * @param left of the region which would be the new origin
     * @param top of the region which would be the new origin
     * @param width of the region
     * @param height of the region
     */
    public void setRect(int left, int top, int width, int height) {
        // The right and bottom edges come from the size, e.g. left 10, width 30 gives right 40.
        // Each value is cast to short, so anything outside -32768..32767 wraps (40000 becomes
        // -25536).
        int y2 = top + height;
        int x2 = left + width;
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) MacSetRectRgn(_ID(), (short) left, (short) top, (short) x2, (short) y2);
        else SetRectRgn(_ID(), (short) left, (short) top, (short) x2, (short) y2);
    }
    
    /**
     * Moves the area covered by the Region
     * @param deltaLeft increment the left edge
     * @param deltaTop increment the top edge
     */
    public void offset(int deltaLeft, int deltaTop) {
        // Deltas are cast to short, so values outside -32768..32767 wrap.
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) MacOffsetRgn(_ID(), (short) deltaLeft, (short) deltaTop);
        else OffsetRgn(_ID(), (short) deltaLeft, (short) deltaTop);
    }
    
    /**
     * Shrinks or expands the region by the given horizontal and vertical amounts.
     */
    public void inset(int width, int height) { InsetRgn(_ID(), (short) width, (short) height); }
    
    /**
     * Calculate the intersecting area of two Regions.
     * @param b the other region
     */
    public Region sect(Region b) throws QTException {
        int result = NewRgn();
        if (result == 0) QDException.checkError(-108);
        SectRgn(_ID(), QTObject.ID(b), result);
        return new Region(result);
    }
    
    /**
     * Calculate the intersection of a region with a rectangle.
     * @param r
     */
    public Region sect(QDRect r) throws QTException {
        int rgn = NewRgn();
        if (rgn == 0) QDException.checkError(-108);
        RectRgn(rgn, r.getRect());
        
        int result = NewRgn();
        if (result == 0) {
            // If the second allocation fails, the temporary rectangle region is disposed before
            // the error is raised.
            DisposeRgn(rgn);
            QDException.checkError(-108);
        }
        SectRgn(_ID(), rgn, result);
        // The temporary rectangle region is disposed once the intersection is built. Only the
        // result is kept.
        DisposeRgn(rgn);
        return new Region(result);
    }
    
    /**
     * Calculate the union of two Regions.
     * @param b the other region
     */
    public Region union(Region b) throws QTException {
        int result = NewRgn();
        if (result == 0) QDException.checkError(-108);
        
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) MacUnionRgn(_ID(), QTObject.ID(b), result);
        else UnionRgn(_ID(), QTObject.ID(b), result);
        return new Region(result);
    }
    
    /**
     * Calculate the union of a region with a rectangle.
     * @param r
     */
    public Region union(QDRect r) throws QTException {
        int rgn = NewRgn();
        if (rgn == 0) QDException.checkError(-108);
        RectRgn(rgn, r.getRect());
        
        int result = NewRgn();
        if (result == 0) {
            // If the second allocation fails, the temporary rectangle region is disposed before
            // the error is raised.
            DisposeRgn(rgn);
            QDException.checkError(-108);
        }
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) MacUnionRgn(_ID(), rgn, result);
        else UnionRgn(_ID(), rgn, result);
        // The temporary rectangle region is disposed once the union is built. Only the result is
        // kept.
        DisposeRgn(rgn);
        return new Region(result);
    }
    
    /**
     * Calculate the difference of two Regions.
     * <p>
     * The points which are in this region but not in region b will specify the result - if no points are left
     * the result will be a empty region.
     *
     * @param b the other region
     */
    public Region diff(Region b) throws QTException {
        int result = NewRgn();
        if (result == 0) QDException.checkError(-108);
        
        DiffRgn(_ID(), QTObject.ID(b), result);
        return new Region(result);
    }
    
    /**
     * Calculate the XOR of two Regions: the area covered by both regions
     * will be cut out.
     *
     * @param b the other region
     */
    public Region xor(Region b) throws QTException {
        int result = NewRgn();
        if (result == 0) QDException.checkError(-108);
        
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) MacXorRgn(_ID(), QTObject.ID(b), result);
        else XorRgn(_ID(), QTObject.ID(b), result);
        return new Region(result);
    }
    
    /**
     * Checks for intersection
     * @param r a rectangle
     * @return true if the rectangle intersects the region
     */
    public boolean rectIn(QDRect r) {
        // The native result is a byte, and any nonzero value means true.
        return RectInRgn(r.getRect(), _ID()) != 0;
    }
    
    public boolean equalRgn(Region b) {
        if (!isMacOS && !QTSession.isCurrentOS(QTSession.kMacOSX)) return MacEqualRgn(_ID(), QTObject.ID(b)) != 0;
        else return EqualRgn(_ID(), QTObject.ID(b)) != 0;
    }
    
    public boolean empty() { return EmptyRgn(_ID()) != 0; }
    
    /**
     * Maps the region from the coordinates of the source rectangle to
     * those of the destination rectangle.
     * @param srcRect
     * @param dstRect
     */
    public void map(QDRect srcRect, QDRect dstRect) { MapRgn(_ID(), srcRect.getRect(), dstRect.getRect()); }
    
    /**
     * Checks if a point is in the bounds of this region
     * @param pt
     * @return true if the point is in the region
     */
    public boolean pointIn(QDPoint pt) { return PtInRgn(pt.getPoint(), _ID()) != 0; }
    
    /**
     * Includes the bounding box, which reads the region's native data.
     */
    public String toString() { return super.toString()+"[rgnBBox="+getRgnBBox()+"]"; }
    
    // JNI
    private static native void SetGWorld(int p, int dev);
    private static native void GetGWorld(int[] p, int[] dev);
    private static native void OpenRgn();
    private static native void CloseRgn(int rgn);
    private static native int NewRgn();
    private static native short MemError();
    private static native void SectRgn(int a, int b, int result);
    private static native int GraphicsImportGetClip(int gi, int[] rgnHandle);
    private static native int GraphicsImportGetDefaultClip(int gi, int[] rgnHandle);
    private static native int GetMovieDisplayClipRgn(int movie);
    private static native short GetMoviesError();
    private static native int GetMovieDisplayBoundsRgn(int movie);
    private static native int GetMovieClipRgn(int movie);
    private static native int GetMovieBoundsRgn(int movie);
    private static native int GetMovieSegmentDisplayBoundsRgn(int movie, int start, int duration);
    private static native int MCGetControllerBoundsRgn(int mc);
    private static native int MCGetWindowRgn(int movie, int window);
    private static native int MCGetClip(int mc, int[] newClip, int[] oldClip);
    private static native int MCDrawBadge(int mc, int invalRgn, int[] newBadge);
    private static native int GetTrackClipRgn(int track);
    private static native int GetTrackDisplayBoundsRgn(int track);
    private static native int GetTrackMovieBoundsRgn(int track);
    private static native int GetTrackBoundsRgn(int track);
    private static native int GetTrackSegmentDisplayBoundsRgn(int track, int startTime, int duration);
    private static native int SGGetChannelClip(int chan, int[] ret);
    private static native short BitMapToRegion(int r, int bmp);
    private static native void RectRgn(int rgn, byte[] r);
    private static native void MacCopyRgn(int src, int dst);
    private static native void SetEmptyRgn(int rgn);
    private static native void MacSetRectRgn(int rgn, short left, short top, short right, short bottom);
    private static native void MacOffsetRgn(int rgn, short dx, short dy);
    private static native void InsetRgn(int rgn, short width, short height);
    private static native void DisposeRgn(int rgn);
    private static native void MacUnionRgn(int a, int b, int c);
    private static native void DiffRgn(int a, int b, int c);
    private static native void MacXorRgn(int a, int b, int c);
    private static native byte RectInRgn(byte[] r, int rgn);
    private static native byte MacEqualRgn(int a, int b);
    private static native byte EmptyRgn(int rgn);
    private static native void MapRgn(int rgn, byte[] a, byte[] b);
    private static native byte PtInRgn(int pt, int rgn);
    private static native int getIntFromPointer(int handle, int offset);
    private static native void PaintRgn(int rgn);
    private static native void CopyRgn(int a, int b);
    private static native void SetRectRgn(int rgn, short left, short top, short right, short bottom);
    private static native void OffsetRgn(int rgn, short dh, short dv);
    private static native void UnionRgn(int a, int b, int c);
    private static native void XorRgn(int a, int b, int c);
    private static native byte EqualRgn(int rgn1, int rgn2);
    private static native byte GetRegionBounds(int rgn, byte[] bounds);
    private static native byte IsRegionRectangular(int rgn);
    private static native short QTSPresGetClip(int p, int s, int[] ret);
    
}
