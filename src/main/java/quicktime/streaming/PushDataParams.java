package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.std.movies.media.SampleDescription;
import quicktime.util.QTPointer;

/**
 *  The Presentation feeds media samples to the Stream using a PushDataParams
 *   pointer and the function QTSPresPushData.
 */
public final class PushDataParams extends QTPointer
{
    /**
     * Byte size of the native struct. Version is at 0, flags at 4, sample description ID at 8 and
     * seed at 12. The 64-bit sample time is at 16 and the 64-bit duration at 24. Data size is at
     * 32 and the data ID at 36, ending at 40. The accessor offsets must stay within this total.
     */
    public static final int kNativeSize = 40;
    /**
     * The sample description for the data being pushed to the Stream.
     */
    SampleDescription theSampleDescription;    // 8
    /**
     * A pointer to the struct or handle containing the media data.
     */
    QTPointer theData;                         // 32

    /**
     * Allocates the 40-byte struct without setting any field.
     */
    PushDataParams() throws QTException { super(kNativeSize ,true); }
    /**
     * Wraps an existing byte array as the struct; its length is not checked against kNativeSize
     * here.
     */
    PushDataParams(byte[] anArray) throws QTException {super(anArray);}
    /**
     * 
     * @param version The version of this struct for this specific Stream.
     * @param sampleDesc The sample description for the data being pushed
    to the Stream.
     * @param sampleDescSeed  The seed of the sample description.
     * @param sampleTime The time in the Stream's time reference of the sample
     *   of data. A sampleTime of -1 indicates the sample has no time component,
     *   such as captions and text. If a time stamp is used, the timestamp is
     *   considered to be the total time elapsed since the beginning of the
     *   stream (less any edits done to the stream).
     * @param inDuration The duration in the Stream's time reference of the
     *   sample of data.
     * @param data A pointer to the struct or handle containing the media data.
     * @throws QTException
     */
     public PushDataParams( int version, SampleDescription sampleDesc, int sampleDescSeed, long
             sampleTime, long inDuration, QTPointer data) throws QTException
     {
         super(kNativeSize, true);
         // Order matters here. setSampleTime and setDuration OR bits 1 and 2 into the flags word,
         // so a setFlags call placed after them would overwrite those bits.
         setVersion(version);
         setSampleDescription(sampleDesc);
         setSampleDescSeed(sampleDescSeed);
         setSampleTime(sampleTime);
         setDuration(inDuration);
         // data must be non-null, since setDataPtr reads its size.
         setDataPtr(data);
     }
       /**
     * 
     * @param version The version of this struct for this specific Stream.
     * @param sampleDesc The sample description for the data being pushed
    to the Stream.
     * @param sampleDescSeed  The seed of the sample description.
     * @param data A pointer to the struct or handle containing the media data.
     * @throws QTException
     */
      public PushDataParams( int version, SampleDescription sampleDesc, int sampleDescSeed, 
               QTPointer data) throws QTException
      {
          // Time and duration are written as 0, which also sets flag bits 1 and 2.
          this( version, sampleDesc, sampleDescSeed, 0, 0, data);
          // Clears the bits that the zero time and duration just set, so neither bit remains set.
          setFlags(0);
      }

     /** Version of the struct
     */
     public void setVersion(int inVersion) { setIntAt( 0, inVersion); }
     /**
      * Version of the struct
      */
     public int getVersion() { return getIntAt(0); }

     /**
      * The flags specifying special characteristics about the struct’s fields .
      * @param inFlags
      */
     public void setFlags(int inFlags)  {  setIntAt( 4, inFlags); }

     /**
      *    The flags specifying special characteristics about the struct’s fields .
      * @return Flags
      */
     public int getFlags()  { return getIntAt(4);  }
     /**
      *   The sample description for the data being pushed to the Stream.
      * @param inSampleDescription
      */
    public void setSampleDescription(SampleDescription inSampleDescription) { theSampleDescription =
            inSampleDescription; setIntAt( 8, QTObject.ID(inSampleDescription));   }
    /**
     The sample description for the data being pushed to the Stream.
     * @return SampleDescription
     */
    public SampleDescription getSampleDescription() { return  theSampleDescription; }

    /**
     *      The seed of the sample description.
     * @param inSampleDescSeed
     */
    public void setSampleDescSeed(int inSampleDescSeed) { setIntAt( 12, inSampleDescSeed);    }
    /**
     *      The seed of the sample description.
     * @return sampleDescSeed
     */
    public int getSampleDescSeed() { return getIntAt(12); }
    /**
     *   The time in the Stream's time reference of the sample of data. A
     *  sampleTime of -1 indicates the sample has no time component, such as
     * captions and text. If a time stamp is used, the timestamp is considered to be
     *  the total time elapsed since the beginning of the stream (less any edits done
     *  to the stream).
     * @param inSampleTime
     */
    public void setSampleTime(long inSampleTime) {setLongAt( 16, inSampleTime); setFlags(( getFlags()|
            1)); }
    /**
     *   The time in the Stream's time reference of the sample of data. A
     *  sampleTime of -1 indicates the sample has no time component, such as
     * captions and text. If a time stamp is used, the timestamp is considered to be
     *  the total time elapsed since the beginning of the stream (less any edits done
     *  to the stream).
     * @return sampleTime
     */
    public long getSampleTime() { return getLongAt(16); }

    /**
     *      The duration in the Stream's time reference of the sample of data.
     * @param inDuration
     */
    public void setDuration(long inDuration) { setLongAt(24, inDuration); setFlags(( getFlags()|
            2)); }
    /**
     *     The duration in the Stream's time reference of the sample of data.
     * @return Duration
     */
    public long getDuration() { return getLongAt(24); }
    /**
     *  A pointer to the struct or handle containing the media data.
     * @param inDataPtr
     */
    public void setDataPtr(QTPointer inDataPtr) { theData = inDataPtr; setIntAt(32, inDataPtr.getSize());
            // The size is written at 32 and the native ID at 36. theData keeps the Java object
            // referenced for as long as this struct is referenced.
            setIntAt(36, QTObject.ID(inDataPtr)); }

    /**
     *   A pointer to the struct or handle containing the media data.
     * @return dataPtr
     */
    public QTPointer getDataPtr() { return theData; }

    /**
     * @return A printable String, printing the all the public getters.
     */
    public String toString(){ return this.getClass().getName()
            +"[version=" +getVersion()
            +",flags="+getFlags() 
            +",sampleDescription=" +getSampleDescription()
            +",sampleDescriptionSeed=" +getSampleDescSeed()
            +",sampleTime=" +getSampleTime()
            +",duration="+ getDuration()
            +",dataPtr=" + getDataPtr()
            + "]"; }
}
