package quicktime.streaming;

import com.apple.mrj.macos.carbon.CarbonAccess;
import com.apple.mrj.macos.carbon.CarbonEventClient;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.std.StdQTException;

/**
 *  To obtain the Presentation or Stream Settings information from the user
 *  at a higher level, you can use the QTSPresSettingsDialog function. This
 *  function puts up a dialog box and allows the user to change settings
 *  information that is passed into the Presentation or Stream.
 */
public class SettingsDialog implements QTStreamingLib
{
   /**
    * This runs before settingsDialogClass, declared further down, has any value, so the class is
    * always looked up by name here.
    */
   private static Object linkage = QTNative.linkNativeMethods((SettingsDialog.settingsDialogClass!=null)? SettingsDialog.settingsDialogClass: (settingsDialogClass = classForName("quicktime.streaming.SettingsDialog")));
   /**
    * @param inPresentation The Presentation. Pass NULL for the Stream.
    * @throws QTException
    */
   public  SettingsDialog( final Presentation inPresentation) throws QTException
  {
        final Presentation pres = inPresentation;
        // On Mac OS X the dialog call runs through CarbonAccess.invokeCarbonEventClient; elsewhere
        // it runs directly while holding QTNative.globalsLock.
        if(QTSession.isCurrentOS(QTSession.kMacOSX)) {
           Integer result = (Integer)CarbonAccess.invokeCarbonEventClient(new CarbonEventClient() { public Object invoke() {
               // Stream, flags, options and the last argument are all passed as 0.
               short result = QTSPresSettingsDialog(QTObject.ID(pres),0,0,0,0);
               return new Integer(result);
           }});
           // The status is boxed out of invoke and checked here, so any exception is thrown on the
           // calling thread.
           StdQTException.checkError(result.intValue());
        } else
            synchronized(QTNative.globalsLock) {
            StdQTException.checkError(QTSPresSettingsDialog(QTObject.ID(inPresentation),0,0,0,0));
        }

    }
    /**
     *
     * @param inPresentation The Presentation. Pass NULL for the Stream.
     * @param inStream The Stream. Pass NULL for the Presentation.
     * @throws QTException
     */
    public  SettingsDialog( Presentation inPresentation, Stream inStream) throws QTException
    {
        // This constructor always takes the lock path, with no operating system branch.
        synchronized (QTNative.globalsLock)
        {
            QTException.checkError(QTSPresSettingsDialog(QTObject.ID(inPresentation), QTObject.ID(inStream), 0,0,0));
         }

    }

    static native private short QTSPresSettingsDialog(int pres, int stream, int flags, int options, int reserver);
    static Class settingsDialogClass;
    static Class classForName(String className)
    {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
