package quicktime;

import quicktime.jdirect.QTNative;
import quicktime.std.clocks.QTCallBack;
import quicktime.std.movies.media.Media;

/**
 * The base class for all QuickTime objects.
 * <BR> You are not likely to use this class directly, but it and the <I> idea</I> of a QuickTime object is important
 * because there are specific lifetimes associated with any object returned from the Java Toolbox.
 * <BR> There are few types of QuickTime objects:
 * <UL>
 * <LI> Object that reference no Session storage and can survive a Session
 * <LI> Session specific objects.
 * </UL>
 * Any non-Session object is "free" and will survive between initialize/terminate cycles.
 * It is good practice to get rid of non-Session objects with disposeQTObject or allow the Garabage Collector
 * to finalize them.
 * <BR> A Session specific <TT> QTObject</TT> is one that references a native QuickTime entity that is
 * only good for this time through the initialize/terminate cycle.
 * <BR> The Session boundary will not let you use a QTObject that referenced an older Session.
 * <A NAME="ID(quicktime.QTObject)"></A>
 * <pre>
 *	QTObject qto;
 *	int qt_specific_storage = ID(qto);	// the way to get the storage from a Java object
 * </pre>
 * <BR>
 *
 */
abstract public class QTObject
{
  //
  // class variables
  private static final boolean doSecurityCheck = QTSession.hasSecurityRestrictions();
  /**
   * _ID rejects every object while this is true, whatever its native handle or session.
   */
  static boolean qtIsNOTInitialized = true;

  //
  //
  // end class variables
  //

  //
  // instance variables
  private transient int nativeRep;		// as known to the system, underlying native rep.

  // ref is used to indicate if nativeRep should be cleaned up (if not NULL)
  private transient Object ref;	// null if the underlying rep should be freed.
  // this is also used as a "flag" to say if localref or not

  //
  //
  //end instance variables

  //
  // method:

  //
  public final static int ID(QTObject z)
  {
    // a null object has no native storage
    if (z == null)
      return 0;
    else
      return z.nativeRep;
  }

  // Makes a QTObject whose native storage is registered with the
  // Session management.
  protected QTObject(int qtin)
  {
    // With an int literal this resolves to the (int, int) constructor, not (int, Object). The
    // object is registered with id 0 and lives for one session.
    this(qtin, 0);
  }

  // The Object is there only to make sure there is an ivar !=0
  // so that the native storage is not disposed by this object.
  protected QTObject(int qtin, Object inref)
  {
    // Passing id 0 means a registered entry, if any, gets no numeric suffix.
    this(qtin, inref, 0);
  }

  protected QTObject(int qtin, Object inref, int id)
  {
    // The security check runs before any field is set, so a refused class is never registered.
    _doSC();
    nativeRep = qtin;
    ref = inref;

    // Only a null ref marks the native storage as owned. Owned storage must be non-zero and is
    // registered. With a non-null ref, zero is accepted and nothing is registered.
    if (inref == null)
      if (qtin == 0) // most likely cause of this error is
                     // that Session has not started
        throw new QTNullPointerException(
            "The QT native object represented by this "+
            "QTJava "+
            "object is not valid:"+getClass().getName());
      else
        QTObjectManagement.add(this, nativeRep, id);
  }

  //////////////////////////////////////////////////////////////
  protected QTObject(int qtin, int id)
  {
    // constructing objects this way will give them a lifetime
    // that is equal to one QuickTime session.
    //
    // You will get a QTNullPointerException if the native
    // storage is not valid (e.g. the Session has not started).
    if (qtin == 0) // most likely cause of this error is
                   // that Session has not started
      throw new QTNullPointerException(
          "The QT native object represented by this "+
          "QTJava "+
          "object is not valid:"+getClass().getName());

    // Here the zero test comes first, so a zero handle reports QTNullPointerException even for a
    // class the security check would refuse.
    _doSC();
    nativeRep = qtin;

    QTObjectManagement.add(this, nativeRep, id);
  }

  //////////////////////////////////////////////////////////////
  // Each QTObject is creates in a specific session
  protected final transient int sessionAllocated = QTSession.sessionID;

