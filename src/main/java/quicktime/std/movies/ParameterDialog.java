/*
 * Shows the standard effect-parameter dialog for an effects list and returns an atom container
 * holding the chosen parameters. Each public entry point saves the current graphics world, creates
 * the native dialog, and then either checks it once or runs an event loop. It then dismisses the
 * dialog and restores the world saved in the shared static arrays. On Mac OS X the native dialog
 * calls run through CarbonAccess.invokeCarbonEventClient; elsewhere they run while holding the
 * globals lock. A result of -8986 counts as normal completion, and any other nonzero code becomes
 * an exception.
 */
package quicktime.std.movies;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.Pict;
import quicktime.std.StdQTException;
import quicktime.util.EndianOrder;
import quicktime.util.QTUtils;

public final class ParameterDialog implements QuickTimeLib {

  private static Object linkage = QTNative.linkNativeMethods(ParameterDialog.class);

  /**
   * While true, the event loop never begins or ends updates for the first window it sees; only
   * other windows get a begin and end update pair.
   */
  final private static boolean accumulateUpdates = true;
  /**
   * These arrays are static, so every dialog shares one saved port and device, and each save
   * overwrites the one before it.
   */
  final private static int[] savedPort = new int[1]; 
  final private static int[] savedDevice = new int[1];
  /**
   * Native dialog handle, set by the constructor and passed to every later action, check and
   * dismissal.
   */
  private int dialog;

  private ParameterDialog() {
  }

