package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.util.QTPointer;

/**
 * A block of native memory holding an array of QuickTime's SampleReferenceRecord structures
 * (dataOffset, dataSize, durationPerSample, numberOfSamples, sampleFlags: 18 bytes each),
 * as AddMediaSampleReferences reads it and GetMediaSampleReferences fills it.
 */
public final class SampleReferenceVector extends QTPointer {
   public SampleReferenceVector(int numberOfSamples) throws QTException {
      super(numberOfSamples * 18, true);
      this.numSamples = numberOfSamples;
   }

   // the number of records that GetMediaSampleReferences filled in
   void _setNumSamples(int numSamples) {
      this.numSamples = numSamples;
   }

   private int numSamples;
}
