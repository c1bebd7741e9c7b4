package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTByteObject;

/** The QTVRTrackRefEntry class corresponds to the
 * QTVRTrackRefEntryRecord type in Inside Macintosh QTVR.
 */
public final class QTVRTrackRefEntry extends QTByteObject implements Cloneable{

    /**
     * Packed record: an int at 0, a short at 4 and an int at 6, giving ten bytes with no padding.
     */
    private final static int kNativeSize = 10;

    /**
     * Changing this makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 7513389675945192418L;

    private static EndianDescriptor ed;

    /**
     * Default constructor.
     */
    public QTVRTrackRefEntry(){
        super(kNativeSize);
    }

    /** Creates a new QTVRTrackRefEntry from the appropriately sized
     * byte array.  @param bytes an array of bytes of length
     * getNativeSize().  @exception QTException if the length of bytes
     * is wrong.
     */
    public QTVRTrackRefEntry(byte[] bytes) throws QTException{
        // super receives the array before the length is checked; only a length of exactly
        // kNativeSize gets past the check.
        super(bytes);
        if(bytes.length != kNativeSize) throw new QTException(-50);
    }

    /**
     * The stream holds only the ten raw bytes, in the order writeObject writes them, with no
     * length prefix.
     */
    private void readObject(ObjectInputStream in) throws IOException{
        QTVRTrackRefEntry ze = new QTVRTrackRefEntry();
        bytes = new byte[kNativeSize];
        in.read(ze.getBytes());
        System.arraycopy(ze.getBytes(),0,getBytes(),0,bytes.length);
    }

    private void writeObject(ObjectOutputStream out) throws IOException{
        QTVRTrackRefEntry ze = (QTVRTrackRefEntry)this.clone();
        out.write(ze.getBytes());
    }

    /**
     * @return a copy of the receiver
     */
    protected Object clone(){
        try{
            // Goes through the length-checked constructor; a wrong length would surface as an
            // unchecked QTRuntimeException.
            return new QTVRTrackRefEntry(this.bytes);
        }catch(QTException e){
            throw new QTRuntimeException(e);
        }
    }

    /**
     * One spec per field, matching the accessors: four bytes at 0, two at 4, four at 6.
     */
    protected static EndianDescriptor makeED(){
        EndianDescriptor e = new EndianDescriptor(0);
        e.addFlipSpec(new EndianFlipSpec(0,4,1));
        e.addFlipSpec(new EndianFlipSpec(4,2,1));
        e.addFlipSpec(new EndianFlipSpec(6,4,1));
        return e;
    }

    /**
     * Returns the basic EndianDescriptor.
     */
    public static EndianDescriptor getEndianDescriptor(){
        // Not synchronized, so concurrent first calls may each build a descriptor. Either result
        // serves, since makeED always adds the same entries.
        if(ed == null) ed = makeED();
        return ed;
    }


    /**
     * @return trackRefType
     */
    public int getTrackRefType(){
        return getIntAt(0);
    }

    /**
     * @param trackRefType
     */
    public void setTrackRefType(int i){
        setIntAt(0,i);
    }

    /**
     * @return trackResolution
     */
    public short getTrackResolution(){
        return getShortAt(4);
    }

    /**
     * @param trackResolution
     */
    public void setTrackResolution(short s){
        setShortAt(4,s);
    }

    /**
     * @return trackRefIndex
     */
    public int getTrackRefIndex(){
        // Starts at offset 6, which is not a multiple of four.
        return getIntAt(6);
    }

    /**
     * @param trackRefIndex
     */
    public void setTrackRefIndex(int i){
        setIntAt(6,i);
    }

    public String toString(){
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("[trackRefType=");
        sb.append(getTrackRefType());
        sb.append(",trackResolution=");
        sb.append(getTrackResolution());
        sb.append(",trackRefIndex=");
        sb.append(getTrackRefIndex());
        sb.append("]");
        return sb.toString();
    }

}
