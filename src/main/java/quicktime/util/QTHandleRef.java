package quicktime.util;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.InterfaceLib;
import quicktime.jdirect.PrimitivesLib;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.qtcomponents.CompressionDialog;
import quicktime.std.qtcomponents.SCInfo;
import quicktime.std.qtcomponents.SCSequence;

/**
<p>
A reference to a native memory Handle. A Handle is a pointer to
another pointer, so the memory manager can move the data it refers
to. While the handle is locked the data stays where it is.
</p>
<p>
 To work with the contents, the handle is locked, dereferenced to
get the address of its data, and unlocked again afterwards unless
it was locked by the caller.
</p>
*/
public class QTHandleRef extends QTObject implements  QuickTimeLib, PrimitivesLib, InterfaceLib, quicktime.Errors
{
    private transient boolean locked = false;

    /**
	Compresses a frame from the given graphics world with the given
	sequence and returns the result as an SCInfo.
	@param scsequence    the compression sequence.
        @param gworld a graphics world to compress out of.
        @param rect the rectangle to compressFrom
	*/
    public static SCInfo fromSCSequence (SCSequence scsequence, QDGraphics gworld, QDRect rect)
	throws QTException
	{
	    if (gworld == null) throw   new StdQTException (paramErr);
	    int [] h = new int [1];
	    int [] similarity = new int [1];
	    short [] actualHeight = new short [1];
	    int [] o = new int[1];
	    int [] d = new int[1];
	    int err;

	    // The graphics-world swap and the compression run under the global lock, so no other
	    // thread can change the current graphics world between SetGWorld and
	    // SCCompressSequenceFrame.
	    synchronized (QTNative.globalsLock) {
		// The previous graphics world is saved and restored only when the OS check passes for 1 or
		// 4; otherwise gworld stays current after this call.
		if (QTSession.isCurrentOS (1) || QTSession.isCurrentOS (4))
		    GetGWorld (o, d);
		
		SetGWorld (ID (gworld), 0);
		// A null rect is passed to the native call as null rather than rejected.
		err = SCCompressSequenceFrame (ID (scsequence.getDialog()), ID (gworld.getPixMap()), rect != null ? rect.getRect() : null, h, similarity, actualHeight);
		if (QTSession.isCurrentOS (1) || QTSession.isCurrentOS (4))
		    SetGWorld (o[0], d[0]);
	    }

	    // This result is tested before the generic check so that the caller gets userCanceledErr
	    // for it.
	    if (err == 1)  // means aborted
		throw   new StdQTException (userCanceledErr);
	    StdQTException.checkError (err);
	    // The handle is wrapped unlocked, with scsequence recorded as its owner.
	    return new SCInfo
		(new QTHandleRef (h[0], scsequence, false), similarity[0], actualHeight[0]);
	}

    /**
     Returns a QTHandleRef holding the settings state of the given
     compression dialog.
    */
    public static QTHandleRef fromCompressionDialogState (CompressionDialog dialog)
	throws  QTException 
    {  
	int [] handle = new int [1];
	// 'ssta' settings state selector
	StdQTException.checkError (SCGetInfo (ID (dialog), 1936946273, handle));
	// The settings handle is wrapped unlocked and with no owner.
	return new QTHandleRef (handle[0], null, false); 
    }


    /**
     * Create a QTHandleRef of the specified <i>size</i> and alloc flag.
     */
    protected QTHandleRef (int size, boolean allocatedClear) throws QTException
	{
	    // alloc throws before the object exists if NewHandle returns 0. MemError is then checked
	    // for errors reported without a zero handle.
	    super (alloc (size, allocatedClear));
	    UtilException.checkError(MemError ());
	    locked = false;
	}

    /**
     * Create a QTHandleRef from an existing native handle.
     * @param handleToDataID   native handle to QuickTime data struct,
     *			      on the Macintosh this is a Handle.
     * @param owner  	      the owning object of the handle.
     */
    protected QTHandleRef (int handleToDataID, Object owner, boolean locked)
	{  
	    super (handleToDataID, owner);
	    // The flag records whether the handle is already locked. The copy helpers leave a handle
	    // locked when the flag is set.
	    this.locked = locked;
	}

    protected QTHandleRef (int handleToDataID, Object owner, boolean locked, int derefInfo)
	{  
	    super (handleToDataID, owner, derefInfo);
	    this.locked = locked;
	}


    /**
     this private function makes sure that the handle is valid after a
     new allocation.
     @exception quicktime.util.UtilException
     */
    private static int alloc (int size, boolean clear) throws UtilException
	{
	    int ret = clear ? NewHandleClear (size) : NewHandle (size);

	    // A zero handle means the allocation failed, so no QTHandleRef is ever built around 0.
	    if (ret == 0)
		throw  new UtilException (memFullErr);

	    return ret;
	}