  ///////////////////////////////////////////////////////////////
  //
  // _ID() will throw an QTNullPointerException
  // if QuickTime is not initialized, the native storage is gone
  // or the object belongs to a previous Session
  protected final int _ID()
  {
    // This is the fast path: initialized, not disposed, and created in the current session.
    if (!qtIsNOTInitialized)
    {
      if (nativeRep != 0 && sessionAllocated == QTSession.sessionID)
        return nativeRep;
      // else fall to the exception case
    }

    String className = getClass().getName();

    // Causes are reported in order: no initialization, then disposed storage, then a stale
    // session.
    if (qtIsNOTInitialized)
      throw new QTNullPointerException(
          "QuickTime MUST be initialized:"+className);

    else if (nativeRep == 0)
      throw new QTNullPointerException(
          "The QT native object represented by this "+
          "QTJava "+
          "object is no longer valid:"+className);

    else
      throw new QTNullPointerException(
          "This QTJava object was allocated in a previous"+
          " QTSession"+
          " and is no longer valid:"+className);
  }

  /**
   * Unlike _ID this never throws. It also returns false for borrowed objects, because those are
   * never in the table.
   */
  protected boolean stillValid()
  {
    return(QTObjectManagement.isMember(nativeRep) &&
        sessionAllocated == QTSession.sessionID);
  }

  // Native entity is only disposed if the nativeRep is
  // non zero, there is no ref and it belongs to the current Session

  protected final void finalize() throws Throwable
  {
    try
    {
      // Holding the termination lock keeps the session from ending between the checks and the
      // native disposal.
      synchronized (QTSession.terminationLock())
      {
        if (QTSession.isInitialized())
            if ((nativeRep != 0) && (ref == null) &&
                (sessionAllocated == QTSession.sessionID))
            {
              // Registered storage is also handed to remove, which runs the type-specific native
              // disposal and drops the table entry.
              if (QTObjectManagement.isMember(nativeRep))
              {
                _dispose();

                synchronized (QTNative.globalsLock)
                {
                  QTObjectManagement.remove(nativeRep, this);
                }
              }
              else
                _dispose();
            }
      }
    }
    finally
    {
      // nuke the nativeRep so if
      // it happens to get called again
      // will not be called
      nativeRep = 0;

      // Object.finalize runs even when disposal throws.
      super.finalize();
    }
  }

  // Gets QuickTime to release any storage for this object.
  // If you explicity or implicity dispose of this object, then
  // Java WILL NOT free the native QuickTime storage on another call to
  // finalize.
  //
  //
  public void disposeQTObject() throws QTException
  {
    try
    {
      // Afterwards nativeRep is 0, so a later finalize by the collector does nothing and _ID
      // throws.
      finalize();
    }
    catch (Throwable exc)
    {
      // finalize may throw any Throwable, but this method declares only QTException.
      throw new QTException(exc.toString());
    }
  }

  // this method is called with the disposeQTObject method
  // It is overridden in classes the represent pure QuickTime objects
  // versus "virtual" objects.

  protected void _dispose() throws QTException
  {
  }

  // returns true if both of these are the same QuickTime object
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null || !(o instanceof QTObject))
      return false;

    // Equality depends only on the native handle. Objects of different classes wrapping the same
    // handle are equal, and so are any two objects whose handle is 0.
    if (nativeRep != ID((QTObject) o))
      return false;

    return true;
  }

  // Returns a string representation of this object.
  public String toString()
  {
    return getClass().getName()+"@"+Integer.toHexString(nativeRep);
  }

  /**
   * A null class loader means the bootstrap loader, which is always allowed.
   */
  private final void _doSC()
  {
    // With security restrictions only QT classes (and callbacks
    // and media) may be constructed from non-system class loaders.
    if (doSecurityCheck && !(this instanceof QTCallBack)
        && !(this instanceof Media)
        && (getClass().getClassLoader() != null)
        && (!getClass().getName().startsWith("quicktime.")))
      throw new SecurityException(getClass().getName()+
          " cannot be constructed with current Security settings");
  }

  //////////////////////////////////////////////////////////////
  protected final void setNR(int nr)
  {
    // Only borrowed references may be re-pointed. Owned ones are keyed in the table by their
    // original handle.
    if (ref == null)
      throw new QTRuntimeException(
          "Cannot reset a disposable reference "+getClass().getName());

    if (nativeRep == nr)
      return;

    nativeRep = nr;
  }

  //
  //
  // end method
  //

} /* quicktime.QTObject */
