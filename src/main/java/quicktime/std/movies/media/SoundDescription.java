/*
 * Sound sample description: after the 16-byte base header it holds version, revision, vendor,
 * channel count, sample size, compression ID, packet size and a fixed-point sample rate, 36 bytes
 * in all. Each accessor reads or writes its field at a fixed offset. Short fields keep the low 16
 * bits of the int argument, and the rate is stored as an unsigned fixed-point int. Extensions are
 * added, removed and fetched by ID type through calls that receive this handle.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;

public final class SoundDescription extends SampleDescription implements QuickTimeLib {
   private static Object linkage = QTNative.linkNativeMethods(SoundDescription.class);
   /**
    * Length of the fixed fields: 16 header bytes plus 20 sound bytes, ending with the 4-byte rate
    * at offset 32.
    */
   public static final int kNativeSize = 36;
   private static EndianDescriptor ed;

   protected static EndianDescriptor makeED() {
      EndianDescriptor descriptor = SampleDescription.makeED();
      // The added specs start at 16, 20, 24 and 32, where the version, vendor, channel count and
      // sample rate fields begin.
      descriptor.addFlipSpec(new EndianFlipSpec(16, 2, 2));
      descriptor.addFlipSpec(new EndianFlipSpec(20, 4, 1));
      descriptor.addFlipSpec(new EndianFlipSpec(24, 2, 4));
      descriptor.addFlipSpec(new EndianFlipSpec(32, 4, 1));
      return descriptor;
   }

   public static EndianDescriptor getEndianDescriptor() {
      if (ed == null) {
         ed = makeED();
      }

      return ed;
   }

   public SoundDescription(int format) throws QTException {
      super(36, true, format);
   }

   /**
    * Used by clone to wrap the copied handle, with no owner recorded.
    */
   private SoundDescription(int handle, Object owner) {
      super(handle, null, false);
   }

   public Object clone() {
      return new SoundDescription(this.makeAndCopyHandle(), null);
   }

   public void setVersion(int version) {
      // The cast keeps the low 16 bits, so 65537 is stored as 1.
      this.setShortAt(16, (short)version);
   }

   public int getVersion() {
      return this.getShortAt(16);
   }

   public void setRevLevel(int revLevel) {
      this.setShortAt(18, (short)revLevel);
   }

   public int getRevLevel() {
      return this.getShortAt(18);
   }

   public void setVendor(int vendor) {
      this.setIntAt(20, vendor);
   }

   public int getVendor() {
      return this.getIntAt(20);
   }

   /**
    * Both channel setter names write the same short at offset 24.
    */
   public void setNumberOfChannels(int channels) {
      this.setNumChannels(channels);
   }

   public int getNumberOfChannels() {
      return this.getNumChannels();
   }

   public void setNumChannels(int channels) {
      this.setShortAt(24, (short)channels);
   }

   public int getNumChannels() {
      return this.getShortAt(24);
   }

   public void setSampleSize(int sampleSize) {
      this.setShortAt(26, (short)sampleSize);
   }

   public int getSampleSize() {
      return this.getShortAt(26);
   }

   public void setCompressionID(int compressionID) {
      this.setShortAt(28, (short)compressionID);
   }

   public int getCompressionID() {
      return this.getShortAt(28);
   }

   public void setPacketSize(int packetSize) {
      this.setShortAt(30, (short)packetSize);
   }

   public int getPacketSize() {
      return this.getShortAt(30);
   }

   public void setSampleRate(float rate) {
      this.setIntAt(32, QTUtils.X2UFix(rate));
   }

   public float getSampleRate() {
      return QTUtils.UFix2X(this.getIntAt(32));
   }

   public int getSampleRateRounded() {
      // Adding 0.5 before the cast rounds to the nearest integer, so 22254.545 becomes 22255.
      return (int)(QTUtils.UFix2X(this.getIntAt(32)) + 0.5);
   }

   public String toString() {
      return this.getClass().getName()
         + "[format="
         + QTUtils.fromOSType(this.getDataFormat())
         + ",numChannels="
         + this.getNumberOfChannels()
         + ",sampleSize="
         + this.getSampleSize()
         + ",sampleRate="
         + this.getSampleRate()
         + "]";
   }

   public void addExtension(QTHandleRef extension, int idType) throws QTException {
      // Passes the extension handle's native ID and the ID type; checkError then handles the
      // returned status.
      StdQTException.checkError(AddSoundDescriptionExtension(this._ID(), QTObject.ID(extension), idType));
   }

   public void removeExtension(int idType) throws QTException {
      StdQTException.checkError(RemoveSoundDescriptionExtension(this._ID(), idType));
   }

   public QTHandle getExtension(int idType) throws QTException {
      // Delegates to QTHandle.fromSoundDescription with this description and the ID type.
      return QTHandle.fromSoundDescription(this, idType);
   }

   private static native short AddSoundDescriptionExtension(int description, int extension, int idType);

   private static native short RemoveSoundDescriptionExtension(int description, int idType);
}
