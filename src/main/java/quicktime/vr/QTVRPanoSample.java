/*
 * Holds one 84-byte panorama sample record in a byte buffer and reads and writes its fields at
 * fixed offsets through the inherited typed accessors. Apart from the cached endian descriptor, no
 * state lives outside that buffer. Most properties map to a single offset, while each QDPoint
 * property spans two adjacent slots: ints for the sizes and shorts for the frame counts.
 * Serialization moves only the raw record bytes, and clone goes back through the length-checked
 * byte-array constructor. getEndianDescriptor lists the same layout by element width.
 */
package quicktime.vr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.qd.QDPoint;
import quicktime.util.EndianDescriptor;
import quicktime.util.EndianFlipSpec;
import quicktime.util.QTUtils;

/** The QTVRPanoSample class corresponds to the
 * QTVRPanoSampleRecord type in Inside Macintosh QTVR.
 */
public final class QTVRPanoSample extends QTVRAtom {
    /**
     * Sum of the layout below: 4 leading bytes, thirteen 4-byte slots from offset 4 to 55, then 28
     * bytes of shorts and ints from 56 to 83.
     */
    private final static int kNativeSize = 84;

    /**
     * Masks for the flags word at offset 72; bit 31 is the sign bit, so a flags value with
     * kQTVRPanoFlagLast set reads back from getFlags as a negative int.
     */
    final static int kQTVRPanoFlagHorizontal       =  1<<0;                // if set: horizontal pano
    final static int kQTVRPanoFlagLast             =  1<<31;               // this frame is the last one

    static final long serialVersionUID = -4451518596558727761L;

    /**
     * Shared by all instances and built on first use by getEndianDescriptor.
     */
    private static EndianDescriptor ed;

    /**
     * Default constructor
     */
    public QTVRPanoSample() {
        super(kNativeSize);
    }

    /**
     * Creates a new QTVRPanoSample from the appropriately sized
     * byte array.
     * @param bytes an array of bytes of length getNativeSize().
     * @exception QTException if the length of bytes is wrong.
     */
    public QTVRPanoSample(byte[] bytes) throws QTException{
        super(bytes, kNativeSize);
    }

    /**
     * Returns kNativeSize.
     */
    protected int getNativeSize()
    {return kNativeSize;}

    /**
     * Replaces the buffer with a fresh kNativeSize array, reads the stream into a temporary
     * instance's buffer and copies that across, mirroring writeObject, which emits nothing but the
     * record bytes.
     */
    protected void readObject(ObjectInputStream in) throws IOException{
        bytes = new byte[kNativeSize];
        QTVRPanoSample ri = new QTVRPanoSample();
        in.read(ri.getBytes());
        System.arraycopy(ri.getBytes(),0,getBytes(),0,bytes.length);
    }

    protected void writeObject(ObjectOutputStream out) throws IOException{
        QTVRPanoSample qpsr = (QTVRPanoSample)this.clone();
        out.write(qpsr.getBytes());
    }

    /**
     * Returns a copy of the receiver as an Object.
     * @return a clone of the receiver.
     */
    public Object clone(){
        try{
            // A buffer of the wrong length makes the constructor throw; the exception is rethrown
            // unchecked so clone declares no checked exception.
            return new QTVRPanoSample(this.bytes);
        }catch(QTException e){
            throw new QTRuntimeException(e);
        }
    }

    protected static EndianDescriptor makeED(){
        // Each spec reads as offset, element width, count: bytes 0-3 as two shorts, 4-55 as
        // thirteen 4-byte values covering both leading ints, the nine floats and the imageSize
        // ints, 56-59 as the frame-count shorts, 60-67 as the hotSpotSize ints, 68-71 as the
        // hot-spot frame shorts, and 72-83 as flags, panoType and reserved2, ending exactly at 84.
        EndianDescriptor e = new EndianDescriptor(0);
        e.addFlipSpec(new EndianFlipSpec(0,2,2));
        e.addFlipSpec(new EndianFlipSpec(4,4,13));
        e.addFlipSpec(new EndianFlipSpec(56,2,2));
        e.addFlipSpec(new EndianFlipSpec(60,4,2));
        e.addFlipSpec(new EndianFlipSpec(68,2,2));
        e.addFlipSpec(new EndianFlipSpec(72,4,3));
        return e;
    }

