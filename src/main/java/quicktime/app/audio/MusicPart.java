package quicktime.app.audio;

/**
 * A MusicPart is an AudioSpec that plays notes through a NoteChannel.
 */
public interface MusicPart extends AudioSpec
{
}
