package quicktime.sound;

import quicktime.QTException;

/**
 * The exception of the Sound Manager calls in <code>quicktime.sound</code>.
 */
public class SoundException extends QTException
{
  /**
   * Throws a SoundException if <code>err</code> is an error code, that is
   * anything but <code>noErr</code> (0).
   * @param err the result of a QuickTime call
   */
  public static void checkError(int err) throws SoundException
  {
    if (err != 0)
      throw new SoundException(err);
  }

  public SoundException(int errCode)
  {
    super(errCode);
  }
}
