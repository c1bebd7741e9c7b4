package quicktime.std.music;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.util.EndianOrder;
import quicktime.util.QTByteObject;

/**
 * The MusicMIDIPacket type holds a packet of MIDI data.
 */
public final class MusicMIDIPacket extends QTByteObject implements PrimitivesLib, Cloneable {
    static private Object linkage;

    static Class c;

    static {
    	linkage = QTNative.linkNativeMethods((c != null) ? c : (c = classForName("quicktime.std.music.MusicMIDIPacket")));
    }
    
    /**
     * The size in bytes of the native packet structure.
     */
    public static final int kNativeSize = 255;
    
    /**
     * Layout is a 16-bit size at 0, a 32-bit reserved field at 2, and MIDI bytes from 6. Both
     * numeric fields are big-endian in the stream and are flipped to native here. The data bytes
     * are taken as they are.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        bytes = new byte[kNativeSize];
        in.read(getBytes());
		setShortInArray(getBytes(), 0, EndianOrder.flipBigEndianToNative16(getShortFromArray(getBytes(), 0))); //UInt16
		setIntInArray(getBytes(), 2, EndianOrder.flipBigEndianToNative32(getIntFromArray(getBytes(), 2))); //UInt32
    }

    /**
     * Converts a copy, so the live bytes stay in native order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
    	byte[] b = new byte[kNativeSize];
    	System.arraycopy(getBytes(), 0, b, 0, kNativeSize);
		setShortInArray(b, 0, EndianOrder.flipNativeToBigEndian16(getShortFromArray(getBytes(), 0))); //UInt16
		setIntInArray(b, 2, EndianOrder.flipNativeToBigEndian32(getIntFromArray(getBytes(), 2))); //UInt32

      // Always writes all 255 bytes, whatever the MIDI size.
      out.write(b);
    }
    private static native int getIntFromArray(byte[] bytes, int offset);
    private static native void setIntInArray(byte[] bytes, int offset, int value);
    private static native short getShortFromArray(byte[] bytes, int offset);
    private static native void setShortInArray(byte[] bytes, int offset, short value);
	static final long serialVersionUID = -3977273754888819406L;

	/**
	 * Create an empty MIDI packet.
	 * <p>
	 */
		public MusicMIDIPacket () {
			// 255 bytes is 6 header bytes plus 249 data bytes.
			super(kNativeSize);
		}

    /**
     * Create a MIDI packet containing data.
     * <p>
     * @param midiDataBytes the MIDI data bytes (no more than 249 are used).
     */
		public MusicMIDIPacket (byte[] midiDataBytes) {
			this(); // call normal constructor
			setMIDIData(midiDataBytes);
		}

    /**
     * Gets MIDIDataSize valid MIDI data bytes in myMIDIDataByteArray.
     * <p>
     * @return a byte array of data.
     */
		public byte[] getMIDIData() {
			// The stored size decides how many bytes are returned.
			short midiDataSize = getShortAt(0); // myMIDIDataSize
			byte[] data = new byte[midiDataSize];
			getBytesAt(0+6, (int)midiDataSize, data, 0); // myMIDIDataByte
			return data;
		}

    /**
     * Sets MIDI data bytes in myMIDIDataByteArray.
     * And sets THE MIDI data SIZE at the same time.
     * Warning: only 249 bytes will be set in myMIDIDataByteArray.
     * <p>
     * @param data the data to be stored in entry, no longer than 249.
     */
		public void setMIDIData (byte[] data) {
			// Data longer than 249 bytes is cut, since 6 + 249 fills the 255-byte packet.
			int midiDataSize = (data.length>249) ? 249 : data.length;
			setShortAt(0, (short)midiDataSize); // myMIDIDataSize
			// reserved is reset to 0 on every set.
			setIntAt(2,0); // myReserved
			setBytesAt(0+6, (int)midiDataSize, data, 0); // myMIDIDataByte
		}

    /**
     * Sets one data byte in myMIDIDataByteArray.
     * If the index exceeds the size, nothing happens.
     * <p>
     * @param index the position to be set, started with 0.
     * @param data the one-byte data to be set int entry.
     */
		public void setDataByte (int index, int data) {
			// Only indices below the current data size are written. Index 0 maps to offset 6.
			if (index<getShortAt(0)) setByteAt(index+6, (byte)data); // override myMIDIDataByte
		}
		
    /**
     * Gets myReserved.
     * <p>
     */
		public int getReserved()	{		return getIntAt(2);		}

        /**
		* Get the toString.
		* <p>
		*/
		public String toString() {
			return this.getClass().getName()+"["+"length="+(int)getShortAt(0)+"]";
		}

	/**
	* Returns a copy of this packet as an <code>Object</code>.
	* <p>
	*/
	public Object clone() {
		// Only the MIDI data is carried over to the copy, so its reserved field comes out 0.
		return new MusicMIDIPacket(getMIDIData());
	}

	static Class classForName(String s) {
	    try { return Class.forName(s); }
	    catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
