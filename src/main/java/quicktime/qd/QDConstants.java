package quicktime.qd;

/**
 * Constants of QuickDraw.
 */
public interface QDConstants 
{
/** The 'ARGB' pixel format: 32 bits per pixel, alpha, red, green and blue (k32ARGBPixelFormat). */
public static final int k32ARGBPixelFormat = 32;
}
