/*
 * Holds four 32-bit data-rate settings in a 16-byte native-order buffer that is handed to native
 * calls as raw bytes. Each getter and setter reads or writes one int, at offset 0, 4, 8 or 12.
 * Java serialization writes the same 16 bytes big-endian: writeObject flips each int from native
 * order into a new array, and readObject reads into a scratch array and flips each int back into a
 * freshly allocated buffer.
 */
package quicktime.std.qtcomponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

public final class DataRateSettings extends QTByteObject implements PrimitivesLib{
  private static Class cachedClass;
  private static Object linkage = QTNative.linkNativeMethods(
    (cachedClass != null)
    ? cachedClass
    : (cachedClass = loadClass("quicktime.std.qtcomponents.DataRateSettings"))
  );

  public static final int kNativeSize = 16;
    
/*
      long                    dataRate;
      TimeValue               dataDuration;
      Fixed                   minSpatialQuality;
      Fixed                   minTemporalQuality;
*/

  //===========================================================================
  // Constructor
  
  public DataRateSettings(int dataRate, int frameDuration, int minSpatialQuality, int minTemporalQuality){
  	// Allocates the 16-byte buffer before the setters write into it.
  	this();
  	setDataRate(dataRate);
  	setFrameDuration(frameDuration);
  	setMinSpatialQuality(minSpatialQuality);
  	setMinTemporalQuality(minTemporalQuality);
  }
  
  public DataRateSettings(byte [] bytes){
    // Wraps the supplied array as the buffer; the accessors read offsets up to 15, so it needs at
    // least 16 bytes.
    super(bytes);
  }

  /**
   * ImageCompressionDialog.getInfoDataRateSettings uses this to get a buffer for SCGetInfo to
   * fill.
   */
  DataRateSettings(){
    super(kNativeSize);
  }

  private void readObject(ObjectInputStream in) throws IOException {
 	// The buffer is reallocated here because deserialization runs no constructor; the stream goes
 	// to temp, and each int is swapped from there into this buffer.
 	bytes = new byte[kNativeSize];
  	byte[] temp = new byte[kNativeSize];
  	in.read(temp);
  	int offset;
  	for (offset = 0; offset < (kNativeSize); offset += 4) {
	  	setIntInArray(getBytes(), offset, EndianOrder.flipBigEndianToNative32(getIntFromArray(temp, offset)));
  	}
  }

  private void writeObject(ObjectOutputStream out) throws IOException{
  	byte[] newBytes = new byte[kNativeSize];
  	int offset;
  	for (offset = 0; offset < (kNativeSize); offset += 4) {
	  	// Swapping into newBytes leaves the live buffer in native order.
	  	setIntInArray(newBytes, offset, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), offset)));
  	}
  	out.write(newBytes);
  }
  
  //===========================================================================
  // Public methods 

  public int getDataRate(){
    return getIntAt(0);
  }//getDataRate

  public void setDataRate(int dataRate){
    setIntAt(0, dataRate);
  }//setDataRate

  public int getFrameDuration(){
    return getIntAt(4);
  }//getFrameDuration

  public void setFrameDuration(int frameDuration){
    setIntAt(4, frameDuration);
  }//setFrameDuration

  public int getMinSpatialQuality(){
    return getIntAt(8);
  }//getMinSpatialQuality

  public void setMinSpatialQuality(int minSpatialQuality){
    setIntAt(8, minSpatialQuality);
  }//setMinSpatialQuality

  public int getMinTemporalQuality(){
    return getIntAt(12);
  }//getMinTemporalQuality

  public void setMinTemporalQuality(int minTemporalQuality){
    setIntAt(12, minTemporalQuality);
  }//setMinTemporalQuality

  //===========================================================================
  // NativeMethod defs
  
  private static native int getIntFromArray(byte [] array, int offset);
  private static native void setIntInArray(byte [] array, int offset, int val);

  final static long serialVersionUID = 6877811007326112776L;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}//DataRateSettings.java
