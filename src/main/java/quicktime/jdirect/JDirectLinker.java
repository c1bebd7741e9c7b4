package quicktime.jdirect;

/**
 * The linker of QuickTime for Java on Windows, where the native methods are
 * those of the QTJava native libraries, reached through JNI.
 */
final class JDirectLinker {
	private JDirectLinker () {}

	/**
	 * Loads the named native library from the library path.
	 * @return the name of the loaded library
	 */
	static Object loadLibrary(String name) {
		System.loadLibrary(name);
		return name;
	}

	/**
	 * Links the native methods of the given class: loads each library
	 * whose interface the class or its superclasses implement, so that
	 * JNI finds the methods in it.
	 */
	static void linkNativeMethods(Class clazz) {
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			Class[] libs = c.getInterfaces();
			for (int i = 0; i < libs.length; i++) {
				if (libs[i].getPackage() == JDirectLinker.class.getPackage()) {
					try {
						libs[i].getField("libraryInstance").get(null);
					} catch (NoSuchFieldException e) {
					} catch (IllegalAccessException e) {
					}
				}
			}
		}
	}
}
