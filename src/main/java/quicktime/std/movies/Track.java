package quicktime.std.movies;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.GDevice;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.Region;
import quicktime.std.StdQTConstants6;
import quicktime.std.StdQTException;
import quicktime.std.image.Matrix;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.UserData;
import quicktime.std.qtcomponents.MovieImportInfo;
import quicktime.std.qtcomponents.MovieImporter;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;

/** Represents QT's Track structure. A movie consists of one or several tracks. Tracks
  * in turn are composed of segments.
  */

public final class Track extends QTObject implements QuickTimeLib
{
    private static Object linkage = QTNative.linkNativeMethods(Track.class != null ? Track.class : loadClass("quicktime.std.movies.Track"));
    Object owner;

/** Creates a Track object from a Media object. 
  * @param m The media object to represent the track
  */

    public static Track fromMedia(Media m) throws QTException
    {
        int trackID = GetMediaTrack(QTObject.ID(m));
        StdQTException.checkError(GetMoviesError());
        return new Track(trackID, m);
    }

/** Imports a file into a movie using the specified movie importer.
  * @param mi The movie importer which should process the file
  * @param f The file which to import by the specified movie importer
  * @param movie Movie which will receive the medias from the specified file
  * @param track The track which will receive the medias from the specified file
  * @param atTime The time the medias should be inserted into the movie (movie time coordinates)
  * @param importFlag Import flag 
  * @return The resulting track (if any), the insertion time and the output flags
  */ 

    public static MovieImportInfo fromMovieImporterFile(MovieImporter mi, QTFile f, Movie movie, 
                                                    Track track, int atTime, int importFlag) throws QTException
    {
        int[] newTrackID = (track == null) ? new int[1] : null;
        int[] targetTime = new int[1];
        int[] outFlags = new int[1];
        
        StdQTException.checkError(MovieImportFile(QTObject.ID(mi), f.getFSSpec(true, 256), QTObject.ID(movie), QTObject.ID(track), 
                                                  newTrackID, atTime, targetTime, importFlag, outFlags));

        int trackRef = 0;
        // only with flag 4 set is a resulting track reported
        if ((importFlag & 4) != 0)
            if (track != null)
                trackRef = QTObject.ID(track);
            else
                trackRef = newTrackID[0];
        Track t = (trackRef == 0 ? null : new Track(trackRef, movie));
        return new MovieImportInfo(t, targetTime[0], outFlags[0]);
    }

/** Imports a QTHandle into a movie using the specified movie importer.
  * @param mi The movie importer which should process the handle
  * @param h The handle which to import by the specified movie importer
  * @param movie Movie which will receive the medias from the specified handle
  * @param track The track which will receive the medias from the specified handle
  * @param atTime The time the medias should be inserted into the movie (movie time coordinates)
  * @param importFlag Import flag 
  * @return The resulting track (if any), the insertion time and the output flags
  */ 
    public static MovieImportInfo fromMovieImporterHandle(MovieImporter mi, QTHandleRef h, Movie movie, 
                                                    Track track, int atTime, int importFlag) throws QTException
    {
        int[] newTrackID = (track == null) ? new int[1] : null;
        int[] targetTime = new int[1];
        int[] outFlags = new int[1];
        StdQTException.checkError(MovieImportHandle(QTObject.ID(mi), QTObject.ID(h), QTObject.ID(movie),
                                                    QTObject.ID(track), newTrackID, atTime, targetTime, importFlag, outFlags));

        int trackRef = 0;
        // only with flag 4 set is a resulting track reported
        if ((importFlag & 4) != 0)
            if (track != null)
                trackRef = QTObject.ID(track);
            else
                trackRef = newTrackID[0];
        Track t = (trackRef == 0 ? null : new Track(trackRef, movie));
        return new MovieImportInfo(t, targetTime[0], outFlags[0]);
    }

/** Imports the data specified by a data ref into a movie using the specified movie importer.
  * @param mi The movie importer which should process the data ref
  * @param dr The data ref which to import by the specified movie importer
  * @param movie Movie which will receive the medias specified by the data ref
  * @param track The track which will receive the medias specified by the data ref
  * @param atTime The time the medias should be inserted into the movie (movie time coordinates)
  * @param importFlag Import flag 
  * @return The resulting track (if any), the insertion time and the output flags
  */ 
    public static MovieImportInfo fromMovieImporterDataRef(MovieImporter mi, DataRef dr, Movie movie, 
                                                    Track track, int atTime, int importFlag) throws QTException
    {
        int[] newTrackID = (track == null) ? new int[1] : null;
        int[] targetTime = new int[1];
        int[] outFlags = new int[1];


        StdQTException.checkError(MovieImportDataRef(QTObject.ID(mi), QTObject.ID(dr), dr.getType(), QTObject.ID(movie), 
                                                     QTObject.ID(track), newTrackID, atTime, targetTime, 
                                                     importFlag, outFlags));
                                                  
        int trackRef = 0;
        // only with flag 4 set is a resulting track reported
        if ((importFlag & 4) != 0)
            if (track != null)
                trackRef = QTObject.ID(track);
            else
                trackRef = newTrackID[0];
        Track t = (trackRef == 0 ? null : new Track(trackRef, movie));
        return new MovieImportInfo(t, targetTime[0], outFlags[0]);
    }

