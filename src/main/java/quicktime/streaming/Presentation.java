package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QTStreamingLib;
import quicktime.qd.GDevice;
import quicktime.qd.Pict;
import quicktime.qd.QDColor;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.Region;
import quicktime.std.clocks.TimeBase;
import quicktime.std.comp.Component;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.Matrix;
import quicktime.std.movies.media.DataRef;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
 * Java wrapper around a native streaming presentation, identified by the int ID kept in QTObject.
 * Each operation forwards that ID to a native function, together with a stream ID, or 0 to act on
 * the presentation as a whole. Loading the class fails on a session with security restrictions and
 * on Win32, before any native method is linked.
 */
public final class Presentation extends QTObject implements QTStreamingLib
{
    /**
     * Holds the result of linking this class's native methods. It is assigned once, in the static
     * initializer at the end of the class.
     */
    private static Object linkage;

    /**
     * Wraps an existing native presentation ID; _owner is handed to QTObject unchanged.
     */
    Presentation( int paramID, Object _owner){ super(paramID,_owner);}

    /**
     * Used by the static factories, which already hold an ID returned by native code and pass no
     * owner.
     */
    private Presentation (int paramID){ super(paramID,null);}

    /**
     *  Create a new Broadcast Presentation
     *  @param inNewPresParams
     *  @throws QTException;
     */
    public Presentation (NewPresentationParams inNewPresParams) throws QTException
    {
	// A constructor must call super first, so the native allocation happens in a static helper
	// whose return value becomes the ID.
	super(allocate(inNewPresParams));
    }

    private static int allocate(NewPresentationParams inNewPresParams) throws QTException
    {
        // One-element array used as an out-parameter; the native call writes the new presentation
        // ID into slot 0.
        int [] id = new int[1];
        // checkError throws on a failing status, so id[0] is read and wrapped only after a
        // successful create.
        QTException.checkError(QTSNewPresentation(ID(inNewPresParams), id));
	return id[0];
    }


    /**
     *  create a broadcast Presentation  form some data
     *  @param inSize
     *  @param inData
     *  @param inPresParams
     *  @return a new Presentation
     *  @throws QTException;
     */
    public static Presentation fromData(int inSize,  QTPointerRef inData, PresParams inPresParams) throws QTException
    {
       // The native side receives the data size by reference as a 64-bit value taken from the
       // pointer object itself. inSize is passed separately and is not compared with it here.
       long [] size = new long[1];
        size[0] = inData.getSize();
        int [] id = new int[1];
        // inData is cast to QTObject only to obtain its native ID; the params object is also
        // passed by ID.
        QTException.checkError(QTSNewPresentationFromData(   inSize,
                                                             ID(((QTObject) inData)),
                                                             size,
                                                             ID(inPresParams),
                                                             id) );
	return new Presentation(id[0]);
    }

    /**
     *  create a broadcast Presentation  form a file
     *  @param inFile
     *  @param inPresParams
     *  @return a new Presentation
     *  @throws QTException;
     */
    public static Presentation fromFile(QTFile inFile, PresParams inPresParams) throws QTException
    {
        int [] id = new int[1];
        QTException.checkError(
                QTSNewPresentationFromFile(inFile.getFSSpec(true, 256),
                ID(inPresParams),
                id) );
	return new Presentation(id[0]);
    }

    /**
     *  create a broadcast Presentation  form a dataref
     *  @param inDataRef
     *  @param inPresParams
     *  @return a new Presentation
     *  @throws QTException;
     */
    public static Presentation fromDataRef(DataRef inDataRef, PresParams inPresParams) throws QTException
    {
        int [] id = new int[1];
        // Both the data reference ID and its type are passed; the type is read from the DataRef at
        // call time.
        QTException.checkError(QTSNewPresentationFromDataRef(  ID(inDataRef),
                                                               inDataRef.getType(),
                                                               ID(inPresParams),
                                                               id) );

	return new Presentation(id[0]);
    }

    /**
     *   Export the contents of a presentation to a movie or movie file.
     *  @param inExportParams
     *  @throws QTException;
     */
    public void export(ExportParams inExportParams) throws QTException
    {
        // Stream ID 0 exports the whole presentation rather than a single stream.
        QTException.checkError(QTSPresExport( _ID(), 0, inExportParams.getBytes()));
    }

    /**
     * Export the contents of a presentation to a movie or movie file.
     * @param inExportParams
     * @param inStream
     * @throws QTException;
     */
    public void export(ExportParams inExportParams, Stream inStream) throws QTException
    {
        // ID(inStream) narrows the export to that stream.
        QTException.checkError(QTSPresExport( _ID(), ID(inStream), inExportParams.getBytes()));
    }

    /**
     * A Presentation has a set of state flags. These flags help indicate the state
     * of the Presentation and should always be checked when performing some
     * Presentation operations, or on a Presentation that changes state in some
     * spontaneous way.
     * @param inState
     * @param inSpecified
     * @throws QTException
     */
    public void setFlags(int inState, int inSpecified) throws QTException
    {
        // Both ints go to native code unchanged; no bits are validated or masked here.
        QTException.checkError( QTSPresSetFlags(_ID(), inState, inSpecified));
    }