  private ParameterDialog(final EffectsList effectList, final AtomContainer parameters, final int flags) throws QTException {
  int[] theDialog = new int[1];
  if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    // Inside this branch cl is always true, because the branch runs only on Mac OS X.
    boolean cl = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
    if (cl) GetGWorld(savedPort, savedDevice);
    // The creation call runs inside the Carbon event client, and its short result is boxed so that
    // invoke can return it.
    int wr = ((Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient () { 
      public Object invoke() {
        short res = QTCreateStandardParameterDialog(QTObject.ID(effectList), QTObject.ID(parameters), flags, theDialog);
        return new Integer(res);
      }})).intValue();
    if (cl) SetGWorld(savedPort[0], savedDevice[0]);
    // The saved world is restored once more before a nonzero creation code is thrown; restoring
    // twice applies the same saved values.
    if (wr != 0) {
      if (cl) SetGWorld(savedPort[0], savedDevice[0]);
      StdQTException.checkError(wr);
    }   
  } else {
    synchronized (QTNative.globalsLock) {
      boolean cl = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
      if (cl) GetGWorld(savedPort, savedDevice);
      short wr = QTCreateStandardParameterDialog(QTObject.ID(effectList), QTObject.ID(parameters), flags, theDialog);
      if (cl) SetGWorld(savedPort[0], savedDevice[0]);
      if (wr != 0) {
        if (cl) SetGWorld(savedPort[0], savedDevice[0]);
        StdQTException.checkError(wr);
      }
    }
  }
  // This line is reached only after the creation code has passed its check.
  this.dialog = theDialog[0];
  }

  // begin shortcuts for default parameter dialog useage
  public static AtomContainer showParameterDialog(final AtomContainer effects, final int flags) throws QTException {
    // No event loop runs here: the dialog is created, checked once against a null event, and
    // dismissed. The container it was given is then returned.
    final int[] theDialog = new int[1];
    final AtomContainer parameters = new AtomContainer();
    int start = 0;

    if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
      boolean cl = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
      if (cl) GetGWorld(savedPort, savedDevice);
      short wr =  ((Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient () { 
        public Object invoke() {
          short res = QTCreateStandardParameterDialog(QTObject.ID(effects), QTObject.ID(parameters), flags, theDialog);
          return new Integer(res);
        }})).shortValue();  
      // A creation error is thrown here, before the dialog is checked or dismissed.
      if (wr != 0) StdQTException.checkError(wr);
        start = ((Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient () { 
          public Object invoke() {
            short err = 0;
            if (wr == 0) {
              // A null event is passed, and the code the check returns becomes start.
              err = QTIsStandardParameterDialogEvent(null, theDialog[0]);
              QTDismissStandardParameterDialog(theDialog[0]);
            }
          return new Integer(err);
        }})).intValue();
      if (cl) SetGWorld(savedPort[0], savedDevice[0]);
    } else {
      synchronized (QTNative.globalsLock) {
        boolean cl = QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX);
        if (cl) GetGWorld(savedPort, savedDevice);
        short wr = QTCreateStandardParameterDialog(QTObject.ID(effects), QTObject.ID(parameters), flags, theDialog);
        if (wr == 0) {
          // This is the same single check and dismissal as the Carbon path, but done under the
          // globals lock, and the world is restored before any creation error is thrown.
          start = QTIsStandardParameterDialogEvent(null, theDialog[0]);
          QTDismissStandardParameterDialog(theDialog[0]);
        }
        if (cl) SetGWorld(savedPort[0], savedDevice[0]);
        if (wr != 0) StdQTException.checkError(wr);
      }
    }
    // -8986 is mapped to success, so a dialog that reports -8986 returns the container; any other
    // nonzero start throws.
    StdQTException.checkError(start == -8986 ? 0 : start);
    return parameters;
  }

  /**
   * Runs the full event-loop dialog with the given title and previews. It returns a fresh copy of
   * the parameters only when the loop ends with -8986; any other nonzero code throws, and 0
   * returns null.
   */
  public static AtomContainer showParameterDialog(final EffectsList effectList, final int variation,
                                                  AtomContainer params, final String title, final Pict[] previews) 
                                                  throws QTException {
    int start = 0;
    // Copying params means the dialog edits its own container and leaves the caller's untouched.
    final AtomContainer parameters = (params == null ? new AtomContainer() : (AtomContainer)params.copyAtom(Atom.kParentIsContainer));

    // Entering and leaving the lock at once waits until no other thread holds it, without keeping
    // it while the dialog runs.
    synchronized (QTNative.globalsLock) {}
    if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
      final ParameterDialog pd = new ParameterDialog(effectList, parameters, variation);
      start = ((Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient () { 
        public Object invoke() {
          int c0 = 0;
          pd.setDialogTitle(title);
          pd.setPreviewPictures(previews);
          // On the Carbon path any exception from the loop is dropped and c0 stays 0, so the
          // method then returns null.
          try {
            c0 = pd.runParameterDialog();
          } catch (Exception ex) {}
          return new Integer(c0);
      }})).intValue();
    } else {
      synchronized (QTNative.globalsLock) {
        ParameterDialog pd = new ParameterDialog(effectList, parameters, variation);
        pd.setDialogTitle(title);
        pd.setPreviewPictures(previews);
        start = pd.runParameterDialog();
      }
    }

    // The caller receives another copy, separate from the container the dialog wrote into.
    if (start == -8986) return  (AtomContainer) parameters.copyAtom(Atom.kParentIsContainer);
    else StdQTException.checkError(start);
    return null;
  }

  public static int getEffectsSpeed(AtomContainer effect) throws QTException {
    int[] speed = new int[1];
    // The speed comes back through a one-element out-array; no lock is taken for this call.
    StdQTException.checkError(QTGetEffectSpeed(QTObject.ID(effect), speed));
    return speed[0];
  }
  // end of shortcuts for default parameter dialog useage

  private void setDialogTitle(String title) {
    // A null title leaves the dialog's own title in place; the text is converted to a Pascal
    // string with 255 as its limit.
    if (title != null)
      QTStandardParameterDialogDoAction(dialog, 8, QTUtils.String2PString(title, 255));
  }

  /**
   * Each non-null picture is sent with a 1-based slot, so previews[0] goes to slot 1. Null entries
   * skip their slot, so later pictures keep their own index.
   */
  private void setPreviewPictures(Pict[] previews) {
    if (previews != null) {
      int dataParams[] = new int[2];
      for (int i = 0; i < previews.length; i++) {
        if (previews[i] != null) {
          dataParams[0] = i + 1;
          dataParams[1] = QTObject.ID(previews[i]);
          QTStandardParameterDialogDoAction(dialog, 6, dataParams);
        }
      }
    }
  }

  /**
   * Fetches every event and hands it to the dialog, looping until the dialog reports -8986 or
   * -128. On -2053, update events for windows other than the first one seen are begun and ended at
   * once. On classic Mac OS and Windows those windows are also recorded, so they can be
   * invalidated after the loop.
   */
  private int runParameterDialog() throws QTException {
  byte[] event = new byte[16];
  short theEventMask = -1; // every event
  boolean done = false;
  int    nativeWindow = 0;
  Vector updateWindow = null;
  short wr;

    do {
      GetNextEvent(theEventMask, event);
      wr = QTIsStandardParameterDialogEvent(event, dialog);
      // The event's what field is built big-endian from bytes 0 and 1, then passed through the
      // native and big-endian flip.
      int what = EndianOrder.flipNativeToBigEndian16((short) ((event[0] & 0xff) << 8 | event[1] & 0xff));
      switch (wr) { // for accumulate updates capability 
        case -8986:
          done = true;
          break;
        case -2053:
          switch (what) {
          case 6: // update event
            // For an update event, the message field in bytes 2 to 5 holds the window.
            int win = EndianOrder.flipNativeToBigEndian32((event[2] & 0xff) << 24 | (event[3] & 0xff) << 16
                | (event[4] & 0xff) << 8 | event[5] & 0xff);
            if (win != 0) {
              if (nativeWindow == 0) nativeWindow = win;
              // Example: updates arrive for window A, then window B. A is stored and skipped; B is
              // begun and ended and, on classic Mac OS or Windows, remembered.
              if (!accumulateUpdates || (nativeWindow != win)) {
                BeginUpdate(win);
                EndUpdate(win);
                if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kWin32)) {
                  if (updateWindow == null) updateWindow = new Vector();
                  Integer num = new Integer(win);
                  // The contains check keeps each window in the list once, however many updates it
                  // receives.
                  if (!updateWindow.contains(num)) updateWindow.addElement(num);
                }
              }
            }
          }
        // Any other code, and any -2053 event that is not an update, leaves done false and the
        // loop continues.
        break;
        case -128:
          done = true;
      }

    } while (!done);

    Enumeration e;
    // Recorded windows are invalidated only after the loop has ended, and the list is then
    // cleared.
    if (updateWindow != null) {
      e = updateWindow.elements();
      while (e.hasMoreElements())
        invalWindow(((Integer)e.nextElement()).intValue());
      updateWindow.removeAllElements();
    }
    // The dialog is dismissed after the loop, and on either Mac OS the world saved when the dialog
    // was created is restored.
    QTDismissStandardParameterDialog(dialog);
    if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))
      SetGWorld(savedPort[0], savedDevice[0]);

    // The loop ends only on -8986 or -128, so one of those two codes is returned.
    return (int)wr;
  }

  /**
   * Invalidates the rectangle from 0,0 to 4095,4095 in the given window. The port is set with
   * SetPort on classic Mac OS and with MacSetPort on Windows; other systems do nothing.
   */
  private static void invalWindow(int win) {
    short[] rect = new short[4];
    rect[0] = rect[1] = 0;
    rect[2] = rect[3] = 4095;
    if (QTSession.isCurrentOS(QTSession.kMacOS)) {
      SetPort(win);
      InvalRect(rect);
    } else if (QTSession.isCurrentOS(QTSession.kWin32)) {
      MacSetPort(win);
      InvalRect(rect);
    }
  }

  private static native short QTCreateStandardParameterDialog(int theEffectList, int theParameters, int dialogOptionFlags, int[] theDialog);
  private static native short QTStandardParameterDialogDoAction(int dialog, int action, int[] params);
  private static native short QTStandardParameterDialogDoAction(int dialog, int action, byte[] params);
  private static native short QTIsStandardParameterDialogEvent(byte[] pEvent, int dialog);
  private static native short QTDismissStandardParameterDialog(int dialog);
  private static native void SetGWorld(int gWorld, int gDevice);
  private static native void GetGWorld(int[] gWorld, int[] gDevice);
  private static native short QTGetEffectSpeed(int effect, int[] result);
  private static native boolean GetNextEvent(short mask, byte[] event);
  private static native void BeginUpdate(int wid);
  private static native void EndUpdate(int wid);
  private static native void SetPort(int newPort);
  private static native void MacSetPort(int newPort);
  private static native void InvalRect(short[] badRect);
}
