package quicktime.app.actions;

import quicktime.QTException;
import quicktime.app.time.Ticklish;
import quicktime.app.time.Timer;

/**
 * The base of the actions that are performed at regular intervals. The action
 * has its own <code>Timer</code> that tickles it every period/scale seconds
 * while the Timer is active (see <code>getTimer</code>); each tickle
 * performs the action with <code>doAction</code>.
 */
public abstract class PeriodicAction implements Ticklish {
    private Timer timer;

    private int scale;

    private int period;

    /**
     * Creates an action that is performed every period of the scale.
     * 
     * @param scale the time scale of the action's Timer
     * @param period the length between actions in the time scale
     * @throws QTException if QuickTime error
     */
    protected PeriodicAction(int scale, int period) throws QTException {
        this.scale = scale;
        this.period = period;
        timer = new Timer(scale, period, this);
    }

    /**
     * Returns the Timer that tickles this action.
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * Performs the action.
     * 
     * @return true to be tickled again
     * @throws QTException if QuickTime error
     */
    public boolean tickle(float er, int time) throws QTException {
        doAction(er, time);
        return true;
    }

    /**
     * Does nothing.
     */
    public void timeChanged(int newTime) throws QTException {
    }

    /**
     * Performs the action.
     * 
     * @param rate the rate of the timer (negative when time runs backwards)
     * @param time the time of the timer in milliseconds
     * @throws QTException if QuickTime error
     */
    protected abstract void doAction(float rate, int time) throws QTException;

    /**
     * Two periodic actions are equal when they are performed with the same
     * scale and period.
     */
    public boolean equals(Object other) {
        if (other instanceof PeriodicAction) {
            PeriodicAction pa = (PeriodicAction) other;
            return scale == pa.scale && period == pa.period;
        }
        return false;
    }
}