    /**
     * A Presentation has a set of state flags. These flags help indicate the state
     * of the Presentation and should always be checked when performing some
     * Presentation operations, or on a Presentation that changes state in some
     * spontaneous way.
     * @return the flags
     * @throws QTException
     */
    public int getFlags() throws QTException
    {
        int [] id = new int[1];
        QTException.checkError(QTSPresGetFlags(_ID(), id));
        return id[0];
    }

    /**
     *  call this method in order to retrieve the Presentation's timebase.
     *  Do not path a TimeBase to this method.
     *  @return TimeBase
     *  @throws QTException;
     */
    public TimeBase getTimeBase() throws QTException
    { return TimeBase.fromPresentation(this);  }

    /**
     *    call this method in order to retrieve the Presentation's timescale
     * @return the timescale
     * @throws QTException;
     */
    public int getTimeScale() throws QTException
    {
        int [] id = new int[1];
        QTException.checkError(QTSPresGetTimeScale(_ID(), id));
        return id[0];
    }

    /**
     *     Presentations and Streams accept settings beyond those specified by the
     *     format of the Presentations and Streams. These settings must be passed into
     *     the Presentation or Stream through some mechanism other than the operating
     *     functions of the Stream or Presentation. For example, Quality of Service
     *     (QoS) and network type settings fall into this category. The
     *     QTSPresSetInfo function is used to pass setting information into a
     *     Presentation or Stream.
     *
     * @param inType
     * @param inInfo
     * @throws QTException;
     */
    private void setInfo(int inType, byte[] inInfo) throws QTException
    {
         // Stream ID 0 applies the setting to the presentation itself.
         QTException.checkError(QTSPresSetInfo(_ID(), 0, inType, inInfo));
    }

    /**
     *     Presentations and Streams accept settings beyond those specified by the
     *     format of the Presentations and Streams. These settings must be passed into
     *     the Presentation or Stream through some mechanism other than the operating
     *     functions of the Stream or Presentation. For example, Quality of Service
     *     (QoS) and network type settings fall into this category. The
     *     QTSPresSetInfo function is used to pass setting information into a
     *     Presentation or Stream.
     *
     * @param inType
     * @param inInfo
     * @throws QTException;
     */
    private void setInfo(Stream inStream, int inType, byte[] inInfo) throws QTException
    {
        QTException.checkError(QTSPresSetInfo(_ID(), ID(inStream), inType, inInfo));
    }

    /**
     *  This function is used to obtain setting information from a Presentation or
     * Stream.
     * @param inType
     * @return
     * @throws QTException;
     */
    private byte[] getInfo( int inType) throws QTException
    {
        byte[] id = new byte[1];
        QTException.checkError(QTSPresGetInfo(_ID(), 0, inType, id));
        return id;
    }
    /**
     *  This function is used to obtain setting information from a Presentation or
     * Stream.
     * @param inType
     * @return
     * @throws QTException;
     */
    private byte[] getInfo(Stream inStream, int inType) throws QTException
    {
        byte[] id = new byte[1];
        QTException.checkError(QTSPresGetInfo(_ID(), ID(inStream), inType, id));
        return id;
    }

    /**
     * passing the entire total data rate info type to getInfo will return the sum of
     * the data rates of all Components making up the Presentation
     * @return the totalDataRate
    * @throws QTException;
     */
    public int getTotalDataRate() throws QTException
    {
        int [] id = new int[1];
        // Uses the int[] overload of QTSPresGetInfo, so the native side writes a full 32-bit
        // value. The info type selector is passed as a raw int literal, and stream 0 asks about
        // the whole presentation.
        QTException.checkError(QTSPresGetInfo(_ID(),0,  1685222516, id ));
        return id[0];
    }

    public boolean hasCharacteristic( Stream inStream, int inCharacteristic) throws QTException
    {
        byte[] id = new byte[1];
        QTException.checkError(QTSPresHasCharacteristic(_ID(), ID(inStream), inCharacteristic, id));
         // Any nonzero byte from native code counts as true, not only 1.
         if (id[0] == 0) return false;
         else return true;
    }

    /**
     * Use the QTSPresPreview function to allow the Presentation to decode or
     * rasterize a small amount of data.
     * @throws QTException
     */
    public void preview() throws QTException
    {
        // Defaults: time 0, normal rate 1.0 and no flags, applied to the whole presentation.
        preview(0L, 1.0F, 0);
    }

    /**
     *  Use the QTSPresPreview function to allow the Presentation to decode or
     * rasterize a small amount of data.
     * @param inTime
     * @param inRate
     * @param inFlags
     * @throws QTException
     */
    public void preview(long inTime,  float inRate, int inFlags) throws QTException
    {
        // The 64-bit time is passed by reference, so it is boxed in a one-element array.
        long[] time = {inTime};
        // X2Fix converts the float rate to 16.16 fixed point. For example, 1.0 becomes 65536 and
        // 0.5 becomes 32768.
        QTException.checkError(QTSPresPreview( _ID(), 0, time, QTUtils.X2Fix(inRate ), inFlags));
    }

    /**
     * Use the QTSPresPreview function to allow the Presentation to decode or
     * rasterize a small amount of data.
     * @param inStream
     * @param inTime
     * @param inRate
     * @param inFlags
     * @throws QTException
     */
    public void preview(Stream inStream, long inTime,  float inRate, int inFlags) throws QTException
    {
        long[] time = {inTime};
        QTException.checkError(QTSPresPreview( _ID(), ID(inStream), time, QTUtils.X2Fix(inRate ), inFlags));
    }

