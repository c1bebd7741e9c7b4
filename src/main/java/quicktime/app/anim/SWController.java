/*
 * Mouse controller that works out which sprite of an SWCompositor is under the mouse.
 * setTranslation adds up the display-bounds origins of the compositor and each of its parents into
 * location offsets. getSelected moves the event point into display coordinates and rejects points
 * outside the bounds. In whole-space mode it uses the compositor's hitTest with this controller's
 * flags; otherwise it hit-tests each member and keeps the one with the lowest layer. The flags
 * default to 10.
 */
package quicktime.app.anim;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.spaces.Space;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;

public class
SWController
    extends
        quicktime.app.actions.MouseController
{
    private SWCompositor sd;
    private boolean isActive;
    private int flags;

    public
    SWController(quicktime.app.actions.MouseResponder inResponder,
            boolean isTracking)
    {
        this(inResponder, isTracking, 10);
    }

    public
    SWController(quicktime.app.actions.MouseResponder inResponder,
            boolean isTracking, int flags)
    {
        super(inResponder,isTracking);
        this.flags = flags;
    }

    public Space getSpace() { return sd; }

    protected void
    setTargetSpace(Space inSwc)
    {
        // Any Space given as a target must be an SWCompositor, because of this cast.
        sd = (SWCompositor)inSwc;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    protected void
    deactivateResponder()
    {
        isActive = false;
        super.deactivateResponder();
    }
    protected void
    responderActivated()
    {
        isActive = true;
    }
    
    protected void
    setTranslation()
    {
        SWCompositor swc = sd;
        SWCompositor last = swc;
        xLocationOffset = 0;
        yLocationOffset = 0;
        // For a compositor at (10,10) nested in one at (100,0), the offsets become 110 and 10; any
        // failure is reported against the compositor whose bounds were being read.
        try{
            // Sum the display offsets of this compositor and all its parents.
            while (swc!=null){
                SWCompositor c = swc;
                last = swc;
                QDRect qr = c.getDisplayBounds();
                xLocationOffset += qr.getX();
                yLocationOffset += qr.getY();
                swc = c.getParent();
            }
        }catch(QTException e){
            QTRuntimeException.handleOrThrow(new QTRuntimeException(e),last,"getDisplayBounds");
        }
    }

    private QDPoint p = new QDPoint(0,0);

    protected Object
    getSelected(MouseEvent ev)
        throws
            QTException
    {
        // Event coordinates are shifted by the bounds origin: a click at (5,5) on bounds at
        // (100,50) is tested at (105,55).
        QDRect r = sd.getDisplayBounds();
        p.setX(ev.getX() + r.getX());
        p.setY(ev.getY() + r.getY());
        
        if (! r.inside(p.getX(),p.getY())) return null;
        if (isWholespace()) {
            // Writes this controller's flags into the shared compositor field before the hit test.
            sd.hitTestFlag = flags;
            return sd.hitTest(
                        p.getX(),
                        p.getY());
        }

        TwoDSprite rval = null;
        for (Enumeration e = members(); e.hasMoreElements();){
            // The point is reset from the event on each pass, in case hitTest changes it.
            p.setX(ev.getX());
            p.setY(ev.getY());
            TwoDSprite t = (TwoDSprite)e.nextElement();
            if (t.hitTest(flags,p)){
                if (rval != null){
                    // The lower layer number is in front, so it wins: if sprites at layers 2 and 0
                    // are both hit, layer 0 is chosen. On equal layers the first one found is
                    // kept.
                    if (t.getLayer() < rval.getLayer()) {
                        rval = t;
                    }
                } else {
            	    rval = t;
                }
            }
        }
        return rval;
    }
}
