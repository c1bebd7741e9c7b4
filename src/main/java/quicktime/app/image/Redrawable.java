package quicktime.app.image;

/**
 * An object that may redraw its image each time it is asked to draw.
 */
public interface Redrawable
{
}