    /**
     * Use the QTSPresPreroll function to instruct a presentation to collect data
     * for smooth presentation.
     * @throws QTException
     */
    public void preroll() throws QTException
    {  preroll(0,1.0F, 0); }


    /**
     * Use the QTSPresPreroll function to instruct a presentation to collect data
     * for smooth presentation.
     * @param inTime
     * @param inRate
     * @param inFlags
     * @throws QTException
     */
    public void preroll( int inTime, float inRate, int inFlags) throws QTException
    {  QTException.checkError(QTSPresPreroll( _ID(), 0, inTime, QTUtils.X2Fix(inRate ), inFlags)); }

    /**
     * Use the QTSPresPreroll function to instruct a presentation to collect data
     * for smooth presentation.
     * @param inStream the Stream on which to perform the preroll. Pass NULL to
    perform the preroll for the Presentation.
     * @param inTime
     * @param inRate the rate at which the Presentation should perform the preroll such as
   forward or reverse play, or fast forward.
     * @param inFlags
     * @throws QTException
     */
    public void preroll(Stream inStream, int inTime, float inRate, int inFlags) throws QTException
    {  QTException.checkError(QTSPresPreroll( _ID(), ID(inStream), inTime, QTUtils.X2Fix(inRate ),
                inFlags));
    }

    /**
     * Use the QTSPresPreroll function to instruct a presentation to collect data
     * for smooth presentation.
     * @param inStream the Stream on which to perform the preroll. Pass NULL to
    perform the preroll for the Presentation.
     * @param inTime
     * @param inRate the rate at which the Presentation should perform the preroll such as
   forward or reverse play, or fast forward.
     * @param inFlags
     * @throws QTException
     */
    public void preroll(Stream inStream, long inTime, float inRate, int inFlags) throws QTException
    {
        // This overload takes a long time and goes through QTSPresPreroll64 by reference, while
        // the int overload uses the 32-bit QTSPresPreroll. An int literal such as 0 binds to the
        // int overload, so the type of the time argument decides which native call runs.
        long[] time = {inTime};
        QTException.checkError(QTSPresPreroll64( _ID(), ID(inStream), time, QTUtils.X2Fix(inRate ),
                inFlags));
    }
/**
 *  After a successful preroll, use the QTSPresStart function to start the presentation process
 * @throws QTException
 */
    public void start() throws QTException { start(0); }

    /**
     * After a successful preroll, use the QTSPresStart function to start the presentation process
     * @param inFlags
     * @throws QTException
     */
    public void start(int inFlags) throws QTException {QTException.checkError(QTSPresStart( _ID(), 0, inFlags)); }

    /**
     * After a successful preroll, use the QTSPresStart function to start the presentation process
     * @param inStream The Stream to start. This parameter should be NULL.
     * @param inFlags
     * @throws QTException
     */
    public void start(Stream inStream, int inFlags) throws QTException
    {QTException.checkError( QTSPresStart( _ID(), ID(inStream), inFlags)); }

    /**
     * Presentations must generally be cooperative to permit the decompressing,
     * rendering, and scheduling that occurs within the Presentation to perform their
     * work. You should call the QTSPresIdle function frequently to allow the
     * Presentation and its Sourcers to perform necessary activities
     * @param inPresIdleParams
     */
    public void idle( PresIdleParams inPresIdleParams)
    { QTSPresIdle(_ID(), ID(inPresIdleParams)); }

    /**
     * When a Presentation is displaying graphics, you have to call
     * QTSPresInvalidateRegion whenever portions of the graphics port of which the
     * Presentation is a part become invalid. The Presentation will redraw itself
     * during the call to QTSPresIdle.
     * @param inRegion
     */
    public void invalidateRegion( Region inRegion) throws QTException
    { QTException.checkError(QTSPresInvalidateRegion( _ID(), ID(inRegion))); }

    /**
     * The QTSPresSkipTo function allows the user to indicate their wish to move the
     * presentation position to a new location in time.
     * @param inTime
     */
    public void skipTo(int inTime) throws QTException
    {  QTException.checkError(QTSPresSkipTo( _ID(), inTime));}

    /**
     * The QTSPresSkipTo function allows the user to indicate their wish to move the
     * presentation position to a new location in time.
     * @param inTime
     */
    public void skipTo(long inTime) throws QTException
    {  long[] tmp = {inTime}; QTException.checkError(QTSPresSkipTo64( _ID(), tmp));}

    /**
     * Use the QTSPresStop function to stop the presentation process. If there are
     * Sourcers actively sending data, those Sourcers will be stopped.
     * @throws QTException
     */
    public void stop() throws QTException
    { QTException.checkError(QTSPresStop( _ID(), 0, 0));}

    /**
     * Use the QTSPresStop function to stop the presentation process. If there are
     * Sourcers actively sending data, those Sourcers will be stopped.
     * @param inStream The Stream. Pass NULL for the Presentation.
     * @param inFlags
     * @throws QTException
     */
    public void stop(Stream inStream, int inFlags) throws QTException
    { QTException.checkError(QTSPresStop( _ID(), ID(inStream), inFlags)); }

