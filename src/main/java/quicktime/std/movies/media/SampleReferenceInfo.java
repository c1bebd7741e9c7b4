package quicktime.std.movies.media;

/**
 * Holds what GetMediaSampleReferences returns: the time of the first sample, the sample references and their description.
 */
public class SampleReferenceInfo {

    SampleReferenceInfo(int sampleTime, SampleDescription description, int descriptionIndex,
                        SampleReferenceVector sampleRefs) {
        this.sampleTime = sampleTime;
        this.description = description;
        this.descriptionIndex = descriptionIndex;
        this.sampleRefs = sampleRefs;
    }

    public int sampleTime;
    public SampleDescription description;
    public int descriptionIndex;
    public SampleReferenceVector sampleRefs;
}
