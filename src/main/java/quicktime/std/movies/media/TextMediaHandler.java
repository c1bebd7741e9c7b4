/*
 * Wraps a native text media handler to add text samples, search sample text, hilite ranges and set
 * drop-shadow sample data. addTextSample is the one method that touches shared state. Under
 * QTNative.globalsLock it makes the scratch QDGraphics the current graphics world for its native
 * call, and on Mac OS platforms it saves and restores the previous one. The other methods convert
 * arguments to native forms and check the returned status: colors become RGB byte arrays, points
 * become packed ints and ints become shorts.
 */
package quicktime.std.movies.media;

import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.util.QTPointerRef;

/**

The class <code>TextMediaHandler</code> inherits from the {@link VisualMediaHandler} class
and defaults most operations to <code>VisualMediaHandler</code> class execution.  This class
contains methods that add text samples, search for text, hilite a text sample and set the
drop shadow of the text.

*/
public final class TextMediaHandler extends VisualMediaHandler implements QuickTimeLib
{
	static Class textMediaHandlerClass;
	private static Object linkage = QTNative.linkNativeMethods(
		textMediaHandlerClass != null ? textMediaHandlerClass : (textMediaHandlerClass = VisualMediaHandler.classLiteral("quicktime.std.movies.media.TextMediaHandler")));
		
	TextMediaHandler(int id, Object owner)
	{
		super(id, owner);
	}
	
	/**
	 * Null colors are passed to the native call as null. text and textBox are dereferenced for
	 * their size and rect, so they must not be null. The numeric style arguments are narrowed to
	 * short.
	 */
	public int addTextSample(QTPointerRef text, int fontNumber, int fontSize, int fontFace, QDColor thecolor, QDColor theBackColor, int textJustification, QDRect textBox, int displayFlags, int scrollDelay, int hiliteStart, int hiliteEnd, QDColor rgbHiliteColor, int theDuration) throws StdQTException
	{
		int[] sampleID = new int[1];
		int err;
		// The lock keeps the save, switch and restore of the current graphics world from
		// interleaving with other code synchronized on QTNative.globalsLock.
		synchronized (QTNative.globalsLock) {
			int[] savePort = new int[1];
			int[] saveDevice = new int[1];
			// The current graphics world is saved only on Mac OS and Mac OS X, the same test that
			// guards the restore below.
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))	{
				GetGWorld(savePort, saveDevice);
			}
			
			// The native call runs with the scratch graphics world current; on other platforms it
			// stays current after this method returns.
			SetGWorld(QTObject.ID(QDGraphics.scratch), 0);
			
			err = TextMediaAddTextSample(_ID(), QTObject.ID(text), text.getSize(), (short)fontNumber, (short)fontSize, (short)fontFace, thecolor != null ? thecolor.getRGBColor() : null, theBackColor != null ? theBackColor.getRGBColor() : null, (short)textJustification, textBox.getRect(), displayFlags, scrollDelay, (short)hiliteStart, (short)hiliteEnd, rgbHiliteColor != null ? rgbHiliteColor.getRGBColor() : null, theDuration, sampleID);
			
			if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX))	{
				SetGWorld(savePort[0], saveDevice[0]);
			}
		}
		// checked only after the saved graphics world has been restored
		StdQTException.checkError(err);
		
		return sampleID[0];
	}
	
	private static native void GetGWorld(int[] port, int[] gdHandle);
	
	private static native void SetGWorld(int port, int gdHandle);
	
	private static native int TextMediaAddTextSample(int mh, int text, int textLength, short fontNumber, short fontSize, short fontFace, byte[] theColor, byte[] theBackColor, short textJustification, byte[] textBox, int displayFlags, int scrollDelay, short hiliteStart, short hiliteEnd, byte[] rgbHiliteColor, int theDuration, int[] sampleID);
	
	private int addHiliteSample(int hiliteStart, int hiliteEnd, QDColor hiliteColor, int theDuration) throws StdQTException
	{
		int[] sampleID =  new int[1];
		// A null hilite color is passed to the native call as null.
		StdQTException.checkError(TextMediaAddHiliteSample(_ID(), (short)hiliteStart, (short)hiliteEnd, hiliteColor != null ? hiliteColor.getRGBColor() : null, theDuration, sampleID));
		return sampleID[0];
	}
	
	private static native int TextMediaAddHiliteSample(int mh, short hiliteStart, short hiliteEnd, byte[] hiliteColor, int theDuration, int[] sampleID);
	
	public FoundTextInfo findNextText(QTPointerRef text, int findFlags, int startOffset) throws StdQTException
	{
		int[] foundOffset = new int[1];
		int[] foundSize = new int[1];
		int[] similarity = new int[1];
	
		StdQTException.checkError(TextMediaFindNextText(_ID(), QTObject.ID(text), text.getSize(), (short)findFlags, startOffset, foundOffset, foundSize, similarity));
		
		// The offset, size and similarity that the native call writes come back together in one
		// FoundTextInfo.
		return new FoundTextInfo(foundOffset[0], foundSize[0], similarity[0]);
	}
	
	private static native int TextMediaFindNextText(int mh, int text, int textLength, short findFlags, int startOffset, int[] foundOffset, int[] foundSize, int[] similarity);
	
	public void hiliteTextSample(int startOffset, int hiliteStart, int hiliteEnd, QDColor rgbHiliteColor) throws StdQTException
	{
		StdQTException.checkError(TextMediaHiliteTextSample(_ID(), startOffset, (short)hiliteStart, (short)hiliteEnd, rgbHiliteColor != null ? rgbHiliteColor.getRGBColor() : null));
	}
	
	private static native int TextMediaHiliteTextSample(int mh, int startOffset, short hiliteStart, short hiliteEnd, byte[] rgbHiliteColor);
	
	public void setDropShadowOffset(QDPoint offset) throws StdQTException
	{
		int [] a = new int[1];
		// The point is packed into one int and wrapped in a one-element array for the sample-data
		// call.
		a[0] = offset.getPoint();
		// 'drpo'
		StdQTException.checkError(TextMediaSetTextSampleData(_ID(), a, 1685221487));
	}
	
	private static native int TextMediaSetTextSampleData(int mh, int[] data, int dataType);
	
	public void setDropShadowTranslucency(int translucency) throws StdQTException
	{
		int [] a = new int[1];
		// The translucency value is passed unchanged, wrapped like the offset in a one-element
		// array.
		a[0] = translucency;
		// 'drpt'
		StdQTException.checkError(TextMediaSetTextSampleData(_ID(), a, 1685221492));
	}
}
