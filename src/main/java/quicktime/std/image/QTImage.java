/*
 * Wraps the native QuickTime image routines so that Java code can compress, decompress, convert,
 * trim and measure images held in EncodedImage buffers. Each static method picks one of three
 * native overloads by the runtime kind of its image: the byte array of a ByteEncodedImage, the int
 * array of an IntEncodedImage, or the native ID of a RawEncodedImage. Methods that read or draw
 * into a QDGraphics first take QTNative.globalsLock and make that graphics the current world. On
 * the Mac platforms they also save the prior world in shared static arrays and restore it
 * afterwards. Every native call returns a short status that is checked only after the lock is
 * released, and a QTImage instance simply pairs a description with its data.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.ColorTable;
import quicktime.qd.PixMap;
import quicktime.qd.QDException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.util.ByteEncodedImage;
import quicktime.util.EncodedImage;
import quicktime.util.IntEncodedImage;
import quicktime.util.QTUtils;
import quicktime.util.RawEncodedImage;

/** QTImage collects the basics function of QuickTime dealing with codecs, (de)compression, and transcoding
 */

public class QTImage implements QuickTimeLib {
 /**
  * Never read; its initializer makes class loading bind the native methods below, so they are
  * linked before any static method can call them. It resolves the class through qtImageClass,
  * calling loadClass only when that cache is still null.
  */
 private static Object linkage = quicktime.jdirect.QTNative.linkNativeMethods(QTImage.qtImageClass != null ? QTImage.qtImageClass : (QTImage.qtImageClass = loadClass("quicktime.std.image.QTImage")));
 /**
  * Together with savedDevice, a one-element out-array that GetGWorld fills with the current port
  * and device. Both arrays are shared by every static method, so they are only written and read
  * while QTNative.globalsLock is held; otherwise two threads could overwrite each other's saved
  * world.
  */
 private static final int[] savedPort = new int[1];
 private static final int[] savedDevice = new int[1];

 private ImageDescription desc;
 private EncodedImage data;

 /**
  * Stores both references as given, with no copy or null check, so getImage and getDescription
  * hand back the very objects passed in.
  */
 public QTImage(ImageDescription d, EncodedImage img)
   {
     data = img;
     desc = d;
   }
 public EncodedImage getImage() { return data; }
 public ImageDescription getDescription() { return desc; }

