package quicktime.app.time;

/**
 * An object whose time is kept by a QuickTime TimeBase.
 */
public interface Timeable
{
}
