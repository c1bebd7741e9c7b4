/*
 * Reads a 4-byte level meter record: a channel count followed by left and right levels.
 */
package quicktime.std.movies.media;

import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class LevelMeterInfo extends QTByteObject {
    public static final int kNativeSize = 4;

    public LevelMeterInfo() {
        super(kNativeSize);
    }

    /**
     * Wraps an existing byte array in the native layout.
     */
    LevelMeterInfo(byte[] p) {
        super(p);    
    }
    
    public int getNumChannels() {
        // The channel count is the short at bytes 0–1, and the meter levels follow as single bytes
        // at 2 and 3, read through UByte2Int.
        return getShortAt(0);
    }
    
    public int getLeftMeterLevel() {
        return QTUtils.UByte2Int(getByteAt(2));
    }
    
    public int getRightMeterLevel() {
        return QTUtils.UByte2Int(getByteAt(3));
    }

    public String toString() {
        return getClass().getName()+
            "[channels="+getNumChannels()+
            ",leftLevel="+getLeftMeterLevel()+
            ",rightLevel="+getRightMeterLevel()+
            "]";
    }
}
