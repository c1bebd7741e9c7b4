package quicktime.std.image;

/**
 * The result of compressing a frame of an image sequence: the size of
 * the compressed data and how similar the frame is to the previous one.
 */
public final class CompressedFrameInfo {

	CompressedFrameInfo(int dataSize, byte similarity) {
		this.dataSize = dataSize;
		this.similarity = similarity;
	}

	/**
	 * The size of the compressed image data, in bytes.
	 */
	public int getDataSize() {
		return dataSize;
	}

	/**
	 * The similarity of the frame to the previous frame (0 means the frame is a key frame).
	 */
	public byte getSimilarity() {
		return similarity;
	}

	private int dataSize;
	private byte similarity;
}