    Track(Movie parent, float width, float height, float volume) throws QTException
    {
        this(NewMovieTrack(QTObject.ID(parent), QTUtils.X2Fix(width), QTUtils.X2Fix(height), 
                                                  QTUtils.X2ShortFix(volume)), parent);
        StdQTException.checkError(GetMoviesError());
    }

    Track(int QTID, Object parent) throws QTException
    {
        super(QTID, parent);
        if (QTID == 0) throw new StdQTException(-2009);
        owner = parent;
    }

    void _setNR(int i)
    {
        setNR(i);
    }

/** Returns the media associated with this track. The media is still owned by this movie and
  * must not be disposed. Use removeMedia() to remove a media.
  * @return The media associated with this track
  */

    public Media getMedia() throws QTException
    {
        return Media.getTrackMedia(this);
    }

/** Removes and disposes the media associated with this track.
  */

    public void removeMedia() throws StdQTException
    {
        int m = GetTrackMedia(_ID());
        StdQTException.checkError(GetMoviesError());
        DisposeTrackMedia(m);
        StdQTException.checkError(GetMoviesError());
    }

    public void setGWorld(QDGraphics gw, GDevice gd) throws StdQTException
    {
        SetTrackGWorld(_ID(), QTObject.ID(gw), QTObject.ID(gd), 0, 0);
        StdQTException.checkError(GetMoviesError());
    }

/** Returns the image of this track at the specified time.
  * @param atTime The time to return the image for.
  * @return A Pict containing the image at the specified time.
  */

    public Pict getPict(int atTime) throws QTException
    {
        return Pict.fromTrack(this, atTime);
    }

/** Returns a copy of the track's clipping region. Use #setClipRgn to change it.
  * @return The static region object that is identical to the current clipping region
  */

    public Region getClipRgn() throws QTException
    {
        return Region.fromTrackClip(this);
    }

/** Specifies a clipping region for the track.  
  * @param r The new clipping region for this track
  */

    public void setClipRgn(Region r) throws StdQTException
    {
        SetTrackClipRgn(_ID(), QTObject.ID(r));
        StdQTException.checkError(GetMoviesError());
    }

/** Returns the region that will bound all display for this Track.
  * @return The region that will bound all display for this Track.
  */

    public Region getDisplayBoundsRgn() throws QTException
    {
         return Region.fromTrackDisplay(this);
    }

/** Returns the region which represents the extent to which the Track can display.
  * This region is equivalent to the movie's bounds, transformed by the Track's
  * matrix but before the track clipping region is taken into account.
  * @return The movie bounds converted into a region
  */ 

    public Region getMovieBoundsRgn() throws QTException
    {
         return Region.fromTrackMovieBounds(this);
    }

/** Returns the bounds region of this track.
  * @return The track bounds region
  */

