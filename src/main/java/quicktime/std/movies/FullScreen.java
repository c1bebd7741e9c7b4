/*
 * Wraps the native full-screen calls, keeping the single restore token from the last begin call in
 * restoreState. Each size query and begin method first calls end() to release any held token, then
 * calls BeginFullScreen with in/out width and height arrays, stores the new token and returns
 * whatever size the arrays hold afterwards. end() releases the token once and clears it, and
 * finalize calls end() as a last step. The Dimension-returning methods only copy the QDDimension
 * result into an AWT Dimension.
 */
package quicktime.std.movies;

import java.awt.Dimension;

import quicktime.QTObject;
import quicktime.QTSession;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.GDevice;
import quicktime.qd.QDDimension;
import quicktime.std.StdQTException;

public final class FullScreen implements QuickTimeLib
{
  static Class fullScreenClass;
  private static Object linkage = QTNative.linkNativeMethods(fullScreenClass != null ? fullScreenClass : (fullScreenClass = classForName("quicktime.std.movies.FullScreen")));
  /**
   * Zero means nothing is held; a nonzero value is the token passed back to EndFullScreen.
   */
  private int restoreState;
  
  private static native short BeginFullScreen(int[] paramArrayOfInt1, int paramInt1, short[] paramArrayOfShort1, short[] paramArrayOfShort2, int paramInt2, int paramInt3, int paramInt4);
  
  private static native short EndFullScreen(int paramInt1, int paramInt2);
  
  public FullScreen()
  {
    // Refuses to build an instance when the session does not permit full screen, throwing
    // SecurityException.
    if (!QTSession.canDoFullScreen()) {
      throw new SecurityException("FullScreenWindow not allowed");
    }
  }
  
  public Dimension getMainScreenSize() throws StdQTException
  {
    QDDimension d = getSizeOfMainScreen();
    return new Dimension(d.getWidth(), d.getHeight());
  }
  
  public QDDimension getSizeOfMainScreen() throws StdQTException
  {
    end();
    short[] width = new short[1];
    short[] height = new short[1];
    int[] tmpRestoreState = new int[1];
    width[0] = 0;
    height[0] = 0;
    // Even this size query stores a restore token, so a later end() must release it; 0 is passed
    // where the other methods pass a GDevice ID.
    StdQTException.checkError(BeginFullScreen(tmpRestoreState, 0, width, height, 0, 0, 8));
    
    restoreState = tmpRestoreState[0];
    return new QDDimension(width[0], height[0]);
  }
  
  public Dimension getScreenSize(GDevice theDevice) throws StdQTException
  {
    QDDimension d = getSizeOfScreen(theDevice);
    return new Dimension(d.getWidth(), d.getHeight());
  }
  
  public QDDimension getSizeOfScreen(GDevice theDevice) throws StdQTException
  {
    end();
    short[] width = new short[1];
    short[] height = new short[1];
    int[] tmpRestoreState = new int[1];
    width[0] = 0;
    height[0] = 0;
    StdQTException.checkError(BeginFullScreen(tmpRestoreState, QTObject.ID(theDevice), width, height, 0, 0, 8));
    
    restoreState = tmpRestoreState[0];
    return new QDDimension(width[0], height[0]);
  }
  
  public Dimension preflightSize(GDevice theDevice, int width, int height) throws StdQTException
  {
    QDDimension d = getPreflightSize(theDevice, width, height);
    return new Dimension(d.getWidth(), d.getHeight());
  }
  
  public QDDimension getPreflightSize(GDevice theDevice, int width, int height) throws StdQTException
  {
    end();
    short[] tmpWidth = new short[1];
    short[] tmpHeight = new short[1];
    int[] tmpRestoreState = new int[1];
    // The requested size is narrowed to short before the call, so values above 32767 wrap: 70000
    // becomes 4464.
    tmpWidth[0] = ((short)width);
    tmpHeight[0] = ((short)height);
    StdQTException.checkError(BeginFullScreen(tmpRestoreState, QTObject.ID(theDevice), tmpWidth, tmpHeight, 0, 0, 8));
    
    restoreState = tmpRestoreState[0];
    // The result is read back from the same arrays after the call, not from the width and height
    // arguments.
    return new QDDimension(tmpWidth[0], tmpHeight[0]);
  }
  
  public Dimension begin(int flags) throws StdQTException
  {
    QDDimension d = beginFullScreen(flags);
    return new Dimension(d.getWidth(), d.getHeight());
  }
  
  public QDDimension beginFullScreen(int flags) throws StdQTException
  {
    end();
    short[] width = new short[1];
    short[] height = new short[1];
    int[] tmpRestoreState = new int[1];
    width[0] = 0;
    height[0] = 0;
    StdQTException.checkError(BeginFullScreen(tmpRestoreState, 0, width, height, 0, 0, flags));
    
    restoreState = tmpRestoreState[0];
    return new QDDimension(width[0], height[0]);
  }
  
  public Dimension begin(GDevice theDevice, int width, int height, int flags) throws StdQTException
  {
    QDDimension d = beginFullScreen(theDevice, width, height, flags);
    return new Dimension(d.getWidth(), d.getHeight());
  }
  
  public QDDimension beginFullScreen(GDevice theDevice, int width, int height, int flags) throws StdQTException
  {
    end();
    short[] tmpWidth = new short[1];
    short[] tmpHeight = new short[1];
    int[] tmpRestoreState = new int[1];
    tmpWidth[0] = ((short)width);
    tmpHeight[0] = ((short)height);
    StdQTException.checkError(BeginFullScreen(tmpRestoreState, QTObject.ID(theDevice), tmpWidth, tmpHeight, 0, 0, flags));
    
    restoreState = tmpRestoreState[0];
    return new QDDimension(tmpWidth[0], tmpHeight[0]);
  }
  
  public void endFullScreen()
    throws StdQTException
  {
    end();
  }
  
  public void end()
    throws StdQTException
  {
    // A zero token skips the native call, so calling end() repeatedly or before any begin does
    // nothing; if EndFullScreen reports an error the exception leaves before the reset and the
    // token is kept.
    if (restoreState != 0) {
      StdQTException.checkError(EndFullScreen(restoreState, 0));
    }
    restoreState = 0;
  }
  
  protected void finalize()
    throws Throwable
  {
    // Releases a token still held when the object is collected.
    end();
    super.finalize();
  }
  
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
