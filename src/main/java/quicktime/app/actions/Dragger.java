/*
 * Drags a Transformable inside a QTDrawable, keeping it within the space's edges according to a
 * side mask. A press captures the space's inverse matrix with translation zeroed, the press point
 * and the target's matrix, and each drag rebuilds the target matrix from that capture plus the
 * pointer's offset. Masked sides clamp the target fully inside; unmasked sides let it leave until
 * only a buffer of pixels stays visible. Any clamp triggers the optional Actionable.
 */
package quicktime.app.actions;

import java.awt.event.MouseEvent;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.display.QTDrawable;
import quicktime.app.image.Transformable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.std.image.Matrix;

/**
 * Adapts <code>MouseResponder</code> to allow dragging any Transformable 
 * object.
 * 
 */
public class Dragger extends MouseResponder {
    /**
     * Create a dragger.
     * 
     * A responder that moves the target around in the matrix.
     */
    public Dragger(int msPerEvent) {
        // Delegates with a default priority of -5 and no extra options.
        this(msPerEvent, -5, 0);
    }

    public Dragger(int msPerEvent, int priority) {
        this(msPerEvent, priority, 0);
    }

    /**
     * Create a dragger.
     * 
     * A responder that moves the target around in the matrix.
     */
    public Dragger(int msPerEvent, int priority, int options) {
        // The caller's option bits are ORed into a fixed base value, so they can add bits but
        // never clear the base ones.
        super(msPerEvent, priority, 6 | options);
    }

    /**
     * Side masks reuse MatrixAction's side bits (1, 1<<4, 1<<8, 1<<12), so they combine with | and
     * are tested with &; kConstrainAll is 0x1111.
     */
    public static final int kConstrainNone = 0;
    public static final int kConstrainLeft = MatrixAction.kLeftSide;
    public static final int kConstrainRight = MatrixAction.kRightSide;
    public static final int kConstrainTop = MatrixAction.kTopSide;
    public static final int kConstrainBottom = MatrixAction.kBottomSide;
    public static final int kConstrainHorizontal = 
        kConstrainLeft | kConstrainRight;
    public static final int kConstrainVertical = 
        kConstrainTop | kConstrainBottom;
    public static final int kConstrainAll = 
        kConstrainHorizontal | kConstrainVertical;

    /**
     * Defaults to all sides, so unless changed the target is clamped fully inside the space.
     */
    private int constrained = kConstrainAll;

    protected Actionable actor;

    protected Transformable target;

    protected QTDrawable space;

    /**
     * 
     * The number of pixels of the target that stay inside the display space
     * when dragging is not constrained on the left or right side.  This
     * property may be modified.
     */
    protected int xBufferIfUnConstrained = 1;

    /**
     * 
     * The number of pixels of the target that stay inside the display space
     * when dragging is not constrained on the top or bottom side.  This
     * property may be modified.
     */
    protected int yBufferIfUnConstrained = 1;

    protected void setTargetSpace(Object md) {
        space = (QTDrawable)md;
    }

    public void setActionable(Actionable actor) {
        this.actor = actor;
    }

    public Actionable getActionable() {
        return actor;
    }

    public boolean isAppropriate(Object inTarget) {
        return (inTarget instanceof Transformable);
    }

    protected void setTarget(Object inTarget) {
        target = (Transformable)inTarget;
    }

    protected void removeTarget() {
        target = null;
    }

    private QDPoint[] origPt;

    private QDPoint[] lastPt;

    private QDRect spaceRect;

    private Matrix invSpaceMatrix;

    private Matrix origTargetMatrix;

    /**
     * Takes effect on the next drag; a mask of 0 leaves only the buffer rule on every side.
     */
    public void setConstrained(int what) {
        constrained = what;
    }

    public int getConstrained() {
        return constrained;
    }

    public void mousePressed(MouseEvent event) {
        try {
            // Must run before any mouseDragged, since it sets every field the drag reads; space
            // and target must already be set.
            QDRect drawBounds = space.getDisplayBounds();
            invSpaceMatrix = new Matrix();
            // Zeroing the translation makes the inverse map only scale and rotation, so the press
            // point and bounds are expressed in the space's own units regardless of where it sits.
            Matrix smc = space.getMatrix().copy();
            smc.setTx(0);
            smc.setTy(0);
            smc.inverse(invSpaceMatrix);
            origPt = new QDPoint[1];
            origPt[0] = new QDPoint(event.getX(), event.getY());
            invSpaceMatrix.transformPoints(origPt);
            origTargetMatrix = target.getMatrix();
            // Moving the bounds to the origin first makes the edge tests compare against 0 and the
            // width and height in the untransformed case.
            spaceRect = drawBounds.copy();
            spaceRect.setX(0);
            spaceRect.setY(0);
            invSpaceMatrix.transformRect(spaceRect);
        } catch (QTException qte) {
            QTRuntimeException.handleOrThrow(new QTRuntimeException(qte), this,
                    "mousePressed");
        }
    }

