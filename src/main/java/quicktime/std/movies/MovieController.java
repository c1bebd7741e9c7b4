package quicktime.std.movies;

import java.util.Hashtable;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.ColorTable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.comp.Component;
import quicktime.util.QTUtils;
import quicktime.util.StringHandle;

/**

A MovieController is a very easy means of playing movies. It allows you to combine a movie view element with controls for starting, stopping and navigating through the movie.


<P>The movieController allows you to treat movie displays generically, without needing to understand the underlying details of how the movie data is compressed, stored, retrieved, or displayed.

<P> Here is how to use movie controlllers:
<PRE>
        
        // create the movie controller, make it visible
        MovieController mc = new MovieController(movie);
        mc.setVisible(true);
        movie.start();

        // Run elements of the movie controller
        mc.activate();
        mc.deactivate();
       	mc.idle();
   	mc.draw();

        // Adjust sound volume
	mc.setVolume(.5f);

        // get rid of the movie controller
        movie = null;
        mc = null;
        
</PRE>

movieController works in much the same way as the Movie class: you start with a movie, and you end up with a movieController object. However, the movieController class offers callback functionality that you can use to alter default controller behavior.
<P>
The movieController API is based on a table of functions. Each function performs some processing and/or an action. Table entries are mapped to integer values. Calling these functions may generate a callback to an optional filter function. The filter function enables you to implement specialized behaviors for movie controllers.

*/



public class MovieController extends Component  implements QuickTimeLib{

  // initialize static stuff
  private static Object linkage = QTNative.linkNativeMethods(MovieController.movieControllerClass != null ? MovieController.movieControllerClass :
                                                    (movieControllerClass= loadClass("quicktime.std.movies.MovieController")));

  private static final boolean isMacOS = QTSession.isCurrentOS(QTSession.kMacOS);

  /**
   * savedPort and savedDevice are shared by every controller. They are only read and written while
   * QTNative.globalsLock is held, so one controller's saved port cannot overwrite another's
   * mid-call. Only index 0 is used.
   */
  private static final int[] savedPort = new int[1];
  private static final int[] savedDevice = new int[1];
  /**
   * ID of the port this controller draws into. idle, draw, click, key and prerollAndPlay make it
   * the current port. It changes only here, in setPort and in setMovie on Mac OS X.
   */
  private int currentPort;
  /**
   * Maps a controller ID (an Integer) to a one-element Vector holding the attached Movie. While
   * the entry exists, that Movie object stays reachable. Entries are removed by _dispose and
   * dropped wholesale when the session value changes.
   */
  static Hashtable mcHashtable = new Hashtable();
  /**
   * The sessionAllocated value last seen by a constructor. A different value means the table
   * entries belong to an earlier session.
   */
  private static int currentSessionID = 0;
  private Movie movieRef;
  private MoviesDispatcher uppRef;
  /**
   * Extra width and height the controller adds around the movie. They are computed once in the
   * constructors and are not recomputed after setMovie or resizing.
   */
  private int cWidth, cHeight;
  /**
   * Cached so the static linkage does not load the class a second time.
   */
  static Class movieControllerClass;


  /**
   * Create a movie controller for a specified movie.
   * @arg m the movie
   * @see #MovieController(Movie,int)
   */
  public MovieController(Movie m) throws QTException{
    // Flags 0; allocate still adds bit 0.
    this(m,0);
  }


  /** create a movie controller for a specified movie
   * @arg movie the movie
   * @arg flags controller flags.
   * @see Movie
   * @see QuickTimeLib
   */
  public
    MovieController(Movie movie,int flags) throws QTException{
    // allocate must run before the superclass constructor because the native controller ID is the
    // argument to super. It is static because no instance exists yet.
    super(allocate(movie, flags),null);
   // Dragging the movie is turned off by default on Mac OS X.
   if(QTSession.isCurrentOS(QTSession.kMacOSX)) {
              setDragEnabled(false);
   }
    // A new controller starts on the scratch port until setPort or setMovie supplies a real one.
    currentPort = QTObject.ID(QDGraphics.scratch);
    SetGWorld(currentPort, 0);
    // initialize controller size
    initControllerSize();
    movieRef = movie;
		// A new session invalidates every stored entry, so the table is emptied before this
		// controller is added.
		if (currentSessionID != sessionAllocated) {
			mcHashtable.clear();
			currentSessionID = sessionAllocated;
		}
    Vector v = new Vector();
    v.addElement(movieRef);
    mcHashtable.put(new Integer(_ID()), v);
  }

