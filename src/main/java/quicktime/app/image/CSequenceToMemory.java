package quicktime.app.image;

import java.util.Vector;

import quicktime.QTException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.image.CSequence;
import quicktime.std.image.CodecComponent;
import quicktime.std.image.CompressedFrameInfo;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.QTImage;
import quicktime.util.RawEncodedImage;

/**
 * This class compresses a sequence of frames taken from a QDGraphics and keeps
 * the compressed frames in memory.
 * <p>
 * Compression is done through the <code>CSequence</code> class: each call of
 * compressFrame compresses the current contents of the source and adds them as a
 * new frame. The frames share the ImageDescription of the sequence and can be
 * displayed with a DSequenceFromMemory.
 *
 * @see DSequenceFromMemory
 */

public class CSequenceToMemory {

	private CSequence seq;
	private QDGraphics src;
	private QDRect srcRect;
	private RawEncodedImage compressedImage;
	private Vector frames = new Vector();

	/**
	 * Begins a compression sequence of the given area of the source.
	 * @param src the QDGraphics whose frames are compressed
	 * @param srcRect the area of the source to compress, or null for the whole port
	 * @param codecType the type of compression
	 * @param codec the compressor to use
	 * @param spatialQuality the spatial quality
	 * @param temporalQuality the temporal quality
	 * @param keyFrameRate the key frame rate
	 * @throws QTException
	 */
	public CSequenceToMemory(QDGraphics src, QDRect srcRect, int codecType, CodecComponent codec,
			int spatialQuality, int temporalQuality, int keyFrameRate) throws QTException {
		this.src = src;
		this.srcRect = srcRect != null ? srcRect : src.getPortRect();
		int depth = src.getPixMap().getPixelSize();
		seq = new CSequence(src, this.srcRect, depth, codecType, codec,
				spatialQuality, temporalQuality, keyFrameRate, null, 0);
		int maxSize = QTImage.getMaxCompressionSize(src, this.srcRect, depth, spatialQuality, codecType, codec);
		compressedImage = new RawEncodedImage(maxSize, true);
	}

	/**
	 * Compresses the current contents of the source and adds them as the next frame.
	 * @return the number of frames compressed so far
	 * @throws QTException
	 */
	public int compressFrame() throws QTException {
		// 4 = codecFlagUpdatePrevious
		CompressedFrameInfo cfi = seq.compressFrame(src, srcRect, 4, compressedImage);
		byte[] data = new byte[cfi.getDataSize()];
		compressedImage.copyToArray(0, data, 0, data.length);
		frames.addElement(new RawEncodedImage(data));
		return frames.size();
	}

	/**
	 * Returns the ImageDescription shared by the compressed frames.
	 * @return the ImageDescription of the sequence
	 */
	public ImageDescription getDescription() throws QTException {
		return seq.getDescription();
	}

	/**
	 * Returns the compressed frames, each a RawEncodedImage, in the order they were compressed.
	 * @return the Vector of frames
	 */
	public Vector getFrames() {
		return frames;
	}
}
