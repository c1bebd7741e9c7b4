package quicktime.app.actions;

import quicktime.QTException;
import quicktime.app.anim.TwoDSprite;
import quicktime.app.time.Ticklish;

/**
 * Invalidates a sprite each time it is tickled, so that the sprite is redrawn
 * by its compositor. A <code>DynamicImage</code> returns an Invalidator when
 * it is added to a compositor, and the compositor tickles it with each of its
 * own tickles; subclasses redraw the image first when it has changed.
 */
public class Invalidator implements Ticklish {
    /**
     * The sprite that is invalidated.
     */
    protected TwoDSprite s;

    /**
     * Creates an Invalidator for the sprite.
     * 
     * @param s the sprite to invalidate
     */
    public Invalidator(TwoDSprite s) {
        this.s = s;
    }

    /**
     * Returns the sprite this invalidates.
     */
    public Object getTarget() {
        return s;
    }

    /**
     * Invalidates the sprite.
     * 
     * @return true to be tickled again
     * @throws QTException if QuickTime error
     */
    public boolean tickle(float er, int time) throws QTException {
        s.invalidate();
        return true;
    }

    /**
     * Does nothing.
     */
    public void timeChanged(int newTime) throws QTException {
    }
}
