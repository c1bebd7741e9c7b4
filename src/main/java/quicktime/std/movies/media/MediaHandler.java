package quicktime.std.movies.media;

import quicktime.jdirect.QuickTimeLib;
import quicktime.std.comp.Component;

/**
 * The media handler component of a media, as Media.getHandler hands it out.
 * It is the superclass of the media handlers of the specific kinds of media,
 * such as VisualMediaHandler and SoundMediaHandler.
 */
public class MediaHandler extends Component implements QuickTimeLib
{
  protected MediaHandler(int id, Object owner)
  {
    super(id, owner);
  }
}
