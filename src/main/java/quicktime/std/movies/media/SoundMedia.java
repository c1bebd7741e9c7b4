/*
 * Pairs the sound media type with a SoundDescription and a SoundMediaHandler, for a new media or
 * one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A sound media.
 */
public final class SoundMedia extends Media {
   public SoundMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1936684398, timeScale, dataRef); // 'soun'
   }

   SoundMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   /**
    * The description is a SoundDescription built with 0, where several other media kinds use a
    * plain SampleDescription.
    */
   protected SampleDescription makeDescription() throws QTException {
      return new SoundDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new SoundMediaHandler(id, owner);
   }
}
