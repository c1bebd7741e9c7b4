/*
 * Represents a video channel of a sequence grabber, with settings for compression, the digitizer
 * component, capture rectangles and frame rate. Each method calls a static native keyed by the
 * channel ID, and most pass the status to checkError. getDigitizerComponent instead uses the
 * native return value directly as a component ID. Rectangle getters hand a new QDRect's getRect()
 * array to the native call and return that QDRect; setters pass the caller's array.
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.image.Compressor;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.media.SampleDescription;
import quicktime.util.QTUtils;

/**
 * VideoChannel extension for the Sequence Grabber.
 * 
 */
public final class SGVideoChannel extends VisualChannel implements QuickTimeLib {

  /**
   * Links the native methods at class initialisation and caches the class in sgVideoChannelClass.
   */
  private static Object linkage = QTNative.linkNativeMethods( 
      (SGVideoChannel.sgVideoChannelClass != null) ? SGVideoChannel.sgVideoChannelClass :
      (sgVideoChannelClass = SGChannel.class$("quicktime.std.sg.SGVideoChannel"))
    );

  static Class sgVideoChannelClass;

  /**
   * Wraps an existing native channel ID without creating a new channel.
   */
  SGVideoChannel(int id, SequenceGrabber grabber) throws StdQTException {
  	super(id, grabber);
  }
  	
  public SGVideoChannel(SequenceGrabber grabber) throws StdQTException {
    super(grabber, 1986618469); // 'vide'
  }
  
  final SampleDescription makeDescription() throws QTException {
  	return new ImageDescription(0);
  }
  
  public final ImageDescription getImageDescription() throws QTException {
    return (ImageDescription)getSampleDescription();
  }
  
  private static native int SGSetVideoCompressorType(int c, int compressorType);
  
  public void setCompressorType(int compressorType) throws StdQTException {
    StdQTException.checkError(SGSetVideoCompressorType(_ID(),compressorType));
  }
  
  private static native int SGGetVideoCompressorType(int c, int[] compressorType); 
  
  public int getCompressorType() throws StdQTException {
  	int[] compressorType = new int[1];
  	// The compressor type is returned through a one-element out-array.
  	StdQTException.checkError(SGGetVideoCompressorType(_ID(), compressorType));
  	return compressorType[0];
  }

  private static native int SGSetVideoCompressor(int c, short depth, int compressor, int spatialQuality, int temporalQuality, int keyFrameRate);  

  /**
   * (Compressor type version)
   * 
   * Fields: depth, compressorType (OSType), spatial quality, temporal quality, keyframe rate 
   * 
   */
  public void setCompressor(int depth, int compressorType, int spatialQuality, int temporalQuality, int keyFrameRate) throws StdQTException {
    // Depth is cast to short, so values above 32767 wrap; the other four values pass unchanged.
    StdQTException.checkError(SGSetVideoCompressor(_ID(), (short)depth, compressorType, spatialQuality, temporalQuality, keyFrameRate));
  }
  
  /**
   * (Compressor version)
   * 
   * Fields: depth, compressor, spatial quality, temporal quality, keyframe rate 
   * 
   */
  public void setCompressor(int depth, Compressor compressor, int spatialQuality, int temporalQuality, int keyFrameRate) throws StdQTException {
    // Same native call as the type overload, but the compressor object's ID takes the place of the
    // type code.
    StdQTException.checkError(SGSetVideoCompressor(_ID(), (short)depth, QTObject.ID(compressor), spatialQuality, temporalQuality, keyFrameRate));
  }
  
  public SGVideoCompressorInfo getCompressor() throws StdQTException {
  	// The current compressor settings are read by Compressor from this channel.
  	return Compressor.fromSGVideoChannel(this);
  }
  
  private static native int SGGetVideoDigitizerComponent(int c);
  
  public VideoDigitizer getDigitizerComponent() {
    // The native return value is used directly as the digitizer ID, with no status check, and
    // wrapped together with this channel.
    return VideoDigitizer.makeVideoDigitizer(SGGetVideoDigitizerComponent(_ID()), this);
  }
  
  private static native int SGSetVideoDigitizerComponent(int c, int vdig);
  
  public void setDigitizerComponent(VideoDigitizer vdig) throws StdQTException {
    // Passes the digitizer's ID to the native setter and checks the result.
    StdQTException.checkError(SGSetVideoDigitizerComponent(_ID(), QTObject.ID(vdig)));
  }
  
  private static native int SGVideoDigitizerChanged(int c);
  
  public void digitizerChanged() throws StdQTException {
    StdQTException.checkError(SGVideoDigitizerChanged(_ID()));
  }
  
  private static native int SGSetVideoRect(int c, byte[] rect);
  
  public void setVideoRect(QDRect rect) throws StdQTException {
    StdQTException.checkError(SGSetVideoRect(_ID(),rect.getRect()));
  }
  
  private static native int SGGetVideoRect(int c, byte[] rect);
  
  public QDRect getVideoRect() throws StdQTException {
    QDRect rect = new QDRect();
    // The native call is given the new rectangle's getRect() array, and that QDRect is returned.
    StdQTException.checkError(SGGetVideoRect(_ID(), rect.getRect()));
    return rect;
  }
  
  private static native int SGGetSrcVideoBounds(int c, byte[] rect);

  public QDRect getSrcVideoBounds() throws StdQTException {
    QDRect rect = new QDRect();
    // Same pattern as getVideoRect, for the source video bounds.
    StdQTException.checkError(SGGetSrcVideoBounds(_ID(), rect.getRect()));
    return rect;
  }
  
  private static native int SGSetFrameRate(int c, int frameRate);
  
  /* Converted to fixed-point */
  public void setFrameRate(float frameRate) throws StdQTException {
    // Uses X2Fix, the signed conversion, whereas setSoundInputRate uses X2UFix.
    StdQTException.checkError(SGSetFrameRate(_ID(), QTUtils.X2Fix(frameRate)));
  }
  
  private static native int SGGetFrameRate(int c, int[] frameRate); 

  /* Converted from fixed-point */  
  public float getFrameRate() throws StdQTException {
    int[] frameRate = new int[1];
    // The fixed-point value comes back through a one-element array before Fix2X converts it.
    StdQTException.checkError(SGGetFrameRate(_ID(), frameRate));
    return QTUtils.Fix2X(frameRate[0]);
  }
  
}