    /**
     * Requesting the number of streams in a presentation returns the number of
     * individual Streams that make up the presentation. A predefined stream
     * kQTSSelectedStreams has a negative integer value, so it is not counted in this
     * list
     * @return the numStream
     */
    public int getNumStreams() { return QTSPresGetNumStreams(_ID()); }
    
    /**
     * Get"ing the indexed stream from the Presentation gives a specific stream
     * component by index. 
     * @param index
     * @return The individual Stream components that make up the presentation (but not other Streams).
     */
    /**
     *  The individual Stream components that make up the presentation (but not
     *   other Streams). 
     * @param index
     * @return Stream
     * @throws QTException
     */
    public Stream getIndStream(int index) throws QTException
    {  return new Stream(QTSPresGetIndStream(_ID(), index),this); }

    /**
     * The Presentation has a preferred playback rate, specified when the
     * Presentation is constructed.
     * @param inRate This parameter specifies a background decompress operation.
     *          pref_rate should be 0 for a no-time mode Presentation.
     *          pref_rate should be 65536 (1.0) for a real-time mode Presentation.
     * @param inFlags
     * @throws QTException
     */
    public void setPreferredRate(float inRate, int inFlags) throws QTException
    {   QTException.checkError(QTSPresSetPreferredRate( _ID(), QTUtils.X2Fix( inRate), inFlags)); }
   
    /**
     * The Presentation has a preferred playback rate, specified when the
     * Presentation is constructed.
     *  @return returnPreferredRate This parameter specifies a background decompress operation.
     *          pref_rate should be 0 for a no-time mode Presentation.
     *          pref_rate should be 65536 (1.0) for a real-time mode Presentation.
     * @throws QTException
     */
     public float getPreferredRate() throws QTException
    {
        int [] id = new int[1];
        QTException.checkError(QTSPresGetPreferredRate( _ID(), id)); 
	// Fix2X undoes the 16.16 encoding: 65536 reads back as 1.0, and 0 as 0.0.
	return QTUtils.Fix2X(id[0]);
    }
    
    /**
     * The QTSPresSetEnable function is used to enable or disable Streams
     * @param inStream the Stream to be enabled. Do not use the kQTSAllStreams constant.
     * @param inEnable nonzero to enable, 0 to disable.
     * @throws QTException
     */
    public void setEnable(Stream inStream, boolean inEnable) throws QTException
    { QTException.checkError(QTSPresSetEnable( _ID(), ID(inStream),(inEnable)? (byte)1 : (byte)0 )); }

    /**
     * The QTSPresGetEnable function determines whether the Stream is enabled.
     * @param inStream the Stream to be enabled. Do not use the kQTSAllStreams constant.
     * @throws QTException
     */
    public boolean getEnable( Stream inStream) throws QTException
    {
        byte[] id = new byte[1];
        QTException.checkError(QTSPresGetEnable( _ID(), ID(inStream), id ));
        // Nonzero means enabled.
        if (id[0] == 0) return false;
        else return true;
    }

    /**
     *  Use the QTSPresSetPresenting function to set a Stream to be displayed on the
     *   screen or a speaker.
     * @param inStream the Stream to be enabled. Do not use the kQTSAllStreams constant.
     * @param inPresenting nonzero to enable, 0 to disable.
     * @throws QTException
     */
    public void setPresenting(Stream inStream, boolean inPresenting) throws QTException
    { QTException.checkError(QTSPresSetPresenting( _ID(), ID(inStream),(inPresenting)? (byte)1 : (byte)0));}

    /**
     * Use the QTSPresGetPresenting function to determine whether a stream is set to be displayed.
     * @param inStream the Stream to be enabled. Do not use the kQTSAllStreams constant.
     * @return
     * @throws QTException
     */
    public boolean getPresenting(Stream inStream) throws QTException
    {
        byte[] id = new byte[1];
        QTException.checkError(QTSPresGetPresenting( _ID(), ID(inStream), id)); 
        if (id[0] == 0) return false;
        else return true;
    }

    /**
     * The QTSPresSetActiveSegment function sets the current segment of a Stream to
     * be presented.
     * @param inStream the Stream to be enabled. This parameter should be kCurrentStream.
     * @param start a pointer to the starting time for the segment to be presented.
     * @param duration a pointer to the duration for the segment to be presented.
     * @throws QTException
     */
    public void setActiveSegment(Stream inStream, long start,  long duration) throws QTException
    {
         // Start and duration are passed by reference as 64-bit values, each in its own
         // one-element array.
         long[] start_ = {start};
         long[] duration_ = {duration};
        QTException.checkError(QTSPresSetActiveSegment( _ID(), ID(inStream), start_, duration_));
    }

