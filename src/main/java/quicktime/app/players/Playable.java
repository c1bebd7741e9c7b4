package quicktime.app.players;

/**
 * A Playable plays over time, as the players and presenters of movies do.
 */
public interface Playable
{
}
