package quicktime.std.movies.media;

/**
 * The media handler of a 3D media. Its named objects and renderers are read with
 * AtomContainer.fromThreeDMediaHandlerObject and AtomContainer.fromThreeDMediaHandlerRenderer.
 */
public final class ThreeDMediaHandler extends VisualMediaHandler
{
  ThreeDMediaHandler(int id, Object owner)
  {
    super(id, owner);
  }
}