 /**
  * Compresses the area of g's pixmap into imgData with the given codec type and quality, and
  * returns a new ImageDescription that the native call fills in. imgData must already be big
  * enough; getMaxCompressionSize below returns the native bound for that size.
  */
 public static final ImageDescription compress(QDGraphics g,
					       QDRect area,
					       int quality,
					       int codecType,
					       EncodedImage imgData) throws QTException
   {
     // The -50 default stays in place when imgData is none of the three handled kinds, so
     // checkError receives the same code that a null g raises directly.
     short err = -50;
     // Made empty here and passed by ID, so the native compressor writes the resulting description
     // into it.
     ImageDescription desc = new ImageDescription(0);
     // Checked before taking the lock, because QTObject.ID(g) and g.getPixMap() are needed inside
     // it.
     if(g == null) throw new StdQTException(-50);

     // Holding the global lock keeps the current-world change, the native call and the restore
     // together, and guards the shared savedPort and savedDevice arrays.
     synchronized(QTNative.globalsLock) {
       // The prior graphics world is saved only on classic Mac OS and Mac OS X; on other platforms
       // g stays current after the call, since the restore below checks the same condition.
       if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	  QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
       // Device 0 is passed with the port, making g the current world for the native call.
       SetGWorld(QTObject.ID(g), 0);
       // Only one branch runs; a byte or int buffer is passed as a Java array and a raw image by
       // its native ID, matching the three CompressImage overloads.
       if(imgData instanceof ByteEncodedImage) {
	 err = CompressImage(QTObject.ID(g.getPixMap()),
			     area.getRect(),
			     quality,
			     codecType,
			     QTObject.ID(desc),
			     ((ByteEncodedImage) imgData).getBytes());
       } 
       else if(imgData instanceof IntEncodedImage) {
	 err = CompressImage(QTObject.ID(g.getPixMap()),
			     area.getRect(),
			     quality,
			     codecType,
			     QTObject.ID(desc),
			     ((IntEncodedImage) imgData).getInts());
       } 
       else if(imgData instanceof RawEncodedImage) {
	 err = CompressImage(QTObject.ID(g.getPixMap()),
			     area.getRect(),
			     quality,
			     codecType,
			     QTObject.ID(desc),
			     QTObject.ID((RawEncodedImage) imgData));
       }
       // Restores the world saved above, still inside the lock so no other thread can replace
       // savedPort and savedDevice first.
       if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	   QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     // Runs after the lock is released, so an error status never leaves the lock held or skips the
     // restore.
     quicktime.std.StdQTException.checkError(err);
     return desc;
   }
 
 /**
  * Like compress but with extra controls: time stamp, a chosen codec component, a color table and
  * a source depth, all passed by value or native ID.
  */
 public static final ImageDescription fCompress(QDGraphics g,
						QDRect r,
						int quality,
						int codecType,
						int timeStamp,
						CodecComponent component,
						ColorTable colorTable,
						int depth,
						EncodedImage imgData) throws QTException
   {
     short err = -50;
     ImageDescription desc = new ImageDescription(0);
     if(g == null) throw new StdQTException(-50);

     synchronized(QTNative.globalsLock) {
     if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
     SetGWorld(QTObject.ID(g), 0);
     if(imgData instanceof ByteEncodedImage) {
      // Quality and depth are cast to short, so values beyond the short range wrap: 70000 becomes
      // 70000 - 65536 = 4464. The three zeros are the data rect, source rect and matrix, which the
      // comments name as pointers, so none of them is supplied.
      err = FCompressImage(QTObject.ID(g.getPixMap()),
			   r.getRect(),
			   (short) quality,
			   codecType,
			   timeStamp,
			   QTObject.ID(component),
			   QTObject.ID(colorTable),
			   (short) depth,
			   0 /*&dataRect*/,
			   0 /*&sourceRect*/,
			   0 /*&matrix*/,
			   QTObject.ID(desc),
			   ((ByteEncodedImage)imgData).getBytes());
     }
     else if(imgData instanceof IntEncodedImage) {
      err = FCompressImage(QTObject.ID(g.getPixMap()),
			   r.getRect(),
			   (short) quality,
			   codecType,
			   timeStamp,
			   QTObject.ID(component),
			   QTObject.ID(colorTable),
			   (short) depth,
			   0 /*&dataRect*/,
			   0 /*&sourceRect*/,
			   0 /*&matrix*/,
			   QTObject.ID(desc),
			   ((IntEncodedImage)imgData).getInts());
     }
     else if(imgData instanceof RawEncodedImage) {
      err = FCompressImage(QTObject.ID(g.getPixMap()),
			   r.getRect(),
			   (short) quality,
			   codecType,
			   timeStamp,
			   QTObject.ID(component),
			   QTObject.ID(colorTable),
			   (short) depth,
			   0 /*&dataRect*/,
			   0 /*&sourceRect*/,
			   0 /*&matrix*/,
			   QTObject.ID(desc),
			   QTObject.ID((RawEncodedImage)imgData));
     }
     // Restores the world saved before the call under the same Mac platform condition, before the
     // lock is released.
     if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	 QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     quicktime.std.StdQTException.checkError(err);
     return desc;
   }

/**
 * Converts sourceData, described by desc, into destData using the given bits per sample, color
 * table, accuracy, quality, dither and codec component. It returns a fresh ImageDescription filled
 * in by the native call for the converted image.
 */
public static final ImageDescription convert(ImageDescription desc,
						   EncodedImage sourceData,
						   int bitsPerSample,
						   ColorTable colorTable,
						   int accuracy,
						   int quality,
						   int dither,
						   CodecComponent codecComp,
						   EncodedImage destData) throws QTException
   {
     short err = -50;
     ImageDescription newDesc = new ImageDescription(0);
// Two nested type checks choose one of nine ConvertImage overloads, one per pair of source kind
// and destination kind. If either image is of another kind, no call is made and err stays -50 for
// checkError.
if(sourceData instanceof ByteEncodedImage) {
 if(destData instanceof ByteEncodedImage) err = ConvertImage(QTObject.ID(desc),
							     ((ByteEncodedImage) sourceData).getBytes(),
							     (short) bitsPerSample,
							     QTObject.ID(colorTable),
							     accuracy,
							     quality,
							     dither,
							     QTObject.ID(codecComp),
							     QTObject.ID(newDesc),
							     ((ByteEncodedImage) destData).getBytes());
 else if(destData instanceof IntEncodedImage) err = ConvertImage(QTObject.ID(desc),
								 ((ByteEncodedImage) sourceData).getBytes(),
								 (short) bitsPerSample,
								 QTObject.ID(colorTable),
								 accuracy,
								 quality,
								 dither,
								 QTObject.ID(codecComp),
								 QTObject.ID(newDesc),
								 ((IntEncodedImage) destData).getInts());
 else if(destData instanceof RawEncodedImage) err = ConvertImage(QTObject.ID(desc),
								 ((ByteEncodedImage) sourceData).getBytes(),
								 (short) bitsPerSample,
								 QTObject.ID(colorTable),
								 accuracy,
								 quality,
								 dither,
								 QTObject.ID(codecComp),
								 QTObject.ID(newDesc),
								 QTObject.ID((RawEncodedImage) destData));
     }
 else if(sourceData instanceof IntEncodedImage) {
 if(destData instanceof ByteEncodedImage) err = ConvertImage(QTObject.ID(desc),
							     ((IntEncodedImage) sourceData).getInts(),
							     (short) bitsPerSample,
							     QTObject.ID(colorTable),
							     accuracy,
							     quality,
							     dither,
							     QTObject.ID(codecComp),
							     QTObject.ID(newDesc),
							     ((ByteEncodedImage) destData).getBytes());
 else if(destData instanceof IntEncodedImage) err = ConvertImage(QTObject.ID(desc),
								 ((IntEncodedImage) sourceData).getInts(),
								 (short) bitsPerSample,
								 QTObject.ID(colorTable),
								 accuracy,
								 quality,
								 dither,
								 QTObject.ID(codecComp),
								 QTObject.ID(newDesc),
								 ((IntEncodedImage) destData).getInts());
 else if(destData instanceof RawEncodedImage) err = ConvertImage(QTObject.ID(desc),
								 ((IntEncodedImage) sourceData).getInts(),
								 (short) bitsPerSample,
								 QTObject.ID(colorTable),
								 accuracy,
								 quality,
								 dither,
								 QTObject.ID(codecComp),
								 QTObject.ID(newDesc),
								 QTObject.ID((RawEncodedImage) destData));
     }
 else if(sourceData instanceof RawEncodedImage) {
 if(destData instanceof ByteEncodedImage) err = ConvertImage(QTObject.ID(desc),
							     QTObject.ID((RawEncodedImage) sourceData),
							     (short) bitsPerSample,
							     QTObject.ID(colorTable),
							     accuracy,
							     quality,
							     dither,
							     QTObject.ID(codecComp),
							     QTObject.ID(newDesc),
							     ((ByteEncodedImage) destData).getBytes());
 else if(destData instanceof IntEncodedImage) err = ConvertImage(QTObject.ID(desc),
								 QTObject.ID((RawEncodedImage) sourceData),
								 (short) bitsPerSample,
								 QTObject.ID(colorTable),
								 accuracy,
								 quality,
								 dither,
								 QTObject.ID(codecComp),
								 QTObject.ID(newDesc),
								 ((IntEncodedImage) destData).getInts());
 else if(destData instanceof RawEncodedImage) err = ConvertImage(QTObject.ID(desc),
								 QTObject.ID((RawEncodedImage) sourceData),
								 (short) bitsPerSample,
								 QTObject.ID(colorTable),
								 accuracy,
								 quality,
								 dither,
								 QTObject.ID(codecComp),
								 QTObject.ID(newDesc),
								 QTObject.ID((RawEncodedImage) destData));
     }
     // Checked once after whichever branch ran; no graphics world or lock is involved, since
     // convert draws into no QDGraphics.
     quicktime.std.StdQTException.checkError(err);
return newDesc;
   }

/**
 * Trims sourceData, described by desc, into destData using trimRect, through one of nine TrimImage
 * overloads picked by the two image kinds. Like convert, it needs no graphics world, and unhandled
 * image kinds leave err at -50.
 */
public static final void trim(ImageDescription desc,
			      EncodedImage sourceData,
			      EncodedImage destData,
			      QDRect trimRect) throws StdQTException
   {
     short err = -50;
 
 if(sourceData instanceof ByteEncodedImage) {
 // The constant zeros fill the remaining native slots, so only desc, the two buffers and the
 // rectangle carry values.
 if(destData instanceof ByteEncodedImage) err = TrimImage(QTObject.ID(desc),
							  ((ByteEncodedImage) sourceData).getBytes(),
							  0,
							  0,
							  ((ByteEncodedImage) destData).getBytes(),
							  0,
							  0,
							  trimRect.getRect(),
							  0);
 else if(destData instanceof IntEncodedImage) err = TrimImage(QTObject.ID(desc),
							      ((ByteEncodedImage) sourceData).getBytes(),
							      0,
							      0,
							      ((IntEncodedImage) destData).getInts(),
							      0,
							      0,
							      trimRect.getRect(),
							      0);
 else if(destData instanceof RawEncodedImage) err = TrimImage(QTObject.ID(desc),
							      ((ByteEncodedImage) sourceData).getBytes(),
							      0,
							      0,
							      QTObject.ID((RawEncodedImage) destData),
							      0,
							      0,
							      trimRect.getRect(),
							      0);
     }
 else if(sourceData instanceof IntEncodedImage) {
 if(destData instanceof ByteEncodedImage) err = TrimImage(QTObject.ID(desc),
							  ((IntEncodedImage) sourceData).getInts(),
							  0,
							  0,
							  ((ByteEncodedImage) destData).getBytes(),
							  0,
							  0,
							  trimRect.getBytes(),
							  0);
 else if(destData instanceof IntEncodedImage) err = TrimImage(QTObject.ID(desc),
							      ((IntEncodedImage) sourceData).getInts(),
							      0,
							      0,
							      ((IntEncodedImage) destData).getInts(),
							      0,
							      0,
							      trimRect.getBytes(),
							      0);
 else if(destData instanceof RawEncodedImage) err = TrimImage(QTObject.ID(desc),
							      ((IntEncodedImage) sourceData).getInts(),
							      0,
							      0,
							      QTObject.ID((RawEncodedImage) destData),
							      0,
							      0,
							      trimRect.getBytes(),
							      0);
     }
 else if(sourceData instanceof RawEncodedImage) {
 if(destData instanceof ByteEncodedImage) err = TrimImage(QTObject.ID(desc),
							  QTObject.ID((RawEncodedImage) sourceData),
							  0,
							  0,
							  ((ByteEncodedImage) destData).getBytes(),
							  0,
							  0,
							  trimRect.getBytes(),
							  0);
 else if(destData instanceof IntEncodedImage) err = TrimImage(QTObject.ID(desc),
							      QTObject.ID((RawEncodedImage) sourceData),
							      0,
							      0,
							      ((IntEncodedImage) destData).getInts(),
							      0,
							      0,
							      trimRect.getBytes(),
							      0);
 else if(destData instanceof RawEncodedImage) err = TrimImage(QTObject.ID(desc),
							      QTObject.ID((RawEncodedImage) sourceData),
							      0,
							      0,
							      QTObject.ID((RawEncodedImage) destData),
							      0,
							      0,
							      trimRect.getBytes(),
							      0);
     }
     quicktime.std.StdQTException.checkError(err);
   }

/**
 * Shorthand for the full decompress with no source rectangle and no mask region, drawing the whole
 * of sourceData into r of dest.
 */
public static final void decompress(EncodedImage sourceData,
				    ImageDescription desc,
				    QDGraphics dest,
				    QDRect r,
				    int mode) throws StdQTException, QDException
   {
     decompress(sourceData, desc, dest, null, r, mode, null);
   }

/**
 * Decompresses sourceData, described by desc, into dest's pixmap in the current-world bracket used
 * by compress. destRect is required because getRect is called on it directly, while a null
 * sourceRect is sent as a null array.
 */
public static final void decompress(EncodedImage sourceData,
				    ImageDescription desc,
				    QDGraphics dest,
				    QDRect sourceRect,
				    QDRect destRect,
				    int mode,
				    Region maskRgn) throws StdQTException, QDException
   {
     short err = -50;
     if(dest == null) throw new StdQTException(-50);

     synchronized(QTNative.globalsLock) {
       if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	  QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
       SetGWorld(QTObject.ID(dest), 0);
       if(sourceData instanceof ByteEncodedImage) {
	 // The ternary keeps a null sourceRect from being dereferenced, and mode is cast to short, so
	 // it wraps if it lies outside the short range.
	 err = DecompressImage(((ByteEncodedImage) sourceData).getBytes(),
			       QTObject.ID(desc),
			       QTObject.ID(dest.getPixMap()),
			       sourceRect == null ? null : sourceRect.getRect(),
			       destRect.getRect(),
			       (short) mode,
			       QTObject.ID(maskRgn));
       }
       else if(sourceData instanceof IntEncodedImage) {
	 err = DecompressImage(((IntEncodedImage) sourceData).getInts(),
			       QTObject.ID(desc),
			       QTObject.ID(dest.getPixMap()),
			       sourceRect == null ? null : sourceRect.getRect(),
			       destRect.getRect(),
			       (short) mode,
			       QTObject.ID(maskRgn));
       }
       else if(sourceData instanceof RawEncodedImage) {
	 err = DecompressImage(QTObject.ID((RawEncodedImage) sourceData),
			       QTObject.ID(desc),
			       QTObject.ID(dest.getPixMap()),
			       sourceRect == null ? null : sourceRect.getRect(),
			       destRect.getRect(),
			       (short) mode,
			       QTObject.ID(maskRgn));
       }
       // Restores the world saved before the call, only on the Mac platforms, while the lock is
       // still held.
       if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	   QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     quicktime.std.StdQTException.checkError(err);
   }

   /**
    * Extended decompress that also accepts a Matrix, matte pixmap and rectangle, flags and a codec
    * component, on top of the source rect, mode and mask region. Null sourceRect, m and matteRect
    * become null arrays rather than exceptions.
    */
   public static final void fDecompress(EncodedImage sourceData,
					ImageDescription desc,
					QDGraphics dest,
					QDRect sourceRect,
					Matrix m,
					int mode,
					Region maskRgn,
					PixMap matte,
					QDRect matteRect,
					int flags,
					CodecComponent codecComp) throws StdQTException, QDException
   {
     short err = -50;
     if(dest == null) throw new StdQTException(-50);

     synchronized(QTNative.globalsLock) {
       if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	  QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
       SetGWorld(QTObject.ID(dest), 0);
       if(sourceData instanceof ByteEncodedImage) {
	 // The matrix goes across as its byte form, and the last three zeros are the decompressParams,
	 // codecParams and readTime slots of the native signature.
	 err = FDecompressImage(((ByteEncodedImage) sourceData).getBytes(),
				QTObject.ID(desc),
				QTObject.ID(dest.getPixMap()),
				sourceRect == null ? null : sourceRect.getRect(),
				m == null ? null : m.getBytes(),
				(short) mode,
				QTObject.ID(maskRgn),
				QTObject.ID(matte),
				matteRect == null ? null : matteRect.getRect(),
				flags,
				QTObject.ID(codecComp),
				0, 0, 0);
       }
       else if(sourceData instanceof IntEncodedImage) {
	 err = FDecompressImage(((IntEncodedImage) sourceData).getInts(),
				QTObject.ID(desc),
				QTObject.ID(dest.getPixMap()),
				sourceRect == null ? null : sourceRect.getRect(),
				m == null ? null : m.getBytes(),
				(short) mode,
				QTObject.ID(maskRgn),
				QTObject.ID(matte),
				matteRect == null ? null : matteRect.getRect(),
				flags,
				QTObject.ID(codecComp),
				0, 0, 0);
       }
       else if(sourceData instanceof RawEncodedImage) {
	 err = FDecompressImage(QTObject.ID((RawEncodedImage) sourceData),
				QTObject.ID(desc),
				QTObject.ID(dest.getPixMap()),
				sourceRect == null ? null : sourceRect.getRect(),
				m == null ? null : m.getBytes(),
				(short) mode,
				QTObject.ID(maskRgn),
				QTObject.ID(matte),
				matteRect == null ? null : matteRect.getRect(),
				flags,
				QTObject.ID(codecComp),
				0, 0, 0);
       }
       // Restores the world saved at entry under the same Mac OS condition, before leaving the
       // lock.
       if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	   QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     quicktime.std.StdQTException.checkError(err);
   }

   /**
    * Asks the native layer for the largest buffer size that compressing srcRect of src with this
    * depth, codec type, quality and component could need, which is the size to allocate before
    * calling compress.
    */
   public static final int getMaxCompressionSize(QDGraphics src,
						 QDRect srcRect,
						 int depth,
						 int codecType,
						 int codecQuality,
						 CodecComponent codecComp) throws StdQTException, QDException
   {
     // Starts at 0 instead of -50 because the single native call always runs and sets err; there
     // is no type dispatch that could be skipped.
     short err = 0;
     // One-element out-array the native call writes the size into; its first slot is the return
     // value.
     int[] dataSize = new int[1];
     
     if(src == null) throw new StdQTException(-50);

     synchronized(QTNative.globalsLock) {
       if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	  QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
       SetGWorld(QTObject.ID(src), 0);
       // A null srcRect is sent as a null array.
       err = GetMaxCompressionSize(QTObject.ID(src.getPixMap()),
				   srcRect == null ? null : srcRect.getRect(),
				   (short) depth,
				   codecType,
				   codecQuality,
				   QTObject.ID(codecComp),
				   dataSize);
       if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	   QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     quicktime.std.StdQTException.checkError(err);
     return dataSize[0];
   }

/**
 * Returns the size of the compressed data held in data as reported by the native call, which
 * writes it into dataSize[0].
 */
public static final int getCompressedSize(ImageDescription desc,
					  EncodedImage data) throws StdQTException
   {
     short err = -50;
     int[] dataSize = new int[1];

if(data instanceof ByteEncodedImage) {
 // The two zero arguments fill the size1 and size2 slots of the native signature.
 err = GetCompressedImageSize(QTObject.ID(desc),
			      ((ByteEncodedImage) data).getBytes(),
			      0,
			      0,
			      dataSize);
}
else if(data instanceof IntEncodedImage) {
 err = GetCompressedImageSize(QTObject.ID(desc),
			      ((IntEncodedImage) data).getInts(),
			      0,
			      0,
			      dataSize);
}
else if(data instanceof RawEncodedImage) {
 err = GetCompressedImageSize(QTObject.ID(desc),
			      QTObject.ID((RawEncodedImage) data),
			      0,
			      0,
			      dataSize);
}
     quicktime.std.StdQTException.checkError(err);
     return dataSize[0];
   }

/**
 * Returns the native estimate of the time needed to compress with the given codec, component and
 * spatial and temporal quality. Unlike the other graphics methods, a null src is accepted.
 */
public static final int getCompressionTime(QDGraphics src,
					   QDRect srcRect,
					   int depth,
					   int codecType,
					   CodecComponent component,
					   int spatialQuality,
					   int temporalQuality) throws StdQTException, QDException
   {
     short err = -50;
     int[] time = new int[1];
     // Stays 0 when src is null, so the native call then gets 0 in place of a pixmap ID.
     int id = 0;

     synchronized(QTNative.globalsLock) {
       if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	  QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
       // The world is switched only when src is given; with a null src the current world is left
       // as it was, and on the Mac platforms it is still saved and restored around the call.
       if(src != null) {
	 SetGWorld(QTObject.ID(src), 0);
	 id = QTObject.ID(src.getPixMap());
       }
       err = GetCompressionTime(id,
				srcRect == null ? null : srcRect.getRect(),
				(short) depth,
				codecType,
				QTObject.ID(component),
				spatialQuality,
				temporalQuality,
				time);
       if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	   QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     quicktime.std.StdQTException.checkError(err);
     return time[0];
   }

   /**
    * Compares srcRect of src's pixmap with the compressed image in data and returns the native
    * similarity value as a float. srcRect is required because its rectangle bytes are read without
    * a null check.
    */
   public static final float getSimilarity(QDGraphics src,
					   QDRect srcRect,
					   ImageDescription desc,
					   EncodedImage data) throws StdQTException, QDException
   {
     short err = -50;
     // The native call writes the similarity into slot 0 as a fixed-point integer.
     int[] similarity = new int[1];

     if(src == null) throw new StdQTException(-50);

     synchronized(QTNative.globalsLock) {
       if(QTSession.isCurrentOS(QTSession.kMacOS) ||
	  QTSession.isCurrentOS(QTSession.kMacOSX)) GetGWorld(savedPort, savedDevice);
       SetGWorld(QTObject.ID(src), 0);
       if(data instanceof ByteEncodedImage) {
	 err = GetSimilarity(QTObject.ID(src.getPixMap()),
			     srcRect.getRect(),
			     QTObject.ID(desc),
			     ((ByteEncodedImage) data).getBytes(),
			     similarity);
       }
       else if(data instanceof IntEncodedImage) {
	 err = GetSimilarity(QTObject.ID(src.getPixMap()),
			     srcRect.getBytes(),
			     QTObject.ID(desc),
			     ((IntEncodedImage) data).getInts(),
			     similarity);
       }
       else if(data instanceof RawEncodedImage) {
	 err = GetSimilarity(QTObject.ID(src.getPixMap()),
			     srcRect.getBytes(),
			     QTObject.ID(desc),
			     QTObject.ID((RawEncodedImage) data),
			     similarity);
       }
       if (QTSession.isCurrentOS(QTSession.kMacOS) ||
	   QTSession.isCurrentOS(QTSession.kMacOSX)) SetGWorld(savedPort[0], savedDevice[0]);
     }
     quicktime.std.StdQTException.checkError(err);
     // Fix2X turns the fixed-point integer from the native call into the float that is returned.
     return QTUtils.Fix2X(similarity[0]);
   }

 /**
  * GetGWorld fills slot 0 of each array with the current port and device; SetGWorld makes the
  * given port and device current. Both are used only under QTNative.globalsLock.
  */
 private static native void GetGWorld(int[] p, int[] d);
 private static native void SetGWorld(int p, int d);

 /**
  * Three overloads that differ only in the last argument: a raw image's native ID, a byte array,
  * or an int array, matching the three EncodedImage kinds used by compress.
  */
 private static native short CompressImage(int src,
						 byte[] r,
						 int depth,
						 int codecType,
						 int idh,
						 int data);
 private static native short CompressImage(int src,
						 byte[] r,
						 int depth,
						 int codecType,
						 int idh,
						 byte[] data);
 private static native short CompressImage(int src,
						 byte[] r,
						 int depth,
						 int codecType,
						 int idh,
						 int[] data);

 /**
  * Same three-way split on the final data argument, used by fCompress; the rect and pointer-like
  * slots are passed as the arrays and zeros chosen there.
  */
 private static native short FCompressImage(int src,
					    byte[] r,
					    short depth,
					    int codecType,
					    int accuracy,
					    int codecComp,
					    int colorTable,
					    short srcDepth,
					    int srcDataRect,
					    int srcRect,
					    int matrix,
					    int idh,
					    int data);
 private static native short FCompressImage(int src,
					    byte[] r,
					    short depth,
					    int codecType,
					    int accuracy,
					    int codecComp,
					    int colorTable,
					    short srcDepth,
					    int srcDataRect,
					    int srcRect,
					    int matrix,
					    int idh,
					    byte[] data);
 private static native short FCompressImage(int src,
					    byte[] r,
					    short depth,
					    int codecType,
					    int accuracy,
					    int codecComp,
					    int colorTable,
					    short srcDepth,
					    int srcDataRect,
					    int srcRect,
					    int matrix,
					    int idh,
					    int[ ] data);

 /**
  * Nine overloads cover every pairing of the source and destination forms (byte array, int array,
  * native ID), one per branch in convert.
  */
 private static native short ConvertImage(int  idh,
					  byte[] data,
					  short bitsPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  byte[] newData);
 private static native short ConvertImage(int  idh,
					  byte[] data,
					  short bitPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  int[] newData);
 private static native short ConvertImage(int  idh,
					  byte[] data,
					  short bitsPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  int newData);
 private static native short ConvertImage(int  idh,
					  int[] data,
					  short bitsPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  byte[] newData);

 private static native short ConvertImage(int  idh,
					  int[] data,
					  short bitPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  int[] newData);
 private static native short ConvertImage(int  idh,
					  int[] data,
					  short bitsPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  int newData);
 private static native short ConvertImage(int  idh,
					  int data,
					  short bitsPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  byte[] newData);
 private static native short ConvertImage(int  idh,
					  int data,
					  short bitPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  int[] newData);
 private static native short ConvertImage(int  idh,
					  int data,
					  short bitsPerSample,
					  int colorTable,
					  int accuracy,
					  int quality,
					  int dither,
					  int codecComp,
					  int newIdh,
					  int newData);

 /**
  * Nine overloads, one per pairing of the two buffer forms; the second buffer sits in the slot
  * named trimRect, matching the argument order used in trim.
  */
 private static native short TrimImage(int idh,
				       int data,
				       int targetBitDepth,
				       int targetColorTable,
				       byte[] trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       int data,
				       int targetBitDepth,
				       int targetColorTable,
				       int[] trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       int data,
				       int targetBitDepth,
				       int targetColorTable,
				       int trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       int[] data,
				       int targetBitDepth,
				       int targetColorTable,
				       byte[] trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       int[] data,
				       int targetBitDepth,
				       int targetColorTable,
				       int[] trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       int[] data,
				       int targetBitDepth,
				       int targetColorTable,
				       int trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       byte[] data,
				       int targetBitDepth,
				       int targetColorTable,
				       byte[] trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       byte[] data,
				       int targetBitDepth,
				       int targetColorTable,
				       int[] trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 private static native short TrimImage(int idh,
				       byte[] data,
				       int targetBitDepth,
				       int targetColorTable,
				       int trimRect,
				       int targetColorDepth,
				       int colorTable,
				       byte[] dataRect,
				       int transferMode);

 /**
  * One overload per form of the compressed source, used by both decompress methods.
  */
 private static native short DecompressImage(byte[] data,
							int idh,
							int src,
							byte[] srcRect,
							byte[] dstRect,
							short mode,
							int maskRgn);
 private static native short DecompressImage(int[] data,
							int idh,
							int src,
							byte[] srcRect,
							byte[] dstRect,
							short mode,
							int maskRgn);
 private static native short DecompressImage(int data,
							int idh,
							int src,
							byte[] srcRect,
							byte[] dstRect,
							short mode,
							int maskRgn);

 /**
  * One overload per form of the compressed source, used by fDecompress; the matrix and both
  * rectangles are byte arrays that may be null.
  */
 private static native short FDecompressImage(byte[] data,
					      int idh,
					      int src,
					      byte[] srcRect,
					      byte[] matrix,
					      short mode,
					      int maskRgn,
					      int matte,
					      byte[] matteRect,
					      int flags,
					      int codecComp,
					      int decompressParams,
					      int codecParams,
					      int readTime);
 private static native short FDecompressImage(int[] data,
					      int idh,
					      int src,
					      byte[] srcRect,
					      byte[] matrix,
					      short mode,
					      int maskRgn,
					      int matte,
					      byte[] matteRect,
					      int flags,
					      int codecComp,
					      int decompressParams,
					      int codecParams,
					      int readTime);
 private static native short FDecompressImage(int data,
					      int idh,
					      int src,
					      byte[] srcRect,
					      byte[] matrix,
					      short mode,
					      int maskRgn,
					      int matte,
					      byte[] matteRect,
					      int flags,
					      int codecComp,
					      int decompressParams,
					      int codecParams,
					      int readTime);
 
 /**
  * Writes the worst-case compressed size into dataSize[0] and returns a status code.
  */
 private static native short GetMaxCompressionSize(int src,
						   byte[] srcRect,
						   short depth,
						   int codecType,
						   int codecQuality,
						   int codecComp,
						   int[] dataSize);
 
 /**
  * One overload per form of the compressed data, each writing the size into dataSize[0].
  */
 private static native short GetCompressedImageSize(int idh,
						    byte[] data,
						    int size1,
						    int size2,
						    int[] dataSize);
 private static native short GetCompressedImageSize(int idh,
						    int[] data,
						    int size1,
						    int size2,
						    int[] dataSize);
 private static native short GetCompressedImageSize(int idh,
						    int data,
						    int size1,
						    int size2,
						    int[] dataSize);
 
 /**
  * Writes the time estimate into time[0]; src may be 0 when getCompressionTime has no graphics.
  */
 private static native short GetCompressionTime(int src,
						byte[] srcRect,
						short depth,
						int codecType,
						int codecComp,
						int spatialQuality,
						int temporalQuality,
						int[] time);
 
 /**
  * One overload per form of the compressed data, each writing a fixed-point similarity into
  * similarity[0].
  */
 private static native short GetSimilarity(int src,
					   byte[] srcRect,
					   int idh,
					   byte[] data,
					   int[] similarity);
 private static native short GetSimilarity(int src,
					   byte[] srcRect,
					   int idh,
					   int[] data,
					   int[] similarity);
 private static native short GetSimilarity(int src,
					   byte[] srcRect,
					   int idh,
					   int data,
					   int[] similarity);

/**
 * Cache for the Class object used by the linkage initializer; filled on first use so loadClass
 * runs at most once through that path.
 */
static Class qtImageClass;

 /**
  * Wraps Class.forName and rethrows a missing class as NoClassDefFoundError, an Error, so it can
  * run inside a static field initializer, which cannot throw a checked exception.
  */
 static Class loadClass(String s) {
   try {
     return Class.forName(s);
   } catch(ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
   }
 }
}
