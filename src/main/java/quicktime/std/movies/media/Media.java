/*
 * Wraps a native QuickTime media object (an int ID held by QTObject) and forwards each operation
 * to a native call, passing _ID() as the first argument. Two static factories choose the Java
 * subclass from a media type code. newFromType creates new media inside a track. getTrackMedia
 * reads the type of a track's existing media from its handler description. Codes not in the
 * built-in switch go to a registry filled by addMediaType and are built by reflection, with
 * GenericMedia as the fallback. After each native call, either its returned short status or
 * GetMoviesError() is passed to StdQTException.checkError before any result is used.
 */
package quicktime.std.movies.media;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTConstants6;
import quicktime.std.StdQTException;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.TimeInfo;
import quicktime.std.movies.Track;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;

/**
 * Used to get and set the data, the handler and other information relating to the specific collection of 
 * data referenced by a track.
 *
 */
public abstract class Media extends QTObject implements QuickTimeLib {

  static Class mediaClass;
  /**
   * Binds this class's native methods when the class loads, so this must run before any native
   * call below. mediaClass is declared first and is still null at this point, so the conditional
   * loads the class by name and caches it in the field.
   */
  private static Object linkage = QTNative.linkNativeMethods((mediaClass != null) ? mediaClass : (mediaClass = classForName("quicktime.std.movies.media.Media")));
  /**
   * Maps an Integer media type code to a fully qualified class name, filled by addMediaType and
   * read only by makeGenericMedia. Codes that the built-in switches handle never reach this table.
   */
  private static Hashtable mediaObjects = new Hashtable();
  Track track;
  
  /**
   * A registered class must be a GenericMedia subclass with a declared constructor taking a single
   * Integer, the media ID. Unregistered codes get a plain GenericMedia. The catch also catches a
   * QTException raised inside the block, and every failure is rethrown as a new QTException
   * carrying only the original exception's toString text.
   */
  private static Media makeGenericMedia(int whichMedia, int mediaID, Track t) throws QTException {
    String mediaClassName = (String) mediaObjects.get(new Integer(whichMedia));
    try {
      GenericMedia m = null;
      
      if (mediaClassName == null)
        m = new GenericMedia(mediaID);
      else {
        // This local variable shadows the static mediaClass field used for native linking; the
        // static field is left untouched.
        Class mediaClass = Class.forName(mediaClassName);
        Class[] params = new Class[1];
        params[0] = Class.forName("java.lang.Integer");
        Constructor c = mediaClass.getDeclaredConstructor(params);
        Object [] varargs = new Object[1];
        varargs[0] = new Integer(mediaID);
        m = (GenericMedia) c.newInstance(varargs);
      }
      // Hands the type code and owning track to the new object. Every object built here,
      // registered or generic, goes through this call.
      m.setIDs(whichMedia, t);
      return m;
    } catch (Exception e) {throw new QTException(e.toString());}
  }
  
  /**
   * For non-built-in types the native media is created here and the Java object wraps the returned
   * ID afterwards. Built-in types instead create it inside their constructors through allocate.
   * When dr is null, the data reference type argument is 0.
   */
  private static Media fromGenericType(int mediaType, Track track, int mediaDataRefID, DataRef dr) throws QTException {
    // The error check must follow right away so that GetMoviesError reports the NewTrackMedia call
    // and not a later one.
    int id = NewTrackMedia(ID(track), mediaType, mediaDataRefID, ID(dr), (dr != null) ? dr.getType() : 0);
    StdQTException.checkError(GetMoviesError());
    return makeGenericMedia(mediaType, id, track);
  }
  
