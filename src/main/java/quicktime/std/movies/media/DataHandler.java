/*
 * Opens a data handler component instance for a DataRef. allocate finds the handler for the
 * reference's ID and type, opens an instance, and passes that instance's ID up with no owner.
 */
package quicktime.std.movies.media;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;

public final class DataHandler extends Component implements QuickTimeLib {
	DataHandler(int id, Object owner) {
		super(id, owner);
	}

	/**
	 * Wraps a DataHandle for a given DataRef. Please refer to the QuickTime API
	 * documentation for a list of valid DataHandlerFlags.
	 */
	public DataHandler(DataRef ref, int dataHFlags) throws StdQTException {
		this(allocate(ref, dataHFlags), null);
	}
	
	private static int allocate(DataRef ref, int dataHFlags) throws StdQTException {
		int comp = GetDataHandler(QTObject.ID(ref), ref.getType(), dataHFlags);
		// A result of 0 means no handler serves this reference and type, so -2012 is thrown before
		// any component is opened.
		if (comp == 0) {
			throw new StdQTException(-2012);
		}
		// OpenAComponent writes the instance into this one-element array, and checkError throws on
		// a nonzero result code.
		int[] inst = new int[1];
		StdQTException.checkError(OpenAComponent(comp, inst));
		return inst[0];
	}

	private static native int GetDataHandler(int dataRef, int dataHandlerSubType, int dataHFlags);

	private static native short OpenAComponent(int comp, int[] out);

	static Class dataHandlerClass;
	private static Object linkage = QTNative.linkNativeMethods(dataHandlerClass != null ? dataHandlerClass
			: (dataHandlerClass = classForName("quicktime.std.movies.media.DataHandler")));
	/**
	 * A missing class is rethrown as NoClassDefFoundError, so the static linkage initializer fails
	 * with an Error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
