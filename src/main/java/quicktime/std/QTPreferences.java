package quicktime.std;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.movies.AtomContainer;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;

/** 
  The QTPreferences class contains methods for getting and setting user
  preferences and for registering access keys.
*/
public final class QTPreferences implements QuickTimeLib {

    /**
     * The linkage is set up in the static initializer. At that point preferencesClass has not been
     * assigned yet, so it is null and loadClass fills it in. The declaration below has no
     * initializer, so it keeps that value.
     */
    private static Object linkage = QTNative.linkNativeMethods(
        QTPreferences.preferencesClass != null ? 
            QTPreferences.preferencesClass :
            (QTPreferences.preferencesClass = loadClass("quicktime.std.QTPreferences")));
    static Class preferencesClass;
    /**
    * Gets the access keys registered for a specified access key domain.
    * @param domain the domain
    * @return AtomContainer containing the access key(s) that correspond to the 
    * specified domain
    */
    public static AtomContainer getAccessKeys(String domain) throws StdQTException {
        // This one-element array is an out-parameter. The native call writes the container ID into
        // result[0].
        int result[] = new int[1];
        // The domain is converted with a limit of 255. The subdomain is always passed as 0 here.
        StdQTException.checkError(QTGetAccessKeys(QTUtils.String2PString(domain, 255),0, result));      
        // AC is used because it is the only way to reach the AtomContainer constructor that takes
        // a native ID.
        return new AC(result[0]);
    }
    
    /** 
     * to register access key for string and int
     * @param domain the domain
     * @param subdomain the subdomain
     * @param value the value
     */
     public static void registerAccessKey(String domain, int subdomain, String value) throws QTException {
        // The native call takes a handle ID, not a string, so value is first copied into a new
        // handle of value.length() bytes. A null value throws NullPointerException here.
        QTHandleRef h =  new QTHandle(value.length(), false);
        h.copyFromArray(0, value.getBytes(), 0, value.length());
        StdQTException.checkError(QTRegisterAccessKey(QTUtils.String2PString(domain, 255), subdomain, QTObject.ID(h)));
     }
    /** 
     *to register access key for QTHandleRef
     * @param domain the domain
     * @param subdomain the subdomain
     * @param value the value
     */
     public static void registerAccessKey(String domain, int subdomain, QTHandleRef value) throws QTException {
        // The caller's handle is passed by its ID and is not copied.
        StdQTException.checkError(QTRegisterAccessKey(QTUtils.String2PString(domain, 255), subdomain, QTObject.ID(value)));
     }
    /** 
     * to unregister access key for string and int
     * @param domain the domain
     * @param subdomain the subdomain
     * @param value the value
     */
     public static void unregisterAccessKey(String domain, int subdomain, String value) throws QTException {
        // The handle is built the same way as in registerAccessKey(String, int, String).
        QTHandleRef h =  new QTHandle(value.length(), false);
        h.copyFromArray(0, value.getBytes(), 0, value.length());
        StdQTException.checkError(QTUnregisterAccessKey(QTUtils.String2PString(domain, 255), subdomain, QTObject.ID(h)));
     }
    /** 
     * to unregister access key for QTHandleRef
     * @param domain the domain
     * @param subdomain the subdomain
     * @param value the value
     */
     public static void unregisterAccessKey(String domain, int subdomain, QTHandleRef value) throws QTException {
        StdQTException.checkError(QTUnregisterAccessKey(QTUtils.String2PString(domain, 255), subdomain, QTObject.ID(value)));
     }
    /**
    * Gets user preferences.
    * @param preferenceID identifies which user preferences you want to get. 
    * @return preferences, or null if none are returned
    */
    public static AtomContainer getPreference(int preferenceID) throws QTException {
        int result[] = new int[1];
        StdQTException.checkError(GetQuickTimePreference(preferenceID, result));
        // A zero ID means no preference came back. In that case null is returned instead of a
        // container wrapping ID 0.
        if (result[0] == 0) return null;
        return new AC(result[0]);
    }
    
   /**
    *  Sets user preferences.
    * @param preference AtomContainer containing the desired user 
    * preferences that you want QuickTime to use.
    * @param preferenceID identifies which user preferences you want to set. 
    */
    public static void setPreference(int preferenceID, AtomContainer preference) throws QTException {
        StdQTException.checkError(SetQuickTimePreference(preferenceID, QTObject.ID(preference)));
    }
    
    // Subclass giving access to the AtomContainer constructor for native IDs.
    static class AC extends AtomContainer {
        AC(int atomContainerID) { super(atomContainerID, null, false); }
    }
    
    private static native short QTGetAccessKeys(byte domain[], int subdomain, int[] result);
    private static native short QTRegisterAccessKey(byte[] domain, int subdomain, int valueID);
    private static native short QTUnregisterAccessKey(byte[] domain, int subdomain, int valueID);
    private static native short GetQuickTimePreference(int preferenceID, int[] preference);
    private static native short SetQuickTimePreference(int preferenceID, int preference);
    
    // loads the class whose native methods are linked
    static Class loadClass(String name) {
        // A missing class becomes NoClassDefFoundError, an Error, so it can leave the static
        // initializer without being declared.
        try { return Class.forName(name); } catch (ClassNotFoundException e) {throw new java.lang.NoClassDefFoundError(e.getMessage()); }
     }    
}
