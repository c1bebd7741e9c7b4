/*
 * Holds an 8-byte native sound command: an unsigned command code at offset 0, a signed short
 * param1 at offset 2 and an int param2 at offset 4. The buffer and volume helpers read or write
 * param2 only for specific command codes and ignore the others. When a buffer is stored, its
 * native ID goes into param2 and the Java object is kept in keepBuffer.
 */
package quicktime.sound;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTPointerRef;
import quicktime.util.QTUtils;

/**
 *  A sound command is a 8-byte data structure of the form SndCommand.
 */
public final class SndCommand extends QTPointerRef implements PrimitivesLib
{
    private static Object linkage = QTNative.linkNativeMethods(SndCommand.class);
    /**
     * Size in bytes of the native structure.
     */
    public static final int kNativeSize = 8;
    /**
     * This reference keeps the header object reachable while the native command holds only its ID.
     */
    private ExtScheduledSoundHeader keepBuffer;
    public SndCommand(int cmd)  throws QTException{
        super(8, true);
        setCmd(cmd);
    }

    public SndCommand(int cmd, int param1, int param2)  throws QTException{
        super(8, true);
        setCmd(cmd);
        setParam1(param1);
        setParam2(param2);
    }

    public void setCmd(int cmd) {
        setShortAt(0, (short)cmd);
    }

    public int getCmd() {
        // The code is widened as unsigned, whereas getParam1 returns the stored short
        // sign-extended.
        return QTUtils.UShort2Int(getShortAt(0));
    }

    public void setParam1(int param1) {
        setShortAt(2, (short)param1);
    }

    public int getParam1() {
        return getShortAt(2);
    }

    public void setParam2(int param2) {
        setIntAt(4, param2);
    }

    public int getParam2() {
        return getIntAt(4);
    }

    // only bufferCmd (81), soundCmd (80) and scheduledSoundCmd (52) carry a buffer
    public void setBuffer(ExtScheduledSoundHeader buffer) {
        // For any other command code, the call leaves param2 and keepBuffer unchanged.
        int cmd = getCmd();
        if (cmd == 81 || cmd == 80 || cmd == 52) {
	    setIntAt(4, QTObject.ID(buffer));
	    keepBuffer = buffer;
        }
    }

    public ExtScheduledSoundHeader getBuffer() {
	int cmd = getCmd();
	if (cmd == 81 || cmd == 80 || cmd == 52)
	    return keepBuffer;
	return null;
    }

    // only applies to volumeCmd (46)
    public void setVolumes(float leftVolume, float rightVolume) {
	if (getCmd() != 46)
	    return;
	// The right volume goes in the high 16 bits and the left volume in the low 16 bits.
	setIntAt(4, (QTUtils.X2ShortFix(rightVolume) << 16) | QTUtils.X2ShortFix(leftVolume));
    }

    // getVolumeCmd (47) holds a pointer to the volumes, volumeCmd (46) the volumes themselves
    public float getRightVolume() {
	int cmd = getCmd();
	int p = getParam2();
	// For code 47, param2 is treated as an address: the int stored there holds right in its high
	// half and left in its low half. Any code other than 46 or 47 returns 0.
	if (cmd == 47)
	    return QTUtils.ShortFix2X((short)(getIntFromPointer(p, 0) >>> 16));
	if (cmd == 46)
	    return QTUtils.ShortFix2X((short)(p >>> 16));
	return 0;
    }

    public float getLeftVolume() {
	int cmd = getCmd();
	int p = getParam2();
	if (cmd == 47)
	    return QTUtils.ShortFix2X((short)getIntFromPointer(p, 0));
	if (cmd == 46)
	    return QTUtils.ShortFix2X((short)p);
	return 0;
    }

    public String toString() {
        return getClass().getName() + "[cmd=" + getCmd() + ",param1=" + getParam1() + ",param2=" + getParam2() + "]";
    }

    private static native short getShortFromPointer(int pointer, int offset);
    private static native int getIntFromPointer(int pointer, int offset);
}
