package quicktime.std.movies.media;

import quicktime.std.StdQTException;

/**
 * The sound controls that the media handlers of media with sound have in common:
 * balance, level metering, equalization, bass and treble.
 */
public interface AudioMediaHandler
{
	float getBalance() throws StdQTException;

	void setBalance(float balance) throws StdQTException;

	boolean getSoundLevelMeteringEnabled() throws StdQTException;

	void setSoundLevelMeteringEnabled(boolean enable) throws StdQTException;

	LevelMeterInfo getSoundLevelMeterInfo() throws StdQTException;

	MediaEQSpectrumBands getSoundEqualizerBands(int duration) throws StdQTException;

	void setSoundEqualizerBands(MediaEQSpectrumBands eq) throws StdQTException;

	void setSoundBassAndTreble(int bass, int treble) throws StdQTException;

	int[] getSoundBassAndTreble() throws StdQTException;

	int[] getSoundEqualizerBandLevels(int duration) throws StdQTException;
}
