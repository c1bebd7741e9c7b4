package quicktime.app.actions;

import quicktime.QTException;
import quicktime.std.image.Matrix;

/**
 * Implements movement based on deltas in the x and y directions.
 * 
 * A TranslateMatrix knows how to move a Transformable object by 
 * a specified number of pixels in the x and y axis.<br>
 *
 */
public class TranslateMatrix extends TransformMatrix {
    
    private float deltaX;
    private float deltaY;
    
    public TranslateMatrix() {
        this(0.0f, 0.0f);
    }
    
    public TranslateMatrix(float deltaX, float deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        // All four sides are constrained by default, so the target stays inside the space.
        setConstraint(kConstrainWithinAll);
    }
    
    public float getDeltaX() {
        return deltaX;
    }
    
    public void setDeltaX(float x) {
        deltaX = x;
    }
    
    public float getDeltaY() {
        return deltaY;
    }
    
    public void setDeltaY(float y) {
        deltaY = y;
    }
	
    protected void doTransformation(Matrix m, int dx, int dy) throws QTException {
	    m.translate(dx, dy);
	}
	
    protected void doTransformation(Matrix m) throws QTException {
	    m.translate(deltaX, deltaY);
	}
	
    /**
     * Only the axis that was hit is reversed. A corner hit calls this once per axis, so both
     * deltas flip.
     */
    protected void boundsReached(int side) {
	    if ((side & (kLeftSide | kRightSide)) != 0) deltaX = -deltaX;
	    else deltaY = -deltaY;
	}
	
    /**
     * Negating both deltas makes the target retrace its path when the rate changes sign.
     */
    public void flipTransformationSettings() {
	    deltaX = -deltaX;
	    deltaY = -deltaY;
	}
}