  /**
   * An ID of 0 means the track has no media, so null is returned rather than an exception.
   * Otherwise only the type code is asked for; the name and manufacturer outputs are passed as
   * null because they are not needed.
   */
  private static Media makeMedia(int mediaID, Track t) throws QTException {
    if (mediaID == 0) return null;

    int [] type = new int[1];
    GetMediaHandlerDescription(mediaID, type, null, null);
    StdQTException.checkError(GetMoviesError());
    // case labels are the four-character media type codes
    switch (type[0]) {
      case 1718383464: return new FlashMedia(mediaID, t);
      case 1902392164: return new ThreeDMedia(mediaID, t);
      case 1735291491: return new BaseMedia(mediaID, t);
      case 1953981806: return new TweenMedia(mediaID, t);
      case 1836413801: return new MusicMedia(mediaID, t);
      case 1986618469: return new VideoMedia(mediaID, t);
      case 1936684398: return new SoundMedia(mediaID, t);
      case 1936749172: return new SpriteMedia(mediaID, t);
      case 1297106247: return new MPEGMedia(mediaID, t);
      case 1952807028: return new TextMedia(mediaID, t);
      case 1836019574: return new MovieMedia(mediaID, t);
      case 1953325924: return new TimeCodeMedia(mediaID, t);
      case 1937011309: return new StreamMedia(mediaID, t);
      default: return makeGenericMedia(type[0], mediaID, t);
    }
  }

  /**
   * A later registration for the same code replaces the earlier one. Registrations for codes that
   * already have a case in the switches are never consulted.
   */
  protected static void addMediaType(int type, String className) {
    mediaObjects.put(new Integer(type), className);
  }

  /**
   * Fails with QTException code -50 before any native work when the type is 0 or the track is
   * null. The built-in constructors allocate the native media themselves; other codes go through
   * fromGenericType.
   */
  public static Media newFromType(int mediaType, Track track, int mediaDataRefID, DataRef dr) throws QTException {
    if ((mediaType == 0) || (track == null)) throw new QTException(-50);
    // case labels are the four-character media type codes
    switch (mediaType) {
      case 1718383464: return new FlashMedia(track, mediaDataRefID, dr);
      case 1902392164: return new ThreeDMedia(track, mediaDataRefID, dr);
      case 1735291491: return new BaseMedia(track, mediaDataRefID, dr);
      case 1953981806: return new TweenMedia(track, mediaDataRefID, dr);
      case 1836413801: return new MusicMedia(track, mediaDataRefID, dr);
      case 1986618469: return new VideoMedia(track, mediaDataRefID, dr);
      case 1936684398: return new SoundMedia(track, mediaDataRefID, dr);
      case 1936749172: return new SpriteMedia(track, mediaDataRefID, dr);
      case 1297106247: return new MPEGMedia(track, mediaDataRefID, dr);
      case 1952807028: return new TextMedia(track, mediaDataRefID, dr);
      case 1836019574: return new MovieMedia(track, mediaDataRefID, dr);
      case 1953325924: return new TimeCodeMedia(track, mediaDataRefID, dr);
      case 1937011309: return new StreamMedia(track, mediaDataRefID, dr);
      default: return fromGenericType(mediaType, track, mediaDataRefID, dr);
    }
  }
  
  /**
   * Same result as getTrackMedia, including null when the track has no media.
   */
  public static Media fromTrack(Track track) throws QTException {
    return getTrackMedia(track);
  }
  
  /**
   * Asks the track for its media ID, checks the error, then lets makeMedia pick the subclass from
   * the media's handler type.
   */
  public static Media getTrackMedia(Track track) throws QTException {
    int id = GetTrackMedia(ID(track));
    StdQTException.checkError(GetMoviesError());
    return makeMedia(id, track);
  }
    
  /**
   * allocate runs while the super() argument is being evaluated, so the native media exists before
   * the Java object is built. If allocation fails, no object is created.
   */
  protected Media(Track track, int mediaType, int mediaDataRefID, DataRef dr) throws QTException {
    super(allocate(track, mediaType, mediaDataRefID, dr));
    this.track = track;
  }

