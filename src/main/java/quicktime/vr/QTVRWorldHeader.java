package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;

/** The QTVRWorldHeader corresponds to the QTVRWorldHeaderAtomRecord
 * type defined in Inside Macintosh QuickTime VR.  */
public final class QTVRWorldHeader extends QTVRAtom {
    /**
     * Ints at offsets 4 to 20 fill the record up to byte 23; no accessor here reads bytes 0 to 3.
     */
    private final static int kNativeSize = 24;

    /**
     * Changing this makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = -8701506970872651584L;
    private static EndianDescriptor ed;

    /**
     * Default constructor.
     */
    public QTVRWorldHeader() {
        super(kNativeSize);
    }

    /** Creates a new QTVRWorldHeader from the appropriately sized
     * byte array. @param bytes an array of bytes of length
     * getNativeSize(). @exception QTException if the length of bytes
     * is wrong.  */
    public QTVRWorldHeader(byte[] bytes) throws QTException {
        super(bytes, kNativeSize);
    }

    /** Returns kNativeSize. */
    protected int getNativeSize() {
        return kNativeSize;
    }

    /**
     * The stream holds only the raw record bytes with no length prefix, so this must read exactly
     * what writeObject writes.
     */
    protected void readObject(ObjectInputStream in) throws IOException {
        bytes = new byte[kNativeSize];
        QTVRWorldHeader ri = new QTVRWorldHeader();
        in.read(ri.getBytes());
        System.arraycopy(ri.getBytes(),0,getBytes(),0,bytes.length);
    }

    protected void writeObject(ObjectOutputStream out) throws IOException {
        QTVRWorldHeader ri = (QTVRWorldHeader)this.clone();
        out.write(ri.getBytes());
    }

    /** Returns a copy of the receiver as an Object. @return a clone
     * of the receiver.  */
    public Object clone() {
        try{
            // Goes through the length-checked constructor; a wrong length would surface as an
            // unchecked QTRuntimeException.
            return new QTVRWorldHeader(this.bytes);
        }catch(QTException e){
            throw new QTRuntimeException(e);
        }
    }

    /**
     * Must match the accessors: five four-byte ints from offset 4, ending at byte 23.
     */
    protected static EndianDescriptor makeED(){
        EndianDescriptor e = new EndianDescriptor(0);
        e.addFlipSpec(new EndianFlipSpec(0,2,2));
        e.addFlipSpec(new EndianFlipSpec(4,4,5));
        return e;
    }

    /** @return the nameAtomID */
    public int getNameAtomID(){
        return getIntAt(4) ;
    }

    /** @param i the nameAtomID to set */
    public void setNameAtomID(int i){
        setIntAt(4,i);
    }

    /** @return the defaultNodeID */
    public int getDefaultNodeID(){
        return getIntAt(8) ;
    }

    /** @param i the defaultNodeID to set */
    public void setDefaultNodeID(int i){
        setIntAt(8,i);
    }

    /** @return the vRWorldFlags */
    public int getVRWorldFlags(){
        return getIntAt(12) ;
    }

    /** @param i the vR world flags to set */
    public void setVRWorldFlags(int i){
        setIntAt(12,i);
    }

    /** Access to the reserved field. @return the reserved1 value. */
    public int getReserved1(){
        return getIntAt(16) ;
    }

    /** Access to the reserved field. @param i the long to set. */
    public void setReserved1(int i){
        setIntAt(16,i);
    }

    /** Access to the reserved field. @return the reserved2 value. */
    public int getReserved2(){
        return getIntAt(20) ;
    }

    /** Access to the reserved field. @param i the long to set. */
    public void setReserved2(int i){
        setIntAt(20,i);
    }

    /**
     * The reserved fields are left out of the string.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("[nameAtomID=");
        sb.append(getNameAtomID());
        sb.append(",defaultNodeID=");
        sb.append(getDefaultNodeID());
        sb.append(",vrWorldFlags=");
        sb.append(getVRWorldFlags());
        sb.append("]");
        return sb.toString();
    }
}
