/*
 * Holds a fixed-size native component description as a byte array and exposes its five 32-bit
 * fields by offset: type at 0, subType at 4, manufacturer at 8, flags at 12 and mask at 16. Native
 * code reads the same array when counting matching components. ComponentIdentifier fills the array
 * and also sets the package-visible name and info strings. Serialization writes the twenty bytes
 * in big-endian order and reads them back into native order, one int at a time.
 */
package quicktime.std.comp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**
 * Java representation of the ComponentDescription structure.<br>
 * A component description consists of a type, subType, manufacturer, flags and a flag mask.
 */
public class ComponentDescription
    extends QTByteObject
    implements QuickTimeLib
{
    private static Object linkage = QTNative.linkNativeMethods(ComponentDescription.componentDescriptionClass != null ? ComponentDescription.componentDescriptionClass : (componentDescriptionClass = loadClass("quicktime.std.comp.ComponentDescription")));
    
    /**
     * Five 4-byte ints make 20 bytes, so each serialization loop takes five steps of four bytes.
     */
    private static final int kNativeSize = 20;
    
    static final long serialVersionUID = 1680706231499437269L;
    /**
     * Package-visible so that ComponentIdentifier.getInfo can set them; otherwise they stay null.
     * They live outside the byte array, so neither serialization nor clone carries them.
     */
    String name, info;
    
    public ComponentDescription()
    {
        super(kNativeSize);
    }
    
    public ComponentDescription(int type)
    {
        this();
        setType(type);
    }

    public ComponentDescription(int type, int subType, int manufacturer, int flags, int flagMask)
    {
        // Every setter writes into the array that this() allocates, so this() has to run first.
        this();
        setType(type);
        setSubType(subType);
        setManufacturer(manufacturer);
        setFlags(flags);
        setMask(flagMask);
    }

    private ComponentDescription(byte[] nativeBytes)
    {
        super(nativeBytes);
    }

    private void readObject(ObjectInputStream is)
        throws IOException
    {
        // Deserialization skips the constructors, so the backing array must be created here before
        // setIntInArray writes into it.
        bytes = new byte[kNativeSize];
        
        byte[] b = new byte[kNativeSize];
        is.read(b);
        for (int a=0; a<kNativeSize; a+=4) {
            // Converts each field from the stream's big-endian order at offsets 0, 4, 8, 12 and
            // 16, matching the field layout.
            setIntInArray(getBytes(), a, EndianOrder.flipBigEndianToNative32(getIntFromArray(b, a)));
        }
    }

    private void writeObject(ObjectOutputStream os)
        throws IOException
    {
        byte[] b = new byte[kNativeSize];
        for (int a=0; a<kNativeSize; a+=4) {
            // Mirrors readObject: each native-order field is flipped to big-endian before the
            // twenty bytes are written.
            setIntInArray(b, a, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), a)));
        }
        os.write(b);
    }

    public int getType()
    {
        return getIntAt(0);
    }

    public void setType(int inValue)
    {
        setIntAt(0, inValue);
    }

    public int getSubType()
    {
        return getIntAt(4);
    }

    public void setSubType(int inValue)
    {
        setIntAt(4, inValue);
    }

    public int getManufacturer()
    {
        return getIntAt(8);
    }

    public void setManufacturer(int inValue)
    {
        setIntAt(8, inValue);
    }

    public int getFlags()
    {
        return getIntAt(12);
    }

    public void setFlags(int inValue)
    {
        setIntAt(12, inValue);
    }

    public int getMask()
    {
        return getIntAt(16);
    }

    public void setMask(int inValue)
    {
        setIntAt(16, inValue);
    }

    /**
     * Count components that match the description.
     * @return the number of components found.
     */
    public int count()
    {
        // Native CountComponents receives the whole 20-byte description as the search pattern.
        return CountComponents(getBytes());
    }
    
    /**
     * Get the component name.
     * This field is filled in by ComponentIdentifier.getInfo.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the component information string.
     * This field is filled in by ComponentIdentifier.getInfo.
     */
    public String getInformationString()
    {
        return info;
    }

    public String toString()
    {
        String str = "";
        // Appends only the strings that getInfo filled in, so a description built by hand shows
        // neither. The mask is not printed.
        if (name != null) str += ",name=" + name;
        if (info != null) str += ",info=" + info;
        return super.toString() + "[type=" + QTUtils.fromOSType(getType())
            + ",subType=" + QTUtils.fromOSType(getSubType())
            + ",manufacturer=" + QTUtils.fromOSType(getManufacturer())
            + ",flags=" + getFlags() + str + "]";
    }
    
    public Object clone()
    {
        // Passes only the bytes, so name and info are not carried over to the copy.
        return new ComponentDescription(getBytes());
    }
    
    private static native int CountComponents(byte[] cd);
    
    private static native int getIntFromArray(byte[] b, int offset);
    private static native void setIntInArray(byte[] b, int offset, int i);

    static Class componentDescriptionClass;
    /**
     * Resolves a class by name for the native linkage and turns a missing class into
     * NoClassDefFoundError.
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
