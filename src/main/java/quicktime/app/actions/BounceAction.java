package quicktime.app.actions;

import quicktime.QTException;
import quicktime.app.display.QTDisplaySpace;
import quicktime.app.display.QTDrawable;
import quicktime.app.image.Transformable;

/**
 * An action which moves its target by a fixed delta each time the action is
 * performed, bouncing off the edges of the space that holds the target.
 */
public class BounceAction extends MatrixAction {
    /**
     * Constructs a new <code>BounceAction</code> object using the specified
     * parameters.
     * 
     * @param hLines passed on to the <code>PeriodicAction</code> constructor
     * @param vLines passed on to the <code>PeriodicAction</code> constructor
     * @param target the display space within which the body bounces
     * @param body the object which is moved
     * @param dx delta
     * @param dy delta
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    public BounceAction(int hLines, int vLines, QTDrawable target, Transformable body,
            float dx, float dy) throws QTException {
        // The cast throws ClassCastException unless target is a QTDisplaySpace. The
        // TranslateMatrix is constrained on all four sides and negates a delta whenever a side is
        // reached, which makes the body bounce.
        super(hLines, vLines, (QTDisplaySpace)target, body, new TranslateMatrix(dx, dy));
    }
}
