package quicktime.app.actions;

/**
 * An object that is told by a <code>Notifier</code> when the notifier has
 * something new for it (for instance a new image).
 */
public interface NotifyListener {
    /**
     * Sets the notifier this listener is told by.
     * 
     * @param n the notifier
     * @return true if this listener can use that notifier, false if not
     */
    public boolean setNotifier(Notifier n);

    /**
     * The notifier has completed: the listener takes what it offers.
     */
    public void notifyComplete();
}
