package quicktime.std.movies.media;

/**
 * A media handler of media with sound, as SoundMediaHandler, MPEGMediaHandler and
 * StreamMediaHandler are: each has the sound controls (balance, level metering,
 * equalization, bass and treble).
 */
public interface AudioMediaHandler
{
}
