package quicktime.app.audio;

import quicktime.QTException;

/**
 * An object that produces sound whose volume can be controlled and muted.
 */
public interface AudioSpec
{
  /**
   * Returns whether the sound is muted.
   * @return true if muted
   */
  public boolean isMuted() throws QTException;

  /**
   * Mutes or unmutes the sound.
   * @param muted true to mute
   */
  public void setMuted(boolean muted) throws QTException;

  /**
   * Returns the volume.
   * @return the volume, 0 (off) to 1.0 (full)
   */
  public float getVolume() throws QTException;

  /**
   * Sets the volume.
   * @param volume the volume, 0 (off) to 1.0 (full)
   */
  public void setVolume(float volume) throws QTException;
}
