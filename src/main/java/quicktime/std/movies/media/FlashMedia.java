/*
 * Binds the Flash media type to a FlashMediaHandler and a plain SampleDescription, for a new media
 * or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A Flash media.
 */
public final class FlashMedia extends Media {
   public FlashMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1718383464, timeScale, dataRef); // 'flsh'
   }

   /**
    * Takes an id and its track instead of a type, time scale and data reference.
    */
   FlashMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new FlashMediaHandler(id, owner);
   }
}
