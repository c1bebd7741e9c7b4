/*
 * Pairs the text media type with a TextDescription and a TextMediaHandler, for a new media or one
 * known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A text media.
 */
public final class TextMedia extends Media {
   public TextMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1952807028, timeScale, dataRef); // 'text'
   }

   TextMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   /**
    * The TextDescription carries the same type constant that this class passes to Media as its
    * media type.
    */
   protected SampleDescription makeDescription() throws QTException {
      return new TextDescription();
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new TextMediaHandler(id, owner);
   }
}
