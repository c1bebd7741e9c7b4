package quicktime.app.actions;

/**
 * An object that acts on a target.
 */
public interface Targetable {
    /**
     * Sets the object this acts on.
     * 
     * @param target the new target
     */
    public void setTarget(Object target);

    /**
     * Returns the object this acts on.
     */
    public Object getTarget();
}
