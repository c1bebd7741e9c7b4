package quicktime.qd;

import quicktime.QTException;

/**
 * A QDDrawer draws into a QDGraphics. <code>QDGraphics.beginDraw</code> makes
 * the QDGraphics the current port, calls <code>draw</code> with it and restores
 * the port that was current before.
 */
public interface QDDrawer {
    /**
     * Draws into the given QDGraphics, which is the current port while this is called.
     * @param g the QDGraphics to draw into
     */
    public void draw(QDGraphics g) throws QTException;
}
