package quicktime.app.anim;

import quicktime.QTRuntimeException;

/**
 * Thrown when a sprite is used that is no longer part of a valid sprite world.
 */
public class SpriteInvalidException extends QTRuntimeException
{
  public SpriteInvalidException(String msg)
  {
    super(msg);
  }
}
