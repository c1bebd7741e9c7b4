package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A base media: a media of no specific kind, handled by the base media handler.
 */
public final class BaseMedia extends Media {
   public BaseMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1735291491, timeScale, dataRef); // 'gnrc'
   }

   BaseMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new MediaHandler(id, owner);
   }
}
