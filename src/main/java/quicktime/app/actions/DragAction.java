/*
 * Moves a Transformable by mouse drag through a TransformMatrix: a press records the display
 * space, target and start point in the transformer, and each drag transforms the target by the
 * pointer's offset from that start, triggering the optional Actionable whenever a constraint stops
 * the move.
 */
package quicktime.app.actions;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.display.QTDisplaySpace;
import quicktime.app.event.DragAdapter;
import quicktime.app.event.QTMouseEvent;
import quicktime.app.image.Transformable;

/**
 * Adapts <code>DragAdapter</code> to allow dragging any Transformable object.
 *  
 */
public class DragAction extends DragAdapter {

    private Actionable actor;
    private TransformMatrix transformer;

    /**
     * Constructs a DragAction.
     * 
     * @param transformer the TransformMatrix used to convert the mouse
     * coordinates into a transformation of the target
     */
    public DragAction(TransformMatrix transformer) {
        this.transformer = transformer;
    }
    
    public Actionable getActionable() {
        return actor;
    }

    public void setActionable(Actionable actor) {
        this.actor = actor;
    }
    
    public void setTransformer(TransformMatrix transformer) {
        this.transformer = transformer;
    }
    
    public TransformMatrix getTransformer() {
        return transformer;
    }
    
    public void mousePressed(QTMouseEvent event) {
        try {
            // Must come before any drag, since transformTarget(x, y) reads the start point and
            // inverse matrix set here; the event's source must be a QTDisplaySpace and its target
            // a Transformable.
            transformer.initialize((QTDisplaySpace)event.getSource(), (Transformable)event.getTarget(), event.getX(), event.getY());
        } catch(QTException qte) {
            QTRuntimeException.handleOrThrow(new QTRuntimeException(qte), this, "mousePressed");
        }
    }
    
    public void mouseDragged(QTMouseEvent event) {
        try {
            // The actor fires only when the transformer reports that a constraint was reached.
            if (transformer.transformTarget(event.getX(), event.getY()) && actor != null)
                actor.trigger();
        } catch(QTException qte) {
            QTRuntimeException.handleOrThrow(new QTRuntimeException(qte), this, "mouseDragged");
        }
    }
    
}