    /**
        Return the size of the handle.
    */
    public int getSize()  
    {     return  GetHandleSize (_ID()); }

    public byte[] getBytes()  
	{
	    // The whole handle is copied; a zero-sized handle gives an empty array.
	    int len = getSize();
	    byte buf[] = new byte [len];
	    getBytesAt (0, len, buf, 0);
	    return  buf;

	}


    protected final void getBytesAt (int offset, int len, byte[] dest, int destOffset)  
	{
	    // The data is locked so it cannot move during the copy. It is unlocked afterwards only if
	    // lock() was not called first.
	    int ptr = lockAndDeref (0);
	    copyPointerToArray (ptr, offset, dest, destOffset, len);

	    if (!locked) unlock();
	}


    public final void copyToArray (int startOffset, byte[] dest, int destOffset, int destLength)
    {
	// Bounds are checked in elements of the given size (1 here) against the handle's byte size.
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 1,
				     destOffset, dest.length);
	getBytesAt(startOffset, destLength, dest, destOffset);
    }			    

    public final void copyToArray (int startOffset, short[] dest, int destOffset, int destLength)
    {
	// Array offset and length are in shorts and are scaled to bytes: destOffset 3 and destLength
	// 10 become byte offset 6 and 20 bytes. startOffset stays a byte offset into the handle.
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 2,
				     destOffset, dest.length);
	int ptr = lockAndDeref (0);
	copyPointerToArray (ptr, startOffset, dest, destOffset * 2, destLength * 2);
	if (!locked) unlock();
    }			    

    public final void copyToArray (int startOffset, char[] dest, int destOffset, int destLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 2,
				     destOffset, dest.length);
	int ptr = lockAndDeref (0);
	copyPointerToArray (ptr, startOffset, dest, destOffset * 2, destLength * 2);
	if (!locked) unlock();
    }			    

    public final void copyToArray (int startOffset, int[] dest, int destOffset, int destLength)
    {
	// Same scaling with 4-byte elements: destOffset 2 and destLength 5 become 8 and 20 bytes.
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 4,
				     destOffset, dest.length);
	int ptr = lockAndDeref (0);
	copyPointerToArray (ptr, startOffset, dest, destOffset * 4, destLength * 4);
	if (!locked) unlock();
    }			    

    public final void copyToArray (int startOffset, float[] dest, int destOffset, int destLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 4,
				     destOffset, dest.length);
	int ptr = lockAndDeref (0);
	copyPointerToArray (ptr, startOffset, dest, destOffset * 4, destLength * 4);
	if (!locked) unlock();
    }			    

    public final void copyToArray (int startOffset, long[] dest, int destOffset, int destLength)
    {
	// Same scaling with 8-byte elements: destLength 3 copies 24 bytes.
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 8,
				     destOffset, dest.length);
	int ptr = lockAndDeref (0);
	copyPointerToArray (ptr, startOffset, dest, destOffset * 8, destLength * 8);
	if (!locked) unlock();
    }			    

    public final void copyToArray (int startOffset, double[] dest, int destOffset, int destLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), destLength, 8,
				     destOffset, dest.length);
	int ptr = lockAndDeref (0);
	copyPointerToArray (ptr, startOffset, dest, destOffset * 8, destLength * 8);
	if (!locked) unlock();
    }			    

    protected final void setBytesAt (int offset, int len, byte[] src, int srcOffset)  
	{
	    int ptr = lockAndDeref (0);
	    copyArrayToPointer (src, srcOffset, ptr, offset, len);

	    if (!locked) unlock();
	}


    public final void copyFromArray (int startOffset, byte[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 1,
				     srcOffset, src.length);
	setBytesAt(startOffset, srcLength, src, srcOffset);
    }			    

    public final void copyFromArray (int startOffset, short[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 2,
				     srcOffset, src.length);
	int ptr = lockAndDeref (0);
	// srcOffset and srcLength count shorts and are doubled for the native copy; startOffset is in
	// bytes.
	copyArrayToPointer (src, srcOffset * 2, ptr, startOffset, srcLength * 2);
	if (!locked) unlock();
    }			    

    public final void copyFromArray (int startOffset, char[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 2,
				     srcOffset, src.length);
	int ptr = lockAndDeref (0);
	copyArrayToPointer (src, srcOffset * 2, ptr, startOffset, srcLength * 2);
	if (!locked) unlock();
    }			    

    public final void copyFromArray (int startOffset, int[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 4,
				     srcOffset, src.length);
	int ptr = lockAndDeref (0);
	copyArrayToPointer (src, srcOffset * 4, ptr, startOffset, srcLength * 4);
	if (!locked) unlock();
    }			    

    public final void copyFromArray (int startOffset, float[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 4,
				     srcOffset, src.length);
	int ptr = lockAndDeref (0);
	copyArrayToPointer (src, srcOffset * 4, ptr, startOffset, srcLength * 4);
	if (!locked) unlock();
    }			    

    public final void copyFromArray (int startOffset, long[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 8,
				     srcOffset, src.length);
	int ptr = lockAndDeref (0);
	copyArrayToPointer (src, srcOffset * 8, ptr, startOffset, srcLength * 8);
	if (!locked) unlock();
    }			    

    public final void copyFromArray (int startOffset, double[] src, int srcOffset, int srcLength)
    {
	QTUtils.doBoundsChecks (startOffset, this.getSize(), srcLength, 8,
				     srcOffset, src.length);
	int ptr = lockAndDeref (0);
	copyArrayToPointer (src, srcOffset * 8, ptr, startOffset, srcLength * 8);
	if (!locked) unlock();
    }			    

    /**
     * Is the data for this handle still in memory? A handle whose
     * master pointer is null has no data in memory.
     */
    public boolean inMemory ()  
	{  
	    return  getIntFromPointer (_ID (), 0) != 0 ? true : false;  
	}


    /**
        Return if this handle is locked
    */
    public final boolean isLocked()  
    {       return  locked;  }


    /**
     Locks the native handle. Subclasses may override this.
    */
    protected void doLock()
    {
	// lockAndDeref and the copy helpers go through this, so an override changes how every locked
	// access locks.
	HLock (_ID ());
    }


    /**
        Lock the actual handle and mark it as locked, so the data
	stays in place until unlock is called.
    */
    public final void lock()  
    {
	// Setting the flag makes the copy helpers stop unlocking after each access, until unlock() is
	// called.
	locked = true;
	doLock ();
    }


    /**
     Unlocks the native handle. Subclasses may override this.
    */
    protected void doUnlock()
    {
	HUnlock (_ID ());
    }


    /**
     Move the handle into high memory and lock it.
     */
    public void  lockHigh()  
    {
	// HLockHi is called directly, so an overriding doLock is not used here, unlike lock().
	HLockHi (_ID());
	locked = true;
    }


    /**
     Move the handle in memory into high memory.
     */
    public final void  moveHigh()  
	{
	    // The locked flag is left unchanged.
	    MoveHHi (_ID());
	}

    /**
        Unlock the handle.
    */
    public final void unlock()  
    {	
	// The flag is cleared whoever set it. Later helper calls then unlock after each access.
	locked = false;
	doUnlock ();
    }


    public String toString()  
	{
	    return  new StringBuffer(getClass().getName())
		.append("[size=")
		.append(getSize())
		.append("]")
		.toString();
	}

    /**
        Locks the handle and returns the address of its data
	plus the given offset.
    */
    protected final int lockAndDeref (int offset) 
	{
	    // doLock is called without setting the flag, so callers can still tell from it whether to
	    // unlock. The address is read only after locking, so it stays valid until the handle is
	    // unlocked.
	    doLock ();
	    return   getIntFromPointer (_ID(), 0) + offset;
	}


    /**
        Allocates a new handle, copies all of this handle's data
        into it and returns the new handle.
    */
    protected final int makeAndCopyHandle()  
	{
	    return   makeAndCopyHandle (0, GetHandleSize (_ID()));
	}


    /**
     * The caller owns the returned handle id. The new handle stays locked only while it is being
     * filled.
     */
    protected int makeAndCopyHandle (int offset, int len)  
	{
	    int o = 0;

	    try  
	    {
		o = alloc (len, false);
	    } catch (UtilException e)  {  throw   new QTRuntimeException (e);  }
	    HLock (o);

	    // offset + len must not exceed this handle's size; it is not checked here.
	    BlockMove (lockAndDeref (0) + offset, getIntFromPointer (o, 0), len);

	    if (!locked)  // keep the lock only if the caller had locked it
		unlock ();
	    HUnlock (o);

	    return   o;  // but pass back the new handle id            
	}


    /**
        Generic copy from one handle to another.
    */
    protected void copyFromHandle (int dst, QTHandleRef src, int src_off, int size)  
	{
	    // Only the source is locked. The destination address is read once from this handle's
	    // master pointer, and dst is a byte offset into that data.
	    BlockMove (src.lockAndDeref (0) + src_off, getIntFromPointer (_ID(), 0) + dst, size);
	    if (!src.isLocked())  
		src.unlock ();
	}


    public QTPointerRef toQTPointer()  
	{
	    // lock() sets the flag, so the handle stays locked for as long as the returned
	    // QTPointerRef uses the address, until unlock() is called.
	    lock ();
	    return new QTPointerRef (lockAndDeref (0), getSize(), this);
	}

    public QTPointerRef toQTPointer (int offset, int len)  
	{
	    // The length is clamped to what follows the offset: size 100, offset 90 and len 20 give
	    // 10.
	    int s = len + offset > getSize()
		? (getSize() - offset)
		: len;

	    lock ();
	    return new QTPointerRef (lockAndDeref (offset), s, this);
	}


    protected byte getByteAt (int offset)  
	{   
	    // These accessors pass the handle itself and take no lock, so the locked flag is
	    // unchanged.
	    return   getByteFromHandle (_ID (), offset);  
	}
    protected short getShortAt (int offset)  
	{
	    return   getShortFromHandle (_ID (), offset);
	}
    protected int getIntAt (int offset)  
	{
	    return  getIntFromHandle (_ID (), offset);
	}
    protected long getLongAt (int offset)  
	{
	    return  getLongFromHandle (_ID (), offset);
	}
    protected float getFloatAt (int offset)  
	{
	    return  getFloatFromHandle (_ID (), offset);
	}
    protected double getDoubleAt (int offset)  
	{
	    return  getDoubleFromHandle (_ID (), offset);
	}


    protected void setByteAt (int offset, byte n)  
	{   
	    setByteInHandle (_ID (), offset, n);
	}
    protected void setShortAt (int offset, short n)  
	{
	    setShortInHandle (_ID (), offset, n);
	}
    protected void setIntAt (int offset, int n)  
	{
	    setIntInHandle (_ID (), offset, n);
	}
    protected void setLongAt (int offset, long n)  
	{
	    setLongInHandle (_ID (), offset, n);
	}
    protected void setFloatAt (int offset, float n)  
	{
	    setFloatInHandle (_ID (), offset, n);
	}
    protected void setDoubleAt (int offset, double n)  
	{
	    setDoubleInHandle (_ID (), offset, n);
	}


    /**
        Returns the strlen of a C String.
    */
    protected int strlen (int offset)  
	{
	    int len = 0;
	    // Scanning stops at a zero byte or at the end of the handle: offset 10 in a 16-byte handle
	    // with no zero gives 6.
	    while (offset < getSize() && getByteAt (offset++) != 0)
		len++;    
	    return len;
	}


    /**
        Returns the string referred to by this handle (C string).
        If there is no null terminator, it will run off in memory here.
        @exception quicktime.util.UtilException
    */
    protected String getCStringAt (int offset) throws UtilException
	{
	    int len = strlen (offset);
      
	    if (len > getSize())  // max out at actual handle size
		throw new UtilException (paramErr);

	    byte buf[] = new byte[len];
	    getBytesAt (offset, len, buf, 0);
	    // The bytes are decoded with the platform default charset.
	    return  new String (buf);
	}

    /**
        Sets the string referred to by this handle (C string).
        The length is given and the source String is truncated to this to fit. The given offset is of course taken into
        account. There is always a null terminator appended.
        @exception quicktime.util.UtilException
    */
    protected void setCStringAt (int offset, int maxlen, String src)
	throws UtilException  
	{
	    // n counts characters, but it is used as a byte count into src.getBytes(); the two agree
	    // only for single-byte text.
	    int n = Math.min (maxlen, src.length());
	    // The room needed includes the terminator: offset 4 with n 10 needs at least 15 bytes.
	    if (n + 1 + offset > getSize()) // overflow
		throw new UtilException (paramErr);

	    setBytesAt (offset, n, src.getBytes(), 0);
	    setByteAt (offset + n, (byte)0);
	}

    /**
        Returns the string referred to by this handle (PASCAL string).
        @exception quicktime.util.UtilException
    */
    protected String getPStringAt (int offset) throws UtilException  
	{
	    // The mask makes byte 0xC8 read as 200 rather than -56.
	    int l = getByteAt (offset++) & 0xFF;  // length byte is unsigned

	    // offset already points past the length byte here.
	    if (offset + l > getSize())  // max out at actual handle size
		throw new UtilException (paramErr);

	    if (l > 0)  
        {
		byte[] buf = new byte [l];
		getBytesAt (offset, l, buf, 0);
		return  new String (buf);
	    } else  
	    return  "";
	}


    /**
        Sets the string referred to by this handle (P string).
        The length is given and the source String is truncated to this to fit. The given offset is of course taken
	 into account.
        There is no null terminator appended. The length is stored in the first byte of the string.
        @exception quicktime.util.UtilException
    */
    protected void setPStringAt (int offset, int maxlen, String src)  throws UtilException
	{
	    int n = Math.min (maxlen, src.length());
	    // The length must fit in the single length byte.
	    if (n > 255)  // PASCAL String is always of maximally 255 Bytes
		n = 255;

	    // The length byte counts too: offset 0 with n 255 needs 256 bytes.
	    if (n + 1 + offset > getSize()) // overflow
		throw new UtilException (paramErr);

	    // The text starts in the byte right after the length byte.
	    setByteAt(offset++, (byte)n);
	    setBytesAt (offset, n, src.getBytes(), 0);
	}


    private static native int SCCompressSequenceFrame (int scsequence, int gworld, byte[] rect, 
						      int [] h, int [] similarity, short [] actualHeight);
    private static native int SCGetInfo (int compdialog, int selector, int[] outvalue);

    private static native int GetHandleSize (int h);
    private static native void HLock (int h);
    private static native void HLockHi (int h);
    private static native void MoveHHi (int h);
    private static native void HUnlock (int h);
    private static native short MemError ();
    private static native int NewHandleClear (int size);
    private static native int NewHandle (int size);
    private static native void BlockMove (int src, int dst, int size);

    private static native void SetGWorld (int world, int depth);
    private static native void GetGWorld (int[] world, int depth[]);

    private static native void copyPointerToArray (int ptr, int offset, byte[] dest, int destOffset, int destLength);
    private static native void copyPointerToArray (int ptr, int offset, short[] dest, int destOffset, int destLength);
    private static native void copyPointerToArray (int ptr, int offset, char[] dest, int destOffset, int destLength);
    private static native void copyPointerToArray (int ptr, int offset, int[] dest, int destOffset, int destLength);
    private static native void copyPointerToArray (int ptr, int offset, float[] dest, int destOffset, int destLength);
    private static native void copyPointerToArray (int ptr, int offset, long[] dest, int destOffset, int destLength);
    private static native void copyPointerToArray (int ptr, int offset, double[] dest, int destOffset, int destLength);

    private static native void copyArrayToPointer (byte[] src, int srcOffset, int ptr, int offset, int srcLength);
    private static native void copyArrayToPointer (short[] src, int srcOffset, int ptr, int offset, int srcLength);
    private static native void copyArrayToPointer (char[] src, int srcOffset, int ptr, int offset, int srcLength);
    private static native void copyArrayToPointer (int[] src, int srcOffset, int ptr, int offset, int srcLength);
    private static native void copyArrayToPointer (float[] src, int srcOffset, int ptr, int offset, int srcLength);
    private static native void copyArrayToPointer (long[] src, int srcOffset, int ptr, int offset, int srcLength);
    private static native void copyArrayToPointer (double[] src, int srcOffset, int ptr, int offset, int srcLength);

   private static native int getIntFromPointer (int ptr, int offset); 

 private static native byte getByteFromHandle (int ref, int offset);
 private static native short getShortFromHandle (int ref, int offset);
 private static native int getIntFromHandle (int ref, int offset);
 private static native long getLongFromHandle (int ref, int offset);
 private static native float getFloatFromHandle (int ref, int offset);
 private static native double getDoubleFromHandle (int ref, int offset);

 private static native void setByteInHandle (int ref, int offset, byte value);
 private static native void setShortInHandle (int ref, int offset, short value);
 private static native void setIntInHandle (int ref, int offset, int value);
 private static native void setLongInHandle (int ref, int offset, long value);
 private static native void setFloatInHandle (int ref, int offset, float value);
 private static native void setDoubleInHandle (int ref, int offset, double value);

 /**
  * This runs during class initialization, before any native method can be called. handleRefClass
  * is still null at that point and is filled in by loadClass.
  */
 private static Object linkage = QTNative.linkNativeMethods(QTHandleRef.handleRefClass != null ? QTHandleRef.handleRefClass : (QTHandleRef.handleRefClass = loadClass("quicktime.util.QTHandleRef")));
 static Class handleRefClass;
 
 static Class loadClass(String paramString)  {
   try  {
     return  Class.forName(paramString);
   }  catch (ClassNotFoundException localClassNotFoundException)  {
     // It is rethrown as an Error because a checked exception cannot escape the static
     // initializer.
     throw   new NoClassDefFoundError(localClassNotFoundException.getMessage());
   }
 }
}
