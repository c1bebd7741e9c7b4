package quicktime.app.actions;

/**
 * An object that tells a <code>NotifyListener</code> when it has something
 * new for it.
 */
public interface Notifier {
    /**
     * Adds the listener to be told by this notifier. The listener is first
     * given this notifier through its <code>setNotifier</code> method.
     * 
     * @param nl the listener
     * @return true if the listener accepted this notifier, false if not
     */
    public boolean addNotifyListener(NotifyListener nl);
}
