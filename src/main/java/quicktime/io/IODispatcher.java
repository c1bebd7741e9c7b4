/*
 * Relays native movie-progress callbacks to a Java MovieProgress. ID lazily builds a method
 * closure bound to movieProgress by name and signature and returns its native value; native code
 * then calls movieProgress, which wraps the movie pointer as a Movie and hands it to execute.
 * cleanupMethodClosure drops the closure, so the next ID call makes a fresh one.
 */
package quicktime.io;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.MethodClosure;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.MovieProgress;
import quicktime.util.QTUtils;

final class IODispatcher {
	static class IOMethodClosure extends MethodClosure {
		IOMethodClosure(Object obj, String method, String sig, int procInfo) {
			super(obj, method, sig, procInfo);
		}
		int getClosure() { return closure; }
	}
	static class IOMovie extends MovieController {
 		private IOMovie() throws QTException { super(null); }
 		static Movie make(int m, Object owner) { return (Movie) mm(m, owner); }
 	}
	IODispatcher(MovieProgress mp) { 
 		this.mp = mp; 
 	}
 	
 	private IOMethodClosure mMethodClosure;
	private MovieProgress mp;
	private Movie theCurrentMov;
	private String methodName = "movieProgress";
	private String methodSig = "(ISSII)S";
	private int procInfo = 64224;
	
	// invoked from native code through the method closure, looked up by methodName
	private final short movieProgress(int theMovie, short message, short whatOperation, int percentDone, int duration) {
		// A zero pointer keeps the last wrapped movie, which is null before any nonzero call; a
		// new wrapper is made only when the pointer changes.
		if (theMovie != 0) {
			if (theCurrentMov == null) {
				theCurrentMov = IOMovie.make(theMovie, this);
			} else {
				if(QTObject.ID(theCurrentMov) != theMovie) {
					theCurrentMov = IOMovie.make(theMovie, this);
				}
			}
		}
		int that = mp.execute(theCurrentMov, message, whatOperation, QTUtils.Fix2X(percentDone));
		return (short)that;
	}
	int ID() {
		if (mMethodClosure == null) {
			mMethodClosure = new IOMethodClosure(this, methodName, methodSig, procInfo);
		}
		return mMethodClosure.getClosure();
	}
	void cleanupMethodClosure() {
		mMethodClosure = null;
	}
}
