package quicktime.std.movies.media;

/**
 * Holds what GetMediaSampleReference returns about a sample: where its data is and its description.
 */
public class SampleInfo {

    SampleInfo(int duration, int descriptionIndex, int dataOffset, int size, int displayOffset,
               SampleDescription description, int chunkNum, int numberOfSamples) {
        this.duration = duration;
        this.descriptionIndex = descriptionIndex;
        this.dataOffset = dataOffset;
        this.size = size;
        this.displayOffset = displayOffset;
        this.description = description;
        this.chunkNum = chunkNum;
        this.numberOfSamples = numberOfSamples;
    }

    public int duration;
    public int descriptionIndex;
    public int dataOffset;
    public int size;
    public int displayOffset;
    public SampleDescription description;
    public int chunkNum;
    public int numberOfSamples;
}