     /**
     * The QTSPresGetActiveSegment function gets the current segment of a Stream.
     * @param inStream the Stream to be enabled. This parameter should be kCurrentStream.
     */
    public long getActiveSegmentStart(Stream inStream) throws QTException
    {
        long[] start = new long[1];
        long[] duration = new long[1];
        // The native call needs both out buffers even though only the start is returned. The start
        // and duration getters each make a separate call, so if the segment changes between them
        // the two values do not form one snapshot.
        QTException.checkError(QTSPresGetActiveSegment( _ID(), ID(inStream), start, duration));
        return start[0];
    }
    /**
     * The QTSPresGetActiveSegment function gets the current segment of a Stream.
     * @param inStream the Stream to be enabled. This parameter should be kCurrentStream.
     */
    public long getActiveSegmentDuration(Stream inStream) throws QTException
    {
         long[] start = new long[1];
        long[] duration = new long[1];
        // Same native call as the start getter; only the duration slot is returned.
        QTException.checkError(QTSPresGetActiveSegment( _ID(), ID(inStream), start, duration));
        return duration[0];
    }

/**
 * The function QTSPresSetPlayHints allows an application to inform the
 * Presentation about conditions that render certain processing by Components
 * unnecessary or undesirable. Some Components may provide the same data with
 * alternate results.
 * @param inStream
 * @param inPlayHints
 * @param inPlayHintsMask
 * @throws QTException
 */
    public void setPlayHints(Stream inStream, int inPlayHints, int inPlayHintsMask) throws QTException
    {
         QTException.checkError(QTSPresSetPlayHints( _ID(), ID(inStream), inPlayHints, inPlayHintsMask)); 
    }
/**
 * The QTSPresGetPlayHints function obtains from a Stream the attributes
 * associated with the Stream.
 * @param inStream   
 * @return playHints 
 * @throws QTException
 */
    public int getPlayHints(Stream inStream) throws QTException
    {
        int [] id = new int[1]; 
        // The hints come back through a one-element out array.
        QTException.checkError(QTSPresGetPlayHints( _ID(), ID(inStream), id));    
         return id[0];
    }

    /**
     * The QTSPresSetGWorld function is used by the client of a TCMediaRecorder to
     * set or change the graphics world (GWorld) for a sourcer
     * @param inStream The Stream to which the graphics world is associated.
     * This parameter should be NULL for the Presentation.
     * @param inPort The graphics port where the Presentation will render the Stream.
     * (The port includes its pixMap.) This port must be the same as that in world and
     * world._baseAddr must equal port.pixMap..baseAddr.
     * @param inGDH The GDevice where the Stream will be renderd. This device
     * must have the same dimensions as the port. The device should reside in the same
     * screen where its port location occurs.
     * @throws QTException
     */
    public void setGWorld(Stream inStream, QDGraphics inPort, GDevice inGDH) throws QTException
    {  QTException.checkError(QTSPresSetGWorld( _ID(), ID(inStream), ID(inPort), ID(inGDH)));}
    /**
     * The QTSPresSetGWorld function is used by the client of a TCMediaRecorder to
     * set or change the graphics world (GWorld) for a sourcer
     * @param inStream The Stream to which the graphics world is associated.
     * This parameter should be NULL for the Presentation.
     * @param inPort The graphics port where the Presentation will render the Stream.
     * (The port includes its pixMap.) This port must be the same as that in world and
     * world._baseAddr must equal port.pixMap..baseAddr.
     * @throws QTException
     */
    public void setGWorld(Stream inStream, QDGraphics inPort) throws QTException
    {  setGWorld(inStream,inPort, GDevice.getMain()); }
    /**
     * The QTSPresSetGWorld function is used by the client of a TCMediaRecorder to
     * set or change the graphics world (GWorld) for a sourcer
     * @param inPort The graphics port where the Presentation will render the Stream.
     * (The port includes its pixMap.) This port must be the same as that in world and
     * world._baseAddr must equal port.pixMap..baseAddr.
     * @throws QTException
     */
    public void setGWorld(QDGraphics inPort) throws QTException
    {  QTException.checkError(QTSPresSetGWorld( _ID(),0, ID(inPort), ID(GDevice.getMain())));}

    /**
     * The QTSPresGetGWorld function is used by the client of a TCMediaRecorder to
     * get the graphics world (GWorld) for a sourcer
     * @param inStream the Stream to which the graphics world is associated. Pass NULL for the Presentation
     * @return DrawingEnvironment 
     * 
     * @throws QTException
     */
    public QDGraphics getGWorld(Stream inStream) throws QTException
   { return  QDGraphics.fromPresentation(this, inStream); }

    /**
     * A null stream gives the GWorld of the presentation itself.
     */
    public QDGraphics getGWorld()  throws QTException
    { return QDGraphics.fromPresentation(this, null); }

    /**
     * This function allows the clip region of the Presentation or Stream to be
     * changed. Other operations may change the clip, so be prepared to reset the
     * clip.
     * @param inStream The Stream to be clipped. This parameter should be NULL for the Presentation
     * @param inClip The clip region.
     * @throws QTException
     */
    public void setClip(Stream inStream, Region inClip) throws QTException
    {  QTException.checkError(QTSPresSetClip( _ID(), ID(inStream), ID(inClip)));}


    /**
     * This function retrieves the clip region of the Presentation or Stream. 
     * @param inStream The Stream for which to get the clip. This parameter should be NULL for the Presentation.
     * @return returnClip The clip region.
     * @throws QTException
     */
    public Region getClip(Stream inStream) throws QTException
    { return   Region.fromPresentationClip(this, inStream); }

      /**
     *  the QTSPresSetMatrix function sets a Stream's matrix.
     * @param inStream The Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @param inMatrix A pointer to a Matrix describing the layout of the Stream
     * or Presentation.
     * @throws QTException
     */
    public void setMatrix(Stream inStream, Matrix inMatrix) throws QTException
    {  QTException.checkError(QTSPresSetMatrix( _ID(), ID(inStream), inMatrix.getBytes())); }

