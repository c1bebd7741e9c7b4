package quicktime;

import java.awt.Frame;
import java.util.Vector;

import quicktime.qd.GDevice;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.qd3d.QD3DException;
import quicktime.util.QTBuild;

/**
	This is the initialization class, and all QTJava programs should make use
	of this class. All other QTJava classes depend on QTSession, and a call to
	QTSession.open() or a corresponding method shall be the most
	common first step in a QTJava program.  You should not call <code>open()</code>
	or <code>close()</code> on any other QTJava classes.
	<p><code>QTSession.open()</code> initializes QuickTime. QuickTime VR and
	QuickDraw 3D are initialized when requested through the flags passed to
	<code>open()</code>.
*/
public final class QTSession
		implements quicktime.jdirect.QuickTimeLib,
			quicktime.jdirect.QuickTimeVRLib,
			quicktime.jdirect.QuickDraw3DLib {
	/**
	 * Stores the value returned by QTNative.linkNativeMethods for this class.
	 */
	private static Object linkage;

	static {
		QTBuild.isValid();

		// On Windows each required native library must already be loaded. A missing one throws
		// UnsatisfiedLinkError out of the static initializer, so QTSession cannot be initialized
		// at all.
		if (isCurrentOS(QTSession.kWin32)) {
			// check the native libraries are available
			if (quicktime.jdirect.QuickTimeLib.libraryInstance == null) {
				throw new java.lang.UnsatisfiedLinkError("QuickTimeLib");
			}
			if (quicktime.jdirect.InterfaceLib.libraryInstance == null) {
				throw new java.lang.UnsatisfiedLinkError("InterfaceLib");
			}
			if (quicktime.jdirect.PrimitivesLib.libraryInstance == null) {
				throw new java.lang.UnsatisfiedLinkError("PrimitivesLib");
			}
			if (quicktime.jdirect.SoundLib.libraryInstance == null) {
				throw new java.lang.UnsatisfiedLinkError("SoundLib");
			}
			// This applies only under a security manager. On Java 1.1 (65537 = 1 << 16 | 1) the
			// native DoSecurityInit must return 0. On later VMs the package-definition property is
			// set inside a privileged block. getJavaVersion runs doVMCheck here, so an unsupported
			// VM fails class initialization.
			if (System.getSecurityManager() != null) {
				if (getJavaVersion() == 65537) {
					if (WinJNINative.DoSecurityInit() != 0) {
						throw new java.lang.SecurityException("quicktime.QTSession");
					}
				}
				else {
					new PrivelegedAction().establish();
				}
			}
		}

		// Uses the cached qtSessionClass, loading it by name on first use.
		linkage = quicktime.jdirect.QTNative.linkNativeMethods((QTSession.qtSessionClass != null ? QTSession.qtSessionClass : (qtSessionClass = classForName("quicktime.QTSession"))));

	}// static


	/**
	 * Runs its checks until one call passes them all. It packs the Java version into jVersion as
	 * major << 16 | update, reading one digit for each part. For example, "1.4.2" gives 1 << 16 |
	 * 4 = 65540. Versions below 1.1 throw. On Windows, vendors starting with "Netscape" or
	 * "Microsoft" throw. Elsewhere the vendor must start with "Apple ".
	 */
	private static void doVMCheck() {
		if (!doneVMCheck) {
			// check the VM earliest possible
			String v = System.getProperty("java.version");
			// v is of form 1.1* so snatch the first digit
			int jv = 0;
			for (jv = 0; !Character.isDigit(v.charAt(jv)); jv++);
			// parse just the number
			int vn = Character.getNumericValue(v.charAt(jv));
			// version
			jVersion = vn << 16;
			// update
			int vnup = 0;
			// If nothing follows the major digit, the update stays 0.
			if (v.length() >(++jv)) {
				for (; v.length() > jv && !Character.isDigit(v.charAt(jv)); ++jv);
				if (v.length() > jv) {
					vnup = Character.getNumericValue(v.charAt(jv));
				}
			}
			jVersion = jVersion | vnup;
			// check require version
			if (vn < 1 || (vn == 1 && vnup < 1)) {
				throw new QTRuntimeException("QTJava requires Java Version 1.1 or greater");
			}
			// check vendor
			String s = System.getProperty("java.vendor");
			String os = System.getProperty("os.name");
			if (isCurrentOS(kWin32)) {
				if (s.startsWith("Netscape") || s.startsWith("Microsoft")) {
					throw new QTRuntimeException("QTJava requires Sun Java VM 1.1 or greater");
				}
			}
			else {
				// mac os
				if (!s.startsWith("Apple ")) {
					throw new QTRuntimeException("QTJava requires Apple Java VM 1.1 or greater");
				}
			}
			// Set only after every check passes, so a failing VM throws again on each later call.
			doneVMCheck = true;
		}// !doneVMCheck
	}

	/**
	 * Only static members; never instantiated.
	 */
	private QTSession() {
	}

	/**
		Constant value for <code>open()</code>. Including this value in the flags for
		<code>open()</code> will initialize QuickTime VR.
	*/
	public static final int kInitVR = 1;
	/**
		Constant value for <code>open()</code>. Including this value in the flags for
		<code>open()</code> will initialize QuickDraw 3D.
	*/
	public static final int kInit3D = 2;

	/**
	 * initDone is the open count. 0 means closed. Each open or initialize while already open adds
	 * one, and only the terminate that finds 1 shuts QuickTime down.
	 */
	private static boolean doneVMCheck;
	private static boolean qtPresent, gestaltDone, vrinitialized, threeDInitialised, enterCalled;
	private static int initDone;
	/**
	 * version holds the raw gestalt response that the get*Version methods slice. osConstant is 0
	 * until detected and -1 for an unrecognized OS; otherwise it is one k* bit.
	 */
	private static int version, osConstant, jVersion;
	private static Class theClass;
	/**
	 * Each OS is a distinct bit, so isCurrentOS can test a mask such as kMacOS | kMacOSX.
	 */
	public static final int kMacOS = 0x01;
	public static final int kWin32 = 0x02;
	public static final int kMacOSX = 0x04;


	/**
	 * True until the first full terminate. Scratch graphics are created on reopen, and cleared on
	 * terminate, only after that point.
	 */
	private static boolean firstTime = true;
	private static boolean qtjwiredDebug;
	/**
	 * Port association for the dispatch frame, set in QTFrame.addNotify. 0 means none. The Windows
	 * branch of terminate destroys it.
	 */
	private static int wPort;
	private static int hWnd;

	/**
	 * Sets the property inside doPrivileged, so it succeeds under a security manager as long as
	 * this code's own permissions allow it.
	 */
	private static class PrivelegedAction {
		void establish() {
			java.security.AccessController.doPrivileged(
					new java.security.PrivilegedAction() {
				public Object run() {
					System.setProperty("restrict.package.definition.quicktime", "true");
					return null;
				}
			});
		}
	}

	/**
	 * Hidden frame that exists only to own a native window. addNotify is the first point where the
	 * peer and window exist. The handle is read only while the drawing surface is locked.
	 */
	static class QTFrame extends Frame {
		int HWND;
		public void addNotify() {
			super.addNotify();
			// add wPort association
			if (isCurrentOS(QTSession.kWin32) && QTSession.getJavaVersion() >= 65540) {
				// Java 1.4 or later (65540 = 1 << 16 | 4) uses the JNI drawing surface. Older VMs
				// fall back to the peer's sun.awt drawing surface.
				WinJNIDrawingSurface wds = new WinJNIDrawingSurface(this);
				wds.lock();
				HWND = wds.getHWnd();
				wds.unlock();
				wPort = CreatePortAssociation(HWND, 0, 258);
			}
			else if (getPeer() instanceof sun.awt.DrawingSurface) {
				sun.awt.DrawingSurfaceInfo dsi = ((sun.awt.DrawingSurface) getPeer()).getDrawingSurfaceInfo();

				dsi.lock();
				HWND = ((sun.awt.Win32DrawingSurface) dsi.getSurface()).getHWnd();
				dsi.unlock();

				wPort = CreatePortAssociation(HWND, 0, 258);
			}
		}
	}
	// occassionally we need a graphics object, so we create an invisible one
	// this is destroyed in the TERMINATE
	private static Object dispatchFrame, macQuitter;


	/**
	 * Incremented on each transition from closed to open.
	 */
	static int sessionID;

	/**
	 * Guards initDone and the open and close transitions.
	 */
	private static final Object termLock = new Object();

	/**
		Returns the lock which MUST be taken when shutting down QuickTime
		Java.  Objects which are listening for this shutdown can be
		notified at this point.  This lock can also be taken to ensure
		that QuickTime Java cannot shutdown in the middle of an operation.
		<p>Note that if you are using a thread to do your work, any worker
		threads you create and which continue to live outside the scope of
		this lock (e.g., you loop and sleep, always locking during each iteration)
		should periodically check {@link QTSession#isInitialized() }.

	 */

	public static Object terminationLock() {
		return termLock;
	}

	private static Vector canvases = new Vector();

	/**
	 * True if the object's class or any superclass is named exactly
	 * "quicktime.app.display.QTCanvas". A null argument throws NullPointerException.
	 */
	static boolean isQTCanvas(Object component) {
		Class clazz = component.getClass();

		while (clazz != null) {
			String name = clazz.getName();

			if (name.equals("quicktime.app.display.QTCanvas")) {
				break;
			}
			clazz = clazz.getSuperclass();
		}
		if (clazz == null) {
			return (false);
		}
		return (true);
	}

	/** Add an <code>QTCanvas</code> to list of active QuickTime
	widgets.  Normally this should be invisible to the user,
	but you can call this method directly if you create a custom
	widget which is an extension of QTCanvas.
	*/
	public static void addActiveCanvas(Object canvas) {
		// Non-canvases are ignored, and a canvas already listed is not added twice.
		if (!isQTCanvas(canvas)) {
			return;
		}
		if (canvases.contains(canvas)) {
			return;
		}
		canvases.addElement(canvas);
	}

	/** Remove a <code>QTCanvas</code> from list of active QuickTime
	widgets.  Normally this should be invisible to the user,
	but you can call this method directly if you create a custom
	widget which is an extension of QTCanvas.
	*/
	public static void removeActiveCanvas(Object cn) {
		canvases.removeElement(cn);
	}

	/**
	 * Always takes element 0, which removeActiveCanvas drops, so the loop ends once the list is
	 * empty. The cast holds because addActiveCanvas admits only QTCanvas subclasses.
	 */
	private static void removeAllCanvases() {
		while (canvases.size() > 0) {
			Object widget = canvases.elementAt(0);

			((quicktime.app.display.QTCanvas) widget).removeClient();
			removeActiveCanvas(widget);
		}
	}


	private static native int CreatePortAssociation(int wnd, int ulPortOptions, int displayType);
	private static native void DestroyPortAssociation(int wPort); 

	private static native short InitializeQTML(int flags);
	private static native void TerminateQTML();

	private static native short EnterMovies();
	private static native void ExitMovies();
	private static native short Gestalt(int selector, int[] response);
	private static native short InitializeQTVR();
	private static native short TerminateQTVR();
	private static native int Q3Initialize();
	private static native int Q3Exit();

	static Class qtSessionClass;
	/**
	 * Turns the checked ClassNotFoundException into an Error, so the call can be used inside a
	 * static initializer expression.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
		Returns the JVM version that QTJava will execute in, with the major
		version in the upper 16 bits and the minor version in the lower bits.
	 */
	public static int getJavaVersion() {
		// 0 means doVMCheck has not run yet. This call may throw QTRuntimeException on an
		// unsupported VM.
		if (jVersion == 0)
			doVMCheck();
		return jVersion;
	}

	/** Determines if the class that called QTSession is signed or not */
	public static boolean isClassSigned() {
		// theClass is set only when initialize receives a class, and terminate clears it. Without
		// it, this returns false.
		if (theClass != null) {
			Object[] s = null;

			s = theClass.getSigners();
			if (s == null) {
				return (false);
			}
			else {
				return (true);
			}
		}
		return (false);
	}

	/** Determines if the applet will have security restrictions */
	public static boolean hasSecurityRestrictions() {
		SecurityManager s;
		final boolean restricted = true;
		final boolean unRestricted = false;

		// checkExit serves as the probe. If exit is allowed, or the calling class is signed, the
		// code counts as unrestricted.
		if ((s = System.getSecurityManager()) != null) {
			try {
				s.checkExit(0);
			}
			catch (SecurityException e) {
				if (isClassSigned()) {
					return (unRestricted);
				}
				else {
					return (restricted);
				}
			}
		}
		return (unRestricted);
	}

	/** Determines if the applet will be able to use full screen facilities */
	public static boolean canDoFullScreen() {
		SecurityManager s;

		s = System.getSecurityManager();
		if (s != null) {
			if (isClassSigned()) {
				return (true);
			}
			// The frame is created only to ask checkTopLevelWindow; it is never shown.
			Frame f = new Frame();

			if (s.checkTopLevelWindow(f)) {
				return (true);
			}
			else {
				return (false);
			}
		}
		return (true);
	}

	/**
		Determines the current operating system. Enter the OS about which
		you want to determine the boolean value.
		@param os the OS to be tested. (As defined above)
		<p><blockquote>
		<ul>
			<li><code>QTSession.kMacOS</code></li>
			<li><code>QTSession.kWin32</code></li>
			<li><code>QTSession.kMacOSX</code></li>
		</ul>
		</blockquote>
		@return true if the supplied OS is current OS
		@return false <code>os</code> does not specify a valid os, or the os is not
		the current os.
	*/
	public static boolean isCurrentOS(int os) {
		// Detected once from os.name and cached. "Darwin" and "Mac OS X" are tested before "Mac",
		// which would also match them. Matching is case-sensitive. An unrecognized name caches -1,
		// and every later call returns false without rereading the property.
		if (osConstant <= 0) {
			// an unsupported OS is never the current OS
			if (osConstant == -1) {
				return false;
			}
			String s = System.getProperty("os.name");

			if (s.regionMatches(false, 0, "Darwin", 0, 6)) {
				osConstant = kMacOSX;
			}
			else if (s.regionMatches(false, 0, "Mac OS X", 0, 8)) {
				osConstant = kMacOSX;
			}
			else if (s.regionMatches(false, 0, "Mac", 0, 3)) {
				osConstant = kMacOS;
			}
			else if (s.regionMatches(false, 0, "Win", 0, 3)) {
				osConstant = kWin32;
			}
			else {
				osConstant = -1;
				return false;
			}
		}
		// os is a mask; true if any of its bits is the current OS.
		if ((os & osConstant) == 0) {
			return (false);
		}
		else {
			return (true);
		}
	}


	/**
		Returns a value that indicates whether the QuickTime for Java session is really
		initialized. Useful for multithreaded apps.
		@return true if <code>QTSession.open()</code> has succeeded.
		@return false <code>QTSession.open()</code> has not been called, or if
		<code>QTSession.close()</code> has been called.
	 */
	public static boolean isInitialized() {
		// Reads the count without taking termLock.
		if (initDone == 0) {
			return (false);
		}
		else {
			return (true);
		}
	}

	/**
		Returns a value that indicates whether QuickTime for Java VR is initialized.
		@return true if QuickTime for Java VR was initialized when <code>QTSession.open()</code>
		was called.
		@return false if QuickTime for Java VR was not initialized when <code>QTSession.open()</code>
		was called.
	*/
	public static boolean isVRInitialized() {
		return (vrinitialized);
	}

	/**
		Returns a value that indicates whether QuickDraw 3D is initialized.
		@return true if QuickDraw 3D was initialized when <code>QTSession.open()</code>
		was called.
		@return false if QuickDraw 3D was not initialized when <code>QTSession.open()</code>
		was called.
	*/
	public static boolean is3DInitialized() {
		return (threeDInitialised);
	}

	/**
		Initializes QuickTime only.
		@param flags the flags passed to the QuickTime Media Layer on Windows.
		@throws QTException
	*/
	public static void initialize(int flags) throws QTException {
		initialize(flags, null);
	}

	/**
		Initializes QuickTime only.
		@param flags the flags passed to the QuickTime Media Layer on Windows.
		@param clazz if you are running QTJava in an applet and are using signing,
		you should include the applet class here; it must be signed. Otherwise set this to null.
		@throws QTException
	 */
	public static void initialize(int flags, Class clazz) throws QTException {
		// The VM check runs before the lock and before any native call.
		doVMCheck();

		synchronized (terminationLock()) {

			// Only the first open does native setup. Nested opens just raise the count.
			if (initDone == 0) {
				if (clazz != null) {
					theClass = clazz;
					if (!isClassSigned()) {
						throw new java.lang.SecurityException(clazz + "," + "is NOT SIGNED");
					}
				}
				if (isCurrentOS(kWin32)) {
					// If InitializeQTML fails, the QTException leaves initDone at 0.
					QTException.checkError(InitializeQTML(flags));
					// now things we need for the Windows implementation only
					try {
						// When AWT is absent, no dispatch frame is made and initialization still
						// succeeds.
						Class.forName("java.awt.Frame");
						if (dispatchFrame == null) {
							QTFrame q = new QTFrame();

							q.setLayout(null);
							// pack() creates the peer, which runs QTFrame.addNotify and sets
							// wPort.
							q.pack();
							dispatchFrame = q;
						}
					}
					catch (ClassNotFoundException cnf) {
					}
				}// isCurrentOS(kWin32)


				QTObject.qtIsNOTInitialized = false;
				initDone = 1;

				++sessionID;

				// Scratch ports are rebuilt only on a reopen after terminate has cleared them.
				if (!firstTime) {
					quicktime.qd.QDGraphics.scratch = new QDGraphics(quicktime.qd.QDGraphics.kDefaultPixelFormat,
							new QDRect(1, 1), null, GDevice.getMain(), 2);
					quicktime.qd.QDGraphics.validScratch = new quicktime.qd.QDGraphics(quicktime.qd.QDGraphics.kDefaultPixelFormat,
							new QDRect(1, 1), null, GDevice.getMain(), 2);
				}// !firstTime
				// Created once and kept across sessions.
				if (isCurrentOS(kMacOS) && macQuitter == null) {
					macQuitter = new MacDoQuit();
				}// isCurrentOS(kMacOS) && macQuitter == null
			}// initDone == 0
			else {
				++initDone;
			}

		}// synchronized ( TERMLOCK )

	}// initialize

	/**
	 * Everywhere except Mac OS X, the VR library must already be loaded.
	 */
	private static void JQTinitializeVR() throws QTException {
		if (!isCurrentOS(QTSession.kMacOSX)) {
			if (quicktime.jdirect.QuickTimeVRLib.libraryInstance == null) {
				throw new java.lang.UnsatisfiedLinkError("QuickTimeVRLib");
			}
		}
		vrinitialized = true;
	}

	/**
	 * Alternative open path. On Windows it takes a window handle, which JQTterminate destroys, and
	 * it requires QuickTime 4.1 or later.
	 */
	private static void JQTinitialize() throws QTException {
		doVMCheck();

		synchronized (terminationLock()) {
			if (qtjwiredDebug) {
				System.out.println("JQTinitialize...");
			}
			if (initDone == 0) {
				if (isCurrentOS(kWin32)) {
					hWnd =  WinJNINative.GetHWND();
				}
				int ver = gestalt(1903454573);
				qtPresent = true;
				version = ver;
				if (getMajorVersion() < 4 || (getMajorVersion() == 4 && getMinorVersion() < 1)) {
					if (qtjwiredDebug) {
						System.out.println("Version of QuickTime not found...");
					}
					JQTterminate();
					throw new QTException("Version of QuickTime not found");
				}
				QTObject.qtIsNOTInitialized = false;
				initDone = 1;
				++sessionID;
				if (qtjwiredDebug) {
					System.out.println("scratch depth 0x" + Integer.toHexString(QDGraphics.kDefaultPixelFormat));
				}
				if (!firstTime) {
					quicktime.qd.QDGraphics.scratch = new QDGraphics(quicktime.qd.QDGraphics.kDefaultPixelFormat,
							new QDRect(1, 1), null, GDevice.getMain(), 2);
					if (qtjwiredDebug) {
						System.out.println("validScratch depth 0x" + Integer.toHexString(QDGraphics.kDefaultPixelFormat));
					}
					quicktime.qd.QDGraphics.validScratch = new quicktime.qd.QDGraphics(quicktime.qd.QDGraphics.kDefaultPixelFormat,
							new QDRect(1, 1), null, GDevice.getMain(), 2);
				}
				if (qtjwiredDebug) {
					System.out.println("JQTinitialized");
				}
			}// initDone == 0
			else {
				++initDone;
			}

		}// synchronized ( TERMLOCK )

	}// initialize

	/**
		Initializes QuickTime VR. <code>QTSession.initialize()</code> will be called automatically
		if it has not already been called.
		@throws QTException When QuickTime VR is not available
	*/
	static public void initializeVR() throws QTException {
		// The implicit initialize(0) counts as one open in initDone.
		if (!isInitialized()) {
			initialize(0);
		}
		if (!vrinitialized) {
			JQTinitializeVR();
			if (isCurrentOS(QTSession.kWin32)) {
				QTException.checkError(InitializeQTVR());
			}
		}
	}

	/**
		Initializes QuickDraw 3D. <code>QTSession.initialize()</code> will be called automatically
		if it has not already been called.
		@throws QD3DException if QuickDraw 3D is not available.
	 */
	static public void initialize3D() throws QTException {
		if (!isInitialized()) {
			initialize(0);
		}
		if (!threeDInitialised) {
			// On classic Mac OS a failing gestalt throws QTException. Mac OS X reaches the
			// "Unsupported OS" branch, which is why open skips this call there.
			if (isCurrentOS(QTSession.kMacOS)) {
				gestalt(1902392164);
			}
			else if (isCurrentOS(QTSession.kWin32)) {
				if (quicktime.jdirect.QuickDraw3DLib.libraryInstance == null) {
					throw new java.lang.UnsatisfiedLinkError("QuickDraw3DLib");
				}
			}
			else {
				throw new QTRuntimeException("Unsupported OS");
			}
			// A zero result from Q3Initialize is treated as failure.
			if (Q3Initialize() == 0) {
				throw new QD3DException(-28487);
			}
		}
		threeDInitialised = true;
	}

	/**
		Same as <code>open(3, 0, 0)</code>.
		@throws QTException If the required major and minor version of QuickTime don't exist
	*/
	static public void open() throws QTException {
		// Requires QuickTime 3.0 or later.
		open(3, 0, 0);
	}

	/**
		Same as <code>open(3, 0, flags)</code>
		where <code>flags</code> is expected to be one of the following:
		<blockquote>
<ul>
<li>QTSession.kInitVR</li>
<li>QTSession.kInit3D</li>
<li>(QTSession.kInitVR | QTSession.kInit3D)</li>
</ul>
</blockquote>
		
		@throws QTException If the required major and minor version of QuickTime don't exist

	*/
	static public void open(int flags) throws QTException {
		open(3, 0, flags);
	}

	/**
	   Opens up a QTJava session after checking for proper JVM, initializes QuickTime,
	   QuickTime VR and Quickdraw 3D (if <code>flags</code> set), and reads the QuickTime version.
	   <p>In a QuickTime Java program, either this method (or one of it's variants that accomodates
	   code signing) or <code>initialize()</code>must be called before any other calls to
	   methods in the package. This method enforces a requirement for a specific version of
	   QuickTime.
	   @param major The major version of QuickTime required
	   @param minor The minor version of QuickTime required
	   @param flags must be one of the follows:
		<blockquote>
<ul>
<li>QTSession.kInitVR</li>
<li>QTSession.kInit3D</li>
<li>(QTSession.kInitVR | QTSession.kInit3D)</li>
</ul>
</blockquote>

		   @throws QTException When major version of QuickTime is not present or if it is but
		   minor is not present
	   */
	static public void open(int major, int minor, int flags) throws QTException {
		// get quicktime once
		initialize(0);
		// On a version mismatch, close() undoes this call's open count before throwing. It fully
		// shuts down only if no other open is outstanding.
		int ver = gestalt(1903454573);
		qtPresent = true;
		version = ver;
		// With major 3 and minor 0, any major above 3 passes, and major 3 passes with any minor.
		if (getMajorVersion() < major || (getMajorVersion() == major && getMinorVersion() < minor)) {
			close();
			throw new QTException("Version of QuickTime not found");
		}
		// EnterMovies runs on every open, including nested ones. enterCalled only records that it
		// ran, and exitMovies runs once, at the final terminate.
		enterMovies();
		enterCalled = true;
		if ((kInitVR & flags) != 0) {
			// this call internally checks if its already been called once
			initializeVR();
		}
		// Skipped on Mac OS X because initialize3D throws there.
		if ((kInit3D & flags) != 0) {
			if(!isCurrentOS(QTSession.kMacOSX))
				initialize3D();
		}
	}

	/**
	<center><i>This applet must be signed to work correctly</i></center>
	<p>
		Same as <code>open()</code> but also takes the applet as a parameter.
		<br>
		QTJava security requires that the applet creating the QTJava session
		be signed.
		@param clazz the calling applet. If you are using the applet viewer
		and fully qualified class name to specify the applet to be
		executed, use <code>QTSession.open(Class.forName("MyApplet"))</code>.
		@throws SecurityException if there is a problem with the signature
		@throws QTException


	*/
	static public void open(Class clazz) throws QTException {
		open(3, 0, 0, clazz);
	}

	/**
	<center><i>This applet must be signed to work correctly</i></center>
	<p>
		Same as <code>open()</code> but also takes the applet as a parameter.
		<br>
		QTJava security requires that the applet creating the QTJava session
		be signed.
		@param flags must match the constants defined in
		<code>QTSession.kInitVR</code>, <code>QTSession.kInit3D</code>.
		@param clazz the calling applet. If you are using the applet viewer
		and fully qualified class name to specify the applet to be
		executed, use <code>QTSession.open(Class.forName("MyApplet"))</code>.
		@throws SecurityException if there is a problem with the signature
		@throws QTException


	*/
	static public void open(int flags, Class clazz) throws QTException {
		open(3, 0, flags, clazz);
	}

	/** Same as <code>open(int major, int minor, int flags)</code> but include the calling applet
	   as a parameter.
	*/
	static public void open(int major, int minor, int flags, Class clazz) throws QTException {
		// get quicktime once
		initialize(0, clazz);
		// Same version check as open(int, int, int).
		int ver = gestalt(1903454573);
		qtPresent = true;
		version = ver;
		if (getMajorVersion() < major || (getMajorVersion() == major && getMinorVersion() < minor)) {
			close();
			throw new QTException("Version of QuickTime not found");
		}
		enterMovies();
		enterCalled = true;
		if ((kInitVR & flags) != 0) {
			// this call internally checks if its already been called once
			initializeVR();
		}
		if ((kInit3D & flags) != 0) {
			if(!isCurrentOS(QTSession.kMacOSX))
				initialize3D();
		}
	}
	/**
		Each call to this method decrements an internal counter that was incremented when
		<code>open()</code> was called. This allows the possibility of QTJava
		being used concurrently by multiple applets/applications. If your code calls
		<code>close()</code> sometime after a call to <code>open()</code>, it is possible
		that another part of your program or some other currently downloaded applet is
		still using QuickTime for Java.
		<br>
		How to use <code>QTSession.close()</code> is arguable; the call is
		safe and only closes when all callers have closed, therefore it
		is permissible to call from anwhere in your program. However,
		this can have detrimental effects to collaboratively coded programs,
		since your close() call will close the session for users of your library,
		even if they still have a reference to (say) a player.  Therefore
		a safer convention is simply to avoid calls to close() altogether.
	 */
	static public void close() {
		terminate();
	}

	/**

		Closes QuickTime and dispose of all objects and references
	*/
	static public void terminate() {
		// A nested close only decrements, under the lock.
		synchronized (terminationLock()) {
			if (initDone > 1) {
				initDone--;
				return;
			}
		}
		// Read without the lock. Canvas removal, thread shutdown and memory reclaim run outside
		// termLock, so the count is checked again below.
		if (initDone == 1) {

			removeAllCanvases();
			quicktime.app.time.TaskThread.killAllThreads();

			quicktime.util.QTUtils.reclaimMemory();

			synchronized (terminationLock()) {
				// another thread may have opened or closed the session meanwhile
				if (initDone != 1) {
					if (initDone > 1)
						initDone--;
					return;
				}

				// mark QuickTime as shut down and dispose of all QTObjects
				QTObject.qtIsNOTInitialized = true;
				// Marked closed before objects are disposed, so isInitialized reports false for
				// the rest of shutdown.
				initDone = 0;

				// Same lock enterMovies holds around its native call.
				synchronized (quicktime.jdirect.QTNative.globalsLock) {
					QTObjectManagement.removeAll();
				}
				// VR and 3D end before ExitMovies, and before TerminateQTML on Windows.
				terminateVR();

				// the method checks whether 3D is present or not
				terminate3D();

				if (enterCalled) {
					exitMovies();
					enterCalled = false;
				}

				// release the scratch graphics
				if (!firstTime) {
					quicktime.qd.QDGraphics.scratch = null;
					quicktime.qd.QDGraphics.validScratch = null;
				}
				else {
					firstTime = false;
				}

				if (isCurrentOS(QTSession.kWin32)) {

					// natively destroy the port associations
					WinJNINative.DestroyPortAssociations();

					// destroy the movies port
					if ((dispatchFrame != null) && (wPort != 0)) {
						DestroyPortAssociation(wPort);
						wPort = 0;
						((java.awt.Frame)dispatchFrame).dispose();
						dispatchFrame = null;
					} // dispatchFrame

					// Last, balancing the InitializeQTML done on open.
					TerminateQTML();

				}// WIN32

				// allow JAVA to collect the class object
				theClass = null;
			}// synchronized ( TERMLOCK )

		}// initDone == 1
		// else initDone == 0
	}// terminate

	/**
	 * Counterpart of JQTinitialize. Unlike terminate, it neither ends 3D nor calls ExitMovies. It
	 * destroys the window handle obtained by GetHWND.
	 */
	static private void JQTterminate() {
		if (initDone > 1)
			initDone--;
		else if (initDone == 1) {
			if (qtjwiredDebug) {
				System.out.println("Doing Terminate");
			}
			removeAllCanvases();
			quicktime.app.time.TaskThread.killAllThreads();
			quicktime.util.QTUtils.reclaimMemory();

			synchronized (terminationLock()) {
				QTObject.qtIsNOTInitialized = true;
				initDone = 0;
				QTObjectManagement.removeAll();
				if (qtjwiredDebug) {
					System.out.println("After RemoveAll");
				}

				if (!firstTime) {
					quicktime.qd.QDGraphics.scratch = null;
					quicktime.qd.QDGraphics.validScratch = null;
				}
				else {
					firstTime = false;
				}
				if (isCurrentOS(QTSession.kWin32)) {
					WinJNINative.DestroyPortAssociations();
					if (hWnd != 0) {
						WinJNINative.DestroyHWnd(hWnd);
						hWnd = 0;
					}
				}
				// allow JAVA to collect the class object
				theClass = null;
				vrinitialized = false;
			}
			if (qtjwiredDebug) {
				System.out.println(" JQTterminated");
			}
		}
	}

	/**
		Terminates QuickTime for Java VR.
	 */
	static public void terminateVR() {
		// Has no effect unless VR was initialized, so repeated calls are harmless.
		if (vrinitialized) {
			quicktime.util.QTUtils.reclaimMemory();
			if (isCurrentOS(QTSession.kWin32)) {
				TerminateQTVR();
			}
			vrinitialized = false;
		}
	}

	/**
		Terminates QuickDraw 3D.
	 */
	static public void terminate3D() {
		// Has no effect unless 3D was initialized, so repeated calls are harmless.
		if (threeDInitialised) {
			quicktime.util.QTUtils.reclaimMemory();
			Q3Exit();
			threeDInitialised = false;
		}
	}

	/**
		Returns a value that indicates whether QuickDraw 3D is installed.
		@return true If QuickDraw 3D is installed. This does not indicate whether the
		installed version is viable with the version defined in the properties.
		@throws QTException When the Gestalt selector call to QuickTime
		fails.
	*/
	static public boolean isQD3DAvailable() throws QTException {
		// Mac OS X always reports false without querying. A gestalt failure returns false instead
		// of throwing.
		if (!isCurrentOS(QTSession.kMacOSX)) {
			try {
				// The response must equal exactly 1.
				if (gestalt(1902392164) == 1) {
					return (true);
				}
				else {
					return (false);
				}
			}
			catch(quicktime.QTException q) {
				return (false);
			}
		}
		return(false);
	}

	/**
		Returns a value that indicates whether QuickTime VR is available.
		@throws QTException when the Gestalt selector call to QuickTime
		fails.
		@return true If QuickTime VR is installed. This does not indicate
		whether the installed version is viable with the version
		defined in the properties.
		@return false if QTVR is not installed.
	*/
	static public boolean isQTVRAvailable() throws QTException {
		try {
			// Only the low bit of the response is tested.
			if ((gestalt(1903457906) & 1) == 0) {
				return (false);
			}
			else {
				return (true);
			}
		}
		catch(quicktime.QTException q) {
			return (false);
		}
	}// isQTVRAvailable
	/**
	 * The native call writes the response into the one-element array. Its error code goes through
	 * QTException.checkError before the response is read.
	 */
	static public final int gestalt(int selector) throws QTException {
		int[] response = new int[1];

		QTException.checkError(Gestalt(selector, response));
		return (response[0]);
	}

	/**

		Must be called BEFORE any other QuickTime routine!!
	*/
	static public final void enterMovies() throws QTException {
		doVMCheck();

		// Held around the native call. terminate holds the same lock while removing objects.
		synchronized (quicktime.jdirect.QTNative.globalsLock) {
			QTException.checkError(EnterMovies());
		}
	}

	public static final void exitMovies() {
		ExitMovies();
	}

	/**
	 * Example: for version 0x04118000, this gives (0x04118000 & 0xF000000) >> 24 = 4. Minor is 1
	 * and bug fix is 1.
	 */
	public static final int getMajorVersion() {
		return ((version & 0xF000000) >> 24);
	}

	public static final int getMinorVersion() {
		return ((version & 0x0F00000) >> 20);
	}

	public static final int getBugFixVersion() {
		return ((version & 0x0F0000) >> 16);
	}

	public static final int getDeveloperVersion() {
		return (version & 0x00FFFF);
	}

	public static int getQTVersion() {
		return (version);
	}

	/**
	 * Returns the whole top byte. The unsigned shift keeps bytes of 0x80 and up positive.
	 */
	public static int getQTMajorVersion() {
		return ((version & 0xFF000000) >>> 24);
	}

	/**
	 * For 0x04118000 this gives 0x11 = 17, unlike getMinorVersion's 1.
	 */
	public static int getQTMinorVersion() {
		return ((version & 0x00FF0000) >>> 16);
	}

}// QTSession
