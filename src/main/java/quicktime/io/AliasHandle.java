/*
 * Wraps a native alias handle, made either from a QTFile's file spec through native calls or by
 * sharing the handle inside an alias-type DataRef. The file factories let the native routine write
 * the new handle into a one-element array, check its error code against the file path, then wrap
 * it. Native methods are linked when the class loads.
 */
package quicktime.io;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.movies.media.DataRef;
import quicktime.util.QTHandleRef;

/**
 MacOS (native)
 */
public final class AliasHandle extends QTHandleRef implements QuickTimeLib {
	/**
	 * The flag goes to the native call as its minimal byte and is recorded as minimal; the handle
	 * itself is wrapped unlocked.
	 */
	static AliasHandle fromQTFile(QTFile f, boolean lock) throws QTException {
		int[] a = new int[1];
		short err = QTNewAlias(f.getFSSpec(true, 768), a, (byte) (lock ? 1 : 0));
		QTIOException.checkError(err, f.getPath());
		return new AliasHandle(a[0], null, false, lock);
	}
	static AliasHandle fromTargetQTFile(QTFile target, QTFile f, boolean lock) throws QTException {
		int[] a = new int[1];
		short err;
		if (target != null)
			err = NewAlias(target.getFSSpec(true, 768), f.getFSSpec(true, 768), a);
		else 
			err = NewAlias(null, f.getFSSpec(true, 768), a);
		QTIOException.checkError(err, f.getPath());

		return new AliasHandle(a[0], null, false, lock);
	}
	public static AliasHandle fromDataRef(DataRef ref) throws QTException {
		// only data references of type 'alis' hold an alias
		if (ref.getType() != 1634494835) throw new QTException(-50);
		// Shares the DataRef's native handle, keeps the DataRef as owner and takes its lock state;
		// such a handle is never marked minimal.
		return new AliasHandle(QTObject.ID(ref), ref, ref.isLocked(), false);
	}
	private boolean minimal;
	private AliasHandle(int id, Object owner, boolean lock, boolean min) {
		super(id, owner, lock);
		minimal = min;
	}
	public boolean isMinimal() {
		return minimal;
	}
	public QTFile resolve() throws QTException {
		return QTFile.resolveAlias(this);
	}

	private static native short QTNewAlias(byte[] fsspec, int[] alias, byte minimal);
	private static native short NewAlias(byte[] from, byte[] target, int[] alias);
	private static Object linkage;
	static Class cachedClass;
	static {
		linkage = QTNative.linkNativeMethods(cachedClass != null ? cachedClass : (cachedClass=loadClass("quicktime.io.AliasHandle")));
	}
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ee) {
			throw new NoClassDefFoundError(ee.getMessage());
		}
	}
}
