package quicktime.std.image;

import quicktime.std.movies.AtomContainer;

/**
 * Whether a graphics exporter can use a compressor to recompress an image,
 * and if so the compressor's settings.
 */
public final class GECompressorInfo {

	public GECompressorInfo(boolean canUseCompressor, AtomContainer compressorSettings) {
		this.canUseCompressor = canUseCompressor;
		this.compressorSettings = compressorSettings;
	}

	public boolean canUseCompressor;
	public AtomContainer compressorSettings;
}