    	/**
     *  the QTSPresGetMatrix function gets a Stream's matrix.
     * @param inStream The Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @throws QTException
     */
    public Matrix getMatrix(Stream inStream) throws QTException
    { 
        Matrix aMatrix = new Matrix();
        // The native call writes the matrix into the bytes of a freshly created Matrix, which is
        // then returned.
        QTException.checkError(QTSPresGetMatrix( _ID(), ID(inStream), aMatrix.getBytes())); 
       return aMatrix;
    }

    /**
     * The QTSPresSetDimensions function allows the presentation's device width and
     * height to be scaled by an arbitrary factor.
     * @param inStream The Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @param origWidth This value is the number of horizontal pixels in your
    presentation port. This parameter is one value whose ratio to the width
    parameter forms a scale factor.
     * @param origHeight This value is the number of vertical pixels in your
   presentation port. This parameter is one value whose ratio to the height
   parameter forms a scale factor.
     * @throws QTException
     */
    public void setDimensions(Stream inStream, float origWidth, float origHeight) throws QTException
    {
        // Both dimensions are sent as 16.16 fixed point. For example, 320.0 becomes 20971520 and
        // 240.0 becomes 15728640.
        QTException.checkError(
          QTSPresSetDimensions( _ID(), ID(inStream), QTUtils.X2Fix(origWidth), QTUtils.X2Fix(origHeight)));
    }
    /**
     * Forwards the float width and height of the QDDimension to the float overload.
     */
    public void setDimensions(Stream inStream, QDDimension inScale) throws QTException
    { setDimensions(inStream, inScale.getWidthF(),inScale.getHeightF()); }


    /**
     * The QTSPresGetDimensions function gets the presentation's device width and
     * height.
     * @param inStream The Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @throws QTException
     */
    public QDDimension getDimensions(Stream inStream) throws QTException
    {
        int[] origWidth  = new int[1]; 
        int[] origHeight = new int[1];
        QTException.checkError(
         QTSPresGetDimensions(_ID(), ID(inStream), origWidth, origHeight) );
        // The native values are 16.16 fixed point and are converted back, so 20971520 reads as
        // 320.0.
        return new  QDDimension( QTUtils.Fix2X(origWidth[0]),  QTUtils.Fix2X(origHeight[0]));
    }

    /**
     * The QTSPresSetGraphicsMode function will allow the application to modify the
     * graphics mode of a singular Stream or of all the Streams.
     * @param inStream the Stream to which the graphics mode is
     * applied. This parameter should be kQTSAllStreams for a
     * Presentation-wide change.
     * @param mode the transform mode, typically the mode field of grafPort.txMode.
     * @param opColor the operation color, or the qd.grafPort.txFG, in the case of transfer modes.
     * @throws QTException
     */

    public void setGraphicsMode(Stream inStream, int mode, QDColor  opColor) throws QTException
    {  QTException.checkError(QTSPresSetGraphicsMode(_ID(), ID(inStream), (short)mode, opColor.getRGBColor()));}

    /**
     * The QTSPresGetGraphicsMode function retrieves the graphics mode of a
     * singular Stream or of all the Streams.
     * @param inStream the Stream to which the graphics mode is
     * applied. This parameter should be kQTSAllStreams for a
     * Presentation-wide change.
     * @throws QTException
     */
    public GraphicsMode getGraphicsMode(Stream inStream)  throws QTException
    {
        // Six bytes hold the operation color as three 16-bit RGB components, which are decoded
        // below with kIsRGBColor.
        byte[] aColor = new byte[6];
        short[] aGMode = new short[1];
        QTException.checkError(QTSPresGetGraphicsMode(_ID(), ID(inStream), aGMode,aColor));
        // The mode is returned as the short the native call wrote, with no range check.
        return new GraphicsMode(aGMode[0], QDColor.fromArray(aColor,QDColor.kIsRGBColor)) ;
    }

    /**
     * The QTSPresGetPicture function lets an application retrieve a PICT copy of a
     * graphical Stream.  
    */
    /**
     * 
     * @param inStream
     * @return the PICT
     * @throws QTException
     */
    public Pict getPicture(Stream inStream) throws QTException
    {  return Pict.fromPresentation(this, inStream);  }
    
    /**
     * The QTSPresSetVolumes function changes the volume level of audio scale.
     * @param inStream the Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @param left
     * @param right
     * @throws QTException
     */

    public void setVolumes(Stream inStream, int left, int  right) throws QTException
    {   QTException.checkError(QTSPresSetVolumes( _ID(), ID(inStream), (short)left, (short)right)); }

    /**
     * The QTSPresGetVolumes function gets the volume level of a single Stream.
     * @param inStream the Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @throws QTException
     */

    public int getRightVolume( Stream inStream) throws QTException
    {
        short[]right           = new short[1];  //Pointer rightVolume,
        short[] left        = new short[1]; //Pointer leftVolume
        // Both left and right buffers must be supplied even though only the right volume is
        // returned. The left and right getters each call native code separately.
        QTException.checkError( QTSPresGetVolumes(_ID(), ID(inStream), left, right)); 
         // The short is widened to int with its sign kept, so negative native values stay
         // negative.
         return right[0];
    }

