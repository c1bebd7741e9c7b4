package quicktime.qd;

import sun.awt.DrawingSurfaceInfo;
import sun.awt.MacDrawingSurface;

/**
	MacNativeGraphics extends the NativeGraphics class to get at the port of
	the Mac OS drawing surface from the DrawingSurfaceInfo class.
*/
final class MacNativeGraphics extends NativeGraphics {
  MacDrawingSurface nd;

  MacNativeGraphics(DrawingSurfaceInfo di) {
    super(di);
    nd = (MacDrawingSurface) dsi.getSurface();
  }

  public final QDGraphics getGWorld() throws NativeGraphicsException {
    return QDGraphics.fromNativeGraphics(this);
  }

  int _getWindow() throws NativeGraphicsException {
    return 0;
  }
}
