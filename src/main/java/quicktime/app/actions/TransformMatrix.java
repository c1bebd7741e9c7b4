package quicktime.app.actions;

import quicktime.QTException;
import quicktime.app.display.QTDisplaySpace;
import quicktime.app.image.Transformable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.std.image.Matrix;

/**
 * An abstract class that is an implementation of a basic movement matrix.
 * By default an instance of this class does not do any constraint 
 * checking.  To take advantage of the constraint functionality, one must
 * set the constraint mask that specifies which sides of the display space
 * the target is kept within, and may override the <code>boundsReached</code>
 * method to be told when a side is reached.
 */
public abstract class TransformMatrix {

    /**
     * boundary constraints
     */
    protected static final int kLeftSide = 1;

    /**
     * Side bits are spaced 4 apart. The specified masks shift them by 16, so both kinds fit in one
     * int; for example kConstraintSpecifiedLeft is 0x10000.
     */
    protected static final int kRightSide = 1 << 4;

    protected static final int kTopSide = 1 << 8;

    protected static final int kBottomSide = 1 << 12;

    /**
     * no constraint checking
     */
    public static final int kNoConstraint = 0;

    /**
     * constraint masks
     */
    public static final int kConstrainWithinLeft = kLeftSide;

    public static final int kConstrainWithinRight = kRightSide;

    public static final int kConstrainWithinTop = kTopSide;

    public static final int kConstrainWithinBottom = kBottomSide;

    public static final int kConstrainWithinHorizontal = kConstrainWithinLeft
            | kConstrainWithinRight;

    public static final int kConstrainWithinVertical = kConstrainWithinTop
            | kConstrainWithinBottom;

    public static final int kConstrainWithinAll = kConstrainWithinHorizontal
            | kConstrainWithinVertical;

    /**
     * custom constraint masks
     */
    public static final int kConstraintSpecifiedLeft = kLeftSide << 16;

    public static final int kConstraintSpecifiedRight = kRightSide << 16;

    public static final int kConstraintSpecifiedTop = kTopSide << 16;

    public static final int kConstraintSpecifiedBottom = kBottomSide << 16;

    public static final int kConstraintSpecifiedHorizontal = 
        kConstraintSpecifiedLeft | kConstraintSpecifiedRight;

    public static final int kConstraintSpecifiedVertical = 
        kConstraintSpecifiedTop | kConstraintSpecifiedBottom;

    public static final int kConstraintSpecifiedAll = 
        kConstraintSpecifiedHorizontal | kConstraintSpecifiedVertical;    
    
    /**
     * With no constraint, completeTransformation just applies the new matrix and reports false.
     */
    private int constrained = kNoConstraint;

    protected Transformable target;

    /**
     * Specified right and left constraints: the number of pixels of the 
     * target that stay inside the display space when the target is stopped 
     * at the right or left edge by <code>kConstraintSpecifiedRight</code> or
     * <code>kConstraintSpecifiedLeft</code>.
     */
    public int specifiedRightConstraint = 1;

    public int specifiedLeftConstraint = 1;

    /**
     * Specified top and bottom constraints: the number of pixels of the 
     * target that stay inside the display space when the target is stopped 
     * at the top or bottom edge by <code>kConstraintSpecifiedTop</code> or
     * <code>kConstraintSpecifiedBottom</code>.
     */
    public int specifiedTopConstraint = 1;

    public int specifiedBottomConstraint = 1;

    /**
     * This per-instance state is set by initialize and reused by every transform. An instance
     * therefore tracks one target and one starting point at a time.
     */
    private QDPoint origPt[];

    private QDRect spaceRect;

    private Matrix invSpaceMatrix;

    private Matrix origTargetMatrix;

    /**
     * One point is reused for every drag event instead of allocating a new one each time.
     */
    private QDPoint newPt[] = new QDPoint[1];

    private QDRect transformMatrixRect = new QDRect();

    private Matrix deltaMatrix;

    private int setXLeft, setXRight, setYTop, setYBottom;

    protected TransformMatrix() {
        newPt[0] = new QDPoint(0, 0);
    }

    public String toString() {
        return getClass().getName() + "[target=" + target + "]";
    }

    /**
     * Classes are compared by name, not identity. Two instances are equal only when their targets
     * are equal, and a null target never equals another instance.
     */
    public boolean equals(Object other) {
        if (other == this) {
		    return true;
	    } else {
		    boolean equalScrape;
		    if (other == null || !other.getClass().getName().equals(
		            this.getClass().getName())) {
		        return false;
		    } else {
			    if (other instanceof TransformMatrix) { 
                    TransformMatrix qaa = (TransformMatrix) other;
			        if (target != null) {
				        equalScrape = target.equals(qaa.target);
			        }
			        else
			            return false;
			    } else
			        return false;
		    }
            return equalScrape;
	    }
    }

