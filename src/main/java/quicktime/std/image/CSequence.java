package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.ColorTable;
import quicktime.qd.QDException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.RawEncodedImage;

/**
 * Compresses image sequences to a series of frames.
 * You can specify quality, data rate constraints, key frame rate and packet size.
 */
public final class CSequence
    extends CDSequence
    implements QuickTimeLib
{
    private static Object linkage = QTNative.linkNativeMethods(CSequence.csequenceClass != null ? CSequence.csequenceClass : (csequenceClass = loadClass("quicktime.std.image.CSequence")));
    
    /**
     * Construct a CSequence for image compression.
     * <p>The depth is set to 0 and the color table to null.</p>
     * @param source The source pixel map which is to be compressed.
     * @param sourceRect A rectangle describing what portion of the source image should be compressed.
     * @param flags A bitfield describing the properties of the compression request.
     * @param codec A specific image compressor.
     * @param spatialQuality Spatial quality desired by the caller.
     * @param temporalQuality Temporal quality desired by the caller.
     * @param keyFrameRate Key frame frequency desired by the caller.
     * @param transferMode Specifies how the image should be transferred into the port.
     * @throws QTException
     */
    public CSequence(QDGraphics source, QDRect sourceRect, int flags, CodecComponent codec, int spatialQuality, int temporalQuality, int keyFrameRate, int transferMode)
        throws QTException
    {
        this(source, sourceRect, 0, flags, codec, spatialQuality, temporalQuality, keyFrameRate, null, transferMode);
    }
    
    /**
	 * <p>Begins compression of a sequence using the specified parameters.</p>
     * @param source The source pixel map which is to be compressed.
     * @param sourceRect A rectangle describing what portion of the source image should be compressed.
     * @param depth The depth at which the image is to be compressed.
     * @param flags A bitfield describing the properties of the compression request.
     * @param codec A specific image compressor.
     * @param spatialQuality Spatial quality desired by the caller.
     * @param temporalQuality Temporal quality desired by the caller.
     * @param keyFrameRate Key frame frequency desired by the caller.
     * @param table Translates pixel values into actual colors when decompressing.
     * @param transferMode Specifies how the image should be transferred into the port.
     * @throws QTException
     */
    public CSequence(QDGraphics source, QDRect sourceRect, int depth, int flags, CodecComponent codec, int spatialQuality, int temporalQuality, int keyFrameRate, ColorTable table, int transferMode)
        throws QTException
    {
        super(begin(source, sourceRect, depth, flags, codec, spatialQuality, temporalQuality, keyFrameRate, table, transferMode), source);
        mImageDescription = (ImageDescription)csImageDescription.get();
        csImageDescription.set(null);
    }
    
    private static int begin(QDGraphics source, QDRect sourceRect, int depth, int flags, CodecComponent codec, int spatialQuality, int temporalQuality, int keyFrameRate, ColorTable table, int transferMode)
        throws QTException
    {
        int seqID[] = new int[1];
        if (source == null || sourceRect == null) throw new QTException(-50);
        
        short sequence;
        synchronized (QTNative.globalsLock) {
            // save the current drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            // make the source the current port
            SetGWorld(ID(source),0); 

            /* Create an empty image description. Native CompressSequenceBegin routine will fill it. */
            csImageDescription.set(new ImageDescription(0)); 
            sequence = CompressSequenceBegin(seqID, ID(source.getPixMap()), 0, sourceRect.getRect(), null, (short)depth, flags, ID(codec), spatialQuality, temporalQuality, keyFrameRate, ID(table), (short)transferMode, ID((ImageDescription)csImageDescription.get()));

            // Restore the previous drawing environment 
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        }
        StdQTException.checkError(sequence);
        return seqID[0];
    }
    
    private static final int savedPort[] = new int[1];
    private static final int savedDevice[] = new int[1];
    private static final ThreadLocal csImageDescription = new ThreadLocal(); 
    private void setFlushProc(Object o, int refcon) {}
    
    /**
	 * This method compresses the specified source image using the specified parameters.
     * @param source The source pixel map which is to be compressed.
     * @param sourceRect A rectangle describing what portion of the source image should be compressed.
     * @param flags A bitfield describing the properties of the compression request.
     * @param compressed The image to contain the compressed data.
     * @throws StdQTException
     * @throws QDException
     * @return A CompressedFrameInfo object describing the size and similarity of the compressed frame.
     */
    public CompressedFrameInfo compressFrame(QDGraphics source, QDRect sourceRect, int flags, EncodedImage compressed)
        throws StdQTException, QDException
    {
        if (compressed instanceof RawEncodedImage) return compressFrame(source, sourceRect, flags, (RawEncodedImage)compressed);
        else if (compressed instanceof IntEncodedImage) return compressFrame(source, sourceRect, flags, (IntEncodedImage)compressed);
        else if (compressed instanceof ByteEncodedImage) return compressFrame(source, sourceRect, flags, (ByteEncodedImage)compressed);
        else throw new StdQTException(-50);
    }
    
    /**
	 * This method compresses the specified source image using the specified parameters.
     * @param source The source pixel map which is to be compressed.
     * @param sourceRect A rectangle describing what portion of the source image should be compressed.
     * @param flags A bitfield describing the properties of the compression request.
     * @param compressed The image to contain the compressed data.
     * @throws StdQTException
     * @return A CompressedFrameInfo object describing the size and similarity of the compressed frame.
     */
    public CompressedFrameInfo compressFrame(QDGraphics source, QDRect sourceRect, int flags, IntEncodedImage compressed)
        throws StdQTException
    {
        int dataLength[] = new int[1];
        byte similarity[] = new byte[1];
        int synchronous = 0;
        if (source == null || sourceRect == null) throw new StdQTException(-50);
        
        short frame;
        synchronized (QTNative.globalsLock) {
            // save the current drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            // make the source the current port
            SetGWorld(ID(source), 0); 

            frame = CompressSequenceFrame(_ID(), ID(source.getPixMap()), sourceRect.getRect(), (short)flags, compressed.getInts(), dataLength, similarity, synchronous);

            // Restore the previous drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        }
        StdQTException.checkError(frame);
        return new CompressedFrameInfo(dataLength[0], similarity[0]);
    }
    
    /**
	 * This method compresses the specified source image using the specified parameters.
     * @param source The source pixel map which is to be compressed.
     * @param sourceRect A rectangle describing what portion of the source image should be compressed.
     * @param flags A bitfield describing the properties of the compression request.
     * @param compressed The image to contain the compressed data.
     * @throws StdQTException
     * @return A CompressedFrameInfo object describing the size and similarity of the compressed frame.
     */
    public CompressedFrameInfo compressFrame(QDGraphics source, QDRect sourceRect, int flags, ByteEncodedImage compressed)
        throws StdQTException
    {
        int dataLength[] = new int[1];
        byte similarity[] = new byte[1];
        int synchronous = 0;
        if (source == null || sourceRect == null) throw new StdQTException(-50);
        
        short frame;
        synchronized (QTNative.globalsLock) {
            // save the current drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            // make the source the current port
            SetGWorld(ID(source),0); 

            frame = CompressSequenceFrame(_ID(), ID(source.getPixMap()), sourceRect.getRect(), (short)flags, compressed.getBytes(), dataLength, similarity, synchronous);

            // Restore the previous drawing environment 
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        }
        StdQTException.checkError(frame);

        return new CompressedFrameInfo(dataLength[0], similarity[0]);
    }
    
    /**
	 * This method compresses the specified source image using the specified parameters.
     * @param source The source pixel map which is to be compressed.
     * @param sourceRect A rectangle describing what portion of the source image should be compressed.
     * @param flags A bitfield describing the properties of the compression request.
     * @param compressed The image to contain the compressed data.
     * @throws StdQTException
     * @return A CompressedFrameInfo object describing the size and similarity of the compressed frame.
     */
    public CompressedFrameInfo compressFrame(QDGraphics source, QDRect sourceRect, int flags, RawEncodedImage compressed)
        throws StdQTException
    {
        int dataLength[] = new int[1];
        byte similarity[] = new byte[1];
        int synchronous = 0;
        if (source == null || sourceRect == null) throw new StdQTException(-50);

        short frame;
        synchronized (QTNative.globalsLock) {
            // save the current drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            // make the source the current port
            SetGWorld(ID(source),0); 

            frame = CompressSequenceFrame(_ID(), ID(source.getPixMap()), sourceRect.getRect(), (short)flags, ID(compressed), dataLength, similarity, synchronous);

            // Restore the previous drawing environment 
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        }
        StdQTException.checkError(frame);
        return new CompressedFrameInfo(dataLength[0], similarity[0]);
    }

    /**
	 * Get the maximum buffer size required to hold compressed data from the sequence compressor.
	 * You could use this method to set up an EncodedImage.
     * @param source The actual image which will be compressed.
     * @throws StdQTException
     * @return The number of bytes in the image.
     */
    public int getMaxCompressionSize(QDGraphics source)
        throws StdQTException
    {
        int maxSize[] = new int[1];

        short size;
        if (source == null) throw new StdQTException(-50);
        
        synchronized (QTNative.globalsLock) {
            // save the current drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            // make the source the current port
            SetGWorld(ID(source),0); 
            size = GetCSequenceMaxCompressionSize(_ID(), ID(source.getPixMap()), maxSize);
            // Restore the previous drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        }
        StdQTException.checkError(size);
        return maxSize[0];
    }
    
    /**
	 * Use this method to dynamically change the quality settings during the compression of a sequence of images.
     * @param spatialQuality Spatial quality desired by the caller.
     * @param temporalQuality Temporal quality desired by the caller.
     * @throws StdQTException
     */
    public void setQuality(int spatialQuality, int temporalQuality)
        throws StdQTException
    {
        StdQTException.checkError(SetCSequenceQuality(_ID(), spatialQuality, temporalQuality));
    }
    
    /**
	 * Use this method to dynamically change the key frame rate during the compression of a sequence of images.
     * @param keyFrameRate Key frame frequency desired by the caller.
     * @throws StdQTException
     */
    public void setKeyFrameRate(int keyFrameRate)
        throws StdQTException
    {
        StdQTException.checkError(SetCSequenceKeyFrameRate(_ID(), keyFrameRate));
    }

    /**
     * @throws StdQTException
     * @return The number of frames between key frames.
     */
    public int getKeyFrameRate()
        throws StdQTException
    {
        int keyFrameRate[] = new int[1];
        StdQTException.checkError(GetCSequenceKeyFrameRate(_ID(), keyFrameRate));
        return keyFrameRate[0];
    }
    
    /**
	 * Sets the frame number of the sequence.
     * @throws StdQTException
     */
    public void setFrameNumber(int frameNumber)
        throws StdQTException
    {
        StdQTException.checkError(SetCSequenceFrameNumber(_ID(), frameNumber));
    }

    /**
	 * When you have compressed an image, use this method to determine the frame number of the compressed data.
     * @throws StdQTException
     * @return The frame number of the compressed data.
     */
    public int getFrameNumber()
        throws StdQTException
    {
        int frameNumber[] = new int[1];
        StdQTException.checkError(GetCSequenceFrameNumber(_ID(), frameNumber));
        return frameNumber[0];
    }
    
    /**
	 * This method sets the previous frame buffer of the sequence.
     * @param source The graphics whose pixel map is used as the previous frame.
     * @param currentFrame The area in the previous frame that is part of the current frame, or null.
     * @throws StdQTException
     */
    public void setPrev(QDGraphics source, QDRect currentFrame)
        throws StdQTException
    {
        if (source == null) throw new StdQTException(-50);

        short prev;
        synchronized (QTNative.globalsLock) {
            // save the current drawing environment
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
            // make the source the current port
            SetGWorld(ID(source),0); 
            prev = SetCSequencePrev(_ID(), ID(source.getPixMap()), (currentFrame != null) ? currentFrame.getRect() : null);
            // Restore the previous drawing environment 
            if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
        }
        StdQTException.checkError(prev);
    }

    /**
     * @throws StdQTException
     * @return The previous frame buffer after a frame has been compressed.
     */
    public QDGraphics prevBuffer()
        throws StdQTException
    {
        return QDGraphics.fromCSequence(this);
    }

    /**
	 * This method is used to specify a data rate for the sequence compressor.
     * @param params A data rate parameter structure.
     * @throws StdQTException
     */
    public void setDataRateParams(DataRateParams params)
        throws StdQTException
    {
        StdQTException.checkError(SetCSequenceDataRateParams(_ID(), params.getBytes()));
    }

    /**
     * @throws StdQTException
     * @return A data rate parameter structure.
     */
    public DataRateParams getDataRateParams()
        throws StdQTException
    {
        DataRateParams params = new DataRateParams();
        StdQTException.checkError(GetCSequenceDataRateParams(_ID(), params.getBytes()));
        return params;
    }
    
    /**
	 * Sets the preferred number of data bytes per packet.
	 * @param packetSize The preferred packet size.
     * @throws StdQTException
     */
    public void setPreferredPacketSize(int packetSize)
        throws StdQTException
    {
        StdQTException.checkError(SetCSequencePreferredPacketSize(_ID(), packetSize));
    }

    private static native short CompressSequenceBegin(int[] seqID, int src, int srcBuf, byte[] srcRect, byte[] maskRect, short depth, int flags, int idh, int spatialQuality, int temporalQuality, int keyFrameRate, int table, short transferMode, int aDescription);
    private static native short CompressSequenceFrame(int seq, int src, byte[] srcRect, short flags, byte[] compressed, int[] dataLength, byte[] similarity, int synchronous);
    private static native short CompressSequenceFrame(int seq, int src, byte[] srcRect, short flags, int compressed, int[] dataLength, byte[] similarity, int synchronous);
    private static native short CompressSequenceFrame(int seq, int src, byte[] srcRect, short flags, int[] compressed, int[] dataLength, byte[] similarity, int synchronous);
    private static native short GetCSequenceMaxCompressionSize(int seq, int src, int[] size);
    private static native short SetCSequenceQuality(int seq, int spatialQuality, int temporalQuality);
    private static native short SetCSequenceKeyFrameRate(int seq, int keyFrameRate);
    private static native short GetCSequenceKeyFrameRate(int seq, int[] keyFrameRate);
    private static native short SetCSequenceFrameNumber(int seq, int frameNumber);
    private static native short GetCSequenceFrameNumber(int seq, int[] frameNumber);
    private static native short SetCSequencePrev(int seq, int newPrev, byte[] prevRect);
    private static native short SetCSequenceDataRateParams(int seq, byte[] drp);
    private static native short GetCSequenceDataRateParams(int seq, byte[] drp);
    private static native short SetCSequencePreferredPacketSize(int seq, int pref);
    private static native void SetGWorld(int port, int device);
    private static native void GetGWorld(int[] portID, int[] deviceID);

    static Class csequenceClass;
}
