package quicktime.app;

import quicktime.QTException;
import quicktime.jdirect.QTNative;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.image.CSequence;
import quicktime.std.image.CodecComponent;
import quicktime.std.image.CompressedFrameInfo;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.QTImage;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;
import quicktime.util.RawEncodedImage;

/**
* The RecordMovie class records compressed frames taken from
* a QDGraphics into a new video track of a Movie.
*/
public class RecordMovie {
	private Movie				mov;
	private boolean				doAsync;
	private RecordMovieCallback	cb;
	private Thread				cbThread;
	private Track				vidTrack;
	private VideoMedia			vidMedia;
	private CSequence			seq;
	private ImageDescription	recDesc;
	private QTHandle			imageHandle;
	private RawEncodedImage		compressedImage;
	private int					recordFrames;
	private int					currentRecordFrame;
	/**
	 * Without a movie and callback, only preflighting works until setMovie supplies them.
	 */
	public RecordMovie() throws QTException {
		this(null, null, null);
	}

	public RecordMovie(Movie mov, RecordMovieCallback cb) throws QTException {
		this(mov, cb, null);
	}

	/**
	 * A null gwRect is replaced by the port rectangle of the first QDGraphics passed to
	 * addedToSource and is kept after that.
	 */
	public RecordMovie(Movie mov, RecordMovieCallback cb, QDRect gwRect) throws QTException {
		this.gwRect = gwRect;
		setMovie(mov, cb);
	}

	private boolean				recording	= false;
	private boolean				inPreflightMode		= false;
	private QDGraphics			gw;
	private QDRect				gwRect;
	private int					spatialQuality;
	private int					temporalQuality;
	private CodecComponent		codec;
	private int					scale;
	private int					keyFrameRate;
	private int					codecType;
	/**
	* Specifies the movie and the callback to use once recording
	* has finished.
	*@param mov Movie recording should be done to
	*@param cb Callback to use once recording has been done
	*/
	public void setMovie(Movie mov, RecordMovieCallback cb) throws QTException {
		if (recording) {
			throw new QTAppException("Can't reset movie whilst recording");
		}
		this.mov = mov;
		this.cb = cb;
		if (this.cb != null) {
			// The runnable reads cb when it runs, so clearing the callback later suppresses the
			// call. A new Thread wraps it on each start, because one Thread object can be started
			// only once.
			cbThread = new Thread(new Runnable() {
				public void run() {
					if (RecordMovie.this.cb != null)
						RecordMovie.this.cb.finish(RecordMovie.this.mov);
				}
			});
		}
	}

	/**
	*	Specifies the settings to use for compression of
	*	frames for this RecordMovie.
	*/
	public void setCompressionSettings(int scale, int spatialQuality, int temporalQuality, int keyFrameRate, int codecType, CodecComponent codec) throws QTException {
		this.scale = scale;
		this.spatialQuality = spatialQuality;
		this.temporalQuality = temporalQuality;
		this.keyFrameRate = keyFrameRate;
		this.codecType = codecType;
		this.codec = codec;
	}

	/**
	* Prepares the compression sequence for the given QDGraphics
	* and, unless preflighting, adds a new video track to the movie
	* and begins recording.
	*/
	public void addedToSource(QDGraphics gw) throws QTException {
		if (recording) {
			throw new QTAppException("Can't reset parameters once recording has begun");
		}
		if (!inPreflightMode) {
			// Preflighting needs only compression settings. Recording also needs a movie and a
			// callback.
			if (mov == null || cb == null) {
				throw new QTAppException("Must specify a movie and the callback class before recording");
			}
		}
		if (codec == null) {
			throw new QTAppException("Must set compression settings before record or preflight can be done");
		}
		if (gwRect == null)
			gwRect = gw.getPortRect();
		this.gw = gw;
		// cleanup clears vidTrack, so each recording after a finished or aborted one adds a fresh
		// track. This must run after gwRect is set, because the track takes its size from it.
		if (vidTrack == null && !inPreflightMode) {
			addNewTrack();
		}
		seq = new CSequence(this.gw, gwRect, this.gw.getPixMap().getPixelSize(), codecType, codec, spatialQuality, temporalQuality, keyFrameRate, null, 0);
		recDesc = seq.getDescription();
		int extent = QTImage.getMaxCompressionSize(this.gw, gwRect, this.gw.getPixMap().getPixelSize(), spatialQuality, codecType, codec);
		// The handle is sized for the worst-case compressed frame. It is locked before being
		// wrapped, so compressFrame writes into memory that stays in place.
		imageHandle = new QTHandle(extent, true);
		imageHandle.lock();
		compressedImage = RawEncodedImage.fromQTHandle(imageHandle);
		if (!inPreflightMode)
			vidMedia.beginEdits();
		// This is set last, so an exception above leaves the object out of recording mode.
		recording = !inPreflightMode;
	}

