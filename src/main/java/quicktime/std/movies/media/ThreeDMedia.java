/*
 * Pairs the 3D media type with a ThreeDMediaHandler and a plain SampleDescription, for a new media
 * or one known by id.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * A QuickDraw 3D media.
 */
public final class ThreeDMedia extends Media {
   public ThreeDMedia(Track track, int timeScale, DataRef dataRef) throws QTException {
      super(track, 1902392164, timeScale, dataRef); // 'qd3d'
   }

   ThreeDMedia(int id, Track track) throws QTException {
      super(track, id);
   }

   protected SampleDescription makeDescription() throws QTException {
      return new SampleDescription(0);
   }

   /**
    * The handler is a ThreeDMediaHandler, a VisualMediaHandler subclass, built around the given id
    * and owner.
    */
   protected MediaHandler makeHandler(int id, Object owner) throws StdQTException {
      return new ThreeDMediaHandler(id, owner);
   }
}
