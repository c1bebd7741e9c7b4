/*
 * Pairs the movie media type with a MovieMediaHandler and a SampleDescription built with 0, for a
 * new media or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A movie media, whose samples are movies.
 */
public final class MovieMedia extends Media {
   public MovieMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1836019574, timeScale, dataRef); // 'moov'
   }

   MovieMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   /**
    * Each call builds a new MovieMediaHandler around the id and owner it is given.
    */
   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new MovieMediaHandler(id, owner);
   }
}
