/*
 * Pairs the tween media type with a plain SampleDescription and the generic MediaHandler, for a
 * new media or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A tween media.
 */
public final class TweenMedia extends Media {
   public TweenMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1953981806, timeScale, dataRef); // 'twen'
   }

   /**
    * Takes an id and its track instead of a type, time scale and data reference.
    */
   TweenMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new MediaHandler(id, owner);
   }
}