    public Region getBoundsRgn() throws QTException
    {
         return Region.fromTrackBounds(this);
    }

/** Returns the reference number for this track.
  * @return Reference number for this track
  */

    public int getID() throws StdQTException
    {
        int id = GetTrackID(_ID());
        StdQTException.checkError(GetMoviesError());
        return id;
    }

    public int getCreationTime() throws StdQTException
    {
        int t = GetTrackCreationTime(_ID());
        StdQTException.checkError(GetMoviesError());
        return t;
    }

    public int getModificationTime() throws StdQTException
    {
        int t = GetTrackModificationTime(_ID());
        StdQTException.checkError(GetMoviesError());
        return t;
    }

/** Returns the enabled state of a track. Disabled tracks are not displayed nor played back.
  * @return true if track is enabled, false otherwise
  */

    public boolean getEnabled() throws StdQTException
    {
        byte enabled = GetTrackEnabled(_ID());
        StdQTException.checkError(GetMoviesError());
        if (enabled == 1) return true;
        else return false;
    }

/** Sets the enabled state of a track. Disabled tracks are not displayed nor played back.
  * @param enabled Pass true to enable the track, false to disable the track.
  */

    public void setEnabled(boolean enabled) throws StdQTException
    {
        SetTrackEnabled(_ID(), (byte) (enabled ? 1 : 0));
        StdQTException.checkError(GetMoviesError());
    }

/** Returns how this track is used by its parent movie, specified
  * by a usage code.
  * @return one or more usage codes ORed together
  */

    public int getUsage() throws StdQTException
    {
        int u = GetTrackUsage(_ID());
        StdQTException.checkError(GetMoviesError());
        return u;
    }

/** Specifies how a track is used by its parent movie.
  * @param usage The movie usage codes
  */

    public void setUsage(int usage) throws StdQTException
    {
        SetTrackUsage(_ID(), usage);
        StdQTException.checkError(GetMoviesError());
    }

/** Returns the duration of a track in the specified
  * movie, indicated in the movie's time scale.
  * @return The duration of this track
  */ 

    public int getDuration() throws StdQTException
    {
        int d = GetTrackDuration(_ID());
        StdQTException.checkError(GetMoviesError());
        return d;
    }

/** Returns the track offset.
  * @return Track offset in the movie's time scale
  */

    public int getOffset() throws StdQTException
    {
        int t = GetTrackOffset(_ID());
        StdQTException.checkError(GetMoviesError());
        return t;
    }

/** Sets the track offset.
  * @param o Track offset in the movie's time scale
  */

    public void setOffset(int o) throws StdQTException
    {
        SetTrackOffset(_ID(), o);
        StdQTException.checkError(GetMoviesError());
    }

/** Returns the track layer.
  * @return QuickTime uses a movie's Layer attribute to control how QuickTime draws the movie's tracks. 
  * A movie with several tracks is rendered starting with the highest layer's track and ending with the 
  * lowest layer's track.
  */

    public int getLayer() throws StdQTException
    {
        short l = GetTrackLayer(_ID());
        StdQTException.checkError(GetMoviesError());
        return l;
    }

    public void setLayer(int layer) throws StdQTException
    {
        SetTrackLayer(_ID(), (short) layer);
        StdQTException.checkError(GetMoviesError());
    }

        /** Returns the alternate track for this track.
  * @return An alternate track for this track (e.g. in a different language)
  */

    public Track getAlternate() throws QTException
    {
        int alt = GetTrackAlternate(_ID());
        StdQTException.checkError(GetMoviesError());
        return new Track(alt, owner);
    }

/** Associates an alternate track (e.g., in a different language)
  * with another track that needs an alternative.
  * @param track The alternate track
  */

    public void setAlternate(Track track) throws StdQTException
    {
        SetTrackAlternate(_ID(), QTObject.ID(track));
        StdQTException.checkError(GetMoviesError());
    }

/** Retrieves a track's current audio volume.  Does not change the current volume chosen by the user.
  * @return The track volume
  */

