/*
 * Wraps a native sprite media handler so callers can read and write per-sprite properties,
 * hit-test points against sprites, manage images and names, and get or set action variables.
 * Property access goes through the overloaded SpriteMediaSetSpriteProperty and
 * SpriteMediaGetSpriteProperty natives. The Java argument type (byte array, short or short array)
 * picks the overload, and an integer property ID picks the property; each setter and its matching
 * getter use the same ID. Each call checks the native status with StdQTException.checkError before
 * reading output. Strings come back as fixed 256-byte buffers or, for action variables, through a
 * native handle wrapped in MyStringHandle.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.QTUtils;
import quicktime.util.StringHandle;

public final class SpriteMediaHandler extends VisualMediaHandler implements QuickTimeLib
{
	static Class spriteMediaHandlerClass;
	private static Object linkage = 
		QTNative.linkNativeMethods(spriteMediaHandlerClass != null ?
		spriteMediaHandlerClass : (spriteMediaHandlerClass = VisualMediaHandler.classLiteral("quicktime.std.movies.media.SpriteMediaHandler")));
		
	/**
	 * A StringHandle subclass that getActionVariableAsString uses to wrap the handle the native
	 * call returns; it keeps a reference to the SpriteMediaHandler that produced it.
	 */
	static class MyStringHandle extends StringHandle
	{
		private SpriteMediaHandler owner;
		
		protected MyStringHandle(SpriteMediaHandler owner, int id, Object owned, int len)
		{
			super(id, owned, len);
			this.owner = owner;
		}
	}
	
	SpriteMediaHandler(int id, Object owner)
	{
		super(id, owner);
	}
	
	public void setMatrix(int index, Matrix x) throws StdQTException
	{
		// Property ID 1 carries the matrix as its raw bytes; getMatrix reads the same ID back into
		// a new Matrix.
		StdQTException.checkError(SpriteMediaSetSpriteProperty(_ID(), index, 1, x.getBytes()));
	}
	
	private static native int SpriteMediaSetSpriteProperty(int mh, int index, int propertyID, byte[] x);
	
	private static native int SpriteMediaSetSpriteProperty(int mh, int index, int propertyID, int x);
	
	public void setVisible(int index, boolean onOff) throws StdQTException
	{
		// Visibility is sent as a short, 1 or 0, which selects the short overload; getVisible
		// reads ID 4 back.
		StdQTException.checkError(SpriteMediaSetSpriteProperty(_ID(), index, 4, onOff ? (short)1 : (short)0));
	}
	
	private static native int SpriteMediaSetSpriteProperty(int mh, int index, int propertyID, short x);
	
	public void setLayer(int index, int layer) throws StdQTException
	{
		// The layer is narrowed to short, so values outside the short range wrap; 32768 becomes
		// -32768.
		StdQTException.checkError(SpriteMediaSetSpriteProperty(_ID(), index, 5, (short)layer));
	}
	
	public void setGraphicsMode(int index, GraphicsMode gm) throws StdQTException
	{
		StdQTException.checkError(SpriteMediaSetSpriteProperty(_ID(), index, 6, gm.getBytes()));
	}
	
	public void setImageIndex(int index, int imageIndex) throws StdQTException
	{
		// The image index uses property ID 100 and is narrowed to short like the layer.
		StdQTException.checkError(SpriteMediaSetSpriteProperty(_ID(), index, 100, (short) imageIndex));
	}
	
	public Matrix getMatrix(int index) throws StdQTException
	{
		Matrix matrix	= new Matrix();
		// The native call fills the byte array of a freshly made Matrix, which is then returned.
		StdQTException.checkError(SpriteMediaGetSpriteProperty(_ID(), index, 1, matrix.getBytes()));
		return matrix;
	}
	
	private static native int SpriteMediaGetSpriteProperty(int mh, int index, int propertyID, byte[] outX);
	
	private static native int SpriteMediaGetSpriteProperty(int mh, int index, int propertyID, int[] outX);
	
	public boolean getVisible(int index) throws StdQTException
	{
		short[] a = new short[1];
		StdQTException.checkError(SpriteMediaGetSpriteProperty(_ID(), index, 4, a));
		// Any nonzero short means visible.
		return a[0] == 0 ? false : true;
	}
	
	private static native int SpriteMediaGetSpriteProperty(int mh, int index, int propertyID, short[] outX);
	
	public int getLayer(int index) throws StdQTException
	{
		short[] ret = new short[1];
		StdQTException.checkError(SpriteMediaGetSpriteProperty(_ID(), index, 5, ret));
		return ret[0];
	}
	
	public GraphicsMode getGraphicsMode(int index) throws StdQTException
	{
		GraphicsMode gm = new GraphicsMode();
		StdQTException.checkError(SpriteMediaGetSpriteProperty(_ID(), index, 6, gm.getBytes()));
		return gm;
	}
	
	public int getImageIndex(int index) throws StdQTException
	{
		short[] ret = new short[1];
		StdQTException.checkError(SpriteMediaGetSpriteProperty(_ID(), index, 100, ret));
		return ret[0];
	}
	
	public int hitTestAllSprites(int flags, QDPoint where) throws StdQTException
	{
		int[] ret = new int[1];
		// QDPoint.getPoint packs the point into a single int, and the native call writes its
		// sprite result into ret[0].
		StdQTException.checkError(SpriteMediaHitTestAllSprites(_ID(), flags, where.getPoint(), ret));
		return ret[0];
	}
	
	private static native int SpriteMediaHitTestAllSprites(int mh, int flags, int pt, int[] sprite);
	
	public boolean hitTestOneSprite(int index, int flags, QDPoint where) throws StdQTException
	{
		byte[] a = new byte[1];
		StdQTException.checkError(SpriteMediaHitTestOneSprite(_ID(), index, flags, where.getPoint(), a));
		// Any nonzero byte means the point hit the sprite at index.
		return a[0] == 0 ? false : true;
	}
	
	private static native int SpriteMediaHitTestOneSprite(int mh, int index, int flags, int pt, byte[] hit);
	
	public int countSprites() throws StdQTException
	{
		short[] a = new short[1];
		StdQTException.checkError(SpriteMediaCountSprites(_ID(), a));
		return a[0];
	}
	
	private static native int SpriteMediaCountSprites(int mh, short[] numSprites);
	
	public int countImages() throws StdQTException
	{
		short[] a = new short[1];
		StdQTException.checkError(SpriteMediaCountImages(_ID(), a));
		return a[0];
	}
	
	private static native int SpriteMediaCountImages(int mh, short[] numImages);
	
	private static native int SpriteMediaNewImage(int mh, int dataRef, int dataRefType, int imageIndex);
	
	public void newImage(DataRef dataRef, int imageIndex) throws StdQTException
	{
		// The data reference is passed as its native ID together with its type, both taken from
		// dataRef.
		StdQTException.checkError(SpriteMediaNewImage(_ID(), QTObject.ID(dataRef), dataRef.getType(), imageIndex));
	}
	
	private static native int SpriteMediaDisposeImage(int mh, int imageIndex);
	
	public void disposeImage(int imageIndex) throws StdQTException
	{
		// The index is narrowed to short and then widened back to the int parameter, so 40000
		// reaches native code as -25536.
		StdQTException.checkError(SpriteMediaDisposeImage(_ID(), (short)imageIndex));
	}
	
	public ImageDescription getIndImageDescription(int imageIndex) throws QTException
	{
		// A new ImageDescription is created and its native ID is passed so the call can fill it;
		// the method declares the broader QTException.
		ImageDescription id = new ImageDescription(0);
		StdQTException.checkError(SpriteMediaGetIndImageDescription(_ID(), (short)imageIndex, QTObject.ID(id)));
		return id;
	}
	
	private static native int SpriteMediaGetIndImageDescription(int mh, short imageIndex, int desc);
	
	public int getDisplayedSampleNumber() throws StdQTException
	{
		int[] a = new int[1];
		StdQTException.checkError(SpriteMediaGetDisplayedSampleNumber(_ID(), a));
		return a[0];
	}
	
	private static native int SpriteMediaGetDisplayedSampleNumber(int mh, int[] sampleNum);
	
	public String getSpriteName(int spriteIndex) throws StdQTException
	{
		// The 256 bytes hold a Pascal-style string, one length byte plus up to 255 characters,
		// which QTUtils.PString2String decodes from offset 0.
		byte[] a = new byte[256];
		StdQTException.checkError(SpriteMediaGetSpriteName(_ID(), spriteIndex, a));
		return QTUtils.PString2String(a, 0);
	}
	
	private static native int SpriteMediaGetSpriteName(int mh, int spriteIndex, byte[] spriteName);
	
	public String getImageName(int imageIndex) throws StdQTException
	{
		byte[] a = new byte[256];
		StdQTException.checkError(SpriteMediaGetImageName(_ID(), (short)imageIndex, a));
		return QTUtils.PString2String(a, 0);
	}
	
	private static native int SpriteMediaGetImageName(int mh, short imageIndex, byte[] imageName);
	
	public int spriteIndexToID(int spriteIndex) throws StdQTException
	{
		int[] a = new int[1];
		StdQTException.checkError(SpriteMediaSpriteIndexToID(_ID(), (short)spriteIndex, a));
		return a[0];
	}
	
	private static native int SpriteMediaSpriteIndexToID(int mh, short spriteIndex, int[] spriteID);
	
	public short spriteIDtoIndex(int spriteID) throws StdQTException
	{
		short[] a = new short[1];
		StdQTException.checkError(SpriteMediaSpriteIDToIndex(_ID(), spriteID, a));
		return a[0];
	}
	
	private static native int SpriteMediaSpriteIDToIndex(int mh, int spriteID, short[] spriteIndex);
	
	public void setActionVariable(int variableID, float value) throws StdQTException
	{
		// The native signature takes a float array, so the value is wrapped in a one-element
		// array.
		float[] a = new float[1];
		a[0] = value;
		StdQTException.checkError(SpriteMediaSetActionVariable(_ID(), variableID, a));
	}
	
	private static native int SpriteMediaSetActionVariable(int mh, int variableID, float[] value);
	
	public float getActionVariable(int variableID) throws StdQTException
	{
		float[] a = new float[1];
		StdQTException.checkError(SpriteMediaGetActionVariable(_ID(), variableID, a));
		return a[0];
	}
	
	private static native int SpriteMediaGetActionVariable(int mh, int variableID, float[] value);
	
	public void setActionVariableToString(int variableID, String theCString) throws StdQTException
	{
		// QTUtils.String2CString converts the Java string to a C-string byte array before the
		// call.
		StdQTException.checkError(SpriteMediaSetActionVariableToString(_ID(), variableID, QTUtils.String2CString(theCString)));
	}
	
	private static native int SpriteMediaSetActionVariableToString(int mh, int variableID, byte[] theCString);
	
	public String getActionVariableAsString(int variableID) throws StdQTException
	{
		int[] a = new int[1];
		// The native call writes a handle ID into a[0] instead of filling a byte buffer.
		StdQTException.checkError(SpriteMediaGetActionVariableAsString(_ID(), variableID, a));
		try {
			// The handle is wrapped with this handler as both owner and owned object and a length
			// argument of 1, then converted to a Java String.
			return new MyStringHandle(this, a[0], this, 1).toJavaString();
		}
		catch (QTException e) {
			// A failure while converting the handle is only printed, and the method then returns
			// null. A native error status from the call above still throws.
			e.printStackTrace();
		}
		return null;
	}
	
	private static native int SpriteMediaGetActionVariableAsString(int mh, int variableID, byte[] theCString);
	
	private static native int SpriteMediaGetActionVariableAsString(int mh, int variableID, int[] theCString);
	
	public int getSpriteImageGroupID(int spriteIndex) throws StdQTException
	{
		int[] a = new int[1];
		// Image properties go through SpriteMediaGetIndImageProperty with a short index rather
		// than the sprite property natives; ID 1001 fills an int.
		StdQTException.checkError(SpriteMediaGetIndImageProperty(_ID(), (short)spriteIndex, 1001, a));
		return a[0];
	}
	
	public QDPoint getSpriteImageRegistrationPoint(int spriteIndex) throws StdQTException
	{
		byte[] a = new byte[8];
		StdQTException.checkError(SpriteMediaGetIndImageProperty(_ID(), (short)spriteIndex, 1000, a));
		// ID 1000 fills an 8-byte buffer, which QDPoint.fromArray reads as a fixed-point point.
		return QDPoint.fromArray(a, QDPoint.kIsFixedPoint);
	}
	
	private static native int SpriteMediaGetIndImageProperty(int mh, short spriteIndex, int propertyID, byte[] value);
	
	private static native int SpriteMediaGetIndImageProperty(int mh, short spriteIndex, int propertyID, int[] value);
}