    public Transformable getTarget() {
        return target;
    }

    public void setConstraint(int constraint) {
        this.constrained = constraint;
    }

    public int getConstraint() {
        return constrained;
    }

    /**
     * A record initializer method.
     * 
     * This function sets up the matrix object for future iterations upon the 
     * target, using the origin as the starting point.
     * @param space in which the target maps.
     * @param target which is mapped.
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    public void initialize(QTDisplaySpace space, Transformable target ) throws QTException {
        // Either initialize must run before transformTarget, since it sets the target, inverse
        // matrix and space rectangle. This variant uses the origin as the start point.
        this.target = target;
        QDRect drawBounds = space.getDisplayBounds();
        Matrix spaceMatrix = space.getMatrix();
        invSpaceMatrix = new Matrix();
        // Zeroing the translation before inverting undoes only scale, rotation and skew. Points
        // and the space rectangle then share coordinates relative to the space's origin.
        Matrix smc = spaceMatrix.copy();
        smc.setTx(0);
        smc.setTy(0);
        smc.inverse(invSpaceMatrix);
        origPt = new QDPoint[1];
        origPt[0] = new QDPoint(0, 0);
        // The starting matrix is used only by transformTarget(int, int).
        origTargetMatrix = this.target.getMatrix();
        spaceRect = drawBounds.copy();
        spaceRect.setX(0);
        spaceRect.setY(0);
        // The space bounds are mapped into unscaled coordinates. For example, a 400x300 space
        // drawn at 2x scale gives a 200x150 rectangle.
        invSpaceMatrix.transformRect(spaceRect);
    }
 
    /**
     * A record initializer method.
     * 
     * This function sets up the matrix object for future iterations upon the 
     * target using a single starting position, such as the position of a 
     * mouse press. The position is mapped into the space's coordinates.
     * @param space in which the target maps.
     * @param target which is mapped.
     * @param x the x mouse coordinate position
     * @param y the y mouse coordinate position
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    public void initialize(QTDisplaySpace space, Transformable target, int x, int y)
            throws QTException {
        this.target = target;
        QDRect drawBounds = space.getDisplayBounds();
        Matrix spaceMatrix = space.getMatrix();
        invSpaceMatrix = new Matrix();
        Matrix smc = spaceMatrix.copy();
        smc.setTx(0);
        smc.setTy(0);
        smc.inverse(invSpaceMatrix);
        origPt = new QDPoint[1];
        origPt[0] = new QDPoint(x, y);
        // The press point is mapped the same way as the space rectangle, so drag offsets come out
        // in the same units.
        invSpaceMatrix.transformPoints(origPt);
        origTargetMatrix = this.target.getMatrix();
        spaceRect = drawBounds.copy();
        spaceRect.setX(0);
        spaceRect.setY(0);
        invSpaceMatrix.transformRect(spaceRect);
    }

    /**
     * This method performs the transformation of the target.
     * @return <b>boolean</b> value indicating whether a constraint was 
     * reached by this transformation.
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    public boolean transformTarget() throws QTException {
        // Each call builds on the target's current matrix, so successive calls add up.
        deltaMatrix = target.getMatrix().copy();
        doTransformation(deltaMatrix);
        return completeTransformation();
    }

    /**
     * This method performs the transformation of the target relative to the 
     * starting position given to <code>initialize</code>.
     * @param x the x coordinate, presumably obtained from a mouse event
     * @param y the y coordinate, presumably obtained from a mouse event
     * @return <b>boolean</b> value indicating whether a constraint was 
     * reached by this transformation.
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    public boolean transformTarget(int x, int y) throws QTException {
        newPt[0].setX(x);
        newPt[0].setY(y);
        invSpaceMatrix.transformPoints(newPt);
        // The offsets are whole pixels from the press point and are applied to the starting
        // matrix, so each call is absolute, not incremental.
        int dx = (newPt[0].getX() - origPt[0].getX());
        int dy = (newPt[0].getY() - origPt[0].getY());
        deltaMatrix = origTargetMatrix.copy();
        doTransformation(deltaMatrix, dx, dy);
        return completeTransformation();
    }

    /**
     * This method reverses the direction of the transformation.  It is 
     * invoked by <code>MatrixAction</code> when the sign of the rate changes.
     * It does nothing by default.
     */
    public void flipTransformationSettings() {}

    /**
     * This method performs the transformation of the target
     * @param m the matrix object that will be the new transform value 
     * for the target.
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    protected abstract void doTransformation(Matrix m, int dx, int dy) throws QTException;

    /**
     * This method performs the transformation of the target
     * @param m the matrix object that will be the new transform value
     * for the target.
     * @throws QTException if QuickTime error, use QTException.toString() method
     * for a full description of the error
     */
    protected abstract void doTransformation(Matrix m) throws QTException;

