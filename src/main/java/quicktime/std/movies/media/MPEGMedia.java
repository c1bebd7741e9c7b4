/*
 * Binds the MPEG media type to an MPEGMediaHandler and a plain SampleDescription, for a new media
 * or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * An MPEG media.
 */
public final class MPEGMedia extends Media {
   /**
    * The type is fixed by this class, so callers give only the track, time scale and data
    * reference.
    */
   public MPEGMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1297106247, timeScale, dataRef); // 'MPEG'
   }

   MPEGMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new MPEGMediaHandler(id, owner);
   }
}
