/*
 * Sample description whose bytes after the 16-byte base header hold an atom container. The
 * container constructor and setVRWorld size the description to fit and copy the container's bytes
 * in at offset 16. getVRWorld copies those bytes back out into a new handle, which it wraps as an
 * AtomContainer.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.movies.AtomContainer;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTHandle;
import quicktime.util.QTHandleRef;

public final class QTVRSampleDescription extends SampleDescription {
   private static EndianDescriptor ed;

   public QTVRSampleDescription(AtomContainer container) throws QTException {
      // The size must be computed inside the super argument, where Java allows only static calls,
      // hence the static allocate helper.
      super(allocate(container), true, 1903457906);
      this.copyFromArray(16, container.getBytes(), 0, container.getSize());
   }

   private static int allocate(AtomContainer container) {
      return 16 + container.getSize();
   }

   public QTVRSampleDescription() throws QTException {
      super(16, true, 1903457906);
   }

   protected static EndianDescriptor makeED() {
      EndianDescriptor descriptor = SampleDescription.makeED();
      descriptor.addFlipSpec(new EndianFlipSpec(16, 4, 1));
      return descriptor;
   }

   public static EndianDescriptor getEndianDescriptor() {
      if (ed == null) {
         ed = makeED();
      }

      return ed;
   }

   public void setVRWorld(AtomContainer container) throws QTException {
      // A 100-byte container gives a 116-byte description.
      int size = 16 + container.getSize();
      this.setSize(size);
      this.copyFromArray(16, container.getBytes(), 0, container.getSize());
      this.setIntAt(0, size);
   }

   public AtomContainer getVRWorld() throws QTException {
      // Everything after byte 16 counts as the container, so a bare 16-byte description yields a
      // zero-length handle.
      int size = this.getSize() - 16;
      QTHandleRef handle = new QTHandle(size, false);
      handle.copyFromArray(0, this.getBytes(), 16, size);
      return AtomContainer.fromQTHandle(handle);
   }
}
