/*
 * Holds what is known about a sample reference: its time, duration per sample, data offset and
 * size, sample count, description and flags, with no handle to the data itself.
 */
package quicktime.std.movies.media;

/**
 * Holds what GetMediaSampleReference returns about a sample: where its data is and its description.
 */
public class SampleInfo {

    /**
     * Stores each argument unchanged into the matching public field; unlike MediaSample it takes
     * no data handle.
     */
    SampleInfo(int sampleTime, int durationPerSample, int dataOffset, int size, int numberOfSamples,
               SampleDescription description, int descriptionIndex, int sampleFlags) {
        this.sampleTime = sampleTime;
        this.durationPerSample = durationPerSample;
        this.dataOffset = dataOffset;
        this.size = size;
        this.numberOfSamples = numberOfSamples;
        this.description = description;
        this.descriptionIndex = descriptionIndex;
        this.sampleFlags = sampleFlags;
    }

    public int sampleTime;
    public int durationPerSample;
    public int dataOffset;
    public int size;
    public int numberOfSamples;
    public SampleDescription description;
    public int descriptionIndex;
    public int sampleFlags;
}
