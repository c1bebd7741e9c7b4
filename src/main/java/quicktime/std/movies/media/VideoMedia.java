/*
 * Pairs the video media type with an ImageDescription and a VideoMediaHandler; a media can be made
 * with or without a data reference, or from an id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Track;

/**
 * A video media.
 */
public final class VideoMedia extends Media {
   public VideoMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1986618469, timeScale, dataRef); // 'vide'
   }

   /**
    * Same as the three-argument form, with the data reference left null.
    */
   public VideoMedia(Track track, int timeScale) throws QTException {
      this(track, timeScale, null);
   }

   VideoMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   /**
    * The description is an ImageDescription from the image package, built with 0.
    */
   protected SampleDescription makeDescription() throws QTException {
      return new ImageDescription(0);
   }

   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new VideoMediaHandler(id, owner);
   }
}
