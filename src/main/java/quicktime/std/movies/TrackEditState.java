package quicktime.std.movies;

import quicktime.QTObject;

/**
 * A track's edit state, made by Track.newEditState and given back to Track.useEditState.
 * The native edit state is disposed with DisposeTrackEditState when this object is disposed.
 */
public final class TrackEditState extends QTObject {

    TrackEditState(Track track, int id) {
        super(id);
        this.track = track;
    }

    // the track whose edits this state holds is kept alive as long as the state
    private Track track;
}
