/*
 * Handler type returned by QTVRMedia.makeHandler; it adds nothing to MediaHandler except linking
 * native methods at class load.
 */
package quicktime.std.movies.media;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

public final class QTVRMediaHandler extends MediaHandler implements QuickTimeLib {
   private static Object linkage = QTNative.linkNativeMethods(QTVRMediaHandler.class);

   QTVRMediaHandler(int id, Object owner) {
      super(id, owner);
   }
}
