/*
 * Wraps a native component identifier and finds components that match a ComponentDescription using
 * a native step-through search. find returns the first match, or the match after a given
 * identifier, so passing each result back in walks every match until null comes back. getInfo asks
 * native code for the description plus the name and information strings and decodes these as
 * length-prefixed strings. It keeps the result on the instance, so later calls and toString reuse
 * it.
 */
package quicktime.std.comp;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.EndianOrder;
import quicktime.util.QTUtils;

/**
 * A ComponentIdentifier identifies a system component.<br>
 * Use find to look up components that match a ComponentDescription.
 * @see quicktime.std.comp.ComponentDescription
 */
public class ComponentIdentifier
    extends QTObject
    implements QuickTimeLib
{
    private static Object linkage = QTNative.linkNativeMethods(ComponentIdentifier.componentIdentifierClass != null ? ComponentIdentifier.componentIdentifierClass : (componentIdentifierClass = loadClass("quicktime.std.comp.ComponentIdentifier")));
    
    /**
     * Filled on the first getInfo call, then returned as the same object on every later call, so
     * all callers share it.
     */
    private ComponentDescription cacheInfo;

    public static final ComponentIdentifier find(ComponentDescription desc)
        throws QTException
    {
        return find(null, desc);
    }

    public static final ComponentIdentifier find(ComponentIdentifier ci, ComponentDescription desc)
        throws QTException
    {
        // A search start of zero means the search begins at the first component.
        int pSearchIdentifier = 0;
        int aComponentIdentifier = (ci == null)
            ? FindNextComponent(pSearchIdentifier, desc.getBytes())
            : FindNextComponent(ID(ci), desc.getBytes());
        // A zero result means no further component matches, which is what ends a search loop.
        if (aComponentIdentifier == 0) return null;
        return new ComponentIdentifier(aComponentIdentifier);
    }
    
    private ComponentIdentifier(int a)
        throws QTException
    {
        this(a, null);
    }
    
    protected ComponentIdentifier(int a, Object o)
    {
        super(a, o);
    }

    /**
     * Get the identification info (about type, subType, manufacturer, etc.) from a Component.
     * This method uses an internal cache to speed up sequential calls to this method of a Component.
     * @throws quicktime.std.StdQTException to indicate QuickTime OS Exception conditions.
     */
    public final ComponentDescription getInfo()
        throws StdQTException
    {
        if (cacheInfo == null) {
            cacheInfo = new ComponentDescription();
            // Two handles receive the name and information strings. Each one's size is checked
            // before decoding, and each is disposed once it has been read.
            int totalHandle = NewHandle(4);
            int infoHandle = NewHandle(4);
            // The description bytes are written straight into the cached object's array.
            StdQTException.checkError(GetComponentInfo(_ID(), cacheInfo.getBytes(), totalHandle, infoHandle, 0));
            if (GetHandleSize(totalHandle) > 0) cacheInfo.name = getPStringFrom(totalHandle);
            DisposeHandle(totalHandle);
            if (GetHandleSize(infoHandle) > 0) cacheInfo.info = getPStringFrom(infoHandle);
            DisposeHandle(infoHandle);
        }
        return cacheInfo;
    }
    
    // Reads a Pascal string: a length byte followed by the characters.
    private static String getPStringFrom(int handle)
    {
        // The mask keeps lengths above 127 positive: a length byte of 0xC8 gives 200, not -56.
        int len = getByteFromHandle(handle, 0) & 0xFF;
        if (len > 0) {
            byte b[] = new byte[len];
            // Characters start after the length byte, so a length of 3 reads offsets 1, 2 and 3.
            for (int i=1; i<=b.length; i++) b[i-1] = getByteFromHandle(handle, i);
            // Decodes the bytes with the platform default charset.
            return new String(b);
        }
        // An empty string comes back as null, which leaves name or info null.
        return null;
    }

    public String toString()
    {
        String str = super.toString();
        // If getInfo throws a QTException, only the base text is returned, so toString itself
        // never throws it.
        try {
            ComponentDescription desc = getInfo();
            // Flips fields to big-endian before showing them as four-character codes, unlike
            // ComponentDescription.toString, which passes them unchanged.
            str += "[type=" + QTUtils.fromOSType(EndianOrder.flipNativeToBigEndian32(desc.getType()))
                + ",subType=" + QTUtils.fromOSType(EndianOrder.flipNativeToBigEndian32(desc.getSubType())) + "]";
        }
        catch (QTException qtb) { /* Silent */ }
        return str;
    }

    private static native int FindNextComponent(int pSearchIdentifier, byte[] searchDescription);
    private static native short GetComponentInfo(int c, byte[] desc, int totalHandle, int infoHandle, int allHandle);
    private static native int GetHandleSize(int aHandle);
    private static native int NewHandle(int aSize);
    private static native void DisposeHandle(int aHandle);
    private static native byte getByteFromHandle(int aHandle, int offset);

    static Class componentIdentifierClass;
    /**
     * Same lookup as in ComponentDescription; a missing class becomes NoClassDefFoundError.
     */
    static Class loadClass(String name)
    {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
