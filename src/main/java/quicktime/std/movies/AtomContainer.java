/*
 * Wraps a native atom container, a tree of atoms that each have a type and an ID, and lets callers
 * build, walk, read and edit it through native calls. Static factories ask a native component for
 * a container handle: graphics importers and exporters, VR instances, media, movie importers and
 * exporters, 3D media handlers or compression dialogs. Each factory receives the handle through a
 * one-element int array, checks the returned error and wraps the handle, and most of them return
 * null for a zero handle. Instance methods pass this container's handle from _ID() together with
 * an Atom's raw value, and a null parent Atom becomes 0, meaning the top level. Calls that return
 * their result directly read the error afterwards from GetMoviesError; the other calls check the
 * status they return, and any nonzero code becomes a StdQTException.
 */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.jdirect.QuickTimeVRLib;
import quicktime.std.StdQTException;
import quicktime.std.image.GECompressorInfo;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.ThreeDMediaHandler;
import quicktime.std.qtcomponents.CompressionDialog;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.std.qtcomponents.MovieImporter;
import quicktime.util.QTByteObject;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTPointer;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;
import quicktime.vr.QTVRException;
import quicktime.vr.QTVRInstance;

public class AtomContainer extends QTHandleRef
                         implements QuickTimeLib, QuickTimeVRLib
{
  /**
   * Keeping the result in a static field links the native methods while the class initialises,
   * before any factory or instance method below calls them.
   */
  private static Object linkage = QTNative.linkNativeMethods(AtomContainer.class);
  
  // from GraphicsExporter
  public static AtomContainer fromGraphicsExporter(GraphicsExporter ge) throws StdQTException {
    // The one-element array acts as an out parameter; the native call writes the settings
    // container handle into element 0.
    int[] aH = new int[1];
    StdQTException.checkError(GraphicsExportGetSettingsAsAtomContainer(QTObject.ID(ge), aH));
    // The handle is wrapped without a zero check and has no owner, and it starts unlocked.
    return new AtomContainer(aH[0], null, false);
  }
  
  // from Graphics Exporter
  public static GECompressorInfo fromGraphicsExporterCompressor(GraphicsExporter ge) throws QTException {
    // The native call sets this byte flag; any nonzero value means the exporter can use a
    // compressor.
    byte[] canCompress = new byte[1];
    int[] aH = new int[1];
    StdQTException.checkError(GraphicsExportCanUseCompressor(QTObject.ID(ge), canCompress, aH));
    AtomContainer atomContainer;
    // A settings container is wrapped only when the flag is nonzero, so GECompressorInfo gets null
    // together with false otherwise.
    if (canCompress[0] != 0) {
    	atomContainer = new AtomContainer(aH[0], null, false);
    } else {
    	atomContainer = null;
    }
    return new GECompressorInfo((canCompress[0] != 0), atomContainer);
  }

  /**
   * @exception StdQTException Inherited from <code>GraphicsExportGetMIMETypeList()</code>.
   */
  public static AtomContainer fromGraphicsExporterMIME(GraphicsExporter ge) throws StdQTException {
    int[] aH = new int[1];
    StdQTException.checkError(GraphicsExportGetMIMETypeList(QTObject.ID(ge), aH));
    return new AtomContainer(aH[0], null, false);
  }
  
  // from QTVRInstance
  public static AtomContainer fromQTVRInstanceWorld(QTVRInstance qtvrInstance) throws QTVRException {
    int[] w = new int[1];
    short err = 0;
    // The VR call runs while holding QTNative.globalsLock, which serialises it with other code
    // that locks the same object; the error is checked after the lock is released.
    synchronized (QTNative.globalsLock) {
      err = QTVRGetVRWorld(QTObject.ID(qtvrInstance), w);
    }
    QTVRException.checkError(err);
    // A zero world handle gives null instead of an empty wrapper.
    return (w[0]!=0x0?new AtomContainer(w[0], null, false):null);
  }

  // from QTVRInstance
  public static AtomContainer fromQTVRInstanceNode(QTVRInstance qtvrinstance, int nodeID) throws QTVRException {
    int[] atomContainer = new int[1];
    short err = 0;
    synchronized (QTNative.globalsLock) {
      // The nodeID argument picks the node whose info container is written into element 0.
      err = QTVRGetNodeInfo(QTObject.ID(qtvrinstance), nodeID, atomContainer);
    }
    QTVRException.checkError(err);
    return (atomContainer[0]!=0x0?new AtomContainer(atomContainer[0], null, false):null);
  }
  
  
  public static AtomContainer fromQTHandle(QTHandleRef h) {
    // Uses the same handle ID as h, records h as the owner and starts with h's current lock state;
    // a zero ID gives null.
    return (QTObject.ID(h)!=0x0?new AtomContainer(QTObject.ID(h), h, h.isLocked()):null);
  }
  
  // from GraphicsImporter
  public static AtomContainer fromGraphicsImporterMIME(GraphicsImporter gi) throws StdQTException {
    int[] mimeList = new int[1];
    // The MIME type list handle comes back through element 0 and is then checked for zero like the
    // other GraphicsImporter factories.
    StdQTException.checkError(GraphicsImportGetMIMETypeList(QTObject.ID(gi), mimeList));
    return (mimeList[0]!=0x0?new AtomContainer(mimeList[0], null, false):null);
  }

  // from GraphicsImporter
  public static AtomContainer fromGraphicsImporterExportImage(GraphicsImporter gi) throws StdQTException {
    int[] exportImageTypeList = new int[1];
    StdQTException.checkError(GraphicsImportGetExportImageTypeList(QTObject.ID(gi), exportImageTypeList));
    return (exportImageTypeList[0]!=0x0?new AtomContainer(exportImageTypeList[0], null, false):null);
  }

  // from GraphicsImporter
  public static AtomContainer fromGraphicsImporterExportSettings(GraphicsImporter gi) throws StdQTException {
    int[] exportSettings = new int[1];
    StdQTException.checkError(GraphicsImportGetExportSettingsAsAtomContainer(QTObject.ID(gi), exportSettings));	
    return (exportSettings[0]!=0x0?new AtomContainer(exportSettings[0], null, false):null);
  }
  
  // from Media
  public static AtomContainer fromMediaInput(Media m) throws StdQTException {
    int[] atomContainer = new int[1];
    // The input map of the media is wrapped only if the native call reported a nonzero handle.
    StdQTException.checkError(GetMediaInputMap(QTObject.ID(m), atomContainer));
    return (atomContainer[0]!=0x0?new AtomContainer(atomContainer[0], null, false):null);
  }
  
  // from Media
  public static AtomContainer fromMediaProperty(Media m) throws StdQTException {
    int[] atomContainer = new int[1];
    StdQTException.checkError(GetMediaPropertyAtom(QTObject.ID(m), atomContainer));
    return (atomContainer[0]!=0x0?new AtomContainer(atomContainer[0], null, false):null);
  }

  // from MovieExporter
  public static AtomContainer fromMovieExporter(MovieExporter movieExporter) throws StdQTException {
    int[] atomContainer = new int[1];
    StdQTException.checkError(MovieExportGetSettingsAsAtomContainer(QTObject.ID(movieExporter), atomContainer));
    return (atomContainer[0]!=0x0?new AtomContainer(atomContainer[0], null, false):null);
  }

  /**
   * @exception quicktime.std.StdQTException Inherited from <code>MovieImportGetMIMETypeList()</code>.
   */
  public static AtomContainer fromMovieImporterMIME(MovieImporter movieImp) throws StdQTException {
    int[] mimeList = new int[1];
    StdQTException.checkError(MovieImportGetMIMETypeList(QTObject.ID(movieImp), mimeList));
    return (mimeList[0]!=0x0?new AtomContainer(mimeList[0], null, false):null);
  }

  // from MovieImporter
  public static AtomContainer fromMovieImporterSettings(MovieImporter movieImp) throws StdQTException {
    int[] importSettings = new int[1];
    StdQTException.checkError(MovieImportGetSettingsAsAtomContainer(QTObject.ID(movieImp), importSettings));
    return (importSettings[0]!=0x0?new AtomContainer(importSettings[0], null, false):null);  
  }
  
  // from ThreeDMediaHandler
  public static AtomContainer fromThreeDMediaHandlerObject(ThreeDMediaHandler threeDM) throws StdQTException {  
    int[] objectList = new int[1];
    // The named object list and the renderer list below follow the same pattern: check the error,
    // then map a zero handle to null.
    StdQTException.checkError(Media3DGetNamedObjectList(QTObject.ID(threeDM), objectList));
    return (objectList[0]!=0x0?new AtomContainer(objectList[0], null, false):null);
  }

  // from ThreeDMediaHandler
  public static AtomContainer fromThreeDMediaHandlerRenderer(ThreeDMediaHandler threeDM) throws StdQTException {  
    int[] rendererList = new int[1];
    StdQTException.checkError(Media3DGetRendererList(QTObject.ID(threeDM), rendererList));
    return (rendererList[0]!=0x0?new AtomContainer(rendererList[0], null, false):null);
  }

  // from CompressionDialog
  public static AtomContainer fromCompressionDialog(CompressionDialog cd) throws StdQTException {
    int[] atomContainer = new int[1];
    // The current settings of the compression dialog come back as a fresh container handle.
    StdQTException.checkError(SCGetSettingsAsAtomContainer(QTObject.ID(cd), atomContainer));
    return (atomContainer[0]!=0x0?new AtomContainer(atomContainer[0], null, false):null);
  }
  

  /**
   * Every factory in this class passes null as owner and false as locked, except fromQTHandle,
   * which passes the source handle and its lock state.
   */
  protected AtomContainer(int id, Object owner, boolean locked) {
    super(id, owner, locked);
  }
  
  public AtomContainer() throws QTException {
    // The native container must exist before the superclass is built, so allocate() runs inside
    // the super call and an allocation failure throws before any state is set.
    super(allocate(), null, false);
  }

  /**
   * It is static because instance methods can't be called within the argument list of super(...);
   * any nonzero status from QTNewAtomContainer is thrown with that code.
   */
  private static int allocate() throws StdQTException {
    int[] aH = new int[1];
    short err = QTNewAtomContainer(aH);
    if (err != 0)
      throw new StdQTException(err);
    return aH[0];
  }

  /**
   * Lets other classes in this package pass a new handle ID to the inherited setNR.
   */
  void _setNR(int newID) { setNR(newID); }
  
  public AtomData getAtomData(Atom atom) throws StdQTException {
    int[] size = new int[1];
    int[] dataPtr = new int[1];
    // The native call returns both the data pointer and its byte count for the atom, and both,
    // along with this container, go into the AtomData.
    StdQTException.checkError(QTGetAtomDataPtr(_ID(), atom.getAtom(), size, dataPtr));
    return new AtomData(dataPtr[0], size[0], this);
  }

  /**
    * @exception StdQTException Inherited from <code>QTGetAtomDataPtr</code>.
    */
  public int getAtomDataSize(Atom atom) throws StdQTException {
    int[] size = new int[1];
    int[] dataPtr = new int[1];
    // This makes the same native call as getAtomData, but only the size is kept and the pointer is
    // discarded.
    StdQTException.checkError(QTGetAtomDataPtr(_ID(), atom.getAtom(), size, dataPtr));
    return size[0];
  }
          
  public int getNextChildType(Atom inParentAtom, int currentChildType) throws StdQTException {
    // The next type after currentChildType under the parent is returned directly, so the error
    // must be read at once from GetMoviesError before any other native call can change it.
    int r = QTGetNextChildType(_ID(), inParentAtom != null ? inParentAtom.getAtom() : 0x0, currentChildType);
    StdQTException.checkError(GetMoviesError());
    return r;    
  }
          
  public int countChildrenOfType(Atom parentAtom, int childType) throws StdQTException {
    // The native count is a short and is widened to int on return.
    short r = QTCountChildrenOfType(_ID(), parentAtom != null ? parentAtom.getAtom() : 0x0, childType);
    StdQTException.checkError(GetMoviesError());
    return r;
  }          

  public Atom findChildByIndex_Atom(Atom parentAtom, int parentAtomType, int index) throws StdQTException {
    // The index is cast to short, so for example 40000 reaches the native call as -25536; the null
    // array means the child's ID is not requested.
    int ac = QTFindChildByIndex(_ID(), parentAtom != null ? parentAtom.getAtom() : 0x0, parentAtomType, (short)index, null);
    StdQTException.checkError(GetMoviesError());
    return (ac!=0x0?new Atom(ac):null);
  }
  
  public int findChildByIndex_id(Atom parentAtom, int parentAtomType, int index) throws StdQTException {
    int[] id = new int[1];
    // The same lookup as findChildByIndex_Atom, but only the ID written into id[0] is kept, and
    // the returned atom is ignored.
    QTFindChildByIndex(_ID(), parentAtom != null ? parentAtom.getAtom() : 0x0, parentAtomType, (short)index, id);
    StdQTException.checkError(GetMoviesError());
    return id[0];
  }

  public Atom findChildByID_Atom(Atom parentAtom, int atomType, int atomID) throws StdQTException {
    // A zero atom from the lookup by type and ID comes back as null.
    int ac = QTFindChildByID(_ID(), parentAtom != null ? parentAtom.getAtom() : 0x0, atomType, atomID, null);
    StdQTException.checkError(GetMoviesError());
    return (ac!=0x0?new Atom(ac):null);
  }
  
  public int findChildByID_index(Atom parentAtom, int atomType, int atomID) throws StdQTException {
    short[] index = new short[1];
    // Here only the child's index is requested, through a short array, and it is widened to int on
    // return.
    QTFindChildByID(_ID(), parentAtom != null ? parentAtom.getAtom() : 0x0, atomType, atomID, index);
    StdQTException.checkError(GetMoviesError());
    return index[0];
  }

  public Atom nextChildAnyType(Atom parentAtom, Atom currentChildAtom) throws StdQTException {
    int[] nextAtom = new int[1];
    // A null parent or current child becomes 0. Each returned atom can be passed back as the
    // current one, and a zero result is returned as null, so a loop can stop there.
    int i = parentAtom != null ? parentAtom.getAtom() : 0x0;
    StdQTException.checkError(QTNextChildAnyType(_ID(), i, (currentChildAtom != null ? currentChildAtom.getAtom() : 0x0), nextAtom));
    return (nextAtom[0]!=0x0?new Atom(nextAtom[0]):null);
  }
  
  public void setAtomData(Atom atom, QTHandleRef h) throws StdQTException {
    // Records whether h was already locked before toQTPointer, so that only a lock taken here is
    // released afterwards.
    boolean wasLocked = h.isLocked();
    QTPointerRef p = h.toQTPointer();
    short err= QTSetAtomData(_ID(), atom.getAtom(), h.getSize(), QTObject.ID(p));
    // The unlock happens before the error check, so a failing native call still leaves h in the
    // lock state it had on entry.
    if (!wasLocked) h.unlock(); 
    StdQTException.checkError(err);
  }
  
  public void setAtomData(Atom atom, QTPointerRef p) throws StdQTException {    
    // The size comes from p.getSize() and the raw pointer is passed by ID.
    StdQTException.checkError(QTSetAtomData(_ID(), atom.getAtom(), p.getSize(), QTObject.ID(p)));
  }
  
  public void setAtomData(Atom atom, byte[] a) throws StdQTException {
    // The whole array is written; its length is the atom's data size, so an empty array gives
    // zero-length data.
    StdQTException.checkError(QTSetAtomData(_ID(), atom.getAtom(), a.length, a));
  }
  public void setAtomData(Atom atom, QTByteObject t) throws StdQTException {
    // The data size comes from t.getSize(), and the bytes come from t.getBytes().
    StdQTException.checkError(QTSetAtomData(_ID(), atom.getAtom(), t.getSize(), t.getBytes()));
  }
  public void setAtomData(Atom atom, int i) throws StdQTException {
    // An int is written as 4 bytes, a short as 2 bytes and a byte as 1 byte, each passed through a
    // one-element array.
    StdQTException.checkError(QTSetAtomData(_ID(), atom.getAtom(), 4, new int[] { i }));
  }
  
  public void setAtomData(Atom atom, short s) throws StdQTException {
    StdQTException.checkError(QTSetAtomData(_ID(), atom.getAtom(), 2, new short[] { s }));
  }
  
  public void setAtomData(Atom atom, byte b) throws StdQTException {
    StdQTException.checkError(QTSetAtomData(_ID(), atom.getAtom(), 1, new byte[] { b }));
  }
  
  public QTHandle copyAtomDataToHandle(Atom atom) throws QTException {
    // A new handle is created first and filled by the native copy; if the copy fails, the
    // exception is thrown and the handle is not returned.
    QTHandle h = new QTHandle();
    StdQTException.checkError(QTCopyAtomDataToHandle(_ID(), atom.getAtom(), QTObject.ID(h)));
    return h;
  }
    
  public int copyAtomDataToPtr(Atom atom, boolean allowNoAtom, QTPointer p) throws StdQTException {
  	int[] outSize = new int[1];
    // allowNoAtom goes to the native call as a 1 or 0 byte, p.getSize() is the capacity of the
    // target, and outSize receives the number of bytes copied.
    StdQTException.checkError(QTCopyAtomDataToPtr(_ID(), atom.getAtom(), (allowNoAtom) ? (byte)1 : (byte)0, p.getSize(), QTObject.ID(p), outSize));
    return outSize[0];
  }
  
  public byte[] copyAtomDataToArray(Atom atom) throws StdQTException {
  	int[] size = new int[1];
    int[] dataPtr = new int[1];
    // The first pass only learns the data size, so the array can be allocated exactly; for
    // example, an atom holding 12 bytes gives a 12-byte array.
    StdQTException.checkError(QTGetAtomDataPtr(_ID(), atom.getAtom(), size, dataPtr));
  	byte[] data = new byte[size[0]];
  	int[] outSize = new int[1];
    // The second pass copies into that array with the flag set to 0, and the reported output size
    // is not used.
    StdQTException.checkError(QTCopyAtomDataToPtr(_ID(), atom.getAtom(), (byte)0, data.length, data, outSize));
  	return data;
  }
  
  public int getAtomType(Atom atom) throws StdQTException {
  	int[] outType = new int[1];
    // Type and ID share one native call; passing null for the unused out array asks for the type
    // only.
    StdQTException.checkError(QTGetAtomTypeAndID(_ID(), atom.getAtom(), outType, null));
  	return outType[0];
  }
  
  public int getAtomID(Atom atom) throws StdQTException {
  	int[] outID = new int[1];
    // Here the type array is null and only the ID is written.
    StdQTException.checkError(QTGetAtomTypeAndID(_ID(), atom.getAtom(), null, outID));
  	return outID[0];
  }
  
  public AtomContainer copyAtom(Atom atom) throws StdQTException {
    int[] out = new int[1];
    // The atom is copied into a newly created native container whose handle comes back in out[0]
    // and is wrapped with no owner.
    StdQTException.checkError(QTCopyAtom(_ID(), atom.getAtom(), out));
    return new AtomContainer(out[0], null, false);
  }

  /**
   * These overrides map the inherited lock and unlock hooks onto native container locking; the
   * returned status is ignored.
   */
  protected final void doLock() { QTLockContainer(_ID()); }
  protected final void doUnlock() { QTUnlockContainer(_ID()); }
  
  public Atom insertChild(Atom parent, int atomType, int atomID, int index) throws QTException {
    int[] childAtom = new int[1];
    // A data size of 0 and a data pointer of 0 insert a child that has no data; the index is cast
    // to short, as in the other overloads.
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, 0, 0, childAtom));
    return (childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }
  
  public Atom insertChild(Atom parent, int atomType, int atomID, int index, QTByteObject t) throws StdQTException {
    int[] childAtom = new int[1];
    // The data size and bytes come from the QTByteObject; a zero child handle comes back as null.
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, t.getSize(), t.getBytes(), childAtom));
    return(childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }
  
  public Atom insertChild(Atom parent, int atomType, int atomID, int index, byte[] data) throws StdQTException {
    int[] childAtom = new int[1];
    // The array length sets the data size of the new child.
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, data.length, data, childAtom));
    return(childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }
  
  public Atom insertChild(Atom parent, int atomType, int atomID, int index, QTPointerRef p) throws StdQTException {
    int[] childAtom = new int[1];
    // The pointer's size and raw ID are passed, so the native call reads the data straight from
    // that memory.
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, p.getSize(), QTObject.ID(p), childAtom));
    return (childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }

  public Atom insertChild(Atom parent, int atomType, int atomID, int index, QTHandleRef h) throws StdQTException {
    int[] atom = new int[1];
    boolean wasLocked = h.isLocked();
    QTPointerRef p = h.toQTPointer();
    // This uses the same lock-preserving pattern as setAtomData with a handle: get a pointer,
    // insert, and unlock only if h was unlocked on entry, all before the error check.
    short err = QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, h.getSize(), QTObject.ID(p), atom);
    if (!wasLocked) h.unlock();
    StdQTException.checkError(err);
    return (atom[0]!=0x0?new Atom(atom[0]):null);
  }
  
  public Atom insertChild(Atom parent, int atomType, int atomID, int index, int l) throws StdQTException {
    int[] childAtom = new int[1];
    // The int value becomes 4 bytes of child data, passed through a one-element array.
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, 4, new int[] {l}, childAtom));
    return(childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }
  
  public Atom insertChild(Atom parent, int atomType, int atomID, int index, short s) throws StdQTException {
    int[] childAtom = new int[1];
    // A short becomes 2 bytes of data, and a byte in the next overload becomes 1 byte.
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, 2, new short[] {s}, childAtom));
    return(childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }

  public Atom insertChild(Atom parent, int atomType, int atomID, int index, byte b) throws StdQTException {
    int[] childAtom = new int[1];
    StdQTException.checkError(QTInsertChild(_ID(), parent != null ? parent.getAtom() : 0x0, atomType, atomID, (short)index, 1, new byte[] {b},childAtom));
    return (childAtom[0]!=0x0?new Atom(childAtom[0]):null);
  }
  
  public void insertChildren(Atom destParent, AtomContainer source) throws StdQTException {
    // a source container without a native handle is rejected
    if (QTObject.ID(source) == 0x0) throw new StdQTException(-2107);
    // The atoms of source are inserted under destParent, and a null destParent means the top level
    // of this container.
    StdQTException.checkError(QTInsertChildren(_ID(), destParent != null ? destParent.getAtom() : 0x0, QTObject.ID(source)));
  }

  public void removeAtom(Atom atom) throws StdQTException {
    StdQTException.checkError(QTRemoveAtom(_ID(), atom.getAtom()));
  }
  
  public void removeChildren(Atom atom) throws StdQTException {
    StdQTException.checkError(QTRemoveChildren(_ID(), atom.getAtom()));
  }
  
  public void replaceAtom(Atom oldAtom, AtomContainer source, Atom sourceAtom) throws StdQTException {
    // As in insertChildren, a source with a zero handle is rejected with -2107 before the native
    // call.
    if (QTObject.ID(source) == 0x0) throw new StdQTException(-2107);
    StdQTException.checkError(QTReplaceAtom(_ID(), oldAtom.getAtom(), QTObject.ID(source), sourceAtom.getAtom()));
  }
  
  public void swapAtoms(Atom atom1, Atom atom2) throws StdQTException {
    // Both atoms must belong to this container, since only its handle is passed.
    StdQTException.checkError(QTSwapAtoms(_ID(), atom1.getAtom(), atom2.getAtom()));
  }
  
  public void setAtomID(Atom atom, int newID) throws StdQTException {
    StdQTException.checkError(QTSetAtomID(_ID(), atom.getAtom(), newID));
  }
  
  public void iTextAddString(Atom atom, int iTXTLanguageTag, String theString) throws StdQTException {
    // The language tag is cast to short, and the string is converted by QTUtils.String2PString
    // with a limit of 255.
    StdQTException.checkError(ITextAddString(_ID(), atom != null ? atom.getAtom() : 0x0, (short)iTXTLanguageTag, QTUtils.String2PString(theString, 255)));
  }
  
  public void iTextRemoveString(Atom theParentAtom, int iTXTLanguageTag, int iTXTLocationCode) throws StdQTException {
    // The location code is passed to the native flags argument unchanged.
    StdQTException.checkError(ITextRemoveString(_ID(), theParentAtom != null ? theParentAtom.getAtom() : 0x0, (short)iTXTLanguageTag, iTXTLocationCode));
  }
  
  public IStringInfo iTextGetString(Atom theParentAtom, int iTXTLanguageTag) throws StdQTException {
    short[] findIndex = new short[1];
    // A 256-byte buffer holds one length byte plus up to 255 characters, which matches the 255
    // limit used when adding strings.
    byte[] rString = new byte[256];
    StdQTException.checkError(ITextGetString(_ID(), theParentAtom != null ? theParentAtom.getAtom() : 0x0, (short)iTXTLanguageTag, findIndex, rString));
    // The found region that the native call writes into findIndex is returned together with the
    // decoded string.
    return new IStringInfo(QTUtils.PString2String(rString, 0), findIndex[0]);
  }

  public Atom getParent(Atom atom) throws StdQTException {
    int ret = QTGetAtomParent(_ID(), atom.getAtom());
    // A negative result is treated as an error code and thrown; any other value, zero included, is
    // wrapped as an Atom.
    if (ret < 0) throw new StdQTException(ret);
    return new Atom(ret);
  }

  private static native int GraphicsExportGetSettingsAsAtomContainer(int ci, int[] qtAtomContainer);

  private static native int GraphicsExportCanUseCompressor(int ci, byte[] use, int[] compressorSettings);

  private static native int GraphicsExportGetMIMETypeList(int ci, int[] mimeInfo);

  private static native short QTVRGetVRWorld(int qtvr, int[] vrWorld);

  private static native short QTVRGetNodeInfo(int qtvr, int nodeID, int[] nodeInfo);

  private static native int GraphicsImportGetMIMETypeList(int ci, int[] mimeInfo);

  private static native int GraphicsImportGetExportImageTypeList(int ci, int[] exportImageTypes);

  private static native int GraphicsImportGetExportSettingsAsAtomContainer(int ci, int[] qtAtomContainer);

  private static native short GetMediaInputMap(int theMedia, int[] inputMap);

  private static native short GetMediaPropertyAtom(int theMedia, int[] propertyAtom);

  private static native int MovieExportGetSettingsAsAtomContainer(int ci, int[] settings);

  private static native int MovieImportGetMIMETypeList(int ci, int[] mimeInfo);

  private static native int MovieImportGetSettingsAsAtomContainer(int ci, int[] settings);

  private static native int Media3DGetNamedObjectList(int mh, int[] objectList);

  private static native int Media3DGetRendererList(int mh, int[] rendererList);

  private static native int SCGetSettingsAsAtomContainer(int ci, int[] settings);

  private static native short QTNewAtomContainer(int[] atomData);

  private static native short QTGetAtomDataPtr(int container, int atom, int[] dataSize, int[] atomData);

  /**
   * This call returns the type itself rather than a status, so errors are read separately through
   * GetMoviesError.
   */
  private static native int QTGetNextChildType(int container, int parentAtom, int currentChildType);

  private static native short GetMoviesError();

  private static native short QTCountChildrenOfType(int container, int parentAtom, int childType);

  /**
   * It returns the child atom directly, and its ID goes into the optional array when one is given.
   */
  private static native int QTFindChildByIndex(int container, int parentAtom, int atomType, short index, int[] id);

  private static native int QTFindChildByID(int container, int parentAtom, int atomType, int id, short[] index);

  private static native short QTNextChildAnyType(int container, int parentAtom, int currentChild, int[] nextChild);

  /**
   * The QTSetAtomData overloads differ only in how the data is passed: a Java byte, int or short
   * array, or a raw pointer ID as an int.
   */
  private static native short QTSetAtomData(int container, int atom, int dataSize, byte[] atomData);

  private static native short QTSetAtomData(int container, int atom, int dataSize, int atomData);

  private static native short QTSetAtomData(int container, int atom, int dataSize, int[] atomData);

  private static native short QTSetAtomData(int container, int atom, int dataSize, short[] atomData);

  private static native short QTCopyAtomDataToHandle(int container, int atom, int targetHandle);

  /**
   * The two QTCopyAtomDataToPtr overloads take either a raw pointer ID or a Java byte array as the
   * target.
   */
  private static native short QTCopyAtomDataToPtr(int container, int atom, byte sizeOrLessOK, int size, int targetPtr, int[] actualSize);

  private static native short QTCopyAtomDataToPtr(int container, int atom, byte sizeOrLessOK, int size, byte[] targetPtr, int[] actualSize);

  private static native short QTGetAtomTypeAndID(int container, int atom, int[] atomType, int[] id);

  private static native short QTCopyAtom(int container, int atom, int[] targetContainer);

  private static native short QTLockContainer(int container);

  private static native short QTUnlockContainer(int container);

  /**
   * The QTInsertChild overloads mirror the QTSetAtomData variants, with the raw pointer form also
   * used for no data by passing 0.
   */
  private static native short QTInsertChild(int container, int parentAtom, int atomType, int id, short index, int dataSize, byte[] data, int[] newAtom);

  private static native short QTInsertChild(int container, int parentAtom, int atomType, int id, short index, int dataSize, int data, int[] newAtom);

  private static native short QTInsertChild(int container, int parentAtom, int atomType, int id, short index, int dataSize, int[] data, int[] newAtom);

  private static native short QTInsertChild(int container, int parentAtom, int atomType, int id, short index, int dataSize, short[] data, int[] newAtom);

  private static native short QTInsertChildren(int container, int parentAtom, int childrenContainer);

  private static native short QTRemoveAtom(int container, int atom);

  private static native short QTRemoveChildren(int container, int atom);

  private static native short QTReplaceAtom(int targetContainer, int targetAtom, int replacementContainer, int replacementAtom);

  private static native short QTSwapAtoms(int container, int atom1, int atom2);

  private static native short QTSetAtomID(int container, int atom, int newID);

  private static native short ITextAddString(int container, int parentAtom, short theRegionCode, byte[] theString);

  private static native short ITextRemoveString(int container, int parentAtom, short theRegionCode, int flags);

  /**
   * The found region is written into the short array, and the Pascal-format string is written into
   * theString.
   */
  private static native short ITextGetString(int container, int parentAtom, short requestedRegion, short[] foundRegion, byte[] theString);

  /**
   * This returns the parent atom, or a negative error code that getParent throws.
   */
  private static native int QTGetAtomParent(int container, int childAtom);
}