  /**
   * Creates a controller attached to the movie at pt in port. A null port is rejected with -50,
   * except on Mac OS X, where 0 is passed as the port instead.
   */
  public MovieController(int id, Movie movie, QDGraphics port, QDPoint pt) throws QTException {
    // 'play' component type
    super(1886151033, id);
    if (!QTSession.isCurrentOS(QTSession.kMacOSX) && port == null)
      throw new StdQTException(-50);
    int err = -1;
    synchronized(QTNative.globalsLock){
      if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
	  GetGWorld(savedPort, savedDevice);
      }
      // currentPort is set even when port is null on Mac OS X.
      currentPort = QTObject.ID(port);
      SetGWorld(currentPort, 0);
    // use reference-based controller method
    if(QTSession.isCurrentOS(QTSession.kMacOSX)) {
	     err = MCNewAttachedController(_ID(), QTObject.ID(movie), 0, pt.getPoint());
	 }
    else {
	     err = MCNewAttachedController(_ID(), QTObject.ID(movie), QTObject.ID(port), pt.getPoint());
    }
      if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
      }
    }
    // The error is checked only after the saved port has been restored and the lock released.
    StdQTException.checkError(err);
    // initialize controller size
    initControllerSize();
    if(QTSession.isCurrentOS(QTSession.kMacOSX)) {
              setDragEnabled(false);
    }
    movieRef = movie;
		if (currentSessionID != sessionAllocated) {
			mcHashtable.clear();
			currentSessionID = sessionAllocated;
		}
    Vector v = new Vector();
    v.addElement(movieRef);
    mcHashtable.put(new Integer(_ID()), v);
  }




  /**
   * Creates the native controller from the movie's bounds and returns its ID. Failure is detected
   * through GetMoviesError, not through the returned ID.
   */
  private static int allocate(Movie m, int flags)
    throws StdQTException, QDException
  {
    QDRect r = m.getBounds();
    int id;
    synchronized(QTNative.globalsLock){
      // The current port and device are saved before the native call and restored after it, so the
      // caller's drawing state is unchanged. This happens only on Mac OS and Mac OS X.
      if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        GetGWorld(savedPort, savedDevice);
      }
      // always place the movie at the top left
      id = NewMovieController(QTObject.ID(m), r.getRect(),
			                flags | 1);
      if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
      }
    }
    StdQTException.checkError(GetMoviesError());
    return id;
  }

  /**
   * For controllers created on behalf of another object. A null owner is rejected. These
   * controllers are not added to mcHashtable.
   */
  MovieController(int id, Object owner) {
    super(id, owner);
    if(owner == null) throw new QTRuntimeException("Wrong use of Constructor");
    try{
       if(!QTSession.isCurrentOS(QTSession.kMacOSX)) return;
       setDragEnabled(false);
    }catch(QTException e){
      // The constructor cannot declare QTException, so the failure from setDragEnabled is rethrown
      // unchecked.
      throw new QTRuntimeException(e.getMessage());
    }
  }


  /**
   * Wraps a native movie ID in a Movie owned by the given object.
   */
  protected static final Object mm(int id, Object owner) {
    return new Movie(id, owner);
  }

  /**
   * Drops this controller's table entry and empties its Vector. obj is null when a session change
   * already cleared the table, or when the package constructor never added an entry.
   */
  protected void _dispose() throws QTException {
    Object obj = mcHashtable.remove(new Integer(_ID()));
    if (obj != null)
      ((Vector)obj).removeAllElements();
  }

  /**
   * initialize the default controller size
   */
  private void initControllerSize() throws StdQTException {
    // retrieve movie box
    QDRect movieBox = getMovie().getBounds();

    // retrieve controller size
    QDRect controllerBox = getBounds();

    // use the differences
    cWidth = controllerBox.getWidth() - movieBox.getWidth();
    // For example, a 320x240 movie inside a 320x256 controller box gives cWidth 0 and cHeight 16.
    cHeight = controllerBox.getHeight() - movieBox.getHeight();
  }

  /**
   * get the extra size the controller adds to the size of the movie
   */
  public final QDDimension getRequiredSize() {
    // Returns the values computed at construction, not the current layout.
    return new QDDimension(cWidth, cHeight);
  }

  /**
   * Call to MCIdle
   */

  public final void idle()
    throws QTException
  {
    int err = 0;
    synchronized(QTNative.globalsLock){
      if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
          GetGWorld(savedPort, savedDevice);
      }
      SetGWorld(currentPort, 0);
      err = MCIdle(_ID());
      if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
      }
    }
    // Only a negative return is treated as failure, and the error reported comes from
    // GetMoviesError. Non-negative results are ignored.
    if(err < 0)
      StdQTException.checkError(GetMoviesError());
  }

  /**
   * install an action-filter procedure
   *
   * @arg filter The filter can be null, in which case any installed
   *             filter is removed.
   * @see #removeActionFilter
   * @see QuickTime
   *
   */
  public final void setActionFilter(ActionFilter filter)
    throws StdQTException
  {
    // Installs without the reinstall option.
    setActionFilter(filter, false);
  }
  /**
   * install an action-filter procedure
   *
   * @arg filter The filter can be null, in which case any installed
   *             filter is removed.
   * @see #removeActionFilter
   * @see QuickTime
   *
   */
  public final void setActionFilter(ActionFilter filter,boolean reinstall)
    throws StdQTException
  {
    // A null filter means uninstall.
    if(filter == null) {
      removeActionFilter();
      return;
    }
    // override old one (prevents leaking)
    if(uppRef != null) {removeActionFilter();}
    // The dispatcher is kept in uppRef so removeActionFilter can clean up its closure later. The
    // refCon is always 0.
    uppRef = new MoviesDispatcher(this, filter, reinstall);
    synchronized(QTNative.globalsLock){
      StdQTException.
		checkError(MCSetActionFilterWithRefCon(_ID(), uppRef.ID(), 0));
    }
  }

  /**
   * Remove a previously installed action-filter procedure
   *
   * @see QuickTime
   * @see #setActionFilter
   */
   public final void removeActionFilter()
     throws StdQTException
  {if(uppRef != null) uppRef.cleanupMethodClosure();
   // The native filter is cleared even when none was installed.
   uppRef = null;
	 synchronized(QTNative.globalsLock){
      StdQTException.
		checkError(MCSetActionFilterWithRefCon(_ID(), 0, 0));
    }
  }

  /**
   * Lets a movie controller reestablish the relationship between itself, a movie and a graphicsport
   * @arg movie the movie to be attached
   * @arg gp The grapfhics port to use
   * @arg loc The location of the movie
   * @see Movie
   */
  public void setMovie(Movie movie, QDGraphics gp, QDPoint loc)
    throws StdQTException
  {

  // The old movie is detached before any argument check. A rejected call therefore leaves the
  // controller with no movie.
  StdQTException.checkError(MCRemoveMovie(_ID()));
  synchronized(QTNative.globalsLock){
    // On Mac OS X the port is passed as 0 and then set separately. A null gp then fails in setPort
    // with -50 after the movie is already attached.
    if(QTSession.isCurrentOS(QTSession.kMacOSX)) {
      StdQTException.checkError(MCSetMovie(_ID(), QTObject.ID(movie), 0, loc.getPoint()));
     setPort(gp);
   }
   else {
      // On other systems, attaching a movie requires a port. Detaching with a null movie does not.
      if(movie != null && gp == null)
          throw new StdQTException(-50);
      StdQTException.checkError(MCSetMovie(_ID(), QTObject.ID(movie),
                                       QTObject.ID(gp), loc.getPoint()));
   }
  }
    // The Vector is updated so the table holds the new movie instead of the old one. A null movie
    // leaves the Vector empty.
    Object o = mcHashtable.get(new Integer(_ID()));
    if ((movieRef != null) && (o != null)) {
          ((Vector)o).removeElement(movieRef);
    }
    movieRef = movie;
    if ((movieRef != null) && (o != null)) {
          ((Vector)o).addElement(movieRef);
    }
  }

  /**
   * Obtain the movie instance that corresponds to a particular movie controller.
   */
  public final Movie getMovie() throws StdQTException {
		int m_id = 0;
		synchronized(QTNative.globalsLock){
      // Index 0 is the controller's movie. Each call returns a new wrapper owned by this
      // controller.
      m_id = MCGetIndMovie(_ID(), (short)0);
		}
    StdQTException.checkError(GetMoviesError());
    return new Movie(m_id, this);
  }

  /**
   * Remove the movie from the movieController.
   */
 public void removeMovie() throws StdQTException {
	synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCRemoveMovie(_ID()));
	}
    Object o = mcHashtable.get(new Integer(_ID()));
    if ((movieRef != null) && (o != null))
      ((Vector)o).removeElement(movieRef);
    // movieRef is cleared even when this controller has no table entry.
    movieRef = null;

  }

  /**
   * Draw the controller explicitly
   * @see #idle
   */
  public final void draw()
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){
		if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
            GetGWorld(savedPort, savedDevice);
    }
	  SetGWorld(currentPort, 0);
    // On Mac OS X the port argument is 0. Elsewhere it is the controller's own port.
    if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
       err = MCDraw(_ID(), 0);
	  }
    else {
        err = MCDraw(_ID(), currentPort);
    }
    if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
    }
  }
	StdQTException.checkError(err);
  }

  /**
   * Notify movie controller that mouse-down event has occurred
   * @arg pt The coordinates of the click, in local grafPort coordinates
   * @arg modifier Bits indicating the state of the mouse button and certain keys
   * @return false if mouse click was not in the controller
   * @see QuickTime
   */
  public final boolean click(QDPoint pt,int modifier)
    throws StdQTException
  {
	  int i = -1;
    synchronized(QTNative.globalsLock){ 
	   	if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        GetGWorld(savedPort, savedDevice);
   	 }
   	 SetGWorld(currentPort, 0);
     if(QTSession.isCurrentOS(QTSession.kMacOSX)) {
       // The click is stamped with the current TickCount, and the modifier is translated to the
       // native form.
       i = MCClick(_ID(), 0, pt.getPoint(), TickCount(), QTUtils.convertEventModifier(modifier));
   	 }
   	 else {
        i = MCClick(_ID(), currentPort, pt.getPoint(), TickCount(), QTUtils.convertEventModifier(modifier));
   	 }
   	 if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
   	 }
    }
   	// Negative values are errors. Exactly 1 means the controller handled the click, and any other
   	// value returns false.
   	if(i < 0) StdQTException.checkError(i);
    if(i != 1) return false; // not in controller!
    return true;
  }

  /**
   * Notify movie controller that a key-down event has occurred
   * @arg key A character code associated with the key that was pressed
   * @arg modifier Bits indicating the state of the modifier keys
   * @see QuickTime
   */
  public final boolean key(int key,int modifier)
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){ 
	   	if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
           GetGWorld(savedPort, savedDevice);
      }
	    SetGWorld(currentPort, 0);
	    // The converted key value is truncated to a byte.
	    err = MCKey(_ID(), (byte)QTUtils.convertKeyValue(key), QTUtils.convertEventModifier(modifier));
	    if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
      }
    }
   	// Same result rules as click: negative values are errors, and only 1 returns true.
   	if(err < 0) StdQTException.checkError(err);
    if(err != 1) return false; // not in controller!
    return true;
  }

  // Call to MCDoAction
  private final boolean doAction(short action,int[] params)
    throws StdQTException
  {
	// The overloads differ only in the parameter type sent with the action. Array forms are out
	// parameters that getters pass as one-element arrays for the native side to fill. The result
	// goes through checkError, and any value that passes and is non-zero returns true.
	int err = -1;
    synchronized(QTNative.globalsLock){ 
        err = MCDoAction(_ID(), action, params);
    }
    StdQTException.checkError(err);
    if(err == 0) return false; else return true;
  }
  private final boolean doAction(short action,int param)
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){ 
       err = MCDoAction(_ID(), action, param);
    }
    StdQTException.checkError(err);
    if(err == 0) return false; else return true;
  }
  private final boolean doAction(short action,short[] params)
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){ 
      err = MCDoAction(_ID(), action, params);
    }
    StdQTException.checkError(err);
    if(err == 0) return false; else return true;
  }
  private final boolean doAction(short action,short param)
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){
       err = MCDoAction(_ID(), action, param);
    }
    StdQTException.checkError(err);
    if(err == 0) return false; else return true;
  }
  private final boolean doAction(short action,byte[] params)
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){
      err = MCDoAction(_ID(), action, params);
    }
    StdQTException.checkError(err);
    if(err == 0) return false; else return true;
  }
  private final boolean doAction(short action,byte param)
    throws StdQTException
  {
    int err = -1;
    synchronized(QTNative.globalsLock){
      err = MCDoAction(_ID(), action, param);
    }
    StdQTException.checkError(err);
    if(err == 0) return false; else return true;
  }

  ////////////////////////////////////////////
  // high-level actions
  ////////////////////////////////////////////

 /**
  * tell controller that it is activated
  */
  public final void activate()
    throws StdQTException
  {
    doAction((short)3,0);
  }

 /**
  * tell controller that it is deactivated
  */
  public final void deactivate()
    throws StdQTException
  {
    doAction((short)4,0);
  }

 /**
  * Sets the movie's presentation mode to either paused or a given play rate positive or negative
  * @arg rate playback speed, 1 =normal speed...
  * @see Movie
  */
  public final void play(float rate)
    throws StdQTException
  {
    // Converts to 16.16 fixed point, so a rate of 1.0 is sent as 65536 and 0.5 as 32768.
    int pRate = QTUtils.X2Fix(rate);
    doAction((short)8,  pRate);
  }

 /**
  * tell controller to position the movie at a specific time
  * @arg where the time to go to
  * @see TimeRecord
  */
  public final void goToTime(TimeRecord where)
    throws StdQTException
  {
    doAction((short)12,QTObject.ID(where));
  }

 /**
  * sets the movie controllers volume level
  * @arg vol volume level 0..1
  * @see Movie
  * @see #getVolume
  */
  public final void setVolume(float vol)
    throws StdQTException
  {
    // Converts to 8.8 fixed point, so a volume of 0.5 is sent as 128.
    doAction((short)14,QTUtils.X2ShortFix(vol));
  }

 /**
  * reads out the movie controllers volume level
  * @see Movie
  * @see #setVolume
  */
  public final float getVolume()
    throws StdQTException
  {
    short[] params = new short[1];
    doAction((short)15, params);
    return QTUtils.ShortFix2X(params[0]);
  }

 /**
  * single step the movie; may also be used to change the movie's time "manually"
  * @arg numSteps The number of frames in the movie to advance or retreat. The
direction of the move is indicated by the sign of this parameter.
  * @see Movie
  */
  public final void step(int numSteps)
    throws StdQTException
  {
    // Narrowed to short, so counts outside -32768..32767 wrap. For example, 40000 becomes -25536.
    doAction((short)18, (short)numSteps);

  }

 /**
  * Sets whether the movie playback loops or not
  * @see Movie
  * @see #setLoopIsPalindrome 
  */
  public final void setLooping(boolean l)
    throws StdQTException
  {
    doAction((short)21, (byte)(l ? 1 : 0));
  }

 /**
  * Gets whether the movie playback loops or not
  * @return the loop mode
  */
  public final boolean getLooping()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)22, result);
    // Only exactly 1 reads as true. Any other byte is false.
    if(result[0] != 1) return false; else return true;
  }

  /**
   * Sets whether the movie playback loops back and forth
   * @see Movie
   * @see #setLooping
   */
  public final void setLoopIsPalindrome(boolean l)
    throws StdQTException
  {
    doAction((short)23, (byte)(l ? 1 : 0));
  }

 /**
   * Gets whether the movie playback loops back and forth
   * @return the palindrome loop mode
   */
  public final boolean getLoopIsPalindrome()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)24, result);
    if(result[0] != 1) return false; else return true;
  }

 /**
  * Changes the region (grow box) that can be used to alter the size of a movie box window.
  */
  public final void setGrowBoxBounds(QDRect bounds)
    throws StdQTException
  {
    doAction((short)25,bounds.getRect());
  }

  /**
   * inform the component that there probably has been a change in window size
   * and it needs to recalculate internal parameters
   */
  public final void controllerSizeChanged()
    throws StdQTException
  {
    doAction((short)26,0);

  }

  /**
   * set the start of the current selection
   * @arg begin Begin time of selection
   * @see TimeRecord
   */
  public final void setSelectionBegin(TimeRecord begin)
    throws StdQTException
  {
    doAction((short)29,QTObject.ID(begin));

  }

  /**
   * set the duration of the current selection
   * @arg duration Duration of selection
   * @see TimeRecord
   */
  public final void setSelectionDuration(TimeRecord duration)
    throws StdQTException
  {
    doAction((short)30,QTObject.ID(duration));

  }

  /**
   *  enables/disables the movie controllers keyboard input
   *  @see #getKeysEnabled
   */
  public final void setKeysEnabled(boolean enable)
    throws StdQTException
  {
    doAction((short)32, (byte)(enable ? 1 : 0));
  }

  /**
   * informs about the current state of the movie controllers keyboard input
   * @see #setKeysEnabled
   */
  public final boolean getKeysEnabled()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)33, result);
    if(result[0] != 1) return false; else return true;
  }

  /**
   * Enables/disables play selection mode
   * @see #getPlaySelection
   */
  public final void setPlaySelection(boolean playSelOnly)
    throws StdQTException
  {
    doAction((short)34, (byte)(playSelOnly ? 1 : 0));
  }

  /**
   * Returns the current state of play selection mode
   * @see #setPlaySelection
   */
  public final boolean getPlaySelection()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)35, result);
    if(result[0] != 1) return false; else return true;
  }

  /**
   * Sets whether the controller badge should appear in the border area or not
   * @see #getUseBadge
   */
  public final void setUseBadge(boolean useBadge)
    throws StdQTException
  {
    doAction((short)36, (byte)(useBadge ? 1 : 0));
  }

  /**
   * Returns whether the controller badge appears in the border area or not
   * @see #setUseBadge
   */
  public final boolean getUseBadge()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)37, result);
    if(result[0] != 1) return false; else return true;
  }

  /**
   * Set the controller's flags to the specified value
   * @see #getFlags
   */
  public final void setFlags(int flags)
    throws StdQTException
  {
    doAction((short)38, flags);
  }

  /**
   * Retrieve the current controller flags
   * @see #setFlags
   */
  public final int getFlags()
    throws StdQTException
  {
    int[] result = new int[1];
    doAction((short)39, result);
    return result[0];
  }

  /**
   * Set whether to play every frame
   * @see #getPlayEveryFrame
   */
  public final void setPlayEveryFrame(boolean doEveryFrame)
    throws StdQTException
  {
    doAction((short)40, (byte)(doEveryFrame ? 1 : 0));
  }

  /**
   * Returns whether the controller plays every frame
   * @see #setPlayEveryFrame
   */
  public final boolean getPlayEveryFrame()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)41, result);
    if(result[0] != 1) return false; else return true;
  }

  /**
   * Gets the current play rate setting
   */
  public final float getPlayRate()
    throws StdQTException
  {
    int[] result = new int[1];
    doAction((short)42, result);
    // The native value is 16.16 fixed point, so 65536 reads back as 1.0.
    return QTUtils.Fix2X(result[0]);
  }

  /**
   * suspends movie controller actions
   * @see #resume
   */
  public final void suspend()
    throws StdQTException
  {
    doAction((short)46, 0);
  }

  /**
   * resume movie control actions
   * @see #suspend
   */
  public final void resume()
    throws StdQTException
  {
    doAction((short)47, 0);
  }

  /**
   * tells controller, if it should use its controller keys
   */
  public final void setControllerKeysEnabled(boolean enableKeys)
    throws StdQTException
  {
    doAction((short)48, (byte)(enableKeys ? 1 : 0));
  }

  /**
   * Get the coordinates of the current slider
   * @see QDRect
   */
  public final QDRect getTimeSliderRect()
    throws StdQTException
  {
    QDRect r = new QDRect();
    doAction((short)49, r.getRect());
    return r;
  }

  /**
   * Returns whether dragging of the movie is enabled
   *
   * @see #setDragEnabled
   */
  public final boolean getDragEnabled()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)51, result);
    if(result[0] != 1) return false; else return true;
  }

 /**
  * call this with true or false to turn dragging of the movie
  * on or off, if dragging is on users click on the movie and drag
  * the movie around
  */
  public final void setDragEnabled(boolean yesNo)
    throws StdQTException
  {
    doAction((short)52 ,(byte)(yesNo ? 1 : 0));
  }

 /**
  * returns the begin of the selection
  */
  public final TimeRecord getSelectionBegin()
    throws QTException
  {
    // The native side fills this record through its ID.
    TimeRecord tr = new TimeRecord();
    doAction((short)53,QTObject.ID(tr));
    return tr;
  }

