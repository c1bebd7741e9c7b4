/*
 * Pairs the music media type with a MusicDescription and the generic MediaHandler rather than a
 * handler subclass.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A music media.
 */
public final class MusicMedia extends Media {
   public MusicMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1836413801, timeScale, dataRef); // 'musi'
   }

   MusicMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   /**
    * The description is a MusicDescription built with no arguments, not a SampleDescription built
    * with 0.
    */
   protected SampleDescription makeDescription() throws QTException {
      return new MusicDescription();
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new MediaHandler(id, owner);
   }
}