    /**
     * Returns the basic EndianDescriptor.
     */
    public static EndianDescriptor getEndianDescriptor(){
        // The first call builds the descriptor; later calls return that same cached instance.
        if(ed == null) ed = makeED();
        return ed;
    }


     /**
     * @return imageRefTrackIndex
      */
    public int getImageRefTrackIndex(){
        return getIntAt(4);
    }

     /**
     * @param imageRefTrackIndex
      */
    public void setImageRefTrackIndex(int i){
        setIntAt(4,i);
    }

     /**
     * @return hotSpotRefTrackIndex
      */
    public int getHotSpotRefTrackIndex(){
        return getIntAt(8);
    }

     /**
     * @param hotSpotRefTrackIndex
      */
    public void setHotSpotRefTrackIndex(int i){
        setIntAt(8,i);
    }

     /**
     * @return minPan
      */
    public float getMinPan(){
        // The nine pan, tilt and field-of-view floats occupy consecutive 4-byte slots from offset
        // 12 through 44.
        return getFloatAt(12);
    }

     /**
     * @param minPan
      */
    public void setMinPan(float f){
        setFloatAt(12,f);
    }

     /**
     * @return maxPan
      */
    public float getMaxPan(){
        return getFloatAt(16);
    }

     /**
     * @param maxPan
      */
    public void setMaxPan(float f){
        setFloatAt(16,f);
    }

     /**
     * @return minTilt
      */
    public float getMinTilt(){
        return getFloatAt(20);
    }

     /**
     * @param minTilt
      */
    public void setMinTilt(float f){
        setFloatAt(20,f);
    }

     /**
     * @return maxTilt
      */
    public float getMaxTilt(){
        return getFloatAt(24);
    }

     /**
     * @param maxTilt
      */
    public void setMaxTilt(float f){
        setFloatAt(24,f);
    }

     /**
     * @return minFieldOfView
      */
    public float getMinFieldOfView(){
        return getFloatAt(28);
    }

     /**
     * @param minFieldOfView
      */
    public void setMinFieldOfView(float f){
        setFloatAt(28,f);
    }

     /**
     * @return maxFieldOfView
      */
    public float getMaxFieldOfView(){
        return getFloatAt(32);
    }

     /**
     * @param maxFieldOfView
      */
    public void setMaxFieldOfView(float f){
        setFloatAt(32,f);
    }

     /**
     * @return defaultPan
      */
    public float getDefaultPan(){
        return getFloatAt(36);
    }

     /**
     * @param defaultPan
      */
    public void setDefaultPan(float f){
        setFloatAt(36,f);
    }

     /**
     * @return defaultTilt
      */
    public float getDefaultTilt(){
        return getFloatAt(40);
    }

     /**
     * @param defaultTilt
      */
    public void setDefaultTilt(float f){
        setFloatAt(40,f);
    }

     /**
     * @return defaultFieldOfView
      */
    public float getDefaultFieldOfView(){
        return getFloatAt(44);
    }

     /**
     * @param defaultFieldOfView
      */
    public void setDefaultFieldOfView(float f){
        setFloatAt(44,f);
    }

     /**
     * @return imageSize
      */
    public QDPoint getImageSize(){
        // X comes from the full int at 48 and Y from the int at 52, unlike the frame counts, which
        // are stored as shorts.
        return new QDPoint(getIntAt(48),getIntAt(52));
    }

     /**
     * @param imageSize
      */
    public void setImageSize(QDPoint p){
        setIntAt(48,p.getX());
        setIntAt(52,p.getY());
    }

