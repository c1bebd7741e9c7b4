/*
 * Models a music sample description: the 16-byte base header, a flags int at byte 16, and from
 * byte 20 on an optional tune header. getTuneHeader and setTuneHeader move that trailing data
 * between this handle and a MusicData handle with BlockMove. Both handles are locked around the
 * copy so the dereferenced addresses stay put. The endian descriptor is built lazily on first
 * request and then cached in a static field.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.std.StdQTException;
import quicktime.std.music.MusicData;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;

public final class MusicDescription extends SampleDescription implements InterfaceLib, PrimitivesLib {
   private static Object linkage = QTNative.linkNativeMethods(MusicDescription.class);
   /**
    * Length of the fixed part, the base header plus the 4-byte flags; any bytes beyond it are tune
    * header.
    */
   private static final int kNativeSize = 20;
   private static EndianDescriptor ed;

   protected static EndianDescriptor makeED() {
      EndianDescriptor descriptor = SampleDescription.makeED();
      // The added spec starts at 16, the offset of the flags int.
      descriptor.addFlipSpec(new EndianFlipSpec(16, 4, 1));
      return descriptor;
   }

   public static EndianDescriptor getEndianDescriptor() {
      if (ed == null) {
         ed = makeED();
      }

      return ed;
   }

   public MusicDescription() throws QTException {
      // Creates a 20-byte description with a fixed format code and no tune header.
      super(20, true, 1836413801);
   }

   private MusicDescription(int handle) {
      super(handle, null, false);
   }

   public Object clone() {
      return new MusicDescription(this.makeAndCopyHandle());
   }

   public void setMusicFlags(int flags) {
      this.setIntAt(16, flags);
   }

   public int getMusicFlags() {
      return this.getIntAt(16);
   }

   public MusicData getTuneHeader() throws QTException {
      // A size of exactly 20 means no tune header, so null is returned; a size of 52 gives a
      // 32-byte header.
      if (this.getSize() == 20) {
         return null;
      } else {
         int size = this.getSize() - 20;
         MusicData data = new MusicData(size);
         data.lock();
         // Reads the master pointer stored in the locked MusicData handle to get the address of
         // its data.
         int dataPointer = getIntFromPointer(QTObject.ID(data), 0);
         BlockMove(this.lockAndDeref(20), dataPointer, size);
         if (!this.isLocked()) {
            this.unlock();
         }

         data.unlock();
         return data;
      }
   }

   public void setTuneHeader(MusicData data) throws StdQTException {
      int size = data.getSize();
      // Resizes this handle to 20 bytes plus the header length; setSize also rewrites the size
      // field, so getSize reports the new length.
      this.setSize(20 + size);
      data.lock();
      BlockMove(getIntFromPointer(QTObject.ID(data), 0), this.lockAndDeref(20), size);
      if (!this.isLocked()) {
         this.unlock();
      }

      data.unlock();
   }

   private static native void BlockMove(int source, int destination, int length);

   private static native int getIntFromPointer(int pointer, int offset);
}
