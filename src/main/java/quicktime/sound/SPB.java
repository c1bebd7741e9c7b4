/*
 * Drives sound recording from an input device through a 38-byte parameter block kept in two
 * copies: this object's Java byte array and the native memory held by realObject. Every setter
 * writes both copies at the same offset, while the getters and the native recording calls read the
 * native copy. The layout is device ID at 0, count at 4, milliseconds at 8, buffer length at 12,
 * buffer ID at 16, completion closure at 20 and an error short at 32. Each status query makes a
 * fresh native call that fills one-element arrays, and the public getters return values from those
 * arrays.
 */
package quicktime.sound;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.util.QTByteObject;
import quicktime.util.QTPointer;
import quicktime.util.QTPointerRef;

public final class SPB extends QTByteObject implements QuickTimeLib,
    PrimitivesLib {

    /**
     * Java references to the device and buffer are kept beside their IDs in the block so that the
     * getters can return the objects themselves.
     */
    private SPBDevice device;

    private QTPointerRef buffer;

    private SoundRunner runner;

    /**
     * The native copy of the block; SPBRecord receives its ID, and offset 0 of it supplies the
     * device ID for the pause, resume, stop and status calls.
     */
    private QTPointer realObject;

    /**
     * One-element arrays serve as output slots for SPBGetRecordingStatus; each holds only the
     * values from the latest query.
     */
    private short[] recordingStatus = new short[1];

    private short[] meterLevelValue = new short[1];

    private int[] totalSamplesToRecordVal = new int[1];

    private int[] numberOfSamplesRecordedVal = new int[1];

    private int[] totalMsecsToRecordVal = new int[1];

    private int[] numberOfMsecsRecordedVal = new int[1];

    public SPB(SPBDevice device, int inRefNum, int milliseconds,
        QTPointerRef buffer) {
        super(kNativeSize);
        // A failed allocation comes as a checked QTException, which is wrapped in
        // QTRuntimeException so that the constructor declares no checked exception.
        try {
            realObject = new QTPointer(kNativeSize, true);
        } catch (QTException e) {
            throw new QTRuntimeException(e);
        }
        // The device ID and buffer size are written to both copies directly; count, milliseconds
        // and buffer then go through their setters, which also write both copies.
        setIntAt(0, QTObject.ID(device));
        setIntInPointer(QTObject.ID(realObject), 0, QTObject.ID(device));
        setIntAt(12, buffer.getSize());
        setIntInPointer(QTObject.ID(realObject), 12, buffer.getSize());
        this.device = device;
        setCount(inRefNum);
        setMilliseconds(milliseconds);
        setBuffer(buffer);
    }

    public final static int kNativeSize = 38;

    public void setCompletionProc(SICompletion proc) {
        if (runner != null)
            runner.cleanup(); // release old runner
        if (proc == null) {
            setIntAt(20, 0); // remove proc
            setIntInPointer(QTObject.ID(realObject), 20, 0);
            runner = null;
        } else {
            // The new SoundRunner's closure goes to offset 20 in both copies; passing null writes
            // 0 there instead and drops the runner.
            runner = new SoundRunner(this, proc);
            int closure = runner.getClosure();
            setIntAt(20, closure);
            setIntInPointer(QTObject.ID(realObject), 20, closure);
        }
    }

    public void removeCompletionProc() {
        setCompletionProc(null);
    }

    public int getCount() {
        return getIntFromPointer(QTObject.ID(realObject), 4);
    }

    public void setCount(int inRefNum) {
        setIntAt(4, inRefNum);
        setIntInPointer(QTObject.ID(realObject), 4, inRefNum);
    }

    public int getBufferLength() {
        return getIntFromPointer(QTObject.ID(realObject), 12);
    }

    public int getMilliseconds() {
        return getIntFromPointer(QTObject.ID(realObject), 8);
    }

    public void setMilliseconds(int milliseconds) {
        setIntAt(8, milliseconds);
        setIntInPointer(QTObject.ID(realObject), 8, milliseconds);
    }

    public SPBDevice getDevice() {
        return device;
    }

    public void setBuffer(QTPointerRef buffer) {
        setIntAt(16, QTObject.ID(buffer));
        setIntInPointer(QTObject.ID(realObject), 16, QTObject.ID(buffer));
        // The length at 12 is taken from each new buffer, so replacing the buffer also updates the
        // length in both copies.
        setIntAt(12, buffer.getSize());
        setIntInPointer(QTObject.ID(realObject), 12, buffer.getSize());
        this.buffer = buffer;
    }

    public QTPointerRef getBuffer() {
        return buffer;
    }

    public short getError() {
        // Reads the error short at 32 of the native copy; record clears it to 0 before it starts.
        return getShortFromPointer(QTObject.ID(realObject), 32);
    }

    /**
     * Begin recording, asynchronously if async is true.
     */
    public void record(boolean async) throws SoundException {
        // The async flag becomes a byte, 1 for asynchronous and 0 otherwise, which is the form
        // SPBRecord takes.
        byte option = (byte) ((async) ? 1 : 0);
        // The error is cleared in both copies first, so getError afterwards reports only what this
        // recording sets.
        setShortAt(32, (short) 0);
        setShortInPointer(QTObject.ID(realObject), 32, (short) 0); // clear error field
        short result;
        // Only this native call runs under QTNative.globalsLock; the pause, resume, stop and
        // status calls are not synchronized.
        synchronized (QTNative.globalsLock) {
            result = SPBRecord(QTObject.ID(realObject), option);
        }
        // The returned code goes to SoundException.checkError, which decides whether to throw.
        SoundException.checkError(result);
    }

    /**
     * Pause recording on the sound input device.
     */
    public void pauseRecording() throws SoundException {
        // The device ID comes from offset 0 of the native copy rather than from the device field;
        // resume and stop do the same.
        SoundException.checkError(SPBPauseRecording(getIntFromPointer(QTObject.ID(realObject), 0)));
    }

    /** Resume a sound recording after the call to SPBPauseRecording. */
    public void resumeRecording() throws SoundException {
        SoundException.checkError(SPBResumeRecording(getIntFromPointer(QTObject.ID(realObject), 0)));
    }

    /** Stop recording on the recording device. */
    public void stopRecording() throws SoundException {
        SoundException.checkError(SPBStopRecording(getIntFromPointer(QTObject.ID(realObject), 0)));
    }

    /**
     * Returns true if the recording status is positive, false if it is zero;
     * a negative status is thrown as a SoundException.
     */
    public boolean isRecording() throws SoundException {
        // Each call makes a fresh native status query, as does every getter below, so reading two
        // values takes two queries that may reflect different moments.
        getRecordingStatus();
        if (recordingStatus[0] > 0)
            return true;
        else if (recordingStatus[0] == 0)
            return false;
        else
            throw new SoundException(recordingStatus[0]);
    }

    /**
     * Returns last sampled value for meter
     */
    public short meterLevel() throws SoundException {
        getRecordingStatus();
        return meterLevelValue[0];
    }

    public int totalSamplesToRecord() throws SoundException {
        getRecordingStatus();
        return totalSamplesToRecordVal[0];
    }

    public int numberOfSamplesRecorded() throws SoundException {
        getRecordingStatus();
        return numberOfSamplesRecordedVal[0];
    }

    public int totalMsecsToRecord() throws SoundException {
        getRecordingStatus();
        return totalMsecsToRecordVal[0];
    }

    public int numberOfMsecsRecorded() throws SoundException {
        getRecordingStatus();
        return numberOfMsecsRecordedVal[0];
    }

    /**
     * Refreshes the cached recording status values.
     */
    private final void getRecordingStatus() throws SoundException {
        // The device ID at offset 0 of the native copy selects the device, the one call fills all
        // six arrays, and its result code passes through checkError before any caller reads them.
        SoundException.checkError(SPBGetRecordingStatus(getIntFromPointer(QTObject.ID(realObject), 0), recordingStatus,
            meterLevelValue, totalSamplesToRecordVal,
            numberOfSamplesRecordedVal, totalMsecsToRecordVal,
            numberOfMsecsRecordedVal));
    }

    // Pointer access natives
    private static native short getShortFromPointer(int inRefNum, int offset);

    private static native int getIntFromPointer(int inRefNum, int offset);

    private static native void setIntInPointer(int inRefNum, int offset, int val);

    private static native void setShortInPointer(int inRefNum, int offset,
        short val);

    // Standard Natives
    private static native short SPBRecord(int inRefNum, byte asynchFlag);

    private static native short SPBPauseRecording(int inRefNum);

    private static native short SPBResumeRecording(int inRefNum);

    private static native short SPBStopRecording(int inRefNum);

    private static native short SPBGetRecordingStatus(int inRefNum,
        short[] recordingStatus, short[] meterLevel,
        int[] totalSamplesToRecord, int[] numberOfSamplesRecorded,
        int[] totalMsecsToRecord, int[] numberOfMsecsRecorded);

    static Class spbClass;

    /**
     * The class is resolved once and cached in the static field, and its native methods are linked
     * when the class initializes.
     */
    private static Object linkage = QTNative.linkNativeMethods((spbClass != null) ? spbClass
        : (spbClass = SPB.classForName("quicktime.sound.SPB")));

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            java.lang.NoClassDefFoundError error = new java.lang.NoClassDefFoundError(
                ex.getMessage());
            throw error;
        }
    }
}
