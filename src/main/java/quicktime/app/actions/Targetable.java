package quicktime.app.actions;

/**
 * An object that acts on a target.
 */
public interface Targetable {
}