    public float getVolume() throws StdQTException
    {
        short vol = GetTrackVolume(_ID());
        StdQTException.checkError(GetMoviesError());
        return QTUtils.ShortFix2X(vol);
    }

/** Specifies an audio volume for a track. 
  * @param vol The new track volume
  */

    public void setVolume(float vol) throws StdQTException
    {
        SetTrackVolume(_ID(), QTUtils.X2ShortFix(vol));
        StdQTException.checkError(GetMoviesError());
    }

    public Matrix getMatrix() throws StdQTException
    {
        Matrix m = new Matrix(); 
        GetTrackMatrix(_ID(), m.getBytes());
        StdQTException.checkError(GetMoviesError());
        return m;
    }

    public void setMatrix(Matrix m) throws StdQTException
    {
        SetTrackMatrix(_ID(), m.getBytes());
        StdQTException.checkError(GetMoviesError());
    }

    public java.awt.Dimension getDimensions() throws StdQTException
    {
        int[] w = new int[1];
        int[] h = new int[1];
        GetTrackDimensions(_ID(), w, h);
        StdQTException.checkError(GetMoviesError());
        java.awt.Dimension d = new java.awt.Dimension((int) QTUtils.Fix2X(w[0]), (int) QTUtils.Fix2X(h[0]));
        return d;
    }

    public void setDimensions(java.awt.Dimension d) throws StdQTException
    {
        SetTrackDimensions(_ID(), QTUtils.X2Fix(d.width), QTUtils.X2Fix(d.height));
        StdQTException.checkError(GetMoviesError());
    }

    public QDDimension getSize() throws StdQTException
    {
        int[] w = new int[1];
        int[] h = new int[1];
        GetTrackDimensions(_ID(), w, h);
        StdQTException.checkError(GetMoviesError());
        QDDimension qdd = new QDDimension(QTUtils.Fix2X(w[0]), 
                                           QTUtils.Fix2X(h[0]));
        return qdd;
    }

    public void setSize(QDDimension d) throws StdQTException
    {
        SetTrackDimensions(_ID(), QTUtils.X2Fix(d.getWidthF()), 
                           QTUtils.X2Fix(d.getHeightF()));
        StdQTException.checkError(GetMoviesError());
    }

/** Returns a static UserData object containing the
  * user data for this track at the time this call is made.
  * @return User data for this track
  */

     public UserData getUserData() throws StdQTException
     {
         return UserData.fromTrack(this);
     }

     public String getName() throws StdQTException
     {
         UserData ud = UserData.fromTrack(this);
         String newName;
         try
         {
             // 'name' user data item
             QTHandleRef rh = ud.getData(1851878757, 1);
             int handleLen = rh.getSize();
             byte[] dst = new byte[handleLen];
             rh.copyToArray(0, dst, 0, handleLen);
             newName = new String(dst);
         }
         catch (QTException e)
         {
             int err = e.errorCode();
             // -2026: user data item not found
             if (err != -2026)
                 throw new StdQTException(err);
            newName = new String();
         }

         return newName;
     }

     public void setName(String newName) throws QTException
     {
         UserData ud = UserData.fromTrack(this);

         int nameLen = (newName == null) ? 0 : newName.length();

         if (nameLen == 0)
         {
             try 
             {
                 ud.removeData(1851878757, 1);
             }
             catch (StdQTException e)
             {
                 int err = e.errorCode();
                 if (err == -2026) return;
                 else throw new StdQTException(err);
             }
         }
         else
         {
             QTHandleRef nameH = new QTHandle(nameLen, false);
             nameH.copyFromArray(0, newName.getBytes(), 0, nameLen);
             ud.setDataItem(nameH.toQTPointer(), 1851878757, 1);
         }
     }

/** Returns the rotation, translation, and scaling 
  * matrix for the specified track.  
  * @return The Matrix only contains the supported elements
  */

    public Matrix getDisplayMatrix() throws StdQTException
    {
        Matrix m = new Matrix(); 
        StdQTException.checkError(GetTrackDisplayMatrix(_ID(), m.getBytes()));

        return m;

    }

/** Gets sound localization settings
  * @return A QTHandle containing sound localization settings
  */

