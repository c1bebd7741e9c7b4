/*
 * Pairs the sprite media type with a SpriteMediaHandler and a plain SampleDescription, for a new
 * media or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A sprite media.
 */
public final class SpriteMedia extends Media {
   public SpriteMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1936749172, timeScale, dataRef); // 'sprt'
   }

   /**
    * Takes an id and its track instead of a type, time scale and data reference.
    */
   SpriteMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new SpriteMediaHandler(id, owner);
   }
}
