package quicktime.app.audio;

/**
 * An object that produces sound, as the players of movies and the music parts do.
 */
public interface AudioSpec
{
}