    public QTHandle getSoundLocalizationSettings() throws QTException
    {
        return QTHandle.fromTrack(this);
    }

/** Set sound localization to new settings
  * @param h QTHandle obtained by #getSoundLocalizationSettings
  */

    public void setSoundLocalizationSettings(QTHandle h) throws StdQTException
    {
        StdQTException.checkError(SetTrackSoundLocalizationSettings(_ID(), QTObject.ID(h)));
    }

/** Returns the movie, if any, containing this track.
  * @return The movie which holds this track
  */

    public Movie getMovie() throws StdQTException
    {
        int m = GetTrackMovie(_ID());
        StdQTException.checkError(GetMoviesError());
        if (m == 0) return null;
        else {
            return new Movie(m, this);
        }
    }

/** Gets the next time that contains an item of a specified type starting from
  * a specific track time.
  * @param interestingTimeFlags Flags giving the type of interesting time to be returned and controlling the search
  * @param trackTime The track time to start the search from
  * @param rate Relative rate at which this track is to be played. At reversal edit points, must change sign.
  * @return A TimeInfo instance containing time and duration of the next item
  */

    public TimeInfo getNextInterestingTime(int interestingTimeFlags, int trackTime, float rate) throws StdQTException
    {
        int[] time = new int[1];
        int[] dur = new int[1];
        GetTrackNextInterestingTime(_ID(), (short) interestingTimeFlags, trackTime, QTUtils.X2Fix(rate), time, dur);
        StdQTException.checkError(GetMoviesError());
        return new TimeInfo(time[0], dur[0]);
    }

/** Expands a track by adding a media segment to the end of a track.
  * @param trackStart Starting time in the movie's time scale
  * @param mediaTime Starting time in the media's time scale
  * @param mediaDuration Duration of added segment in movie's time scale
  * @param rate Relative rate at which the segment is to be played (must be non-zero)
  */

    public void insertMedia(int trackStart, int mediaTime, int mediaDuration, float rate) throws StdQTException
    {
        StdQTException.checkError(InsertMediaIntoTrack(_ID(), trackStart, mediaTime, mediaDuration, QTUtils.X2Fix(rate)));
    }

/** Inserts an empty segment into a track. 
  * @param start Start time
  * @param duration Duration
  */

    public void insertEmptySegment(int start, int duration) throws StdQTException
    {
        StdQTException.checkError(InsertEmptyTrackSegment(_ID(), start, duration));
    }

/** Deletes one track portion.
  * @param start Start time
  * @param duration Duration
  */

    public void deleteSegment(int start, int duration) throws StdQTException
    {
        StdQTException.checkError(DeleteTrackSegment(_ID(), start, duration));
    }

/** Scales a portion of a track to a specific duration.
  * @param start Start time in movie's time scale
  * @param duration Duration in movie's time scale
  * @param newDuration New duration in movie's time scale
  */

    public void scaleSegment(int start, int duration, int newDuration) throws StdQTException
    {
        StdQTException.checkError(ScaleTrackSegment(_ID(), start, duration, newDuration));
    }

/** Creates new edit state.
  * @return The new edit state
  */

    public TrackEditState newEditState() throws QTException
    {
        int esID = NewTrackEditState(_ID());
        StdQTException.checkError(GetMoviesError());
        return new TrackEditState(this, esID);
    }

/** Sets edit state.
  * @param e The new edit state
  */

    public void useEditState(TrackEditState e) throws StdQTException
    {
        StdQTException.checkError(UseTrackEditState(_ID(), QTObject.ID(e)));
    }

/** Adds a track reference.
  * @param referencedTrack Target track
  * @param refType Reference type
  * @return Index of the new reference
  */

    public int addReference(Track referencedTrack, int refType) throws StdQTException
    {
        int[] refIndex = new int[1];
        StdQTException.checkError(AddTrackReference(_ID(), QTObject.ID(referencedTrack), refType, refIndex));
        return refIndex[0];
    }

/** Deletes a track reference.
  * @param refType Reference type
  * @param refIndex Reference index
  */

