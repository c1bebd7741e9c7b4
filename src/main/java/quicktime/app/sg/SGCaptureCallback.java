package quicktime.app.sg;

/**
 * Called by an SGDrawer when its sequence grabber has stopped capturing.
 *
 * @see SGDrawer
 */
public interface SGCaptureCallback
{
  /**
   * Called when capturing has finished.
   * @param drawer the SGDrawer whose capture has finished
   */
  public void finish(SGDrawer drawer);
}
