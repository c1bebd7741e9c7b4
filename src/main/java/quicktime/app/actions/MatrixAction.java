package quicktime.app.actions;

import quicktime.QTException;
import quicktime.app.display.QTDisplaySpace;
import quicktime.app.display.QTDrawable;
import quicktime.app.image.Transformable;
import quicktime.qd.QDDimension;
import quicktime.qd.QDRect;
import quicktime.std.image.Matrix;

/**
 * Base class for the general transform of matrices.
 * 
 * This class takes care of all the time dependant frame transitions and 
 * boundary analysis.
 *  
 */
public class MatrixAction extends PeriodicAction implements Targetable {
    /**
     * The side bits sit 4 apart and match TransformMatrix's values, so masks can be passed between
     * the classes.
     */
    protected static final int kLeftSide = 1;

    protected static final int kRightSide = 1 << 4;

    protected static final int kTopSide = 1 << 8;

    protected static final int kBottomSide = 1 << 12;

    protected Transformable target;

    /**
     * When set, this TransformMatrix performs the matrix manipulation 
     * necessary to move the target object in the proper direction, including
     * its own constraint testing.
     */
    protected TransformMatrix transMatrix;

    /**
     * Without a TransformMatrix, subclasses move the target by overriding transformMatrix. Only
     * then does doConstraintBoundsTesting apply.
     */
    protected MatrixAction(int hLines, int vLines, QTDrawable target, Transformable body) throws QTException {
        super(hLines, vLines);
        this.target = body;
        this.space = target;
    }

    public MatrixAction(int hLines, int vLines, QTDisplaySpace target, Transformable body,
            TransformMatrix matrix) throws QTException {
        super(hLines, vLines);
        this.target = body;
        this.space = target;
        this.transMatrix = matrix;
        // This initializes against the display space, so target and matrix must not be null here.
        transMatrix.initialize(target, body);        
    }
    
    /**
     * Setting this property to true enables the class to do constraints testing. 
     * When a <code>TransformMatrix</code> is used, testing is already done by 
     * it, so this property only has an effect if this object was constructed 
     * without a TransformMatrix object.
     * 
     * @see TransformMatrix
     */
    protected boolean doConstraintBoundsTesting = false;

    private boolean forwards = true;
    private QTDrawable space;
    private boolean consReached = false;

    public void setTarget(Object newTarget) {
        target = (Transformable)newTarget;
    }

    public Object getTarget() {
        return target;
    }

    public QTDrawable getSpace() {
        return space;
    }

    public void setSpace(QTDrawable space) {
        this.space = space;
    }

    protected void doAction(float rate, int loTime) throws QTException {
        consReached = false;
        // Direction follows the sign of the rate and flips once per sign change. A rate of 0 never
        // flips it.
        if (((rate > 0) && !forwards) || ((rate < 0) && forwards)) {
            forwards = rate > 0;
            if (transMatrix != null)
                transMatrix.flipTransformationSettings();
            else rateDirectionChanged(forwards);
        }

        if (transMatrix != null)
            consReached = transMatrix.transformTarget();
        else {
	        // A copy is changed so that the target is updated only through setTargetMatrix.
	        Matrix m = target.getMatrix().copy();
	        transformMatrix(m);
	        
	        // If we did not use a TransformMatrix Object to initialize this object,
	        // we must manually control the constraint bounds testing to prevent
	        // the image from scrolling off the display space.
	        if (doConstraintBoundsTesting) {
	            Matrix smc = new Matrix();
	            // Unlike TransformMatrix, the full space matrix is inverted here, including its
	            // translation.
	            space.getMatrix().inverse(smc);
	            QDRect drawBounds = space.getDisplayBounds().copy();
	            smc.transformRect(drawBounds);
	            
	            QDDimension dim = target.getOriginalSize();
	            float topEdge = m.getTx();
	            float leftEdge = m.getTy();
	            int setXLeft = drawBounds.getX();
	            int setXRight = drawBounds.getWidth() - dim.getWidth();
	            int setYTop = drawBounds.getY();
	            int setYBottom = drawBounds.getHeight() - dim.getHeight();
	            
	            switch (m.getType()) {
	                case 0:
	                case 1:
	                    // identity or translation only: the size is unchanged
	                    break;
	                default:
	                    // use the bounds of the transformed target instead
	                    QDRect transformMatrixRect = new QDRect(0, 0, dim.getWidth(), dim.getHeight());
	                    m.transformRect(transformMatrixRect);
	                    dim.setWidth(transformMatrixRect.getWidth());
	                    dim.setHeight(transformMatrixRect.getHeight());
	                    // Offset from the translation point to the left of the transformed box,
	                    // rounded to nearest. For example, Tx 100 with the box at x 80 gives 20.
	                    setXLeft = (int) (m.getTx() - transformMatrixRect.getX() + 0.5f);
	                    topEdge -= setXLeft;
	                    setYTop = (int) (m.getTy() - transformMatrixRect.getY() + 0.5f);
	                    leftEdge -= setYTop;
	                    setYBottom = drawBounds.getHeight() - dim.getHeight() + setYTop;
	                    setXRight = drawBounds.getWidth() - dim.getWidth() + setXLeft;
	                    break;
	            }
	            
	            // Left and right are exclusive, and so are top and bottom. boundsReached may
	            // therefore be called up to twice per step, once per axis.
	            if (topEdge < drawBounds.getX()) {
	                m.setTx(setXLeft);
	                boundsReached(kLeftSide);
	                consReached = true;
	            } else if (topEdge + dim.getWidth() > drawBounds.getWidth()) {
	                m.setTx(setXRight);
	                boundsReached(kRightSide);
	                consReached = true;
	            }
	            if (leftEdge < drawBounds.getY()) {
	                m.setTy(setYTop);
	                boundsReached(kTopSide);
	                consReached = true;
	            } else if (leftEdge + dim.getHeight() > drawBounds.getHeight()) {
	                m.setTy(setYBottom);
	                boundsReached(kBottomSide);
	                consReached = true;
	            }
	        }
	        // The target matrix is set on every step, whether or not the bounds were tested.
	        setTargetMatrix(m);
        }
    }

    protected void rateDirectionChanged(boolean newForwards) throws QTException {
    }

    protected void transformMatrix(Matrix m) throws QTException {
    }

    protected void boundsReached(int side) {
    }

    protected void setTargetMatrix(Matrix m) throws QTException {
        target.setMatrix(m);
    }

    protected boolean constraintReached() {
        return consReached;
    }

    public String toString() {
        return getClass().getName() + "[target=" + target + "]";
    }

    public boolean equals(Object other) {
        if (other instanceof MatrixAction) {
		    MatrixAction ma = (MatrixAction) other;
            // With a TransformMatrix the matrices decide equality. Without one the targets do, and
            // the superclass check must also pass.
            if (transMatrix != null) {
		        if (!transMatrix.equals(ma.transMatrix))
		            return false;
	        } else {
		        if (!target.equals(ma.target))
		            return false;
	        }
	        return super.equals(other);
	    }
	    return false;
    }
}
