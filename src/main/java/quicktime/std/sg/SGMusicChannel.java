package quicktime.std.sg;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.MusicDescription;
import quicktime.std.movies.media.SampleDescription;

/**
 * AudioChannel extension for the Sequence Grabber: a channel that captures music ('musi').
 * 
 */
public final class SGMusicChannel extends AudioChannel {

  SGMusicChannel(int id, SequenceGrabber grabber) throws StdQTException {
  	super(id, grabber);
  }

  final SampleDescription makeDescription() throws QTException {
  	return new MusicDescription();
  }
}
