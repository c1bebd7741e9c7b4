/*
 * Wraps a native QuickTime movie, identified by an int handle inherited from QTObject, and
 * forwards each operation to a private static native method that takes that handle. Most calls
 * follow one shape: invoke the native function, then raise StdQTException either from the returned
 * error or from GetMoviesError. The static factories and the allocating constructor build movies
 * from files, handles, data forks, data references, the scrap or a sequence grabber. All of them
 * except fromSequenceGrabber do this under QTNative.globalsLock: they save the caller's graphics
 * world in shared static arrays, make the scratch world current, call native code and then restore
 * the saved world. Callbacks are bridged through dispatcher objects held in fields or in a static
 * table, and their closures are cleaned up when they are replaced or removed.
 */
package quicktime.std.movies;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import java.io.IOException;
import java.util.Hashtable;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.io.OpenFile;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.io.QTIOException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.jdirect.QuickTimeVRLib;
import quicktime.qd.ColorTable;
import quicktime.qd.GDevice;
import quicktime.qd.Pict;
import quicktime.qd.QDException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTConstants6;
import quicktime.std.StdQTException;
import quicktime.std.clocks.Clock;
import quicktime.std.clocks.TimeBase;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.image.Matrix;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.UserData;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.std.qtcomponents.MovieImporter;
import quicktime.std.sg.SequenceGrabber;
import quicktime.util.QTHandle;
import quicktime.util.QTPointer;
import quicktime.util.QTUtils;

/**
 * Instances come from the static factories or the public constructors; the package-private
 * constructor wraps a native movie ID that already exists and leaves its box as it is.
 */