/**
  * returns the duration of the selection
  * @return TimeRecord
	* @throws QTException
  */
 public final TimeRecord getSelectionDuration()
    throws QTException
  {
    TimeRecord tr = new TimeRecord();
    doAction((short)54,  QTObject.ID(tr));
    return tr;
  }

  /**
   * First prerolls and then plays the movie
   * @param rate The play rate. 1.0 equals normal playback speed.
   * @see #getPlayRate
   */
   public final void prerollAndPlay(float rate)
    throws StdQTException
  {
	// The whole action runs with the controller's port current, and the caller's port is restored
	// afterwards. doAction locks globalsLock again, which Java allows because the lock is
	// reentrant.
	synchronized(QTNative.globalsLock){
		if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
          GetGWorld(savedPort, savedDevice);
    }
	  SetGWorld(currentPort, 0);
    int fixrate = QTUtils.X2Fix(rate);
    doAction((short)55, fixrate);
	if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
        SetGWorld(savedPort[0], savedDevice[0]);
    }
    }
  }

/**
 * returns whether movie controller cursor setting handled automatically
 * @return true if yes, false if not
 * @see #setCursorSettingEnabled
 * @throws StdQTException
 */
 public final boolean getCursorSettingEnabled()
    throws StdQTException
  {
    byte[] result = new byte[1];
    doAction((short)56, result);
    if(result[0] != 1) return false; else return true;
 }


 /**
  * defines whether a movie controller handles the changing of the mouse
  * cursor when the cursor enters the movie controller's bounding rectangle
  * and when it leaves
  * @see #getCursorSettingEnabled
  */
   public final void setCursorSettingEnabled(boolean enabledCursorSetting)
    throws StdQTException
  {
    doAction((short)57, (byte)(enabledCursorSetting ? 1 : 0));
  }

