/*
 * Keeps a class-wide table from native QuickTime storage IDs to type tags, so that the session
 * objects still registered can be released with the matching native dispose routine. QTObject's
 * constructors call add, and its finalize calls isMember and then remove. removeAll sweeps the
 * table in a fixed order: device lists, note channels, sprite worlds and image sequences first,
 * then every other type, then movies, then graphics worlds, and finally drops the table. A tag is
 * a type name plus an optional "_id" suffix, which the dispose step parses back into a second
 * argument for note channels and device lists. All entry points are static synchronized, and a
 * lock flag set by removeAll makes isMember yield until it is cleared.
 */
package quicktime;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.jdirect.QuickDraw3DLib;
import quicktime.jdirect.QuickTimeLib;
import quicktime.jdirect.QuickTimeVRLib;
import quicktime.qd.ColorTable;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.Polygon;
import quicktime.qd.Region;
import quicktime.sound.SPBDevice;
import quicktime.sound.SndChannel;
import quicktime.std.anim.SpriteWorld;
import quicktime.std.clocks.TimeBase;
import quicktime.std.comp.Component;
import quicktime.std.image.CSequence;
import quicktime.std.image.DSequence;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.MovieEditState;
import quicktime.std.movies.TrackEditState;
import quicktime.std.movies.media.UserData;
import quicktime.std.music.NoteChannel;
import quicktime.std.sg.SGDeviceList;
import quicktime.streaming.Presentation;
import quicktime.streaming.Stream;
import quicktime.util.QTHandleRef;
import quicktime.util.QTPointerRef;

/**
 * Only static members are used; the private constructor prevents instances.
 */