    public void deleteReference(int refType, int refIndex) throws StdQTException
    {
        StdQTException.checkError(DeleteTrackReference(_ID(), refType, refIndex));
    }

/** Lets you change the target of an existing reference.
  * @param referencedTrack The new target of the reference
  * @param refType Reference type
  * @param refIndex Reference index
  */

    public void setReference(Track referencedTrack, int refType, int refIndex) throws StdQTException
    {
        StdQTException.checkError(SetTrackReference(_ID(), QTObject.ID(referencedTrack), refType, refIndex));
    }

/** Obtain a track reference for a given track reference type
  * @param refType Reference type
  * @param refIndex Reference index
  * @return The reference track
  */

    public Track getReference(int refType, int refIndex) throws QTException
    {
        int t = GetTrackReference(_ID(), refType, refIndex);
        StdQTException.checkError(GetMoviesError());
        return new Track(t, owner);
    }

/** Step through the track reference types
  * @param refType Reference type
  * @return Next reference type
  */

    public int getNextReferenceType(int refType) throws StdQTException
    {
        int t = GetNextTrackReferenceType(_ID(), refType);
        StdQTException.checkError(GetMoviesError());
        return t;
    }

/** Returns the number of references of a specified type in this track.
  * @param refType Reference type
  * @return Reference count
  */

    public int getReferenceCount(int refType) throws StdQTException
    {
        int refCount = GetTrackReferenceCount(_ID(), refType);
        StdQTException.checkError(GetMoviesError());
        return refCount;
    }


/** Converts a track time value to a media time value.

  * @param trackTime Time in a track time scale
  * @return Equivalent time value in the time scale of the media corresponding to the track.
  */

    public int trackTimeToMediaTime(int trackTime) throws StdQTException
    {
        int result = TrackTimeToMediaTime(trackTime, _ID());
        StdQTException.checkError(GetMoviesError());
        return result;
    }

/** Retrieves the edit rate at a specified time.
  * @param atTime Time in the movie's time scale
  * @return Edit rate
  */

    public float getEditRate(int atTime) throws StdQTException
    {
        int editRate = GetTrackEditRate(_ID(), atTime);
        StdQTException.checkError(GetMoviesError());
        return QTUtils.Fix2X(editRate);
    }

/** Returns the data size of this track for the given values.
  */

    public int getDataSize(int atomType, int userID) throws StdQTException
    {
        int result = GetTrackDataSize(_ID(), atomType, userID);
        StdQTException.checkError(GetMoviesError());
        return result;
    }

/** Determines whether the specified point is in this track.
  * @param pt Point location
  * @return Whether point is in the track
  */

    public boolean pointInMovie(QDPoint pt) throws StdQTException
    {
        byte result = PtInTrack(_ID(), pt.getPoint());
        StdQTException.checkError(GetMoviesError());

        if (result == 1)
            return true;
        else
            return false;
    }

/** Returns the region in which a track is displayed for a given 
  * track edit segment.
  * @param start Starting track time value
  * @param duration Duration specified in the duration parameter (in movie time)
  * @return Region in which a track is displayed for a given track edit segment
  */

    public Region getSegmentDisplayBoundsRgn(int start, int duration) throws QTException
    {
        return Region.fromTrackSegment(this, start, duration);
    }

/** Retrieves loading status for a particular track.
  * @return The track status flags
  */

    public int getStatus()
    {
        return GetTrackStatus(_ID());
    }

/** Specifies a preload time and duration for all of the media in a track.
  * @param ls A LoadSetting instance to be applied to the track
  */

    public void setLoadSettings(LoadSettings ls) throws StdQTException
    {
        SetTrackLoadSettings(_ID(), ls.time, ls.duration, ls.preloadFlags, ls.defaultHints);
        StdQTException.checkError(GetMoviesError());
    }

/** Returns the preload time and duration settings currently in effect for a particular track.
  */ 