/**
 * sets the color table for the controller
 * @arg table the ColorTable
 * @see ColorTable
 */
 public final void setColorTable(ColorTable table)
    throws StdQTException
  {
    doAction((short)58,QTObject.ID(table));
  }

  /**
   * inform the controller that the badge has been clicked
   */
  public final void badgeClick(boolean clicked)
    throws StdQTException
  {
    doAction((short)44, (byte)(clicked ? 1 : 0));
  }

  /**
   * inform the controller that the movie has been edited
   */
  public final void movieEdited()
    throws StdQTException
  {
    doAction((short)50, 0);
  }

  /**
   * force the controller to update its time table
   */
  public final void forceTimeTableUpdate()
    throws StdQTException
  {
    doAction((short)61, 0);
  }


/**
 * opens a link in a web browser.
 * For file: URLs read access is checked with the security manager first.
 */
 public final void linkToURL(String url)
    throws QTException
  {

		// A file: URL is checked for read access before anything is sent. If a security manager
		// denies it, a SecurityException is thrown and no action runs. A null url throws
		// NullPointerException here.
		if (url.startsWith("file:")){
	  	SecurityManager manager = System.getSecurityManager();
			if(manager != null) manager.checkRead(url);
		}
		StringHandle h = new StringHandle(url,1);
    doAction((short)59,QTObject.ID(h));
  }

 /**
  * Call when the user has clicked and is still holding down the mouse button.
  */
 public final boolean clickAndHoldPoint(QDPoint loc)
    throws StdQTException
  {
    // Returns whether the controller reported a non-zero result for the held click.
    return doAction((short)67,loc.getPoint());
  }

  /**
   * call to set whether a movie controller is attached to a window or not
   * @see #isAttached
   */
  public final void setAttached(boolean attached)
    throws QTException
  {
		synchronized(QTNative.globalsLock){
		  StdQTException.checkError(MCSetControllerAttached(_ID(), (byte)(attached ? 1 : 0)));
		}
  }

  /**
   * call to determine whether a movie controller is attached or not
   * @see #setAttached
   */
  public final boolean isAttached()
    throws StdQTException
  {
		int result = 0;
    synchronized(QTNative.globalsLock){
		  result = MCIsControllerAttached(_ID());
		}
    // Negative values are errors. Only 1 counts as attached.
    if(result < 0) StdQTException.checkError(result);
    if(result != 1) return false;
    return true;
  }

  /**
   * set the rectangle in which the controller must reside
   * @see #getBounds
   * @arg r the rectangle for the controller
   * @see QDRect
   * @throws StdQTException
   */
  public final void setBounds(QDRect r)
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	  StdQTException.checkError(MCSetControllerBoundsRect(_ID(), r.getRect()));
		}
  }

  /**
   * call to get the rectangle in which a controller resides
   * @see #setBounds
   * @return the rectangle for the controller
   * @see QDRect
   * @throws StdQTException
   */
  public final QDRect getBounds()
    throws StdQTException
  {
    // The native call fills a fresh rectangle, which is returned while the lock is still held.
    synchronized(QTNative.globalsLock){
      QDRect r = new QDRect();
      StdQTException.checkError(MCGetControllerBoundsRect(_ID(), r.getRect()));
      return r;
		}
  }

  /**
   * call to set the graphics port for a controller to draw in
   * @arg gp the port to use
   * @see QDGraphics
   */
  public final void setPort(QDGraphics gp)
    throws StdQTException
  {
    // A null port is rejected on every system.
    if(gp == null) throw new StdQTException(-50);
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCSetControllerPort(_ID(), QTObject.ID(gp)));
		}
      // currentPort changes only after the native call has accepted the port.
      currentPort = QTObject.ID(gp);
  }

  /**
   * get the graphics port for a controller
   * @see QDGraphics
   */
  public final QDGraphics getPort()
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    return QDGraphics.fromMovieController(this);
		}
  }

  /**
   * sets visibility of a controller
   * @see #getVisible
   */
  public final void setVisible(boolean visible)
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCSetVisible(_ID(), (byte)(visible ? 1 : 0)));
		}
  }

  /**
   * gets visibility of a controller
   * @see #setVisible
   */
  public final boolean getVisible()
    throws StdQTException
  {
    int result = 0;
		synchronized(QTNative.globalsLock){
    	result = MCGetVisible(_ID());
		}
    // Negative values are errors. Only 1 counts as visible.
    if(result < 0) StdQTException.checkError(result);
    if(result != 1) return false;
    return true;
  }

  /**
   * obtain a region describing the complete movie controller bounds
   * @return retreived region
   * @see #getWindowRgn
   * @see Region
   */
  public final Region getBoundsRgn()
    throws QTException
  {
    synchronized(QTNative.globalsLock){
    	return Region.fromMovieControllerBounds(this);
    }
  }

  /**
   * obtain a region describing those portions of the movie box window
   * that are outside the movie controller's bounds.
   * @arg window the window
   * @see #getBoundsRgn
   * @see Region
   */
  public final Region getWindowRgn(QDGraphics window)
    throws QTException
  {
    synchronized(QTNative.globalsLock){
    	return Region.fromMovieControllerWindow(this, window);
		}
  }

  /**
   * notifies a movie controller that the movie has changed
   */
  public final void movieChanged()
    throws StdQTException
  {
    synchronized(QTNative.globalsLock){
      // The movie ID is read and passed back in the same locked section, so the controller's
      // current movie is the one notified.
      int m_id = MCGetIndMovie(_ID(), (short)0);
    	StdQTException.checkError(MCMovieChanged(_ID(), m_id));
		}
  }

  /**
   * allows you to update the movie controller's notion of the movie's current duration
   */
  public final void setDuration(int duration)
    throws StdQTException
  {
    synchronized(QTNative.globalsLock){
      StdQTException.checkError(MCSetDuration(_ID(), duration));
		}
  }

  /**
   * allows you to retrieve the movie controller's notion of the movie's current time
   */
  public final int getCurrentTime()
    throws StdQTException
  {
    int[] ct = new int[1];
    int rc = 0;
    synchronized(QTNative.globalsLock){
    	// The return value is the current time. The native side writes the time scale into ct[0],
    	// which is discarded here.
    	rc = MCGetCurrentTime(_ID(),ct);
		}
    StdQTException.checkError(GetMoviesError());
    return rc;
  }
  
  /**
   * allows you to retrieve the movie controller's notion of the movie's time scale
   */
  public final int getTimeScale()
    throws StdQTException
  {
    int[] ct = new int[1];
    synchronized(QTNative.globalsLock){
	// Same call as getCurrentTime, but the time scale in ct[0] is kept and the returned time is
	// ignored.
	MCGetCurrentTime(_ID(),ct);
    }	
    StdQTException.checkError(GetMoviesError());
    return ct[0];
  }  

  /**
   * activates or deactivates the controller for the given window
   */
  public final void activate(QDGraphics gp,boolean yes)
    throws StdQTException, QDException
  {
    // gp may be null only on Mac OS X.
    if(!QTSession.isCurrentOS(QTSession.kMacOSX) && gp == null) throw new StdQTException(-50);
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCActivate(_ID(),QTObject.ID(gp),
                                         (byte)(yes ? 1 : 0)));
		}

  }

  /**
   * enables or disables editing of the movie
   */
  public final void enableEditing(boolean enabled)
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCEnableEditing(_ID(), (byte)(enabled ? 1 : 0)));
		}
  }

  /**
   *
   * @return true if editing is enabled, false otherwise
   * @throws StdQTException
   */
  public final boolean isEditingEnabled()
    throws StdQTException
  {
    int result = 0;
		synchronized(QTNative.globalsLock){
    	result = MCIsEditingEnabled(_ID());
		}
    // Errors are read from GetMoviesError, and only a result of 1 means enabled.
    StdQTException.checkError(GetMoviesError());
		if(result != 1) return false; else return true;

  }


  /**
   * copies the current selection into a new movie
   */
  public final Movie copy()
    throws QTException
  {
    int m_id = 0;
    synchronized(QTNative.globalsLock){
    	m_id = MCCopy(_ID());
		}
    StdQTException.checkError(GetMoviesError());
    // Unlike getMovie, the new Movie has no owner, so the caller is responsible for it.
    return new Movie(m_id, null);

  }


  /**
   * cuts the current selection into a new movie
   */
  public final Movie cut()
    throws QTException
  {
		int m_id = 0;
		synchronized(QTNative.globalsLock){
    	m_id = MCCut(_ID());
		}
    StdQTException.checkError(GetMoviesError());
    // As with copy, the returned Movie has no owner.
    return new Movie(m_id, null);
  }


  /**
   * pastes without a source movie
   */
  public final void paste()
    throws StdQTException
  {
    // Passes null as the source movie.
    paste(null);
  }

  /**
   * pastes the given movie into the controller's movie
   */
  public final void paste(Movie movie)
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCPaste(_ID(), QTObject.ID(movie)));
		}
  }

  /**
   * clears the current selection
   */
  public final void clear()
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCClear(_ID()));
		}
  }

  /**
   * undoes the last edit
   */
  public final void undo()
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCUndo(_ID()));
		}
 }


  //////////////////
  // start positioning
  /////////////

  /**
   * positions the movie and controller within the given rectangles
   */
  public final void position(QDRect movieRect,QDRect boxRect,int someNumber)
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	StdQTException.checkError(MCPositionController(_ID(), movieRect.getRect(),
                                                  boxRect.getRect(),
                                                  someNumber));
		}
  }

  /**
   * positions the movie and controller within the given rectangle
   */
  public final void position(QDRect movieRect,int someNumber)
    throws StdQTException
  {
		synchronized(QTNative.globalsLock){
    	// Passes null for the box rectangle, so only the movie rectangle is given.
    	StdQTException.checkError(MCPositionController(_ID(), movieRect.getRect(), null, someNumber));
		}
  }

 public final int getControllerInfo()
	throws StdQTException{
	 // The native side fills result[0] with the controller's info flags.
	 int[] result = new int[1];
	 synchronized(QTNative.globalsLock){
   	 StdQTException.checkError(MCGetControllerInfo(_ID(), result));
	 }
	 return result[0];
 }

 public final void setClip(Region r)
	throws StdQTException
{
	synchronized(QTNative.globalsLock){
 	// setClip passes the region as the controller clip with 0 for the movie clip. setMovieClip
 	// swaps the two slots.
 	StdQTException.checkError(MCSetClip(_ID(),QTObject.ID(r),0));
	}
}

 public final Region getClip()
	throws QTException
{
  synchronized(QTNative.globalsLock){
	return Region.fromMovieControllerClip(this);
	}
}

 public final void setMovieClip(Region r)
	throws StdQTException
{
	synchronized(QTNative.globalsLock){
 	StdQTException.checkError(MCSetClip(_ID(),0,QTObject.ID(r)));
	}
}

 public final Region drawBadge(Region r, boolean l)
	throws QTException
{
	synchronized(QTNative.globalsLock){
	 return Region.fromMovieControllerBadge(this, r, l);
	}
}