  /**
   * Shares its native call and error check with fromGenericType. It is static so it can run before
   * super() completes.
   */
  private static int allocate(Track track, int mediaType, int mediaDataRefID, DataRef dr) throws StdQTException {
    int id = NewTrackMedia(ID(track), mediaType, mediaDataRefID, ID(dr), (dr != null) ? dr.getType() : 0);
    StdQTException.checkError(GetMoviesError());
    return id;
  }

  /**
   * Wraps media that already exists, as found by makeMedia; nothing new is created natively.
   */
  Media(Track track, int id) throws QTException {
    super(id);
    this.track = track;
  }

  /**
   * Returns the raw native handler reference that getHandler wraps through the subclass's
   * makeHandler.
   */
  protected final int getNativeMediaHandler() throws StdQTException {
    int h = GetMediaHandler(_ID());
    StdQTException.checkError(GetMoviesError());
    return h;
  }

  protected final void getNativeSampleDescription(int index, SampleDescription desc) throws StdQTException {
    GetMediaSampleDescription(_ID(), index, ID(desc));
    StdQTException.checkError(GetMoviesError());
  }

  /**
   * Each subclass returns an empty description of its own kind, which the native calls below fill
   * in place.
   */
  abstract SampleDescription makeDescription() throws QTException;

  /**
   * The creator argument is the Media instance that asks for the handler, as getHandler passes
   * this.
   */
  abstract MediaHandler makeHandler(int type, Object creator) throws StdQTException;

  /**
   * Get a sample description for this media at specified index
   */
  public SampleDescription getSampleDescription(int index) throws QTException {
    // The subclass supplies the right description type, and the native call then writes the entry
    // at index into its handle.
    SampleDescription sd = makeDescription();
    getNativeSampleDescription(index, sd);
    return sd;
  }

  /**
   * Set a sample description for this media at specified index
   */
  public final void setSampleDescription(int index, SampleDescription desc) throws StdQTException {
    SetMediaSampleDescription(_ID(), index, ID(desc));
    StdQTException.checkError(GetMoviesError());
  }

  /**
   * dataRefNum is narrowed to a short before the call, so values outside the short range wrap.
   */
  public final DataHandler getDataHandler(int dataRefNum) throws StdQTException {
    int id = GetMediaDataHandler(_ID(), (short) dataRefNum);
    StdQTException.checkError(GetMoviesError());
    return new DataHandler(id, this);
  }

  public final void setDataHandler(int dataRefNum, DataHandler dh) throws StdQTException {
    StdQTException.checkError(SetMediaDataHandler(_ID(), (short) dataRefNum, ID(dh)));
  }

  /**
   * Combines the native handler reference with a subclass-specific wrapper type.
   */
  public MediaHandler getHandler() throws StdQTException {
    return makeHandler(getNativeMediaHandler(), this);
  }

  public final void setHandler(MediaHandler h) throws StdQTException {
    StdQTException.checkError(SetMediaHandler(_ID(), ID(h)));
  }

  /**
   * Asks Track.fromMedia for the track rather than returning the track field kept by the
   * constructors.
   */
  public final Track getTrack() throws QTException {
    return Track.fromMedia(this);
  }

