package quicktime.std.qtcomponents;

import quicktime.std.movies.Track;

/**
 * The result of a movie import: the track that received the data (if any),
 * the duration of the data added and the import's output flags.
 */
public final class MovieImportInfo {

  public MovieImportInfo(Track usedTrack, int addedDuration, int outFlags) {
    this.usedTrack = usedTrack;
    this.addedDuration = addedDuration;
    this.outFlags = outFlags;
  }

  public Track usedTrack;
  public int addedDuration;
  public int outFlags;
}
