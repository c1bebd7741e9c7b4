/*
 * Pairs the streaming media type with a StreamMediaHandler and a plain SampleDescription, for a
 * new media or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A streaming media.
 */
public final class StreamMedia extends Media {
   /**
    * Only the track, time scale and data reference vary; the media type is fixed by this class.
    */
   public StreamMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1937011309, timeScale, dataRef); // 'strm'
   }

   StreamMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new StreamMediaHandler(id, owner);
   }
}
