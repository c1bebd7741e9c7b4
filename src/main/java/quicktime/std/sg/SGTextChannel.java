/*
 * Represents a text channel of a sequence grabber, extending VisualChannel with font, colour,
 * justification and return-to-space settings. Each public method converts its argument into the
 * native form (a string via String2PString, a colour via getRGBColor, an int narrowed to short),
 * passes it with the channel ID, and throws through checkError on a failing status.
 * makeDescription returns a TextDescription, and getTextDescription casts the inherited sample
 * description to that type.
 */
package quicktime.std.sg;

import quicktime.QTException;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDColor;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.movies.media.TextDescription;
import quicktime.util.QTUtils;

/**
 * SGTextChannel class - VisualChannel extension for the Sequence Grabber.
 * 
 */
public final class SGTextChannel extends VisualChannel implements QuickTimeLib {

  /**
   * Links the native methods at class initialisation and caches the class in sgTextChannelClass.
   */
  private static Object linkage = QTNative.linkNativeMethods( 
      (SGTextChannel.sgTextChannelClass != null) ? SGTextChannel.sgTextChannelClass :
      (sgTextChannelClass = SGChannel.class$("quicktime.std.sg.SGTextChannel"))
    );

  static Class sgTextChannelClass;

  /**
   * Wraps an existing native channel ID without creating a new channel.
   */
  SGTextChannel(int id, SequenceGrabber grabber) throws StdQTException {
  	super(id, grabber);
  }
  	
  public SGTextChannel(SequenceGrabber grabber) throws StdQTException {
    super(grabber, 1952807028); // 'text'
  }
    
  final SampleDescription makeDescription() throws QTException {
  	return new TextDescription();
  }
  
  public final TextDescription getTextDescription() throws QTException {
    return (TextDescription)getSampleDescription();
  }
  
  private static native int SGSetFontName(int c, byte[] fontName);
  
  public void setFontName(String fontName) throws StdQTException {
    // The font name is converted with a 255 limit before the native call.
    StdQTException.checkError(SGSetFontName(_ID(), QTUtils.String2PString(fontName, 255)));
  }
  
  private static native int SGSetFontSize(int c, short fontSize);
  
  public void setFontSize(int fontSize) throws StdQTException {
    // Narrowed to short, so sizes above 32767 wrap, e.g. 32768 becomes -32768.
    StdQTException.checkError(SGSetFontSize(_ID(), (short)fontSize));
  }

  private static native int SGSetTextForeColor(int c, byte[] fgColor);

  public void setForeColor(QDColor foreColor) throws StdQTException {
    // A null colour throws NullPointerException before the native call, because getRGBColor is
    // invoked on it.
    StdQTException.checkError(SGSetTextForeColor(_ID(),foreColor.getRGBColor()));
  }

  private static native int SGSetTextBackColor(int c, byte[] bkColor);

  public void setBackColor(QDColor backColor) throws StdQTException {
    StdQTException.checkError(SGSetTextBackColor(_ID(),backColor.getRGBColor()));
  }

  private static native int SGSetJustification(int c, short just);
  
  public void setJustification(int justification) throws StdQTException {
    // Narrowed to short, like the font size.
    StdQTException.checkError(SGSetJustification(_ID(), (short)justification));
  }
  
  private static native int SGGetTextReturnToSpaceValue(int c, short[] rettospace);  

  public int getReturnToSpaceValue() throws StdQTException {
  	short[] rettospace = new short[1];
  	StdQTException.checkError(SGGetTextReturnToSpaceValue(_ID(), rettospace));
  	// The native short is widened to int, so negative values keep their sign.
  	return rettospace[0];
  }
	
  private static native int SGSetTextReturnToSpaceValue(int c, short rettospace);  

  public void setReturnToSpaceValue(int rettospace) throws StdQTException {
		// Narrowed to short before the native call, so values outside the short range wrap.
		StdQTException.checkError(SGSetTextReturnToSpaceValue(_ID(), (short)rettospace));  	
  }

}