    public void mouseDragged(MouseEvent event) {
        try {
            boolean limitReached = false;
            QDPoint[] newPt = new QDPoint[1];
            newPt[0] = new QDPoint(event.getX(), event.getY());
            invSpaceMatrix.transformPoints(newPt);
            // The offset is measured from the press point and applied to a copy of the matrix
            // captured at the press, so each drag recomputes the position rather than adding to
            // the previous one.
            int dx = (newPt[0].getX() - origPt[0].getX());
            int dy = (newPt[0].getY() - origPt[0].getY());
            Matrix deltaMatrix = origTargetMatrix.copy();
            deltaMatrix.translate(dx, dy);
            QDDimension dim = target.getOriginalSize();
            int targetWidth = dim.getWidth();
            int targetHeight = dim.getHeight();
            // topEdge holds the horizontal translation and leftEdge the vertical one; they are
            // tested against x and width, and y and height, respectively.
            float topEdge = deltaMatrix.getTx();
            float leftEdge = deltaMatrix.getTy();
            int setXLeft = spaceRect.getX();
            int setXRight = spaceRect.getWidth() - targetWidth;
            int setYTop = spaceRect.getY();
            int setYBottom = spaceRect.getHeight() - targetHeight;
            switch (deltaMatrix.getType()) {
                case 0:
                case 1:
                    // identity or translation only: the size is unchanged
                    break;
                default:
                    // use the bounds of the transformed target instead
                    QDRect transformMatrixRect = new QDRect(0, 0, targetWidth,
                            targetHeight);
                    deltaMatrix.transformRect(transformMatrixRect);
                    targetWidth = transformMatrixRect.getWidth();
                    targetHeight = transformMatrixRect.getHeight();
                    // setXLeft becomes the offset, rounded to the nearest pixel, between the
                    // translation and the left of the transformed bounds; subtracting it turns
                    // topEdge into that left edge, and the clamp values shift by the same offset
                    // so setting Tx places the bounds rather than the origin.
                    setXLeft = (int)(deltaMatrix.getTx()
                            - transformMatrixRect.getX() + 0.5f);
                    topEdge -= setXLeft;
                    setYTop = (int)(deltaMatrix.getTy()
                            - transformMatrixRect.getY() + 0.5f);
                    leftEdge -= setYTop;
                    setYBottom = spaceRect.getHeight() - targetHeight + setYTop;
                    setXRight = spaceRect.getWidth() - targetWidth + setXLeft;
                    break;
            }

            // Only one horizontal side is tested per drag. Example: target 100x50 in a 640x480
            // space, identity matrices, translation 690: 690+100>640, so with right constrained Tx
            // becomes 540; unconstrained, 690>=640 gives 540+100-1=639, one column visible.
            if (topEdge < spaceRect.getX()) {
                if ((constrained & kConstrainLeft) != 0) {
                    deltaMatrix.setTx(setXLeft);
                    limitReached = true;
                } else if (topEdge <= -targetWidth) {
                    deltaMatrix
                            .setTx(-targetWidth + xBufferIfUnConstrained
                                    + setXLeft);
                    limitReached = true;
                }
            } else {
                if (topEdge + targetWidth > spaceRect.getWidth()) {
                    if ((constrained & kConstrainRight) != 0) {
                        deltaMatrix.setTx(setXRight);
                        limitReached = true;
                    } else if (topEdge >= spaceRect.getWidth()) {
                        deltaMatrix.setTx(setXRight + targetWidth
                                - xBufferIfUnConstrained);
                        limitReached = true;
                    }
                }
            }

            if (leftEdge < spaceRect.getY()) {
                if ((constrained & kConstrainTop) != 0) {
                    deltaMatrix.setTy(setYTop);
                    limitReached = true;
                } else if (leftEdge <= -targetHeight) {
                    deltaMatrix.setTy(yBufferIfUnConstrained - targetHeight
                            + setYTop);
                    limitReached = true;
                }
            } else {
                if (leftEdge + targetHeight > spaceRect.getHeight()) {
                    if ((constrained & kConstrainBottom) != 0) {
                        deltaMatrix.setTy(setYBottom);
                        limitReached = true;
                    } else if (leftEdge >= spaceRect.getHeight()) {
                        deltaMatrix.setTy(setYBottom + targetHeight
                                - yBufferIfUnConstrained);
                        limitReached = true;
                    }
                }
            }
            // The matrix is set even when no limit was hit; the actor fires at most once per drag,
            // however many sides clamped.
            target.setMatrix(deltaMatrix);
            if (limitReached && actor != null)
                actor.trigger();
        } catch (QTException qte) {
            QTRuntimeException.handleOrThrow(new QTRuntimeException(qte), this,
                    "mouseDragged");
        }
    }
}
