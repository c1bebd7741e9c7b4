package quicktime.vr;

import quicktime.QTException;
import quicktime.util.QTPointerRef;

/** The QTVRStringRecord corresponds to the QTVRStringRecord type in
 *  Inside Macintosh QuickTime VR.
 */

public final class QTVRString extends QTPointerRef{

    /**
     * Make a new QTVRString from a String
     * @param s the new String
     * @exception QTException if the conversion fails
     */
    public QTVRString(String s) throws QTException{
        // Allocates the four header bytes plus the encoded length in bytes. That length can exceed
        // s.length() when characters take more than one byte in the default charset.
        super(4+s.getBytes().length,true);
        setStringUsage((short)0);
        byte[] sb = s.getBytes();
        // The length is stored as a short, so only byte counts up to 32767 fit.
        setShortAt(2,(short)sb.length);
        System.arraycopy(sb,0,getBytes(),4,sb.length);
    }

    /**
     * Makes a new QTVRString from an array of bytes.
     * @param bytes already formatted as a length-prefixed string.
     * @exception QTException if the bytes are bad.
     */
    public QTVRString(byte[] bytes) throws QTException{
        super(bytes.length,true);
        // Header layout: usage short at 0, length short at 2, then the string bytes. A 5-byte
        // string needs an array of exactly 9 bytes.
        if(bytes.length <4 ) throw new QTException(-50);
        // bytes 2 and 3 hold the string length, high byte first
        if(((short)(((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF)))+4 != bytes.length) throw new QTException(-50);
        System.arraycopy(bytes,0,this.getBytes(),0,bytes.length);
    }

    /**
     * gets usage
     * @return usage
     */
    public short getStringUsage(){
        return getShortAt(0);
    }

    /**
     * sets the usage
     * @param usage
     */
    public void setStringUsage(short s){
        setShortAt(0,s);
    }

    /**
     * gets the length of the String
     * @return length
     */
    public short getStringLength(){
        return getShortAt(2);
    }

    /**
     * gets the formatted string.
     * @return String
     */
    public String getString(){
        short q = getShortAt(2);
        byte[] b = new byte[q];
        getBytesAt(4,q,b,0);
        // Decodes with the default charset, matching the encoding used by the String constructor.
        return new String(b);
    }


    /**
     * @return a String representation of the QTVRString
     */
    public String toString(){
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("[");
        sb.append(this.getString());
        sb.append("]");
        return sb.toString();
    }
}
