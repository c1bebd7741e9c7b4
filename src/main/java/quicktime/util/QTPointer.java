package quicktime.util;

import quicktime.QTException;
import quicktime.QTNullPointerException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.sound.SoundComponentData;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsExporter;

/**
The QTPointer class is a block of native memory that can be
allocated, filled, resized and concatenated, and then passed
to QuickTime objects for use.
    */
public class QTPointer extends QTPointerRef implements QuickTimeLib, java.lang.Cloneable   
{
    /**
     * The result refers to the exporter's own input buffer, with the exporter as owner; no copy is
     * made.
     */
    public static QTPointerRef fromGraphicsExporter (GraphicsExporter exporter)
    	throws StdQTException
    {
	int [] ptr = new int [1];
	int [] size = new int [1];
	StdQTException.checkError 
	    (GraphicsExportGetInputPtr (ID (exporter), ptr, size));
	return new QTPointerRef (ptr[0], size[0], exporter);

    }

    /**
		Extracts a QTPointer from a SoundComponentData field containing previously decompressed sound data.
		@param scd a SoundComponentData record.
		@return QTPointer containing the decompressed sound.
		@throws QTNullPointerException if the struct has no buffer set.
     */
    public  static QTPointer fromSCData (SoundComponentData scd)  {


        // A zero buffer address is rejected before a size is computed for it.
        if (getIntFromArray (scd.getBytes(), 20)/* scd.buffer*/ == 0)
            throw new  QTNullPointerException ("SCD buffer is not set"); 

        // The size is rounded down at the division: 2 channels, 16-bit samples and 1000 samples
        // give 2*16/8*1000 = 4000 bytes.
        int size = scd.getNumChannels() * scd.getSampleSize() / 8 * scd.getSampleCount();

        // This wraps the existing buffer with scd as owner rather than copying it.
        return  new  QTPointer (getIntFromArray (scd.getBytes(), 20)/* scd.buffer*/, size, scd); 
    } 

    /**
        Creates a QTPointer holding the data of the given image.
        @return the pointer, or null for an unknown kind of image.
	*/
    public static QTPointer fromEncodedImage (EncodedImage image) throws QTException  {

      QTPointer ptr = null;
      // Byte and int images are copied into new memory. A raw image is returned as it is, and any
      // other kind gives null.
      if (image instanceof ByteEncodedImage)
        ptr = new QTPointer (((ByteEncodedImage) image).getBytes()); 

      else if (image instanceof IntEncodedImage)  {  
        ptr = new QTPointer (image.getSize(), false);
        int[] data = ((IntEncodedImage) image).getInts();
        ptr.copyFromArray (0, data, 0, data.length);
      }

      else if (image instanceof RawEncodedImage)
        return ((RawEncodedImage) image); 

      else return  null;

      return  ptr;
}


    /**
        @param	size	size of this pointer region in memory.
		@param clear if true, clears the memory region. (zeroes every byte in it)
		@throws QTException when no memory is available.
    */
    public QTPointer (int size, boolean clear) throws  QTException  
    {   super (size, clear);
    }

    /** 
		Create a new pointer from an array of byte data.
		The bytes are copied into native memory and now belong
		to the newly created QTPointer.
		@param bytes managed byte array
    */
    public QTPointer (byte[] bytes) throws  QTException  
    {  
	super (bytes.length, false);
	setBytesAt (0, bytes.length, bytes, 0);
    }

    /**
     Create a new pointer from a QTHandle.
     Data is copied into a new piece of memory.
     @param h the handle to copy in memory.
     @param offset the offset into the handle to start copying at.
     @param size the number of bytes to copy, limited to what the
                 handle holds after the offset.
     @throws QTException when no memory is available.
     */
    public QTPointer (QTHandleRef h, int offset, int size) throws  QTException  
	{
	    // The size is clamped to the data after the offset: handle size 100, offset 30 and size
	    // 100 allocate 70 bytes.
	    super ((size + offset > h.getSize())
		    ? (h.getSize() - offset)
		    : size, false);
	    // The source handle is locked for the copy and unlocked afterwards unless its locked flag
	    // was set.
	    BlockMove (h.lockAndDeref (offset), _ID(), getSize());
	    if (!h.isLocked())  
		h.unlock();
	}

    /**
     Join two pointers into a pointer.
     Data is copied into a new piece of memory.
     @param p1, p2 the pointers to copy in memory.
	 @throws QTException when no memory is available.
     */
    public QTPointer (QTPointerRef p1, QTPointerRef p2) throws QTException  {  
	super (p1.getSize() + p2.getSize(), false);
	// p2's bytes follow p1's directly: with 8 bytes in p1, p2 starts at offset 8.
	BlockMove (ID (p1), _ID(), p1.getSize());
	BlockMove (ID (p2), _ID() + p1.getSize(), p2.getSize());
    }

    
    QTPointer (int id, int size, Object owner)  {  
	super (id, size, owner);
    }

    public Object clone()  {  
	// The copy lives in new memory with no owner.
	return   new QTPointer (makeAndCopyPtr (0, getSize()), getSize(), null);
    }

    /**
		Sets the new size of the pointer.
		
	@param newSize new size.
	@throws UtilException when no memory is available.
	
	*/
    public void setSize (int newSize) throws UtilException
    {
	SetPtrSize (_ID(), newSize); 
	// SetPtrSize returns nothing, so failure is detected only through MemError.
	UtilException.checkError(MemError ());
    }

    /**
	* Appends the contents of the source pointer to this one,
	* growing this pointer.
	*/
    public void concatenate (QTPointerRef src) throws UtilException
    {
	// The old size is saved before growing: 10 bytes plus 6 puts src at bytes 10 to 15.
	int pos = getSize();
	setSize (getSize() + src.getSize());
	// _ID() is read after setSize, so the copy goes to the address held once resizing has
	// finished.
	BlockMove (ID (src), _ID() + pos, src.getSize());
    }


    static private native int GraphicsExportGetInputPtr (int ge, int [] ptr, int [] size);
    static private native void BlockMove (int src, int dest, int size);
    static private native void SetPtrSize (int ptr, int size);
    static private native short MemError ();

    static private native int getIntFromArray (byte[] d, int offset);

    static private native int getIntFromArray (int[] d, int offset);

    private static Object linkage = QTNative.linkNativeMethods (QTPointer.class);


}
