package quicktime.std.movies.media;

/**
 * Holds what GetMediaSampleReferences returns: the sample references and their description.
 */
public class SampleReferenceInfo {

    SampleReferenceInfo(int dataOffset, SampleDescription description, int descriptionIndex,
                        SampleReferenceVector sampleRefs) {
        this.dataOffset = dataOffset;
        this.description = description;
        this.descriptionIndex = descriptionIndex;
        this.sampleRefs = sampleRefs;
    }

    public int dataOffset;
    public SampleDescription description;
    public int descriptionIndex;
    public SampleReferenceVector sampleRefs;
}
