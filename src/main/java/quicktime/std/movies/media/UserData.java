/*
 * Wraps a native user-data reference, a container of typed data items and text attached to a
 * movie-like object. Static factories fetch an existing reference from an exporter, movie,
 * sequence grabber, channel, track, media or time coder and wrap it with its Java owner or null,
 * while the public constructors allocate a new one. Each instance method passes `_ID()` with
 * handle or pointer IDs to a native call and turns a nonzero result code into a `StdQTException`.
 * Natives returning a value directly are instead checked through `GetMoviesError`, and all natives
 * are bound when the `linkage` static initializer runs.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTConstants6;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.qtcomponents.TimeCodeDescription;
import quicktime.std.qtcomponents.TimeCoder;
import quicktime.std.sg.SGChannel;
import quicktime.std.sg.SequenceGrabber;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTPointer;
import quicktime.util.QTPointerRef;

/**
 * This class corresponds to UserData in QuickTime. UserData is used for associating miscellaneous data
 * with a movie-like object.
 */
public final class UserData extends QTObject implements QuickTimeLib
{
  /**
   * The native call writes the reference into the one-element array, and the exporter is kept as
   * owner of the wrapper.
   */
  public static UserData fromGraphicsExporter(GraphicsExporter ge) throws StdQTException
  {
    int[] ref = new int[1];
    StdQTException.checkError(GraphicsExportGetMetaData(ID(ge), ref));
    return new UserData(ref[0],ge);
  }
  
  public static UserData fromMovie(final Movie m) throws StdQTException
  {
    // `GetMovieUserData` returns the reference itself rather than a status, so the error code has
    // to be read from `GetMoviesError` right after it.
    int ref = GetMovieUserData(ID(m));
    StdQTException.checkError(GetMoviesError());
    return new UserData(ref, m);
  }

  public static UserData fromSequenceGrabber(SequenceGrabber sg) throws StdQTException
  {
    int[] ref = new int[1];
    StdQTException.checkError(SGGetSettings(ID(sg), ref, 0));
    // No Java owner is recorded here, unlike the movie, track and media factories, which pass
    // their source object.
    return new UserData(ref[0], (Object)null);
  }

  public static UserData fromSGChannel(SGChannel sg) throws StdQTException
  {
    // The channel settings call needs both the grabber and the channel IDs, so the grabber is
    // fetched from the channel first.
    SequenceGrabber sgh = sg.getSequenceGrabber();
    int[] ref = new int[1];
    StdQTException.checkError(SGGetChannelSettings(ID(sgh), ID(sg), ref, 0));
    return new UserData(ref[0], (Object)null);
  }

  public static UserData fromTrack(final Track t) throws StdQTException
  {
    int ref = GetTrackUserData(ID(t));
    StdQTException.checkError(GetMoviesError());
    // Only this factory maps a zero reference to null; the others wrap whatever reference they
    // get, zero included.
    if (ref == 0)
      return null;
    return new UserData(ref, t);
  }

  public static UserData fromMedia(final Media m) throws StdQTException
  {
    int ref = GetMediaUserData(ID(m));
    StdQTException.checkError(GetMoviesError());
    return new UserData(ref, m);
  }

  public static UserData fromTimeCoderSource(TimeCoder tc, TimeCodeDescription tcDesc) throws StdQTException
  {
    int[] ref = new int[1];
    StdQTException.checkError(TCGetSourceRef(ID(tc), ID(tcDesc), ref));
    return new UserData(ref[0], (Object)null);
  }

  /**
   * Constructs an empty UserData object.
   */
  public UserData() throws StdQTException
  {
    // `allocate()` runs before the superclass constructor, so a native failure throws before any
    // `UserData` exists.
    this(allocate(),null);
  }

  /**
   * Constructs a UserData-object from a copy of an existing QTHandle-based UserData.
   * @see #putIntoHandle
   */
  public UserData(QTHandle h) throws StdQTException
  {
    // `NewUserDataFromHandle` builds the container from the handle's contents; the handle itself
    // is not the owner.
    this(allocate(h),null);
  }
  

  /**
   * Shared by the factories and constructors; `id` is the native reference and `o` the owner
   * handed to `QTObject`.
   */
  private UserData (final int id, final Object o)
  {
    super(id,o);
  }
  
  private static int allocate() throws StdQTException
  {
    int[] ref = new int[1];
    StdQTException.checkError(NewUserData(ref));
    return ref[0];
  }


  private static int allocate(final QTHandle h) throws StdQTException
  {
    int[] ref = new int[1];
    StdQTException.checkError(NewUserDataFromHandle(ID(h), ref));
    return ref[0];
  }
  

