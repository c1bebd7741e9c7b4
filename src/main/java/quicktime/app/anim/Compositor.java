/*
 * Keeps a two-way map between the objects added as members and the TwoDSprite that shows each one,
 * on top of the sprite-world compositing done by SWCompositor. Each addMember variant works out a
 * layer and visibility from the member, then hands off to the three-argument version. That version
 * reuses a TwoDSprite member as its own presenter or wraps an ImageSpec in a new TwoDSprite,
 * records the pair in both tables, and then calls postProcessAdd. removeMember drops the pair from
 * both tables before postProcessRemove detaches the sprite.
 */
package quicktime.app.anim;

import java.util.Enumeration;
import java.util.Hashtable;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.display.Layerable;
import quicktime.app.image.Compositable;
import quicktime.app.image.ImageSpec;
import quicktime.app.image.Transformable;
import quicktime.app.spaces.Protocol;
import quicktime.qd.QDColor;
import quicktime.qd.QDGraphics;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.Matrix;

public class
Compositor
    extends
        SWCompositor
{
    /**
     * Built once when the class is initialised. If the ImageSpec class cannot be loaded, the
     * unchecked exception thrown in makeP makes class initialisation fail, so no Compositor can be
     * created.
     */
    private static Protocol defaultProtocol = makeP();
    
    private static Protocol
    makeP()
    {
        try {
            return new Protocol(Class.forName("quicktime.app.image.ImageSpec"));
        } catch (ClassNotFoundException e) {
            throw new QTRuntimeException(e.getMessage());
        }
    }

    public
    Compositor(
                        QDGraphics inSpriteGWorld,
                        QDColor inBGColor)
        throws
            quicktime.QTException
    {
        // Uses the defaults shared by the shorter constructors: no background picture, rate 10,
        // priority 1 and the ImageSpec-based protocol.
        this(
            inSpriteGWorld,
            inBGColor,
            (QDGraphics)null,
            10,
            1,
            defaultProtocol);
    }

    public
    Compositor(
                        QDGraphics inSpriteGWorld,
                        QDColor inBGColor,
                        QDGraphics inBGPict)
        throws
            quicktime.QTException
    {
        this(
            inSpriteGWorld,
            inBGColor,
            inBGPict,
            10,
            1,
            defaultProtocol);
    }

    public
    Compositor(
                        QDGraphics inSpriteGWorld,
                        QDColor inBGColor,
                        int inRate,
                        int inPri)
        throws
            quicktime.QTException
    {
        this(
            inSpriteGWorld,
            inBGColor,
            (QDGraphics)null,
            inRate,
            inPri,
            defaultProtocol);
    }

    public
    Compositor(
                        QDGraphics inSpriteGWorld,
                        QDColor inBGColor,
                        QDGraphics inBGPict,
                        int inRate,
                        int inPri)
        throws
            quicktime.QTException
    {
        this(
            inSpriteGWorld,
            inBGColor,
            inBGPict,
            inRate,
            inPri,
            defaultProtocol);
    }

    /**
     * The only constructor that takes a Protocol, so subclasses can supply something other than
     * defaultProtocol; every public constructor funnels through here.
     */
    protected
    Compositor(
                        QDGraphics inSpriteGWorld,
                        QDColor inBGColor,
                        QDGraphics inBGPict,
                        int inRate,
                        int inPri,
                        Protocol inProtocol) 
        throws
            quicktime.QTException
    {
        super(inSpriteGWorld,inBGColor,inBGPict,inRate,inPri,inProtocol);
    }

    /**
     * membersTable maps member to TwoDSprite and spritesTable maps TwoDSprite back to member; both
     * are always updated together, so each is the inverse of the other. A TwoDSprite added
     * directly maps to itself in both tables.
     */
    protected Hashtable membersTable = new Hashtable();
    protected Hashtable spritesTable = new Hashtable();

    /**
     * Hashtable key enumerations have no defined order, so callers must not rely on the order in
     * which members were added.
     */
    public Enumeration
    members()
    {
        return membersTable.keys();
    }

    public Enumeration
    sprites()
    {
        return spritesTable.keys();
    }

    public boolean
    isEmpty()
    {
        return membersTable.isEmpty();
    }

    public TwoDSprite
    getMemberSprite(Object member)
    {
        if (member instanceof TwoDSprite && spritesTable.containsKey(member)){
            // A member that is itself one of this compositor's sprites
            // is its own sprite.
            return (TwoDSprite)member;
        }
        // For any other object, the forward table gives its presenter, and null means the object
        // is not a member.
        Object ms = membersTable.get(member);
        if (ms != null){
            return (TwoDSprite)ms;
        }else{
            return null;
        }
    }

    public Object
    getSpriteMember(TwoDSprite inSprite)
    {
        return spritesTable.get(inSprite);
    }
    
    /**
     * The layer defaults to 1 unless the member is Layerable, and visibility defaults to true
     * unless it is a TwoDSprite or TwoDSpriteInfo; for example, a plain ImageSpec goes in at layer
     * 1, visible.
     */
    public boolean
    addMember(
                        Object          inMember)
        throws
            QTException
    {
        int layer = 1;
        
        if (inMember instanceof Layerable){
            layer = ((Layerable)inMember).getLayer();
        }
        
        boolean visible = true;
        if (inMember instanceof TwoDSprite){
            visible = ((TwoDSprite)inMember).getVisible();
        }else if (inMember instanceof TwoDSpriteInfo){
            visible = ((TwoDSpriteInfo)inMember).getVisible();
        }
        return addMember(inMember,layer,visible);
    }

    /**
     * Same as the one-argument form, except that the caller's layer replaces the member's own.
     */
    public boolean
    addMember(
                        Object          inMember,
                        int             inLayer)
        throws
            QTException
    {
        boolean visible = true;
        
        if (inMember instanceof TwoDSprite){
            visible = ((TwoDSprite)inMember).getVisible();
        }else if (inMember instanceof TwoDSpriteInfo){
            visible = ((TwoDSpriteInfo)inMember).getVisible();
        }
        return addMember(inMember,inLayer,visible);
    }
    
    public boolean
    addMember(
                        Object          inMember,
                        int             inLayer,
                        boolean         isVisible)
        throws
            QTException
    {
        // Members the space rejects give false. A member already present gives true without any
        // change, so the layer and visibility passed in are ignored on a repeated add.
        if (! isAppropriate(inMember)){
            return false;
        }
        if (hasMember(inMember)){
            return true;
        }else{
            TwoDSprite newTDS = null;
            
            // A TwoDSprite member becomes its own presenter, and its existing layer and visibility
            // are overwritten with the arguments.
            if (inMember instanceof TwoDSprite){
                newTDS = (TwoDSprite)inMember;
                
                newTDS.setLayer(inLayer);

                newTDS.setVisible(isVisible);

            }else{
                // Any other member is cast to ImageSpec. Its graphics mode comes from Compositable
                // (null otherwise), and its matrix comes from Transformable or is a fresh Matrix.
                ImageSpec ims = (ImageSpec)inMember;
                GraphicsMode gm = null;
                if (inMember instanceof Compositable) {
                    gm = ((Compositable)inMember).getGraphicsMode();
                }
                Matrix transform = null;
                if (inMember instanceof Transformable) {
                    transform = ((Transformable)inMember).getMatrix();
                } else {
                    transform = new Matrix();
                }
                newTDS = new TwoDSprite(
                    ims,
                    transform,
                    isVisible,
                    inLayer,
                    gm);
            }
            // Both tables are filled before postProcessAdd, so that lookups such as
            // getMemberSprite or sprites() made during that call already include the new pair.
            membersTable.put(inMember,newTDS);
            spritesTable.put(newTDS,inMember);
            postProcessAdd(inMember, newTDS);
            return true;
        }
    }

    public int size() { return membersTable.size(); }

    /**
     * A smaller layer number is nearer the front, so the minimum wins; for layers 3, 1 and 5 the
     * result is 1. With no sprites the result stays Integer.MAX_VALUE.
     */
    public int
    getFrontLayer()
        throws
            QTException
    {
        int rval = Integer.MAX_VALUE; // the front.
        
        for (Enumeration e = sprites(); e.hasMoreElements(); ){
            TwoDSprite tds = (TwoDSprite)e.nextElement();
            int l = tds.getLayer();
            if (l < rval){
                rval = l;
            }
        }
        return rval;
    }
    
    /**
     * The largest layer number is the back; for layers 3, 1 and 5 the result is 5. With no sprites
     * the result stays Integer.MIN_VALUE.
     */
    public int
    getBackLayer()
        throws
            QTException
    {
        int rval = Integer.MIN_VALUE; // the bottom.
        for (Enumeration e = sprites(); e.hasMoreElements(); ){
            TwoDSprite tds = (TwoDSprite)e.nextElement();
            int l = tds.getLayer();
            if (l > rval){
                rval = l;
            }
        }
        return rval;
    }
    
    public void
    removeMember(
                        Object          inMemberImg)
        throws
            QTException
    {
        // Removing an object that is not a member does nothing. Otherwise both table entries go
        // before postProcessRemove takes the sprite out of the sprite world.
        if (membersTable.containsKey(inMemberImg)){
            TwoDSprite ts = (TwoDSprite)membersTable.remove(inMemberImg);
            spritesTable.remove(ts);
            postProcessRemove(inMemberImg,ts);
        }
    }
    
        
}
