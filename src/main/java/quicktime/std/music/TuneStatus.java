/*
 * Wraps a fixed 32-byte native buffer that describes tune playback state, read through
 * offset-based getters and made serializable by custom stream hooks. Java serialization stores the
 * fields big-endian: writeObject flips the 32-bit values at offsets 0, 4, 8 and 16 and the 16-bit
 * values at 12 and 14 from native order, and readObject applies the reverse flips after reading.
 * The byte-swapping helpers are native, so the class links its native methods while it is being
 * initialised.
 */
package quicktime.std.music;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class TuneStatus extends QTByteObject implements PrimitivesLib {
  private static Class cachedClass;
  /**
   * Runs at class initialisation, when cachedClass is still null, so loadClass resolves this class
   * once and hands it to the native linker before any native helper is called.
   */
  private static Object linkage = QTNative.linkNativeMethods(
    (cachedClass != null)
    ? cachedClass
    : (cachedClass = loadClass("quicktime.std.music.TuneStatus"))
  );

  /**
   * Larger than the 20 bytes the listed fields occupy, so bytes 20 to 31 are padding.
   */
  private static final int kNativeSize = 32;
/*
 UInt32 *     tuneDataPtr;                         // 4
 UInt32 *     tuneDataCurPtr;                      // 4
 UInt32         tuneTime;                              // 4
 UInt16         tuneQueueCount;                        // 2
 UInt16         tuneQueueSpots;                        // 2
 UInt32         tuneQueueTime;                         // 4
*/

  //===========================================================================
  // Constructor

  TuneStatus(){
    super(kNativeSize);
  }

  private void readObject(ObjectInputStream in) throws IOException {
 	bytes = new byte[kNativeSize];
  	// Fills the fresh 32-byte array in stream (big-endian) order; the loops below then convert it
  	// in place, one field at a time.
  	in.read(bytes);
  	int offset;
	for (offset = 0; offset < 12; offset += 4) {
	  	setIntInArray(bytes, offset, EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, offset)));
	}
	// Offsets 12 and 14 hold two separate 16-bit fields, so they are swapped as shorts; swapping
	// them as one int would also exchange their positions.
	for (offset = 12; offset < 16; offset += 2) {
	  	setShortInArray(bytes, offset, EndianOrder.flipBigEndianToNative16(getShortFromArray(bytes, offset)));
	}
	setIntInArray(bytes, 16, EndianOrder.flipBigEndianToNative32(getIntFromArray(bytes, 16)));	
  }

  private void writeObject(ObjectOutputStream out) throws IOException{
  	int offset;
  	// Builds the stream image in a separate array so the live buffer stays in native order after
  	// serialization.
  	byte [] newBytes = new byte [kNativeSize];
	for (offset = 0; offset < 12; offset += 4) {
	  	setIntInArray(newBytes, offset, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), offset)));
	}
	for (offset = 12; offset < 16; offset += 2) {
	  	setShortInArray(newBytes, offset, EndianOrder.flipNativeToBigEndian16(getShortFromArray(getBytes(), offset)));
	}
	setIntInArray(newBytes, 16, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), 16)));	
	// zero the padding after the queue time
	for (offset = 20; offset < 32; offset += 4) {
	  	setIntInArray(newBytes, offset, 0);
	}

  	out.write(newBytes);
  }

  //===========================================================================
  // Public methods

  int getTuneDataPtr(){
    return getIntAt(0);
  }//getTuneDataPtr

  /**
   * Subtracts the data-start pointer at offset 0 from the current pointer at offset 4 and divides
   * by the 4-byte element size; a start of 1000 and a current of 1040 give step 10.
   */
  public int getTunePosition(){
    // return the step that is currently being played back
    return (getIntAt(4) - getIntAt(0))/4;
  }//getTunePosition

  public int getTime(){
    return getIntAt(8);
  }//getTime

  public int getQueueCount(){
    return getShortAt(12);
  }//getQueueCount

  public int getQueueSpots(){
    return getShortAt(14);
  }//getQueueSpots

  public int getQueueTime(){
    return getIntAt(16);
  }//getQueueTime

  //===========================================================================
  // NativeMethod defs

  private static native short getShortFromArray(byte [] array, int offset);
  private static native int getIntFromArray(byte [] array, int offset);
  private static native void setShortInArray(byte [] array, int offset, short value);
  private static native void setIntInArray(byte [] array, int offset, int value);

  private static final long serialVersionUID = 7818564353002743338L;
  
  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so the static initialiser that
   * calls it needs no checked-exception handling.
   */
  static Class loadClass(String name) {
  	try {
  		return Class.forName(name);
  	} catch (ClassNotFoundException ex) {
  	  throw new NoClassDefFoundError(ex.getMessage());
  	}
  }
}//TuneStatus
