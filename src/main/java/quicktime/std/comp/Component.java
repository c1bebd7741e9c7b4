package quicktime.std.comp;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;

/**
 * The Component class represents an open component instance of the MacOS. Within these thin Java instances
 * hides a ComponentInstance object that resides in native memory. Components
 * are low level concepts a Java programmer seldom has to deal with.<br>
 * This Java representation extends quicktime.std.comp.ComponentIdentifier.
 */
public class Component
    extends ComponentIdentifier
    implements QuickTimeLib
{
    /**
     * Registers this class's native methods when the class is initialised. The Class object is
     * looked up once and cached in componentClass.
     */
    private static Object linkage = QTNative.linkNativeMethods(Component.componentClass != null ? Component.componentClass : (componentClass = loadClass("quicktime.std.comp.Component")));
    
    public Component(ComponentIdentifier ci)
        throws quicktime.std.StdQTException
    {
        this(allocate(QTObject.ID(ci)), null);
    }

    /**
     * Opens an instance only after checking that ci's component type equals cityType.
     */
    protected Component(ComponentIdentifier ci, int cityType)
        throws QTException
    {
        this(allocate(ci, cityType), null);
    }

    /**
     * Open the default instance of a component of the given type and subType.
     */
    public Component(int type, int subType)
        throws QTException
    {
        this(allocate(type, subType), null);
    }

    /**
     * Wraps an existing instance id as it is. Nothing is opened here.
     */
    protected Component(int ci, Object o)
    {
        super(ci, o);
    }

    protected Component(int ci)
        throws StdQTException
    {
        super(allocate(ci), null);
    }
    
    private static int allocate(ComponentIdentifier ci, int cityType)
        throws StdQTException
    {
        // The type check runs before anything is opened, so a mismatch throws -3000 and leaves no
        // instance open.
        if (ci.getInfo().getType() != cityType) throw new StdQTException(-3000);
        return allocate(QTObject.ID(ci));
    }

    private static int allocate(int type, int subType)
        throws StdQTException
    {
        int ci[] = new int[1];

        // The native call writes the new instance into ci[0], which is read only after checkError
        // has passed.
        StdQTException.checkError(OpenADefaultComponent(type, subType, ci));
        return ci[0];
    }

    private static int allocate(int c)
        throws StdQTException
    {
        int ci[] = new int[1];

        StdQTException.checkError(OpenAComponent(c, ci));
        return ci[0];
    }

    public final int count()
    {
        // Counts the open instances of the component identified by this object's id.
        return CountComponentInstances(_ID());
    }

    private static native short OpenADefaultComponent(int type, int subType, int[] ci);
    private static native short OpenAComponent(int c, int[] ci);
    private static native int CountComponentInstances(int c);

    static Class componentClass;
}