	/**
	*	Sets whether the movie should do preflighting or not
	*	The two-stage record
	*	approach allows the input QDGraphics to be changed
	*	in some way in the first instance and then restored, which may
	*	not be possible if you were to execute the "record one frame"
	*	action in the one go.
	*
	*/
	public synchronized void setPreflighting(boolean preflight) throws QTException {
		if (recording) {
			throw new QTAppException("Can't set preflighting whilst recording");
		}
		this.inPreflightMode = preflight;
	}

	/**
	* Returns true if the movie is currently preflighting
	*/
	public boolean isPreflighting() {
		return inPreflightMode;
	}

	/**
	*	Sets this RecordMovie's mode to "recording mode",
	*	in which each call to frameReady records a single frame
	*	until numFrames frames have been recorded.
	*
	*	This RecordMovie will throw an exception
	*	if it was not previously supplied a movie to record to.
	*
	*/
	public synchronized void recordMode(int numFrames) throws QTException {
		if (mov == null)
			throw new QTAppException("Can't go to record mode without first specifying a movie");
		// The counter starts at 1. With numFrames 3, frames are added while it is 1, 2 and 3, and
		// the third frameReady call returns false.
		currentRecordFrame = 1;
		inPreflightMode = false;
		recordFrames = numFrames;
	}

	/**
	*	Ends any current recording where this movie was in
	*	record mode.
	*/
	public void abortRecording() throws QTException {
		// Edits are ended, but the media is never inserted into the track and the callback thread
		// is not started.
		if (recording) {
			vidMedia.endEdits();
			cleanup();
			recording = false;
		}
	}

	/**
	* Until the correct number of frames has been added to the track
	* this will return true allowing for the user to keep
	* feeding in frames for the system to add;
	* once the number of frames has been fed in, the user is expected to
	* have ended recording and the last call of this will return
	* false allowing the client to do post-recording cleanup, etc
	*/
	public boolean frameReady() throws QTException {
		// The locks are always taken in this order: QTNative.globalsLock first, then this.
		synchronized (QTNative.globalsLock) {
			synchronized (this) {
				// 4 = codecFlagUpdatePrevious
				if (inPreflightMode) {
					seq.compressFrame(gw, gwRect, 4, compressedImage);
					return true;
				}
				if (recording && currentRecordFrame++ <= recordFrames) {
					CompressedFrameInfo cfi = seq.compressFrame(gw, gwRect, 4, compressedImage);
					// frames that differ from the previous one are sync samples; 1 = mediaSampleNotSync
					int similarFlag = cfi.getSimilarity() != 0 ? 0 : 1;
					// Each sample lasts 600/scale units of the 600 time scale set at 653. For
					// example, scale 30 gives 20 units, which is 30 frames a second. Scale must
					// not be 0.
					vidMedia.addSample(imageHandle, 0, cfi.getDataSize(), 600 / scale, recDesc, 1, similarFlag == 0 ? 1 : 0);
					if (currentRecordFrame > recordFrames) {
						cleanupMovie();
						recording = false;
						// The callback runs on its own thread, after recording has been cleared.
						new Thread(cbThread).start();
						return false;
					} else {
						return true;
					}
				}
			}
		}
		// Reached outside the locks when not recording or already past the last frame. It clears
		// state but ends no edits.
		cleanup();
		return false;
	}

	private void cleanupMovie() throws QTException {
		vidMedia.endEdits();
		// Edits must end before the media is inserted, and cleanup must come after, since it nulls
		// vidTrack and vidMedia. The whole media duration is inserted at time 0 at rate 1.0.
		vidTrack.insertMedia(0, 0, vidMedia.getDuration(), 1.0f);
		cleanup();
	}

	/**
	 * seq, recDesc and gwRect are kept, so a later addedToSource reuses gwRect.
	 */
	private void cleanup() {
		vidTrack = null;
		vidMedia = null;
		compressedImage = null;
		imageHandle = null;
		gw = null;
	}

	private void addNewTrack() throws QTException {
		if (mov == null)
			throw new QTAppException("Can't add a Track without movie being specified");
		if (vidTrack != null)
			throw new QTAppException("Can't alter movie while current movie is being recorded");
		// The track size comes from gwRect, which addedToSource sets before calling this.
		vidTrack = mov.addTrack(gwRect.getWidth(), gwRect.getHeight(), 0);
		vidMedia = new VideoMedia(vidTrack, 600);
	}
}
