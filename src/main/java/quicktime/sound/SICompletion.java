package quicktime.sound;

/**
 * The completion routine of an SPB: it is called when recording completes.
 * @see SPB#setCompletionProc
 */
public interface SICompletion {
    /**
     * Called when the recording that spb describes completes.
     * @param spb the sound parameter block
     */
    void execute(SPB spb);
}
