package quicktime.app.players;

/**
 * Makes the QTPlayerEventHandler that passes the events of a kind of target
 * to a QTPlayer. Makers are registered with
 * QTPlayerEventHandler.registerEventHandlerMaker.
 *
 * @see QTPlayerEventHandler
 */
public interface QTPlayerEventHandlerMaker
{
  /**
   * Makes an event handler for the given player and the target it is added to.
   * @param p the QTPlayer
   * @param target the object the player is added to
   * @return the QTPlayerEventHandler, or null if this maker does not handle the target
   */
  public QTPlayerEventHandler make(QTPlayer p, Object target);
}