final class QTObjectManagement implements QuickTimeLib, QuickTimeVRLib,
        QuickDraw3DLib, QTStreamingLib
{
    /**
     * Runs during class initialization and hands this class to QTNative.linkNativeMethods. At this
     * point the cached field declared further down is still null, so loadClass supplies the class
     * object and stores it in that field.
     */
    static private Object linkage = QTNative.linkNativeMethods((QTObjectManagement.qtObjectManagementClass != null) ? QTObjectManagement.qtObjectManagementClass
            : (qtObjectManagementClass = loadClass(
                    "quicktime.QTObjectManagement")));

    final static boolean debug = false;
    final static boolean addDebug = false;
    final static boolean removeDebug = false;

    static int addCount;
    static int removeCount;

    /**
     * Set to true by removeAll for the whole sweep and cleared at its end; isMember yields in a
     * loop while it is true.
     */
    private static boolean lock;

    /**
     * Keys are Integer-boxed native IDs and values are type tags. add creates the table lazily and
     * removeAll sets it back to null, so isMember and removeAll test for null before using it.
     */
    private static Hashtable qtObjs;

    //
    // these are used as names for the table entries, not for reflection
    //
    private static final String atomContainerName = "AtomContainer";
    private static final String componentName = "Component";
    /**
     * One shared tag for both DSequence and CSequence objects; both are released through
     * CDSequenceEnd.
     */
    private static final String cdSequence = "CDSequence";
    private static final String codecNameListName = "CodecNameList";
    private static final String colorTableName = "ColorTable";
    private static final String qtHandleRefName = "QTHandleRef";
    /**
     * Tags are matched with startsWith, and "Movie" is a prefix of the MovieEditState and
     * MovieController tags, so every test against this name must come after, or exclude, those
     * two.
     */
    private static final String movieName = "Movie";
    private static final String movieEditStateName = "MovieEditState";
    private static final String movieControllerName = "MovieController";
    private static final String noteChannelName = "NoteChannel";
    private static final String pictName = "Pict";
    private static final String pixMapName = "PixMap";
    private static final String presentationName = "Presentation";
    private static final String qtPointerRefName = "QTPointerRef";
    /**
     * Matched against the end of a QTPointerRef subclass's class name in add, not with instanceof,
     * and also used as the tag itself.
     */
    private static final String qdGraphics = "QDGraphics";
    private static final String regionName = "Region";
    private static final String polygonName = "Polygon";
    private static final String sndChannelName = "SndChannel";
    private static final String spbDeviceName = "SPBDevice";
    private static final String sgDeviceListName = "SGDeviceList";
    private static final String spriteWorldName = "SpriteWorld";
    private static final String streamName = "Stream";
    private static final String timeBaseName = "TimeBase";
    private static final String trackEditStateName = "TrackEditState";
    private static final String userDataName = "UserData";

    /**
     * Holds the class object used by the linkage initializer above.
     */
    static Class qtObjectManagementClass;

    /*
     * Constructors
     */
    private QTObjectManagement()
    {
    }

    /*
     * Methods
     */

    //
    static synchronized boolean isMember(int ID)
    {
        // wait while removeAll is working on the table

        while (lock)
        Thread.yield();

        boolean test = false;
        // Before any object has been added, or after removeAll, there is no table, so every ID
        // reports as not a member.
        if (qtObjs == null)
            return test;

        Integer key = new Integer(ID);

        test = qtObjs.containsKey(key);
        key = null;
        return test;
    }

    /////////////////////////////////////////////////////////////////////////
    static synchronized boolean add(quicktime.QTObject lastQTObj, int ID, int id)
    {
        // A null object or a zero native ID is never recorded and yields false.
        if (lastQTObj == null || ID == 0)
        {
            return false;
        }

        if (qtObjs == null)
            qtObjs = new Hashtable();

        Integer key = new Integer(ID);
        // A native ID that is already present keeps its existing entry. False is returned whatever
        // suffix id is passed, so the table holds at most one tag per native ID.
        if (qtObjs.containsKey(key))
        {
            return false;
        }

        String build = null;

        // all QTObject extension types must appear here
        // in order to be memer reclaimed.

        if (lastQTObj instanceof Component)
        {
            // Tested inside the Component branch so that a MovieController gets its own tag and is
            // later released with DisposeMovieController rather than CloseComponent.
            if (lastQTObj instanceof MovieController)
                build = movieControllerName;
            else
                build = componentName;
        }
        else if (lastQTObj instanceof QTHandleRef)
        {
            // Each QTHandleRef subtype with its own native dispose routine is tested before the
            // generic handle tag; any other handle falls back to DisposeHandle.
            if (lastQTObj instanceof Region)
                build = regionName;
            else if (lastQTObj instanceof Polygon)
                build = polygonName;
            else if (lastQTObj instanceof Pict)
                build = pictName;
            else if (lastQTObj instanceof AtomContainer)
                build = atomContainerName;
            else if (lastQTObj instanceof ColorTable)
                build = colorTableName;
            else if (lastQTObj instanceof PixMap)
                build = pixMapName;
            else if (lastQTObj instanceof SGDeviceList)
                build = sgDeviceListName;
            else
                build = qtHandleRefName;
        }
        else if (lastQTObj instanceof QTPointerRef)
        {
            // Pointer refs are told apart by class name. For example, a class whose name ends in
            // "QDGraphics" gets that tag and is later released with DisposeGWorld, and any other
            // pointer ref goes through DisposePtr.
            String className = lastQTObj.getClass().getName();

            if (className.endsWith(qdGraphics))
                build = qdGraphics;
            else if (className.endsWith("CodecNameList"))
                build = codecNameListName;
            else
                build = qtPointerRefName;
        }
        else if ((lastQTObj instanceof DSequence)
                || (lastQTObj instanceof CSequence))
        {
            build = cdSequence;
        }
        else if (lastQTObj instanceof Movie)
        {
            build = movieName;
        }
        else if (lastQTObj instanceof SpriteWorld)
        {
            build = spriteWorldName;
        }
        else if (lastQTObj instanceof MovieEditState)
        {
            build = movieEditStateName;
        }
        else if (lastQTObj instanceof SPBDevice)
        {
            build = spbDeviceName;
        }
        else if (lastQTObj instanceof SndChannel)
        {
            build = sndChannelName;
        }
        else if (lastQTObj instanceof TimeBase)
        {
            build = timeBaseName;
        }
        else if (lastQTObj instanceof TrackEditState)
        {
            build = trackEditStateName;
        }
        else if (lastQTObj instanceof UserData)
        {
            build = userDataName;
        }
        else if (lastQTObj instanceof NoteChannel)
        {
            build = noteChannelName;
        }
        else if (!QTSession.hasSecurityRestrictions()
                && !QTSession.isCurrentOS(QTSession.kWin32))
        {
            // Presentation and Stream tags are assigned only when there are no security
            // restrictions and the OS is not Win32; otherwise build stays null and the object is
            // not tracked.
            if (lastQTObj instanceof Presentation)
                build = presentationName;
            else if (lastQTObj instanceof Stream)
                build = streamName;
        }

        // An object whose type matched no branch gets no entry, so neither remove nor removeAll
        // will ever release it.
        if (build == null)
            return false;

        // add in the suffix
        // support many instances of native Object w/different types
        // but same ID

        if (id != 0)
            build += "_"+Integer.toString(id);

        // For example, a NoteChannel added with id 7 is stored as "NoteChannel_7". pullIDFromName
        // later returns 7, and that value is passed as the first argument of NADisposeNoteChannel.
        qtObjs.put(key, build); /* place an entry */

        key = null;
        return true;

    }

    ///////////////////////////////////////////////////////////////////////////
    static synchronized boolean remove(int ID, QTObject qtObj) throws QTException
    {
        Integer key = new Integer(ID);

        // An ID with no entry returns false and triggers no native call.
        if (qtObjs.containsKey(key))
        {
            String refType = null;
            try
            {
                // The full tag, including any suffix, goes to the object-aware dispose so that a
                // SndChannel can use its own quiet setting.
                refType = (String) qtObjs.get(key);

                disposeSessionObject(ID, refType, qtObj);
            }
            catch (QTException qterr)
            {
                // The native error reaches the caller unchanged, and the entry is removed in the
                // finally block below either way.
                throw qterr;
            }
            finally
            {
                // Runs even when disposal throws, so a failed entry is never retried by removeAll.
                qtObjs.remove(key);
                refType = null;
            }

            return true;
        }
        else
            return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    static synchronized void removeAll()
    {
        // Nothing was ever registered, or an earlier removeAll already dropped the table.
        if (qtObjs == null)
            return;

        while (lock)
        Thread.yield();

        // Raised before the sweep starts so that isMember waits until the table has been cleared.
        lock = true;

        //
        // dispose of device lists, note channels, sprite worlds and
        // image sequences first
        Enumeration keys = qtObjs.keys();

        Integer key;
        String refType;
        int ID;

        while (keys.hasMoreElements())
        {
            key = (Integer) keys.nextElement();
            ID = key.intValue();
            refType = (String) qtObjs.get(key);

            // First pass. startsWith lets suffixed tags match, and each branch disposes with the
            // bare type name.
            if (refType.startsWith(sgDeviceListName))
            {
                try
                {
                    disposeSessionObject(ID, sgDeviceListName);
                }
                catch (QTException err)
                {
                    // A failure is only printed, so one bad entry does not stop the sweep of the
                    // remaining entries.
                    err.printStackTrace();
                }
            }

            if (refType.startsWith(noteChannelName))
            {
                try
                {
                    disposeSessionObject(ID, noteChannelName);
                }
                catch (QTException err)
                {
                    err.printStackTrace();
                }
            }

            if (refType.startsWith(spriteWorldName))
            {
                try
                {
                    disposeSessionObject(ID, spriteWorldName);
                }
                catch (QTException err)
                {
                    err.printStackTrace();
                }
            }

            if (refType.startsWith(cdSequence))
            {
                try
                {
                    // image sequences
                    disposeSessionObject(ID, cdSequence);
                }
                catch (QTException err)
                {
                    err.printStackTrace();
                }
            }
        }

        // Second pass, over a fresh enumeration of the same keys: movies and graphics worlds are
        // only collected, types released in the first pass are skipped, and everything else is
        // disposed right away.
        keys = qtObjs.keys();

        Vector movies = new Vector();
        Vector gworlds = new Vector();

        while (keys.hasMoreElements())
        {
            key = (Integer) keys.nextElement();
            ID = key.intValue();
            refType = (String) qtObjs.get(key);

            // The two exclusions are needed because "Movie" also prefixes the controller and
            // edit-state tags; without them those objects would be deferred and then released with
            // DisposeMovie.
            if (refType.startsWith(movieName)
                    && !refType.startsWith(movieControllerName)
                    && !refType.startsWith(movieEditStateName))
            {
                // movies are disposed after the other objects
                movies.addElement(key);
            }

            else if (refType.startsWith(qdGraphics))
            {
                gworlds.addElement(key); // qdGraphics
            }
            else
            {
                // already disposed in the first pass
                if (refType.startsWith(sgDeviceListName))
                {
                    continue;
                }
                if (refType.startsWith(noteChannelName))
                {
                    continue;
                }
                if (refType.startsWith(spriteWorldName))
                {
                    continue;
                }
                if (refType.startsWith(cdSequence))
                {
                    continue;
                }

                try
                {
                    // The full tag is passed here, so any suffix stays available to
                    // pullIDFromName.
                    disposeSessionObject(ID, refType);
                }
                catch (QTException err)
                {
                    err.printStackTrace();
                }
            }
        }

        // Third pass: movies are released only after every other object except graphics worlds.
        keys = movies.elements();

        while (keys.hasMoreElements())
        {
            key = (Integer) keys.nextElement();
            ID = key.intValue();

            try
            {
                disposeSessionObject(ID, movieName);
            }
            catch (QTException err)
            {
                err.printStackTrace();
            }
        }

        // Fourth pass over the graphics worlds collected in the second pass.
        keys = gworlds.elements();

        // graphics worlds are disposed last

        while (keys.hasMoreElements())
        {
            key = (Integer) keys.nextElement();
            ID = key.intValue();

            try
            {
                disposeSessionObject(ID, qdGraphics);
            }
            catch (QTException err)
            {
                err.printStackTrace();
            }
        }

        // Clearing the table and then nulling it means a later isMember returns false and a later
        // add starts a new empty table.
        qtObjs.clear();
        // Cleared before returning, or any later isMember call would yield forever.
        lock = false; // must nuke the lock
        qtObjs = null;// make sure if it happens to be called
        // again it will not have a bad effect

        movies.removeAllElements();
        movies = null;

        gworlds.removeAllElements();
        gworlds = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    private static int pullIDFromName(String refType)
    {
        int suffixValue = 0;
        // For example, "SGDeviceList_3" has its underscore at index 12, so the suffix is "3" and 3
        // is returned. A tag with no underscore returns 0, since none of the base names contains
        // one.
        int idx = refType.lastIndexOf("_");

        if (idx != -1)
        {
            String suffix = refType.substring(idx + 1);

            // A suffix that is not a decimal integer throws NumberFormatException.
            suffixValue = (new Integer(suffix)).intValue();
            suffix = null;
        }
        return suffixValue;
    }

    ///////////////////////////////////////////////////////////////////////////
    private static void disposeSessionObject(int nativeRep, String refType,
                                             Object obj) throws QTException
    {
        // Override: allow more directed disposal
        if (obj == null)
        {
            // Without an object, the tag alone picks the routine. With an object, only a
            // SndChannel is handled differently: it is disposed with quiet set to 1 or 0 from
            // isQuietNow. Any other type still goes through the tag.
            disposeSessionObject(nativeRep, refType);
            return;
        }

        // to deallocate
        if (obj instanceof SndChannel)
            QTException.checkError(
                    SndDisposeChannel(nativeRep,
                            (byte) (
                                    ((SndChannel) obj).isQuietNow()
                                            ? 1
                                            : 0)));
        else
            disposeSessionObject(nativeRep, refType);
    }

    ///////////////////////////////////////////////////////////////////////////
    private static void disposeSessionObject(int nativeRep, String refType)
            throws QTException
    {
        // Holds the result code of the routines that return one; routines that return nothing
        // leave it at 0 before the final checkError call.
        int x = 0;

        // Tests run top to bottom by prefix. MovieEditState and MovieController are tested before
        // Movie, so each of those tags reaches its own routine.
        if (refType.startsWith(atomContainerName))
            x = QTDisposeAtomContainer(nativeRep);

        else if (refType.startsWith(componentName))
            x = CloseComponent(nativeRep);

        else if (refType.startsWith(cdSequence))
            x = CDSequenceEnd(nativeRep);

        else if (refType.startsWith(codecNameListName))
            x = DisposeCodecNameList(nativeRep);

        else if (refType.startsWith(colorTableName))
            DisposeCTable(nativeRep);

        else if (refType.startsWith(qdGraphics))
            DisposeGWorld(nativeRep);

        else if (refType.startsWith(qtHandleRefName))
            DisposeHandle(nativeRep);

        else if (refType.startsWith(movieEditStateName))
            x = DisposeMovieEditState(nativeRep);

        else if (refType.startsWith(movieControllerName))
            DisposeMovieController(nativeRep);

        else if (refType.startsWith(movieName))
            DisposeMovie(nativeRep);

        else if (refType.startsWith(noteChannelName))
        {
            // The suffix id from the tag is the first native argument; an unsuffixed tag gives 0.
            int secondaryId = pullIDFromName(refType);

            // With a zero secondary id no native call is made, and x stays 0.
            if (secondaryId != 0)
                x = NADisposeNoteChannel(secondaryId, nativeRep);
        }

        else if (refType.startsWith(pictName))
            KillPicture(nativeRep);

        else if (refType.startsWith(pixMapName))
            DisposeMatte(nativeRep);

        else if (refType.startsWith(qtPointerRefName))
            DisposePtr(nativeRep);

        else if (refType.startsWith(regionName))
            DisposeRgn(nativeRep);

        else if (refType.startsWith(polygonName))
            KillPoly(nativeRep);

        else if (refType.startsWith(presentationName))
            x = QTSDisposePresentation(nativeRep, 0);

        else if (refType.startsWith(sndChannelName))
            x = SndDisposeChannel(nativeRep, (byte) 1);

        else if (refType.startsWith(spbDeviceName))
            SPBCloseDevice(nativeRep);

        else if (refType.startsWith(sgDeviceListName))
        {
            // Same suffix handling as for note channels: without an "_id" suffix the device list
            // is not released here.
            int secondaryId = pullIDFromName(refType);

            if (secondaryId != 0)
                x = SGDisposeDeviceList(secondaryId, nativeRep);
        }

        else if (refType.startsWith(spriteWorldName))
            DisposeSpriteWorld(nativeRep);

        else if (refType.startsWith(streamName))
            x = QTSDisposeStream(nativeRep, 0);

        else if (refType.startsWith(timeBaseName))
            DisposeTimeBase(nativeRep);

        else if (refType.startsWith(trackEditStateName))
            x = DisposeTrackEditState(nativeRep);

        else if (refType.startsWith(userDataName))
            x = DisposeUserData(nativeRep);

        QTException.checkError(x);

    }

    ///////////////////////////////////////////////////////////////////////////
    private static native short QTDisposeAtomContainer(int nativeRep);

    private static native void DisposeCTable(int nativeRep);

    private static native void DisposeHandle(int nativeRep);

    private static native void DisposeRgn(int nativeRep);

    private static native short DisposeCodecNameList(int nativeRep);

    private static native void DisposeMatte(int nativeRep);

    private static native void DisposePtr(int nativeRep);

    private static native short DisposeMovieEditState(int nativeRep);

    private static native void DisposeTimeBase(int nativeRep);

    private static native short DisposeTrackEditState(int nativeRep);

    private static native short DisposeUserData(int nativeRep);

    private static native void DisposeMovieController(int nativeRep);

    private static native void DisposeMovie(int nativeRep);

    private static native short CloseComponent(int nativeRep);

    private static native short CDSequenceEnd(int nativeRep);

    private static native void DisposeSpriteWorld(int nativeRep);

    private static native void KillPicture(int nativeRep);

    private static native void KillPoly(int nativeRep);

    private static native void DisposeGWorld(int nativeRep);

    private static native short SPBCloseDevice(int nativeRep);

    /**
     * Called with quiet as 1 from the tag path, and as 1 or 0 from isQuietNow from the object
     * path.
     */
    private static native short SndDisposeChannel(int nativeRep, byte quiet);

    private static native int NADisposeNoteChannel(int secondaryId,
            int nativeRep);

    private static native int SGDisposeDeviceList(int secondaryId,
            int nativeRep);

    /**
     * Both calls in this class pass 0 for the flags.
     */
    private static native short QTSDisposePresentation(int nativeRep,
            int pflags);

    private static native short QTSDisposeStream(int nativeRep, int sflags);

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked ClassNotFoundException is rethrown as an Error so that loadClass can be
            // used in the static initializer without a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

} /* QTObjectManagement */
