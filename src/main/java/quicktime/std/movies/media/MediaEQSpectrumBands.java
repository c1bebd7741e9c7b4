/*
 * Wraps a 6-byte native-order record: a short band count at byte 0 and, at byte 2, a native
 * pointer to a zeroed block of count 4-byte slots. Frequencies live in that block as unsigned
 * fixed-point ints and are converted to and from floats on each read and write. The constructor
 * allocates the block and finalize releases it, so the pointer stays valid while this object is
 * reachable.
 */
package quicktime.std.movies.media;

import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

public final class MediaEQSpectrumBands extends QTByteObject implements PrimitivesLib, InterfaceLib {
   private static Object linkage = QTNative.linkNativeMethods(MediaEQSpectrumBands.class);

   public MediaEQSpectrumBands(int count) {
      super(6);
      this.setShortAt(0, (short)count);
      // Each band takes 4 bytes, so a count of 8 allocates 32 bytes, and unset slots hold zero.
      this.setIntAt(2, NewPtrClear(count * 4));
   }

   public short getCount() {
      return this.getShortAt(0);
   }

   public float getFrequency(int index) {
      // Nothing checks index against the count, so callers keep it within 0..count-1; index 3
      // reads bytes 12 to 15 of the block.
      return QTUtils.UFix2X(getIntFromPointer(this.getIntAt(2), index * 4));
   }

   public void setFrequency(int index, float frequency) {
      setIntInPointer(this.getIntAt(2), index * 4, QTUtils.X2UFix(frequency));
   }

   public String toString() {
      String result = this.getClass().getName() + "[count=" + this.getCount();
      if (this.getCount() > 0) {
         result = result + ",frequencies=[";

         // Every frequency but the last gets a trailing comma, and the last is appended alone, so
         // a count of 1 prints a single value.
         for(int i = 0; i < this.getCount() - 1; ++i) {
            result = result + this.getFrequency(i) + ",";
         }

         result = result + this.getFrequency(this.getCount() - 1);
         result = result + "]]";
      } else {
         result = result + "]";
      }

      return result;
   }

   protected void finalize() throws Throwable {
      DisposePtr(this.getIntAt(2));
      super.finalize();
   }

   private static native int getIntFromPointer(int pointer, int offset);

   private static native void setIntInPointer(int pointer, int offset, int value);

   private static native int NewPtrClear(int size);

   private static native void DisposePtr(int pointer);
}
