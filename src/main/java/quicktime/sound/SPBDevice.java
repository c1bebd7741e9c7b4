/*
 * Wraps a native sound input device so its recording settings can be read and changed from Java.
 * The static methods list device names by index or get the driver behind a sequence-grabber sound
 * channel, and the public constructor opens a device by name. Nearly every accessor goes through
 * the private getDeviceInfo or setDeviceInfo overloads. These pass a Java array or a raw pointer
 * to the native info call along with a four-character selector, and any nonzero status becomes a
 * SoundException. List-valued results come back as a count plus a native handle, which native peek
 * helpers walk before the handle is disposed.
 */
package quicktime.sound;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.sg.SGSoundChannel;
import quicktime.util.QTUtils;

/**
 *  Class used to control sound recording devices.
 */

public final class SPBDevice extends QTObject implements quicktime.jdirect.QuickTimeLib
{
        /**
         * Linking runs during class initialization, so the native methods declared below are bound
         * before any static or instance call can reach them.
         */
        private static Object linkage = QTNative.linkNativeMethods(SPBDevice.class);

        /**
         * The index is cast to short, so values outside the short range wrap. The 256-byte buffer
         * holds a length byte plus up to 255 characters. The device handle the native call also
         * returns is not needed here and is disposed before the status is checked.
         */
        public static String getIndexedDevice(int index) throws SoundException{
        byte[] name = new byte[256];
        int [] deviceIOHdl = new int[1];
        short err = SPBGetIndexedDevice((short)index,name, deviceIOHdl);
        // This is the only status turned into a null result instead of an exception, so a caller
        // can step the index until null comes back.
        if(err == -221) return null;        //end
        DisposeHandle(deviceIOHdl[0]);
        SoundException.checkError(err);
        return QTUtils.PString2String(name, 0);
    }
    
    /**
     * The sound channel is passed as the container to the private constructor, whereas the public
     * constructor passes null.
     */
    public static SPBDevice fromSoundChannel(SGSoundChannel channel)  throws StdQTException{
        int main = SGGetSoundInputDriver(QTObject.ID(channel));
        return new SPBDevice(main, channel);
    }

    public SPBDevice(String name, int deviceType) throws SoundException {
        super(allocate(name, deviceType), null);
    }
    
    /**
     * When the session has security restrictions, only permission 1 is refused; other permissions
     * still open. A null name reaches the native call as null. Otherwise the name is converted to
     * a length-prefixed string capped at 255 characters. The opened device ID comes back through
     * id[0].
     */
    private static int allocate(String name, int deviceType) throws SoundException{
        int[] id = new int[1];
        // permission 1 opens the device for recording
        if(deviceType == 1 && QTSession.hasSecurityRestrictions())
            throw new SecurityException("Only able to record sound with security settings when class is signed");
        else
            SoundException.checkError(SPBOpenDevice(name == null ? null : QTUtils.String2PString(name, 255), (short)deviceType, id));
        return id[0];
    }
    
    private SPBDevice(int objID, Object container){
        super(objID, container);
    }
    
    /**
     * Each overload differs only in the buffer type, and the native call fills that buffer in
     * place. The caller must size it to the selector's data: for example, 'lmet' reads two shorts,
     * 'sgai' two ints, and the list selectors six bytes.
     */
    private void getDeviceInfo(int infoType, byte[] info)throws SoundException{
        SoundException.checkError(SPBGetDeviceInfo(_ID(), infoType, info));
    }
    
    /**
     * This overload passes a raw native address instead of a Java array; getActiveLevels uses it
     * with a buffer from NewPtr.
     */
    private void getDeviceInfo(int infoType, int infoP)throws SoundException{
        SoundException.checkError(SPBGetDeviceInfo(_ID(), infoType, infoP));
    }
    
    private void getDeviceInfo(int infoType, short[] info)throws SoundException{
        SoundException.checkError(SPBGetDeviceInfo(_ID(), infoType, info));
    }
    
    private void getDeviceInfo(int infoType, int[] info)throws SoundException{
        SoundException.checkError(SPBGetDeviceInfo(_ID(), infoType, info));
    }
    
    private void setDeviceInfo(int infoType, short[] input)throws SoundException{
        SoundException.checkError(SPBSetDeviceInfo(_ID(), infoType, input));
    }
    
    
    private void setDeviceInfo(int infoType, int[] input)throws SoundException{
        SoundException.checkError(SPBSetDeviceInfo(_ID(), infoType, input));
    }
    
    /**
     * converts milliseconds to bytes
     */
    public int millisecondsToBytes(int millis)throws SoundException{
        // The one-element array carries the input in and the converted value out, because the
        // native call overwrites temp[0].
        int[] temp = {millis};
        SoundException.checkError(SPBMillisecondsToBytes(_ID(),temp));
        return temp[0];
    }
    