  /**
   * Returns the user data as a copy.
   * Note: There is a performance penalty in accessing the user data this way because the
   * data is copied into a new object.
   */
  public QTHandle putIntoHandle() throws QTException
  {
    QTHandle h = new QTHandle();
    // The native call fills the freshly made empty handle, so the returned handle belongs to the
    // caller.
    StdQTException.checkError(PutUserDataIntoHandle(_ID(), ID(h)));
    return h;
  }
  
  //-------------------------------------------------
  //-- Get/Set/Add/Remove user data items
  //-------------------------------------------------


  public QTHandle getData(int udType, int idx) throws QTException
  {
    QTHandle h = new QTHandle();
    // As with `putIntoHandle`, a new empty handle receives the item selected by `udType` and
    // `idx`.
    StdQTException.checkError(GetUserData(_ID(), ID(h), udType, idx));
    return h;
  }

  
  public void addData(QTHandleRef data, int type) throws StdQTException
  {
    StdQTException.checkError(AddUserData(_ID(), ID(data), type));
  }


  public void removeData(final int udType, int idx) throws StdQTException
  {
    StdQTException.checkError(RemoveUserData(_ID(), udType, idx));
  }


  public int countType(final int udType) throws StdQTException
  {
    // The count comes back directly (as a short widened to int), so failure is detected only
    // through `GetMoviesError`.
    int l = CountUserDataType(_ID(), udType);
    StdQTException.checkError(GetMoviesError());
    return l;
  }


  public int getNextType(final int udType) throws StdQTException
  {
    int l = GetNextUserDataType(_ID(), udType);
    StdQTException.checkError(GetMoviesError());
    return l;
  }


  public QTPointer getDataItem(int size, int udType, int idx)
    throws QTException
  {
    // `size` fixes the buffer length, and `p.getSize()` tells the native call how many bytes it
    // may write.
    QTPointer p = new QTPointer(size, true);
    StdQTException.checkError(GetUserDataItem(_ID(), ID(p), p.getSize(), udType, idx));
    return p;
  }

  
  public void setDataItem(QTPointerRef qtp, int udType, int idx)
    throws StdQTException
  {
    // The byte count sent to the native call is taken from the pointer itself, so the whole buffer
    // is stored.
    StdQTException.checkError(SetUserDataItem(_ID(), ID(qtp), qtp.getSize(), udType, idx));
  }


  public void addText(final QTHandleRef dataH, final int udType, final int idx, final int itemID)
    throws StdQTException
  {
    // `itemID` is narrowed to a short; for example 65536 becomes 0 and 40000 becomes -25536.
    StdQTException.checkError(AddUserDataText(_ID(), ID(dataH), udType, idx, (short)itemID));
  }

  public void addText(final String value, final int udType, final int idx, final int itemID) 
    throws StdQTException
  {
	int h = NewHandle(value.length());
	byte[] b = new byte[value.length()];
    value.getBytes(0,value.length(),b,0);
    // The handle is locked before its master pointer is read with `getIntFromPointer(h,0)`, so the
    // block cannot move while the bytes are copied into it.
    HLock(h);
    copyArrayToPointer(b,0,getIntFromPointer(h,0),0,value.length());
    // The result is held until the temporary handle is disposed, so the handle is released whether
    // or not the add succeeded.
    short err = AddUserDataText(_ID(),h, udType,idx, (short)itemID);   
    DisposeHandle(h);
    StdQTException.checkError(err);  	
  }

  /**
   * Returns the user data item as a copy.
   * Note: There is a performance penalty in accessing the user data this way because the
   * data is copied into a new object.
   */
  public QTHandle getText(int udType, int idx, short itemId)
    throws QTException
  {
    QTHandle h = new QTHandle();
    StdQTException.checkError(GetUserDataText(_ID(), ID(h), udType, idx, itemId));
    return h;
  }

  public String getTextAsString(int udType, int idx, int itemId)
    throws QTException
  {
	// The four-byte size is only a starting allocation; the real text length is read back with
	// `GetHandleSize` after the call.
	int h = NewHandle(4);
    short err = GetUserDataText(_ID(), h, udType, idx, (short)itemId);
    // On failure the handle is disposed before throwing, so it is released on this path too.
    if(err != 0) {
      DisposeHandle(h);
    	throw new StdQTException(err);
    }
      int len = GetHandleSize(h);
      byte[] b = new byte[len];
      HLock(h);
      // The handle is locked and its master pointer read again, so the copy reads the block as it
      // sits after the native call.
      copyPointerToArray(getIntFromPointer(h,0),0,b,0,b.length);
      DisposeHandle(h);
      // Decodes with the platform default charset, which is not necessarily the reverse of the
      // low-byte encoding `addText(String, …)` uses.
      return new String(b);
  }