    public LoadSettings getLoadSettings() throws StdQTException
    {
        int[] time = new int[1];
        int[] dur = new int[1];
        int[] flags = new int[1];
        int[] hints = new int[1];

        GetTrackLoadSettings(_ID(), time, dur, flags, hints);
        StdQTException.checkError(GetMoviesError());

        return new LoadSettings(time[0], dur[0], flags[0], hints[0]);

    }

/** Copies media between this track and another track.
  * @param src Other track
  * @param srcTimeStamp Source time stamp
  * @param trackStart Start time
  * @param duration Duration
  */

    public void insertSegment(Track src, int srcTimeStamp, int trackStart, int duration) throws StdQTException
    {
        StdQTException.checkError(InsertTrackSegment(QTObject.ID(src), _ID(), srcTimeStamp, trackStart, duration));
    }

/** Copies settings between this track and another track.
  * @param src The other track
  */

    public void copySettings(Track src) throws StdQTException
    {
        StdQTException.checkError(CopyTrackSettings(QTObject.ID(src), _ID()));
    }

/** Loads a portion or all of the media's data for a track into memory.
  * @param time Start time
  * @param dur Duration
  * @param flags Load flags
  */

    public void loadIntoRam(int time, int dur, int flags) throws StdQTException
    {
        StdQTException.checkError(LoadTrackIntoRam(_ID(), time, dur, flags));
    }

/** Returns the movie importer used to import this track.
  * @return The movie importer used to import this track
  */

    public MovieImporter isScrapMovie() throws StdQTException
    {
        return MovieImporter.fromTrack(this);
    }

/** Creates a PixMap from a track matte.
  * @return PixMap obtain from Track matte
  */

    public PixMap getMatte() throws StdQTException
    {
        return PixMap.fromTrack(this);
    }

/** Sets the matte for this track.
  * @param pm PixMap to use as matte
  */

    public void setMatte(PixMap pm) throws StdQTException
    {
        synchronized (QTNative.globalsLock) {
            SetTrackMatte(_ID(), QTObject.ID(pm));
            StdQTException.checkError(GetMoviesError());
         }
    }

/** Copy user data from this track to another.
  * @param dest Target track
  * @param allData Selects which of the two copy modes is used
  */

    public void copyUserDataToTrack(Track dest, boolean allData) throws StdQTException
    {
        StdQTException.checkError(CopyTrackUserData(_ID(), QTObject.ID(dest), 
                                      allData ? StdQTConstants6.kQTCopyUserDataReplace : StdQTConstants6.kQTCopyUserDataMerge)); 
    }

/** Copy user data from another track to this track.
  * @param src Source track
  * @param allData Selects which of the two copy modes is used
  */

    public void copyUserDataFromTrack(Track src, boolean allData) throws StdQTException
    {
        StdQTException.checkError(CopyTrackUserData(QTObject.ID(src), _ID(), 
                                      allData ? StdQTConstants6.kQTCopyUserDataReplace : StdQTConstants6.kQTCopyUserDataMerge)); 
    }

/** Copy user data from one track to another.
  * @param src Source track
  * @param dest Target track
  * @param flags Copy mode
  */

    public static void copyUserData(Track src, Track dest, int flags) throws StdQTException
    {
        StdQTException.checkError(CopyTrackUserData(QTObject.ID(src), QTObject.ID(dest), flags));
    }

    public String toString()
    {
        try {
            return super.toString() + "[ID=" + getID() + "]";
        } catch (StdQTException e) {
            return super.toString() + "[ID=unable to obtain track ID]";
        }        
    }

    private static native int GetMediaTrack(int mediaID);

