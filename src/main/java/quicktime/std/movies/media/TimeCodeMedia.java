/*
 * Pairs the timecode media type with a TimeCodeDescription and a handler obtained from TimeCoder,
 * for a new media or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;
import quicktime.std.qtcomponents.TimeCodeDescription;
import quicktime.std.qtcomponents.TimeCoder;

/**
 * A timecode media, whose handler is a TimeCoder.
 */
public final class TimeCodeMedia extends Media {
   public TimeCodeMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1953325924, timeScale, dataRef); // 'tmcd'
   }

   TimeCodeMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new TimeCodeDescription();
   }

   /**
    * The id and owner arguments are not used; the handler comes from TimeCoder.fromMedia for this
    * media rather than being built around them.
    */
   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return TimeCoder.fromMedia(this);
   }
}