     /**
     * @return NumFrames
      */
    public QDPoint getNumFrames(){
        return new QDPoint(getShortAt(56),getShortAt(58));
    }

     /**
     * @param imageNumFrames
      */
    public void setNumFrames(QDPoint p){
        // The casts keep only the low 16 bits, so an X of 40000 is stored and read back as -25536.
        setShortAt(56,(short)p.getX());
        setShortAt(58,(short)p.getY());
    }

     /**
     * @return hotSpotSize
      */
    public QDPoint getHotSpotSize(){
        // Both coordinates are full ints at 60 and 64, between the two pairs of frame-count
        // shorts.
        return new QDPoint(getIntAt(60),getIntAt(64));
    }

     /**
     * @param hotSpotSize
      */
    public void setHotSpotSize(QDPoint p){
        setIntAt(60,p.getX());
        setIntAt(64,p.getY());
    }

     /**
     * @return hotSpotNumFrames
      */
    public QDPoint getHotSpotNumFrames(){
        return new QDPoint(getShortAt(68),getShortAt(70));
    }

     /**
     * @param hotSpotNumFrames
      */
    public void setHotSpotNumFrames(QDPoint p){
        // Same 16-bit truncation as setNumFrames applies to both coordinates.
        setShortAt(68,(short)p.getX());
        setShortAt(70,(short)p.getY());
    }

     /**
     * @return flags
      */
    public int getFlags(){
        return getIntAt(72);
    }

     /**
     * @param flags
      */
    public void setFlags(int i){
        setIntAt(72,i);
    }

     /**
     * @return panoType
      */
    public int getPanoType(){
        return getIntAt(76);
    }

     /**
     * @param panoType
      */
    public void setPanoType(int i){
        setIntAt(76,i);
    }

     /**
     * @param panoType
      */
    public void setPanoType(String s){
        // Packs the four-character code with QTUtils.toOSType into the same slot as
        // setPanoType(int), so getPanoType returns the packed int rather than the string.
        setIntAt(76,QTUtils.toOSType(s));
    }

     /**
     * @return reserved2
      */
    public int getReserved2(){
        return getIntAt(80);
    }

     /**
     * @param reserved2
      */
    public void setReserved2(int i){
        setIntAt(80,i);
    }


    /**
     * Lists every field except the first four bytes, which have no accessors here; the QDPoint
     * values print through their own toString.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("[imageRefTrackIndex=");
        sb.append(getImageRefTrackIndex());
        sb.append(",hotSpotRefTrackIndex=");
        sb.append(getHotSpotRefTrackIndex());
        sb.append(",minPan=");
        sb.append(getMinPan());
        sb.append(",maxPan=");
        sb.append(getMaxPan());
        sb.append(",minTilt=");
        sb.append(getMinTilt());
        sb.append(",maxTilt=");
        sb.append(getMaxTilt());
        sb.append(",minFieldOfView=");
        sb.append(getMinFieldOfView());
        sb.append(",maxFieldOfView=");
        sb.append(getMaxFieldOfView());
        sb.append(",defaultPan=");
        sb.append(getDefaultPan());
        sb.append(",defaultTilt=");
        sb.append(getDefaultTilt());
        sb.append(",defaultFieldOfView=");
        sb.append(getDefaultFieldOfView());
        sb.append(",imageSize=");
        sb.append(getImageSize());
        sb.append(",imageNumFrames=");
        sb.append(getNumFrames());
        sb.append(",hotSpotSize=");
        sb.append(getHotSpotSize());
        sb.append(",hotSpotNumFrames=");
        sb.append(getHotSpotNumFrames());
        sb.append(",flags=");
        sb.append(getFlags());
        sb.append(",panoType=");
        sb.append(getPanoType());
        sb.append(",reserved2=");
        sb.append(getReserved2());
        sb.append("]");
        return sb.toString();
    }
}