    /**
     * The QTSPresGetVolumes function gets the volume level of a single Stream.
     * @param inStream the Stream to which the matrix is a
     * applied. This parameter should be NULL for the Presentation
     * @throws QTException
     */
    public int getLeftVolume( Stream inStream) throws QTException
    {
         short[]right           = new short[1];  //Pointer rightVolume,
        short[] left        = new short[1]; //Pointer leftVolume
        // Same call as the right-volume getter; only the left slot is returned.
        QTException.checkError( QTSPresGetVolumes(_ID(), ID(inStream), left, right)); 
         return left[0];
    }

    /**
     * This method is deprecated, use addSourcer instead !
     * @param inStream
     * @param inSourcer
     * @param inFlags
     * @throws QTException
     */
    public void addSource( Stream inStream, Component inSourcer, int inFlags) throws QTException
    { addSourcer(inStream, (Sourcer) inSourcer, inFlags); }
    /**
     * This method is deprecated, use removeSourcer instead
     * @param inStream
     * @param inSource
     * @param inFlags
     * @throws QTException
     */
    public void removeSource( Stream inStream, Component inSource, int inFlags) throws QTException
    {removeSourcer(inStream, (Sourcer)inSource , inFlags); }


    /**
     * When data associated with a given stream is available, it is provided to the
     * Presentation by a Component we term a Sourcer. The Presentation may have any
     * number of Sourcers. You add a given sourcer to the Presentation with the
     * QTSPresAddSourcer function.
     * @param inStream the Stream to which to add the sourcerthis parameter should be NULL for the Presentation.
     * @param inSourcer The Sourcer to add.
     * @param inFlags
     * @throws QTException
     */
    public void addSourcer( Stream inStream, Sourcer inSourcer,  int inFlags) throws QTException
    {QTException.checkError(QTSPresAddSourcer(_ID(), ID(inStream), ID(inSourcer), inFlags)  );  }
    /**
     * When data associated with a given stream is available, it is provided to the
     * Presentation by a Component we term a Sourcer. The Presentation may have any
     * number of Sourcers. You remove a given sourcer to the Presentation with the
     * QTSPresRemoveSourcer function.
     * @param inStream the Stream to which to remove the sourcerthis parameter should be NULL for the Presentation.
     * @param inSourcer The Sourcer to remove.
     * @param inFlags
     * @throws QTException
     */
    public void removeSourcer( Stream inStream, Sourcer inSourcer, int inFlags ) throws QTException
    {QTException.checkError(QTSPresRemoveSourcer(_ID(), ID(inStream), ID(inSourcer), inFlags)  );  }
    /**
     * @param inStream
     * @return
     */
    public int getNumSources(Stream inStream) { return getNumSourcers(inStream); }

    /**
     * Use QTSPresGetNumSourcers to determine how many sourcers have been installed
     * on a Stream.
     * @param inStream  the Stream for which to make a sourcer inquiry. Pass NULL to ask the Presentation.
     * @return numSourcers
     */
    public int getNumSourcers(Stream inStream)
    {  return QTSPresGetNumSourcers(_ID(), ID(inStream)); }

    /**
     * After determining the number of sourcers installed on the Stream, as described
     * for getNumSources, you can obtain a reference to a given sourcer with
     * QTSPresGetIndSourcer.
     * @param inStream the Stream for which to make a sourcer inquiry. Pass NULL to ask the Presentation.
     * @param inSourcerIndex
     * @return a Reference to the Sourcer 
     * @throws QTException
     */
    public Sourcer getIndSourcer(Stream inStream, int inSourcerIndex) throws QTException
    {
        int [] id = new int[1];
        QTException.checkError(QTSPresGetIndSourcer( _ID(), ID(inStream), inSourcerIndex, id));
        // The sourcer is wrapped from its raw ID without an owner object.
        return new Sourcer( id[0] ) ;        
    }

