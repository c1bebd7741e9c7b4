/*
 * Drives a standard compression settings component through native calls keyed by its component id.
 * requestSettings shows the settings dialog, and the info getters and setters move single values
 * or settings containers between Java objects and the component using numeric selectors. Direct
 * native results are passed through StdQTException.checkError, so failures surface as exceptions,
 * while getInfoState and getSettings delegate to factory methods on the returned types.
 */
package quicktime.std.qtcomponents;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;
import quicktime.std.movies.AtomContainer;
import quicktime.util.QTHandleRef;

public class CompressionDialog extends Component implements QuickTimeLib {
  private static Class cachedClass;  
  private static Object linkage = QTNative.linkNativeMethods(
    (cachedClass != null)
    ? cachedClass
    : (cachedClass = loadClass("quicktime.std.qtcomponents.CompressionDialog"))
  );
  
  CompressionDialog(int id) throws QTException {
    // Passes a fixed component type code to Component, together with the subtype id supplied by
    // the subclass.
    super(1935893609, id);
  }//constructor
 
  //===========================================================================
  // Public methods  
  
  public void requestSettings() throws StdQTException {
    // Read before the anonymous client is built, so the callback works on a plain local value.
    int id = _ID();
    // On Mac OS X the dialog call runs through CarbonAccess as a CarbonEventClient; on other
    // systems it is called directly while QTNative.globalsLock is held.
    if (QTSession.isCurrentOS(QTSession.kMacOSX)) {
    	// invoke() boxes the native status in an Integer, and it is unboxed here.
    	int result = ((Integer) CarbonAccess.invokeCarbonEventClient(new CarbonEventClient() {
  	    	public Object invoke() { return new Integer(SCRequestImageSettings(id)); }
    	})).intValue();
    	// a result of 1 means the user cancelled the dialog
    	if (result == 1)
      		throw new StdQTException(-128);
    	// Reached only when the result is not 1, so a cancellation is reported as -128 before the
    	// general error check runs.
    	StdQTException.checkError(result);
    } else {
    	synchronized (QTNative.globalsLock) {
          	int result = SCRequestImageSettings( _ID());
          	if (result == 1)
            	throw new StdQTException(-128);
          	StdQTException.checkError(result);       	
    	}
    }
  }//requestSettings
  
  public QTHandleRef getInfoState() throws QTException {
    return QTHandleRef.fromCompressionDialogState(this);
  }//getInfoState

  public void setInfoState(QTHandleRef state) throws StdQTException {
    // SCSetInfo receives the handle's native id as a one-element int array.
    int[] result = {QTObject.ID(state)};
    StdQTException.checkError(SCSetInfo(_ID(), 1936946273, result));
  }//setInfoState

  public void setInfoPreferences(int prefs) throws StdQTException {
    int[] result = {prefs};
    StdQTException.checkError(SCSetInfo(_ID(), 1886545254, result));
  }//setInfoPreferences

  public int getInfoPreferences() throws StdQTException {
    // The one-element array is the out parameter that SCGetInfo writes into; it is read only after
    // the status check passes.
    int[] result = new int[1];
    StdQTException.checkError(SCGetInfo(_ID(), 1886545254, result));    
    return result[0];
  }//getInfoPreferences

  public AtomContainer getSettings() throws StdQTException {
    return AtomContainer.fromCompressionDialog(this);
  }

  /**
   * Makes the same native call as setSettings, using the container's id.
   */
  public void setInfoState(AtomContainer settingsContainer) throws StdQTException {
    StdQTException.checkError(SCSetSettingsFromAtomContainer(_ID(), QTObject.ID(settingsContainer)));
  }
  
  public void setSettings(AtomContainer settings) throws StdQTException {
    StdQTException.checkError(SCSetSettingsFromAtomContainer(_ID(), QTObject.ID(settings)));
  }
  
  //===========================================================================
  // NativeMethods

  private static native int SCRequestImageSettings(int id);
  /**
   * These overloads differ only in the type of the info buffer, so callers can pass int, short or
   * byte data for a selector.
   */
  private static native int SCGetInfo(int id, int infoType, int[] info);
  private static native int SCSetInfo(int id, int infoType, int info);
  private static native int SCSetInfo(int id, int infoType, int[] info);
  private static native int SCGetInfo(int id, int infoType, short[] info);
  private static native int SCSetInfo(int id, int infoType, short[] info);
  private static native int SCGetInfo(int id, int infoType, byte[] info);
  private static native int SCSetInfo(int id, int infoType, byte[] info);
  private static native int SCSetSettingsFromAtomContainer(int id, int container);
  
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static Class class$(String className) {
    return loadClass(className);
  }
}//CompressionDialog