public final class Movie
   extends QTObject
   implements QuickTimeLib, QuickTimeVRLib
{
   /**
    * Cached Class object for this type, filled lazily by the expression below so that loadClass
    * runs only while it is still null.
    */
   static java.lang.Class movieClass;
   /**
    * Evaluated during class initialization, so this class's native methods are linked before any
    * of its static or instance members run; the field only keeps the returned linkage object.
    */
   private static Object linkage = QTNative.linkNativeMethods(movieClass != null ? movieClass
         : (movieClass = loadClass("quicktime.std.movies.Movie")));
   /**
    * One-element out-parameters shared by every save and restore of the current graphics world.
    * Because they are static, each use must stay inside QTNative.globalsLock; otherwise two
    * threads could overwrite each other's saved port before it is restored.
    */
   private static final int[] savedPort = new int[1];
   private static final int[] savedDevice = new int[1];

   /**
    * Holds the QTHandle or DataRef this movie was built from or given as its default, keeping that
    * Java object reachable for as long as this movie is.
    */
   private Object dataRef;
   /**
    * Dispatchers for the drawing-complete, pre-preroll, progress and wired-action callbacks. Each
    * holds the procedure ID passed to native code and has cleanupMethodClosure called on it when
    * it is replaced or removed.
    */
   private MoviesDispatcher drawingUPP;
   private MoviesDispatcher preUPP;
   private MoviesDispatcher progUPP;
   private MoviesDispatcher wiredUPP;

   /**
    * Maps each NextTaskNeededSooner to the IdleDispatcher installed for it, so the remove call can
    * find the same dispatcher ID; the table is shared by all movies.
    */
   private static Hashtable dispatchers = new Hashtable();
   
   private native static void MoviesTask(int theMovie, int maxMilliSecToUse);

   /**
    * Runs one task pass with 0 in place of a movie ID, where task passes this movie's ID. The
    * initialization check happens inside the lock, after the graphics world has been saved.
    */
   public static void taskAll(int maxMilliSecToUse)
      throws QTException
   {
      synchronized (QTNative.globalsLock) {
         // On OS kinds 1 and 4 the current GWorld is saved and restored around the native call
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }

         if (!QTSession.isInitialized()){
            throw new QTException("QuickTime is NOT initialized");
         }
         
         MoviesTask(0, maxMilliSecToUse);

         // Restores the port and device saved above, so the caller's current graphics world is the
         // same after the task pass as before it.
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
   }

   /**
    * Reads the last movie error; used after native functions that return a value or nothing
    * instead of an error code.
    */
   private native static short GetMoviesError();

   private native static short CreateMovieFile(byte fileSpec[], int scriptTag, short resRefNum, int creator, short res_id[], int movie[]);

   /**
    * Creates a new movie file and returns a movie for it. The result is built with the
    * package-private constructor, so unlike most factories its box is not rewritten by init.
    */
   public static Movie createMovieFile(QTFile file, int scriptTag, int flags)
      throws QTException
   {
      // When the top flag bit is set, the file's canonical path goes through QTFile.checkSecurity
      // first; an IOException from resolving that path is rethrown as QTIOException.
      if ((flags & 0x80000000) != 0) {
         try{
            QTFile.checkSecurity(file.getCanonicalPath(), 1024);
         } catch(IOException ioe) {
            throw new QTIOException(ioe.getMessage());
         }
      }
      int[] theMovie = new int[1];

      // The XOR runs only when the bit is already set, so it always clears the bit and never sets
      // it. Together with the OR below, flags 0x40000001 reach native code as 0x20000001.
      if ((flags & 0x40000000) != 0) {
         flags ^= 0x40000000;
      }
      short err;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         
         // Native creation runs with the scratch graphics world current rather than the caller's
         // port.
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         // Passes resource reference -1 and a null resource-ID array; the new movie's native ID
         // comes back in theMovie[0].
         err = CreateMovieFile(file.getFSSpec(false, 512), scriptTag, (short) -1,
                               flags | 0x20000000, null, theMovie);
         
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      // The error is checked only after the lock is released and the graphics world restored, so a
      // failure never leaves the scratch world current.
      StdQTException.checkError(err);
      return new Movie(theMovie[0], null);
   }

   private native static int SGGetMovie(int id);

   /**
    * Passes the grabber as the owner object. Unlike the other factories, no graphics world is
    * switched and init is not called.
    */
   public static Movie fromSequenceGrabber(SequenceGrabber s)
   {
      int id = SGGetMovie(QTObject.ID(s));
      return new Movie(id, s);
   }

   private native static int NewMovieFromScrap(int newMovieFlags);

   /**
    * NewMovieFromScrap returns the movie ID directly, so the error is read afterwards through
    * GetMoviesError. An ID of 0 is still rejected even when no error was reported.
    */
   public static Movie fromScrap(int newMovieFlags)
      throws QTException
   {
      int id = 0;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         id = NewMovieFromScrap(newMovieFlags);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(GetMoviesError());
      if (id == 0) {
         throw new StdQTException(-2010); // invalidMovie
      }
      Movie m = new Movie(id, null);
      // init rewrites the movie box with its x and y set to 0.
      m.init();
      return m;
   }

   private native static short NewMovieFromFile(int[] theMovie, short resRefNum, short[] resId, byte[] resName, short newMovieFlags, byte[] dataRefWasChanged);

   /**
    * Uses newMovieFlags 1 and no MovieInfo.
    */
   public static Movie fromFile(OpenMovieFile file)
      throws QTException
   {
      return fromFile(file, 1, null);
   }

   /**
    * The OpenMovieFile's ID is narrowed to a short resource reference number. Out-arrays receive
    * the movie ID, the resource ID, a 256-byte Pascal-style name buffer and a changed flag. When
    * options is given, it receives the resource ID, the changed flag and the decoded name.
    */
   public static Movie fromFile(OpenMovieFile file, int newMovieFlags, MovieInfo options)
      throws QTException
   {
      int[] mid = new int[1];
      short h = (short) QTObject.ID(file);
      short[] id = new short[1];
      byte[] name = new byte[256];
      byte[] changed = new byte[1];
      short err;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         err = NewMovieFromFile(mid, h, id, name, (short) newMovieFlags, changed);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(err);
      if (mid[0] == 0) {
         throw new StdQTException(-2010); // invalidMovie
      }
      if (options != null) {
         // changed[0] must equal exactly 1 to be reported as changed; any other byte counts as
         // unchanged.
         options.setMovieInfo(id[0],changed[0]==1,QTUtils.PString2String(name, 0));
      }
      Movie m = new Movie(mid[0], null);
      m.init();
      return m;
   }

   private native static short NewMovieFromHandle(int[] theMovie, int h, short newMovieFlags, byte[] dataRefWasChanged);

   /**
    * Defaults to newMovieFlags 1 with no MovieInfo, as fromFile(file) does.
    */
   public static Movie fromHandle(QTHandle h)
      throws QTException
   {
      return fromHandle(h, 1, null);
   }

   /**
    * Follows the same save, scratch, call and restore sequence as fromFile. MovieInfo receives
    * resource ID 0 and a null name, and the handle is kept in dataRef after init.
    */
   public static Movie fromHandle(QTHandle h, int newMovieFlags, MovieInfo options)
      throws QTException
   {
      int[] mid = new int[1];
      int hid = QTObject.ID(h);
      byte[] changed = new byte[1];
      short err;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         err = NewMovieFromHandle(mid, hid, (short) newMovieFlags, changed);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(err);
      if (mid[0] == 0) {
         throw new StdQTException(-2010); // invalidMovie
      }
      if (options != null) {
         options.setMovieInfo(0,changed[0]==1,null);
      }
      Movie m = new Movie(mid[0], null);
      m.init();
      m.dataRef = h;
      return m;
   }

   private native static short NewMovieFromDataFork(int[] theMovie, short fRefNum, int fileOffset, short newMovieFlags, byte[] dataRefWasChanged);

   /**
    * Reads a movie from the open file's data fork, starting at offset. Unlike fromHandle, the
    * MovieInfo name is the empty string rather than null, and the file is not stored in dataRef.
    */
   public static Movie fromDataFork(OpenFile file, int offset, int newMovieFlags, MovieInfo options)
      throws QTException,
             QDException
   {
      int[] mid = new int[1];
      short h = (short) QTObject.ID(file);
      byte[] changed = new byte[1];
      short err;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         err = NewMovieFromDataFork(mid, h, offset, (short) newMovieFlags, changed);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(err);
      if (mid[0] == 0) {
         throw new StdQTException(-2010); // invalidMovie
      }
      if (options != null) {
         options.setMovieInfo(0,changed[0]==1,"");
      }
      Movie m = new Movie(mid[0], null);
      m.init();
      return m;
   }

   private native static short NewMovieFromDataRef(int[] m, short flags, short[] id, int dataRef, int dataRefType);

   /**
    * The ternary sends type 0 when dataRef is null. On success the new movie is initialized and
    * keeps dataRef.
    */
   public static Movie fromDataRef(DataRef dataRef, int newMovieFlags)
      throws QTException
   {
      int[] mid = new int[1];
      short[] id = new short[1];
      short err;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         err = NewMovieFromDataRef(mid, (short) newMovieFlags, id, QTObject.ID(dataRef), dataRef == null ? 0 : dataRef.getType());
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      // Checked before err, so a call that yields no movie is reported as invalidDataRef even when
      // err holds a different code.
      if (mid[0] == 0) {
         throw new StdQTException(-2012); // invalidDataRef
      }
      StdQTException.checkError(err);
      Movie m = new Movie(mid[0], null);
      m.init();
      m.dataRef = dataRef;
      return m;
   }

   /**
    * Wraps a native movie ID returned by other native calls, together with an owner object; init
    * is not called.
    */
   Movie(int id, Object owner)
   {
      super(id, owner);
   }

   /**
    * Equivalent to Movie(1).
    */
   public Movie()
      throws QTException
   {
      this(1);
   }

   /**
    * allocate runs before the superclass constructor, so the native movie exists before the
    * wrapper is built; a failure throws before any object state is set.
    */
   public Movie(int newMovieFlags)
      throws QTException
   {
      super(allocate(newMovieFlags));
      init();
   }

   private native static int NewMovie(int flags);

   /**
    * Creates an empty native movie with the scratch graphics world current and returns its ID.
    * NewMovie returns the ID rather than an error, so GetMoviesError is read afterwards; a 0 ID
    * raises invalidMovie even when no error was reported.
    */
   private static int allocate(int flags)
      throws StdQTException,
             QDException
   {
      int id = 0;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }

         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);

         id = NewMovie(flags);

         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(GetMoviesError());
      if (id == 0) {
         throw new StdQTException(-2010); // invalidMovie
      }

      return id;
   }

   /**
    * Reads the current movie box, sets its x and y to 0 and writes it back. The allocating
    * constructor and most factories call it, so those movies start with their box positioned at
    * 0,0.
    */
   private void init()
      throws StdQTException
   {
      QDRect bounds = getBounds();
      bounds.setX(0);
      bounds.setY(0);
      setBounds(bounds);
   }

   /**
    * Gives other classes in this package access to QTObject's setNR.
    */
   void _setNR(int value)
   {
      setNR(value);
   }

   private native static short AddMovieResource(int theMovie, short resRefNum, short[] resId, byte[] resName);
   /**
    * resId travels in a one-element array that native code may overwrite, and the value left there
    * is returned. A null resName is passed as null; otherwise it is converted with
    * QTUtils.String2PString, limited to 255.
    */
   public int addResource(OpenMovieFile file, int resId, String resName)
      throws StdQTException
   {
      short[] id = new short[] { (short) resId };

      byte[] name = null;
      if (resName != null) {
         name = QTUtils.String2PString(resName, 255);
      }

      StdQTException.checkError(AddMovieResource(this._ID(), (short) QTObject.ID(file), id, name));
      return id[0];
   }

   private native static short UpdateMovieResource(int theMovie, short resRefNum, short resId, byte[] resName);
   /**
    * Converts the name as addResource does, but passes the resource ID by value and returns
    * nothing.
    */
   public void updateResource(OpenMovieFile file, int resId, String resName)
      throws StdQTException
   {
      byte[] name = null;
      if (resName != null) {
         name = QTUtils.String2PString(resName, 255);
      }
      StdQTException.checkError(UpdateMovieResource(this._ID(), (short) QTObject.ID(file), (short) resId,
            name));
   }

   private native static short RemoveMovieResource(short resRefNum, short resId);
   /**
    * Only the file's reference number and the resource ID reach native code; this movie's ID is
    * not used.
    */
   public void removeResource(OpenMovieFile file, int resId)
      throws StdQTException
   {
      StdQTException.checkError(RemoveMovieResource((short) QTObject.ID(file), (short) resId));
   }

   /**
    * Per-movie form of taskAll. It saves and restores the graphics world on Mac OS and Mac OS X
    * but makes no session-initialization check.
    */
   public void task(int maxMilliSecToUse)
      throws QTException
   {
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         MoviesTask(_ID(), maxMilliSecToUse);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
   }

   private native static void SetMovieDrawingCompleteProc(int theMovie, int flags, int theProc, int refCon);

   /**
    * A null proc unregisters instead of registering. An existing dispatcher is removed first,
    * which clears the native procedure and cleans the old closure. A new MoviesDispatcher is then
    * created and its ID registered with refCon 0.
    */
   public void setDrawingCompleteProc(int flags, MovieDrawingComplete proc)
      throws StdQTException
   {
      int theProc = 0;
      if (proc == null) {
         removeDrawingCompleteProc();
         return;
      }
      if (drawingUPP != null) {
         removeDrawingCompleteProc();
      }
      drawingUPP = new MoviesDispatcher(this,proc);
      theProc = drawingUPP.ID();

      SetMovieDrawingCompleteProc(_ID(),flags, theProc,0);

      StdQTException.checkError(GetMoviesError());
   }

   /**
    * Clears the native procedure before cleaning the closure, so native code no longer holds the
    * dispatcher's ID when its closure is released. The guarded cleanup lets this run when no
    * callback is installed.
    */
   public void removeDrawingCompleteProc()
      throws StdQTException
   {
      SetMovieDrawingCompleteProc(_ID(),0,0,0);
      if (drawingUPP != null) {
         drawingUPP.cleanupMethodClosure();
      }
      drawingUPP = null;
      StdQTException.checkError(GetMoviesError());
   }

   private native static short PrerollMovie(int id, int time, int rate);
   /**
    * The rate is converted with QTUtils.X2Fix before the call. Only on Mac OS X does the call run
    * under QTNative.globalsLock; on other systems the same call runs without it.
    */
   public void preroll(int startTime, float rate)
      throws StdQTException
   {
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         synchronized (QTNative.globalsLock) {
            StdQTException.checkError(PrerollMovie(_ID(), startTime, QTUtils.X2Fix(rate)));
         }
      }
      else {
         StdQTException.checkError(PrerollMovie(_ID(), startTime, QTUtils.X2Fix(rate)));
      }
   }

   /**
    * Drops the reference to any earlier pre-preroll dispatcher, then delegates with no callback,
    * which the three-argument form replaces with a no-op one.
    */
   public void prePreroll(int startTime, float rate)
      throws StdQTException
   {
      preUPP = null;
      prePreroll(startTime, rate, null);
   }

   private native static short PrePrerollMovie(int id, int time, int rate, int proc, int refCon);
   /**
    * With QuickTime major version 3, the callback, if any, runs at once on this thread with phase
    * 0, and no native call is made. Otherwise a null proc becomes an empty MoviePrePreroll, so
    * native code always receives a dispatcher ID; the new dispatcher replaces preUPP.
    */
   public void prePreroll(int startTime, float rate, MoviePrePreroll proc)
      throws StdQTException
   {
      if (QTSession.getQTMajorVersion() == 3) {
         if (proc != null) {
            proc.execute(this, 0);
         }
         return;
      }

      if (proc == null) {
         proc = new MoviePrePreroll()
         {
            public void execute(Movie m, int phase)
            {
            }
         };
      }
      preUPP = new MoviesDispatcher(this,proc);
      synchronized (QTNative.globalsLock) {
         StdQTException.checkError(PrePrerollMovie(_ID(), startTime, QTUtils.X2Fix(rate), preUPP.ID(),0));
      }
   }

   private native static void AbortPrePrerollMovie(int movieID, short err);
   /**
    * Under QuickTime 3 this does nothing. Otherwise the native abort runs with err narrowed to a
    * short, and then the pre-preroll dispatcher's closure is cleaned and cleared. The native call
    * returns no error, so nothing is checked.
    */
   public void abortPrePreroll(int err)
      throws StdQTException
   {
      if (QTSession.getQTMajorVersion() == 3) {
         return; // Call is ignored in QT3
      }

      AbortPrePrerollMovie(_ID(), (short) err);
      if (preUPP != null) {
         preUPP.cleanupMethodClosure();
         preUPP = null;
      }
   }

   private native static short LoadMovieIntoRam(int theMovie, int startTime, int duration, int flags);
   public void loadIntoRam(int startTime, int timeScale, int flags)
      throws StdQTException
   {
      StdQTException.checkError(LoadMovieIntoRam(_ID(), startTime, timeScale, flags));
   }

   private native static void SetMovieActive(int id, byte active);
   /**
    * true becomes byte 1 and false byte 0. As in setBounds and setRate, locking is done only on
    * Mac OS X.
    */
   public void setActive(boolean active)
      throws StdQTException
   {
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         synchronized (QTNative.globalsLock) {
            SetMovieActive(_ID(), active ? (byte) 1 : (byte) 0);
            StdQTException.checkError(GetMoviesError());
         }
      }
      else {
         SetMovieActive(_ID(), active ? (byte) 1 : (byte) 0);
         StdQTException.checkError(GetMoviesError());
      }
   }

   private native static byte GetMovieActive(int id);
   /**
    * Native code returns a byte, and only 1 maps to true; any other value, including other nonzero
    * bytes, gives false. isDone, getPreviewMode, pointInMovie and hasChanged use the same rule.
    */
   public boolean getActive()
      throws StdQTException
   {
      byte active = GetMovieActive(_ID());
      StdQTException.checkError(GetMoviesError());
      if (active == 1) {
         return true;
      }
      else {
         return false;
      }
   }

   private native static void StartMovie(int id);
   public void start()
      throws StdQTException
   {
      StartMovie(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static void StopMovie(int id);
   public void stop()
      throws StdQTException
   {
      StopMovie(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GoToBeginningOfMovie(int id);
   public void goToBeginning()
      throws StdQTException
   {
      GoToBeginningOfMovie(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GoToEndOfMovie(int id);
   public void goToEnd()
      throws StdQTException
   {
      GoToEndOfMovie(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static byte IsMovieDone(int id);
   public boolean isDone()
      throws StdQTException
   {
      byte done = IsMovieDone(_ID());
      StdQTException.checkError(GetMoviesError());
      if (done == 1) {
         return true;
      }
      else {
         return false;
      }
   }

   private native static byte GetMoviePreviewMode(int id);
   public boolean getPreviewMode()
      throws StdQTException
   {
      byte mode = GetMoviePreviewMode(_ID());
      StdQTException.checkError(GetMoviesError());
      if (mode == 1) {
         return true;
      }
      else {
         return false;
      }
   }

   private native static void SetMoviePreviewMode(int id, byte previewMode);
   public void setPreviewMode(boolean previewMode)
      throws StdQTException
   {
      SetMoviePreviewMode(_ID(), previewMode ? (byte) 1 : (byte) 0);
      StdQTException.checkError(GetMoviesError());
   }

   private native static void ShowMoviePoster(int m);
   public void showPoster()
      throws StdQTException
   {
      ShowMoviePoster(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static void PlayMoviePreview(int id, int callBackProc, int refcon);
   /**
    * Passes 0 for both the callback procedure and its refCon, so no Java callback is supplied.
    */
   public void playPreview()
      throws StdQTException
   {
      PlayMoviePreview(_ID(), 0, 0);
      StdQTException.checkError(GetMoviesError());
   }

   public QDGraphics getGWorld()
      throws StdQTException
   {
      return QDGraphics.fromMovie(this);
   }

   private native static void SetMovieGWorld(int id, int port, int gdh);

   /**
    * Runs under QTNative.globalsLock on every OS, unlike setBounds, which locks only on Mac OS X.
    */
   public void setGWorld(QDGraphics g, GDevice gd)
      throws StdQTException
   {
      synchronized (QTNative.globalsLock) {
         SetMovieGWorld(_ID(), QTObject.ID(g), QTObject.ID(gd));

         StdQTException.checkError(GetMoviesError());
      }
   }

   private native static void GetMovieNaturalBoundsRect(int id, byte[] natural);
   /**
    * Native code fills the byte array backing the new QDRect, which getRect returns, so that
    * QDRect becomes the result.
    */
   public QDRect getNaturalBoundsRect()
      throws StdQTException
   {
      QDRect q = new QDRect();
      GetMovieNaturalBoundsRect(_ID(), q.getRect());
      StdQTException.checkError(GetMoviesError());
      return q;
   }

   private native static int GetNextTrackForCompositing(int theMovie, int theTrack);
   /**
    * Wraps whatever ID native code returns as a Track owned by this movie;
    * getPrevTrackForCompositing works the same way.
    */
   public Track getNextTrackForCompositing(Track t)
      throws QTException
   {
      int id = GetNextTrackForCompositing(_ID(), QTObject.ID(t));
      StdQTException.checkError(GetMoviesError());
      return new Track(id, this);
   }

   private native static int GetPrevTrackForCompositing(int theMovie, int theTrack);
   public Track getPrevTrackForCompositing(Track t)
      throws QTException
   {
      int id = GetPrevTrackForCompositing(_ID(), QTObject.ID(t));
      StdQTException.checkError(GetMoviesError());
      return new Track(id, this);
   }

   public Pict getPict(int time)
      throws QTException
   {
      return Pict.fromMovie(this, time);
   }

   public Pict getPosterPict()
      throws QTException
   {
      return Pict.fromMovie(this);
   }

   /**
    * UpdateMovie reports its error as a return value, so GetMoviesError is not consulted; the
    * other short-returning natives here are handled the same way.
    */
   private native static short UpdateMovie(int id);
   public void update()
      throws StdQTException
   {
      StdQTException.checkError(UpdateMovie(_ID()));
   }

   private native static short InvalidateMovieRegion(int id, int invalRegion);
   public void invalidateRegion(Region region)
      throws StdQTException
   {
      StdQTException.checkError(InvalidateMovieRegion(_ID(), QTObject.ID(region)));
   }

   private native static void GetMovieBox(int id, byte[] boundsRect);
   /**
    * Native code writes the box into the new QDRect's backing array. On Mac OS X the read and the
    * error check run under QTNative.globalsLock; on other systems the same steps run without it.
    */
   public QDRect getBounds()
      throws StdQTException
   {
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         synchronized (QTNative.globalsLock) {
            QDRect q = new QDRect();
            GetMovieBox(_ID(), q.getRect());
            StdQTException.checkError(GetMoviesError());
            return q;
         }
      }
      else {
         QDRect q = new QDRect();
         GetMovieBox(_ID(), q.getRect());
         StdQTException.checkError(GetMoviesError());
         return q;
      }
   }

   /**
    * Alias of getBounds; setBox likewise forwards to setBounds.
    */
   public QDRect getBox()
      throws StdQTException
   {
      return getBounds();
   }

   private native static void SetMovieBox(int id, byte[] boundsRect);
   public void setBounds(QDRect boundingRect)
      throws StdQTException
   {
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         synchronized (QTNative.globalsLock) {
            SetMovieBox(_ID(), boundingRect.getRect());
            StdQTException.checkError(GetMoviesError());
         }
      }
      else {
         SetMovieBox(_ID(), boundingRect.getRect());
         StdQTException.checkError(GetMoviesError());
      }
   }

   public void setBox(QDRect boundingRect)
      throws StdQTException
   {
      setBounds(boundingRect);
   }

   public Region getDisplayClipRgn()
      throws QTException
   {
      return Region.fromMovieDisplayClip(this);
   }

   private native static void SetMovieDisplayClipRgn(int theMovie, int theRgn);
   public void setDisplayClipRgn(Region itsClip)
      throws StdQTException
   {
      SetMovieDisplayClipRgn(_ID(), QTObject.ID(itsClip));
      StdQTException.checkError(GetMoviesError());
   }

   public Region getClipRgn()
      throws QTException
   {
      return Region.fromMovieClip(this);
   }

   private native static void SetMovieClipRgn(int theMovie, int theRgn);
   public void setClipRgn(Region itsClip)
      throws StdQTException
   {
      SetMovieClipRgn(_ID(), QTObject.ID(itsClip));
      StdQTException.checkError(GetMoviesError());
   }

   public Region getDisplayBoundsRgn()
      throws QTException
   {
      return Region.fromMovieDisplayBounds(this);
   }

   public Region getBoundsRgn()
      throws QTException
   {
      return Region.fromMovieBounds(this);
   }

   private native static short PutMovieIntoHandle(int theMovie, int publicMovie);
   public void putIntoHandle(QTHandle publicMovie)
      throws StdQTException
   {
      StdQTException.checkError(PutMovieIntoHandle(_ID(), QTObject.ID(publicMovie)));
   }

   private native static short PutMovieIntoDataFork(int theMovie, short fRefNum, int offset, int maxSize);
   /**
    * The OpenMovieFile's ID is narrowed to a short reference number; offset and maxSize are passed
    * unchanged.
    */
   public void putIntoDataFork(OpenMovieFile ofile, int offset, int maxSize)
      throws StdQTException
   {
      short fRefNum = (short) (QTObject.ID(ofile));
      StdQTException.checkError(PutMovieIntoDataFork(_ID(), fRefNum, offset, maxSize));

   }

   private native static int GetMovieCreationTime(int id);
   public int getCreationTime()
      throws StdQTException
   {
      int time = GetMovieCreationTime(_ID());
      StdQTException.checkError(GetMoviesError());
      return time;
   }

   private native static int GetMovieModificationTime(int id);
   public int getModificationTime()
      throws StdQTException
   {
      int time = GetMovieModificationTime(_ID());
      StdQTException.checkError(GetMoviesError());
      return time;
   }

   private native static int GetMovieTimeScale(int id);
   public int getTimeScale()
      throws StdQTException
   {
      int scale = GetMovieTimeScale(_ID());
      StdQTException.checkError(GetMoviesError());
      return scale;
   }

   private native static void SetMovieTimeScale(int id, int timeScale);
   public void setTimeScale(int timeScale)
      throws StdQTException
   {
      SetMovieTimeScale(_ID(), timeScale);
      StdQTException.checkError(GetMoviesError());
   }

   private native static int GetMovieDuration(int id);
   public int getDuration()
      throws StdQTException
   {
      int theMovieDuration = GetMovieDuration(_ID());
      StdQTException.checkError(GetMoviesError());
      return theMovieDuration;
   }

   private native static int GetMovieRate(int id);
   /**
    * The native rate arrives as an int and is converted to float with QTUtils.Fix2X; setRate
    * applies the reverse conversion, X2Fix. The volume accessors use the ShortFix pair on a short
    * instead.
    */
   public float getRate()
      throws StdQTException
   {
      int temp = GetMovieRate(_ID());
      StdQTException.checkError(GetMoviesError());
      return QTUtils.Fix2X(temp);
   }

   private native static void SetMovieRate(int id, int rate);
   public void setRate(float itsRate)
      throws StdQTException
   {
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         synchronized (QTNative.globalsLock) {
            SetMovieRate(_ID(), QTUtils.X2Fix(itsRate));
            StdQTException.checkError(GetMoviesError());
         }
      }
      else {
         SetMovieRate(_ID(), QTUtils.X2Fix(itsRate));
         StdQTException.checkError(GetMoviesError());
      }
   }

   private native static int GetMoviePreferredRate(int id);
   public float getPreferredRate()
      throws StdQTException
   {
      int temp = GetMoviePreferredRate(_ID());
      StdQTException.checkError(GetMoviesError());
      return QTUtils.Fix2X(temp);
   }

   private native static void SetMoviePreferredRate(int id, int itsRate);
   public void setPreferredRate(float itsRate)
      throws StdQTException
   {
      SetMoviePreferredRate(_ID(), QTUtils.X2Fix(itsRate));
      StdQTException.checkError(GetMoviesError());
   }

   private native static short GetMoviePreferredVolume(int id);
   public float getPreferredVolume()
      throws StdQTException
   {
      short temp = GetMoviePreferredVolume(_ID());
      StdQTException.checkError(GetMoviesError());
      return QTUtils.ShortFix2X(temp);
   }

   private native static void SetMoviePreferredVolume(int id, short itsVolume);
   public void setPreferredVolume(float itsVolume)
      throws StdQTException
   {
      SetMoviePreferredVolume(_ID(), QTUtils.X2ShortFix(itsVolume));
      StdQTException.checkError(GetMoviesError());
   }

   private native static short GetMovieVolume(int id);
   public float getVolume()
      throws StdQTException
   {
      short mVolume = GetMovieVolume(_ID());
      StdQTException.checkError(GetMoviesError());
      return QTUtils.ShortFix2X(mVolume);
   }

   private native static void SetMovieVolume(int id, short itsVolume);
   public void setVolume(float itsVolume)
      throws StdQTException
   {
      SetMovieVolume(_ID(), QTUtils.X2ShortFix(itsVolume));
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GetMovieMatrix(int id, byte[] matrix);
   /**
    * Native code fills the byte array of the new Matrix, returned by getBytes, and that Matrix
    * becomes the result.
    */
   public Matrix getMatrix()
      throws StdQTException
   {
      Matrix matrix = new Matrix();
      GetMovieMatrix(_ID(), matrix.getBytes());
      StdQTException.checkError(GetMoviesError());
      return matrix;

   }

   private native static void SetMovieMatrix(int id, byte[] matrix);
   public void setMatrix(Matrix movieMatix)
      throws StdQTException
   {
      SetMovieMatrix(_ID(), movieMatix.getBytes());
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GetMoviePreviewTime(int id, int[] previewTime, int[]previewDuration);   
   /**
    * Start and duration come back through one-element arrays and are packed into a TimeInfo;
    * getSelection and getActiveSegment follow the same pattern.
    */
   public TimeInfo getPreviewTime()
      throws StdQTException
   {
      int time[] = new int[1];
      int duration[] = new int[1];
      GetMoviePreviewTime(_ID(), time, duration);
      StdQTException.checkError(GetMoviesError());
      return new TimeInfo(time[0], duration[0]);
   }
   
   private native static void SetMoviePreviewTime(int id, int startTime, int duration);
   public void setPreviewTime(TimeInfo pd)
      throws StdQTException
   {
      SetMoviePreviewTime(_ID(), pd.time, pd.duration);
      StdQTException.checkError(GetMoviesError());
   }

   /**
    * Same as setPreviewTime(TimeInfo), without building a TimeInfo.
    */
   public void setPreviewTime(int startTime, int duration)
      throws StdQTException
   {
      SetMoviePreviewTime(_ID(), startTime, duration);
      StdQTException.checkError(GetMoviesError());
   }
   
   private native static int GetMoviePosterTime(int id);
   public int getPosterTime()
      throws StdQTException
   {
      int time = GetMoviePosterTime(_ID());
      StdQTException.checkError(GetMoviesError());
      return time;
   }

   private native static void SetMoviePosterTime(int id, int duration);
   public void setPosterTime(int duration)
      throws StdQTException
   {
      SetMoviePosterTime(_ID(), duration);
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GetMovieSelection(int id, int[] time, int[]duration);
   public TimeInfo getSelection()
      throws StdQTException
   {
      int time[] = new int[1];
      int duration[] = new int[1];
      GetMovieSelection(_ID(), time, duration);
      StdQTException.checkError(GetMoviesError());
      return new TimeInfo(time[0],duration[0]);
   }

   private native static void SetMovieSelection(int id, int startTime, int duration);
   public void setSelection(TimeInfo selection)
      throws StdQTException
   {
      SetMovieSelection(_ID(), selection.time, selection.duration);
      StdQTException.checkError(GetMoviesError());
   }

   public void setSelection(int startTime, int duration)
      throws StdQTException
   {
      SetMovieSelection(_ID(), startTime, duration);
      StdQTException.checkError(GetMoviesError());
   }
   
   private native static void SetMovieActiveSegment(int id, int startTime, int duration);
   public void setActiveSegment(TimeInfo segment)
      throws StdQTException
   {
      SetMovieActiveSegment(_ID(), segment.time, segment.duration);
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GetMovieActiveSegment(int id, int[] time, int[]duration);   
   public TimeInfo getActiveSegment()
      throws StdQTException
   {
      int time[] = new int[1];
      int duration[] = new int[1];
      GetMovieActiveSegment(_ID(), time, duration);
      StdQTException.checkError(GetMoviesError());
      return new TimeInfo(time[0], duration[0]);
   }
   
   private native static int GetMovieTime(int id, int currentTime);
   /**
    * Passes 0 where getTRTime passes a TimeRecord, and returns the time value the native call
    * gives back.
    */
   public int getTime()
      throws StdQTException
   {
      int time = GetMovieTime(_ID(), 0);
      StdQTException.checkError(GetMoviesError());
      return time;
   }

   /**
    * The native call writes into the TimeRecord identified by its ID; the int it returns is
    * ignored here.
    */
   public TimeRecord getTRTime()
      throws QTException
   {
      TimeRecord currentTime = new TimeRecord();
      GetMovieTime(_ID(), QTObject.ID(currentTime));
      StdQTException.checkError(GetMoviesError());
      return currentTime;
   }

   private native static void SetMovieTime(int movie, int curTime);
   /**
    * Only the native call runs under QTNative.globalsLock; the error is read after the lock is
    * released. setTimeValue does the same.
    */
   public void setTime(TimeRecord curTime)
      throws StdQTException
   {
      synchronized (QTNative.globalsLock) {
         SetMovieTime(_ID(), QTObject.ID(curTime));
      }
      StdQTException.checkError(GetMoviesError());
   }

   private native static void SetMovieTimeValue(int movie, int newTime);
   public void setTimeValue(int newTime)
      throws StdQTException
   {
      synchronized (QTNative.globalsLock) {
         SetMovieTimeValue(_ID(), newTime);
      }
      StdQTException.checkError(GetMoviesError());
   }

   public UserData getUserData()
      throws StdQTException
   {
      return UserData.fromMovie(this);
   }

   private native static int GetMovieTrackCount(int id);
   public int getTrackCount()
      throws StdQTException
   {
      int trackCount = GetMovieTrackCount(_ID());
      StdQTException.checkError(GetMoviesError());
      return trackCount;
   }

   private native static int GetMovieTrack(int theMovie, int trackID);
   /**
    * A native result of 0 after a passing error check yields null instead of a Track; getIndTrack
    * and getIndTrackType do the same.
    */
   public Track getTrack(int trackID)
      throws QTException
   {
      int trackNum = GetMovieTrack(_ID(), trackID);
      StdQTException.checkError(GetMoviesError());
      if (trackNum == 0) {
         return null;
      }
      else {
         return new Track(trackNum,this);
      }
   }

   private native static int GetMovieIndTrack(int theMovie, int index);
   public Track getIndTrack(int index)
      throws QTException
   {
      int trackNum = GetMovieIndTrack(_ID(), index);
      StdQTException.checkError(GetMoviesError());
      if (trackNum == 0) {
         return null;
      }
      return new Track(trackNum,this);
   }

   private native static int GetMovieIndTrackType(int theMovie, int index, int trackType, int flags);
   public Track getIndTrackType(int index, int trackType, int flags)
      throws QTException
   {
      int trackNum = GetMovieIndTrackType(_ID(), index, trackType, flags);
      StdQTException.checkError(GetMoviesError());
      if (trackNum == 0) {
         return null;
      }
      return new Track(trackNum,this);
   }

   private native static int GetTrackMovie(int theTrack);
   private native static void DisposeMovieTrack(int id);
   /**
    * Three checks guard the dispose: a track whose ID is 0 gives invalidTrack, a native lookup
    * error is thrown as is, and a track belonging to another movie gives invalidMovie.
    */
   public void removeTrack(Track t)
      throws StdQTException
   {

      if (QTObject.ID(t) == 0) {
         throw new StdQTException(-2009); // invalidTrack
      }
      int movieID = GetTrackMovie(QTObject.ID(t));
      StdQTException.checkError(GetMoviesError());

      if (movieID != this._ID()) {
         throw new StdQTException(-2010); // invalidMovie
      }

      DisposeMovieTrack(QTObject.ID(t));
      StdQTException.checkError(GetMoviesError());

      // Runs only after a successful dispose, so a failed dispose leaves the wrapper's owner and
      // state unchanged.
      t.owner = null;
      t._setNR(0);
   }

   private native static void SetAutoTrackAlternatesEnabled(int id, byte enable);
   public void setAutoTrackAlternatesEnabled(boolean enable)
      throws StdQTException
   {
      SetAutoTrackAlternatesEnabled(_ID(), enable ? (byte) 1 : (byte) 0);
      StdQTException.checkError(GetMoviesError());
   }

   private native static void SelectMovieAlternates(int theMovie);
   public void selectAlternates()
      throws StdQTException
   {
      SelectMovieAlternates(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static void GetMovieNextInterestingTime(int id, short interestingTimeFlags,
                                                          short numMediaTypes, int[] whichMediaTypes, int time, int rate,
                                                          int[] nextTime, int[] duration);
   /**
    * The media-type count is the array length narrowed to a short, or 0 for a null array, so three
    * types give a count of 3. rate goes through QTUtils.X2Fix, and the next time and duration come
    * back as a TimeInfo.
    */
   public TimeInfo getNextInterestingTime(int interestingTimeFlags, int[] whichMediaTypes, int time, float rate)
      throws StdQTException
   {
      int[] ntime = new int[1];
      int[]duration = new int[1];
      short count = 0;
      if (whichMediaTypes != null) {
         count = (short) whichMediaTypes.length;
      }
      GetMovieNextInterestingTime(_ID(), (short) interestingTimeFlags, count, whichMediaTypes,
                                  time, QTUtils.X2Fix(rate), ntime,duration);
      StdQTException.checkError(GetMoviesError());
      return new TimeInfo(ntime[0],duration[0]);
   }

   private native static short InsertEmptyMovieSegment(int id, int time, int duration);
   public void insertEmptySegment(int startTime, int duration)
      throws StdQTException
   {
      StdQTException.checkError(InsertEmptyMovieSegment(_ID(), startTime, duration));
   }

   private native static short InsertMovieSegment(int dstMovie, int srcMovie, int srcIn, int srcDuration, int dstIn);
   public void insertSegment(Movie srcMovie, int srcIn, int srcDuration, int dstIn)
      throws StdQTException
   {
      StdQTException.checkError(InsertMovieSegment(_ID(), QTObject.ID(srcMovie), srcIn, srcDuration, dstIn));
   }

   private native static short DeleteMovieSegment(int id, int startTime, int duration);
   public void deleteSegment(int startTime, int duration)
      throws StdQTException
   {
      StdQTException.checkError(DeleteMovieSegment(_ID(), startTime, duration));
   }

   private native static short ScaleMovieSegment(int id, int startTime, int oldDuration, int newDuration);
   public void scaleSegment(int startTime, int oldDuration, int newDuration)
      throws StdQTException
   {
      StdQTException.checkError(ScaleMovieSegment(_ID(), startTime, oldDuration, newDuration));
   }

   private native static int CutMovieSelection(int id);
   /**
    * The removed selection comes back as a new native movie, wrapped without an owner and without
    * init; copySelection returns its copy the same way.
    */
   public Movie cutSelection()
      throws QTException
   {
      int mid = CutMovieSelection(_ID());
      StdQTException.checkError(GetMoviesError());
      return new Movie(mid, null);
   }

   private native static int CopyMovieSelection(int id);
   public Movie copySelection()
      throws QTException
   {
      int mid = CopyMovieSelection(_ID());
      StdQTException.checkError(GetMoviesError());
      return new Movie(mid, null);
   }

   private native static void PasteMovieSelection(int dstMovie, int srcMovie);
   public void pasteSelection(Movie srcMovie)
      throws StdQTException
   {
      PasteMovieSelection(_ID(), QTObject.ID(srcMovie));
      StdQTException.checkError(GetMoviesError());
   }

   private native static void AddMovieSelection(int dstMovie, int srcMovie);
   public void addSelection(Movie srcMovie)
      throws StdQTException
   {
      AddMovieSelection(_ID(), QTObject.ID(srcMovie));
      StdQTException.checkError(GetMoviesError());
   }

   private native static void ClearMovieSelection(int id);
   public void clearSelection()
      throws StdQTException
   {
      ClearMovieSelection(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static short PasteHandleIntoMovie(int h, int handlerType, int theMovie, int flags, int userComp);
   public void pasteHandle(QTHandle h, int handlerType, int flags, MovieImporter userComp)
      throws StdQTException
   {
      StdQTException.checkError(PasteHandleIntoMovie(QTObject.ID(h), handlerType, _ID(), flags, QTObject.ID(userComp)));
   }

   private native static short PutMovieIntoTypedHandle(int id, int targetTrack, int handleType, int publicMovie,
                                                       int publicMovieType, int id1, int resID, int userComp);
   /**
    * A new QTHandle(0, true) is handed to native code, which writes the movie into it; a null
    * targetTrack is sent as ID 0. The handle is returned only when no error is reported.
    */
   public QTHandle putIntoTypedHandle(Track targetTrack, int handleType, int publicMovieType, int id, int resID, MovieExporter userComp)
      throws QTException
   {
      int ttID = 0;
      if (targetTrack != null) {
         ttID = QTObject.ID(targetTrack);
      }
      QTHandle qth = new QTHandle(0, true);
      StdQTException.checkError(PutMovieIntoTypedHandle(_ID(), ttID, handleType, QTObject.ID(qth),
                                                        publicMovieType, id, resID, QTObject.ID(userComp)));
      return qth;
   }

   private native static short CopyMovieSettings(int srcMovie, int dstMovie);
   public void copySettings(Movie dstMovie)
      throws StdQTException
   {
      StdQTException.checkError(CopyMovieSettings(_ID(), QTObject.ID(dstMovie)));
   }

   private native static short AddEmptyTrackToMovie(int id, int theMovie, int dataRef, int dataRefType, int[] newTrackID);
   /**
    * The new track's ID comes back in a one-element array and is wrapped as a Track owned by this
    * movie. dataRef.getType() is called directly, so dataRef must be non-null.
    */
   public Track addEmptyTrack(Track importingTrack, DataRef dataRef)
      throws QTException
   {
      int[] newMedia = new int[1];
      StdQTException.checkError(AddEmptyTrackToMovie(QTObject.ID(importingTrack), _ID(),
                                                     QTObject.ID(dataRef), dataRef.getType(), newMedia));
      return new Track(newMedia[0],this);
   }

   /**
    * Alias of addTrack, which builds the track through a Track constructor that takes this movie.
    */
   public Track newTrack(float width, float height, float trackVolume)
      throws QTException
   {
      return addTrack(width, height, trackVolume);
   }

   public Track addTrack(float width, float height, float trackVolume)
      throws QTException
   {
      return new Track(this, width, height, trackVolume);
   }

   private native static int NewMovieEditState(int theMovie);
   /**
    * The native edit state ID is wrapped together with this movie; useEditState later passes it
    * back to native code by ID.
    */
   public MovieEditState newEditState()
      throws QTException
   {
      int id = NewMovieEditState(_ID());
      StdQTException.checkError(GetMoviesError());
      return new MovieEditState(this, id);
   }

   private native static short UseMovieEditState(int theMovie, int theState);
   public void useEditState(MovieEditState state)
      throws StdQTException
   {
      StdQTException.checkError(UseMovieEditState(_ID(), QTObject.ID(state)));
   }

   private native static int GetMovieDataSize(int id, int startTime, int duration);
   public int getDataSize(int startTime, int duration)
      throws StdQTException
   {
      int size = GetMovieDataSize(_ID(), startTime, duration);
      StdQTException.checkError(GetMoviesError());
      return size;
   }

   private native static byte PtInMovie(int id, int where);
   public boolean pointInMovie(QDPoint where)
      throws StdQTException
   {
      byte inMovie = PtInMovie(_ID(), where.getPoint());
      StdQTException.checkError(GetMoviesError());
      if (inMovie == 1) {
         return true;
      }
      else {
         return false;
      }
   }

   private native static void SetMovieLanguage(int id, int language);
   public void setLanguage(int language)
      throws StdQTException
   {
      SetMovieLanguage(_ID(), language);
      StdQTException.checkError(GetMoviesError());
   }

   private native static byte HasMovieChanged(int id);
   public boolean hasChanged()
      throws StdQTException
   {
      byte changed = HasMovieChanged(_ID());
      StdQTException.checkError(GetMoviesError());
      if (changed == 1) {
         return true;
      }
      else {
         return false;
      }
   }

   private native static void ClearMovieChanged(int id);
   public void clearChanged()
      throws StdQTException
   {
      ClearMovieChanged(_ID());
      StdQTException.checkError(GetMoviesError());
   }

   private native static short SetMovieDefaultDataRef(int id, int dataRef, int dataRefType);
   /**
    * dataRef is stored only after checkError passes, so a rejected reference leaves the previously
    * held one in place.
    */
   public void setDefaultDataRef(DataRef dataRef)
      throws StdQTException
   {
      StdQTException.checkError(SetMovieDefaultDataRef(_ID(), QTObject.ID(dataRef), dataRef.getType()));
      this.dataRef = dataRef;
   }

   public DataRef getDefaultDataRef()
      throws QTException
   {
      return DataRef.fromMovie(this);
   }

   private native static short SetMovieColorTable(int id, int ctab);
   public void setColorTable(ColorTable ctab)
      throws StdQTException
   {
      StdQTException.checkError(SetMovieColorTable(_ID(), QTObject.ID(ctab)));
   }

   public ColorTable getColorTable()
      throws QTException
   {
      return ColorTable.fromMovie(this);
   }

   private native static void FlattenMovie(int id, int movieFlattenFlags, byte[] theFile, int creator, short resId, int creator2, short[] resId2, byte[] resName);
   /**
    * resId2 is sent in a one-element array, and the value native code leaves there is returned.
    * The file is passed as its FSSpec bytes, and a non-null resName as a Pascal-style string
    * limited to 255.
    */
   public int flatten(int movieFlattenFlags, QTFile theFile, int creator, int resId, int creator2, int resId2, String resName)
      throws QTException
   {
      short[] id = new short[1];
      id[0] = (short) resId2;

      byte[] name = null;
      if (resName != null) {
         name = QTUtils.String2PString(resName, 255);
      }
      FlattenMovie(_ID(), movieFlattenFlags, theFile.getFSSpec(false, 512), creator, (short) resId, creator2, id, name);
      StdQTException.checkError(GetMoviesError());
      return id[0];
   }

   private native static int FlattenMovieData(int id, int movieFlattenFlags, byte[] theFile, int creator, short resId, int creator2);
   /**
    * Unlike the factories, this makes the movie's own graphics world, fetched with GetMovieGWorld,
    * current for the flatten call. A native result of 0 returns null after the error check;
    * otherwise the new movie is wrapped without init.
    */
   public Movie flattenData(int movieFlattenFlags, QTFile theFile, int creator, int resId, int creator2)
      throws QTException
   {
      int id;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         int[] mPort = new int[1];
         int[] mDevice = new int[1];
         Movie.GetMovieGWorld(_ID(), mPort, mDevice);
         Movie.SetGWorld(mPort[0], mDevice[0]);
         id = FlattenMovieData(_ID(), movieFlattenFlags, theFile.getFSSpec(false, 512), creator, (short) resId, creator2);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(GetMoviesError());
      if (id != 0) {
         return new Movie(id, null);
      }
      else {
         return null;
      }
   }

   private native static void setIntInArray(byte[] buffer, int idx, int value);
   /**
    * Builds an 8-byte buffer that takes the place of a file spec: bytes 0 to 3 hold a fixed
    * constant and bytes 4 to 7 hold the handle's ID. The scratch graphics world is current for the
    * call, and 0x10 is ORed into the flags. A resulting movie keeps the handle and is made active.
    */
   public Movie flattenData(int movieFlattenFlags, QTHandle dataRef)
   throws QTException
   {
      // Handle data reference: 'hndl' subtype followed by the handle
      byte[] pbuffer = new byte[8];
      setIntInArray(pbuffer,0,1752065132);
      setIntInArray(pbuffer,4,QTObject.ID(dataRef));
      int id;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         int[] mPort = new int[1];
         int[] mDevice = new int[1];
         Movie.GetMovieGWorld(_ID(), mPort, mDevice);
         Movie.SetGWorld(QTObject.ID(QDGraphics.scratch),0);
         id = FlattenMovieData(_ID(), movieFlattenFlags|0x10,
                               pbuffer, 0, (short)-1, 0);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(GetMoviesError());
      Movie fm = null;
      if (id != 0) {
         fm = new Movie(id, null);
         fm.dataRef = dataRef;
         fm.setActive(true);
      }
      return fm;
   }

   private native static void SetMovieProgressProc(int id, int proc, int refCon);
   /**
    * Registers -1 as the procedure with refCon 0, then cleans and drops any Java progress
    * dispatcher before checking the error.
    */
   public void setProgressProc()
      throws StdQTException
   {
      SetMovieProgressProc(_ID(), -1, 0);
      if (progUPP != null) {
         progUPP.cleanupMethodClosure();
         progUPP = null;
      }
      StdQTException.checkError(GetMoviesError());
   }

   /**
    * A null proc falls back to the no-argument form. Otherwise the old dispatcher's closure is
    * cleaned before a new one is created and registered, so only one progress dispatcher is held
    * at a time.
    */
   public void setProgressProc(MovieProgress proc)
      throws StdQTException
   {
      int theProc = 0;
      if (proc == null) {
         setProgressProc();
         return;
      }
      if (progUPP != null) {
         progUPP.cleanupMethodClosure();
      }
      progUPP = new MoviesDispatcher(this,proc);
      theProc = progUPP.ID();

      SetMovieProgressProc(_ID(), theProc, 0);
      StdQTException.checkError(GetMoviesError());
   }

   private native static short AddMovieExecuteWiredActionsProc(int theMovie, int proc, int refCon);
   private native static short RemoveMovieExecuteWiredActionsProc(int theMovie, int proc, int refCon);
   /**
    * A null action is rejected with paramErr (-50). Any previous handler is unregistered and
    * cleaned first, so this movie holds at most one wired-action dispatcher; the new one is
    * registered with refCon 0.
    */
   public void addExecuteWiredActionsProc(ExecutingWiredAction wiredAction)
      throws StdQTException
   {
      if (wiredAction == null) {
         throw new StdQTException(-50); // paramErr
      }
      if (wiredUPP != null) {
         RemoveMovieExecuteWiredActionsProc(_ID(), wiredUPP.ID(), 0);
         wiredUPP.cleanupMethodClosure();
      }
      wiredUPP = new MoviesDispatcher(this,wiredAction);
      StdQTException.checkError(AddMovieExecuteWiredActionsProc(_ID(), wiredUPP.ID(), 0));
   }

   /**
    * The native removal error is kept until the closure is cleaned and the field cleared, so those
    * steps happen even when removal fails. Nothing happens when no handler is installed.
    */
   public void removeExecuteWiredActionsProc()
      throws StdQTException
   {
      if (wiredUPP != null) {
         short err = RemoveMovieExecuteWiredActionsProc(_ID(), wiredUPP.ID(), 0);
         wiredUPP.cleanupMethodClosure();
         wiredUPP = null;
         StdQTException.checkError(err);
      }
   }

   private native static short MovieExecuteWiredActions(int theMovie, int flags, int actions);
   public void executeWiredActions(int flags, AtomContainer actions)
      throws StdQTException
   {
      StdQTException.checkError(MovieExecuteWiredActions(_ID(), flags, QTObject.ID(actions)));
   }

   private native static short MovieSearchText(int id, int text, int size, int searchFlags, int[] searchTrack, int[] searchTime, int[] searchOffset);
   /**
    * The track, time and offset start in one-element arrays that the native search updates in
    * place. The result is built from the updated values, with the found track wrapped as owned by
    * this movie; the text's size is narrowed to int.
    */
   public SearchResult searchText(QTPointer text, int searchFlags, Track searchTrack, int searchTime, int searchOffset)
      throws QTException
   {
      int[] st = new int[1];
      int[] stime = new int[1];
      int[] soffset = new int[1];
      st[0] = QTObject.ID(searchTrack);
      stime[0] = searchTime;
      soffset[0] = searchOffset;
      StdQTException.checkError(MovieSearchText(_ID(), QTObject.ID(text), (int) text.getSize(),
                                                searchFlags, st, stime, soffset));
      return new SearchResult(new Track(st[0],this), stime[0], soffset[0]);
   }

   /**
    * Same as the five-argument form, with a starting track ID of 0.
    */
   public SearchResult searchText(QTPointer text, int searchFlags, int searchTime, int searchOffset)
      throws QTException
   {
      int[] st = new int[1];
      int[] stime = new int[1];
      int[] soffset = new int[1];
      st[0] = 0;
      stime[0] = searchTime;
      soffset[0] = searchOffset;
      StdQTException.checkError(MovieSearchText(_ID(), QTObject.ID(text), (int) text.getSize(),
                                                searchFlags, st, stime, soffset));
      return new SearchResult(new Track(st[0],this), stime[0], soffset[0]);
   }

   private native static void GetPosterBox(int id, byte[] boundsRect);
   public QDRect getPosterBox()
      throws StdQTException
   {
      QDRect q = new QDRect();
      GetPosterBox(_ID(), q.getRect());
      StdQTException.checkError(GetMoviesError());
      return q;
   }

   private native static void SetPosterBox(int id, byte[] boundsRect);
   public void setPosterBox(QDRect boundsRect)
      throws StdQTException
   {
      SetPosterBox(_ID(), boundsRect.getRect());
      StdQTException.checkError(GetMoviesError());
   }

   public Region getSegmentDisplayBoundsRgn(int time, int duration)
      throws QTException
   {
      return Region.fromMovieSegment(this, time, duration);
   }

   private native static int GetMovieStatus(int theMovie, int[] outTrack);
   /**
    * A native status of 0 returns null; any other value is returned along with a Track wrapper for
    * the ID native code wrote to t[0].
    */
   public StatusInfo getStatus()
      throws QTException
   {
      int[] t = new int[1];
      int rv = GetMovieStatus(_ID(), t);
      if (rv != 0) {
         return new StatusInfo(rv, new Track(t[0],this));
      }
      else {
         return null;
      }
   }

   private native static void ShowMovieInformation(int movie, int filterProc, int refCon);
   /**
    * On Mac OS X the native call runs inside an anonymous CarbonEventClient passed to
    * CarbonAccess.invokeCarbonEventClient, which is why the movie ID is first copied to a final
    * local; the error is read after that call returns. On other systems the call runs under
    * QTNative.globalsLock.
    */
   public void showInformation()
      throws StdQTException
   {      
      final int movieId = _ID();

      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         CarbonAccess.invokeCarbonEventClient(new CarbonEventClient() {
               public Object invoke()
               {
                  ShowMovieInformation(movieId, 0, 0);
                  return null;
               }
            });
         StdQTException.checkError(GetMoviesError());
      }
      else {
         synchronized (QTNative.globalsLock) {
            ShowMovieInformation(_ID(), 0, 0);
            StdQTException.checkError(GetMoviesError());
         }
      }
   }

   private native static short PutMovieOnScrap(int id, int movieToScrapFlags);
   public void putOnScrap(int movieToScrapFlags)
      throws StdQTException
   {
      StdQTException.checkError(PutMovieOnScrap(_ID(), movieToScrapFlags));
   }

   private native static void SetMoviePlayHints(int theMovie, int hints, int hintsMask);
   public void setPlayHints(int hints, int hintsMask)
      throws StdQTException
   {
      SetMoviePlayHints(_ID(), hints, hintsMask);
      StdQTException.checkError(GetMoviesError());
   }

   public TimeBase getTimeBase()
      throws StdQTException
   {
      return TimeBase.fromMovie(this);
   }

   private native static void SetMovieMasterTimeBase(int id, int tb, int slaveZero);
   public void setMasterTimeBase(TimeBase tb, TimeRecord slaveZero)
      throws StdQTException
   {
      SetMovieMasterTimeBase(_ID(), QTObject.ID(tb), QTObject.ID(slaveZero));
      StdQTException.checkError(GetMoviesError());
   }

   private native static void SetMovieMasterClock(int id, int clockComponent, int slaveZero);
   public void setMasterClock(Clock clockComponent, TimeRecord slaveZero)
      throws StdQTException
   {
      SetMovieMasterClock(_ID(), QTObject.ID(clockComponent), QTObject.ID(slaveZero));
      StdQTException.checkError(GetMoviesError());
   }

   private native static short ConvertMovieToFile(int id, int dstTrack, byte[] outputFile, int outputFileType,
                                                  int outputCreator, short scriptTag, short[] outputRefNum, int flags,
                                                  int userComp);

   /**
    * Delegates with flags 0 and no exporter; the two four-argument forms also pass a null track.
    */
   public int convertToFile(Track trackToUse,QTFile p, int outputFileType, int creator, int scriptTag )
   throws QTException
   {
      return convertToFile(trackToUse,p,outputFileType,creator,scriptTag,0,null);
   }

   public int convertToFile(QTFile p, int outputFileType, int creator, int scriptTag )
   throws QTException
   {
      return convertToFile(null,p,outputFileType,creator,scriptTag,0,null);
   }

   public int convertToFile(QTFile p, int outputFileType, int creator, int scriptTag, int flags )
      throws QTException
   {
      return convertToFile(null,p,outputFileType,creator,scriptTag,flags,null);
   }

   /**
    * Every argument is copied to a final local so the anonymous CarbonEventClient used on Mac OS X
    * can read it, and outputRefNum is a final array so the callback's output is visible
    * afterwards. The callback boxes the native short error in an Integer, which is unboxed for
    * checkError. Both paths return the reference number left in outputRefNum[0].
    */
   public int convertToFile(Track trackToUse, QTFile p, final int outputFileType, final int outputCreator,
                            final int scriptTag, final int flags, final MovieExporter userComp)
      throws QTException
   {
      final short[] outputRefNum = new short[1];
      final Track f_onlyTrack = trackToUse;
      final int f_fileType = outputFileType;
      final int f_creator = outputCreator;
      final int f_scriptTag = scriptTag;
      final int f_flags = flags;
      final MovieExporter f_userComp = userComp;
      final int f_i = _ID();
      final byte[] f_fsspec = p.getFSSpec(false, 512);
      
      if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
         StdQTException.checkError(((Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient() {
               public Object invoke()
               {
                  short err = ConvertMovieToFile(f_i, QTObject.ID(f_onlyTrack), f_fsspec, f_fileType,
                                                 f_creator, (short)f_scriptTag, outputRefNum, f_flags,
                                                 QTObject.ID(f_userComp));
                  return new Integer(err);
               }
            })).intValue());
   
         return outputRefNum[0];
      }
      else {
         short err;
         synchronized (QTNative.globalsLock) {
            StdQTException.checkError(ConvertMovieToFile(_ID(), QTObject.ID(trackToUse),
                                                         p.getFSSpec(false, 512),
                                                         outputFileType, outputCreator, (short) scriptTag,
                                                         outputRefNum, flags, QTObject.ID(userComp)));
            // err is reused here to hold the output reference number, not an error code.
            err = outputRefNum[0];
         }
         return err;
      }
   }

   private native static int QTVRGetQTVRTrack(int id, int index);
   /**
    * A native result of 0 gives null; no error code is checked.
    */
   public Track getQTVRTrack(int index)
      throws QTException
   {
      int t = QTVRGetQTVRTrack(_ID(), index);
      if (t == 0) {
         return null;
      }
      return new Track(t,this);
   }

   /**
    * Appends the movie box. If reading it throws StdQTException, a fixed error text takes the
    * box's place instead of the exception propagating.
    */
   public String toString()
   {
      try {
         return super.toString() + "[bounds=" + getBounds() + "]";
      }
      catch (StdQTException e) {
         return super.toString() + "[Error getting movie information.]";
      }
   }

   private native static short QTMovieNeedsTimeTable(int theMovie, byte[] needsTimeTable);
   /**
    * The native answer arrives in a one-byte array. 0 means false and any other byte means true,
    * unlike getActive, which requires exactly 1.
    */
   public final boolean needsTimeTable()
      throws StdQTException
   {
      byte[] res = new byte[1];
      StdQTException.checkError(QTMovieNeedsTimeTable(_ID(), res));
      if (res[0] == 0) {
         return false;
      }
      return true;
   }

   private native static short GetMaxLoadedTimeInMovie(int theMovie, int[] time);
   public final int maxLoadedTimeInMovie()
      throws StdQTException
   {
      int[] res = new int[1];
      StdQTException.checkError(GetMaxLoadedTimeInMovie(_ID(), res));
      return res[0];
   }

   private native static short CopyMovieUserData(int srcMovie, int dstMovie, int flags);
   /**
    * copyall picks kQTCopyUserDataReplace, otherwise kQTCopyUserDataMerge. copyUserDataFromMovie
    * makes the same choice with source and destination swapped, and the static copyUserData takes
    * the copy type directly.
    */
   public void copyUserDataToMovie(Movie dstMovie, boolean copyall)
      throws StdQTException
   {
      StdQTException.checkError(CopyMovieUserData(_ID(), QTObject.ID(dstMovie),
                                                  copyall ? StdQTConstants6.kQTCopyUserDataReplace : StdQTConstants6.kQTCopyUserDataMerge));
   }

   public void copyUserDataFromMovie(Movie srcMovie, boolean copyall)
      throws StdQTException
   {
      StdQTException.checkError(CopyMovieUserData(QTObject.ID(srcMovie), _ID(),
                                                  copyall ? StdQTConstants6.kQTCopyUserDataReplace : StdQTConstants6.kQTCopyUserDataMerge));
   }

   public static void copyUserData(Movie srcMovie, Movie dstMovie, int copyType)
      throws StdQTException
   {
      StdQTException.checkError(CopyMovieUserData(QTObject.ID(srcMovie), QTObject.ID(dstMovie), copyType));
   }

   private native static void ChooseMovieClock(int id, int flags);
   public void chooseClock(int flags)
   {
      ChooseMovieClock(_ID(), flags);
   }

   private native static short PutMovieForDataRefIntoHandle(int id, int dataRef, int dataRefType, int h);
   public void putDataRefIntoHandle(DataRef dataRef, QTHandle h)
      throws StdQTException
   {
      StdQTException.checkError(PutMovieForDataRefIntoHandle(_ID(),QTObject.ID(dataRef), dataRef.getType(), QTObject.ID(h)));
   }

   private native static short NewMovieForDataRefFromHandle(int[] theMovie, int h, short flags, byte[] dataRefWasChanged, int dataRef, int dataRefType);
   /**
    * Although an instance method, it does not use this movie's ID. It builds a new movie from the
    * handle for the given data reference with the scratch world current, reports the changed flag
    * through noOptions with resource ID 0 and a null name, and keeps dataRef in the new movie.
    */
   public Movie forDataRefFromHandle(DataRef dataRef, QTHandle h, int flags, MovieInfo noOptions)
      throws StdQTException
   {
      int[] mid = new int[1];
      byte[] changed = new byte[1];
      short err;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
         err = NewMovieForDataRefFromHandle(mid, QTObject.ID(h), (short) flags, changed,
                                            QTObject.ID(dataRef), dataRef.getType());
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(err);
      if (mid[0] == 0) {
         throw new StdQTException(-2010); // invalidMovie
      }
      if (noOptions != null) {
         noOptions.setMovieInfo(0, changed[0] == 1, null);
      }
      Movie m = new Movie(mid[0], null);
      m.init();
      m.dataRef = dataRef;
      return m;
   }

   private native static short QTGetTimeUntilNextTask(int[] timeUntilTask, int scale);

   /**
    * Returns the time until the next task pass, in the given scale, through a one-element array.
    */
   public static int getTimeUntilNextTask(int scale)
      throws StdQTException
   {
      int[] tun = new int[1];
      StdQTException.checkError(QTGetTimeUntilNextTask(tun, scale));
      return tun[0];
   }

   private native static short QTInstallNextTaskNeededSoonerCallback(int upp, int flags, int scale, int userParam);
   private native static short QTUninstallNextTaskNeededSoonerCallback(int upp, int userParam);

   /**
    * A null proc is ignored. The dispatcher is put in the static table, keyed by proc, before the
    * native install, so registering the same proc again replaces its entry.
    */
   public static void setNextTaskNeededSoonerCallback(NextTaskNeededSooner proc, int flags, int scale)
      throws StdQTException
   {
      if (proc == null) {
         return;
      }

      IdleDispatcher dispatcher = new IdleDispatcher(proc);
      dispatchers.put(proc, dispatcher);

      StdQTException.checkError(QTInstallNextTaskNeededSoonerCallback(dispatcher.ID(), flags, scale, 0));
   }

   /**
    * Looks up the dispatcher stored for proc, uninstalls it by ID, cleans its closure and only
    * then checks the uninstall error; a null proc is ignored.
    */
   public static void removeNextTaskNeededSoonerCallback(NextTaskNeededSooner proc)
      throws StdQTException
   {
      if (proc == null) {
         return;
      }

      IdleDispatcher dispatcher = (IdleDispatcher) dispatchers.get(proc);
      short err = QTUninstallNextTaskNeededSoonerCallback(dispatcher.ID(), 0);
      dispatcher.cleanupMethodClosure();
      StdQTException.checkError(err);
   }

   private native static int FlattenMovieDataToDataRef(int id, int whichChunks, int theDataRef, int dataRefType, int flags, short resId, int resType);
   /**
    * Makes the movie's own graphics world current, as the file form of flattenData does. A result
    * of 0 returns null after the error check; otherwise the new movie is initialized and keeps
    * theDataRef.
    */
   public Movie flattenDataToDataRef(DataRef theDataRef, int whichChunks, int flags, int resId, int resType)
      throws QTException
   {
      int id;
      synchronized (QTNative.globalsLock) {
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
         }
         int[] mPort = new int[1];
         int[] mDevice = new int[1];
         Movie.GetMovieGWorld(_ID(), mPort, mDevice);
         Movie.SetGWorld(mPort[0], mDevice[0]);
         id = FlattenMovieDataToDataRef(_ID(), whichChunks, QTObject.ID(theDataRef), theDataRef.getType(),
                                        flags, (short) resId, resType);
         if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            SetGWorld(savedPort[0], savedDevice[0]);
         }
      }
      StdQTException.checkError(GetMoviesError());
      Movie m = null;
      if (id != 0) {
         m = new Movie(id, null);
         m.init();
         m.dataRef = theDataRef;
      }
      return m;
   }

   private native static short SetMovieAnchorDataRef(int theMovie, int anchorDataRef, int anchorDataRefType);
   public void setMovieAnchorDataRef(DataRef dataRef)
      throws StdQTException
   {
      StdQTException.checkError(SetMovieAnchorDataRef(_ID(), QTObject.ID(dataRef), dataRef.getType()));
   }

   private native static short GetMovieAnchorDataRef(int theMovie, int[] anchorDataRef, int[] anchorDataRefType, int[] anchorDataRefAttributes);

   /**
    * Only an attributes value of exactly 1 returns true, so attributes 3 gives false; the returned
    * anchor ID and type are discarded.
    */
   public boolean isAnchorDefaultDataRef()
      throws StdQTException
   {
      int[] anchorId = new int[1];
      int[] anchorType = new int[1];
      int[] flags = new int[1];

      StdQTException.checkError(GetMovieAnchorDataRef(_ID(), anchorId, anchorType, flags));
      
      if (flags[0] == 1) {
         return true;
      }
      return false;
   }
  
   /**
    * Native graphics-world access: GetGWorld writes the current port and device into element 0 of
    * its arrays, SetGWorld makes a port and device current, and GetMovieGWorld reads a movie's own
    * pair.
    */
   private native static void SetGWorld(int port, int device);
   private native static void GetGWorld(int port[], int device[]);
   private native static void GetMovieGWorld(int id, int portArray[], int deviceArray[]);
   /**
    * Fills movieClass during class initialization. ClassNotFoundException is turned into
    * NoClassDefFoundError because a static initializer cannot throw a checked exception.
    */
   static java.lang.Class loadClass(String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
}