    /**
     * Native bindings. Most return a short status that callers pass to checkError. Outputs come
     * back through one-element arrays, and 64-bit times go in by reference as long arrays.
     */
    static native private short QTSNewPresentation(  int inNewPresParams, int[] outPresID);
 /**
  * The data size is a long array so the native side can read it by reference.
  */
 static native private short QTSNewPresentationFromData(   int inSize, int inData, long[] dataSize, int inNewPresParams, int[] outPresID) ;//Ptr inData, Handle dataSize,
static native private short QTSNewPresentationFromFile(byte[] inPath, int inNewPresParams, int [] outPresID) ; // Str255? reason Ptr is a pointer to a char
static native private short QTSNewPresentationFromDataRef(int inDataRef, int inType, int inNewPresParams, int [] outPresID) ;
static native private short QTSPresExport(int pres, int stream,  byte[] inExportParams );  // Declaring parameter 'inExportParams' as PACKSTRUCT.
static native private short QTSPresSetFlags(int pres,int inState,  int inSpecified);
static native private short QTSPresGetFlags( int pres,   int[] outState );// size: 4
static native private short QTSPresGetTimeScale( int pres,   int[] outTimeScale );  // size: 4
static native private short QTSPresSetInfo( int pres,  int stream,  int inType,  byte [] inInfo);
static native private short QTSPresGetInfo( int pres,  int stream,   int inType,  byte[] outInfo);
/**
 * int[] variant of QTSPresGetInfo, used when the result is a 32-bit value rather than bytes.
 */
static native private short QTSPresGetInfo( int pres,  int stream,   int inType,  int [] outInfo);
static native private short QTSPresHasCharacteristic ( int pres, int stream,  int inCharacteristic,  byte[] outHasCharacteristic);
 static native private short QTSPresSetNotificationProc( int pres,  int stream,  int [] inProc);//ProcPtr inProc,  int inMessages, Ptr inRefCon
static native private short QTSPresGetNotificationProc( int pres,  int stream,  int [] outProc); // ProcPtr * outProc,  int * outMessages,   Ptr * outRefCon
static native private short QTSPresPreview( int pres,  int stream,  long[] inTime,  int inRate,  int inFlags);
 static native private short QTSPresPreroll( int pres,  int stream,  int inTime,  int inRate,  int inFlags);
static native private short QTSPresPreroll64( int pres,  int stream,  long[] inTime,  int inRate,  int inFlags);
 static native private short QTSPresStart( int pres,  int stream, int inFlags);
/**
 * Returns nothing, so idle() has no status to check and throws nothing from this call.
 */
static native private void QTSPresIdle( int pres,  int inParams);
 static native private short QTSPresInvalidateRegion( int pres,  int inParams);
static native private short QTSPresSkipTo( int pres,  int inTime);
static native private short QTSPresSkipTo64( int pres,  long[] inTime);
 static native private short QTSPresStop( int pres,  int stream,  int inFlags);
/**
 * Returns the count directly instead of a status, so getNumStreams does no error check.
 */
static native private int QTSPresGetNumStreams( int pres);
/**
 * Returns the stream ID directly; getIndStream wraps whatever comes back without a status check.
 */
static native private int QTSPresGetIndStream( int pres,  int inIndex);
static native private short QTSPresSetPreferredRate( int pres,  int inRate,  int inFlags);
static native private short QTSPresGetPreferredRate( int pres,  int[] outRate);
 static native private short QTSPresSetEnable( int pres,  int stream,  byte inEnable);
static native private short QTSPresGetEnable( int pres,  int stream,  byte[] outEnable);
 static native private short QTSPresSetPresenting( int pres,  int stream,  byte inPresenting);
static native private short QTSPresGetPresenting( int pres,  int stream,  byte[] outPresenting);
static native private short QTSPresSetActiveSegment( int pres,  int stream, long[] inStart, long[] inDuration);
static native private short QTSPresGetActiveSegment( int pres,  int stream,  long[]  outStart,  long[] outDuration);
static native private short QTSPresSetPlayHints( int pres,  int stream,  int inPlayHints,  int inPlayHintsMask);
static native private short QTSPresGetPlayHints( int pres,  int stream,  int[] outPlayHints);
static native private short QTSPresSetGWorld( int pres,  int stream,  int inPort,  int inGDH) ;
static native private short QTSPresGetGWorld( int pres,  int stream,  int [] outPort,  int[] outGDH );
static native private short QTSPresSetClip( int pres,  int stream,  int inClip);
static native private short QTSPresGetClip( int pres,  int stream,  int [] outClip);
static native private short QTSPresSetMatrix( int pres,  int stream,  byte[] inMatrix);
static native private short QTSPresGetMatrix( int pres,  int stream,  byte[] outMatrix);
static native private short QTSPresSetDimensions( int pres,  int stream,  int inWidth, int inHeight);
static native private short QTSPresGetDimensions( int pres,  int stream,  int[] outScale, int [] outScale2);
static native private short QTSPresSetGraphicsMode( int pres,  int stream,  short  inMode, byte[] inOpColor);
static native private short QTSPresGetGraphicsMode( int pres,  int stream, short[] outMode, byte[] outOpColor);
static native private short QTSPresSetVolumes( int pres,  int stream,  short inLeft,  short inRight);
static native private short QTSPresGetVolumes( int pres,  int stream,  short[] outLeft, short[] outRight);
static native private short QTSPresAddSourcer( int pres,  int stream,  int inSourcer, int inFlags);
 static native private short QTSPresRemoveSourcer( int pres,  int stream,  int inSourcer, int inFlags);
/**
 * The short result is widened to int by getNumSourcers, with no error check.
 */
static native private short QTSPresGetNumSourcers( int pres,  int stream);
static native private short QTSPresGetIndSourcer( int pres,  int stream,  int inSourcerIndex, int [] outSourcer);

  static private Object owner = new Object();
  
  /**
   * Cached Class object used for native linking. It stays null until the static initializer below
   * fills it in.
   */
  static Class presentationClass;
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
   * thrown from a static initializer.
   */
  static Class classForName(String className)
  {
  	try { return Class.forName(className); }
  	catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

static {
  // These checks run before native linking. An exception thrown here surfaces as
  // ExceptionInInitializerError on first use of the class, and later uses get
  // NoClassDefFoundError.
  if (QTSession.hasSecurityRestrictions()) {
     throw new SecurityException("Only able to broadcast with security settings when class is signed");
  }      /* Windows currently not supported*/
  // Win32 is rejected outright, before native linking is attempted.
  if(QTSession.isCurrentOS(QTSession.kWin32))
   throw new RuntimeException("The broadcaster API is not supported on windows");
  // On first initialization presentationClass is still null, so the class is looked up by name and
  // cached before its native methods are linked.
  linkage = QTNative.linkNativeMethods((presentationClass!=null) ? presentationClass : (presentationClass = classForName("quicktime.streaming.Presentation")));
}
}
