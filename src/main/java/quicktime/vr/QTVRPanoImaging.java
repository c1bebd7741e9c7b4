package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;

/** The QTVRPanoImaging class corresponds to the
 * QTVRPanoImagingRecord type in Inside Macintosh QTVR.
 */

public final class QTVRPanoImaging extends QTVRAtom{
    /**
     * Size of the record in bytes. The accessors below reach offset 52 plus four bytes, and
     * readObject reads exactly this many bytes.
     */
    private final static int kNativeSize = 56;

    /**
     * Changing this makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 8351228396821852032L;

    private static EndianDescriptor ed;

    /**
     * Default constructor
     */
    public QTVRPanoImaging() {
        super(kNativeSize);
    }

    /** Creates a new QTVRPanoImaging from the appropriately sized
     * byte array.
     * @param bytes an array of bytes of length getNativeSize().
     * @exception QTException if the length of bytes is wrong.
     */
    public QTVRPanoImaging(byte[] bytes) throws QTException{
        super(bytes, kNativeSize);
    }

    /** 
     * Returns kNativeSize. 
     */
    protected int getNativeSize() 
    {return kNativeSize;}

    /**
     * The stream holds only the raw record bytes with no length prefix, so this must read exactly
     * what writeObject writes.
     */
    protected void readObject(ObjectInputStream in) throws IOException{
        bytes = new byte[kNativeSize];
        QTVRPanoImaging qp = new QTVRPanoImaging();
        in.read(qp.getBytes());
        System.arraycopy(qp.getBytes(),0,getBytes(),0,bytes.length);
    }

    protected void writeObject(ObjectOutputStream out) throws IOException{
        QTVRPanoImaging qp = (QTVRPanoImaging)this.clone();
        out.write(qp.getBytes());
    }


    /**
     * Returns a copy of the receiver as an Object.
     * @return a clone of the receiver.
     */
    public Object clone(){
        try{
            // Goes through the length-checked constructor; a wrong length would surface as an
            // unchecked QTRuntimeException.
            return (Object)new QTVRPanoImaging(this.bytes);
        }catch(QTException e){
            throw new QTRuntimeException(e);
        }
    }


    /**
     * Keep in step with the accessors: ints from offset 4 to 52 are thirteen four-byte fields,
     * ending at byte 55 of the 56-byte record.
     */
    protected static EndianDescriptor makeED(){
        EndianDescriptor e = new EndianDescriptor(0);
        e.addFlipSpec(new EndianFlipSpec(0,2,2));
        e.addFlipSpec(new EndianFlipSpec(4,4,13));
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
     * @return imagingMode
     */
    public int getImagingMode(){
        return getIntAt(4);
    }

    /**
     * @param imagingMode
     */
    public void setImagingMode(int i){
        setIntAt(4,i);
    }

     /**
     * @return imagingValidFlags
     */
    public int getImagingValidFlags(){
        return getIntAt(8);
    }

    /**
     * @param validFlags
     */
    public void setImagingValidFlags(int i){
        setIntAt(8,i);
    }

     /**
     * @return correction
     */
    public int getCorrection(){
        return getIntAt(12);
    }

    /**
     * @param correction
     */
    public void setCorrection(int i){
        setIntAt(12,i);
    }

     /**
     * @return quality
     */
    public int getQuality(){
        return getIntAt(16);
    }

    /**
     * @param quality
     */
    public void setQuality(int i){
        setIntAt(16,i);
    }

     /**
     * @return directDraw
     */
    public boolean isDirectDraw(){
        // Only exactly 1 counts as true; any other nonzero value reads as false.
        if(getIntAt(20) == 1) return true;
        return false;
    }

    /**
     * @param directDraw
     */
    public void setDirectDraw(boolean b){
        setIntAt(20,b ? 1:0);
    }

    /**
     * @return imagingProperties[n]
     */
    public int getImagingProperty(int n)
        throws QTException{
        // There are six properties, n from 0 to 5, at offsets 24 to 44; for example, n = 3 reads
        // offset 36. Index 6 would land on reserved1 at 48.
        if(n < 0 || n > 5) throw new QTException(-50);
        return getIntAt(24+(n*4));
    }

    /**
     * @param imagingProperty
     */
    public void setImagingProperty(int i, int n)
        throws QTException{
        if(n <0 || n >5) throw new QTException(-50);
        setIntAt(24+(n*4),i);
    }

     /**
     * @param reserved1
     */
    public void setReserved1(int i){
        setIntAt(48,i);
    }

     /**
     * @return reserved1
     */
    public int getReserved1(){
        return getIntAt(48);
    }

     /**
     * @param reserved2
     */
    public void setReserved2(int i){
        setIntAt(52,i);
    }

     /**
     * @return reserved2
     */
    public int getReserved2(){
        return getIntAt(52);
    }

    public String toString(){
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("[imagingMode=");
        sb.append(getImagingMode());
        sb.append(",imagingValidFlags=");
        sb.append(getImagingValidFlags());
        sb.append(",correction=");
        sb.append(getCorrection());
        sb.append(",quality=");
        sb.append(getQuality());
        sb.append(",directDraw=");
        sb.append(isDirectDraw());
        try{
            sb.append(",imagingProperties=[");
            sb.append(getImagingProperty(0));
            sb.append("][");
            sb.append(getImagingProperty(1));
            sb.append("][");
            sb.append(getImagingProperty(2));
            sb.append("][");
            sb.append(getImagingProperty(3));
            sb.append("][");
            sb.append(getImagingProperty(4));
            sb.append("][");
            sb.append(getImagingProperty(5));
            sb.append("]");
        }catch(QTException e){
            // this just can't happen...
        }
        sb.append(" ]");
        return sb.toString();
    }
}
