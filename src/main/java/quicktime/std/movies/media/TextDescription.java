package quicktime.std.movies.media;

import quicktime.QTException;

/**
 * The sample description of text samples (QuickTime's TextDescription).
 */
public final class TextDescription extends SampleDescription {
   public TextDescription() throws QTException {
      super(60, true, 1952807028); // 'text'
   }
}
