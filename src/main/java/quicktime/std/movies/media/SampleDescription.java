/*
 * Base class for sample descriptions held in a native handle: byte 0 stores the total size, byte 4
 * the data format code, and bytes 14 to 15 the data reference index. Subclasses place their own
 * fields after byte 16. getSize reads the stored size field, not the allocation, so setSize
 * updates both together. Subclasses extend the EndianDescriptor by calling this makeED and adding
 * specs, and each class caches its own copy in a static field.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.qtcomponents.MovieImporter;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTHandleRef;
import quicktime.util.QTUtils;

public class SampleDescription extends QTHandleRef implements QuickTimeLib, Cloneable {
   private static Object linkage = QTNative.linkNativeMethods(SampleDescription.class);
   public static final int kNativeSize = 16;
   private static EndianDescriptor ed;

   protected static EndianDescriptor makeED() {
      EndianDescriptor descriptor = new EndianDescriptor(0);
      descriptor.addFlipSpec(new EndianFlipSpec(0, 4, 3));
      descriptor.addFlipSpec(new EndianFlipSpec(12, 2, 2));
      return descriptor;
   }

   public static EndianDescriptor getEndianDescriptor() {
      if (ed == null) {
         ed = makeED();
      }

      return ed;
   }

   public static SampleDescription fromMovieImporter(MovieImporter importer) throws StdQTException {
      int[] description = new int[1];
      int[] mediaType = new int[1];
      StdQTException.checkError(MovieImportGetSampleDescription(QTObject.ID(importer), description, mediaType));
      // The returned handle is wrapped with the importer as owner and owned set to false;
      // mediaType is filled by the native call but not returned.
      return new SampleDescription(description[0], importer, false);
   }

   public SampleDescription(int format) throws QTException {
      this(16, true, format);
   }

   protected SampleDescription(int handle, Object owner, boolean owned) {
      super(handle, owner, owned);
   }

   /**
    * Writes the requested size into byte 0 so getSize matches the allocation, then stores the
    * format at byte 4.
    */
   protected SampleDescription(int size, boolean clear, int format) throws QTException {
      super(size, true);
      this.setIntAt(0, size);
      this.setDataFormat(format);
   }

   public int getSize() {
      return this.getIntAt(0);
   }

   public void setSize(int size) throws StdQTException {
      // A locked Mac handle cannot move, which can block growth, so it is unlocked for the resize
      // and relocked only if it was locked before.
      boolean wasLocked = this.isLocked();
      this.unlock();
      SetHandleSize(this._ID(), size);
      // Checking MemError before writing byte 0 keeps the size field from claiming bytes that were
      // never allocated.
      StdQTException.checkError(MemError());
      this.setIntAt(0, size);
      if (wasLocked) {
         this.lock();
      }
   }

   public int getDataFormat() {
      return this.getIntAt(4);
   }

   public void setDataFormat(int format) {
      this.setIntAt(4, format);
   }

   public int getDataRefIndex() {
      // Read as a signed short, so an index above 32767 comes back negative.
      return this.getShortAt(14);
   }

   public void setDataRefIndex(int index) {
      this.setShortAt(14, (short)index);
   }

   public Object clone() {
      // The copy is a plain SampleDescription even when called on a subclass that does not
      // override clone.
      return new SampleDescription(this.makeAndCopyHandle(), null, false);
   }

   public String toString() {
      return this.getClass().getName() + "[format=" + QTUtils.fromOSType(this.getDataFormat()) + "]";
   }

   private static native int MovieImportGetSampleDescription(int importer, int[] description, int[] mediaType);

   private static native void SetHandleSize(int handle, int size);

   private static native short MemError();
}
