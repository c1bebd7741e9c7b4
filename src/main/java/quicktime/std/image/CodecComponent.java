/*
 * Wraps a component identifier that names an image compressor. The value is either one of four
 * fixed constants or one read from a spatial-settings structure. CSequence takes instances as its
 * codec argument.
 */
package quicktime.std.image;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.std.qtcomponents.SpatialSettings;

/**
 * Represents a specific image compressor.
 * This is part of a number of parameters for an image compression operation.
 */
public class CodecComponent extends ComponentIdentifier implements QuickTimeLib
{
    private static Object linkage = QTNative.linkNativeMethods(CodecComponent.codecComponentClass != null ? CodecComponent.codecComponentClass : (codecComponentClass = loadClass("quicktime.std.image.CodecComponent")));
    
    /**
     * These constants wrap the raw values 0, -1, -2 and -3, not identifiers returned by a search.
     */
    public static final CodecComponent anyCodec = new CodecComponent(0);
    public static final CodecComponent bestSpeedCodec = new CodecComponent(-1);
    public static final CodecComponent bestFidelityCodec = new CodecComponent(-2);
    public static final CodecComponent bestCompressionCodec = new CodecComponent(-3);
    
    public static CodecComponent fromSpatialSettings(SpatialSettings ss)
    {
        // Uses the 32-bit value at byte offset 4 of the settings bytes as the identifier.
        return new CodecComponent(getIntFromArray(ss.getBytes(), 4));
    }
    
    CodecComponent(int i)
    {
        // Passes a fresh Object as the second argument of ComponentIdentifier's protected
        // constructor, which hands both values on to QTObject.
        super(i, new Object());
    }
    
    private static native int getIntFromArray(byte[] b, int offset);

    static Class codecComponentClass;
    static Class loadClass(String name)
    {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Delegates to loadClass, so a missing class also becomes NoClassDefFoundError.
     */
    static Class class$(String className) {
        return loadClass(className);
    }
}
