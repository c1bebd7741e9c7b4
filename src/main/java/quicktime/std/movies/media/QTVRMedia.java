/*
 * Media subclass for one fixed media type code; it creates its media through GenericMedia and
 * pairs it with a QTVRSampleDescription and a QTVRMediaHandler.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

public final class QTVRMedia extends GenericMedia {
   public QTVRMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, timeScale, dataRef, 1903457906);
   }

   public QTVRMedia(Track track, int timeScale) throws QTException {
      super(track, timeScale, 1903457906);
   }

   // made by Media for a registered media type
   QTVRMedia(Integer mediaID) throws QTException {
      super(mediaID.intValue());
   }

   public static void registerQTVRMedia() {
      // Registers this class name under the same type code the constructors pass, so Media can map
      // that code to this class.
      Media.addMediaType(1903457906, "quicktime.std.movies.media.QTVRMedia");
   }

   protected SampleDescription makeDescription() throws QTException {
      return new QTVRSampleDescription();
   }

   /**
    * Each handler request yields a new QTVRMediaHandler for the given ID and owner.
    */
   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new QTVRMediaHandler(id, owner);
   }
}