  public final int getCreationTime() throws StdQTException {
    int v = GetMediaCreationTime(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final int getModificationTime() throws StdQTException {
    int v = GetMediaModificationTime(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final int getTimeScale() throws StdQTException {
    int v = GetMediaTimeScale(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final void setTimeScale(int timeScale) throws StdQTException {
    SetMediaTimeScale(_ID(), timeScale);
    StdQTException.checkError(GetMoviesError());
  }

  public final int getDuration() throws StdQTException {
    int v = GetMediaDuration(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final int getLanguage() throws StdQTException {
    int v = GetMediaLanguage(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final void setLanguage(int language) throws StdQTException {
    SetMediaLanguage(_ID(), (short) language);
    StdQTException.checkError(GetMoviesError());
  }

  public final int getQuality() throws StdQTException {
    int v = GetMediaQuality(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final void setQuality(int quality) throws StdQTException {
    SetMediaQuality(_ID(), (short) quality);
    StdQTException.checkError(GetMoviesError());
  }

  /**
   * The 256-byte buffer receives a length-prefixed string: byte 0 holds the length and the
   * characters follow. For example, bytes {5,'V','i','d','e','o'} produce "Video" using the
   * platform default charset.
   */
  public final HandlerInfo getHandlerDescription() throws StdQTException {
    int[] type = new int[1];
    byte[] nameBuffer = new byte[256];
    int[] manufact = new int[1];
    GetMediaHandlerDescription(_ID(), type, nameBuffer, manufact);
    StdQTException.checkError(GetMoviesError());
    return new HandlerInfo(type[0], new String(nameBuffer, 1, nameBuffer[0]), manufact[0]);
  }

  public final UserData getUserData() throws StdQTException {
  	return UserData.fromMedia(this);
  }

  public final AtomContainer getInputMap() throws StdQTException {
  	return AtomContainer.fromMediaInput(this);
  }

  public final void setInputMap(AtomContainer inputMap) throws StdQTException {
    StdQTException.checkError(SetMediaInputMap(_ID(), ID(inputMap)));
  }

  /**
   * beginEdits and endEdits bracket calls that add samples. Their status comes back as the return
   * value rather than through GetMoviesError.
   */
  public final void beginEdits() throws StdQTException {
    StdQTException.checkError(BeginMediaEdits(_ID()));
  }

  public final void endEdits() throws StdQTException {
    StdQTException.checkError(EndMediaEdits(_ID()));
  }

  public final void setDefaultDataRefIndex(int dataRefIndex) throws StdQTException {
    StdQTException.checkError(SetMediaDefaultDataRefIndex(_ID(), (short) dataRefIndex));
  }

  public final HandlerInfo getDataHandlerDescription(int dataRefNum) throws StdQTException {
    int[] type = new int[1];
    byte[] nameBuffer = new byte[256];
    int[] manufact = new int[1];
    GetMediaDataHandlerDescription(_ID(), (short) dataRefNum, type, nameBuffer, manufact);
    StdQTException.checkError(GetMoviesError());
    return new HandlerInfo(type[0], new String(nameBuffer, 1, nameBuffer[0]), manufact[0]);
  }

	public final int getSampleDescriptionCount() throws StdQTException {
		int v = GetMediaSampleDescriptionCount(_ID());
		StdQTException.checkError(GetMoviesError());
		return v;
	}
	
  public final int getSampleCount() throws StdQTException {
    int v = GetMediaSampleCount(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  public final int getSyncSampleCount() throws StdQTException {
    int v = GetMediaSyncSampleCount(_ID());
    StdQTException.checkError(GetMoviesError());
    return v;
  }

  /**
   * Turns a logical sample number into its media time and duration, both read from one-element
   * arrays the native call fills.
   */
  public final TimeInfo sampleNumToMediaTime(int logicalSampleNum) throws StdQTException {
    int[] time = new int[1];    
    int[] duration = new int[1];
    SampleNumToMediaTime(_ID(), logicalSampleNum, time, duration);
    StdQTException.checkError(GetMoviesError());
    return new TimeInfo(time[0], duration[0]);
  }

  /**
   * The inverse of sampleNumToMediaTime. The result holds the start time and duration of the
   * sample that contains time, plus that sample's number.
   */
  public final SampleTimeInfo timeToSampleNum(int time) throws StdQTException {
    int[] sampleNum = new int[1];
    int[] sampleTime = new int[1];
    int[] duration = new int[1];
    MediaTimeToSampleNum(_ID(), time, sampleNum, sampleTime, duration);
    StdQTException.checkError(GetMoviesError());
    return new SampleTimeInfo(sampleTime[0], duration[0], sampleNum[0]);
  }

  /**
   * Adds numberOfSamples samples taken from the handle, starting at dataOffset and spanning
   * bytesUsed bytes. It returns the media time at which they were placed, and the status is
   * checked from the return value.
   */
  public final int addSample(QTHandleRef dataHandle, int dataOffset, int bytesUsed, int durationPerSample, SampleDescription sampleDescription, int numberOfSamples, int flags) throws StdQTException {
    int[] sampleTime=new int[1];
    StdQTException.checkError(AddMediaSample(_ID(), ID(dataHandle), dataOffset, bytesUsed, durationPerSample, ID(sampleDescription), numberOfSamples, (short) flags, sampleTime));
    return sampleTime[0];
  }

  /**
   * A fresh empty handle and an empty subclass description are filled by the native call, which
   * may grow the handle up to maxSize bytes. The returned MediaSample starts at offset 0 within
   * that handle and has the length of bytesRead.
   */
  public final MediaSample getSample(int dataOffset, int maxSize, int maxSamples) throws QTException {
    QTHandle h = new QTHandle();
    SampleDescription sd = makeDescription();
    int[] bytesRead = new int[1];
    int[] startTime = new int[1];
    int[] duration = new int[1];
    int[] index = new int[1];
    short[] sampleFlags = new short[1];
    int[] numsamples = new int[1];
    StdQTException.checkError(GetMediaSample(_ID(), ID(h), dataOffset, bytesRead, maxSize, startTime, duration, ID(sd), index, maxSamples, numsamples, sampleFlags));
    return new MediaSample(startTime[0], duration[0], h, 0, bytesRead[0], sampleFlags[0], sd, index[0], numsamples[0]);
  }

  /**
   * References data already in the file at logicalFileOffset instead of copying bytes. It returns
   * the media time written by the native call.
   */
  public final int addSampleReference(int logicalFileOffset, int byteCount, int decodeDuration, SampleDescription description, int sampleFlags, int numberOfChunks) throws StdQTException {
    int[] sampleTime=new int[1];
    StdQTException.checkError(AddMediaSampleReference(_ID(), logicalFileOffset, byteCount, decodeDuration, ID(description), numberOfChunks, (short) sampleFlags, sampleTime));
    return sampleTime[0];
  }

  /**
   * Every output comes through a one-element array, and the description is filled into a new
   * subclass instance in the same call.
   */
  public final SampleInfo getSampleReference(int sampleNum, int sampleFlags) throws QTException {
    int[] offset = new int[1];
    int[] size = new int[1];
    int[] duration = new int[1];
    int[] index = new int[1];
    SampleDescription sd = makeDescription();
    int[] chunkNum = new int[1];
    int[] displayOffset = new int[1];
    short[] numsamples = new short[1];
    StdQTException.checkError(GetMediaSampleReference(_ID(), offset, size, sampleNum, duration, index, ID(sd), chunkNum, sampleFlags, displayOffset, numsamples));
    return new SampleInfo(duration[0], index[0], offset[0], size[0], displayOffset[0], sd, chunkNum[0], numsamples[0]);
  }

  /**
   * Adds many references in one call from a SampleReferenceVector and returns the value the native
   * call writes into the one-element output.
   */
  public final int addSampleReference(SampleDescription description, int numberOfSamples, SampleReferenceVector sampleRefs) throws StdQTException {
    int[] sampleNum = new int[1];
    StdQTException.checkError(AddMediaSampleReferences(_ID(), ID(description), numberOfSamples, ID(sampleRefs), sampleNum));
    return sampleNum[0];
  }

  /**
   * The vector is sized for numberOfSamples entries, then trimmed to the count the native call
   * actually returned. For example, asking for 10 near the end of the media might set it to 3.
   */
  public final SampleReferenceInfo getSampleReferences(int sampleNum, int numberOfSamples) throws QTException {
    int[] offset = new int[1];
    int[] index = new int[1];
    int[] sampleReleased = new int[1];
    SampleDescription sd = makeDescription();
    SampleReferenceVector sv = new SampleReferenceVector(numberOfSamples);
    int v_id = ID(sv);
    StdQTException.checkError(GetMediaSampleReferences(_ID(), sampleNum, offset, ID(sd), index, numberOfSamples, sampleReleased, v_id));
    sv._setNumSamples(sampleReleased[0]);
    return new SampleReferenceInfo(offset[0], sd, index[0], sv);
  }

  public final void setPreferredChunkSize(int maxChunkSize) throws StdQTException {
    StdQTException.checkError(SetMediaPreferredChunkSize(_ID(), maxChunkSize));
  }

  /**
   * Reads the preferred chunk size through a one-element output array. The status is checked
   * before the value is returned.
   */
  public final int getPreferredChunkSize() throws StdQTException {
    int[] chunkSize = new int[1];
    StdQTException.checkError(GetMediaPreferredChunkSize(_ID(), chunkSize));
    return chunkSize[0];
  }

  /**
   * Links sampleNum to shadowSampleNum; getShadowSync reads the link back for a given sample.
   */
  public final void setShadowSync(int sampleNum, int shadowSampleNum) throws StdQTException {
    StdQTException.checkError(SetMediaShadowSync(_ID(), sampleNum, shadowSampleNum));
  }

  public final int getShadowSync(int sampleNum) throws StdQTException {
    int[] shadowSampleNum = new int[1];
    StdQTException.checkError(GetMediaShadowSync(_ID(), sampleNum, shadowSampleNum));
    return shadowSampleNum[0];
  }

  /**
   * The float rate is converted with QTUtils.X2Fix into the fixed-point int the native call takes.
   * The result holds the next interesting media time and its duration.
   */
  public final TimeInfo getNextInterestingTime(int interestingTimeFlags, int mediaTimeIn, float rate) throws StdQTException {
    int[] mediaTimeOut=new int[1];
    int[] mediaDurationOut=new int[1];
    GetMediaNextInterestingTime(_ID(), (short) interestingTimeFlags, mediaTimeIn, QTUtils.X2Fix(rate), mediaTimeOut, mediaDurationOut);
    StdQTException.checkError(GetMoviesError());
    return new TimeInfo(mediaTimeOut[0], mediaDurationOut[0]);
  }

  /**
   * Returns the byte count the native call reports for the given range, after the error check.
   */
  public final int getDataSize(int maxTime, int time) throws StdQTException {
    int v = GetMediaDataSize(_ID(), maxTime, time);
    StdQTException.checkError(GetMoviesError());
    return v;
  }

	public final DataRef getDataRef(int index) throws QTException {
		return DataRef.fromMedia(this, index);
	}
	
  /**
   * dr.getType() is evaluated before the native call, so a null dr fails with a
   * NullPointerException in Java.
   */
  public final void setDataRef(int index, DataRef dr) throws StdQTException {
    StdQTException.checkError(SetMediaDataRef(_ID(), (short) index, ID(dr), dr.getType()));
  }

  public final void setDataRefAttributes(int mediaDataRefIndex, int attributes) throws StdQTException {
    StdQTException.checkError(SetMediaDataRefAttributes(_ID(), (short) mediaDataRefIndex, attributes));
  }

  /**
   * Returns the new data reference's index, widened from the short the native call writes.
   */
  public final int addDataRef(DataRef dr) throws StdQTException {
    short[] index = new short[1];
    StdQTException.checkError(AddMediaDataRef(_ID(), index, ID(dr), dr.getType()));
    return index[0];
  }

  /**
   * The count arrives as a short and is widened to int on return.
   */
  public final int getDataRefCount() throws StdQTException {
    short[] count = new short[1];
    StdQTException.checkError(GetMediaDataRefCount(_ID(), count));
    return count[0];
  }

  /**
   * The arguments are passed to the native call in reverse order: hints, then mask. The mask
   * selects which hint bits the call changes.
   */
  public final void setPlayHints(int mask, int hints) throws StdQTException {
    SetMediaPlayHints(_ID(), hints, mask);
    StdQTException.checkError(GetMoviesError());
  }

  public final int getPlayHints(int mask, int hints) throws StdQTException {
    int[] outFlags = new int[1];
    GetMediaPlayHints(_ID(), outFlags);
    StdQTException.checkError(GetMoviesError());
    return outFlags[0];
  }

  /**
   * Returns the current play hint flags, read through a one-element array after the error check.
   */
  public final int getPlayHints() throws StdQTException {
    int[] outFlags = new int[1];
    GetMediaPlayHints(_ID(), outFlags);
    StdQTException.checkError(GetMoviesError());
    return outFlags[0];
  }

  public final void setPropertyAtom(AtomContainer propertyAtom) throws StdQTException {
    StdQTException.checkError(SetMediaPropertyAtom(_ID(), ID(propertyAtom)));
  }

  /**
   * Obtained through AtomContainer.fromMediaProperty; setPropertyAtom writes one back through its
   * own native call.
   */
  public final AtomContainer getPropertyAtom() throws StdQTException {
  	return AtomContainer.fromMediaProperty(this);
  }

  /**
   * The status code returned by the native call is checked directly.
   */
  public final void loadIntoRam(int startTime, int duration, int preloadFlags) throws StdQTException {
    StdQTException.checkError(LoadMediaIntoRam(_ID(), startTime, duration, preloadFlags));
  }

  // true replaces the existing user data, false merges with it
  public void copyUserDataToMedia(Media destMedia, boolean replaceExisting) throws StdQTException {
    // Copies from this media to destMedia. The boolean chooses between the replace and merge rules
    // defined in StdQTConstants6.
    StdQTException.checkError(CopyMediaUserData(_ID(), ID(destMedia), replaceExisting ? StdQTConstants6.kQTCopyUserDataReplace : StdQTConstants6.kQTCopyUserDataMerge));
  }

  /**
   * The reverse direction: srcMedia's user data is copied into this media with the same replace or
   * merge choice.
   */
  public void copyUserDataFromMedia(Media srcMedia, boolean replaceExisting) throws StdQTException {
    StdQTException.checkError(CopyMediaUserData(ID(srcMedia), _ID(), replaceExisting ? StdQTConstants6.kQTCopyUserDataReplace : StdQTConstants6.kQTCopyUserDataMerge));
  }

  /**
   * Passes the copy rule straight through, so any rule constant can be used, not only the two
   * chosen by the boolean methods.
   */
  public static void copyUserData(Media srcMedia, Media destMedia, int copyRule) throws StdQTException {
    StdQTException.checkError(CopyMediaUserData(ID(srcMedia), ID(destMedia), copyRule));
  }
  
    /**
     * Every native takes IDs as plain ints. The ones that return short hand back a status that
     * callers check directly. The void ones, and those returning a value, report errors only
     * through GetMoviesError.
     */
    private static native int NewTrackMedia(int track, int mediaType, int timeScale, int theDataRef, int dataRefType);
    private static native short GetMoviesError();
    private static native void GetMediaHandlerDescription(int mediaID, int[] mediaType, byte[] nameBuffer, int[] manufacturer);
    private static native int GetTrackMedia(int track);
    private static native int GetMediaHandler(int mediaID);
    private static native void GetMediaSampleDescription(int mediaID, int index, int descH);
    private static native short SetMediaSampleDescription(int mediaID, int index, int descH);
    private static native int GetMediaDataHandler(int mediaID, short dataRefIndex);
    private static native short SetMediaDataHandler(int mediaID, short dataRefIndex, int dataHandler);
    private static native short SetMediaHandler(int mediaID, int mediaHandlerSpecH);
    private static native int GetMediaCreationTime(int mediaID);
    private static native int GetMediaModificationTime(int mediaID);
    private static native int GetMediaTimeScale(int mediaID);
    private static native void SetMediaTimeScale(int mediaID, int timeScale);
    private static native int GetMediaDuration(int mediaID);
    private static native short GetMediaLanguage(int mediaID);
    private static native void SetMediaLanguage(int mediaID, short language);
    private static native short GetMediaQuality(int mediaID);
    private static native void SetMediaQuality(int mediaID, short quality);
    private static native short SetMediaInputMap(int mediaID, int inputMap);
    private static native short BeginMediaEdits(int mediaID);
    private static native short EndMediaEdits(int mediaID);
    private static native short SetMediaDefaultDataRefIndex(int mediaID, short mediaDataRefIndex);
    private static native void GetMediaDataHandlerDescription(int mediaID, short index, int[] dataHandlerSubType, byte[] nameBuffer, int[] manufacturer);
    private static native int GetMediaSampleDescriptionCount(int mediaID);
    private static native int GetMediaSampleCount(int mediaID);
    private static native int GetMediaSyncSampleCount(int mediaID);
    private static native void SampleNumToMediaTime(int mediaID, int logicalSampleNum, int[] sampleTime, int[] sampleDuration);
    private static native void MediaTimeToSampleNum(int mediaID, int time, int[] sampleNum, int[] sampleTime, int[] sampleDuration);
    private static native short AddMediaSample(int mediaID, int dataIn, int inOffset, int inSize, int durationPerSample, int sampleDescriptionH, int sampleDescriptionIndex, short sampleFlags, int [] sampleTime);
    private static native short GetMediaSample(int mediaID, int  dataOut, int inOffset, int[] size, int inMaxSizeToGrow, int[] time, int[] duration, int sampleDescriptionH, int[] sampleDescriptionIndex, int inMaxSampleCount, int[] outSampleCount, short[] sampleFlags);
    private static native short AddMediaSampleReference(int mediaID, int dataOffset, int size, int durationPerSample, int sampleDescriptionH, int numberOfSamples, short sampleFlags, int[] outSampleTime);
    private static native short GetMediaSampleReference(int mediaID, int[] dataOffset, int[] size, int sampleNum, int[] sampleTime, int[] sampleDescriptionIndex, int sampleDescriptionH, int[] sampleFlags, int inMaxOffsetsToRead, int[] outMediaTime, short[] outNumberOfChunks);
    private static native short AddMediaSampleReferences(int mediaID, int sampleDescriptionH, int numberOfEntries, int vectorOfSampleRefs, int[] sampleTime);
    private static native short GetMediaSampleReferences(int mediaID, int sampleNum, int[] offset, int sampleDescriptionH, int[] sampleReleased, int maxNumberOfEntries, int[] actualNumberOfEntries, int vectorOfSampleRefs);
    private static native short SetMediaPreferredChunkSize(int mediaID, int maxChunkSize);
    private static native short GetMediaPreferredChunkSize(int mediaID, int[] maxChunkSize);
    private static native short SetMediaShadowSync(int mediaID, int frameNum, int syncFrameNum);
    private static native short GetMediaShadowSync(int mediaID, int frameNum, int[] syncFrameNum);
    private static native void GetMediaNextInterestingTime(int mediaID, short interestingTimeFlags, int mediaTimeIn, int rate, int[] mediaTimeOut, int[] mediaDurationOut);
    private static native int GetMediaDataSize(int mediaID, int startSampleNum, int numberOfSamples);
    private static native short SetMediaDataRef(int mediaID, short index, int dataRef, int dataRefType);
    private static native short SetMediaDataRefAttributes(int mediaID, short index, int attributes);
    private static native short AddMediaDataRef(int mediaID, short[] index, int dataRef, int dataRefType);
    private static native short GetMediaDataRefCount(int mediaID, short[] count);
    private static native void SetMediaPlayHints(int mediaID, int hints, int hints_mask);
    private static native void GetMediaPlayHints(int mediaID, int[] flags);
    private static native short SetMediaPropertyAtom(int mediaID, int propertyAtom);
    private static native short LoadMediaIntoRam(int mediaID, int time, int size, int flags);
    private static native short CopyMediaUserData(int srcMediaID, int dstMediaID, int copyRule);
  
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so it can be called
     * from the static field initializer above, where checked exceptions are not allowed.
     */
    static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}    	
    }
}
