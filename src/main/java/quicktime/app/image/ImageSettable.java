package quicktime.app.image;

/**
 * An ImageSpec whose image data and description can be set.
 */
public interface ImageSettable extends ImageSpec
{
}
