package quicktime.std.movies.media;

/**
 * Holds what MediaTimeToSampleNum returns: the time and duration of a sample and its number.
 */
public class SampleTimeInfo {

    SampleTimeInfo(int sampleTime, int duration, int sampleNum) {
        this.sampleTime = sampleTime;
        this.duration = duration;
        this.sampleNum = sampleNum;
    }

    public int sampleTime;
    public int duration;
    public int sampleNum;
}