    /**
     * converts bytes to milliseconds
     */
    public int bytesToMilliseconds(int bytes)throws SoundException{
        int[] temp = {bytes};
        SoundException.checkError(SPBBytesToMilliseconds(_ID(),temp));
        return temp[0];
    }
    
    /**
     * Turns level metering of the input source on or off.
     */
    public void setLevelMeterOnOff(boolean input)throws SoundException{
        short[] temp = new short[1];
        // True is encoded as 1 and false as 0; the getters below treat any nonzero short as true.
        temp[0] = (short)(input ? 1 : 0);
        setDeviceInfo(1819108724, temp); // 'lmet'
    }
    
    
    /**
     * returns whether level metering of the input source is on
     */
    public boolean getLevelMeterOnOff()throws SoundException{
        // The 'lmet' reply is two shorts: index 0 is the on/off flag and index 1 is the current
        // level. getLevelMeterLevel makes the same call and reads the other slot.
        short[] temp = new short[2];
        getDeviceInfo(1819108724, temp); // 'lmet'
        return temp[0] == 0 ? false : true;
    }
    
    /**
     * returns the current level meter level
     */
    public int getLevelMeterLevel()throws SoundException{
        short[] temp = new short[2];
        getDeviceInfo(1819108724, temp); // 'lmet'
        // The short is sign-extended to int on return.
        return temp[1];
    }
    
