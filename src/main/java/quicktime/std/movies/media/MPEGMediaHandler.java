/*
 * Wraps the sound-control calls of a native media handler behind Java getters and setters. Each
 * method passes the handler id from _ID() to a static native function, along with a value or an
 * array that the native call fills. It hands the returned status code to
 * StdQTException.checkError, then converts the filled array into a Java result. The static linkage
 * field binds the native methods when the class loads, before any of them can be called.
 */
package quicktime.std.movies.media;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;

public class MPEGMediaHandler extends VideoMediaHandler
                              implements QuickTimeLib,
                                         AudioMediaHandler
{
    // binds the native methods declared below
    private static Object linkage = QTNative.linkNativeMethods (MPEGMediaHandler.class);

    MPEGMediaHandler (int id, Object owner)
    {
        super (id, owner);
    }

    public final float getBalance() throws StdQTException
    {
        short[] ret = new short [1];

        StdQTException.checkError (MediaGetSoundBalance(_ID(), ret));

        // QTUtils.ShortFix2X turns the fixed-point short written by the native call into a float;
        // setBalance uses the inverse, X2ShortFix.
        return QTUtils.ShortFix2X (ret[0]);
    }

    public final void setBalance(float balance) throws StdQTException
    {
        StdQTException.checkError (MediaSetSoundBalance(_ID(), QTUtils.X2ShortFix (balance)));
    }

    public final boolean getSoundLevelMeteringEnabled() throws StdQTException
    {
        byte[] b = new byte [1];
        StdQTException.checkError (MediaGetSoundLevelMeteringEnabled(_ID(), b));
        // Any nonzero byte counts as enabled, not only 1.
        if (b[0] == 0)
            return false;
        else
            return true;
    }

    public final void setSoundLevelMeteringEnabled(boolean enabled)
        throws StdQTException
    {
        // true is sent as 1 and false as 0.
        StdQTException.checkError (MediaSetSoundLevelMeteringEnabled(_ID(), (byte) (enabled ? 1:0)));
    }

    public final LevelMeterInfo getSoundLevelMeterInfo() throws StdQTException
    {
        byte[] bytes = new byte [4];

        StdQTException.checkError (MediaGetSoundLevelMeterInfo(_ID(), bytes));

        // LevelMeterInfo is built from the four bytes the native call writes into the buffer.
        return new LevelMeterInfo (bytes);
    }

    public final MediaEQSpectrumBands getSoundEqualizerBands(int index) throws StdQTException
    {
        // The byte buffer from getBytes() is what the native call receives, and the same bands
        // object is returned.
        MediaEQSpectrumBands bands = new MediaEQSpectrumBands (index);

        StdQTException.checkError (MediaGetSoundEqualizerBands(_ID(), bands.getBytes()));

        return bands;
    }

    public final void setSoundEqualizerBands(MediaEQSpectrumBands bands)
        throws StdQTException
    {
        StdQTException.checkError (MediaSetSoundEqualizerBands(_ID(), bands.getBytes()));
    }

    public final void setSoundBassAndTreble(int bass, int treble) throws StdQTException
    {
        // Both ints are narrowed to short, so values outside -32768..32767 wrap; for example,
        // 40000 becomes -25536.
        StdQTException.checkError (MediaSetSoundBassAndTreble(_ID(), (short) bass, (short) treble));
    }

    public final int[] getSoundBassAndTreble() throws StdQTException
    {
        short[] i = new short [1];
        short[] j = new short [1];

        StdQTException.checkError (MediaGetSoundBassAndTreble(_ID(), i, j));

        // The result is ordered {bass, treble}, and each short is sign-extended to int.
        return new int [] {i[0], j[0]};
    }

    public final int[] getSoundEqualizerBandLevels(int index) throws StdQTException
    {
        // index sets the buffer length, so a negative index throws NegativeArraySizeException
        // before the native call.
        byte[] bytes = new byte [index];

        StdQTException.checkError (MediaGetSoundEqualizerBandLevels(_ID(), bytes));

        // Each returned byte becomes one int, so the result length equals index.
        int[] levels = new int [bytes.length];
        for (int i=0; i < bytes.length; i++)
            levels[i] = QTUtils.UByte2Int (bytes[i]);

        return levels;
    }

    private static native int MediaGetSoundBalance(int id, short[] balance);
    private static native int MediaSetSoundBalance(int id, short balance);
    private static native int MediaGetSoundLevelMeteringEnabled(int id, byte[] enabled);
    private static native int MediaSetSoundLevelMeteringEnabled(int id, byte enabled);
    private static native int MediaGetSoundEqualizerBands(int id,byte[] bands);
    private static native int MediaSetSoundEqualizerBands(int id,byte[] bands);
    private static native int MediaSetSoundBassAndTreble(int id,short bass,short treble);
    private static native int MediaGetSoundBassAndTreble(int id,short[] bass,short[] treble);
    private static native int MediaGetSoundLevelMeterInfo(int id, byte[] soundLevelMeterInfo);
    private static native int MediaGetSoundEqualizerBandLevels(int id,byte[] levels);
}