    private static native short GetMoviesError();
    private static native int MovieImportFile(int mi, byte[] FSSPec, int m, int track, int[] newTrackID, int atTime, int[] a, int flag, int[] flag2);
    private static native int MovieImportHandle(int mi, int h, int m, int track, int[] newTrackID, int atTime, int[] a, int flag, int[] flag2);
    private static native int MovieImportDataRef(int mi, int h, int dataRefType, int m, int track, int[] newTrackID, int atTime, int[] a, int flag, int[] flag2);
    private static native int NewMovieTrack(int movieID, int width, int height, short vol);
    private static native int GetTrackMedia(int trackID);
    private static native void DisposeTrackMedia(int m);
    private static native void SetTrackGWorld(int trackID, int pgwID, int dID, int dummy1, int dummy2);
    private static native void SetTrackClipRgn(int trackID, int rgnID);
    private static native int GetTrackID(int trackID);
    private static native int GetTrackCreationTime(int trackID);
    private static native int GetTrackModificationTime(int trackID);
    private static native byte GetTrackEnabled(int trackID);
    private static native void SetTrackEnabled(int trackID, byte enabled);
    private static native int GetTrackUsage(int trackID);
    private static native void SetTrackUsage(int trackID, int usage);
    private static native int GetTrackDuration(int trackID);
    private static native int GetTrackOffset(int trackID);
    private static native void SetTrackOffset(int trackID, int offset);
    private static native short GetTrackLayer(int trackID);
    private static native void SetTrackLayer(int trackID, short layer);
    private static native int GetTrackAlternate(int trackID);
    private static native void SetTrackAlternate(int trackID, int altTrack);
    private static native short GetTrackVolume(int trackID);
    private static native void SetTrackVolume(int trackID, short vol);
    private static native void GetTrackMatrix(int trackID, byte[] matrix);
    private static native void SetTrackMatrix(int trackID, byte[] matrix);
    private static native void GetTrackDimensions(int trackID, int[] width, int[] height);
    private static native void SetTrackDimensions(int trackID, int width, int height);
    private static native short GetTrackDisplayMatrix(int trackID, byte[] matrix);
    private static native short SetTrackSoundLocalizationSettings(int trackID, int settings);
    private static native int GetTrackMovie(int trackID);
    private static native void GetTrackNextInterestingTime(int trackID, short interestingTimeFlags, int time, int rate, int[] outTime, int[] dur);
    private static native short InsertMediaIntoTrack(int trackID, int trackStart, int mediaTime, int mediaDuration, int rate);
    private static native short InsertEmptyTrackSegment(int trackID, int trackStart, int trackDur);
    private static native short DeleteTrackSegment(int trackID, int trackStart, int trackDur);
    private static native short ScaleTrackSegment(int trackID, int trackStart, int oldDuration, int newDuration);
    private static native int NewTrackEditState(int trackID);
    private static native short UseTrackEditState(int trackID, int state);
    private static native short AddTrackReference(int trackID, int refTrackID, int refType, int[] refIndex);
    private static native short DeleteTrackReference(int trackID, int refType, int refIndex);
    private static native short SetTrackReference(int trackID, int refTrackID, int refType, int refIndex); 
    private static native int GetTrackReference(int trackID, int refType, int refIndex);
    private static native int GetNextTrackReferenceType(int trackID, int refType);
    private static native int GetTrackReferenceCount(int trackID, int refType);
    private static native int TrackTimeToMediaTime(int value, int trackID);
    private static native int GetTrackEditRate(int trackID, int atTime);
    private static native int GetTrackDataSize(int trackID, int atomType, int userID);
    private static native byte PtInTrack(int trackID, int point);
    private static native int GetTrackStatus(int trackID);
    private static native void SetTrackLoadSettings(int trackID, int preloadTime, int preloadDuration, int preloadFlags, int defaultHints);
    private static native void GetTrackLoadSettings(int trackID, int[] preloadTime, int[] preloadDuration, int[] preloadFlags, int[] defaultHints);
    private static native short InsertTrackSegment(int srcTrackID, int destTrackID, int srcIn, int destIn, int duration);
    private static native short CopyTrackSettings(int srcTrackID, int targetTrackID);
    private static native short LoadTrackIntoRam(int trackID, int time, int dur, int flags);
    private static native void SetTrackMatte(int trackID, int pm);
    private static native short CopyTrackUserData(int srcTrack, int targetTrack, int flags);

    static Class loadClass(String qualclassname)
    {
        try {
            return Class.forName(qualclassname);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