    /**
     * Turns automatic gain control of the input signal on or off.
     */
    public void setAutomaticGainControl(boolean input)throws SoundException{
    short[] temp = new short[1];
        temp[0] = (short)(input ? 1 : 0);
        setDeviceInfo(1634165536, temp); // 'agc '
    }
   
   
    public boolean getAutomaticGainControl()throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1634165536, temp); // 'agc '
        return temp[0] == 0 ? false : true;
    }
    
    /**
     * adjusts the intensity of the input signal getting to the device
     */
    public void setInputGain(float gain)throws SoundException{
        // Gain travels as a fixed-point int, and getInputGain reverses the conversion with Fix2X.
        int[] temp = {QTUtils.X2Fix(gain)};
        setDeviceInfo(1734437230, temp); // 'gain'
    }
   
   
    public float getInputGain()throws SoundException{
        int[] temp = new int[1];
        getDeviceInfo(1734437230, temp); // 'gain'
        return QTUtils.Fix2X(temp[0]);
    }
    
    /**
     * returns the input source of the audio
     */
    public int getInputSource()throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1936684402, temp); // 'sour'
        return temp[0];
    }
    
    /**
     * sets the input source of the audio
     */
    public void setInputSource(int input)throws SoundException{
        short[] temp = new short[1];
        // The cast keeps only the low 16 bits of the argument.
        temp[0] = (short)input;
        setDeviceInfo(1936684402 , temp); // 'sour'
    }
    
     /**
     * returns the names of the input sources
     */
    public String[] getInputSourceNames()throws SoundException{
        byte[] temp;
        int name;
        String[] array;
        // The reply is a 4-byte handle. Its data starts with a short count at offset 0, followed
        // from offset 2 by length-prefixed strings packed back to back.
        temp = new byte[4];     //receives a handle to the list of names
        getDeviceInfo(1936613741, temp); // 'snam'
        name = getIntFromArray(temp, 0);
        int current = 0;
        int size;
        byte[] names;
        // The count read here sizes the result array, so a count of 0 returns an empty array after
        // the handle is disposed.
        short s = getShortFromHandle(name, 0);
        array = new String[s];
        current = 0;
        for(int i = 0; i < array.length; i++){
            // The variable current is the offset of the next string relative to offset 2. Each
            // step copies the length byte plus that many characters and then advances by size+1.
            // For example, with names "Mic" and "Line", the first length byte is 3 and 4 bytes are
            // copied, so current becomes 4. The next length byte is then read at offset 6.
            size = getByteFromHandle(name, current+2); 
            names = new byte[size + 1];
            // getIntFromPointer(name, 0) yields the address the handle refers to, and the copy
            // reads from that address.
            copyPointerToArray(getIntFromPointer(name, 0) , current+2, names, 0, size + 1);
            array[i] = QTUtils.PString2String(names, 0);
            current = current + size + 1;
        }
        // The strings have already been copied into Java objects, so disposing the handle here
        // leaves the returned array intact.
        DisposeHandle(name);
        return array;
    }
    
    /**
     * returns the number of channels the device can record
     */
    public int getChannelAvailable()throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1667785078,temp); // 'chav'
        return temp[0];
        
    }
   
   
    /**
     * 'chan' is the channel count currently in use, while 'chav' reports how many the device can
     * record. getActiveLevels uses this value to size its buffer.
     */
    public int getNumberChannels()throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1667785070,temp); // 'chan'
        return temp[0];
        
    }
   
    /**
     * sets the number of channels (1 for mono)
     */
    public void setNumberChannels(int input)throws SoundException{
        short[] temp = new short[1];
        temp[0] = (short)input;
        setDeviceInfo(1667785070,temp); // 'chan'
    }
    
    /**
     * The flag is returned and accepted as a raw short value rather than a boolean.
     */
    public int getPlayThruOnOff()throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1886155880, temp); // 'plth'
        return temp[0];
        
    }
    
    
    
    /**
     * sets whether the input is played through the speakers while recording
     */
    public void setPlayThruOnOff(int input)throws SoundException{
        short[] temp = new short[1];
        temp[0] = (short)input;
        setDeviceInfo(1886155880, temp); // 'plth'
        
    }
    
    /**
     * sets the sample rate
     */
    public void setSampleRate(float input)throws SoundException{
        // The rate uses unsigned fixed-point (X2UFix/UFix2X), unlike the signed conversion used
        // for gain.
        int[] temp = {QTUtils.X2UFix(input)};
        setDeviceInfo(1936875892 , temp); // 'srat'
        
    }
    
     /**
     * returns the sample rate
     */
    public float getSampleRate()throws SoundException{
        int[] temp = new int[1];
        getDeviceInfo(1936875892 , temp); // 'srat'
        return QTUtils.UFix2X(temp[0]);
    }
    
    /**
     * returns the available sample rates
     */
    public float[] getSampleRateAvailable()throws SoundException{
        // The six bytes are a short count at offset 0 and a handle at offset 2. The handle holds
        // unsigned fixed-point rates of 4 bytes each. For a count of 3, the loop reads offsets 0,
        // 4 and 8. A count of 0 still reads two entries from the handle.
        byte[] temp = new byte[6];
        getDeviceInfo(1936875894, temp); // 'srav'
        float[] array = null;
        short s = getShortFromArray(temp, 0);
        if(s == 0)
            array = new float[2];  // continuous rates available//
            else
                array = new float[s];
                for(int i = 0; i < array.length; i++){
                    array[i] = QTUtils.UFix2X(getIntFromHandle(getIntFromArray(temp, 2),i*4));
                }
                // The handle is read from the buffer again and disposed once every rate has been
                // converted.
                DisposeHandle(getIntFromArray(temp,2));
                return array;
    }
    
    
    /**
     * sets the sample size in bits
     */
    public void setSampleSize(int size)throws SoundException{
        short[] temp = new short[1];
        temp[0] = (short)size;
        setDeviceInfo(1936943482 , temp); // 'ssiz'
        
    }
    
    /**
     * returns bit size
     */
    public int getSampleSize()throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1936943482 , temp); // 'ssiz'
        return temp[0];
    }
    
    
    /**
     * ints represent bit sizes
     */
    public int[] getSampleSizeAvailable()throws SoundException{
        // The layout matches getSampleRateAvailable, except that each entry is a 2-byte short. A
        // count of 3 reads offsets 0, 2 and 4, and each value is widened to int.
        byte[] temp = new byte[6];
        getDeviceInfo(1936941430, temp); // 'ssav'
        int[] array = null;
        short s = getShortFromArray(temp, 0);
        array = new int[s];
        for(int i = 0; i < array.length; i++){
            array[i] = getShortFromHandle(getIntFromArray(temp, 2),i*2);
        }
        DisposeHandle(getIntFromArray(temp,2));
        return array;
    }
    
    /**
     * Sets gain for left and right channel
     */
    public void setStereoInputGain(float left, float right) throws SoundException{
        // Left gain goes in the first int and right gain in the second. The two getters fetch both
        // ints each time and return one of them.
        int[] temp = {QTUtils.X2Fix(left), QTUtils.X2Fix(right)};
        setDeviceInfo(1936154985, temp); // 'sgai'
        
    }
   
   
    /**
     * left channel
     */
    
    public float getStereoInputGainLeft() throws SoundException{
        int[] temp = new int[2];
        getDeviceInfo(1936154985, temp); // 'sgai'
        return QTUtils.Fix2X(temp[0]);
        
    }
   
   
    /**
     *  right channel
     */
    
    public float getStereoInputGainRight() throws SoundException{
        int[] temp = new int[2];
        getDeviceInfo(1936154985, temp); // 'sgai'
        return QTUtils.Fix2X(temp[1]);
        
    }
    
    /**
     * Set the compression type
     */
    public void setCompressionType(int type)  throws SoundException{
        int[] temp = new int[1];
        temp[0] = type;
        setDeviceInfo(1668246896, temp); // 'comp'
    }
    
    
    /**
     * it retrieves the current compression type.
     */
    public int getCompressionType()  throws SoundException{
        int[] temp = new int[1];
        getDeviceInfo(1668246896, temp); // 'comp'
        return temp[0];
        
    }
   
    /**
     * returns this information as an array of four-character codes
     */
    public int[] getCompressionAvailable() throws SoundException{
        // The count-plus-handle layout is the same as the other list getters, with 4-byte int
        // entries read at offsets 0, 4, 8 and so on.
        byte[] temp = new byte[6];
        getDeviceInfo(1668112758, temp); // 'cmav'
        int s = getShortFromArray(temp, 0);
        int[] temp2 = new int[s];
        for(int i = 0; i < s; i++){
            temp2[i] = getIntFromHandle(getIntFromArray(temp, 2),4*i);
        }
        DisposeHandle(getIntFromArray(temp, 2));
        return temp2;
    }
    
    /**
     * returns whether or not the device has an options dialog
     */
    public boolean hasOptionsDialog()  throws SoundException{
        short[] temp = new short[1];
        getDeviceInfo(1869640804, temp); // 'optd'
        return (temp[0] == 0) ? false : true;
    }
    
    /**
     * shows the options dialog box
     */
    public void showOptionsDialog() throws SoundException{
        // The set call itself requests the dialog. The value passed is a zeroed int that the Java
        // side never reads.
        int[] junk = new int[1];
        setDeviceInfo(1869640804, junk); // 'optd'
    }
  
    /**
     *the specific name of this device
     */
    public String getName()  throws SoundException{
        // The reply is a length-prefixed string of up to 255 characters.
        byte[] temp = new byte[256];
        getDeviceInfo(1851878757, temp); // 'name'
        return QTUtils.PString2String(temp, 0);
    }
    
    /**
     * used to retrieve levels that are associated with the audio recording
     */
    public int[] getActiveLevels() throws SoundException{
        // The channel count is fetched first because the native buffer needs 2 bytes per channel.
        // For stereo that is 4 bytes, with levels at offsets 0 and 2.
        int channels = getNumberChannels();
        int ptr = NewPtr(channels*2);
        getDeviceInfo(1819107683, ptr); // 'lmac'
        int[] array = new int[channels];
        for(int i = 0; i < array.length; i++)
            array[i] = getShortFromPointer(ptr,i*2);
        // The pointer from NewPtr is released only after every level has been copied into the Java
        // array.
        DisposePtr(ptr); 
        return array;
    }

    /**
     * If fetching the device name throws, the text from the superclass is returned instead.
     */
    public String toString(){
        try{
            return getClass().getName()+"[name="+getName()+"]";
        }catch (QTException err){
            return super.toString();
        }
    }
    
    private static native int SGGetSoundInputDriver(int id);
    
    private static native short SPBOpenDevice(byte[] str, short perm, int[] deviceIOHdl);
    
    private static native short SPBGetDeviceInfo(int deviceIOHdl, int infoType, int[] infoP);
    
    private static native short SPBSetDeviceInfo(int deviceIOHdl, int infoType, int[] infoP);
    
    private static native short SPBGetDeviceInfo(int deviceIOHdl, int infoType, short[] infoP);
    
    private static native short SPBSetDeviceInfo(int deviceIOHdl, int infoType, short[] infoP);
    
    private static native short SPBGetDeviceInfo(int deviceIOHdl, int infoType, byte[] infoP);
    
    
    private static native short SPBGetDeviceInfo(int deviceIOHdl, int infoType, int infoP);
    
    
    private static native short SPBMillisecondsToBytes(int deviceIOHdl, int[] milliseconds);
    
    
    private static native short SPBBytesToMilliseconds(int deviceIOHdl, int[] bytes);
    
    /**
     * These helpers read a primitive value at a byte offset from a Java array, a native handle or
     * a raw pointer. The list getters above use them to decode native replies.
     */
    private static native short getShortFromArray(byte[] arr, int offset);
    
    private static native int getIntFromArray(byte[] arr, int offset);
    
    private static native byte getByteFromHandle(int handle, int offset);
    
    private static native void copyPointerToArray(int ptr, int offset, byte[] arr, int offset2, int length);
    
    private static native int getIntFromPointer(int ptr, int offset);
    
    private static native short getShortFromPointer(int ptr, int offset);
    
    private static native int getIntFromHandle(int handle, int offset);
    
    private static native void DisposeHandle(int handle);
    
    private static native short getShortFromHandle(int handle, int offset);
    
    private static native short SPBGetIndexedDevice(short count, byte[] name, int[] deviceIOHdl);
    
    /**
     * NewPtr and DisposePtr are used as a pair around the 'lmac' query in getActiveLevels.
     */
    private static native int NewPtr(int length);
    
    private static native void DisposePtr(int ptr);
    
}
