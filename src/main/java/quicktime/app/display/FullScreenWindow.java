package quicktime.app.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.jdirect.InterfaceLib;
import quicktime.qd.GDevice;
import quicktime.qd.QDRect;
import quicktime.std.movies.FullScreen;

/**A subclass of AWT Window to provide hardware and resources for FullScreen.
 * This class ensures that only the target window is used for drawing and nothing else is updated.
 */
public class FullScreenWindow extends Window
{
/**
 * One hidden owner Frame is shared by every window created without a frame.
 */
private static Frame fr = null;
private static Frame _getFrame()
{
	if (fr == null) fr = new Frame();
	return fr;
}
private FullScreen fs;
private int w, h, flags;
private GDevice gd;
/**Creates a new Full Screen Window.
 */
public FullScreenWindow() throws QTException
{
	this(new FullScreen());
}
/**Creates a new Full Screen Window.
 */
public FullScreenWindow(FullScreen fs) throws QTException
{
	this(fs, _getFrame());
}
/**Creates a new Full Screen Window.
 */
public FullScreenWindow(FullScreen fs, Frame frame) throws QTException
{
	super(frame);
	this.fs = fs;
}
/**
 * While false, addNotify and pack do nothing, so the peer is created only inside show.
 */
protected boolean doNotify = false;
/**Returns the fullscreen object associated with this
 * FullScreenWindow.
 */
public FullScreen getFullScreen() { return fs; }

public Dimension getPreferredSize()
{
	try {
		// When either dimension is 0, FullScreen is asked for a size. On failure both stay as they
		// were.
		if (w == 0 || h == 0) {
			Dimension d = fs.preflightSize(gd, w, h);
			w = d.width;
			h = d.height;
		}
	} catch (QTException e) {
	}
	return new Dimension(w, h);
}
/**Chooses a preferred size for the full screen window.
 */
public void setPreferredSize(int width, int height)
{
	w = width; h = height;
}
/**Returns flags for the full screen mode.
 */
public int getFlags() { return flags; }
/**Sets flags for the full screen mode.
 */
public void setFlags(int flags) { this.flags = flags; }
/**Sets the graphics device for full screen.
 */
public void setGDevice(GDevice gd) { this.gd = gd; }
public GDevice getGDevice() { return gd; }
/**Shows this window adjusting it to full screen.
 * Full screen mode is begun and the window is placed over the screen of the graphics device.
 */
public void show()
{
	// On Mac OS the peer is created and packed before full screen begins, followed by a 100 ms
	// pause.
	if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
		doNotify = true;
		pack();
		try { Thread.sleep(100); } catch(InterruptedException err) {}
	}
	try {
		Dimension actual = fs.begin(gd, w, h, flags);
		setSize(actual);
		// Keeps the size actually granted, so getPreferredSize reports it.
		w = actual.width; h = actual.height;
		if (QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)) {
			// The main device uses fixed negative offsets. Other devices are offset from their own
			// bounds.
			if (gd == null || gd.equals(GDevice.getMain())) {
				if (QTSession.isCurrentOS(QTSession.kMacOS)) 
					setLocation(-5, -40);
				else
					setLocation(0, -44);
			} else {
				QDRect r = gd.getBounds();
				if (QTSession.isCurrentOS(QTSession.kMacOS))
					setLocation(r.getX() - 5, r.getY() - 20);
				else
					setLocation(r.getX(), r.getY() - 22);
			}
		} else {
			if (gd != null) { 
				QDRect r = gd.getBounds();
				setLocation(r.getX(), r.getY());
			} else {
				setLocation(0, 0);
			}
			doNotify = true;
			pack();
		}
		super.show();
		if (QTSession.isCurrentOS(QTSession.kMacOSX)) requestFocus();
		toFront();
	} catch (QTException err) {
		QTRuntimeException.handleOrThrow(new QTRuntimeException(err), fs, "begin");
	}
}
public void hide()
{
	doNotify = false;
	try {
		fs.end();
	} catch(QTException err) {
		QTRuntimeException.handleOrThrow(new QTRuntimeException(err), fs, "end");
	} finally {
		// The window is hidden even if ending full screen fails. On classic Mac OS the menu bar is
		// then redrawn after a pause.
		super.hide();
		if (QTSession.isCurrentOS(QTSession.kMacOS)) {
			try {Thread.sleep(100);} catch(InterruptedException err) {}
			QTM.DrawMenuBar();
		}
	}
}
public void addNotify() { if (doNotify) super.addNotify(); }
public void pack() { if (doNotify) super.pack(); }
/**
 * Zero insets let the content fill the whole window.
 */
public Insets getInsets() { return new Insets(0,0,0,0); }

private static final class QTM implements InterfaceLib 
{
	private native static void DrawMenuBar();
}
}
