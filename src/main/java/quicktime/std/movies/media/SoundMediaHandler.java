/*
 * Wraps a native sound media handler, reached through _ID(), and exposes its balance, level
 * metering, equalizer and bass and treble settings. Each method makes a small Java array as a
 * buffer and passes it with the handler ID to a private native function. The returned status goes
 * to StdQTException.checkError before the buffer is read. The static linkage field binds those
 * natives when the class is first initialized.
 */
package quicktime.std.movies.media;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;

/**

The class <code>SoundMediaHandler</code> extends the {@link MediaHandler} class and provides
methods that control a sound media.  The balance of the sound
from left to right can be controlled as well as sound level metering
operations for groups of equalizers.  This class also controls
the high pitch and low pitch sound levels.

*/
public class SoundMediaHandler extends MediaHandler implements QuickTimeLib, AudioMediaHandler, PrimitivesLib
{
	static Class soundMediaHandlerClass;
	/**
	 * This runs during class initialization, while soundMediaHandlerClass is still null.
	 * classLiteral resolves the class, caches it in that field and hands it to
	 * QTNative.linkNativeMethods before any native method here is called.
	 */
	private static Object linkage = QTNative.linkNativeMethods(
		soundMediaHandlerClass != null ? soundMediaHandlerClass : (soundMediaHandlerClass = classLiteral("quicktime.std.movies.media.SoundMediaHandler")));

	SoundMediaHandler(int id, Object owner)
	{
		super(id, owner);
	}

	public final float getBalance() throws StdQTException
	{
		short[] a = new short[1];
		StdQTException.checkError(MediaGetSoundBalance(_ID(), a));
		// The native balance is a short scaled by 128: a stored 64 returns 0.5 and -128 returns
		// -1.0.
		return (float)a[0] / 128;
	}
	
	private static native int MediaGetSoundBalance(int mh, short[] outBalance);
	
	public final void setBalance(float balance) throws StdQTException
	{
		// This is the inverse of getBalance: 0.5 becomes 64. The float-to-short cast truncates
		// toward zero, so 0.003 (0.384 after scaling) is sent as 0.
		StdQTException.checkError(MediaSetSoundBalance(_ID(), (short)(balance * 128)));
	}
	
	private static native int MediaSetSoundBalance(int mh, short balance);
	
	public final boolean getSoundLevelMeteringEnabled() throws StdQTException
	{
		byte[] a = new byte[1];
		StdQTException.checkError(MediaGetSoundLevelMeteringEnabled(_ID(), a));
		return a[0] == 0 ? false : true;
	}
	
	private static native int MediaGetSoundLevelMeteringEnabled(int mh, byte[] outEnabled);
	
	public final void setSoundLevelMeteringEnabled(boolean enable) throws StdQTException
	{
		StdQTException.checkError(MediaSetSoundLevelMeteringEnabled(_ID(), enable ? (byte)1 : (byte)0));
	}
	
	private static native int MediaSetSoundLevelMeteringEnabled(int mh, byte enable);
	
	public final LevelMeterInfo getSoundLevelMeterInfo() throws StdQTException
	{
		byte[] a = new byte[4];
		StdQTException.checkError(MediaGetSoundLevelMeterInfo(_ID(), a));
		return new LevelMeterInfo(a);
	}
	
	private static native int MediaGetSoundLevelMeterInfo(int mh, byte[] levelMeterInfo);
	
	public final MediaEQSpectrumBands getSoundEqualizerBands(int duration) throws StdQTException
	{
		MediaEQSpectrumBands eq = new MediaEQSpectrumBands(duration);
		StdQTException.checkError(MediaGetSoundEqualizerBands(_ID(), eq.getBytes()));
		return eq;
	}

	private static native int MediaGetSoundEqualizerBands(int mh, byte[] b);
	
	public final void setSoundEqualizerBands(MediaEQSpectrumBands eq) throws StdQTException
	{
		StdQTException.checkError(MediaSetSoundEqualizerBands(_ID(), eq.getBytes()));
	}
	
	private static native int MediaSetSoundEqualizerBands(int mh, byte[] b);
	
	public final void setSoundBassAndTreble(int bass, int treble) throws StdQTException
	{
		// Both values are narrowed to short, so inputs outside -32768..32767 wrap; 40000 is sent
		// as -25536.
		StdQTException.checkError(MediaSetSoundBassAndTreble(_ID(), (short)bass, (short)treble));
	}
	
	private static native int MediaSetSoundBassAndTreble(int mh, short bass, short treble);
	
	public final int[] getSoundBassAndTreble() throws StdQTException
	{
		short[] bass = new short[1];
		short[] treble = new short[1];
		
		StdQTException.checkError(MediaGetSoundBassAndTreble(_ID(), bass, treble));
		
		// Index 0 is bass and index 1 is treble, each short sign-extended to int.
		return new int[] {bass[0], treble[0]};
	}
	
	private static native int MediaGetSoundBassAndTreble(int mh, short[] bass, short[] treble);
	
	public final int[] getSoundEqualizerBandLevels(int duration) throws StdQTException
	{
		// duration sizes both the native buffer and the result; zero gives an empty array, and a
		// negative value throws NegativeArraySizeException.
		byte[] a = new byte[duration];
		// The native call runs while holding QTNative.globalsLock, so it cannot overlap other code
		// synchronized on that lock.
		synchronized (QTNative.globalsLock) {
			StdQTException.checkError(MediaGetSoundEqualizerBandLevels(_ID(), a));
		}
		int[] ret = new int[duration];
		for(int i=0;i<ret.length;i++)
			ret[i] = QTUtils.UByte2Int(a[i]);
		
		return ret;
	}
	
	private static native int MediaGetSoundEqualizerBandLevels(int mh, byte[] levels);
	
	static Class classLiteral(String name)
	{
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError with the same message, so the
			// static initializer that calls this fails with an Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