  public void removeText(int udType, int idx, int itemId)
    throws StdQTException
  {
    StdQTException.checkError(RemoveUserDataText(_ID(), udType, idx, (short)itemId));
  }

  // true replaces existing items ('rplc'), false merges them ('merg')
  public void copyFromUserData(final UserData source, final boolean replace)
    throws StdQTException
  {
    // This object is the target and `source` is read.
    StdQTException.checkError(CopyUserData(ID(source), _ID(), (replace) ? StdQTConstants6.kQTCopyUserDataReplace
                                                                           : StdQTConstants6.kQTCopyUserDataMerge));
  }


  // true replaces existing items ('rplc'), false merges them ('merg')
  public void copyToUserData(final UserData target, final boolean replace)
    throws StdQTException
  {
    // Same as `copyFromUserData` with the roles swapped: this object is read and `target` receives
    // the items.
    StdQTException.checkError(CopyUserData(_ID(), ID(target), (replace) ? StdQTConstants6.kQTCopyUserDataReplace
                                                                          : StdQTConstants6.kQTCopyUserDataMerge));
  }


  public static void copyUserData(final UserData source, final UserData target, int flags)
    throws StdQTException
  {
    // `flags` go to the native call unchanged, so callers choose the replace or merge constant
    // themselves.
    StdQTException.checkError(CopyUserData(ID(source), ID(target), flags));
  }
  
  //-------------------------------------------------
  //-- native methods
  //-------------------------------------------------
  
  private static native void copyArrayToPointer(byte[] in, int inOff, int out, int outOff, int len);

  private static native void copyPointerToArray(int in, int inOff, byte[] out, int outOff, int len);

  private static native int NewHandle(int asize);

  private static native int GetHandleSize(int h);

  private static native void DisposeHandle(int h);

  private static native int getIntFromPointer(int ptr, int offset);

  private static native void HLock(int h);

  private static native int TCGetSourceRef(int tc, int tcDesc, int[] ref);

  private static native int GraphicsExportGetMetaData(int e, int[] ud);

  private static native int GetMovieUserData(int m);

  private static native short GetMoviesError();

  private static native int SGGetSettings(int sg, int[] ud, int flags);

  private static native int SGGetChannelSettings(int sg, int c, int[] ud, int flags);

  private static native int GetTrackUserData(int t);

  private static native int GetMediaUserData(int m);

  private static native short NewUserData(int[] ud);

  private static native short NewUserDataFromHandle(int handle, int[] ud);

  private static native short PutUserDataIntoHandle(int ud, int h);

  private static native short GetUserData(int ud, int data, int udType, int idx);  

  private static native short AddUserData(int ud, int data, int type);

  private static native short RemoveUserData(int ud, int type, int idx);

  private static native short CountUserDataType(int ud, int type);

  private static native int GetNextUserDataType(int ud, int udType);

  private static native short GetUserDataItem(int ud, int buffer, int size, int udType, int idx);

  private static native short SetUserDataItem(int ud, int data, int size, int udType, int idx);

  private static native short AddUserDataText(int ud, int data, int udType, int idx, short itemID);

  private static native short GetUserDataText(int ud, int data, int udType, int idx, short itemID);

  private static native short RemoveUserDataText(int ud, int udType, int idx, short itemID);

  private static native int MediaSetGraphicsMode(int mh, int mode, byte[] rgbColor);

  private static native int MediaGetGraphicsMode(int mh, int[] mode, byte[] rgbColor);

  private static native int MediaGetTrackOpaque(int mh, byte[] opaque);

  private static native short CopyUserData(int ud1, int ud2, int flags);

  /**
   * Turns the checked `ClassNotFoundException` into an `Error`, which a static field initializer
   * is allowed to throw.
   */
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
  
  
  /**
   * `userDataClass` is declared below without an initializer, so it is still null here and
   * `classForName` supplies and caches the class before the natives are linked.
   */
  private static Object linkage = QTNative.linkNativeMethods(UserData.userDataClass 
                                    != null ? UserData.userDataClass 
       : (userDataClass = classForName("quicktime.std.movies.media.UserData")));

  /**
   * Set only by the `linkage` initializer above; having no initializer of its own, it is not reset
   * to null after that runs.
   */
  static Class userDataClass;
}
