package quicktime;

/**
 * The error codes of QuickTime and the Mac OS that QuickTime for Java
 * checks for by name.
 */
public interface Errors
{
  /** Error in user parameter list. */
  public static final int paramErr = -50;
  /** Not enough room in heap zone. */
  public static final int memFullErr = -108;
  /** The user cancelled the operation. */
  public static final int userCanceledErr = -128;
}