    /**
     * This method is invoked when one side of target reaches a constrained side.
     * @param side one of <code>kLeftSide</code>, <code>kRightSide</code>,
     * <code>kTopSide</code>, or <code>kBottomSide</code>.
     */
    protected void boundsReached(int side) {}

    /**
     * The target's matrix is always set, even when a constraint clamps it. The return value
     * reports whether any side was reached.
     */
    private boolean completeTransformation() throws QTException {
        boolean retVal = false;
        if (constrained != kNoConstraint) {
            QDDimension dim = target.getOriginalSize();
            int targetWidth = dim.getWidth();
            int targetHeight = dim.getHeight();
            // topEdge holds the horizontal translation (Tx) and leftEdge the vertical one (Ty).
            float topEdge = deltaMatrix.getTx();
            float leftEdge = deltaMatrix.getTy();
            setXLeft = spaceRect.getX();
            setXRight = spaceRect.getWidth() - targetWidth;
            setYTop = spaceRect.getY();
            setYBottom = spaceRect.getHeight() - targetHeight;
            switch (deltaMatrix.getType()) {
                case 0:
                case 1:
                    // identity or translation only: the size is unchanged
                    break;
                default :
                    // use the bounds of the transformed target instead
                    transformMatrixRect.setWidth(targetWidth);
                    transformMatrixRect.setHeight(targetHeight);
                    transformMatrixRect.setX(0);
                    transformMatrixRect.setY(0);
                    deltaMatrix.transformRect(transformMatrixRect);
                    targetWidth = transformMatrixRect.getWidth();
                    targetHeight = transformMatrixRect.getHeight();
                    // This is the offset from the translation point to the left of the transformed
                    // bounding box, rounded to nearest. For example, Tx 100 with the box at x 80
                    // gives 20, topEdge becomes 80, and clamping then puts the box's left edge on
                    // the space's left.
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
            retVal = doConstraintsTesting(topEdge, leftEdge, targetWidth, targetHeight);
        }
        target.setMatrix(deltaMatrix);
        return retVal;
    }

    private boolean doConstraintsTesting(float topEdge, float leftEdge,
            int targetWidth, int targetHeight) {
        boolean retVal = false;
        // Only one of left and right is handled per call. If a target is wider than the space, the
        // left check wins. When both the within and specified bits are set, within takes
        // precedence.
        if (topEdge < spaceRect.getX()) {
            if ((constrained & kConstrainWithinLeft) != 0) {
                deltaMatrix.setTx(setXLeft);
                boundsReached(kLeftSide);
                retVal = true;
            } else if ((constrained & kConstraintSpecifiedLeft) != 0
                    && topEdge <= -targetWidth) {
                deltaMatrix.setTx(-targetWidth + specifiedLeftConstraint
                        + setXLeft);
                boundsReached(kLeftSide);
                retVal = true;
            }
        } else if (topEdge + targetWidth > spaceRect.getWidth()) {
            if ((constrained & kConstrainWithinRight) != 0) {
                deltaMatrix.setTx(setXRight);
                boundsReached(kRightSide);
                retVal = true;
            } else if ((constrained & kConstraintSpecifiedRight) != 0
                    && topEdge >= spaceRect.getWidth()) {
                // For an untransformed target this equals the space width minus the constraint.
                // For example, width 200 and constraint 1 give Tx = 199.
                deltaMatrix.setTx(setXRight + targetWidth
                        - specifiedRightConstraint);
                boundsReached(kRightSide);
                retVal = true;
            }
        }
        // The vertical axis is tested independently, so boundsReached can be called twice in one
        // step.
        if (leftEdge < spaceRect.getY()) {
            if ((constrained & kConstrainWithinTop) != 0) {
                deltaMatrix.setTy(setYTop);
                boundsReached(kTopSide);
                retVal = true;
            } else if ((constrained & kConstraintSpecifiedTop) != 0
                    && leftEdge <= -targetHeight) {
                deltaMatrix.setTy(-targetHeight + specifiedTopConstraint
                        + setYTop);
                boundsReached(kTopSide);
                retVal = true;
            }
        } else if (leftEdge + targetHeight > spaceRect.getHeight()) {
            if ((constrained & kConstrainWithinBottom) != 0) {
                deltaMatrix.setTy(setYBottom);
                boundsReached(kBottomSide);
                retVal = true;
            } else if ((constrained & kConstraintSpecifiedBottom) != 0
                    && leftEdge >= spaceRect.getHeight()) {
                deltaMatrix.setTy(setYBottom + targetHeight
                        - specifiedBottomConstraint);
                boundsReached(kBottomSide);
                retVal = true;
            }
        }
        return retVal;
    }

}
