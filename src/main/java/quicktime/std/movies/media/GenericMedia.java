package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A media of a kind that has no class of its own, or of a kind registered with Media.addMediaType.
 */
public class GenericMedia extends Media {
   public GenericMedia(Track track, int timeScale, DataRef dataRef, int mediaType) throws QTException {
      super(track, mediaType, timeScale, dataRef);
   }

   public GenericMedia(Track track, int timeScale, int mediaType) throws QTException {
      this(track, timeScale, null, mediaType);
   }

   // the track is set afterwards with setIDs
   protected GenericMedia(int mediaID) throws QTException {
      super(null, mediaID);
   }

   void setIDs(int mediaType, Track track) {
      this.track = track;
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new MediaHandler(id, owner);
   }
}
