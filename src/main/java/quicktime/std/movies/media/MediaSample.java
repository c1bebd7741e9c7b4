/*
 * Holds one sample read from a media: its timing, the handle with its data, where and how large
 * that data is, how many samples it spans, its description and its flags.
 */
package quicktime.std.movies.media;

import quicktime.util.QTHandle;

/**
 * Holds what GetMediaSample returns: the sample data and its description.
 */
public class MediaSample {

    /**
     * Stores each argument unchanged; the fields are public, so callers may read or overwrite them
     * afterwards.
     */
    MediaSample(int time, int duration, QTHandle data, int dataOffset, int size, int numberOfSamples,
                SampleDescription description, int descriptionIndex, int sampleFlags) {
        this.time = time;
        this.duration = duration;
        this.data = data;
        this.dataOffset = dataOffset;
        this.size = size;
        this.numberOfSamples = numberOfSamples;
        this.description = description;
        this.descriptionIndex = descriptionIndex;
        this.sampleFlags = sampleFlags;
    }

    public int time;
    public int duration;
    public QTHandle data;
    public int dataOffset;
    public int size;
    public int numberOfSamples;
    public SampleDescription description;
    public int descriptionIndex;
    public int sampleFlags;
}