/**
* tests whether the point lies in the controller
*/

public final boolean inController(QDPoint pt)
	throws StdQTException
{
	byte[] result = new byte[1];
	synchronized(QTNative.globalsLock){
	 StdQTException.checkError(MCPtInController(_ID(), pt.getPoint(), result));
	}
	// Only a byte of exactly 1 means the point is inside the controller.
	if(result[0] != 1) return false; else return true;
}


/**
* invalidates the given region of the window
*/

public final void invalidate(QDGraphics gp,Region r)
	throws StdQTException, QDException
{
	// A port is required on every system here, unlike activate.
	if(gp == null) throw new StdQTException(-50);
	synchronized(QTNative.globalsLock){
	 StdQTException.checkError(MCInvalidate(_ID(),QTObject.ID(gp),QTObject.ID(r)));
	}
}




    private static native int MCNewAttachedController(int c, int m, int p,
                                                      int theRect);
    private static native int NewMovieController(int m, byte[] r, int flags);
    private static native short GetMoviesError();
    private static native int MCIdle(int c);
    private static native int MCSetActionFilterWithRefCon(int c, int wp, int proc);
    private static native int MCRemoveMovie(int c);
    private static native int MCSetMovie(int c, int m, int wp, int where);
    private static native int MCGetIndMovie(int mc,short index);
    private static native int MCGetControllerPort(int c);
    private static native int MCClick(int c, int wp, int thePt, int when, int mod);
    private static native int TickCount();
    private static native int MCKey(int c, byte k, int mod);
    private static native int MCDoAction(int c, short action, int[] params);
    private static native int MCDoAction(int c, short action, int param);
    private static native int MCDoAction(int c, short action, short[] params);
    private static native int MCDoAction(int c, short action, short param);
    private static native int MCDoAction(int c, short action, byte param);
    private static native int MCDoAction(int c, short action, byte[] params);
    private static native int MCSetControllerAttached(int c, byte attached);
    private static native int MCIsControllerAttached(int c);
    private static native int MCSetControllerBoundsRect(int c, byte[] boundsRectRef);
    private static native int MCGetControllerBoundsRect(int c, byte[] boundsRectRef);
    private static native int MCSetControllerPort(int c, int wp);
    private static native int MCSetVisible(int c, byte visible);
    private static native int MCGetVisible(int c);

    private static native int MCMovieChanged(int c, int m);

    private static native int MCSetDuration(int c, int d);
    private static native int MCGetCurrentTime(int c,int[]scale);
    private static native int MCActivate(int c,int wp,byte s);
    private static native int MCEnableEditing(int c, byte e);
    private static native int MCIsEditingEnabled(int c);
    private static native int MCCopy(int c);
    private static native int MCCut(int c);
    private static native int MCPaste(int c, int srcMovie);
    private static native int MCClear(int c);
    private static native int MCUndo(int c);
    private static native int MCPositionController(int c, byte[] movieRect,
                                                   byte[] boxRect, int someNumber);
    private static native int MCGetControllerInfo(int c,int[] someFlags);
    private static native int MCSetClip(int c,int theClip, int movieClip);
    private static native int MCPtInController(int c, int pt, byte[] resultRef);
    private static native int MCInvalidate(int c,int someWP, int someRgn);


    private static native int MCDraw(int c, int wp);
	private static native void SetGWorld(int port, int device);
	private static native void GetGWorld(int[] port, int[] device);

  /**
   * A missing class becomes an unchecked NoClassDefFoundError, so a static initializer can call
   * this without a try block.
   */
  static Class loadClass(String name) {
    try {
      return(Class.forName(name));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
